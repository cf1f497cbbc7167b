/*
 * Holds one shared static base URL set at class load; setBaseUrl, though an instance method,
 * replaces it for all callers.
 */
package com.jaldevex.cloud.utils;

public class ServerConfig {

    private static String baseUrl;

    public static String getBaseUrl()
    {
        return baseUrl;
    }

    static
    {
        baseUrl = "http://cloud.example/sdk/public/";
    }

    public void setBaseUrl(String url)
    {
        baseUrl = url;
    }
}
