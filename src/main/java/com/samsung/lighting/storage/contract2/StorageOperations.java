/*
 * Declares start, stop, flush and reset calls plus a readiness query, with no behaviour of its
 * own.
 */
package com.samsung.lighting.storage.contract2;

public interface StorageOperations {
    void start();
    void stop();
    void flush();
    void reset();
    boolean isReady();

}
