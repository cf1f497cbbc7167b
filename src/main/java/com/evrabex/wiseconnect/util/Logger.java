/*
 * Sends SDK log lines to Android's Log at one of five levels. Each call drops the line unless
 * logging has been switched on and both the tag and the message are non-empty.
 */
package com.evrabex.wiseconnect.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * <b>Enable</b> the SDK log messages using
 * {@link com.evrabex.wiseconnect.util.Logger#enable()}.
 * <p>
 * By default debug log is <b>disabled</b>
 * </p>
 */
public class Logger {

    /**
     * The field is public and mutable, so assigning false to it directly is the only way shown to
     * turn logging off again after enable().
     */
    public static boolean enabled = false;

    /**
     * Enables debug logging
     */
    public static void enable() {
        enabled = true;
    }


    /**
     * Even with logging on, a call such as info("Mesh", "") writes nothing, because an empty
     * message or an empty tag is skipped rather than logged.
     */
    public static void info(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
                Log.i(tag, message);
            }
        }
    }

    public static  boolean traceEnabled = false;

    public static void enableTrace(){
        traceEnabled  = true;
    }

    /**
     * Verbose, warn, debug and error apply the same two checks as info and differ only in the Log
     * level they write at.
     */
    public static void verbose(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
                Log.v(tag, message);
            }
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
                Log.w(tag, message);
            }
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
                Log.d(tag, message);
            }
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
                Log.e(tag, message);
            }
        }
    }

}
