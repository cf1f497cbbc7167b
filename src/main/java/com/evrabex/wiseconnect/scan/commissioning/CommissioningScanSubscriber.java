/*
 * Keeps one shared CommissioningScanSubscriber. Each lookup updates the static context in
 * ScanSubscriber and creates the WiSeBleScannerService intent if none exists.
 */
package com.evrabex.wiseconnect.scan.commissioning;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;

public class CommissioningScanSubscriber extends ScanSubscriber {

    final String tag = "WiSe SDK : CommissioningScanSubscriber";
    static CommissioningScanSubscriber instance = null;

    private CommissioningScanSubscriber(Context context){
        super(context);
    }

    public static CommissioningScanSubscriber getInstance(Context applicationContext) {

        // context is static in ScanSubscriber, so this assignment changes it for every subclass.
        CommissioningScanSubscriber.context = applicationContext;
        //Get the instance of scan intent
        if (scanIntent == null) {
            scanIntent = new Intent(context, WiSeBleScannerService.class);
        }

        if (instance == null) {
            instance = new CommissioningScanSubscriber(applicationContext);
        }

        return instance;
    }


}
