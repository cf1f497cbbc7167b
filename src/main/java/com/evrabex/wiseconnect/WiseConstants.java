/*
 * Shared defaults: true and false flags, retry count 5 and timeout value 7.
 */
package com.evrabex.wiseconnect;

public final class WiseConstants {
    public static final boolean DEFAULT_ENABLED = Boolean.parseBoolean("true");
    public static final Boolean DEFAULT_DISABLED = Boolean.FALSE;
    public static final Integer RETRY_COUNT = 5;
    public static final Integer TIMEOUT_SECONDS = 7;
}
