/*
 * Static helpers that convert between units and formats. They turn dp and sp into pixels, and an
 * ARGB colour into an "r,g,b" string. They also format a millisecond timestamp, hash a string to
 * uppercase hex with SHA-512, map a 0–100 percentage onto a colour temperature in kelvin, and
 * zero-pad an int as hex. HEX_DIGITS is shared by bytesToHex and, through it, by sha512Hex.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class ConvertUtils {

    public static final String TAG = "l";
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Adds 0.5 to the scaled value but does not truncate it, so 10 dp at density 2.0 returns 20.5.
     */
    public static float dpToPx(Resources resources, float dp) {
        float densty = resources.getDisplayMetrics().density;
        float pixels = (dp * densty) + 0.5f;
        return pixels;
    }

    /**
     * For example, -7 and 3 give a remainder of -1, which becomes 2. A y of 0 throws
     * ArithmeticException.
     */
    public static int floorMod(int x, int y) {
        int r = x % y;
        // a negative remainder is shifted into range by adding the divisor
        return r < 0 ? r + y : r;
    }

    /**
     * A null context or a dp of zero or less gives 0. Otherwise 3 dp at density 1.5 gives 4.5,
     * which rounds to 5.
     */
    public static int dpToPxRounded(int dp, Context context) {
        if (context == null || dp <= 0)
            return 0;
        else
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Alpha is dropped, so 0xFFFF8000 becomes "255,128,0".
     */
    public static String colorToRgbString(int color) {
        String colorHex = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
        AppLogger.logVerbose(TAG, "Color code in string format, comma separated : " + colorHex);
        return colorHex;
    }

    public static String formatDate(long l) {
        Date date = new Date(l);
        // Uses a 12-hour clock with an AM/PM marker, in the default locale and time zone, with a
        // new formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a");
        return sdf.format(date);
    }

    /**
     * Returns 128 hex characters, or null when the algorithm or the UTF-8 encoding is unavailable.
     * A null data argument throws before the try can help.
     */
    public static String sha512Hex(final String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("sha512");
            byte[] bytes = data.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            return bytesToHex(bytes);
        } catch (final NoSuchAlgorithmException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (final UnsupportedEncodingException e2) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e2);
        }
        return null;
    }

    public static String bytesToHex(final byte[] bytes) {
        // A null or empty array gives "".
        if (bytes == null || bytes.length <= 0)
            return "";
        final char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a negative byte such as -1 into 255, so it prints "FF" rather than
            // indexing out of range.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static float spToPx(Resources resources, float sp) {
        // scaledDensity includes the user's font-size setting, and the result is not rounded.
        float densty = resources.getDisplayMetrics().scaledDensity;
        float pixels = sp * densty;
        return pixels;
    }

    public static String percentToKelvin(int value) {
        // Maps 0..100 linearly onto 2700..6500, so 50 gives 1900 + 2700 = "4600". The product is
        // truncated before 2700 is added, and inputs outside 0..100 are not clamped.
        return String.valueOf((int) ((value / 100.0) * 3800) + 2700);
    }

    public static String toPaddedHex(int value) {
        // Pads to at least four uppercase digits, so 255 gives "00FF", and 70000 gives "11170",
        // which is longer than four.
        return String.format("%04X", value);
    }
}
