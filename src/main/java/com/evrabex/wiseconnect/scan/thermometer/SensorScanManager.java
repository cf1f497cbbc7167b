/*
 * Turns scanner broadcasts into thermometer callbacks. startScan adds the listener to the shared
 * ThermometerScanSubscriber list and registers scanReceiver for the three scan actions, and the
 * receiver then passes results, failures and finish events to every listed
 * ThermometerScanListener. A result is forwarded only when the advertisement bytes carry the
 * expected marker, and a device id and a nonce are cut out of those bytes. stopScan counts
 * listeners down, unregisters the receiver when the count reaches zero, and removes the listener
 * from the shared list.
 */
package com.evrabex.wiseconnect.scan.thermometer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class SensorScanManager implements ThermometerScanner {

    final String tag = "WiSe SDK : WiSeSensorScanManager";
    private static SensorScanManager instance;
    Context context;




    /**
     * Id from the last matching advertisement; it stays -1 until one arrives and is kept across
     * later results.
     */
    long lastDeviceId = -1L;
    ThermometerScanSubscriber subscriber;
    /** Listeners started on this manager; its receiver is unregistered when the last one stops. */
    private int listeners;
    /**
     * getInstance returns one stored ThermometerScanSubscriber, so every manager built here reads
     * and edits the same subscriber list.
     */
    public SensorScanManager(Context context) {
        this.context = context;
        subscriber = ThermometerScanSubscriber.getInstance(context);
    }

    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           if(intent!= null){
                String action = intent.getAction();
                // Actions other than the three registered ones pass through without effect.
                switch (action) {
                    case "BleScanResult":
                        handleScanResult(intent);
                        break;
                    case "BleScanResultFailed":
                        notifyScanFailed(intent);
                        break;
                    case "BleScanFinished":
                        notifyScanFinished(intent);
                        break;
                }

            }
        }



    };

    /**
     * Each listener gets the time at which the broadcast was handled, not a time carried in the
     * intent.
     */
    private void notifyScanFinished(Intent intent) {
        ArrayList<ScanSubscriber> subscribers = subscriber.getSubscribers();
        for (int i = 0; i < subscribers.size(); i++) {
            ScanSubscriber scanSubscriber = subscribers.get(i);
            if (scanSubscriber.getCallbackTarget() != null && scanSubscriber.getCallbackTarget() instanceof ThermometerScanListener) {
                ((ThermometerScanListener) scanSubscriber.getCallbackTarget()).onFinished(System.currentTimeMillis());
            }

        }
    }

    private void notifyScanFailed(Intent intent) {
        // Falls back to 0 when the broadcast has no errorCode extra.
        int errorCode = intent.getIntExtra("errorCode", 0);
        ArrayList<ScanSubscriber> subscribers = subscriber.getSubscribers();
        for (int i = 0; i < subscribers.size(); i++) {
            ScanSubscriber scanSubscriber = subscribers.get(i);
            if (scanSubscriber.getCallbackTarget() != null && scanSubscriber.getCallbackTarget() instanceof ThermometerScanListener) {
                ((ThermometerScanListener) scanSubscriber.getCallbackTarget()).onError(errorCode);
            }

        }
    }

    private void handleScanResult(Intent intent) {
        int rssi = intent.getIntExtra("rssi", 0);
        // The scan record arrives as a hex string and is converted back into bytes with HexUtils.
        byte[] scanData = HexUtils.hexToBytes(intent.getStringExtra("scanRecord"));
        BluetoothDevice device = intent.getParcelableExtra("device");
        ArrayList<ScanSubscriber> subscribers = subscriber.getSubscribers();
        for (int i = 0; i < subscribers.size(); i++) {
            ScanSubscriber scanSubscriber = subscribers.get(i);
            // The shared list holds plain ScanSubscribers (addSubscriber makes no
            // ThermometerScanSubscriber), so the thermometer's subscribers are told by their listener.
            if (scanSubscriber.getCallbackTarget() instanceof ThermometerScanListener) {
                ScanSubscriber thermometerScanSubscriber = scanSubscriber;
                if (thermometerScanSubscriber.getCallbackTarget() != null && thermometerScanSubscriber.getCallbackTarget() instanceof ThermometerScanListener) {
                    // Only records of at least 31 bytes whose byte at index 7 equals 37 are
                    // forwarded; anything else is dropped for this listener without notice.
                    if (scanData.length >= 31 && scanData[7] == (byte) 37) {
                        // Bytes 8 and 9 form the device id, read by ByteUtils.toLong; byte 10 is
                        // skipped, and bytes 11 to 30, twenty in all, become the nonce, which the
                        // 31-byte minimum guarantees are present.
                        byte[] deviceIdByte = Arrays.copyOfRange(scanData, 8, 10);
                        lastDeviceId = ByteUtils.toLong(deviceIdByte);
                        // A new result object is built for each listener, so listeners never share
                        // one instance.
                        ThermometerScanResult sensorScanResult = new ThermometerScanResult(device, scanData, null, rssi, System.currentTimeMillis());
                        sensorScanResult.setNonce(Arrays.copyOfRange(scanData, 11, 31));
                        sensorScanResult.setDeviceId(lastDeviceId);
                        ((ThermometerScanListener) thermometerScanSubscriber.getCallbackTarget()).onResult(sensorScanResult);
                    }
                }

            }

        }
    }


    /**
     * <h1>start Scanning</h1>
     * Starts scan for a particular handler with the listener
     *
     * @param scanListener {@link ThermometerScanListener}
     * @return 0 on success, 106 if the context is null
     */
    @Override
    public int startScan(ThermometerScanListener scanListener) {
        if (context != null) {
            subscriber.addSubscriber(scanListener);
            // The counter rises on every call, even for a listener that was already added, so
            // stopScan must be called as often as startScan before the receiver is unregistered.
            listeners++;

            try {
                IntentFilter filter = new IntentFilter("BleScanResult");
                filter.addAction("BleScanResultFailed");
                filter.addAction("BleScanFinished");
                // Registration errors are printed and ignored; the listener stays added and
                // counted.
                context.registerReceiver(scanReceiver, filter);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        } else {
            Logger.error(tag, "IMPORTANT : WiSe SDK Initialization failed because of " +
                    "invalid context, Context should not be null");
            // 106 means there is no context; nothing is added or counted.
            return 106;
        }
        return 0;
    }

    @Override
    public int stopScan(ThermometerScanListener listener) {
        if (context != null) {
            instance = null;
            // The count is decremented first, and the floor at 0 keeps extra stopScan calls from
            // driving it negative.
            if (--listeners <= 0) {
                listeners = 0;
                try {
                    // Unregister failures, such as for a receiver that was never registered, are
                    // ignored.
                    context.unregisterReceiver(scanReceiver);
                } catch (Exception e) {

                }
            }
            // The listener is told it stopped before it is removed from the shared list.
            if (listener != null) listener.onStopped();
            subscriber.removeSubscriber(listener);
        } else {
            return 106;
        }
        return 0;
    }
}
