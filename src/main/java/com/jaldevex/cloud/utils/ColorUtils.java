/*
 * Converts between Android int colours and the cloud's text forms, turns a colour into hue,
 * saturation and value, and checks text for non-alphanumeric or whitespace characters. formatRgb
 * and parseColor only forward to toRgbString and parseRgb, so a change to either of those reaches
 * both names.
 */
package com.jaldevex.cloud.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour and name helpers of the cloud requests. The cloud's "rgb" values are strings of three
 * decimal components, "r,g,b" (e.g. "255,128,0"); "#RRGGBB" is read too. An unset colour (0) is
 * written as an empty string.
 */
public class ColorUtils {

    /** The colour as "r,g,b", or "" for 0 (no colour set). */
    public static String toRgbString(int color) {
        // Only the int 0, fully transparent black, counts as unset; opaque black is 0xFF000000 and
        // still gives "0,0,0".
        if (color == 0) {
            return "";
        }
        // Alpha is dropped, so 0x80FF8000 gives "255,128,0".
        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
    }

    /** Same as {@link #toRgbString(int)}. */
    public static String formatRgb(int color) {
        return toRgbString(color);
    }

    /** Reads "r,g,b" or "#RRGGBB" into an opaque colour; empty or unreadable text gives 0. */
    public static int parseRgb(String rgb) {
        if (TextUtils.isEmpty(rgb)) {
            return 0;
        }
        String s = rgb.trim();
        try {
            if (s.startsWith("#")) {
                // A malformed hex string makes parseColor throw IllegalArgumentException, and the
                // catch below turns that into 0.
                return Color.parseColor(s);
            }
            String[] parts = s.split(",");
            if (parts.length == 3) {
                // Integer.parseInt throws NumberFormatException, a subclass of
                // IllegalArgumentException, so "a,b,c" also ends at 0; text with two or four parts
                // skips this branch and gives 0.
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
        } catch (IllegalArgumentException e) {
            // unreadable: no colour
        }
        return 0;
    }

    /** Same as {@link #parseRgb(String)}. */
    public static int parseColor(String rgb) {
        return parseRgb(rgb);
    }

    /** Hue, saturation and value of the colour, each from 0 to 1. */
    public static float[] toHsv(int color) {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        // RGBToHSV gives hue in degrees, 0 to 360, and this scales it to 0..1, so pure green at
        // hue 120 gives about 0.333.
        hsv[0] = hsv[0] / 360f;
        return hsv;
    }

    /** True when the text holds anything other than letters and digits. */
    public static boolean hasSpecialCharacters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // isLetterOrDigit is Unicode-aware, so "é" counts as a letter while "_" or "-" makes
            // this return true; null and "" both return false.
            if (!Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** True when the text holds a whitespace character. */
    public static boolean hasSpaces(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
