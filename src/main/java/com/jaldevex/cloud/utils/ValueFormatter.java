/*
 * Formats one int as zero-padded hex; %04X sets only a minimum width, so 65536 gives "10000" with
 * five digits.
 */
package com.jaldevex.cloud.utils;

/**
 * Shows a beacon's major or minor id as the four upper-case hex digits the beacon screens use
 * (258 gives "0102"); a negative value means "not set" and gives null.
 */
public class ValueFormatter {

    public static String format(int value) {
        if (value < 0) {
            return null;
        }
        return String.format("%04X", value);
    }
}
