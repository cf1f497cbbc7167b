/*
 * One compile-time default, 3000 ms, which javac copies into callers when they are compiled.
 */
package com.evrabex.wiseconnect.util;

/**
 * SDK-wide defaults: the feedback (advertising) time of a pairing in milliseconds.
 */
public final class SdkConstants {

    public static final int DEFAULT_ADV_TIMEOUT = 3000;

    private SdkConstants() {
    }
}
