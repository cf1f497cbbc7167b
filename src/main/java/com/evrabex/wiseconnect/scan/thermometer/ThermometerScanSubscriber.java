/*
 * Single shared ScanSubscriber for thermometer scans, whose subscriber list SensorScanManager
 * fills and reads.
 */
package com.evrabex.wiseconnect.scan.thermometer;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;

public class ThermometerScanSubscriber<T> extends ScanSubscriber<T> {
    private ThermometerScanSubscriber(Context context) {
        super(context);
    }

    static ThermometerScanSubscriber instance;


    final String tag = "WiSe SDK : ThermometerScanSubscriber";
    public static ThermometerScanSubscriber getInstance(Context context_) {
        // Every call overwrites the inherited static context, and it creates the scanner service
        // intent only while none exists, before the single instance is made.
        context = context_;

        if (scanIntent == null) {
            scanIntent = new Intent(context, WiSeBleScannerService.class);
        }

        if (instance == null) {
            instance = new ThermometerScanSubscriber(context_);
        }

        return instance;
    }

}
