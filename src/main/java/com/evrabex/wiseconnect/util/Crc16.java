/*
 * Computes a 16-bit CRC bit by bit, most significant bit first, and returns it as an int or as two
 * bytes.
 */
package com.evrabex.wiseconnect.util;

/**
 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF, no reflection) over a byte array, the
 * 2-byte check that heads each 16-byte packet block. The result is two bytes, high byte first.
 */
public final class Crc16 {

    private Crc16() {
    }

    public static int value(byte[] data) {
        int crc = 0xFFFF;
        if (data != null) {
            for (byte b : data) {
                // Each byte enters the top of the 16-bit register before its eight shifts.
                crc ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                    // The int is wider than 16 bits, so the mask drops the bit shifted out of the
                    // top.
                    crc &= 0xFFFF;
                }
            }
        }
        // A null or empty array gives 0xFFFF; the nine ASCII bytes "123456789" give 0x29B1.
        return crc;
    }

    public static byte[] calculate(byte[] data) {
        int crc = value(data);
        // 0x29B1 becomes 29 B1.
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }

    public static byte[] compute(byte[] data) {
        return calculate(data);
    }
}
