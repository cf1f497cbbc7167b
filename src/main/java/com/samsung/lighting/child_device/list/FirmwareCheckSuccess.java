/*
 * Runs on the UI thread after the firmware check succeeds and decides what to show. It reads the
 * update status from a DeviceDetail response. With status 1 it compares the response's owner value
 * with the selected device's model id: a mismatch opens the update dialog, and a match shows an
 * up-to-date toast. Any other status shows the no-firmware message.
 */
package com.samsung.lighting.child_device.list;

import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.device.firmware.DeviceDetail;

import java.net.URLDecoder;

class FirmwareCheckSuccess implements Runnable {

    final FirmwareCheckCallback callback;
    final ApiResponse response;

    FirmwareCheckSuccess(final FirmwareCheckCallback callback, final ApiResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Removes the "checking" toast shown by checkFirmwareVersion.
        ToastUtils.dismissToast(callback.fragment.getContext());
        if (response instanceof DeviceDetail) {
            // A response that is not a DeviceDetail leaves updateStatus unchanged, which is 0 on a
            // new callback and therefore leads to the no-firmware message.
            callback.updateStatus = ((DeviceDetail) response).getQuantity();
        }
        if (callback.encodedVersion != null && callback.encodedVersion.length() > 0) {
            callback.decodedVersion = URLDecoder.decode(callback.encodedVersion);
        }
        // For example, status 1 with owner "2.1" against model id "2.0" opens the dialog with
        // "2.1", while equal strings show the toast with the model id.
        if (callback.updateStatus == 1) {
            // Requires selectedDevice, which is set by the OTA button click before the check
            // starts.
            if (!((DeviceDetail) response).getOwner().equals(callback.fragment.selectedDevice.getModelId())) {
                callback.fragment.showFirmwareUpdateDialog(((DeviceDetail) response).getOwner());
            } else {
                ToastUtils.showMessage(callback.fragment.getActivity(), callback.fragment.getString(R.string.device_updated_with_latetest) + " Version : " + callback.fragment.selectedDevice.getModelId());
            }
        } else {
            ToastUtils.showMessage(callback.fragment.getContext(), callback.fragment.getString(R.string.no_firmware_available));
        }
    }
}
