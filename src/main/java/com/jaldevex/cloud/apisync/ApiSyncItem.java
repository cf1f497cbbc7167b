/*
 * Plain holder that pairs an API's integer id with its last sync time, kept as the unparsed string
 * read from the server response.
 */
package com.jaldevex.cloud.apisync;

public class ApiSyncItem {

    int apiId;
    String lastSyncTime;

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }
}
