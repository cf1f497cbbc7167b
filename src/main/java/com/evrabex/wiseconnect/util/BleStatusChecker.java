/*
 * Answers whether Bluetooth LE can be used right now, and pulls identity fields out of a raw scan
 * record. Every status getter goes through checkStatus and every boolean getter through
 * isBluetoothEnabled, and both rely on the private adapter lookup. The identifier, serial, uuid
 * and address helpers all return extractDeviceIdentifier's string, while getDeviceName walks the
 * record's AD structures instead. Nothing is kept between calls.
 */
package com.evrabex.wiseconnect.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Checks the phone's Bluetooth before an operation, and reads the fields of a light's
 * advertisement (scan record) that identify it.
 * <p>The status is 0 when the phone has Bluetooth LE and it is on, 105 otherwise (the code the
 * SDK reports for a failed Bluetooth check).</p>
 * <p>Scan record of a light (what {@link ByteUtils} reads): byte 7 the mode (0 operating,
 * 1 commissioning), bytes 5-6 the manufacturer id, bytes 8-13 the light's 6-byte identifier (its
 * serial number / uuid, written "AA:BB:CC:DD:EE:FF"), bytes 14-15 its device type.</p>
 */
public final class BleStatusChecker {

    public static final int STATUS_OK = 0;
    public static final int STATUS_BLE_UNAVAILABLE = 105;

    private BleStatusChecker() {
    }

    /**
     * Prefers the adapter from the system BluetoothManager; a null context or a missing manager
     * falls back to the default adapter, which is null on a phone without Bluetooth.
     */
    private static BluetoothAdapter adapter(Context context) {
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static int checkStatus(Context context) {
        // The feature test comes first, so a phone without LE gives 105 even when a classic
        // adapter is on; a null context also gives 105, since there is no package manager to ask.
        if (context == null
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return STATUS_BLE_UNAVAILABLE;
        }
        BluetoothAdapter adapter = adapter(context);
        // An adapter that is present but switched off also gives 105, so the code alone does not
        // tell "off" from "absent".
        if (adapter == null || !adapter.isEnabled()) {
            return STATUS_BLE_UNAVAILABLE;
        }
        return STATUS_OK;
    }

    public static int check(Context context) {
        return checkStatus(context);
    }

    public static int checkBleStatus(Context context) {
        return checkStatus(context);
    }

    public static int checkBleSupport(Context context) {
        return checkStatus(context);
    }

    /**
     * Unlike checkStatus, this skips the LE feature test, so a phone with only classic Bluetooth
     * switched on returns true.
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = adapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isEnabled(Context context) {
        return isBluetoothEnabled(context);
    }

    /**
     * Passes a null context, so the default adapter is the one asked.
     */
    public static boolean isBluetoothEnabled() {
        return isBluetoothEnabled(null);
    }

    public static boolean isEnabled() {
        return isBluetoothEnabled(null);
    }

    public static boolean isBleEnabled() {
        return isBluetoothEnabled(null);
    }

    /** Bytes 8-13 of a light's scan record as "AA:BB:CC:DD:EE:FF"; "" when the record is too short. */
    public static String extractDeviceIdentifier(byte[] scanRecord) {
        // Index 13 is the last byte read, so 14 bytes is the minimum; a shorter or null record
        // gives an empty string rather than part of an identifier.
        if (scanRecord == null || scanRecord.length < 14) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The separator goes before every byte but the first, so six bytes get five colons.
        for (int i = 8; i < 14; i++) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // The mask turns the signed byte into 0-255, so (byte) 0xAB prints as "AB" and not as
            // "FFFFFFAB"; bytes 01 02 AB CD EF 10 at 8-13 give "01:02:AB:CD:EF:10".
            sb.append(String.format(Locale.US, "%02X", scanRecord[i] & 0xFF));
        }
        return sb.toString();
    }

    public static String extractSerialNumber(byte[] scanRecord) {
        return extractDeviceIdentifier(scanRecord);
    }

    public static String extractDeviceUuid(byte[] scanRecord) {
        return extractDeviceIdentifier(scanRecord);
    }

    public static String keyToUuid(byte[] scanRecord) {
        return extractDeviceIdentifier(scanRecord);
    }

    public static String formatAddress(byte[] scanRecord) {
        return extractDeviceIdentifier(scanRecord);
    }

    /** The complete (0x09) or short (0x08) local name in the record's AD structures; "" if none. */
    public static String getDeviceName(byte[] scanRecord) {
        // Each AD structure is a length byte (counting the type byte plus the data), then the type
        // byte, then len - 1 data bytes; i always points at a length byte.
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            // A zero length ends the significant part of the record, and a structure whose last
            // byte (at i + len) would fall outside the array stops the walk, so a truncated record
            // is never read past its end.
            if (len == 0 || i + len > scanRecord.length - 1) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            // The first structure of either type wins, so a short name placed before the complete
            // one is what comes back; for example 05 09 4C 61 6D 70 gives "Lamp".
            if (type == 0x09 || type == 0x08) {
                return new String(scanRecord, i + 2, len - 1, java.nio.charset.StandardCharsets.UTF_8);
            }
            // Steps over the length byte and the len bytes it counts, landing on the next
            // structure's length byte.
            i += len + 1;
        }
        return "";
    }
}
