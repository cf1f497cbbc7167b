/*
 * Sends and fetches app preference records through an AppPreferenceManager created with the
 * service. The send path wraps the selected organisation id in a one-item JSON page; the fetch
 * path turns a numeric start index string into a double start time.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.samsung.lighting.util.AppLogger;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.apppreference.AppPreferenceManager;
import com.jaldevex.cloud.apppreference.SyncPageInfo;
import com.jaldevex.cloud.appprefs.add.AddAppPreferenceRequest;
import com.jaldevex.cloud.appprefs.get.GetAppPreferenceDetailsRequest;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferenceService extends CloudServiceBase {

    private static final String TAG = "g";

    private AppPreferenceManager appPreferenceManager;

    public AppPreferenceService(Context context) {
        super(context);
        appPreferenceManager = new AppPreferenceManager();
    }

    /**
     * Builds a single-entry page (offset 1, limit 1) whose JSON holds the organisation under
     * "selectedOrganization"; an id of 42 gives {"selectedOrganization":42}. If put fails, the
     * stack trace is printed and the page goes out with an empty JSON object.
     */
    public void sendPreferenceDetails(final long organizationId, CloudCallback callback) {
        AddAppPreferenceRequest addAppPreferenceRequest = attachSession(new AddAppPreferenceRequest());
        SyncPageInfo syncPageInfo = new SyncPageInfo();
        syncPageInfo.setOffset(1);
        syncPageInfo.setLimit(1);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selectedOrganization", organizationId);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        syncPageInfo.setJson(jsonObject);
        addAppPreferenceRequest.setAppPreference(syncPageInfo);
        appPreferenceManager.addAppPreference(addAppPreferenceRequest, callback);
    }

    /**
     * The start index is parsed through BigDecimal, so "1500.5" gives 1500.5. Any failure,
     * including a null or non-numeric string, is logged, and the start time falls back to 0.0 so
     * the request is still sent.
     */
    public void fetchAppPreferenceDetails(String startIndex, int limit, CloudCallback callback) {
        GetAppPreferenceDetailsRequest request = attachSession(new GetAppPreferenceDetailsRequest());
        try {
            request.setStartTime(new BigDecimal(startIndex).doubleValue());
        } catch (Exception e) {
            // Concatenating with "" means a null exception message is logged as the text "null"
            // rather than passed as null.
            AppLogger.logError(TAG, "" + e.getMessage());
            request.setStartTime(0.0d);
        }
        request.setLimit(limit);
        appPreferenceManager.getAppPreferenceDetails(request, callback);
    }
}
