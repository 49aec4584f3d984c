package com.dalrolio.ecg.chatui.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenDensityUtil {

    /**
     * Text is laid out at the screen density, whatever font size the user has chosen in the
     * system settings.
     */
    public static void setCustomDensity(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }
}
