/*
 * Keeps the application context, not the given one, so an Activity passed to init is not held.
 */
package com.dalrolio.ecg.chatui.ninepatch;

import android.content.Context;

public class NinePatchUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
