package com.jaldevex.cloud.utils.log;

import com.evrabex.util.DebugLog;

/**
 * Debug logger holding the {@link LogListener} that displays logs.
 */
public class LogBridge extends DebugLog {

    /**
     * {@link LogListener} to append logs to the TextView
     */
    private static LogListener listener;

    /**
     * To set the {@link LogListener}
     *
     * @param logListener the listener to keep
     */
    public static void setListener(LogListener logListener) {
        // Replaces any earlier listener. The field is static, so it is shared by all callers.
        listener = logListener;

    }

    /** Error log, also shown by the listener. */
    public static void e(String tag, String message) {
        error(tag, message);
        show(LEVEL_ERROR, tag, message);
    }

    /** Debug log, also shown by the listener. */
    public static void d(String tag, String message) {
        debug(tag, message);
        show(LEVEL_DEBUG, tag, message);
    }

    /** Warning log, also shown by the listener. */
    public static void w(String tag, String message) {
        warn(tag, message);
        show(LEVEL_WARN, tag, message);
    }

    /** Information log, also shown by the listener. */
    public static void log(String tag, String message) {
        info(tag, message);
        show(LEVEL_INFO, tag, message);
    }

    /** Always logged, whatever the log switches say: a fault in how the SDK is set up. */
    public static void a(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
        show(LEVEL_ERROR, tag, message);
    }

    private static void show(int level, String tag, String message) {
        LogListener l = listener;
        if (l != null && enabled) {
            l.append(level, tag + " : " + message);
        }
    }
}
