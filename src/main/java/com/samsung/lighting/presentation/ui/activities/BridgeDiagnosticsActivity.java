/*
 * Shows a bridge's diagnostic frames as hex lines. onCreate resolves the device and closes at once
 * unless it converts to a WiSeMeshBridge. onResume starts the diagnostic scan with this screen as
 * its listener and onPause stops it, so frames are collected only while the screen is in front.
 * Each onStatusResult appends one line; the other listener events are ignored, apart from a toast
 * on a scan error.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.OperationError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.slp_lighting.R;

/**
 * The diagnostics of one bridge (DEVICE_UUID): the bridge's diagnostic scan (WiSeMeshBridge.startDiagnosticScan)
 * runs while the screen is open, and each status frame the bridge sends is listed.
 */
public class BridgeDiagnosticsActivity extends DeviceCallbackActivity implements ScanStatusListener {

    private WiSeMeshBridge bridge;
    private ArrayAdapter<String> frames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_diagnostics);
        setupToolbarWithTitle(getString(R.string.title_bridge_diagnostics));
        WiSeDevice device = loadDevice();
        // The screen closes when no device is found or the device is not a bridge. bridge then
        // stays null, and the checks in onResume and onPause depend on that.
        if (device == null || !(device.toMeshDevice(this) instanceof WiSeMeshBridge)) {
            finish();
            return;
        }
        bridge = (WiSeMeshBridge) device.toMeshDevice(this);
        ((TextView) findViewById(R.id.tv_deviceName)).setText(device.getSerialNumber());
        frames = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_diagnostics)).setAdapter(frames);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bridge != null) {
            // Started on every resume and matched by the stop in onPause, so returning to the
            // screen restarts the scan while the list keeps its earlier lines.
            bridge.startDiagnosticScan(this, this);
        }
    }

    @Override
    protected void onPause() {
        if (bridge != null) {
            // stops the diagnostic scan
            bridge.stopDiagnosticScan();
        }
        super.onPause();
    }

    @Override
    public void onStatusResult(WiSeMeshDevice scannedMeshDevice, final WiSeAdvancedOperationResult result, long currentTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adapter changes must happen on the main thread, hence the post. Each frame's
                // decrypted bytes become one hex line appended at the end.
                frames.add(HexUtils.bytesToHex(result.getDecryptedData()));
            }
        });
    }

    @Override
    public void onStatusChanged(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long currentTimeMillis) {
    }

    @Override
    public void onStatusResults(WiSeMeshDevice deviceSearched, WiSeAdvancedOperationResult[] result) {
    }

    @Override
    public byte[] parseAdvertisement(BluetoothDevice device, long currentTime, int options) {
        return null;
    }

    @Override
    public void onScanError(WiSeMeshDevice fromDevice, OperationError error, long currentTime) {
        showToastOnUi(getString(R.string.operation_failed));
    }
}
