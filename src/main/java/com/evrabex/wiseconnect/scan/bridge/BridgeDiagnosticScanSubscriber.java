/*
 * Keeps one shared BridgeDiagnosticScanSubscriber, created on first lookup. Each lookup first
 * updates the shared static context in ScanSubscriber and, if it is still missing, creates the
 * intent for WiSeBleScannerService.
 */
package com.evrabex.wiseconnect.scan.bridge;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;

public class BridgeDiagnosticScanSubscriber extends ScanSubscriber {

    final String tag = "WiSe SDK : WiSeBridgeDiagnosticScanSubscriber";
    /**
     * Created once and then reused, so only the first caller's context reaches the constructor.
     */
    static BridgeDiagnosticScanSubscriber instance = null;

    private BridgeDiagnosticScanSubscriber(Context context){
        super(context);
    }


    /**
     * To get the instance of {@link BridgeDiagnosticScanSubscriber}
     *
     * @param applicationContext A valid context
     * @return {@link BridgeDiagnosticScanSubscriber}
     */
    public static BridgeDiagnosticScanSubscriber getInstance(Context applicationContext) {

        // context is a static field of ScanSubscriber, so this also changes it for every other
        // ScanSubscriber subclass.
        BridgeDiagnosticScanSubscriber.context = applicationContext;
        //Get the instance of scan intent
        if (scanIntent == null) {
            // scanIntent is static too. It is built once, from the context stored just above.
            scanIntent = new Intent(context, WiSeBleScannerService.class);
        }

        if (instance == null) {
            instance = new BridgeDiagnosticScanSubscriber(applicationContext);
        }

        return instance;
    }


}
