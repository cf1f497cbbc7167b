package com.jaldevex.cloud.preference.app.get;

import com.jaldevex.cloud.preference.app.AppPreference;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * The stored app preferences.
 */
public class GetAppPreferenceResponse extends ApiResponse {

    public GetAppPreferenceResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<AppPreference> preferences = new ArrayList<>();

    public ArrayList<AppPreference> getPreferences() {
        return preferences;
    }

    public void setPreferences(ArrayList<AppPreference> preferences) {
        this.preferences = preferences;
    }
}
