/*
 * Application class that starts Firebase, Crashlytics and the cloud client, and offers static
 * helpers for the rest of the app. onCreate stores the instance in a static field; getContext
 * returns null until then, and the preference and user-id helpers depend on it. The app passes
 * itself to CloudManager as the URL callback and answers with the URL saved under my_url, or
 * LIGHTING_API_URL when none is saved. The user-id helpers build where-clause fragments from the
 * saved user_id.
 */
package com.samsung.lighting;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.samsung.framework.AppConfig;
import com.samsung.lighting.data.PrivilegeLoader;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.UrlConfigCallback;

public class SamsungApp extends Application implements UrlConfigCallback {

    private static Context appContext;
    private static UrlConfigCallback wiseListener;

    public static Context getContext() {
        return appContext;
    }

    public static PreferenceStore getPreferences() {
        // A new PreferenceStore is built on each call rather than kept and reused.
        return new PreferenceStore(getContext());
    }

    // Stored server URL, or the default one when none is saved
    public static String resolveServerUrl() {
        PreferenceStore preferenceStore = getPreferences();
        if (preferenceStore != null) {
            String url = preferenceStore.getString("my_url");
            // A null or empty stored value falls through to the default, so an empty my_url gives
            // LIGHTING_API_URL.
            if (!TextUtils.isEmpty(url)) return url;
        }
        return AppConfig.LIGHTING_API_URL;
    }

    public static void initWiseCloud() {
        // This reuses the listener saved by onCreate; if called before onCreate, it passes a null
        // context and a null listener.
        CloudManager.initialize(getContext(), wiseListener);
    }

    /**
     * Named getCurrentUserId, not getUserId: a static getUserId() cannot stand beside the
     * framework's own ContextWrapper.getUserId().
     */
    public static long getCurrentUserId() {
        PreferenceStore preferenceStore = getPreferences();
        return preferenceStore.getLong("user_id");
    }

    public static String getUserIdAndClause() {
        // The leading " AND " lets this be added to an existing condition: user id 42 gives " AND
        // user_id=42".
        return " AND user_id=" + getCurrentUserId();
    }

    public static String getUserIdClause() {
        return "user_id=" + getCurrentUserId();
    }

    @Override
    public String getServerUrl() {
        return resolveServerUrl();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes kept in
        // secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics());
        // From here on the static getContext() returns this application. Utility.resetWiseConnect and
        // the cloud setup below run after this point.
        appContext = this;
        Utility.resetWiseConnect();
        // The listener is stored before initialize is called, so a later initWiseCloud repeats the
        // same setup with the same callback.
        wiseListener = this;
        CloudManager.initialize(this, wiseListener);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PrivilegeLoader.reset();
    }
}
