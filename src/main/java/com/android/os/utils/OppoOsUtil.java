/*
 * Detects a notch through a vendor-declared system feature and, when one is present, reports a
 * fixed size; the notch switch is always reported as off.
 */
package com.android.os.utils;

import android.content.Context;
import android.util.Log;

class OppoOsUtil {
    private static String LogTag = "oppoOsUtils";
    /**
     * 是否有刘海屏
     */
    static boolean hasNotchInScreen(Context mContext) {
        boolean ret =mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.i(LogTag,"has notch in screen " + ret);
        return ret;
    }

    static int[] getNotchSize(Context mContext)
    {
        int[] ret = new int[2];
        // With the feature present the result is {0, 80}; otherwise it is the freshly allocated
        // {0, 0}.
        if (hasNotchInScreen(mContext)) {
            ret = new int[2];
            ret[0] = 0;
            ret[1] = 80;
            return ret;
        } else {
            return ret;
        }
    }

    static boolean isNotchSwitchOpen(Context mContext)
    {
        return false;
    }
}
