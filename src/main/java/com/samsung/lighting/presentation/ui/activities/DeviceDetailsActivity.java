/*
 * Shows one device's name and opens its additional settings. The device is looked up from the
 * intent extras. When nothing usable can be found, an error is shown and the screen finishes
 * before any view is filled. The settings entry passes on every extra this screen received, so the
 * next screen can find the same device.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

/**
 * One device: its name, and its additional settings. The device comes as
 * DeviceAdditionalSettingsActivity reads it (cloudId with parentCloudId for a DALI light, DEVICE_UUID
 * for a top-level device), and the settings entry hands those same extras on.
 */
public class DeviceDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        setupToolbarWithTitle(getString(R.string.title_device_details));
        WiSeDevice device = loadDevice();
        // After a null lookup the views are left untouched; the screen is already finishing, or
        // the storage found nothing.
        if (device == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_deviceName)).setText(device.getSerialNumber());
        findViewById(R.id.txt_additional_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceDetailsActivity.this, DeviceAdditionalSettingsActivity.class);
                // putExtras copies every extra of the incoming intent, so cloudId, parentCloudId,
                // DEVICE_UUID and IS_FROM_CHILD all reach the settings screen unchanged.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
    }

    /**
     * The order matters: both ids give a lookup by group; a parent id alone, together with
     * IS_FROM_CHILD, gives a lookup by reference; otherwise a uuid is required. For example,
     * parentCloudId 7 with IS_FROM_CHILD true and no cloudId calls getDeviceByRef(7).
     */
    private WiSeDevice loadDevice() {
        DeviceDao deviceStorage = new DeviceRepositoryImpl(this);
        String uuid = getIntent().getStringExtra("DEVICE_UUID");
        long deviceTempId = getIntent().getLongExtra("cloudId", -1);
        long parentCloudId = getIntent().getLongExtra("parentCloudId", -1);
        boolean fromChild = getIntent().getBooleanExtra("IS_FROM_CHILD", false);
        if (deviceTempId != -1 && parentCloudId != -1) {
            return deviceStorage.getDeviceByGroup(deviceTempId, parentCloudId);
        } else if (parentCloudId != -1 && fromChild) {
            return deviceStorage.getDeviceByRef(parentCloudId);
        } else if (uuid == null) {
            // With no usable extras the screen shows an error and finishes, and null tells
            // onCreate to stop.
            ToastUtils.showError(this, getString(R.string.invalid_information));
            finish();
            return null;
        }
        return deviceStorage.getDeviceByKey(uuid);
    }
}
