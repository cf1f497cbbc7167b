/*
 * Orders schedules, groups, devices and organizations by name, and devices by serial number, in
 * case-insensitive natural order, so embedded numbers compare by value and "item2" sorts before
 * "item10". compare picks the strings, then walks both in step, skipping spaces and zeros. When
 * both sides reach digits, it hands the remaining text to compareDigitRuns, which decides by run
 * length first and by the first differing digit second. Objects of other or mixed types fall back
 * to their lowercased toString.
 */
package com.samsung.lighting.util;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeSchedule;

import java.util.Comparator;

/**
 * Comparator class to sort various environment like scenes, groups, devices.
 *
 */
public class NaturalOrderComparator implements Comparator {

    /**
     * Returns '\0' past the end, which is neither a digit nor a space character, so the scan loops
     * stop at the end of a string without a separate bounds check.
     */
    private static char charAtOrNull(String str, int index) {
        if (index >= str.length()) {
            return '\0';
        }
        return str.charAt(index);
    }

    /**
     * A longer digit run always wins, and bias, set by the first differing digit, decides only
     * between runs of equal length; example: "2" vs "10" sets bias to 1 at index 0, then at index
     * 1 the left side has no digit, so -1 is returned.
     */
    private int compareDigitRuns(String left, String right) {
        int index = 0, bias = 0;

        while (true) {
            char firstChar = charAtOrNull(left, index);
            char secondChar = charAtOrNull(right, index);

            if (!Character.isDigit(firstChar) && !Character.isDigit(secondChar)) {
                return bias;
            }
            if (!Character.isDigit(firstChar)) {
                return -1;
            }
            if (!Character.isDigit(secondChar)) {
                return 1;
            }
            if (firstChar == '\0' && secondChar == '\0') {
                return bias;
            }
            if (bias == 0) {
                if (firstChar < secondChar) {
                    bias = -1;
                } else if (firstChar > secondChar ) {
                    bias = 1 ;
                }
            }
            index++;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        String leftStr = o1.toString().toLowerCase();
        String rightStr = o2.toString().toLowerCase();

        if (o1 instanceof WiSeSchedule && o2 instanceof WiSeSchedule) {
            leftStr = ((WiSeSchedule) o1).getScheduleName().toLowerCase();
            rightStr = ((WiSeSchedule) o2).getScheduleName().toLowerCase();
        } else if (o1 instanceof WiSeGroup && o2 instanceof WiSeGroup) {
            leftStr = ((WiSeGroup) o1).getGroupName().toLowerCase();
            rightStr = ((WiSeGroup) o2).getGroupName().toLowerCase();
        } else if (o1 instanceof WiSeDevice && o2 instanceof WiSeDevice) {
            leftStr = ((WiSeDevice) o1).getSerialNumber().toLowerCase();
            rightStr = ((WiSeDevice) o2).getSerialNumber().toLowerCase();
        } else if (o1 instanceof WiSeOrganization && o2 instanceof WiSeOrganization) {
            leftStr = ((WiSeOrganization) o1).getOrgName().toLowerCase();
            rightStr = ((WiSeOrganization) o2).getOrgName().toLowerCase();
        }
        int thisMarker = 0;
        int thatMarker = 0;
        char thisChar;
        char thatChar;

        while (true) {
            int nThisZero = 0;
            int nThatZero = 0;
            thisChar = charAtOrNull(leftStr, thisMarker);
            thatChar = charAtOrNull(rightStr, thatMarker);

            // Leading spaces and zeros are skipped, so "007" and "7" reach the same digit; the
            // zero count affects the result only when the skip reaches the end of both strings, as
            // with "a0" vs "a", which returns 1.
            while (Character.isSpaceChar(thisChar) || thisChar == '0') {
                if (thisChar == '0') {
                    nThisZero++;
                } else {
                    nThisZero = 0;
                }
                thisChar = charAtOrNull(leftStr, ++thisMarker);
            }

            while (Character.isSpaceChar(thatChar) || thatChar == '0') {
                if (thatChar == '0') {
                    nThatZero++;
                } else {
                    nThatZero = 0;
                }
                thatChar = charAtOrNull(rightStr, ++thatMarker);
            }
            if (Character.isDigit(thisChar) && Character.isDigit(thatChar)) {
                int result = compareDigitRuns(leftStr.substring(thisMarker), rightStr.substring(thatMarker));
                // A zero result means the runs are equal, and the loop then continues character by
                // character through them.
                if (result != 0) {
                    return result;
                }
            }
            if (thisChar == '\0' && thatChar == '\0') {
                return nThisZero - nThatZero;
            }
            // Non-digit characters, and a digit against a non-digit, are ordered by plain char
            // code.
            if (thisChar < thatChar) {
                return -1;
            } else if (thisChar > thatChar) {
                return 1;
            }
            thisMarker++;
            thatMarker++;
        }
    }

}
