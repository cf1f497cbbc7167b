/*
 * Edits four light settings of one device, each with its own field and button. The fields start
 * from the stored device values. A button writes its field's number into the shared WiSeDevice
 * object and asks DeviceOperations to apply only the matching part, so the other settings are sent
 * as they already stand on that object. Results come back through the DeviceCallbackActivity
 * reports.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.DeviceOperations;
import com.samsung.slp_lighting.R;

/**
 * The light settings of one light (DEVICE_UUID, or cloudId and parentCloudId for a DALI light):
 * its maximum and minimum intensity, fade time and standby level, each sent to the light on its
 * own through DeviceOperations.applyDeviceConfig (parts 1, 2, 3 and 5).
 */
public class DeviceLightSettingsActivity extends DeviceCallbackActivity implements View.OnClickListener {

    private WiSeDevice device;
    private DeviceOperations deviceOperations;
    private EditText maxText, minText, fadeText, standbyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_light_settings);
        setupToolbarWithTitle(getString(R.string.title_device_light_settings));
        // The lookup is inherited from DeviceCallbackActivity; a device that can't be found ends
        // the screen before any field is set up.
        device = loadDevice();
        if (device == null) {
            finish();
            return;
        }
        deviceOperations = new DeviceOperations(this, this);
        // The serial number is also given to DeviceOperations as the page's device name.
        deviceOperations.setPageDeviceName(device.getSerialNumber());
        ((TextView) findViewById(R.id.tv_deviceName)).setText(device.getSerialNumber());
        maxText = (EditText) findViewById(R.id.et_max_intensity);
        minText = (EditText) findViewById(R.id.et_min_intensity);
        fadeText = (EditText) findViewById(R.id.et_fade_time);
        standbyText = (EditText) findViewById(R.id.et_standby);
        // The fields show the stored values as plain numbers, and the minimum is read from
        // getMinIntensityValue.
        maxText.setText(String.valueOf(device.getMaxIntensity()));
        minText.setText(String.valueOf(device.getMinIntensityValue()));
        fadeText.setText(String.valueOf(device.getFadeTime()));
        standbyText.setText(String.valueOf(device.getStandbyMode()));
        findViewById(R.id.bt_set_max_intensity).setOnClickListener(this);
        findViewById(R.id.bt_set_min_intensity).setOnClickListener(this);
        findViewById(R.id.bt_set_fade_time).setOnClickListener(this);
        findViewById(R.id.bt_set_standby).setOnClickListener(this);
    }

    /**
     * Each case first updates the device object, then applies one part; 1 is the maximum, 2 the
     * minimum, 3 the fade time and 5 the standby level.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_set_max_intensity:
                if (hasValue(maxText)) {
                    // The object is changed before it is sent, so the new value stays on it for
                    // later presses even if the light rejects it.
                    device.setMaxIntensity(valueOf(maxText));
                    deviceOperations.applyDeviceConfig(device, 1);
                }
                break;
            case R.id.bt_set_min_intensity:
                if (hasValue(minText)) {
                    device.setMinIntensity(valueOf(minText));
                    deviceOperations.applyDeviceConfig(device, 2);
                }
                break;
            case R.id.bt_set_fade_time:
                if (hasValue(fadeText)) {
                    device.setFadeTime(valueOf(fadeText));
                    deviceOperations.applyDeviceConfig(device, 3);
                }
                break;
            case R.id.bt_set_standby:
                if (hasValue(standbyText)) {
                    device.setStandbyMode(valueOf(standbyText));
                    deviceOperations.applyDeviceConfig(device, 5);
                }
                break;
        }
    }

    /**
     * Blank or all-space input marks the field with an error and sends nothing.
     */
    private boolean hasValue(EditText field) {
        if (TextUtils.isEmpty(field.getText().toString().trim())) {
            field.setError(getString(R.string.enter_value));
            return false;
        }
        return true;
    }

    /**
     * Reads the trimmed text as a decimal int; callers check with hasValue first that it isn't
     * empty.
     */
    private static int valueOf(EditText field) {
        return Integer.parseInt(field.getText().toString().trim());
    }
}
