/*
 * Snapshot of the device taken at construction. The id comes from the game context, the name,
 * region, language and OS version come from ECKClientInfo, and the device type is a fixed string.
 * With no setters the values stay as first read, and SwitchParam builds a new one for each switch
 * request.
 */
package com.cyvalia.http.model;

import com.cyvalia.manager.ChatSDKManager;
import com.lanvetor.common.ECKClientInfo;

public class DeviceInfo {

    /**
     * Every instance reports this same type, whatever ECKClientInfo returns.
     */
    private static final String DEVICE_TYPE = "android";

    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String systemArea;
    private String systemLang;
    private String systemVersion;

    /**
     * Like AppInfo, this needs ChatSDKManager's game context to exist. Region and language are
     * read from ECKClientInfo here, so a locale change later is not seen by an instance that already
     * exists.
     */
    public DeviceInfo() {
        deviceId = ChatSDKManager.get().getGameContext().getDeviceId();
        deviceName = ECKClientInfo.getDeviceName();
        deviceType = DEVICE_TYPE;
        systemArea = ECKClientInfo.getDeviceSystemArea();
        systemLang = ECKClientInfo.getDeviceSystemLanguage();
        systemVersion = ECKClientInfo.getDeviceSystemVersion();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSystemArea() {
        return systemArea;
    }

    public String getSystemLang() {
        return systemLang;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", systemArea='" + systemArea + '\'' +
                ", systemLang='" + systemLang + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                '}';
    }
}
