/*
 * Callbacks a beacon configuration screen implements to hear how each beacon action ended.
 * showWriteResult carries the written beacon together with an integer result code.
 */
package com.samsung.lighting.callback;

import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;

/**
 * The beacon screen as ConfigureBeaconInteractor drives it: write, enable, disable and delete
 * results, input validation and errors.
 */
public interface BeaconActionCallback {

    void showMessage(String message);

    void showValidationError(String message);

    void showError(int errorCode, String message);

    void showWriteResult(WiSeMeshBeacon beacon, int result);

    void showEnabled();

    void showDisabled();

    void showDeleted();

    void onSuccess();
}
