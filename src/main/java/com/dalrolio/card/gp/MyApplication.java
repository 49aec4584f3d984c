package com.dalrolio.card.gp;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the statics that Unity calls without one.
 */
public class MyApplication extends Application {
    private static Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }
}
