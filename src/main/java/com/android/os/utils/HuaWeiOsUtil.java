/*
 * Gets notch data on devices that ship a vendor utility class: the class is loaded by name through
 * the context's class loader and its static methods are invoked by reflection. The notch switch is
 * read from secure settings instead. The caught reflection exceptions are logged and turned into
 * false or a zero pair, so callers get a value instead of an exception.
 */
package com.android.os.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

class HuaWeiOsUtil {

    private static String LogTag = "huaWeiOsUtils";
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    static boolean isNotchSwitchOpen(Context context){
        // A missing setting reads as 0, so only an explicitly stored 1 counts as open.
        int notchState = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
        return notchState == 1;
    }

    static boolean hasNotchInScreen(Context context)
    {
        boolean ret = false;
        try
        {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // For a static method, invoke ignores its target argument, so passing the Class object
            // works. A Boolean result becomes true only when its string form equals "TRUE" after
            // upper-casing.
            Object obj = get.invoke(HwNotchSizeUtil);
            Log.i(LogTag,"obj : " + obj.toString());
            ret = false;
            if (obj != null)
                ret = obj.toString().toUpperCase().equals("TRUE");
            Log.i(LogTag,"ret : " + ret);
        } catch (ClassNotFoundException e)
        {
            Log.e(LogTag,"error " + "hasNotchInScreen" + " ClassNotFoundException");
        } catch (NoSuchMethodException e)
        {
            Log.e(LogTag,"error " + "hasNotchInScreen" + " NoSuchMethodException");
        } catch (Exception e)
        {
            Log.e(LogTag,"error " + "hasNotchInScreen" + " Exception:" + e.getMessage());
        }
        return ret;
    }

    static int[] getNotchSize(Context context)
    {
        int[] ret = new int[2];
        try
        {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The cast expects an int[] result; a ClassCastException lands in the generic catch
            // and leaves ret at {0, 0}.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(LogTag,"error " + "getNotchSize" + " ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(LogTag,"error " + "getNotchSize" + " NoSuchMethodException");
        } catch (Exception e) {
            Log.e(LogTag,"error " + "getNotchSize" + " Exception:" + e.getMessage());
        } finally
        {
            Log.i(LogTag,"NotchSize " + ret[0] + " " + ret[1]);
            // Returning inside finally makes every path hand back the current ret, which stays {0,
            // 0} when the reflective call failed.
            return ret;
        }
    }
}
