package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

public class NavigationUtil {

    /**
     * In landscape the layout is kept clear of the virtual navigation bar by letting its root
     * take the system window insets as padding.
     */
    public static void avoidVirtualNavigationBarCoverLayout(Activity activity) {
        if (!UILibUtils.isActivityLandscape(activity)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(true);
            ViewCompat.requestApplyInsets(root);
        }
    }
}
