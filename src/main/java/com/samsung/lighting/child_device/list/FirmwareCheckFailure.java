/*
 * Runs on the UI thread after a failed firmware check, dismissing the "checking" toast and showing
 * the no-firmware message.
 */
package com.samsung.lighting.child_device.list;

import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

class FirmwareCheckFailure implements Runnable {

    final FirmwareCheckCallback callback;

    FirmwareCheckFailure(FirmwareCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.dismissToast(callback.fragment.getContext());
        ToastUtils.showMessage(callback.fragment.getContext(), callback.fragment.getString(R.string.no_firmware_available));
    }
}
