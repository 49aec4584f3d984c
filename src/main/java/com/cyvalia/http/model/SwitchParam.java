/*
 * Request body for the entry switch query, holding fresh AppInfo and DeviceInfo snapshots plus the
 * caller's UserInfo.
 */
package com.cyvalia.http.model;

public class SwitchParam {

    /**
     * Format version written into every body; all instances carry this same value.
     */
    private static final String VERSION = "1";

    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;
    private String version;

    /**
     * Building one reads app and device details at once, so the SDK's game context must already be
     * set. userInfo is stored as given, with no null check.
     */
    public SwitchParam(UserInfo userInfo) {
        appInfo = new AppInfo();
        deviceInfo = new DeviceInfo();
        this.userInfo = userInfo;
        this.version = VERSION;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "SwitchParam{" +
                "appInfo=" + appInfo +
                ", deviceInfo=" + deviceInfo +
                ", userInfo=" + userInfo +
                ", version='" + version + '\'' +
                '}';
    }
}
