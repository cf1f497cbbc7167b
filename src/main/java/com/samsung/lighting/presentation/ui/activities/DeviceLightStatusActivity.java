/*
 * Shows and sets one light's sensor lock with a single switch. The switch starts from the stored
 * sensor gain, and every click sends the switch's new state through DeviceOperations; the reports
 * come back through the inherited DeviceCallbackActivity methods.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.DeviceOperations;
import com.samsung.slp_lighting.R;

/**
 * The sensor lock of one light (cloudId, parentCloudId): one switch, showing the stored state
 * (sensor gain 1 for enabled) and sent to the light through DeviceOperations.configureDeviceSettings.
 */
public class DeviceLightStatusActivity extends DeviceCallbackActivity {

    private WiSeDevice device;
    private DeviceOperations deviceOperations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_light_status);
        setupToolbarWithTitle(getString(R.string.title_device_light_status));
        device = loadDevice();
        if (device == null) {
            finish();
            return;
        }
        deviceOperations = new DeviceOperations(this, this);
        ((TextView) findViewById(R.id.tv_deviceName)).setText(device.getSerialNumber());
        final SwitchCompat lockSwitch = (SwitchCompat) findViewById(R.id.sw_sensor_lock);
        // Only a gain of exactly 1 shows the switch on, so any other stored value shows it off.
        lockSwitch.setChecked(device.getSensorGain() == 1);
        lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener runs after the switch has toggled, so isChecked is already the
                // state the user just chose.
                deviceOperations.configureDeviceSettings(device, lockSwitch.isChecked());
            }
        });
    }
}
