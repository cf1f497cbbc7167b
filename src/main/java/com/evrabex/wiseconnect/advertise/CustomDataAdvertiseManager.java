/*
 * Runs a fixed chain of checks before it sends custom data to a mesh device over BLE, then picks
 * the send path from the device capability. Each advertise overload checks, in order: a non-null
 * callback, Location when a connection is needed, BleStatusChecker, Bluetooth through the shared
 * scanManager, and Validator on the device. Capability 2 uses BleAdvertiser.advertiseOperation,
 * and capability 1 sets StateHandler state 2 and then uses sendPacketToDevice. Any other
 * capability yields 1011. The int overload passes raw status codes through, while the
 * OperationResult overload maps BLE status and device failures to 505 and 3004 with messages.
 */
package com.evrabex.wiseconnect.advertise;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.scan.BleScanManager;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.LocationUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.Validator;
import com.evrabex.wiseconnect.util.VersionUtils;

/**
 * Performs advertise request through the center device.
 * 
 */
public class CustomDataAdvertiseManager implements CustomDataAdvertiseCallback {

	/**
	 * Log tag for the int overload; the capability-1 branches log with the same text written as a
	 * literal.
	 */
	final String tag="WiSe SDK : CustomDataAdvertiseManager";

	Context context;
	BleScanManager scanManager;

	public CustomDataAdvertiseManager(Context context)
	{

		this.context=context;

		try
		{
			// scanManager is used only to ask whether Bluetooth is on, in both overloads.
			scanManager = new BleScanManager(context);
		}
		catch(Exception e)
		{}
	}

	// ##########################################################################################
	// BLE ADVERTISING FUNCTIONS
	// ##########################################################################################
	/**
	 * Advertises data to a BLE device and calls for result through a {@link LegacyCallback}.
	 * 
	 * @param device
	 *            {@link WiSeMeshDevice} containing information for the request.
	 * @param data
	 *            custom data being sent.
	 * @param needsConnection
	 *            Requires Location to be enabled when true.
	 * @param operationCallback
	 *            {@link LegacyCallback} for the operation.
	 */
	@Override
public	int advertise(WiSeMeshDevice device,byte[] data,boolean needsConnection, LegacyCallback operationCallback){
	
		// The callback check comes before every other check, so a null callback throws even when
		// Location or Bluetooth is off.
		if(operationCallback ==null)
			throw new IllegalArgumentException("CustomDataAdvertaiseCallback should not be null");

		// Location is required only when needsConnection is true; in that case this returns 20006
		// before BLE status is checked.
		if(needsConnection && (!LocationUtils.isLocationEnabled(context))){
			Logger.error(tag, "Please enable Location, and retry performed operation.");
			return 20006;
		}

		// A non-zero BleStatusChecker code is returned to the caller unchanged, unlike the
		// OperationResult overload, which turns it into 505.
		int status=  BleStatusChecker.check(context);
		if(status == 0)
		{
			if(!scanManager.isBluetoothEnabled())
			{
				Logger.info(tag, "Please enable Bluetooth, and retry performed operation.");
				return 1000;
			}

			// Any non-zero device validation code is returned as is; only 0 lets the request go
			// on.
			status =  Validator.deviceErrorCode(device);

			if(status == 0)
			{

				if(operationCallback ==null){
					throw new IllegalArgumentException("Invalid CustomDataAdvertaiseCallback.Please implement interface and pass that instance.");
				}

					// Capability 2 returns advertiseOperation's code directly, and 1 returns the
					// code of sendPacketToDevice's result. Any other value, for example 0, returns
					// 1011.
					int capability=VersionUtils.getCapability(context);

					if(capability == 2){

						// A new BleAdvertiser and a new packet creator are built from the device's
						// network info on every call; nothing is kept between calls.
						return new BleAdvertiser<>(context,device.getNetworkInfo()
								).advertiseOperation(
								device,new DeviceOperationPacketCreator(device.getNetworkInfo()),data, operationCallback);
					}
					else if(capability == 1){

						Logger.info("WiSe SDK : CustomDataAdvertiseManager", "DEVICE CAPABILITY>>>" + capability);
						// State 2 is set only on the capability-1 path, before sendPacketToDevice
						// runs.
						StateHandler.setState(2);
						OperationResult resp= new BleAdvertiser<>(context,device.getNetworkInfo()
						).sendPacketToDevice(
						device,new DeviceOperationPacketCreator(device.getNetworkInfo()),data, operationCallback);
						return resp.getCode();
					}

					else{


						return 1011;
					}

			}
			else
				return status;

		}
		else
			return status;
		
	}

	/**
	 * Advertises data to a BLE device and calls for result through a {@link ResultCallback}.
	 *
	 * @param device
	 *            {@link WiSeMeshDevice} containing information for the request.
	 * @param data
	 *            custom data being sent.
	 * @param needsConnection
	 *            Requires Location to be enabled when true.
	 * @param operationCallback
	 *            {@link ResultCallback} for the operation.
	 */
	@Override
public	OperationResult advertise(WiSeMeshDevice device,byte[] data,boolean needsConnection, ResultCallback operationCallback){

		if(operationCallback ==null)
			throw new IllegalArgumentException("CustomDataAdvertaiseCallback should not be null");

		// Every path returns this object except capability 1, which returns the result from
		// sendPacketToDevice.
		OperationResult resultStore = new OperationResult();

		if(needsConnection && (!LocationUtils.isLocationEnabled(context))){
			resultStore.setCode(20006);
			resultStore.setMessage("Please enable Location, and retry performed operation.");
			return resultStore;
		}

		int status=  BleStatusChecker.check(context);
		if(status == 0)
		{
			if(!scanManager.isBluetoothEnabled())
			{
				resultStore.setCode(1000);
				resultStore.setMessage("Please enable Bluetooth, and retry performed operation.");
				return resultStore;
			}

			status =  Validator.deviceErrorCode(device);

			if(status == 0)
			{

				if(operationCallback ==null){
					throw new IllegalArgumentException("Invalid CustomDataAdvertaiseCallback.Please implement interface and pass that instance.");
				}

				int capability=VersionUtils.getCapability(context);

				if(capability == 2){

					 // The return value of advertiseOperation is not read; resultStore goes back
					 // with no code or message set in this method.
					 new BleAdvertiser<>(context,device.getNetworkInfo()
					 ).advertiseOperation(
							device,new DeviceOperationPacketCreator(device.getNetworkInfo()),data, operationCallback);
					return resultStore;
				}
				else if(capability == 1){

					Logger.info("WiSe SDK : CustomDataAdvertiseManager", "DEVICE CAPABILITY>>>" + capability);
					StateHandler.setState(2);
					OperationResult resp= new BleAdvertiser<>(context,device.getNetworkInfo()
					).sendPacketToDevice(
							device,new DeviceOperationPacketCreator(device.getNetworkInfo()),data, operationCallback);
					return resp;


				}

				else{

					resultStore.setCode(1011);
					resultStore.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
					return resultStore;
				}

			}
			else
			{
				// Any non-zero validation code becomes 3004 here; the specific code from Validator
				// is not kept.
				resultStore.setCode(3004);
				resultStore.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
				return resultStore;
			}

		}
		else
		{
			// Any non-zero BleStatusChecker code becomes 505 here.
			resultStore.setCode(505);
			resultStore.setMessage("Ble status check failed");
			return resultStore;
		}

	}

	

}
