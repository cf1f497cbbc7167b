/*
 * Scan callback that waits for one specific bridge during a commissioning scan and then connects
 * to it. onDeviceFound ignores any result whose formatted key differs from the holder's label, and
 * ignores everything once a match has been handled. On the first match, if fine location is
 * granted, it stops the interactor's scan, marks itself paired and, 20 ms later, connects using
 * the pairing callback. onTimeout clears the flag on the UI thread, hides the progress dialog and
 * shows the reconfiguration warning toast, and the other callbacks do nothing.
 */
package com.samsung.lighting.interactor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.samsung.lighting.model.ScanResultHolder;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.ToastUtils;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.CommissioningScanCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.OperationError;

class AddBridgeCallback implements CommissioningScanCallback {

    final AddBridgeDeviceInteractor interactor;
    final Activity activity;
    final ScanResultHolder holder;
    final DeviceCommissioningCallback pairingCallback;

    /**
     * Set on the first matching result, so that repeat reports of the same bridge cannot start a
     * second connection; scanForBridge turns duplicate filtering off, which lets such repeats
     * arrive.
     */
    boolean paired;

    AddBridgeCallback(AddBridgeDeviceInteractor interactor, Activity activity,
                      final ScanResultHolder holder, DeviceCommissioningCallback cb) {
        this.interactor = interactor;
        this.activity = activity;
        this.holder = holder;
        this.pairingCallback = cb;
        this.paired = false;
    }

    @Override
    public void onDeviceFound(final WiSeScanResult result) {
        if (!BleStatusChecker.formatAddress(result.key).equals(holder.label)) {
            return;
        }
        if (paired) {
            return;
        }
        // Without fine location the match is skipped and the flag stays false, so a later report
        // of the same bridge is checked again.
        if (ActivityCompat.checkSelfPermission(interactor.context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        interactor.deviceCommissioning.stopScan(this);
        paired = true;

        // new Handler() binds to the looper of the thread running this callback, so that thread
        // must have a looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                result.connectToDevice(interactor.context, pairingCallback);
            }
        }, 20);

    }

    @Override
    public void onStatusCode(int i) {

    }

    @Override
    public void onError(OperationError operationError) {

    }

    @Override
    public void onTimeout(long l) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paired = false;
                ToastUtils.dismissProgress(interactor.context);
                if (!paired) {
                    ToastUtils.showToast(interactor.context, interactor.context.
                            getString(DeviceNameHelper.
                                    getResourceId(interactor.context, "string",
                                            "msg_bridge_reconfiguration_warning")));
                }
            }
        });
    }

    @Override
    public void onStatusData(int status, byte[] data) {

    }

    @Override
    public void onErrorData(OperationError error, byte[] data) {

    }

}
