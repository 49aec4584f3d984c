/*
 * Body for config_global_max_members_count, pairing an app id with a member cap.
 */
package com.cyvalia.http.model;

public class RoomMaxCount {

    private String appId;
    private int maxMembersCount;

    /**
     * Leaves appId null and the cap at 0 until the setters run; Gson can also use this constructor
     * when reading JSON.
     */
    public RoomMaxCount() {
    }

    public RoomMaxCount(String appId, int maxMembersCount) {
        this.appId = appId;
        this.maxMembersCount = maxMembersCount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getMaxMembersCount() {
        return maxMembersCount;
    }

    public void setMaxMembersCount(int maxMembersCount) {
        this.maxMembersCount = maxMembersCount;
    }

    @Override
    public String toString() {
        return "RoomMaxCount{" +
                "appId='" + appId + '\'' +
                ", maxMembersCount=" + maxMembersCount +
                '}';
    }
}
