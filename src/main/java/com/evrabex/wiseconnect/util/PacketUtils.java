/*
 * Reads a device type from a scan record and turns it into a product code.
 */
package com.evrabex.wiseconnect.util;

import java.util.Locale;

/**
 * Reads a light's commissioning advertisement: the device type sits at bytes 14-15 of the scan
 * record, big-endian, right after the 6-byte identifier (see {@link BleStatusChecker}).
 */
public final class PacketUtils {

    public static final int DEVICE_TYPE_OFFSET = 14;

    private PacketUtils() {
    }

    /** The device type of the record, or -1 when it is too short. */
    public static int getDeviceTypeId(byte[] scanRecord) {
        // Offset 14 plus two bytes needs 16 bytes in all; a real type is always 0-65535, so -1
        // cannot be mistaken for one.
        if (scanRecord == null || scanRecord.length < DEVICE_TYPE_OFFSET + 2) {
            return -1;
        }
        // Bytes 01 2C give 300.
        return (int) ByteUtils.toLong(new byte[]{scanRecord[DEVICE_TYPE_OFFSET], scanRecord[DEVICE_TYPE_OFFSET + 1]});
    }

    /** The product code shown for a device type: "WISE" and the type in four hex digits. */
    public static String getProductCode(int deviceTypeId) {
        // The mask keeps the low 16 bits, so 300 gives "WISE012C" and -1 gives "WISEFFFF".
        return "WISE" + String.format(Locale.US, "%04X", deviceTypeId & 0xFFFF);
    }
}
