/*
 * Treats the 64 bits of a long as an unsigned value by adding 2^64 to negatives as a BigInteger,
 * so -1 becomes 18446744073709551615. Parsing reverses this, and longValue keeps only the low 64
 * bits, so parseUnsignedLong of that string returns -1 and toUnsignedLong returns its argument
 * unchanged.
 */
package com.samsung.lighting.util;

import java.math.BigInteger;

/**
 * Class used to convert the unsigned number comes from webservice without loss of information.
 *
 */
public class UnsignedLongUtil {

    private static final BigInteger TWO_POW_64 = BigInteger.ONE.shiftLeft(Long.SIZE);

    public static long toUnsignedLong(final long x) {
        return UnsignedLongUtil.toUnsignedBigInteger(x).longValue();
    }

    public static long parseUnsignedLong(final String s) {
        return UnsignedLongUtil.parseUnsignedBigInteger(s).longValue();
    }

    public static BigInteger toUnsignedBigInteger(final long x) {
        final BigInteger result = BigInteger.valueOf(x);
        return x >= 0L ? result : result.add(TWO_POW_64);
    }

    public static BigInteger parseUnsignedBigInteger(final String s) {
        final BigInteger result = new BigInteger(s);
        // A negative input such as "-1" is wrapped to 2^64 - 1, and malformed text throws
        // NumberFormatException from the BigInteger constructor.
        return result.signum() < 0 ? result.add(TWO_POW_64) : result;
    }

    public static String toUnsignedString(final long x) {
        return x >= 0L ? String.valueOf(x) : UnsignedLongUtil.toUnsignedBigInteger(x).toString();
    }
}
