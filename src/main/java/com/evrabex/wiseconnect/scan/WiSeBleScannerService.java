/*
 * Runs one platform LE scan for as long as the service lives and turns each result into an
 * app-local broadcast. The scanner field is the shared state and is non-null while a scan runs.
 * onStartCommand starts the scan on the first start only, and onDestroy stops it and announces the
 * end, so subscribers only need to start and stop the service.
 */
package com.evrabex.wiseconnect.scan;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;

import java.util.List;

/**
 * The SDK's scanning service. The scan subscribers start it while any of them wants
 * advertisements and stop it when the last one leaves. Each advertisement is broadcast inside
 * the app as "BleScanResult" with the extras "device" (BluetoothDevice), "rssi", "isConnectible"
 * and "scanRecord" (the raw record as hex text); a failed scan as "BleScanResultFailed" with
 * "errorCode"; the end of scanning as "BleScanFinished" with "currentTime".
 */
public class WiSeBleScannerService extends Service {

    private static final String TAG = "WiSe SDK : WiSeBleScannerService";

    public static final String ACTION_RESULT = "BleScanResult";
    public static final String ACTION_FAILED = "BleScanResultFailed";
    public static final String ACTION_FINISHED = "BleScanFinished";

    /**
     * Non-null marks a running scan; repeated starts see it and do not start a second scan.
     */
    private BluetoothLeScanner scanner;
    private long startTime;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            publish(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results are split into one broadcast per result, so receivers see the same
            // shape either way.
            for (ScanResult result : results) {
                publish(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.error(TAG, "Scan failed " + errorCode);
            Intent intent = new Intent(ACTION_FAILED);
            // setPackage limits the broadcast to this app's own receivers.
            intent.setPackage(getPackageName());
            intent.putExtra("errorCode", errorCode);
            sendBroadcast(intent);
        }
    };

    private void publish(ScanResult result) {
        byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        // Results with no scan record are dropped rather than sent with an empty record.
        if (record == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RESULT);
        intent.setPackage(getPackageName());
        intent.putExtra("device", result.getDevice());
        intent.putExtra("rssi", result.getRssi());
        intent.putExtra("isConnectible", result.isConnectable());
        intent.putExtra("scanRecord", HexUtils.toHexString(record));
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (scanner == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            // With no usable scanner, the failure goes out through the same broadcast as a scan
            // failure, with code 1000, and the service stops itself.
            if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
                scanCallback.onScanFailed(1000);
                stopSelf();
                return START_NOT_STICKY;
            }
            scanner = adapter.getBluetoothLeScanner();
            startTime = System.currentTimeMillis();
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(null, settings, scanCallback);
            Logger.info(TAG, "Scanning started");
        }
        // START_NOT_STICKY means the system does not recreate the service if it kills it, so a
        // subscriber must start it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                Logger.error(TAG, "stopScan failed " + e);
            }
            scanner = null;
            // Sent only when a scan actually ran, so a start that failed for lack of Bluetooth
            // gives no finished broadcast.
            Intent intent = new Intent(ACTION_FINISHED);
            intent.setPackage(getPackageName());
            // Despite its key, the value is the elapsed milliseconds since scanning started, cast
            // to int.
            intent.putExtra("currentTime", (int) (System.currentTimeMillis() - startTime));
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }
}
