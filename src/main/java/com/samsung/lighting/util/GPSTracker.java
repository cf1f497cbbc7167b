/*
 * Looks up the system LocationManager once at construction and answers whether the GPS provider is
 * switched on.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether location (GPS) is switched on; the screens that scan for lights prompt for it.
 */
public class GPSTracker {

    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isGpsEnabled() {
        // A null manager is reported as disabled instead of throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
