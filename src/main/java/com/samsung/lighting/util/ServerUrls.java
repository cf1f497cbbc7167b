/*
 * Supplies the web service base URL by reading a value stored under the preference key my_url,
 * falling back to ACTDMAND_URL when the store yields null. saveBaseUrl writes to that same key, so
 * the next getBaseUrl call returns the saved value.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.util.Log;

/**
 * utility class for getting server urls
 *
 */
public class ServerUrls {
    private static String TAG = "WebServiceUrl";

    public static String LOCAL_URL = "http://192.168.10.230/wiseconnect/api/public/";
    public static String DEMO2_URL = "https://app.vendor.example/demo2/public/";
    public static String DEMO3_URL = "https://app.vendor.example/demo3/public/";
    public static String ACTDMAND_URL = "https://server01.vendor.example/actdmand/public/";

    public static String getBaseUrl(Context context) {
        String base_url = new PreferenceStore(context).getString("my_url");
        if (base_url == null)
            base_url = ACTDMAND_URL;
        Log.v(TAG, "BASE URL:" + base_url);
        return base_url;
    }

    public static void saveBaseUrl(Context context, String URL) {
        new PreferenceStore(context).
                putString("my_url", URL);
    }

}
