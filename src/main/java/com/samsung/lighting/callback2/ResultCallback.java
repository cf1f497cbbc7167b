package com.samsung.lighting.callback2;

/**
 * Creates a contract with screens notifying result of a dialog action
 */
public interface ResultCallback {
    /**
     * Reports whether a dialog action created, updated or deleted an object.
     */
    void onCreated(Object object);
    void onUpdated(Object object);
    void onDeleted(Object object);
}
