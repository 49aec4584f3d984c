/*
 * Writes debug-level logcat messages under one fixed tag.
 */
package com.lanvetor.util;

import android.util.Log;

public class ECKLog {

    public static void log(String log){
        String tag = "ZPDebug";
        Log.d(tag, log);
    }
}
