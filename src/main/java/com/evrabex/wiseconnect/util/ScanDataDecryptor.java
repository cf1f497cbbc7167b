/*
 * Cuts the 16-byte block out of a scan record, or pads a bare block to 19 bytes; nothing here
 * decrypts. Every result is a new array, so the caller's array is never changed.
 */
package com.evrabex.wiseconnect.util;

import java.util.Arrays;

/**
 * Places the 16-byte encrypted block of a packet. A light's advertisement carries it at bytes
 * 13 to 28 of the scan record (see WiSeBulkPairService); {@link #decrypt(byte[])} takes it from
 * there. Going out, the block fills the 19 payload bytes after the 5-byte header of a 24-byte
 * advertisement ("Header[5]+Encrypted Payload[19]"): {@link #addPadding(byte[])}, and
 * {@link #decrypt(byte[])} given a bare 16-byte block, return it followed by three zero bytes
 * (whatever the mode set last).
 */
public final class ScanDataDecryptor {

    public static final int BLOCK_START = 13;
    public static final int BLOCK_LENGTH = 16;
    public static final int PAYLOAD_LENGTH = 19;

    /**
     * Static, so one value is shared by every caller in the process.
     */
    private static int mode;

    private ScanDataDecryptor() {
    }

    public static void setMode(int cipherMode) {
        mode = cipherMode;
    }

    public static int getMode() {
        return mode;
    }

    public static byte[] decrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        // The exact-length test comes first, so a 16-byte input is padded instead of being
        // rejected as a record that is too short.
        if (data.length == BLOCK_LENGTH) {
            return Arrays.copyOf(data, PAYLOAD_LENGTH);
        }
        // A 31-byte record gives its bytes 13-28, while lengths 0 to 15 and 17 to 28 give null.
        if (data.length >= BLOCK_START + BLOCK_LENGTH) {
            return Arrays.copyOfRange(data, BLOCK_START, BLOCK_START + BLOCK_LENGTH);
        }
        return null;
    }

    public static byte[] addPadding(byte[] data) {
        // Only an exact 16-byte block is padded; anything else, null included, gives null.
        if (data == null || data.length != BLOCK_LENGTH) {
            return null;
        }
        return Arrays.copyOf(data, PAYLOAD_LENGTH);
    }
}
