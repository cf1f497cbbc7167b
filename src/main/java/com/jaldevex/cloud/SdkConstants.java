/*
 * Fixed build facts for the SDK, plus the defaults CloudManager starts with for log level and
 * debug mode.
 */
package com.jaldevex.cloud;

public final class SdkConstants {

    public static final String packageName = "com.jaldevex.cloud";
    public static final String buildType = "debug";
    public static final String flavor = "";
    public static final int versionCode = 2;
    public static final String versionName = "2.1.0";
    public static final boolean debuggable = Boolean.parseBoolean("true");
    /**
     * Boxed values; CloudManager unboxes them into its primitive fields.
     */
    public static final Integer defaultLogLevel = 1;
    public static final Boolean defaultDebugMode = false;
}
