package com.jaldevex.cloud.timesync;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * This class represents Time Sync response and it is extending {@link ApiResponse}
 * <pre>
 *     where it will have,
 *         - Server time
 * </pre>
 */
public class TimeSyncResponse extends ApiResponse {
    /**
     * Kept as the raw string read from "serverSyncTime"; not parsed.
     */
    String serverTime;

    public TimeSyncResponse(JSONObject statusObject) {
        super(statusObject);
    }

    /**
     * set server time
     * @param serverTime current server time
     */
    public void setServerTime(String serverTime) {
        // Set only when the response has a Data object; optString gives an empty string if the key
        // is absent.
        this.serverTime = serverTime;
    }

    /**
     * get server time
     * @return returns server time
     */
    public String getServerTime() {
        return serverTime;
    }
}
