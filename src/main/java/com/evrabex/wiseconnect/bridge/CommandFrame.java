/*
 * Holds one command's payload, id and index, plus the CommandPackets it is split into.
 * setTotalLength derives the chunk count and last chunk size, which encodePacket uses to mark and
 * size the final chunk.
 */
package com.evrabex.wiseconnect.bridge;

import java.util.ArrayList;

public class CommandFrame {
    ArrayList<CommandPacket> packets;
    int version;
    int totalLength;
    int chunkCount;
    int lastChunkSize;
    int commandType;
    int index;
    byte[] payload = null;

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * A remainder of 0 means the last chunk is full. For example, 30 bytes give 3 chunks with 6 in
     * the last, 24 bytes give 2 chunks with last size 0, and 0 bytes give 0 chunks.
     */
    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
        int lastChunkSize = this.totalLength % 12;
        int chunkCount = this.totalLength / 12;
        if (lastChunkSize > 0) {
            chunkCount++;
        }
        setChunkCount(chunkCount);
        setLastChunkSize(lastChunkSize);
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setPackets(ArrayList<CommandPacket> packets) {
        this.packets = packets;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public ArrayList<CommandPacket> getPackets() {
        return packets;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getCommandType() {
        return this.commandType;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLastChunkSize() {
        return this.lastChunkSize;
    }

    public void setLastChunkSize(int lastChunkSize) {
        this.lastChunkSize = lastChunkSize;
    }
}
