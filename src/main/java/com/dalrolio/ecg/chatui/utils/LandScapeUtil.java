package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalrolio.ecg.chatui.lib.R;

import java.lang.ref.WeakReference;

/**
 * In landscape the chat activities take the left part of the screen over the game, as wide as the
 * chat frame of the fragment flow (R.fraction.landscape_window_width).
 */
public class LandScapeUtil {
    private static WeakReference<Activity> sActivity;

    public static void setScreenIfLandscape(Activity activity) {
        sActivity = new WeakReference<>(activity);
        if (!UILibUtils.isActivityLandscape(activity)) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float fraction = activity.getResources().getFraction(R.fraction.landscape_window_width, 1, 1);
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (metrics.widthPixels * fraction);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.START | Gravity.TOP;
        window.setAttributes(params);
    }

    /**
     * Sets the alpha of the window of the chat activity last created.
     */
    public static void setWindowAlpha(float alpha) {
        Activity activity = sActivity == null ? null : sActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }
}
