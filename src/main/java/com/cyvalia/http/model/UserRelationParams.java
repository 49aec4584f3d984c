/*
 * Request body for querying relations. It carries BaseUserInfo's token and userId plus the target
 * ids, which are sent under targetUserIds. The two-argument constructor leaves that list null.
 */
package com.cyvalia.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRelationParams extends BaseUserInfo {
    @SerializedName("targetUserIds")
    private List<String> userRelationIds;

    public UserRelationParams(String token, String userId) {
        this(token, userId, null);
    }

    public UserRelationParams(String token, String userId, List<String> userRelationIds) {
        super(token, userId);
        this.userRelationIds = userRelationIds;
    }

    public List<String> getUserRelationIds() {
        return userRelationIds;
    }

    public void setUserRelationIds(List<String> userRelationIds) {
        this.userRelationIds = userRelationIds;
    }
}
