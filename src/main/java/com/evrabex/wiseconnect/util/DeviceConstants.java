/*
 * Holds three compile-time int defaults, all 0; DEFAULT_TYPE is defined through
 * OPERATION_SCHEDULING, so the two always agree. javac copies such constants into the classes that
 * use them, so changing one means rebuilding those classes.
 */
package com.evrabex.wiseconnect.util;

/**
 * Operation constants of the device classes. 20140417 marks the advanced (V2) operation state;
 * these are the plain defaults beside it.
 */
public final class DeviceConstants {

    /** Protocol version / state of an ordinary operation (not 20140417). */
    public static final int STATE_DEFAULT = 0;
    /** Schedule type of a device that does not support the advanced schedule. */
    public static final int OPERATION_SCHEDULING = 0;
    /** Schedule type used when the caller gives none. */
    public static final int DEFAULT_TYPE = OPERATION_SCHEDULING;

    private DeviceConstants() {
    }
}
