/*
 * Stand-in for Fabric (Crashlytics' crash-report service, not to be had here). Only the member the
 * app calls: with takes the kits and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
