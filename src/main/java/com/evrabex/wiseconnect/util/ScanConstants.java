/*
 * Republishes LibraryConstants.SCAN_PERIOD_MS, 2000 ms, as a compile-time constant that is copied
 * into callers at build time.
 */
package com.evrabex.wiseconnect.util;

/**
 * Scan constants: the default length of a device status scan, in milliseconds (the scan data
 * accept 500 ms at least).
 */
public final class ScanConstants {

    public static final int DEFAULT_SCAN_PERIOD = LibraryConstants.SCAN_PERIOD_MS;

    private ScanConstants() {
    }
}
