/*
 * Routes notch queries to a per-vendor helper class chosen from the manufacturer string reported
 * by Build. Each public method works out the vendor type again on every call, then delegates to
 * the helper method of the same name. Unrecognised manufacturers fall back to false, or to a
 * zero-filled pair for the size. No state is shared between calls apart from the log tag.
 */
package com.android.os.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class AndroidOsUtil {
    private static String LogTag = "AndroidOsUtil";
    /**
     * NONE is the fallback when the manufacturer matches none of the substring tests.
     */
    public enum AndroidPhoneType {NONE, HuaWei, XiaoMi,OPPO,VIVO};

    /**
     * Returns false without reading any setting when the vendor is not recognised.
     */
    public static boolean isNotchSwitchOpen(Context context)
    {
        AndroidPhoneType type = GetAndroidPhoneType();
        switch (type){
            case HuaWei:
                return HuaWeiOsUtil.isNotchSwitchOpen(context);
            case XiaoMi:
                return XiaomiOsUtill.isNotchSwitchOpen(context);
            case OPPO:
                return OppoOsUtil.isNotchSwitchOpen(context);
            case VIVO:
                return VivoOsUtil.isNotchSwitchOpen(context);
            default:
                return false;
        }
    }

    public static boolean hasNotchInScreen(Context context) {
        Log.i(LogTag,"curContext:"+context);

        AndroidPhoneType type = GetAndroidPhoneType();
        switch (type){
            case HuaWei:
                return HuaWeiOsUtil.hasNotchInScreen(context);
            case XiaoMi:
                return XiaomiOsUtill.hasNotchInScreen(context);
            case OPPO:
                return OppoOsUtil.hasNotchInScreen(context);
            case VIVO:
                return VivoOsUtil.hasNotchInScreen(context);
            default:
                return false;
        }
    }
    /**
     * The default case allocates new int[2], so callers get {0, 0} rather than null for unknown
     * vendors.
     */
    public static int[] getNotchSize(Context context)
    {
        Log.i(LogTag,"curContext:"+context);

        AndroidPhoneType type = GetAndroidPhoneType();
        switch (type){
            case HuaWei:
                return HuaWeiOsUtil.getNotchSize(context);
            case XiaoMi:
                return XiaomiOsUtill.getNotchSize(context);
            case OPPO:
                return OppoOsUtil.getNotchSize(context);
            case VIVO:
                return VivoOsUtil.getNotchSize(context);
            default:
                return new int[2];
        }
    }

    /**
     * Matching is a substring test on the upper-cased manufacturer, run in fixed order, and the
     * first hit wins. For example, "vivo" becomes "VIVO", fails the first three tests and matches
     * the last. Locale.ROOT keeps the upper-casing independent of the device locale, so a Turkish
     * locale cannot turn "i" into a dotted capital and break a match.
     */
    private static AndroidPhoneType GetAndroidPhoneType()
    {
        String manufature = GetManufature();
        AndroidPhoneType type = AndroidPhoneType.NONE;
        String mf = manufature.toUpperCase(Locale.ROOT);
        if (mf.contains("HUAWEI")){
            type = AndroidPhoneType.HuaWei;
        }
        else if (mf.contains("XIAOMI"))
        {
            type = AndroidPhoneType.XiaoMi;
        }
        else if (mf.contains("OPPO"))
        {
            type = AndroidPhoneType.OPPO;
        }
        else if (mf.contains("VIVO"))
        {
            type = AndroidPhoneType.VIVO;
        }
        Log.i(LogTag,"type:"+type);

        return type;
    }

    private static String GetModel()
    {
        return Build.MODEL;
    }

    private static String GetManufature()
    {
        return Build.MANUFACTURER;
    }
}
