/*
 * Parses dotted version strings into three numbers in order to encode or compare them, checks a
 * key's length, and grades the phone's Bluetooth LE support. parts feeds both version methods, and
 * getBleCapability feeds every capability alias. Nothing is cached: each capability call asks the
 * system again.
 */
package com.evrabex.wiseconnect.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version strings ("major.minor.patch") and the phone's Bluetooth LE capability.
 * <p>The capability is -1 when the phone has no Bluetooth LE, 1 (central) when it can scan and
 * connect but not advertise, and 2 (broadcast) when it can also advertise; the callers switch on
 * 1 = Central and 2 = Broadcast. Every getter of the capability returns this one value.</p>
 */
public final class VersionUtils {

    public static final int CAPABILITY_NONE = -1;
    public static final int CAPABILITY_CENTRAL = 1;
    public static final int CAPABILITY_BROADCAST = 2;

    private VersionUtils() {
    }

    /**
     * Missing parts stay 0 and parts after the third are ignored; each part keeps only its digits,
     * so "v2.10.3-beta" gives 2, 10, 3 and "2.1" gives 2, 1, 0.
     */
    private static int[] parts(String version) {
        int[] out = new int[3];
        if (version == null) {
            return out;
        }
        String[] split = version.trim().split("\\.");
        for (int i = 0; i < split.length && i < 3; i++) {
            String digits = split[i].replaceAll("[^0-9]", "");
            try {
                out[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
            } catch (NumberFormatException e) {
                out[i] = 0;
            }
        }
        return out;
    }

    /** "a.b.c" as a * 10000 + b * 100 + c, e.g. "2.0.0" gives 20000. */
    public static int getVersionNumber(String version) {
        int[] p = parts(version);
        // "2.1.3" gives 20103.
        return p[0] * 10000 + p[1] * 100 + p[2];
    }

    /** Negative, 0 or positive as {@code current} is older than, equal to or newer than {@code other}, part by part. */
    public static int compareVersions(String current, String other) {
        // Null strings compare as 0.0.0, and "2.0" equals "2.0.0" because missing parts are 0.
        int[] a = parts(current);
        int[] b = parts(other);
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /** A security code is usable as an AES key when it has 16 bytes. */
    public static boolean isValidKey(byte[] key) {
        // Uses the same length rule as the AesCipher constructor, so a key that passes here is not
        // rejected there for its length.
        return key != null && key.length == 16;
    }

    public static int getBleCapability(Context context) {
        if (context == null
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return CAPABILITY_NONE;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system returns no BluetoothManager.
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return CAPABILITY_NONE;
        }
        // Broadcast needs the adapter switched on as well as multiple-advertisement support, so a
        // switched-off adapter grades as central even on hardware that could advertise.
        if (adapter.isEnabled() && adapter.isMultipleAdvertisementSupported()) {
            return CAPABILITY_BROADCAST;
        }
        // Also reached when the adapter is off, so central does not mean Bluetooth can be used
        // right now.
        return CAPABILITY_CENTRAL;
    }

    /**
     * Returns the capability grade, not a version number; every alias below does the same.
     */
    public static int getMajorVersion(Context context) {
        return getBleCapability(context);
    }

    public static int getCapability(Context context) {
        return getBleCapability(context);
    }

    public static int getBleVersion(Context context) {
        return getBleCapability(context);
    }

    public static int getBleMode(Context context) {
        return getBleCapability(context);
    }

    public static int getBleSupportLevel(Context context) {
        return getBleCapability(context);
    }

    public static int getConnectivityType(Context context) {
        return getBleCapability(context);
    }

    public static int getConnectionMode(Context context) {
        return getBleCapability(context);
    }

    public static int getBleSupport(Context context) {
        return getBleCapability(context);
    }

    public static int checkAvailability(Context context) {
        return getBleCapability(context);
    }
}
