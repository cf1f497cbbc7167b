package com.jaldevex.cloud.appprefs.delete;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.apppreference.SyncPageInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response holding the deleted preferences.
 */
@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class DeleteAppPreferenceResponse extends ApiResponse {
    private ArrayList<SyncPageInfo> appPreferences;
    public DeleteAppPreferenceResponse(JSONObject statusObject) {
        super(statusObject);
    }

    /**
     * This method holds the delete app preference details
     * @deprecated
     * @see #setAppPreferencesList(ArrayList)
     * @param appPreferences list of deleted app preference details
     */
    @Deprecated
    public void setAppPreferences(ArrayList<SyncPageInfo> appPreferences) {
        // Writes the same field as setAppPreferencesList, so either setter overwrites the other.
        this.appPreferences = appPreferences;
    }

    /**
     * This method holds the deleted app preference details
     * @see SyncPageInfo
     * @param appPreferences list of deleted app preference details
     */
    public void setAppPreferencesList(ArrayList<SyncPageInfo> appPreferences) {
        // Stored by reference; no copy is made.
        this.appPreferences = appPreferences;
    }

    /**
     * Gets app preference details
     * @see #getAppPreferencesList()
     * @deprecated
     * @return list of delete app preference details
     */
    @Deprecated
    public ArrayList<SyncPageInfo> getAppPreferences() {
        // Returns the same list as getAppPreferencesList.
        return appPreferences;
    }

    /**
     * Gets app preference details
     * @see #setAppPreferencesList(ArrayList)
     * @return list of delete app preference details
     */
    public ArrayList<SyncPageInfo> getAppPreferencesList() {
        // May be null if no setter has been called.
        return appPreferences;
    }
}
