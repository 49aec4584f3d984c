/*
 * Static helpers over one private preferences file. Reads return 0 or null for missing keys;
 * writes use apply, so the in-memory value updates at once and the disk write happens
 * asynchronously.
 */
package com.cyvalia.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储
 */
public class SharedPreManager {

    private static final String NAME = "chat_sdk_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
