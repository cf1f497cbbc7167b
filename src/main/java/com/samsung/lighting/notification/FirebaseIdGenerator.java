/*
 * Stores the Firebase instance-ID token each time Firebase reports a refresh, writing it to
 * preferences under "gcm_id" and replacing whatever token was stored there before.
 */
package com.samsung.lighting.notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.util.PreferenceStore;

public class FirebaseIdGenerator extends FirebaseInstanceIdService {

    private final String tag = getClass().getSimpleName();

    /**
     * Opens a new PreferenceStore on the app-level context for each call, so nothing is cached
     * between refreshes.
     */
    private void saveToken(String token) {
        final PreferenceStore store = new PreferenceStore(SamsungApp.getContext());
        store.putString("gcm_id", token);
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is logged and then saved unchanged, with no check for an empty value.
        Log.d(tag, "Refreshed token: " + refreshedToken);

        saveToken(refreshedToken);
    }
}
