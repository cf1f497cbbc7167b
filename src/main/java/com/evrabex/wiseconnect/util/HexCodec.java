/*
 * Logs packet bytes as upper-case hex through HexUtils and Logger.debug; the four dump methods
 * differ only in the label put before the hex.
 */
package com.evrabex.wiseconnect.util;

/**
 * Hex text of packets for the logs.
 */
public final class HexCodec {

    private static final String TAG = "WiSe SDK : HexCodec";

    private HexCodec() {
    }

    public static String toHex(byte[] bytes) {
        return HexUtils.toHexString(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return HexUtils.toHexString(bytes);
    }

    public static void dumpHex(byte[] bytes) {
        // A null array gives an empty hex string, so the logged line is just the label.
        Logger.debug(TAG, "DATA >> " + toHex(bytes));
    }

    public static void printHex(byte[] bytes) {
        Logger.debug(TAG, "PACKET >> " + toHex(bytes));
    }

    public static void dumpPlainPacket(byte[] bytes) {
        Logger.debug(TAG, "PLAIN PACKET >> " + toHex(bytes));
    }

    public static void dumpPacket(byte[] bytes) {
        // Logs the bytes exactly as given; nothing here encrypts them, and the label only names
        // what the caller passes in.
        Logger.debug(TAG, "ENCRYPTED PACKET >> " + toHex(bytes));
    }
}
