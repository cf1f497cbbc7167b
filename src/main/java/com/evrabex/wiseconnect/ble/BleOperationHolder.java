/*
 * One global volatile slot; other threads see each write at once.
 */
package com.evrabex.wiseconnect.ble;

/**
 * Holds the connected (GATT) operation that is under way, shared by the operation handlers; null
 * when none is.
 */
public final class BleOperationHolder {

    public static volatile Object current;

    private BleOperationHolder() {
    }
}
