/*
 * Reads the notch flag from a system property through reflection on the hidden SystemProperties
 * class, and reads sizes from framework dimension resources looked up by name. getNotchSize calls
 * hasNotchInScreen first, so sizes are read only when the property is 1. The switch state comes
 * from a global setting.
 */
package com.android.os.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

class XiaomiOsUtill {
    private static String LogTag = "xiaomiOsUtills";
    static boolean isNotchSwitchOpen(Context context){
        // An absent setting reads as 0, so only a stored 1 reports the switch as open.
        int notchState = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
        return notchState == 1;
    }

    static int[] getNotchSize(Context context) {
        int[] ret = new int[2];
        if (hasNotchInScreen(context)) {
            // getIdentifier returns 0 when no resource has that name, so the > 0 guard leaves that
            // slot at 0 instead of throwing.
            int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
            if (resourceId > 0) {
                ret[0] = context.getResources().getDimensionPixelSize(resourceId);
            }
            // The second slot takes the status bar height resource, not a dedicated notch-height
            // resource.
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                ret[1] = context.getResources().getDimensionPixelSize(resourceId);
            }
            Log.d(LogTag,"NotchSize " + ret[0] + " " + ret[1]);
            return ret;
        } else {
            Log.d(LogTag,"Not Notch Device");
            return ret;
        }
    }


    static boolean hasNotchInScreen(Context context)
    {
        boolean ret = false;
        try
        {
            ClassLoader classLoader = context.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class,int.class);
            // The default of 0 applies when the property is unset, so only exactly 1 counts as a
            // notch. The cast unboxes the Integer that invoke returns.
            int curResult = (int)get.invoke(SystemProperties, "ro.miui.notch",0);
            ret = curResult == 1;
            Log.d(LogTag,"curResult:"+ret);
        } catch (ClassNotFoundException e)
        {
            Log.e(LogTag,"error " + "hasNotchInScreen_Xiaomi" + " ClassNotFoundException");
        } catch (NoSuchMethodException e)
        {
            Log.e(LogTag,"error " + "hasNotchInScreen_Xiaomi" + " NoSuchMethodException");
        } catch (Exception e)
        {
            Log.e(LogTag,"error " + "hasNotchInScreen_Xiaomi" + " Exception:" + e.getMessage());
        }
        return ret;
    }
}
