package com.evrabex.wiseconnect.advertise;

import android.Manifest;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * Advertise contract in two forms: a legacy one that returns an int code and one that returns an
 * OperationResult.
 */
public interface CustomDataAdvertiseCallback
{
	//##########################################################################################
	//											BLE ADVERTISING FUNCTIONS
	//##########################################################################################


	/**
	 * Advertises custom data through BLE for the given device.
	 *
	 * @param device
	 *            WiSeDevice which holds the data to identify the device.
	 * @param data
	 *            Custom data in the form of a byte array.
	 * @param isConnectionRequired
	 *           When true, Location has to be enabled for the operation.
	 * @param callback
	 *            Receives the advertise result. Must not be null.
	 * @return  Init return code, 0 when the request was started.
	 */
	@Deprecated
	@RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
	int advertise(WiSeMeshDevice device, byte[] data, boolean isConnectionRequired,LegacyCallback callback);

	/**
	 * Advertises custom data through BLE for the given device.
	 *
	 * @param device
	 *            WiSeDevice which holds the data to identify the device.
	 * @param data
	 *            Custom data in the form of a byte array.
	 * @param isConnectionRequired
	 *           When true, Location has to be enabled for the operation.
	 * @param callback
	 *            Receives the advertise result. Must not be null.
	 * @return  Result holding the code and message of the request.
	 */
	@RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
	OperationResult advertise(WiSeMeshDevice device, byte[] data, boolean isConnectionRequired, ResultCallback callback);
	

}
