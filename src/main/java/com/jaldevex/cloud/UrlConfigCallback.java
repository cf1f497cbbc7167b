/*
 * Lets the app supply the server URL that CloudManager uses instead of its default.
 */
package com.jaldevex.cloud;

public interface UrlConfigCallback {

    public String getServerUrl();
}
