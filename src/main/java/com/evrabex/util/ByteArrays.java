package com.evrabex.util;

import java.util.Arrays;

/**<h1>wInternal</h1>
 * <p>Executes certain predefined operations related to arrays of byte.</p>
 */
public class ByteArrays {

    /**
     * Validates and returns a copy of a range of elements in an array.
     *
     * @param original Source array, to perform the range copy upon.
     * @param from     Index of the first element to include.
     * @param to       Index of the first element not to include.
     */
    public static byte[] copyRange(byte[] original, int from, int to) {

        if (original == null) {
            throw new IllegalArgumentException("original can't be null. Can't copy byte from null source.");
        }

        if (from < 0) {
            throw new IllegalArgumentException("Invalid from index." + from);
        }

        if (to < 0) {
            throw new IllegalArgumentException("Invalid to index." + to);
        }

        return Arrays.copyOfRange(original, from, to);
    }

}
