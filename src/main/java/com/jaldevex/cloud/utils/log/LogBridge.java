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


}
