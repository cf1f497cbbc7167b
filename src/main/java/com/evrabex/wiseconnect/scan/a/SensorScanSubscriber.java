/*
 * Keeps the list of beacon scan subscriptions and starts or stops the scanner service as entries
 * come and go. One static instance, reached through getInstance, acts as the registry, while each
 * subscription is its own instance pairing a beacon with its callback and a creation time.
 * subscribe adds an entry only when no existing one has the same callback and beacon mesh type.
 * unsubscribe removes that entry, calls tryStopScan and reports completion to the callback.
 */
package com.evrabex.wiseconnect.scan.a;

import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.Logger;

public class SensorScanSubscriber extends ScanSubscriber {

    /**
     * Receives results for this entry; null on the registry instance, which is built by the
     * one-argument constructor.
     */
    public BeaconScanCallback callback = null;

    final String logTag = "WiSe SDK : SensorScanSubscriber";

    public SensorScanSubscriber(Context context) {
        super(context);
    }

    /**
     * subscribe passes System.currentTimeMillis() as dateString.
     */
    public SensorScanSubscriber(Context context, long dateString,
                                WiSeMeshBeacon device, BeaconScanCallback callback) {

        super(context, dateString, device);

        this.callback = callback;
    }

    static SensorScanSubscriber instance;

    /**
     * Each call replaces the shared static context with the one given; the service intent and the
     * registry are created only while still null and reused after.
     */
    public static SensorScanSubscriber getInstance(Context context) {

        SensorScanSubscriber.context = context;

        if (scanIntent == null) {
            scanIntent = new Intent(SensorScanSubscriber.context,
                    WiSeBleScannerService.class);
        }

        if (instance == null) {
            instance = new SensorScanSubscriber(context);
        }
        return instance;
    }

    /**
     * Returns the removed entry, or null after logging when no entry matches; tryStopScan runs
     * only after the removal, on the shortened list.
     */
    public SensorScanSubscriber unsubscribe(WiSeMeshBeacon device, BeaconScanCallback callBack) {

        SensorScanSubscriber subscriber = findSubscriber(device, callBack);

        if (subscriber != null) {

            subscribers.remove(subscriber);

            Logger.error(logTag, "Remove sensor scan subscriber ...."
                    + "Remove sensor scan subscriber .."
                    + "Remove sensor  subscriber ..." + device.getMeshType());

            tryStopScan();

            if (callBack != null)
                callBack.onScanComplete();

            return subscriber;
        }

        Logger.error(
                logTag,
                "You are not started any  scan for sensor with the call back you are provided. Please provided same call back you are used to start scan.");
        return null;
    }

    /**
     * Matches on mesh type and callback only, taking the first hit in list order; Objects.equals
     * lets two null callbacks match, and entries without a beacon are skipped.
     */
    private SensorScanSubscriber findSubscriber(WiSeMeshBeacon device,
                                                BeaconScanCallback callBack) {

        for (int i = 0; i < subscribers.size(); i++) {

            ScanSubscriber sensorCheck = subscribers.get(i);

            if (sensorCheck instanceof SensorScanSubscriber) {

                SensorScanSubscriber subscriber = (SensorScanSubscriber) sensorCheck;

                if (sensorCheck.beacon instanceof WiSeMeshBeacon) {

                    WiSeMeshBeacon bacon = sensorCheck.beacon;

                    if (java.util.Objects.equals(subscriber.callback, callBack)
                            && bacon.getMeshType() == device.getMeshType()) {
                        return subscriber;
                    }
                }
            }
        }

        return null;
    }

    /**
     * A new entry is added before the service is started, and a start failure is only printed, so
     * 0 is still returned; a duplicate returns 1111 and adds nothing.
     */
    public int subscribe(WiSeMeshBeacon device, BeaconScanCallback callback) {

        SensorScanSubscriber subscriber = findSubscriber(device, callback);
        int code = 1111;
        if (subscriber == null) {
            SensorScanSubscriber scanner = new SensorScanSubscriber(context,
                    System.currentTimeMillis(), device, callback);

            subscribers.add(scanner);
            try {
                startScanService();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            Logger.info(
                    logTag,
                    "Add sensor scan subscriber ...."
                            + "Add sensor scan subscriber ..."
                            + "Add sensor scan subscriber ..."
            );

            code = 0;
        } else {
            Logger.error(
                    logTag,
                    "Sensor scan already subscribed...."
                            + "Sensor scan already subscribed...."
                            + "Sensor scan already subscribed...."
            );

        }
        return code;
    }
}
