package com.jaldevex.cloud.appprefs.get;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.apppreference.SyncPageInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class contains all the related details of app preference response and it is extending
 * {@link ApiResponse}
 * <pre>
 *     where it has
 *     - Get app preference details
 *     - Get preference limit
 *  </pre>
 */
@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class GetAppPreferenceDetailsResponse extends ApiResponse {
   // Both the deprecated and the current accessors use this one field.
   private ArrayList<SyncPageInfo> appPreferences;
    // This limit comes from the response and is separate from the request limit.
    private int limit;
    // Only the status object is passed to the parent; the list and limit are set afterwards
    // through setters.
    public GetAppPreferenceDetailsResponse(JSONObject statusObject) {
        super(statusObject);
    }


    /**
     * Sets app preference details
     * @see #setAppPreferencesList(ArrayList)
     * @deprecated
     * @param appPreferences list of app preference details
     */
    @Deprecated
    public void setAppPreferences(ArrayList<SyncPageInfo> appPreferences) {
        // Deprecated alias that writes the same field as setAppPreferencesList.
        this.appPreferences = appPreferences;
    }

    /**
     * Sets preference limit.
     * @param limit int
     */
    public void setLimit(int limit)
    {
        // Stored as given, with no range check.
        this.limit = limit;
    }

    /**
     * Sets app preference details
     * @param appPreferences list of app preference details
     */
    public void setAppPreferencesList(ArrayList<SyncPageInfo> appPreferences) {
        // Stored by reference and not copied.
        this.appPreferences = appPreferences;
    }

    /**
     * Returns app preference details
     * @deprecated
     * @see #getAppPreferencesList()
     * @return list of app preference details
     */
    @Deprecated
    public ArrayList<SyncPageInfo> getAppPreferences() {
        // Same list as getAppPreferencesList.
        return appPreferences;
    }

    /**
     * Returns app preference details
     * @see #setAppPreferencesList(ArrayList)
     * @return list of app preference details
     */
    public ArrayList<SyncPageInfo> getAppPreferencesList() {
        // Null until a setter is called.
        return appPreferences;
    }

    /**
     * Returns preference limit.
     * @return int
     */
    public int getLimit()
    {
        // Defaults to 0 when never set.
        return limit;
    }

}
