/*
 * Adds a long offset and an int version to StatusModel; both are 0 until set through their
 * setters.
 */
package com.jaldevex.cloud.model;

public class Stamp extends StatusModel {

    long offset;
    int version;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public int getVersion() {
        return version;
    }
}
