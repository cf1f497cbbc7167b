/*
 * Gives BleScanner a public constructor under this package and name; all scanning behaviour comes
 * from BleScanner unchanged.
 */
package com.evrabex.wiseconnect.scan.helper;

import android.content.Context;

import com.evrabex.wiseconnect.scan.BleScanner;

/**
 * The scanner a device operator keeps at hand for its status scans.
 */
public class ScanHelper extends BleScanner {

    public ScanHelper(Context context) {
        super(context);
    }
}
