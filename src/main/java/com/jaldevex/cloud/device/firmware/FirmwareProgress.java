/*
 * Carries a firmware update's progress, state and last-seen time next to the response JSON given
 * to ApiResponse; the constructor does not read these values from that JSON, so each stays 0 until
 * its setter runs.
 */
package com.jaldevex.cloud.device.firmware;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class FirmwareProgress extends ApiResponse {

    int progress;
    long lastSeen;
    int state;

    public FirmwareProgress(JSONObject response) {
        super(response);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public int getProgress() {
        return progress;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public int getState() {
        return state;
    }
}
