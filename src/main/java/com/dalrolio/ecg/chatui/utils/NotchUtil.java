package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class NotchUtil {

    /**
     * Lets the chat window use the display cutout area like the full screen game under it.
     */
    public static void notchAdapt(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }
}
