/*
 * Process-wide helpers for the chat library. The class holds the game activity the chat overlays,
 * tests the build flavor, and looks up resource ids by name. It also reads screen size and
 * orientation and hides the keyboard. GameHelper reads the activity set here when it exits to the
 * game.
 */
package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanvetor.chatui.sdk.BuildConfig;

import java.lang.ref.WeakReference;

public class UILibUtils {
    private static final String FLAVOR_CRIME_CITY = "crimeCity";
    private static final String FLAVOR_WALKING_DEAD = "walkingDead";
    private static final String FLAVOR_PX6 = "px6";
    private static final String FLAVOR_NORMAL = "normal";

    /**
     * Held weakly, so the game activity can be collected once it is destroyed.
     */
    private WeakReference<Activity> mActivity;

    private static class Instance {
        public static final UILibUtils instance = new UILibUtils();
    }

    public static UILibUtils get() {
        return Instance.instance;
    }

    private UILibUtils() {
    }

    /**
     * The game activity the chat is shown over.
     */
    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        // Null when setActivity was never called or when the activity has been collected.
        return mActivity == null ? null : mActivity.get();
    }

    public static boolean isCrimeCityChannel() {
        // Each flavor test compares a constant with BuildConfig.FLAVOR, so at most one of the four
        // returns true.
        return FLAVOR_CRIME_CITY.equals(BuildConfig.FLAVOR);
    }

    public static boolean isWalkingDeadChannel() {
        return FLAVOR_WALKING_DEAD.equals(BuildConfig.FLAVOR);
    }

    public static boolean isPx6Channel() {
        return FLAVOR_PX6.equals(BuildConfig.FLAVOR);
    }

    public static boolean isNormalChannel() {
        return FLAVOR_NORMAL.equals(BuildConfig.FLAVOR);
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    private static int getId(String name, String type) {
        Context context = ContextUtil.getAppContext();
        // Resolved against the application's own package; gives 0 when no resource of that name
        // and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static float getScreenRealWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the whole display, including areas taken by system decorations,
        // unlike getMetrics.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static boolean isActivityLandscape(Activity activity) {
        // A null activity counts as not landscape, so callers may pass null.
        return activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity, View view) {
        // Nothing is done without both an activity and a view.
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service can be missing, so a null manager is skipped.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
