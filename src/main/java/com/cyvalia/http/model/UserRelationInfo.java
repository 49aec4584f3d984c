/*
 * Carries one relation between the calling user and a target user, on top of the token and userId
 * held by BaseUserInfo. Gson maps the fields to the JSON keys targetUserId, relation and tags. The
 * two shorter constructors chain to the five-argument one and leave relation and tags null when
 * they are not given.
 */
package com.cyvalia.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRelationInfo extends BaseUserInfo {
    /**
     * When an entry is read through ChatOperationRetrofit.queryUserRelationList, this field is
     * overwritten with the response map key. It therefore holds the target id even if the entry's
     * own JSON leaves it out.
     */
    @SerializedName("targetUserId")
    private String userRelationId;
    @SerializedName("relation")
    private UserRelation userRelation;
    @SerializedName("tags")
    private List<String> userTags;

    public UserRelationInfo(String token, String userId, String userRelationId) {
        this(token, userId, userRelationId, null, null);
    }

    public UserRelationInfo(String token, String userId, String userRelationId, UserRelation userRelation) {
        this(token, userId, userRelationId, userRelation, null);
    }

    public UserRelationInfo(String token, String userId, String userRelationId, UserRelation userRelation, List<String> userTags) {
        super(token, userId);
        this.userRelationId = userRelationId;
        this.userRelation = userRelation;
        this.userTags = userTags;
    }

    public String getUserRelationId() {
        return userRelationId;
    }

    public void setUserRelationId(String userRelationId) {
        this.userRelationId = userRelationId;
    }

    public UserRelation getUserRelation() {
        return userRelation;
    }

    public void setUserRelation(UserRelation userRelation) {
        this.userRelation = userRelation;
    }

    public List<String> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<String> userTags) {
        this.userTags = userTags;
    }
}
