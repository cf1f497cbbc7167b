/*
 * Declares a readiness check and setters for a revision, a status and a timestamp, with two int
 * type constants in Flags.
 */
package com.samsung.lighting.storage.device2;

public interface SyncStateStore {
    boolean isReady();

    void setRevision(long revision);

    void setStatus(int status);

    void setTimestamp(long timestamp);

    public static class Flags {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
    }
}
