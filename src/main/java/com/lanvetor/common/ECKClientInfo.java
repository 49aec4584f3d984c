/*
 * Static helpers that gather app, device, SDK and user details as strings or maps. Package queries
 * go through the context held by ChatSDKManager, except getVersionCode, which uses ContextUtil's
 * app context. getAppInfo, getDeviceInfo, getSdkData and getUserInfo each build a new HashMap
 * keyed by fixed strings or ECKConst names, filled from the single-value getters.
 */
package com.lanvetor.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvetor.chatui.sdk.BuildConfig;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.utils.ContextUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 获取客户端信息
 */
public class
ECKClientInfo {

    /*
     * 获取APP版本号
     * */
    public static String getAppVersion() {
        // Stays an empty string when the package lookup throws NameNotFoundException.
        String result = "";
        try {
            result = ChatSDKManager.getInstance().getContext().getPackageManager().getPackageInfo(getAppPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取APP的buildVersion
     */
    public static String getAppBuildVersion(){
        String resultVersionCode = "";
        try {
            // Reads the numeric versionCode and turns it into a string. Any Exception, or a
            // NoSuchMethodError, is caught and leaves the result as an empty string.
            int versionCode = ChatSDKManager.getInstance().getContext().getPackageManager().getPackageInfo(
                    getAppPackageName(),
                    PackageManager.GET_ACTIVITIES).versionCode;
            resultVersionCode = String.valueOf(versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        return resultVersionCode;
    }

    /*
     * 获取本地版本号
     * */
    public static int getVersionCode() {
        // Returns 0 when the lookup fails. Unlike getAppBuildVersion, it returns an int and reads
        // through ContextUtil rather than ChatSDKManager.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = ContextUtil.getAppContext().getPackageManager().getPackageInfo(ContextUtil.getAppContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /*
     * 获取APP包名
     * */
    public static String
    getAppPackageName() {
        return ChatSDKManager.getInstance().getContext().getPackageName();
    }

    /*
     * 获取APP名称
     * */
    public static String
    getAppName() {
        PackageManager manager = null;
        ApplicationInfo aInfo = null;
        try {
            manager = ChatSDKManager.getInstance().getContext().getPackageManager();
            aInfo = manager.getApplicationInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) manager.getApplicationLabel(aInfo);
    }

    /*
     * 获取系统区域
     * */
    public static String
    getDeviceSystemArea() {
        // Country and language come back as display names in the default locale rather than codes:
        // a device set to French in France gives "France" and "français".
        Locale locale = Locale.getDefault();
        return locale.getDisplayCountry();
    }

    /*
     * 获取系统版本号
     * */
    public static String
    getDeviceSystemVersion() {
        // The user-visible release string, not the numeric API level.
        return android.os.Build.VERSION.RELEASE;
    }

    /*
     * 获取系统语言
     * */
    public static String
    getDeviceSystemLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getDisplayLanguage();
    }

    /*
     * 获取设备名称
     * */
    public static String
    getDeviceName() {
        // Build.MODEL is the end-user device model name.
        return Build.MODEL;
    }

    /*
     * 获取APP信息
     * */
    public static Map<String, Object>
    getAppInfo() {
        // Each value can fall back as its getter does, for example an empty appVersion when the
        // package lookup fails.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", ChatSDKManager.getInstance().getGameContext().getAppId());
        map.put("appName", getAppName());
        map.put("appPackageName", getAppPackageName());
        map.put("appVersion", getAppVersion());
        map.put("buildVersion", getAppBuildVersion());
        return map;
    }

    /*
     * 获取设备信息
     * */
    public static Map<String, Object>
    getDeviceInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        String uid=ChatSDKManager.getInstance().getGameContext().getDeviceId();
        // A null device id is sent as an empty string, so deviceId is always present as a String.
        if(uid==null){
            uid="";
        }
        map.put("deviceId", uid);
        map.put("deviceName", getDeviceName());
        map.put("deviceType", "android");
        map.put("systemArea", getDeviceSystemArea());
        map.put("systemLang", getDeviceSystemLanguage());
        map.put("systemVersion", getDeviceSystemVersion());
        return map;
    }

    /*
    * 获取SDK信息
    * */
    public static Map<String, Object>
    getSdkData() {
        Map<String, Object> map = new HashMap<String, Object>();
        // iOSVersion is fixed at 0 on this platform. androidVersion is this SDK's own
        // BuildConfig.VERSION_CODE, not the host app's version.
        map.put("iOSVersion", 0);
        map.put("androidVersion", BuildConfig.VERSION_CODE);
        return map;
    }

    /*
     * 获取当前用户信息
     * */
    public static Map<String, Object>
    getUserInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Reads every field from the current UserInfo with no null check on the user.
        // allianceShortName is filled from getAllianceName.
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        map.put(ECKConst.kECKParamKeyUserId, userInfo.getUserId());
        map.put(ECKConst.kECKParamKeyUserName, userInfo.getUserName());
        map.put(ECKConst.kECKParamKeyUserHeadPicUrl, userInfo.getPhotoUrl());
        map.put(ECKConst.kECKParamKeyUserLastUpdateTime, userInfo.getLastUpdateTime());
        map.put(ECKConst.kECKParamKeyUserServerId, userInfo.getServerId());
        map.put(ECKConst.kECKParamKeyUserAllianceId, userInfo.getAllianceId());
        map.put(ECKConst.kECKParamKeyUserAllianceShortName, userInfo.getAllianceName());
        map.put(ECKConst.kECKParamKeyUserAllianceRank, userInfo.getAllianceRank());
        map.put(ECKConst.kECKParamKeyUserCityLevel, userInfo.getCityLevel());
        map.put(ECKConst.kECKParamKeyUserLanguage, userInfo.getUserLanguage());
        map.put(ECKConst.kECKParamKeyUserLordLevel, userInfo.getLordLevel());
        map.put(ECKConst.kECKParamKeyUserExtra, userInfo.getExtra());
        return map;
    }

}
