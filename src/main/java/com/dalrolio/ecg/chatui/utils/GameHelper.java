/*
 * Process-wide registry of chat activities. exit() finishes the registered activities, empties the
 * registry, then pops every back stack entry of the game activity held by UILibUtils. addActivity
 * and exit are synchronized on the same instance, so a registration cannot interleave with an
 * exit.
 */
package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Leaves the chat for the game: finishes the chat activities and pops the chat fragments laid
 * over the game activity.
 */
public class GameHelper {
    /**
     * Weak references let a registered activity be collected. Entries whose activity is gone are
     * skipped by exit.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    private static class Instance {
        public static final GameHelper instance = new GameHelper();
    }

    public static GameHelper getInstance() {
        return Instance.instance;
    }

    private GameHelper() {
    }

    public synchronized void addActivity(WeakReference<Activity> activity) {
        mActivities.add(activity);
    }

    public synchronized void exit() {
        for (WeakReference<Activity> reference : mActivities) {
            Activity activity = reference.get();
            // Activities that are gone or already finishing are left alone.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared so a later exit does not go over activities it has already finished.
        mActivities.clear();
        Activity game = UILibUtils.get().getActivity();
        if (game != null) {
            FragmentManager fm = game.getFragmentManager();
            // The count is read once, because popBackStack is asynchronous and does not change it
            // right away. One pop is queued per entry: with 3 entries, 3 pops are queued.
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                fm.popBackStack();
            }
        }
    }
}
