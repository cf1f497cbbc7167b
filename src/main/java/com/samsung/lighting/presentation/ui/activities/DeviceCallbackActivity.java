/*
 * Shared base for the device screens. It finds the device that the intent extras point to and
 * turns the DeviceCallback reports into UI feedback. Confirmed operations, failures and errors
 * become toasts, and both the toasts and hiding the progress are posted to the UI thread. The
 * remaining reports are empty, so a subclass overrides only the ones it shows.
 */
package com.samsung.lighting.presentation.ui.activities;

import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

/**
 * Base of the device screens opened from the additional settings: the device they are handed (as
 * DeviceAdditionalSettingsActivity reads it: cloudId with parentCloudId, else DEVICE_UUID, else
 * cloudId alone) and the DeviceCallback that DeviceOperations reports to; a screen overrides the
 * reports it shows.
 */
public abstract class DeviceCallbackActivity extends BaseActivity implements DeviceCallback {

    /**
     * The lookup is chosen by which extras are present, and a missing long extra reads as -1. For
     * example, cloudId 12 with parentCloudId 4 calls getDeviceByGroup(12, 4) even when a
     * DEVICE_UUID is also given. With only a uuid, the lookup is by key. With none of them,
     * getDeviceById(-1) is called, and its result is whatever the storage returns for that id.
     */
    protected WiSeDevice loadDevice() {
        DeviceDao deviceStorage = new DeviceRepositoryImpl(this);
        String uuid = getIntent().getStringExtra("DEVICE_UUID");
        long cloudId = getIntent().getLongExtra("cloudId", -1);
        long parentCloudId = getIntent().getLongExtra("parentCloudId", -1);
        if (cloudId != -1 && parentCloudId != -1) {
            return deviceStorage.getDeviceByGroup(cloudId, parentCloudId);
        } else if (uuid != null) {
            return deviceStorage.getDeviceByKey(uuid);
        }
        return deviceStorage.getDeviceById(cloudId);
    }

    /** The operation the light confirmed. */
    @Override
    public void showDeviceStatus(WiSeDevice device, int operation) {
        // The operation code isn't shown; every confirmed operation gives the same success toast.
        showToastOnUi(getString(R.string.updated_successfully));
    }

    @Override
    public void showDeviceFailure(WiSeDevice device, int operation) {
        showToastOnUi(getString(R.string.something_went_wrong));
    }

    @Override
    public void showDeviceError(WiSeDevice device) {
        showToastOnUi(getString(R.string.something_went_wrong));
    }

    @Override
    public void showError(String message) {
        showToastOnUi(message);
    }

    @Override
    public void hideProgress() {
        // The reports are posted with runOnUiThread, so they may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.hideProgress(DeviceCallbackActivity.this);
            }
        });
    }

    protected void showToastOnUi(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(DeviceCallbackActivity.this, message);
            }
        });
    }

    /**
     * The reports from here down do nothing here; a subclass overrides the ones it needs.
     */
    @Override
    public void showDevice(WiSeDevice device) {
    }

    @Override
    public void showDeviceInfo(WiSeDevice device) {
    }

    @Override
    public void showDeviceOnline(WiSeDevice device) {
    }

    @Override
    public void showCompatible(WiSeDevice device) {
    }

    @Override
    public void showConnectFailure(WiSeDevice device) {
    }

    @Override
    public void showUnreachable(WiSeDevice device) {
    }

    @Override
    public void showSensorsDone(WiSeDevice device) {
    }

    @Override
    public void showDeviceResult(WiSeDevice device, int operation) {
    }

    @Override
    public void showReadValue(WiSeDevice device, int value, int operation) {
    }

    @Override
    public void onOperationSuccess(WiSeDevice device, int operation) {
    }

    @Override
    public void onOperationFailure(WiSeDevice device, int operation) {
    }

    @Override
    public void onSuccess(String message) {
    }
}
