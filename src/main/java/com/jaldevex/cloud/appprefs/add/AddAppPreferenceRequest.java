package com.jaldevex.cloud.appprefs.add;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.apppreference.SyncPageInfo;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * This class represents Add App Preference Request and it is extending {@link CloudRequest}
 */
public class AddAppPreferenceRequest extends CloudRequest {
    /**
     * Log tag used when validation fails.
     */
    String tag = "WiSeCloudAddAppPreferenceRequest";
    ArrayList<SyncPageInfo> appPreferences;

    public AddAppPreferenceRequest() {

    }

    /**
     * Set a single {@link SyncPageInfo} to a {@link #appPreferences}.
     * A null value leaves the current list unchanged.
     *
     * @param appPreference app preference to add
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setAppPreference(SyncPageInfo appPreference)
    {
        if(appPreference != null) {
            // Replaces any earlier list with a new single-entry list.
            appPreferences = new ArrayList<>();
            appPreferences.add(appPreference);
        }
    }

    /**
     * Set a List of SyncPageInfo to a {@link #appPreferences}
     * @see SyncPageInfo
     * @param appPreferences app preferences to add
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setAppPreferences(ArrayList<SyncPageInfo> appPreferences)
    {
        // Stored by reference; null is accepted here but fails validation.
        this.appPreferences = appPreferences;
    }

    @Override
    public int validateSubOrganization() {
        // Runs the parent checks first; a nonzero parent code is returned unchanged.
        int code = super.validateSubOrganization();

        if(code == 0) {
            String message = "";

            // A null list and an empty list are both rejected.
            if(appPreferences == null || appPreferences.size() == 0)
                message += " || INVALID APP PREFERENCE LIST";
            if (!TextUtils.isEmpty(message)) {
                LogBridge .error(tag, message);
                // 1020 marks an invalid add list; delete uses 1021.
                return 1020;
            }
        }
        return code;
    }

    public ArrayList<SyncPageInfo> getAppPreferences() {
        return appPreferences;
    }
}
