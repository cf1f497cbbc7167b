package com.jaldevex.cloud.utils;

/**
 * The key strings repeat ResponseKeys, but the success codes here are 100 and 101 rather than 1.
 */
public class ApiConstants {

    public static final String statusKey = "Status";
    public static final String statusCodeKey = "statusCode";
    public static final String statusMessageKey = "statusMessage";
    public static final String responseKey = "Response";
    public static final String dataKey = "Data";

    public static int unsetCode = 0;

    public static int okCode = 100;
    public static int acceptedCode = 101;
    public static int failureCode = -1;

    /**
     * Shared mutable state: one assignment changes the token seen by every reader.
     */
    public static String token = "";

    public static String publicPath = "/public/";
}
