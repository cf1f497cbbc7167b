/*
 * Checks MaskUtil's QR penalty scores and mask formulas against fixed expected numbers, on small
 * matrices built from strings of '0' and '1', one string per row.
 */
package com.google.qrcode.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MaskUtilTest {

    /**
     * Width comes from the first string and height from the number of strings, so every row must
     * be as long as the first. A '1' becomes a dark cell and any other character a light one, and
     * passing no rows fails at rows[0].
     */
    private static ByteMatrix matrix(String... rows) {
        ByteMatrix m = new ByteMatrix(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                m.set(x, y, rows[y].charAt(x) == '1');
            }
        }
        return m;
    }

    @Test
    public void scoresAMatrixByTheQrPenaltyRules() {
        // a row of 7 dark cells (3 + 2) and six columns of one value are runs too short to count
        ByteMatrix m = matrix("1111111", "0101010", "1010101");
        assertEquals(5, MaskUtil.getConsecutivePenalty(m));
        // rows 1 and 2 alternate: no 2x2 square of one value
        assertEquals(0, MaskUtil.getBlockPenalty(m));
        ByteMatrix solid = matrix("000", "000", "000");
        // A 3x3 matrix holds four overlapping 2x2 squares, each expected to score 3, so 4 × 3 =
        // 12.
        assertEquals(4 * 3, MaskUtil.getBlockPenalty(solid));
        assertEquals(100, MaskUtil.getBalancePenalty(solid));
        // the finder-like 1011101 with clear cells off the matrix
        assertEquals(40, MaskUtil.getFinderPenalty(matrix("1011101")));
        assertEquals(" 1 0\n", matrix("10").toString());
    }

    @Test
    public void maskPatternsFollowTheirFormulas() {
        assertTrue(MaskUtil.isMasked(0, 1, 1));
        assertFalse(MaskUtil.isMasked(1, 0, 1));
        assertTrue(MaskUtil.isMasked(2, 3, 7));
        // The first argument is the pattern number, and QR defines patterns 0 to 7 only, so 8 must
        // throw.
        try {
            MaskUtil.isMasked(8, 0, 0);
            throw new AssertionError("pattern 8 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
