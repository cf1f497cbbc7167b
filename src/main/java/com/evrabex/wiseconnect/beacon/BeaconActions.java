package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * The Interface BeaconActions.<br>
 * Provide interface for doing operation on WiSe BLE Device.This interface
 * contains method like configure beacon,configure beacon listener,enable
 * beacon,disable beacon,enable listener,disable listener,delete listener and
 * beacon data calibration.
 */

public interface BeaconActions {

	/**
	 * Configures the parameters of a WiSe beacon.
	 *
	 * @param wiSeMeshDevice        connected mesh device object
	 * @param wiSeBeaconData        WiSe Beacon Data to configure.
	 * @param retryCount retry Count
	 * @param callback     WiSe device beacon configuration callback for callback purpose
	 * @return OperationResult The result of the operation.
	 */
	OperationResult configureBeacon(WiSeMeshDevice wiSeMeshDevice, WiSeBeaconData wiSeBeaconData, int retryCount, BeaconConfigurationCallback callback);

	/**
	 * Re-configures the parameters of a WiSe beacon.
	 *
	 * @param wiSeMeshDevice connected mesh device object
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding Beacon Data.
	 * @param retryCount     retry Count
	 * @param callback       WiSe device beacon configuration callback for callback purpose
	 * @return OperationResult The result of the operation.
	 */
	OperationResult reconfigureBeacon(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, int retryCount, BeaconConfigurationCallback callback);

	/**
	 * Enables a WiSe beacon.
	 *
	 * @param wiSeMeshDevice connected mesh device object
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding Beacon Data.
	 * @param retryCount     retry Count
	 * @param callback       The callback to be triggered after the completion of the operation.
	 * @return OperationResult The result of the operation.
	 */
	OperationResult enableBeacon(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, int retryCount, BeaconEnableDisableCallback callback);

	/**
	 * Configures the listener of a WiSe beacon.
	 *
	 * @param wiSeMeshDevice connected mesh device object
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding Beacon Data.
	 * @param configCallBack WiSe device beacon configuration callback for callback purpose
	 * @return OperationResult The result of the operation.
	 */
	OperationResult configureBeaconListener(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, BeaconConfigurationCallback configCallBack);

	/**
	 * Disables the Listener of a WiSe Device.
	 *
	 * @param wiSeMeshDevice connected mesh device object
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding beacon Data.
	 * @param callback       The callback to be triggered after the completion of the operation.
	 * @param retryCount     retry Count
	 * @return OperationResult The result of the operation.
	 */
	OperationResult disableListener(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, BeaconEnableDisableCallback callback, int retryCount);

	/**
	 * Gets the calibrated value from the WiSe beacon.
	 *
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding Beacon Data.
	 * @param callback       WiSe device Beacon Calibration callback for callback purpose
	 * @return OperationResult The result of the operation.
	 */
	OperationResult getCalibratedValue(WiSeMeshBeacon wiSeMeshBeacon, BeaconCalibrationCallback callback);

	/**
	 * Disables a WiSe beacon.
	 *
	 * @param wiSeMeshDevice connected mesh device object
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding Beacon Data.
	 * @param retryCount     retry Count
	 * @param callback       The callback to be triggered after the completion of the operation.
	 * @return OperationResult The result of the operation.
	 */
	OperationResult disableBeacon(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, int retryCount, BeaconEnableDisableCallback callback);

	/**
	 * Enables a Listener of a WiSe beacon.
	 *
	 * @param wiSeMeshDevice connected mesh device object
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding Beacon Data.
	 * @param callback       The callback to be triggered after the completion of the operation.
	 * @param retryCount     retry Count
	 * @return OperationResult The result of the operation.
	 */
	OperationResult enableListener(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, BeaconEnableDisableCallback callback, int retryCount);

	/**
	 * Disables a WiSe beacon alternative method.
	 *
	 * @param wiSeMeshDevice connected mesh device object
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding beacon Data.
	 * @param retryCount     retry Count
	 * @param callback       The callback to be triggered after the completion of the operation.
	 * @return OperationResult The result of the operation.
	 */
	OperationResult disableBeaconAlt(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, int retryCount, BeaconEnableDisableCallback callback);

	/**
	 * Delete a Listener of a WiSe beacon.
	 *
	 * @param wiSeMeshDevice connected mesh device object
	 * @param wiSeMeshBeacon WiSe Beacon Mesh Object holding beacon Data.
	 * @param callback       The callback to be triggered after the completion of the operation.
	 * @param retryCount     retry Count
	 * @return OperationResult The result of the operation.
	 */
	OperationResult deleteListener(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, BeaconEnableDisableCallback callback, int retryCount);

}
