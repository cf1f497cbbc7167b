package com.jaldevex.cloud.appprefs.add;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.apppreference.SyncPageInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class represents add app preference response and it is extending {@link ApiResponse}
 * <pre>
 *     where it will have,
 *         - app preference details
 * </pre>
 */
public class AddAppPreferenceResponse extends ApiResponse {

    /**
     * Null until setAppPreferences is called.
     */
    ArrayList<SyncPageInfo> appPreferences;
    public AddAppPreferenceResponse(JSONObject statusObject) {
        super(statusObject);
    }

    /**
     * Sets all App preference details.
     * @param appPreferences list of app preference details
     */
    public void setAppPreferences(ArrayList<SyncPageInfo> appPreferences) {
        // Stored by reference, not copied.
        this.appPreferences = appPreferences;
    }

    /**
     * Returns all App Preference Details.
     * @return list of app preference details
     */
    public ArrayList<SyncPageInfo> getAppPreferences() {
        return appPreferences;
    }
}
