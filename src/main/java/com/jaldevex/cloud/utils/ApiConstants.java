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
    /** Same as okCode: the network is connected. */
    public static int ok = okCode;
    /** What NetworkStatusChecker reports when no network is connected (acceptedCode). */
    public static int NO_NETWORK = acceptedCode;
    public static int noInternetCode = acceptedCode;
    public static int noConnection = acceptedCode;
    /** Same as failureCode: a request's retry count that was never set. */
    public static int RETRY_FAILURE_CODE = failureCode;
    public static int unset_code = failureCode;

    /**
     * Shared mutable state: one assignment changes the token seen by every reader.
     */
    public static String token = "";

    public static String publicPath = "/public/";
}
