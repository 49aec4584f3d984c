/*
 * Body for ban_user: the app and user ids from BaseUserInfo plus a ban duration, passed through
 * unchanged.
 */
package com.cyvalia.http.model;

public class BanUserMessageInfo extends BaseUserInfo {

    private long duration;

    public BanUserMessageInfo(String appId, String userId, long duration) {
        super(appId, userId);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
