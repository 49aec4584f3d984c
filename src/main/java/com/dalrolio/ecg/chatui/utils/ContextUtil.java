/*
 * Gives the running Application object without needing a Context passed in.
 */
package com.dalrolio.ecg.chatui.utils;

import android.content.Context;

public class ContextUtil {

    /**
     * The running application, got from the framework's ActivityThread.
     */
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Any failure of the reflective lookup or call is rethrown as an unchecked
            // IllegalStateException that keeps the cause.
            throw new IllegalStateException("No application context", e);
        }
    }
}
