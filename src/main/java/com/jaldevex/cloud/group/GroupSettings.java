/*
 * Mutable holder for timing, status and payload values: last sync and update times, a start and
 * end pair, a status code and text, an error message, an attempt count and a JSON payload. The
 * values are only stored and read back through accessors, and no method here checks or combines
 * them.
 */
package com.jaldevex.cloud.group;

import com.jaldevex.cloud.utils.ApiConstants;

import org.json.JSONObject;

public class GroupSettings {

    private final static String TAG = "WiSeCloudGroup";

    private long lastSync;

    private long lastUpdate;

    private String errorMessage;

    /**
     * statusText starts as ApiConstants.token and statusCode starts as ApiConstants.failureCode;
     * the time fields and attempts start at zero.
     */
    private String statusText = ApiConstants.token;

    private JSONObject payload;

    /**
     * start and end are stored independently, and nothing here requires end to be at or after
     * start.
     */
    private long end;

    private long start;

    private int statusCode = ApiConstants.failureCode;

    private int attempts;

    public long getStart() {
        return start;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public long getEnd() {
        return end;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public JSONObject getPayload() {
        return payload;
    }
}
