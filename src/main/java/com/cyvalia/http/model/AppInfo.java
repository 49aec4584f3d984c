/*
 * Snapshot of the host app's identity, taken once at construction: the app id comes from the game
 * context, and the name, package, version and build version come from ECKClientInfo. There are no
 * setters, so the values stay fixed for the object's life. SwitchParam creates a fresh one for
 * each switch request body.
 */
package com.cyvalia.http.model;

import com.cyvalia.manager.ChatSDKManager;
import com.lanvetor.common.ECKClientInfo;

public class AppInfo {

    private String appId;
    private String appName;
    private String packageName;
    private String appVersion;
    private String buildVersion;

    /**
     * Requires ChatSDKManager to already hold a game context, because its getAppId is called
     * without a null check.
     */
    public AppInfo() {
        this.appId = ChatSDKManager.get().getGameContext().getAppId();
        this.appName = ECKClientInfo.getAppName();
        this.packageName = ECKClientInfo.getAppPackageName();
        this.appVersion = ECKClientInfo.getAppVersion();
        this.buildVersion = ECKClientInfo.getAppBuildVersion();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                '}';
    }
}
