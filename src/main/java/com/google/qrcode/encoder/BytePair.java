/*
 * Holds two byte arrays as given and returns them by reference from getFirst and getSecond.
 */
package com.google.qrcode.encoder;

final class BytePair {

    private final byte[] first;
    private final byte[] second;

    BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return this.first;
    }

    public byte[] getSecond() {
        return this.second;
    }
}
