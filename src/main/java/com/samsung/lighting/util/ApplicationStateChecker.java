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
     * Clears the flag on pause: the app has left the foreground until an activity resumes.
     */
    public static void onActivityPaused(Activity activity) {
        currentState = STATE_PAUSED;
        appForeground = false;
        Logger.warn(TAG, "APP STATE >>>>" + currentState + ":" + appForeground);
    }

    /**
     * @return false after an activity was paused, true once an activity is resumed (and before
     * any pause).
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
            appForeground = false;
        }
        Logger.warn(TAG, "APP STATE >>>>" + currentState + ":" + appForeground);
    }

    /**
     * Resume is the only place that sets the flag back to true.
     */
    public static void onActivityResumed(Activity activity) {
        appForeground = true;
        currentState = STATE_RESUMED;
        Logger.warn(TAG, "APP STATE >>>>" + currentState + ":" + appForeground);
    }
}
