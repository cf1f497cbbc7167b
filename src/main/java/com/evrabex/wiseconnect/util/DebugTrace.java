/*
 * Sends trace text to Logger.debug under one fixed tag; log and trace are interchangeable.
 */
package com.evrabex.wiseconnect.util;

/**
 * Timing trace of connected (GATT) operations, written to the SDK's log.
 */
public final class DebugTrace {

    /**
     * Both methods use this tag, so every trace line can be filtered under one name.
     */
    private static final String TAG = "WiSe SDK : Trace";

    private DebugTrace() {
    }

    public static void log(String message) {
        Logger.debug(TAG, message);
    }

    public static void trace(String message) {
        Logger.debug(TAG, message);
    }
}
