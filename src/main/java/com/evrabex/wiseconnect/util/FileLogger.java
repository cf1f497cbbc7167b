/*
 * Sends named trace lines to Logger.debug under one tag and prefixes each with its file name.
 * Every writer except the one-argument write goes through log.
 */
package com.evrabex.wiseconnect.util;

/**
 * Trace lines of pairing and OTA sessions. The SDK names a file for each kind of trace; the lines
 * go to the SDK's log under that name (no file is written on the phone).
 */
public final class FileLogger {

    private static final String TAG = "WiSe SDK : FileLogger";

    private FileLogger() {
    }

    public static void log(String fileName, String message) {
        // log("pair", "start") sends "[pair] start", and a null name shows as "[null]".
        Logger.debug(TAG, "[" + fileName + "] " + message);
    }

    public static void write(String fileName, String message) {
        log(fileName, message);
    }

    /**
     * Takes no file name, so the line has no bracketed prefix.
     */
    public static void write(String message) {
        Logger.debug(TAG, message);
    }

    public static void writeToFile(String fileName, String message) {
        log(fileName, message);
    }

    public static void writeLog(String fileName, String message) {
        log(fileName, message);
    }
}
