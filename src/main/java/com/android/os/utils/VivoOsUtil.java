/*
 * Asks a platform feature class, loaded by name and called by reflection, whether a flag value is
 * supported. When it is, the class derives a fixed notch size from dp values scaled by the screen
 * density. The notch switch is always reported as off.
 */
package com.android.os.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

class VivoOsUtil {

    private static String LogTag = "vivoOsUtils";
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;//是否有凹槽
    private static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;//是否有圆角

   static boolean isNotchSwitchOpen(Context mContext)
    {
        return false;
    }

    static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The flag constant is passed as the int argument of a static method. A Boolean result
            // becomes true only when its string form, upper-cased, is "TRUE".
            Object obj = get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
            Log.i(LogTag,"obj : " + obj.toString());
            ret = false;
            if (obj != null)
                ret = obj.toString().toUpperCase().equals("TRUE");
        } catch (ClassNotFoundException e)
        {
            Log.e(LogTag,"hasNotchInScreen" + " ClassNotFoundException");
        } catch (NoSuchMethodException e)
        {
            Log.e(LogTag,"hasNotchInScreen" + " NoSuchMethodException");
        } catch (Exception e)
        {
            Log.e(LogTag,"hasNotchInScreen" + " Exception");
        }
        return ret;
    }

    /**
     * 获取凹槽的宽高
     *
     * @return [notchWidth, notchHeight]
     */
    static int[] getNotchSize(Context context) {
        if (hasNotchInScreen(context)) {
            //如果有凹槽就用 dp 设置宽高
            int[] ret = new int[]{dip2px(context, 100), dip2px(context, 27)};
            Log.d(LogTag,"NotchSize " + ret[0] + " " + ret[1]);
            return ret;
        } else {
            return new int[2];
        }
    }

    static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values. For example,
        // 27 dp at density 2.75 gives 74.25 + 0.5 = 74.75, which becomes 74.
        return (int) (dpValue * scale + 0.5f);
    }

}
