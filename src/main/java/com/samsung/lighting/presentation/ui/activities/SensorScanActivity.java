/*
 * loadDevice from DeviceCallbackActivity supplies the light, which is turned into an SDK mesh
 * device. The SDK sensor scan starts in onResume and stops in onPause, so it runs only while the
 * screen is in front. Each result, whether single or batched, is merged into the sensors list on
 * the UI thread, and the adapter is then redrawn.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.SensorScanListener;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;
import com.samsung.lighting.domain.model.ScanHistory;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.adapter.SensorListAdapter;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sensor log of one light (cloudId): the SDK's sensor scan for it runs while the screen is
 * open, and each sensor heard (by its Bluetooth address) has one row in SensorListAdapter with
 * its latest reading.
 */
public class SensorScanActivity extends DeviceCallbackActivity implements SensorScanListener {

    /**
     * This stays null when no device was found; the onResume and onPause guards test for that.
     */
    private WiSeMeshDevice meshDevice;
    /**
     * The list is shared with the adapter and changed only inside the UI runnable of onScanResult.
     */
    private final ArrayList<ScanHistory> sensors = new ArrayList<>();
    private SensorListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_scan);
        setupToolbarWithTitle(getString(R.string.title_sensor_scan));
        WiSeDevice device = loadDevice();
        if (device == null) {
            finish();
            // The return skips building the mesh device and the adapter for a screen that is
            // already finishing.
            return;
        }
        meshDevice = device.toMeshDevice(this);
        adapter = new SensorListAdapter(this, sensors);
        ((ListView) findViewById(R.id.lv_sensors)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (meshDevice != null) {
            WiSeConnect.getSensors(this).startScan(meshDevice, this);
        }
    }

    @Override
    protected void onPause() {
        if (meshDevice != null) {
            // stopScan takes the listener, not the device that startScan was given.
            WiSeConnect.getSensors(this).stopScan(this);
        }
        super.onPause();
    }

    @Override
    public void onScanResult(final WiSeSensorScanResult scanResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A result without a device gives a null address.
                String address = scanResult.getDevice() != null ? scanResult.getDevice().getAddress() : null;
                ScanHistory history = null;
                for (ScanHistory sensor : sensors) {
                    // A null address matches no row, so each result without a device adds a new
                    // row. Two results from the same address land in one row with two readings.
                    if (address != null && address.equals(sensor.getAddress())) {
                        history = sensor;
                    }
                }
                if (history == null) {
                    history = new ScanHistory();
                    history.setAddress(address);
                    sensors.add(history);
                }
                // The reading is added to the matched or new row's history before the whole list
                // is redrawn.
                history.addResult(scanResult);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onScanResults(List<WiSeSensorScanResult> scanResults) {
        // A batch is fed through onScanResult one result at a time, and each result posts its own
        // UI runnable and redraw.
        for (WiSeSensorScanResult scanResult : scanResults) {
            onScanResult(scanResult);
        }
    }

    @Override
    public void onScanFinished(WiSeMeshDevice meshDevice) {
    }

    @Override
    public void onScanError(int errCode) {
        // Every error code shows the same message, and the scan is not restarted here.
        showToastOnUi(getString(R.string.operation_failed));
    }

    @Override
    public void onScanStopped() {
    }
}
