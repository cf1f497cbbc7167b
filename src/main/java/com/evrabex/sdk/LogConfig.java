/*
 * Holds one public static flag, on by default, that any code can change at run time.
 */
package com.evrabex.sdk;

/**<h1>wInternal</h1>
 * <p>Build-wide switch for the SDK's logs: {@link com.evrabex.util.DebugLog} logs only while both this
 * flag and its own one are on.</p>
 */
public final class LogConfig {
    public static boolean enabled = true;

    private LogConfig() {
    }
}
