/*
 * Holds two permission arrays as constants, and the private constructor keeps the class from being
 * instantiated. Both arrays have zero length, so they hold nothing that could be changed.
 */
package com.samsung.lighting.presentation.ui;

/**
 * The permission lists a screen reports through its view (sign-in's getRequiredPermissions and
 * getOptionalPermissions). The screens ask for the runtime permissions themselves (BaseActivity),
 * so both lists are empty.
 */
public final class PermissionConstants {

    public static final Integer[] REQUIRED_PERMISSIONS = {};
    public static final Integer[] OPTIONAL_PERMISSIONS = {};

    private PermissionConstants() {
    }
}
