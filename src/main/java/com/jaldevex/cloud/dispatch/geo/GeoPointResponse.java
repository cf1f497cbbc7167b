/*
 * Response adding a label and an enabled flag to ApiResponse; the constructor only passes the JSON
 * up, so the fields read null and false until their setters run.
 */
package com.jaldevex.cloud.dispatch.geo;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class GeoPointResponse extends ApiResponse{

    String label;
    boolean enabled;

    public GeoPointResponse(JSONObject responseObject) {
        super(responseObject);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
