/*
 * Reports whether the device's location setting is on by reading the secure system settings
 * through the given context's content resolver.
 */
package com.evrabex.wiseconnect.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        // API 19 and later expose a single location mode. If that setting is missing, the
        // exception is printed and location is treated as off.
        if (Build.VERSION.SDK_INT >= 19) {
            final int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        } else {
            // Older releases store a list of allowed providers. A null or empty string means no
            // provider is enabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
