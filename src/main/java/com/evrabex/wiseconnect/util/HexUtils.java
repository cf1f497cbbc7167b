/*
 * Converts bytes to hex text and back, keeping no state beyond a digit table; toHexString and
 * hexToBytes do the work and the other methods are aliases. Reading strips separators first, then
 * checks the length, then converts the text pair by pair.
 */
package com.evrabex.wiseconnect.util;

/**
 * Hexadecimal text for bytes: scan records travel in intents as such strings ("scanRecord"), and
 * keys and QR codes are stored as them. Upper case, two digits a byte, no separators; reading
 * accepts either case and skips spaces, colons and dashes. Null or odd-length text gives an empty
 * array.
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift keeps the byte's sign, so the mask is needed: (byte) 0xAB is -85, shifted
            // right by 4 it is -6, and masked it is 10, the digit A.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexString(bytes);
    }

    public static String encode(byte[] bytes) {
        return toHexString(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // "aa:0B-1c" becomes "aa0B1c" and then gives AA 0B 1C.
        String clean = hex.replaceAll("[\\s:\\-]", "");
        // The length is tested after stripping, so "A B C", which leaves three digits, is
        // rejected.
        if (clean.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[clean.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(clean.charAt(2 * i), 16);
            int lo = Character.digit(clean.charAt(2 * i + 1), 16);
            // Any non-hex character, such as "G", discards the whole result; bad text and empty
            // text both give an empty array, so a caller cannot tell them apart.
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] hexStringToBytes(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] fromHex(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] decode(String hex) {
        return hexToBytes(hex);
    }
}
