/*
 * Receives the cloud reply to the firmware check started by checkFirmwareVersion and hands it to
 * the UI thread. A reply becomes a FirmwareCheckSuccess and a failure becomes a
 * FirmwareCheckFailure. The version and status fields are written by FirmwareCheckSuccess.
 */
package com.samsung.lighting.child_device.list;

import android.app.Activity;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiError;

class FirmwareCheckCallback implements CloudCallback {

    final ChildDeviceListFragment fragment;
    /**
     * Decoded into decodedVersion by FirmwareCheckSuccess only when it is non-null and non-empty.
     */
    String encodedVersion;
    String decodedVersion;
    /**
     * Set from the DeviceDetail quantity; a value of 1 leads to the version comparison, and any
     * other value shows no_firmware_available.
     */
    int updateStatus;

    FirmwareCheckCallback(final ChildDeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(CloudRequest cloudRequest, ApiResponse apiResponse) {
        // Ignored if the fragment is no longer attached to an activity when the reply arrives.
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new FirmwareCheckSuccess(this, apiResponse));
    }

    @Override
    public void onFailure(CloudRequest cloudRequest, ApiError apiError) {
        // Same detach check as onSuccess: with no activity the failure is dropped.
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new FirmwareCheckFailure(this));
    }
}
