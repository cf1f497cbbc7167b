/*
 * Adds no behaviour of its own; it only passes the context up to BleScanner.
 */
package com.evrabex.wiseconnect.scan;

import android.content.Context;

/**
 * The scanner that the commissioning, beacon and advertising managers hold: a {@link BleScanner}
 * that they mostly ask whether Bluetooth is on, and stop as a whole.
 */
public class BleScanManager extends BleScanner {

    public BleScanManager(Context context) {
        super(context);
    }
}
