/*
 * Holds the permission string for push messages, nested under Push.
 */
package com.samsung.lighting;

public final class Permissions {

    public static final class Push {
        public static final String C2D_MESSAGE_PERMISSION = "com.samsung.slp_lighting.permission.C2D_MESSAGE";
    }
}
