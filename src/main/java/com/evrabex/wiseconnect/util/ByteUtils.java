/*
 * Converts between byte arrays and numbers or hex text. The number conversions are done here,
 * while every hex method hands off to HexUtils, so its rules on case, separators and bad input
 * apply to them too. The several names for each conversion are aliases and give identical results.
 */
package com.evrabex.wiseconnect.util;

/**
 * Byte conversions of the SDK's packets. Numbers go to and from bytes big-endian (most significant
 * byte first): MeshValidator reads byte 0 of a two-byte id as its high byte. Byte arrays read as
 * numbers are unsigned. Strings of bytes are hexadecimal, two digits a byte.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** The low {@code length} bytes of {@code value}, most significant first. */
    public static byte[] toByteArray(long value, int length) {
        // Fills from the last index backward, taking the low byte and then shifting right; 0x1234
        // with length 3 gives 00 12 34. Bytes above length are dropped, so 0x1234 with length 1
        // gives 34, and the arithmetic shift fills a negative value with FF, so -1 with length 2
        // gives FF FF.
        byte[] out = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            out[i] = (byte) value;
            value >>= 8;
        }
        return out;
    }

    public static byte[] toBytes(long value, int length) {
        return toByteArray(value, length);
    }

    public static byte[] intToBytes(long value, int length) {
        return toByteArray(value, length);
    }

    /** A hexadecimal string as bytes. */
    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    /** The bytes read as one unsigned big-endian number. */
    public static long toLong(byte[] bytes) {
        // A null array gives 0; an array longer than 8 bytes keeps only its last 8, because the
        // earlier ones are shifted out.
        long value = 0;
        if (bytes != null) {
            for (byte b : bytes) {
                value = (value << 8) | (b & 0xFF);
            }
        }
        return value;
    }

    public static long bytesToLong(byte[] bytes) {
        return toLong(bytes);
    }

    public static long bytesToValue(byte[] bytes) {
        return toLong(bytes);
    }

    public static int toInt(byte[] bytes) {
        // Keeps the low 32 bits, so four FF bytes give -1.
        return (int) toLong(bytes);
    }

    /** The first {@code length} bytes read as one unsigned big-endian number. */
    public static int bytesToInt(byte[] bytes, int length) {
        return (int) toLongOfLength(bytes, length);
    }

    public static long toLongOfLength(byte[] bytes, int length) {
        long value = 0;
        // Reads at most length bytes and stops early at the end of the array; 01 02 03 with length
        // 2 gives 0x0102, which is 258. Unlike toLong, a null array here throws
        // NullPointerException.
        for (int i = 0; i < length && i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static byte[] hexToBytes(String hex) {
        return HexUtils.hexToBytes(hex);
    }

    public static byte[] hexStringToBytes(String hex) {
        return HexUtils.hexToBytes(hex);
    }

    public static byte[] stringToBytes(String hex) {
        return HexUtils.hexToBytes(hex);
    }

    public static byte[] decode(String hex) {
        return HexUtils.hexToBytes(hex);
    }

    public static String toHexString(byte[] bytes) {
        return HexUtils.toHexString(bytes);
    }
}
