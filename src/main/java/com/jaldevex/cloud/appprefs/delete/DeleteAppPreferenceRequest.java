package com.jaldevex.cloud.appprefs.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.apppreference.SyncPageInfo;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * Request that names the app preferences to delete; it validates only that at least one entry is
 * present, on top of the checks in CloudRequest.
 */
public class DeleteAppPreferenceRequest extends CloudRequest {
    String tag = "WiseCloudDeleteAppPreferenceRequest";
    ArrayList<SyncPageInfo> appPreferences;

    @SuppressWarnings("UnusedDeclaration")
    public DeleteAppPreferenceRequest()
    {

    }

    /**
     * Set a single {@link SyncPageInfo} to a {@link #appPreferences}.
     * A null value leaves the current list unchanged.
     *
     * @param appPreference app preference to delete
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setAppPreference(SyncPageInfo appPreference)
    {
        if(appPreference != null) {
            // A fresh single-entry list replaces any earlier list rather than appending to it.
            appPreferences = new ArrayList<>();
            appPreferences.add(appPreference);
        }
    }

    /**
     * Set a List of SyncPageInfo to a {@link #appPreferences}
     * @see SyncPageInfo
     * @param appPreferences app preferences to delete
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setAppPreferences(ArrayList<SyncPageInfo> appPreferences)
    {
        // The list is stored by reference, so later changes by the caller show up in this request.
        this.appPreferences = appPreferences;
    }

    @Override
    public int validateSubOrganization() {
        // The parent check runs first, and its nonzero code is returned unchanged.
        int code = super.validateSubOrganization();

        if(code == 0) {
            String message = "";

            // A null list and an empty list are both rejected.
            if(appPreferences == null || appPreferences.size() == 0)
                message += " || INVALID APP PREFERENCE LIST";
            if (!TextUtils.isEmpty(message)) {
                LogBridge .error(tag, message);
                // 1021 marks an invalid delete list; the add request uses 1020 for the same check.
                return 1021;
            }
        }
        return code;
    }

    public ArrayList<SyncPageInfo> getAppPreferences() {
        return appPreferences;
    }
}
