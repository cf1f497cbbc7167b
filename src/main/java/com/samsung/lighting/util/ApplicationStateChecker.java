package com.samsung.lighting.util;

import android.app.Activity;

import com.evrabex.wiseconnect.util.Logger;

/**
 * Tracks the last activity lifecycle event in static state shared across the whole process.
 */
public class ApplicationStateChecker {
    static final String TAG = "ApplicationStateChecker";

    private static final String STATE_RESUMED = "resumed";
    private static final String STATE_PAUSED = "paused";

    /**
     * Stays null until the first pause or resume, so onActivityStopped throws NullPointerException
     * if it runs before either.
     */
    private static String currentState;
    private static boolean appForeground = true;

    /**
     * Sets the flag to true on pause.
     */
    public static void onActivityPaused(Activity activity) {
        currentState = STATE_PAUSED;
        appForeground = true;
        Logger.warn(TAG, "APP STATE >>>>" + currentState + ":" + appForeground);
    }

    /**
     * @return true after an activity was paused, false once an activity is resumed.
     */
    public static boolean isAppInForeground() {
        Logger.debug(TAG, "GET APP STATE >>>>" + currentState + ":" + appForeground);
        return appForeground;
    }

    /**
     * Compares currentState against the paused state string before setting the flag, so the call
     * fails if no pause or resume has been recorded yet.
     */
    public static void onActivityStopped(Activity activity) {
        if (currentState.equals(STATE_PAUSED)) {
            appForeground = true;
        }
        Logger.warn(TAG, "APP STATE >>>>" + currentState + ":" + appForeground);
    }

    /**
     * Resume is the only place that clears the flag to false.
     */
    public static void onActivityResumed(Activity activity) {
        appForeground = false;
        currentState = STATE_RESUMED;
        Logger.warn(TAG, "APP STATE >>>>" + currentState + ":" + appForeground);
    }
}
