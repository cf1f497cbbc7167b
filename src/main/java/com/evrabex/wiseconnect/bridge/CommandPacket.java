/*
 * Holds one 12-byte chunk of a command frame together with the numbers encodePacket reads.
 */
package com.evrabex.wiseconnect.bridge;

public class CommandPacket {
    /**
     * createFrame stores the command id here and the 1-based chunk number in chunkLength, and
     * encodePacket reads both back under those names.
     */
    int sequenceNumber;
    int chunkLength;
    int chunkIndex;
    byte[] data;

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getChunkLength() {
        return chunkLength;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }

    public void setChunkLength(int chunkLength) {
        this.chunkLength = chunkLength;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

}
