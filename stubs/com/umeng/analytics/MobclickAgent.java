/*
 * Stand-in for umeng analytics' com.umeng.analytics.MobclickAgent (not served): it keeps the
 * context whose session is open, from onResume to onPause; nothing is reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static Context resumed;

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }
}
