/*
 * Orders devices by serial number and groups by group name in natural order, where runs of digits
 * compare as numbers. compare picks the two strings by type and passes them to compareNatural.
 * compareNatural walks both strings in step, using readChunk to cut out alternating digit and
 * non-digit runs.
 */
package com.samsung.lighting.util;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;

import java.util.Comparator;

public class DeviceNameComparator implements Comparator {

    /**
     * Returns a negative, zero or positive value like compareTo. Example: "Lamp2" against "Lamp10"
     * first compares chunks "Lamp" and "Lamp", which are equal. It then compares "2" and "10",
     * whose length difference 1 - 2 = -1 puts Lamp2 first.
     */
    public int compareNatural(String first, String second) {

        // A null on either side makes the pair compare as equal.
        if (first == null || second == null) {

            return 0;
        }

        int thisMarker = 0;
        int thatMarker = 0;
        final int thisLen = first.length();
        final int thatLen = second.length();

        while (thisMarker < thisLen && thatMarker < thatLen) {
            final String thisChunk;
            final String thatChunk;
            thisChunk = readChunk(first, thisLen, thisMarker);
            thisMarker += thisChunk.length();
            thatChunk = readChunk(second, thatLen, thatMarker);
            thatMarker += thatChunk.length();
            // If both chunks contain numeric characters, sort them numerically
            int result = 0;
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                // Simple chunk comparison by length.
                final int thisChunkLength = thisChunk.length();
                // A longer digit run counts as the larger number, and leading zeros add to the
                // length, so "007" sorts after "10".
                result = thisChunkLength - thatChunk.length();
                // If equal, the first different number counts
                if (result == 0) {
                    for (int i = 0; i < thisChunkLength; i++) {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }

            } else {
                // A text chunk, or a digit run against text, falls back to String.compareTo, which
                // is case-sensitive.
                result = thisChunk.compareTo(thatChunk);
            }

            if (result != 0) {
                return result;
            }
        }

        // Reached when one string runs out with every chunk so far equal, so the shorter whole
        // string sorts first. For example, "A1" comes before "A1B" (2 - 3 = -1).
        return thisLen - thatLen;
    }

    /**
     * Two devices use their serial numbers and two groups use their names. Any other pairing,
     * including a device against a group, returns 0.
     */
    @Override
    public int compare(Object lhs, Object rhs) {

        String lhsStr = "";
        String rhsStr = "";

        if (lhs instanceof WiSeDevice && rhs instanceof WiSeDevice) {
            WiSeDevice device1 = (WiSeDevice) lhs;
            WiSeDevice device2 = (WiSeDevice) rhs;

            lhsStr = device1.getSerialNumber();
            rhsStr = device2.getSerialNumber();
        } else if (lhs instanceof WiSeGroup && rhs instanceof WiSeGroup) {

            WiSeGroup group1 = (WiSeGroup) lhs;
            WiSeGroup group2 = (WiSeGroup) rhs;

            lhsStr = group1.getGroupName();
            rhsStr = group2.getGroupName();

        } else {

            return 0;
        }


        return compareNatural(lhsStr, rhsStr);
    }

    /**
     * Reads the longest run from position whose characters are all digits or all non-digits, like
     * the first one. position must be below strLength, so the chunk always has at least one
     * character and the caller's markers always advance.
     */
    private final String readChunk(String str, int strLength, int position) {
        final StringBuilder chunk = new StringBuilder();
        char c = str.charAt(position);
        chunk.append(c);
        position++;
        if (isDigit(c)) {
            while (position < strLength) {
                c = str.charAt(position);
                if (!isDigit(c)) {
                    break;
                }
                chunk.append(c);
                position++;
            }
        } else {
            while (position < strLength) {
                c = str.charAt(position);
                if (isDigit(c)) {
                    break;
                }
                chunk.append(c);
                position++;
            }
        }
        return chunk.toString();
    }

    private final boolean isDigit(char ch) {
        // ASCII codes 48 to 57 are '0' to '9', so other Unicode digits count as text.
        return ch >= 48 && ch <= 57;
    }
}
