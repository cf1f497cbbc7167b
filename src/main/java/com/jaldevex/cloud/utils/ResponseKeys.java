/*
 * Groups string keys for status, code, message, response and data with numeric zero, success and
 * error codes; the numbers and lastMessage are not final, so any code can reassign them.
 */
package com.jaldevex.cloud.utils;

public class ResponseKeys {


    public static final String statusKey = "Status";

    public static final String statusCodeKey = "statusCode";
    public static final String statusMessageKey = "statusMessage";
    public static final String responseKey = "Response";
    public static final String dataKey = "Data";


    public static int zeroCode = 0;
    public static int successCode = 1;
    public static int errorCode = -1;

    public static String lastMessage = "";


}
