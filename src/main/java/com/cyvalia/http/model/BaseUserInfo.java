/*
 * Carries an app id and user id pair, the base for request payloads such as message reports.
 */
package com.cyvalia.http.model;

public class BaseUserInfo {

    private String appId;
    private String userId;

    public BaseUserInfo(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }
}
