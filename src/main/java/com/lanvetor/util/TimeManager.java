/*
 * Singleton source of the current wall-clock time in milliseconds, used here for group request
 * ids.
 */
package com.lanvetor.util;

public class TimeManager {

    private static final TimeManager instance = new TimeManager();

    public static TimeManager getInstance() {
        return instance;
    }

    private TimeManager() {
    }

    public long getCurrentTimeMS() {
        return System.currentTimeMillis();
    }
}
