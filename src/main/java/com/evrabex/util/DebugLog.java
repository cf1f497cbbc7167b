package com.evrabex.util;

import android.text.TextUtils;
import android.util.Log;

import com.evrabex.sdk.LogConfig;

/**<h1>wInternal</h1>
 * <p>This is an SDK wide debug configuration. Contains the static methods to fire a log whenever required and
 * once the customer enables the logs to {@link DebugLog#enable()}. The first argument is the log tag.</p>
 * <blockquote>
 * <pre>
 * {@code
 * DebugLog.debug("WiSe", "sample log");
 * }
 * </pre>
 * </blockquote>
 */
public class DebugLog {
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_ERROR = 5;

    public static boolean enabled;

    /**
     * Call this method before performing any operation from the SDK. Once this method is called, logs from
     * communication will be sent to default console.
     */
    public static void enable() {
        DebugLog.enabled = true;
    }


    public static void info(String tag, String message) {
        // Both LogConfig.enabled and enabled must be true, and an empty or null tag or message
        // drops the log without any error.
        if (LogConfig.enabled && enabled && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
            Log.i(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (LogConfig.enabled && enabled && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
            Log.v(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (LogConfig.enabled && enabled && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
            Log.w(tag, message);
        }
    }


    public static void debug(String tag, String message) {
        if (LogConfig.enabled && enabled && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (LogConfig.enabled && enabled && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
            Log.e(tag, message);
        }
    }

}
