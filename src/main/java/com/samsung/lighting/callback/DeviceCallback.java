/*
 * Callbacks a device screen implements. Most take the device that was acted on, and the
 * operation-specific ones add an integer operation code, so one screen can tell apart the results
 * of several operations on the same device.
 */
package com.samsung.lighting.callback;

import com.samsung.lighting.domain.model.WiSeDevice;

/**
 * A device screen as DeviceOperations and PirSettingsConfigurator drive it: the state, read
 * values and failures of one device's operations, progress and errors.
 */
public interface DeviceCallback {

    void showDevice(WiSeDevice device);

    void showDeviceInfo(WiSeDevice device);

    void showDeviceOnline(WiSeDevice device);

    void showDeviceError(WiSeDevice device);

    void showCompatible(WiSeDevice device);

    void showConnectFailure(WiSeDevice device);

    void showUnreachable(WiSeDevice device);

    void showSensorsDone(WiSeDevice device);

    void showDeviceStatus(WiSeDevice device, int operation);

    void showDeviceFailure(WiSeDevice device, int operation);

    void showDeviceResult(WiSeDevice device, int operation);

    /**
     * Carries a value read from the device together with the operation code that read it.
     */
    void showReadValue(WiSeDevice device, int value, int operation);

    void onOperationSuccess(WiSeDevice device, int operation);

    void onOperationFailure(WiSeDevice device, int operation);

    void showError(String message);

    void onSuccess(String message);

    void hideProgress();
}
