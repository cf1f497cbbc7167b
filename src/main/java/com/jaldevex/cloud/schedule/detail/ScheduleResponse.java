/*
 * Keeps the JSON object it was built from and hands back that same instance. Nothing is parsed or
 * copied at construction.
 */
package com.jaldevex.cloud.schedule.detail;

import org.json.JSONObject;

/**
 * One schedule entry as the server sent it; its fields are read from the JSON it is built from.
 */
public class ScheduleResponse {

    private final JSONObject json;

    public ScheduleResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
