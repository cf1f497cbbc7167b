/*
 * Holds a rectangular grid of bytes stored row by row and addressed as (x, y), where y picks the
 * row, so every read and write goes through bytes[y][x]. Cells can be written as bytes, as ints
 * cut down to a byte, or as booleans stored as 1 and 0, and clear fills every cell with one value.
 * getArray returns the backing rows themselves, which MaskUtil reads directly.
 */
package com.google.qrcode.encoder;

import java.lang.reflect.Array;

public final class ByteMatrix {

    private final byte[][] bytes;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // Passing {height, width} to Array.newInstance builds height rows of width bytes each, all
        // starting at zero.
        int[] dimensions = new int[]{height, width};
        this.bytes = (byte[][]) Array.newInstance(Byte.TYPE, dimensions);
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return this.bytes[y][x];
    }

    public int getHeight() {
        return this.height;
    }

    public void clear(byte value) {
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                this.bytes[y][x] = value;
            }
        }
    }

    public void set(int x, int y, byte value) {
        this.bytes[y][x] = value;
    }

    public void set(int x, int y, int value) {
        // The cast keeps only the low eight bits, so 256 is stored as 0 and 255 as -1.
        this.bytes[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        this.bytes[y][x] = value ? (byte) 1 : (byte) 0;
    }

    public int getWidth() {
        return this.width;
    }

    public byte[][] getArray() {
        return this.bytes;
    }

    @Override
    public String toString() {
        // The capacity allows two characters per cell plus two, but not the newline after each
        // row, so the builder may still grow.
        StringBuilder result = new StringBuilder((this.width * 2 * this.height) + 2);
        String str;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                byte value = this.bytes[y][x];
                // 0 prints as " 0", 1 as " 1", and any other value as two spaces, so every cell
                // takes two characters.
                switch (value) {
                    case (byte) 0:
                        str = " 0";
                        break;
                    case (byte) 1:
                        str = " 1";
                        break;
                    default:
                        str = "  ";
                        break;
                }
                result.append(str);
            }
            result.append('\n');
        }
        return result.toString();
    }
}
