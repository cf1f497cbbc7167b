package com.jaldevex.cloud.preference.app;

import org.json.JSONObject;

/**
 * One stored app preference.
 */
public class AppPreference {

    private JSONObject json;

    private String updatedTime;

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
