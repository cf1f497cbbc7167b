/*
 * Screen for one device's UWB status. onCreate loads the device through loadDevice and finishes at
 * once when there is none. Otherwise the button sends checkUwbStatus through a DeviceOperations
 * bound to this activity, and the reply arrives in showError, where it replaces the status text.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.DeviceOperations;
import com.samsung.slp_lighting.R;

/**
 * The UWB status of one light (cloudId, parentCloudId): the check button asks the light through
 * DeviceOperations.checkUwbStatus, and the answer is shown.
 */
public class UWBConfigActivity extends DeviceCallbackActivity {

    private WiSeDevice device;
    private DeviceOperations deviceOperations;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uwb_config);
        setupToolbarWithTitle(getString(R.string.title_uwb_config));
        device = loadDevice();
        if (device == null) {
            finish();
            return;
        }
        // Created only after the null check, so the click handler always has a device to pass.
        deviceOperations = new DeviceOperations(this, this);
        ((TextView) findViewById(R.id.tv_deviceName)).setText(device.getSerialNumber());
        statusText = (TextView) findViewById(R.id.tv_uwb_status);
        findViewById(R.id.bt_uwb_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceOperations.checkUwbStatus(device);
            }
        });
    }

    /** DeviceOperations reports the light's answer (or the failure) here. */
    @Override
    public void showError(final String message) {
        // Posted to the UI thread so the text view can be updated whichever thread the reply comes
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(message);
            }
        });
    }
}
