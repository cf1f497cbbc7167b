package com.samsung.lighting;

import android.content.Context;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.request.RequestQueue;
import com.samsung.lighting.util.PreferenceStore;

import org.robolectric.shadows.ShadowContentResolver;

import standin.cloud.CloudStandIn;

/** Signed in as the app leaves it, with the app reaching the cloud stand-in through its stored URL. */
public final class SignedInTestSupport {

    private SignedInTestSupport() {
    }

    /**
     * User 5 signed in (empty token: the cloud refuses the routes that need a session) in
     * organisation 3, my_url pointing at the stand-in, and the cloud initialised with the app as
     * its URL callback, as SamsungCompatApplication does.
     */
    public static PreferenceStore signIn(Context context, CloudStandIn cloud) {
        // as in AccountCloud.start: no provider left on the last test's application and database
        ShadowContentResolver.reset();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putString("my_url", cloud.baseUrl());
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("user_id", 5L);
        prefs.putString("web_token", "");
        prefs.putLong("root_org", 3L);
        CloudManager.initialize(context, (SamsungApp) context);
        RequestQueue.getInstance().clear();
        return prefs;
    }

    /**
     * As {@link #signIn}, with a new account's session on the stand-in (token, phone id and
     * organisation stored as the sign-in screen stores them).
     */
    public static PreferenceStore openSession(Context context, CloudStandIn cloud, String userName) {
        PreferenceStore prefs = signIn(context, cloud);
        CloudSession session = CloudSession.open(userName);
        prefs.putString("web_token", session.token);
        prefs.putLong("phone_long_id", session.phoneId);
        prefs.putLong("root_org", session.organizationId);
        return prefs;
    }
}
