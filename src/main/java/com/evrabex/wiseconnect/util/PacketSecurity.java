/*
 * Logs a packet's bytes as hex at verbose level around its encryption, without changing them.
 */
package com.evrabex.wiseconnect.util;

/**
 * Brackets the encryption of an operation packet: {@link #prepare(byte[])} before the plain
 * 16-byte message is encrypted, {@link #restore(byte[])} on the finished packet. The packets keep
 * their bytes; the two calls log them.
 */
public final class PacketSecurity {

    private static final String TAG = "WiSe SDK : PacketSecurity";

    private PacketSecurity() {
    }

    /**
     * The array is only read; a null array logs as an empty hex string.
     */
    public static void prepare(byte[] message) {
        Logger.verbose(TAG, "PLAIN >> " + HexUtils.toHexString(message));
    }

    /**
     * Logs the same way as prepare under a different label, so the plain and finished bytes can be
     * matched in the log.
     */
    public static void restore(byte[] packet) {
        Logger.verbose(TAG, "PACKET >> " + HexUtils.toHexString(packet));
    }
}
