/*
 * Holds the flags one user sets on another (friend, shielded, notifications) plus an optional
 * alias, mapped to JSON through SerializedName.
 */
package com.cyvalia.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * A plain mutable holder: setters change only this object. Note the JSON keys isShielded and
 * isNotification map onto the fields isShield and isNotify.
 */
public class UserRelation {

    // 好友
    @SerializedName("isFriend")
    private boolean isFriend;

    // 屏蔽
    @SerializedName("isShielded")
    private boolean isShield;

    // 通知
    @SerializedName("isNotification")
    private boolean isNotify;

    // 昵称
    @SerializedName("aliasName")
    private String aliasName;

    /**
     * The three-flag form leaves aliasName null, and Gson's default settings omit null fields when
     * writing JSON.
     */
    public UserRelation(boolean isFriend, boolean isShield, boolean isNotify) {
        this(isFriend, isShield, isNotify, null);
    }

    public UserRelation(boolean isFriend, boolean isShield, boolean isNotify, String aliasName) {
        this.isFriend = isFriend;
        this.isShield = isShield;
        this.isNotify = isNotify;
        this.aliasName = aliasName;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isShield() {
        return isShield;
    }

    public void setShield(boolean shield) {
        isShield = shield;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }


}
