/*
 * Callbacks through which the add-device flow reports to its screen. An implementation that needs
 * only some events leaves the rest empty, as BridgeCommissioningActivity does. That screen wraps
 * most of its UI work in runOnUiThread.
 */
package com.samsung.lighting.callback;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseStatusCode;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.samsung.lighting.domain.model.WiSeDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-device screen as AddDeviceInteractor and AddBridgeDeviceInteractor drive it: scan
 * results, the steps of pairing, the saved device, progress and errors.
 */
public interface AddDeviceView {

    void showProgress(String message);

    void updateProgress(int percent, int delay);

    void hideProgress();

    void showMessage(String message);

    void showToast(String message);

    void showError(int errorCode, String message);

    void showFailure(int errorCode, String message);

    void onDevicesFound(ArrayList<WiSeScanResult> scanResults);

    void onDeviceReady(WiSeScanResult scanResult);

    void onDeviceDisconnected(WiSeScanResult scanResult);

    void onConfigurationRequired(WiSeScanResult scanResult);

    void onKeyReceived(WiSeScanResult scanResult, boolean isSecure, byte[] key, int id);

    void pairExternalDevice(WiSeScanResult scanResult, byte[] key, int id);

    void onDevicePaired(WiSeMeshDevice device);

    void onDeviceSaved(WiSeDevice device);

    void onDeviceAdded(WiSeMeshDevice device);

    /**
     * The list may be null, and the bridge screen shows a null list as empty. On that screen the
     * entries are the Wi-Fi networks the bridge sees.
     */
    void showPairingDevices(List<WiseStatusCode> devices, WiSeScanResult scanResult);
}
