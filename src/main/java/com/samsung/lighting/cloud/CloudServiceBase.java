/*
 * Shared base of the cloud services. It keeps the context and a PreferenceStore from which
 * subclasses read sub_org and root_org. attachSession stamps the token, phone id, root org and a
 * request id of 0 onto any CloudRequest, reading them from SamsungApp.getPreferences() rather than
 * from this field. Any other object is returned unchanged.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.CloudRequest;

public abstract class CloudServiceBase {
    protected Context context;
    protected PreferenceStore prefs;
    public final int maxRetries = 100;

    public CloudServiceBase(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);
    }

    /**
     * Fills in the session credentials from the stored preferences when the object is a cloud request.
     */
    protected <T> T attachSession(T request) {
        if (request instanceof CloudRequest) {
            CloudRequest cloud = (CloudRequest) request;
            cloud.setToken(SamsungApp.getPreferences().getString("web_token"));
            cloud.setPhoneId(SamsungApp.getPreferences().getLong("phone_long_id"));
            cloud.setOrganizationId(SamsungApp.getPreferences().getLong("root_org"));
            cloud.setRequestId(0L);
        }
        return request;
    }
}
