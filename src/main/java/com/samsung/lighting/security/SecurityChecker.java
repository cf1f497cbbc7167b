/*
 * Static root check that walks a fixed list of su locations and reports the device as unsafe as
 * soon as one of them exists.
 */
package com.samsung.lighting.security;

import java.io.File;

/**
 * Tells whether the phone is rooted: a device with an "su" binary in one of the usual places is
 * unsafe, and the screens send it to the security warning.
 */
public final class SecurityChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"};

    /**
     * Private constructor, because the class offers only a static method.
     */
    private SecurityChecker() {
    }

    public static boolean isDeviceUnsafe() {
        for (String path : SU_PATHS) {
            // Returns at the first path that exists, so later paths are not checked; only when
            // every path is absent does the method return false.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
