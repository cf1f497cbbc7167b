/*
 * Keeps one ActiveScan per callback in a map that also serves as the lock. An ActiveScan is both
 * the platform ScanCallback that receives advertisements and the Runnable posted to the
 * main-thread handler as the timeout. Whichever comes first (timeout, failure or stopScan) goes
 * through end. end removes the map entry, cancels the timeout and stops the platform scan, so each
 * scan ends only once.
 */
package com.evrabex.wiseconnect.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrabex.wiseconnect.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bluetooth LE scanning for the SDK's operations: each advertisement seen is handed to a
 * {@link BleScanCallback} with its raw scan record. A scan runs for the scan period (ms) and then
 * ends with {@link BleScanCallback#onScanFinished(long)}; stopping it earlier gives
 * {@link BleScanCallback#onScanStopped(long)}. Several callbacks may scan at once.
 */
public class BleScanner {

    private static final String TAG = "WiSe SDK : BleScanner";

    /** Receives what one scan sees. */
    public interface BleScanCallback {
        void onDeviceFound(BluetoothDevice device, boolean connectable, int rssi, byte[] scanRecord);

        void onBatchResults(List<ScanResult> results);

        void onScanError(int errorCode);

        /** The scan was stopped by the caller; the argument is how long it ran, in ms. */
        void onScanStopped(long duration);

        /** The scan period ran out; the argument is how long it ran, in ms. */
        void onScanFinished(long duration);
    }

    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long scanPeriod = 10000;
    private boolean filterDuplicates;
    /**
     * Keyed by the caller's callback, so one callback cannot run two scans. Every check-then-act
     * on the map holds its lock.
     */
    private final Map<BleScanCallback, ActiveScan> scans = new HashMap<>();

    private final class ActiveScan extends ScanCallback implements Runnable {
        final BleScanCallback callback;
        final long startTime = System.currentTimeMillis();
        /**
         * Addresses already reported by this scan; the list starts empty for each scan and is used
         * only while filterDuplicates is on. The flag is read per result, so turning it on or off
         * mid-scan takes effect at once.
         */
        final List<String> seen = new ArrayList<>();

        ActiveScan(BleScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result without a scan record is still reported, with an empty array.
            byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0];
            if (filterDuplicates) {
                String key = result.getDevice().getAddress();
                if (seen.contains(key)) {
                    return;
                }
                seen.add(key);
            }
            callback.onDeviceFound(result.getDevice(), result.isConnectable(), result.getRssi(), record);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            callback.onBatchResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Ends the scan before reporting, so a stopScan called from inside onScanError finds
            // no entry and does not add an onScanStopped.
            end();
            callback.onScanError(errorCode);
        }

        /** The scan period ran out. */
        @Override
        public void run() {
            if (end()) {
                callback.onScanFinished(System.currentTimeMillis() - startTime);
            }
        }

        boolean end() {
            synchronized (scans) {
                // An entry that is missing, or that belongs to a newer scan of the same callback,
                // means this scan already ended. Returning false keeps a late timeout or a second
                // stop from reporting twice.
                if (scans.get(callback) != this) {
                    return false;
                }
                scans.remove(callback);
            }
            // Removing the posted timeout keeps run from firing after an early stop. The platform
            // stopScan can throw, and the entry is already removed either way.
            handler.removeCallbacks(this);
            BluetoothLeScanner leScanner = leScanner();
            if (leScanner != null) {
                try {
                    leScanner.stopScan(this);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "stopScan failed " + e);
                }
            }
            return true;
        }
    }

    public BleScanner(Context context) {
        this.context = context;
    }

    protected BluetoothAdapter adapter() {
        BluetoothManager manager = context != null
                ? (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE) : null;
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    private BluetoothLeScanner leScanner() {
        BluetoothAdapter adapter = adapter();
        // Null when the adapter is missing or off, which startScan treats as Bluetooth being off.
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setScanPeriod(long scanPeriod) {
        this.scanPeriod = scanPeriod;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public void setFilterDuplicates(boolean filterDuplicates) {
        this.filterDuplicates = filterDuplicates;
    }

    public boolean isScanning() {
        synchronized (scans) {
            return !scans.isEmpty();
        }
    }

    /**
     * Starts a scan for the callback for the scan period. Returns 0, 1000 when Bluetooth is off
     * (the callback gets onScanError(1000)), or 1111 when the callback is already scanning.
     */
    public int startScan(BleScanCallback callback) {
        BluetoothLeScanner leScanner = leScanner();
        // Reported both to the callback and in the return value, before any map entry exists, so
        // no stop is needed afterwards.
        if (leScanner == null) {
            callback.onScanError(1000);
            return 1000;
        }
        // Created before the lock, so startTime is taken here and the durations reported later
        // count from this moment.
        ActiveScan scan = new ActiveScan(callback);
        synchronized (scans) {
            if (scans.containsKey(callback)) {
                return 1111;
            }
            scans.put(callback, scan);
        }
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // Passes no filters, so every advertisement in range is delivered. Low-latency mode trades
        // power for quicker results.
        leScanner.startScan(null, settings, scan);
        // A period of 0 or less posts no timeout, so the scan runs until stopScan or a failure.
        // The period is read at start, so a later setScanPeriod leaves running scans alone.
        if (scanPeriod > 0) {
            handler.postDelayed(scan, scanPeriod);
        }
        return 0;
    }

    /** Stops the callback's scan; it gets onScanStopped. */
    public void stopScan(BleScanCallback callback) {
        ActiveScan scan;
        synchronized (scans) {
            scan = scans.get(callback);
        }
        // end returns false when the timeout or a failure got there first, so the callback hears
        // only one ending.
        if (scan != null && scan.end()) {
            callback.onScanStopped(System.currentTimeMillis() - scan.startTime);
        }
    }

    /** Stops every scan of this scanner. */
    public void stopScan() {
        List<BleScanCallback> all;
        synchronized (scans) {
            // Copies the keys first because each stopScan removes its entry from the map.
            all = new ArrayList<>(scans.keySet());
        }
        for (BleScanCallback callback : all) {
            stopScan(callback);
        }
    }
}
