/*
 * Scores a module grid held in a ByteMatrix, where 1 counts as dark, with four penalties. The
 * first counts runs of five or more equal cells in rows and columns, and the second counts 2x2
 * squares of one value. The third finds a 1:1:3:1:1 dark-light pattern with four non-dark cells on
 * one side, and the fourth measures how far the dark share is from half. The methods share no
 * state: each reads the rows through getArray and returns its own total.
 */
package com.google.qrcode.encoder;

final class MaskUtil {

    private static final int PENALTY_CONSECUTIVE = 3;

    private static final int PENALTY_BLOCK = 3;

    private static final int PENALTY_FINDER = 40;

    private static final int PENALTY_BALANCE = 10;

    private MaskUtil() {
    }

    static int getConsecutivePenalty(ByteMatrix matrix) {
        // Rows are scanned first, then columns; a cell can count toward both a row run and a
        // column run.
        return getRunPenalty(matrix, true) + getRunPenalty(matrix, false);
    }

    /**
     * A run of n equal cells with n >= 5 adds n - 2, so a run of 7 adds (7 - 5) + 3 = 5 and a run
     * of 4 adds nothing.
     */
    private static int getRunPenalty(ByteMatrix matrix, boolean horizontal) {
        int maxI;
        int maxJ;
        byte bit;
        if (horizontal) {
            maxI = matrix.getHeight();
        } else {
            maxI = matrix.getWidth();
        }
        if (horizontal) {
            maxJ = matrix.getWidth();
        } else {
            maxJ = matrix.getHeight();
        }
        byte[][] array = matrix.getArray();
        int penalty = 0;
        for (int i = 0; i < maxI; i++) {
            int numSameBitCells = 0;
            // Starting from -1, a first cell holding 0 or 1 opens a new run of length 1.
            byte prevBit = -1;
            for (int j = 0; j < maxJ; j++) {
                if (horizontal) {
                    bit = array[i][j];
                } else {
                    bit = array[j][i];
                }
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        penalty += (numSameBitCells - 5) + 3;
                    }
                    numSameBitCells = 1;
                    prevBit = bit;
                }
            }
            // A run that reaches the end of the line is followed by no change of value, so it is
            // scored here.
            if (numSameBitCells >= 5) {
                penalty += (numSameBitCells - 5) + 3;
            }
        }
        return penalty;
    }

    // True where the given mask pattern applies to the module at (x, y)
    static boolean isMasked(int maskPattern, int x, int y) {
        // x indexes columns and y rows. In pattern 4, integer division groups cells into tiles 3
        // wide and 2 tall: for x=4, y=3 the sum is 1 + 1 = 2, which is even, so the module is
        // masked.
        switch (maskPattern) {
            case 0:
                return ((y + x) & 1) == 0;
            case 1:
                return (y & 1) == 0;
            case 2:
                return x % 3 == 0;
            case 3:
                return (y + x) % 3 == 0;
            case 4:
                return (((y / 2) + (x / 3)) & 1) == 0;
            case 5:
                return (((y * x) & 1) + ((y * x) % 3)) == 0;
            case 6:
                return ((((y * x) & 1) + ((y * x) % 3)) & 1) == 0;
            case 7:
                return ((((y + x) & 1) + ((y * x) % 3)) & 1) == 0;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
    }

    /**
     * Indices outside the row are skipped, so a range that runs off the edge counts as clear
     * there; only a cell equal to 1 makes the range not clear.
     */
    private static boolean isRangeClear(byte[] bytes, int from, int to) {
        for (int i = from; i < to; i++) {
            if (i >= 0 && i < bytes.length && bytes[i] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * This is the column form of isRangeClear: rows outside the array are skipped, and only a 1 in
     * the given column fails the check.
     */
    private static boolean isColumnRangeClear(byte[][] array, int column, int from, int to) {
        for (int i = from; i < to; i++) {
            if (i >= 0 && i < array.length && array[i][column] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    static int getBlockPenalty(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Each 2x2 square is tested from its top-left corner, and overlapping squares each count.
        // A 3x3 area of one value therefore holds 4 squares and adds 12.
        for (int y = 0; y < height - 1; y++) {
            int x = 0;
            while (x < width - 1) {
                byte value = array[y][x];
                if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    penalty++;
                }
                x++;
            }
        }
        return penalty * 3;
    }

    static int getFinderPenalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] rowArray = array[y];
                // x + 6 < width is tested first, so all seven reads stay inside the row.
                if (x + 6 < width && rowArray[x] == (byte) 1 && rowArray[x + 1] == (byte) 0 && rowArray[x + 2] == (byte) 1 && rowArray[x + 3] == (byte) 1 && rowArray[x + 4] == (byte) 1 && rowArray[x + 5] == (byte) 0 && rowArray[x + 6] == (byte) 1) {
                    // The pattern counts once if either the four cells before it or the four after
                    // it hold no 1; when both sides are clear it still adds only one.
                    if (isRangeClear(rowArray, x - 4, x) || isRangeClear(rowArray, x + 7, x + 11)) {
                        penalty++;
                    }
                }
                // This is the vertical form of the same test, starting at (x, y) and reading
                // downward through seven rows.
                if (y + 6 < height && array[y][x] == (byte) 1 && array[y + 1][x] == (byte) 0 && array[y + 2][x] == (byte) 1 && array[y + 3][x] == (byte) 1 && array[y + 4][x] == (byte) 1 && array[y + 5][x] == (byte) 0 && array[y + 6][x] == (byte) 1) {
                    if (isColumnRangeClear(array, x, y - 4, y) || isColumnRangeClear(array, x, y + 7, y + 11)) {
                        penalty++;
                    }
                }
            }
        }
        return penalty * 40;
    }

    static int getBalancePenalty(ByteMatrix matrix) {
        byte[][] bytes = matrix.getArray();
        int numDarkCells = 0;
        int width = matrix.getWidth();
        for (int y = 0; y < matrix.getHeight(); y++) {
            byte[] rowArray = bytes[y];
            for (int x = 0; x < width; x++) {
                if (rowArray[x] == (byte) 1) {
                    numDarkCells++;
                }
            }
        }
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        // Integer division adds 10 for each full 5% that the dark share is away from half. For 60
        // dark cells of 100: |120 - 100| * 10 / 100 = 2, times 10 gives 20. A matrix with no cells
        // divides by zero here.
        return Math.abs(numDarkCells * 2 - numTotalCells) * 10 / numTotalCells * 10;
    }
}
