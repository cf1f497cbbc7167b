/*
 * Logs a status reply's payload as hex at debug level under one fixed tag; a null payload logs as
 * an empty hex string.
 */
package com.evrabex.wiseconnect.util;

/**
 * Writes the payload of a light's status reply to the SDK's log, as hex.
 */
public final class ResponseLogger {

    private static final String TAG = "WiSe SDK : Response";

    private ResponseLogger() {
    }

    public static void logResponse(byte[] payload) {
        Logger.debug(TAG, "RESPONSE >> " + HexUtils.toHexString(payload));
    }
}
