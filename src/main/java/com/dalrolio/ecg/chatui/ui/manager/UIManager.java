/*
 * Looks up resource ids and sizes by name at run time through Resources.getIdentifier.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import android.content.Context;
import android.text.TextUtils;

public class UIManager {

    /**
     * 0 when no drawable has that name.
     */
    public static int getDrawableId(Context context, String name) {
        // A null context or an empty name gives 0, the same value as a name that is not found.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStatusBarHeight(Context context) {
        // Unlike getDrawableId, this needs a non-null context. It reads the system's own dimen and
        // gives 0 when the platform does not define one.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
