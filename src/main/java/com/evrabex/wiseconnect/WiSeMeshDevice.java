package com.evrabex.wiseconnect;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.ble.ManufacturerDataAdvertiser;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.DeviceCallbacks;
import com.evrabex.wiseconnect.devices.DeviceOperationManager;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.GroupSensorCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.device.ScanListener;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanManager;
import com.evrabex.wiseconnect.schedule.SceneSchedule;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.DeviceConstants;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.LocationUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.ScanConstants;
import com.evrabex.wiseconnect.util.TimeUtils;
import com.evrabex.wiseconnect.util.Validator;
import com.evrabex.wiseconnect.util.WiSeSdkException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to perform different operations on a mesh device.
 */
public class WiSeMeshDevice extends WiSeScanResult implements Parcelable {

	/**
	 * These codes choose the branch in executeGroupOperation. ADD and REMOVE use only the first
	 * group, while ASSOCIATION uses the whole list and the source group.
	 */
	public static final int GROUP_ADD = 1;
	public static final int GROUP_REMOVE = 2;
	public static final int GROUP_ASSOCIATION = 3;

	private static final String LOG_TAG = "WiSe SDK : WiSeMeshDevice";

	protected Context deviceContext;

	private boolean enabled = false;
	private int feedbackTime = 0;
	private int retryCount = 0;
	private long timestamp;
	List<WiSeMeshDevice> childDevices = new ArrayList<WiSeMeshDevice>();
	WiSeMeshDevice parent = null;
	private int value;
	/**
	 * Sequence numbers start at 1, and the setter wraps them back to 1 after 65535.
	 */
	private long sequenceNumber = 1;
	/**
	 * The address defaults to 6 zero bytes, which is the length the parcel reader accepts.
	 */
	private byte address[] = new byte[6];
	private int type = -1;
	private String name;
	private byte pairingKey[];

	public WiSeMeshDevice() {
	}

	public WiSeMeshDevice(int state, int deviceType, int type,
			String productCode, String uuid, Boolean autoConnect,
			BluetoothDevice device, byte[] key) {
		this.state = state;
		this.deviceType = deviceType;
		this.type = type;
		this.productCode = productCode;
		this.uuid = uuid;
		this.bluetoothDevice = device;
		this.key = key;
		this.autoConnect = autoConnect;
	}

	/**
	 * This method will be used for conversion to device from parcelable object
	 * 
	 * @param source
	 */
	public WiSeMeshDevice(final Parcel source) {
		// The read order here must match writeToParcel exactly. The superclass fields come first,
		// then type, sequenceNumber, name, an address length and the address bytes. Adding or
		// reordering a field on one side only shifts every later read.
		super(source);
		type = source.readInt();
		sequenceNumber = source.readLong();
		name = source.readString();
		int length = source.readInt();
		Logger.info(LOG_TAG, "Signature length >>" + length + ":" + uuid);
		// The address bytes are read only when the written length is 6. For any other length,
		// including the 0 written for a null address, the field keeps the 6-byte zero array from
		// its declaration.
		if (length == 6) {
			/*
			 * Signature must be of length 6
			 */
			address = new byte[6];
			source.readByteArray(address);
		}

	}

	public WiSeMeshDevice(String productCode, String mac, int deviceType) {
		this.productCode = productCode;
		this.uuid = mac;
		this.deviceType = deviceType;
	}

	/**
	 * This method will represent the base bluetooth operations
	 * 
	 * @param context
	 * @param requestCode
	 * @param callback
	 * @return
	 */
	private <T> OperationResult executeOperation(final Context context,
			final int requestCode, boolean isLocationRequired,
			final T callback) {
		initialize(context);
		OperationResult result = new OperationResult();

		// Sensors cannot run these operations. A ResultCallback or LegacyCallback is told code
		// 111, and the method returns before any location or request-code handling.
		if (this instanceof WiSeMeshSensor) {
			result.setResultCode(111);
			result.setMessage("Operation not supported");
			if (callback != null && callback instanceof ResultCallback) {
				((ResultCallback) callback).onError(this, result.getError(),
						requestCode);
				return result;
			} else if (callback != null
					&& callback instanceof LegacyCallback) {
				((LegacyCallback) callback).onStatus(this, result.getError()
						.getCode());
				return result;
			}
			return result;
		}

		/*
		 * Validation Location
		 */
		if (isLocationRequired && !LocationUtils.isLocationEnabled(deviceContext)) {
			result.setResultCode(20006);
			result.setMessage("Please enable Location, and retry performed operation.");
			return result;
		}

		// Request code 0 sends the default operation and 1 sends the device-specific single
		// operation. Codes 45 and 93 are handed to the manager directly, without the device-status
		// and Bluetooth checks that sendOperationData performs. Every other code is rejected with
		// 111.
		if (requestCode == 0) {

			return executeDefaultOperation(context, isLocationRequired,
					callback);

		} else if (requestCode == 1) {

			return executeSingleOperation(context, isLocationRequired,
					callback);

		} else if (requestCode == 45 || requestCode == 93) {
			DeviceOperationManager operationManager = new DeviceOperationManager(
					this.deviceContext, getNetworkInfo());

			OperationData operationData = new OperationData();
			operationData.setDevice(this);

			// Only code 93 carries the caller's location flag and, for the matching light type,
			// the timeout and priority taken from that light. Code 45 always runs with location
			// off.
			if (requestCode == 93) {
				operationData.setRequestCode(requestCode);
				operationData.setLocationRequired(isLocationRequired);

				if (DeviceTypes.isOsramLightType(getDeviceType())) {
					// A device whose device type matches this check is cast to WiSeMeshOsramLight,
					// so such devices must be built as that class.
					WiSeMeshOsramLight osramLight = (WiSeMeshOsramLight) this;
					operationData.setTimeout(osramLight.getLevel());
					operationData.setPriority(osramLight.getColorTemp());
				}

			} else {
				operationData.setRequestCode(requestCode);
				operationData.setLocationRequired(false);
			}
			return operationManager.operateDeviceRequest(operationData, callback);

		} else {
			result.setResultCode(111);
			result.setMessage("Operation not supported");
			if (callback != null && callback instanceof ResultCallback) {
				((ResultCallback) callback).onError(this, result.getError(),
						requestCode);
			} else if (callback != null
					&& callback instanceof LegacyCallback) {
				((LegacyCallback) callback).onStatus(this, result.getError()
						.getCode());
			}

			return result;
		}
	}

	private <T> OperationResult executeGroupPair(final Context context,
			WiSeMeshGroup sourceGroup, WiSeMeshGroup destinationgroup,
			final int requestCode, final T callback) {

		/*
		 * Creating a single item list
		 */
		ArrayList<WiSeMeshGroup> groups = new ArrayList<WiSeMeshGroup>();

		// Add the only a single group
		groups.add(destinationgroup);
		return executeGroupOperation(context, sourceGroup, groups, requestCode,
				callback);
	}

	/**
	 * Method to execute the group add and removal form a group
	 * 
	 * @param context
	 * @param sourceGroup
	 * @param groups
	 * @param requestCode
	 * @param callback
	 * @return
	 */
	private <T> OperationResult executeGroupOperation(final Context context,
			WiSeMeshGroup sourceGroup, ArrayList<WiSeMeshGroup> groups,
			int requestCode, final T callback) {

		OperationResult result = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			result.setResultCode(100);
			result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return result;
		}

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (callback == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeDeviceOperationCallBack ");
		}

		/*
		 * Validate the location service
		 */
		if (!LocationUtils.isLocationEnabled(context)) {
			result.setMessage("Please enable Location, and retry performed operation.");
			result.setResultCode(20006);
			return result;
		}

		/*
		 * Validate Device
		 */

		int resultCode = checkDeviceStatus().getResultCode();

		if (resultCode != 0) {
			result.setResultCode(3004);
			result.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
			return result;
		}

		// The source group is validated whenever one is given, and always for an association, even
		// when it is null. Otherwise the device status code carries through as the result.
		if (sourceGroup != null
				|| requestCode == GROUP_ASSOCIATION) {
			resultCode = Validator.validateGroup(sourceGroup);
		}

		if (resultCode == 0) {

			// The context is stored only after the device and source-group checks pass.
			this.deviceContext = context;

			// Groups are validated in order, stopping at the first invalid one. An empty list is
			// answered as an invalid group.
			for (int i = 0; i < groups.size(); i++) {
				resultCode = Validator.validateGroup(groups.get(i));

				/*
				 * Check return result
				 */
				if (resultCode != 0) {
					break;
				}
			}

			if (resultCode == 0 && !groups.isEmpty()) {

				/*
				 * Check Ble mStatus
				 */
				ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

				if (!advertiser.isBluetoothEnabled()) {
					result.setResultCode(1000);
					result.setMessage("Please enable Bluetooth, and retry performed operation.");
					return result;
				}

				DeviceOperationManager opertionManager = new DeviceOperationManager(
						deviceContext, getNetworkInfo());

				// An association passes the whole list to the manager. An add or remove passes
				// only the first group, so later entries in a list are not sent. Any other request
				// code returns null rather than a result.
				if (requestCode == GROUP_ASSOCIATION) {
					return opertionManager.operateGroupList(this,
							sourceGroup, groups, requestCode, callback);
				} else if (requestCode == GROUP_ADD) {
					return opertionManager.operateGroup(this, groups.get(0),
							(ResultCallback) callback);
				} else if (requestCode == GROUP_REMOVE) {
					return opertionManager.operateGroupOnly(this,
							groups.get(0), (ResultCallback) callback);
				} else {
					return null;
				}
			} else {

				Logger.error(LOG_TAG, "Invalid Dest Group Group");

				/*
				 * Set result code
				 */
				result.setResultCode(3501);
				result.setMessage("Invalid WiSe Group...Invalid WiSe Group...");
				return result;
			}
		} else {

			Logger.error(LOG_TAG, "Invalid Source Group");

			/*
			 * Set result code
			 */
			result.setResultCode(3501);
			result.setMessage("Invalid WiSe Group...Invalid WiSe Group...");
			return result;

		}
	}

	private <T> OperationResult executeSensorOperation(final Context context,
			WiSeMeshSensor sensor, final T callback) {

		OperationResult result = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			result.setResultCode(100);
			result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return result;
		}

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (callback == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeDeviceConfigurationCallback ");
		}

		/*
		 * Validate Location
		 */
		if (!LocationUtils.isLocationEnabled(context)) {
			result.setMessage("Please enable Location, and retry performed operation.");
			result.setResultCode(20006);
			return result;
		}

		/*
		 * Here device is to be validated as sensor.
		 */
		int resultCode = Validator.deviceErrorCode(sensor);

		if (resultCode == 0) {

			/*
			 * Check Validation Status
			 */
			resultCode = checkDeviceStatus().getResultCode();

			// The context is stored before the device-status result is acted on, so it stays set
			// even when validation fails.
			this.deviceContext = context;

			/*
			 * Check Ble mStatus
			 */
			ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

			if (resultCode == 0) {
				if (advertiser.isBluetoothEnabled()) {
					DeviceOperationManager opertionManager = new DeviceOperationManager(
							deviceContext, getNetworkInfo());
					// Operation 27 is used for sensor association and 28 for sensor configuration.
					// The list variants below use the same pair.
					return opertionManager.operateSensor(sensor, this,
							27, callback);
				} else {
					result.setResultCode(1000);
					result.setMessage("Please enable Bluetooth, and retry performed operation.");
					return result;
				}
			} else {
				result.setResultCode(3004);
				result.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
			}

		} else {
			/*
			 * Set result code
			 */
			result.setResultCode(3004);
			result.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
		}

		return result;
	}

	/**
	 * Method to initiate the configuration operation
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	protected <T> OperationResult executeConfiguration(final Context context,
			final T callback) {

		OperationResult result = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			result.setResultCode(100);
			result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return result;
		}

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (callback == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeDeviceConfigurationCallback ");
		}

		// Here the context is stored before the location check, so it is kept even if location is
		// off.
		this.deviceContext = context;

		if (!LocationUtils.isLocationEnabled(context)) {
			result.setMessage("Please enable Location, and retry performed operation.");
			result.setResultCode(20006);
			return result;
		}

		/*
		 * Check Validation Status
		 */
		int resultCode = checkDeviceStatus().getResultCode();

		/*
		 * Check Ble mStatus
		 */
		ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

		if (resultCode == 0) {
			if (advertiser.isBluetoothEnabled()) {
				DeviceOperationManager opertionManager = new DeviceOperationManager(
						deviceContext, getNetworkInfo());
				// Configuration is sent as operation 4, with no sensor.
				return opertionManager.operateSensor(null, this,
						4, callback);
			} else {
				result.setResultCode(1000);
				result.setMessage("Please enable Bluetooth, and retry performed operation.");
				return result;
			}
		} else {
			/*
			 * Set result code
			 */
			result.setResultCode(3004);
			result.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
			return result;
		}
	}

	/**
	 * Perform operation 1 with the device specific values.
	 * 
	 * @param callback
	 * 
	 * @return
	 */
	private <T> OperationResult executeSingleOperation(final Context context,
			final boolean isLocationRequired,
			final T callback) {

		initialize(context);

		OperationData opData = new OperationData();
		opData.setDevice(this);
		opData.setRequestCode(1);
		opData.setLocationRequired(isLocationRequired);

		/*
		 * for tubes timeout will be used
		 */
		if (this instanceof WiSeMeshT5Tube
				|| DeviceTypes.isTubeType(getDeviceType())
				|| DeviceTypes.isFanRangeType(getDeviceType())) {
			if (this instanceof WiSeMeshT5Tube) {
				opData.setTimeout(((WiSeMeshT5Tube) this).getLevel());
			}
		} else if (DeviceTypes.isTwoToneBulbType(getDeviceType())) {
			/*
			 * For two tone bulbs the temperature is sent as retries.
			 */
			WiseMeshTwoToneBulb twoToneBulb = (WiseMeshTwoToneBulb) this;
			int priority = twoToneBulb.getBrightness();

			// For two-tone bulbs the temperature travels in the retries field and the brightness
			// travels in the priority field. The receiving side reads them from those
			// slots.
			opData.setRetries(twoToneBulb.getTemperature());
			opData.setPriority(priority);

		} else if (DeviceTypes.isOsramLightType(getDeviceType())) {
			// For this light type the level goes in as the timeout and the colour
			// temperature goes in as the priority.
			WiSeMeshOsramLight osramLight = (WiSeMeshOsramLight) this;
			int timeout = osramLight.getLevel();
			int priority = osramLight.getColorTemp();
			opData.setTimeout(timeout);
			opData.setPriority(priority);
		}

		return sendOperationData(opData, callback);
	}

	/**
	 * Private method to send WiSeOperationData
	 * 
	 * @param operationData
	 * @param callback
	 * @return
	 */
	private <T> OperationResult sendOperationData(OperationData operationData,
			final T callback) {
		if (operationData == null) {
			throw new IllegalArgumentException(
					"WiSeOperationData Should not be null");
		}

		OperationResult operationResult = new OperationResult();

		if (!LocationUtils.isLocationEnabled(this.deviceContext)) {
			operationResult
					.setResultCode(20006);
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			return operationResult;
		}

		/*
		 * Validate the input
		 */
		int resultCode = Validator.validateOperation(operationData);

		if (resultCode == 0) {

			Logger.info(LOG_TAG, "SEQUENCE NUMBER INPUT>>>"
					+ operationData.getDevice().getSequenceNumber());

			resultCode = BleStatusChecker.checkStatus(this.deviceContext);

			if (resultCode == 0) {

				/*
				 * Check Ble mStatus
				 */
				ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(this.deviceContext);

				// With no callback, Bluetooth is checked through the static BleStatusChecker. With
				// a callback, it is checked through a fresh advertiser, and the failure is
				// reported to the callback as well as returned.
				if (callback == null && !BleStatusChecker.isEnabled()) {
					operationResult
							.setMessage("Please enable Bluetooth, and retry performed operation.");
					operationResult
							.setResultCode(1000);
					return operationResult;

				} else if (callback != null && !advertiser.isBluetoothEnabled()) {
					operationResult
							.setMessage("Please enable Bluetooth, and retry performed operation.");
					operationResult
							.setResultCode(1000);

					if (callback != null && callback instanceof ResultCallback) {
						((ResultCallback) callback).onError(this,
								operationResult.getError(),
								operationData.getRequestCode());
					} else if (callback != null
							&& callback instanceof LegacyCallback) {
						((LegacyCallback) callback).onStatus(this,
								operationResult.getError().getCode());
					}
					return operationResult;
				} else {
					DeviceOperationManager opertionManager = new DeviceOperationManager(
							deviceContext, getNetworkInfo());
					return opertionManager.operateDeviceRequest(operationData,
							callback);
				}

			} else {
				/*
				 * Setting up the result
				 */
				operationResult
						.setResultCode(505);
				operationResult.setMessage("Ble mStatus check failed");

			}
		} else {
			/*
			 * Setting up RESULT
			 */
			operationResult
					.setResultCode(801);
			operationResult.setMessage("Ble mStatus check failed");
		}

		return operationResult;
	}

	/**
	 * Private method to perform operation
	 * 
	 * @param context
	 * @param requestCode
	 * @param callback
	 * @return
	 */
	protected <T> OperationResult executeTypedOperation(final Context context,
			final int requestCode, final T callback) {

		initialize(context);

		OperationResult result = new OperationResult();

		if (!LocationUtils.isLocationEnabled(this.deviceContext)) {
			result.setResultCode(20006);
			result.setMessage("Please enable Location, and retry performed operation.");
			return result;
		}

		/*
		 * Check Ble mStatus
		 */
		ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(this.deviceContext);

		if (!advertiser.isBluetoothEnabled()) {
			result.setResultCode(1000);
			result.setMessage("Please enable Bluetooth, and retry performed operation.");

			if (callback != null) {
				if (callback instanceof ResultCallback) {
					((ResultCallback) callback).onError(this,
							result.getError(), requestCode);
				} else if (callback instanceof LegacyCallback) {
					((LegacyCallback) callback).onStatus(this,
							result.getResultCode());
				}
			}
			return result;
		}

		// Operations 95 and 96 skip the device-status check. Location and Bluetooth are the only
		// checks before dispatch.
		if (requestCode == 95) {

			DeviceOperationManager operationManager = new DeviceOperationManager(
					deviceContext, getNetworkInfo());
			OperationData operationData = new OperationData();
			operationData.setDevice(this);
			operationData.setRequestCode(requestCode);
			operationData.setLocationRequired(false);

			return operationManager.operateSensor(null,
					operationData.getDevice(), requestCode, callback);

		} else if (requestCode == 96) {

			DeviceOperationManager operationManager = new DeviceOperationManager(
					deviceContext, getNetworkInfo());
			OperationData operationData = new OperationData();
			operationData.setDevice(this);
			operationData.setRequestCode(requestCode);
			operationData.setLocationRequired(false);

			return operationManager.operateSensor(null,
					operationData.getDevice(), requestCode, callback);

		} else {
			/*
			 * Operation not supported
			 */
			result.setResultCode(111);
			result.setMessage("Operation not supported");

			if (callback != null) {

				if (callback instanceof ResultCallback) {

					// This error object is not passed to the callback. The callback receives the
					// error taken from the result.
					final OperationError error = new OperationError();
					error.setCode(111);

					((ResultCallback) callback).onError(this,
							result.getError(), requestCode);
				} else if (callback instanceof LegacyCallback) {
					((LegacyCallback) callback).onStatus(this,
							result.getResultCode());
				}
			}

			return result;
		}

	}

	/**
	 * Private method to perform the default operation
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	private <T> OperationResult executeDefaultOperation(final Context context,
			final boolean isLocationRequired, final T callback) {

		initialize(context);

		OperationData operationData = new OperationData();
		operationData.setDevice(this);
		operationData.setRequestCode(0);
		operationData.setLocationRequired(isLocationRequired);

		return sendOperationData(operationData, callback);

	}

	/**
	 * Perform operation with necessary validation checks.
	 * 
	 * @param callback
	 * 
	 * @return
	 */
	private <T> OperationResult executeSensorConfiguration(
			final Context context, WiSeMeshSensor sensor, final T callback) {

		initialize(context);

		OperationResult result = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			result.setResultCode(100);
			result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return result;
		}

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (callback == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeDeviceConfigurationCallback ");
		}

		/*
		 * Validate the location....
		 */
		if (!LocationUtils.isLocationEnabled(context)) {
			result.setMessage("Please enable Location, and retry performed operation.");
			result.setResultCode(20006);
			return result;
		}

		int resultCode = Validator.deviceErrorCode(sensor);

		if (resultCode == 0) {

			/*
			 * Check Validation Status
			 */
			resultCode = checkDeviceStatus().getResultCode();

			if (resultCode == 0) {

				/*
				 * Check Ble mStatus
				 */
				final ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

				if (advertiser.isBluetoothEnabled()) {

					DeviceOperationManager opertionManager = new DeviceOperationManager(
							deviceContext, getNetworkInfo());
					return opertionManager.operateSensor(sensor, this,
							28, callback);

				} else {
					result.setResultCode(1000);
					result.setMessage("Please enable Bluetooth, and retry performed operation.");
					return result;
				}
			} else {
				result.setResultCode(3004);
				result.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
			}

		} else {
			/*
			 * Set result code
			 */
			result.setResultCode(3004);
			result.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
		}

		return result;
	}

	/**
	 * Method to execute the configuration for group assignment
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	private <T> OperationResult executeGroupConfiguration(
			final Context context, final T callback) {

		OperationResult result = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			result.setResultCode(100);
			result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return result;
		}

		this.deviceContext = context;

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (callback == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeDeviceConfigurationCallback ");
		}

		if (!LocationUtils.isLocationEnabled(context)) {
			result.setMessage("Please enable Location, and retry performed operation.");
			result.setResultCode(20006);
			return result;
		}

		/*
		 * Check Validation Status
		 */
		int resultCode = checkDeviceStatus().getResultCode();

		if (resultCode == 0) {

			/*
			 * Check Ble mStatus
			 */
			final ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

			if (advertiser.isBluetoothEnabled()) {
				DeviceOperationManager opertionManager = new DeviceOperationManager(
						deviceContext, getNetworkInfo());
				// Group configuration is sent as operation 5, with no sensor.
				return opertionManager.operateSensor(null, this,
						5, callback);
			} else {
				result.setResultCode(1000);
				result.setMessage("Please enable Bluetooth, and retry performed operation.");
				return result;
			}
		} else {
			/*
			 * Set result code
			 */
			result.setResultCode(3004);
			result.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
			return result;
		}

	}

	/**
	 * Execute the scheduler half way.
	 * 
	 * @param schedule
	 * @param listener
	 * @return
	 */
	private OperationResult executeSchedule(SceneSchedule schedule,
			ScanStatusListener listener) {

		OperationResult operationResult = new OperationResult();

		if (schedule == null) {
			throw new IllegalArgumentException(
					"WiSeOperationData Should not be null");
		}

		/*
		 * Validate the location
		 */
		if (!LocationUtils.isLocationEnabled(deviceContext)) {
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			operationResult
					.setResultCode(20006);

			if (listener != null) {
				listener.onScanError(this, operationResult.getError(),
						System.currentTimeMillis());
			}

			return operationResult;
		}

		/*
		 * Validation for the input parameters
		 */
		int resultCode = Validator.validateSchedule(schedule);

		/*
		 * Validation for schedule
		 */
		if (resultCode == 0) {

			Logger.info(LOG_TAG, "SEQUENCE NUMBER INPUT>>>"
					+ schedule.getDevice().getSequenceNumber());

			resultCode = BleStatusChecker.checkStatus(deviceContext);

			if (resultCode == 0) {

				/*
				 * Check Ble mStatus
				 */
				ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

				// As in sendOperationData, a null listener means the static Bluetooth check is
				// used. A present listener means the advertiser check is used and the listener is
				// told of the failure.
				if (listener == null && !BleStatusChecker.isEnabled()) {

					operationResult
							.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
					operationResult
							.setResultCode(1000);

					if (listener != null) {
						listener.onScanError(this,
								operationResult.getError(),
								System.currentTimeMillis());
					}

					return operationResult;
				} else if (listener != null
						&& !advertiser.isBluetoothEnabled()) {
					operationResult
							.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
					operationResult
							.setResultCode(1000);

					if (listener != null) {
						listener.onScanError(this,
								operationResult.getError(),
								System.currentTimeMillis());
					}

					return operationResult;
				} else {
					DeviceOperationManager operationManager = new DeviceOperationManager(
							deviceContext, getNetworkInfo());
					// This path ends in runScheduleStatus. sendScheduleOperation ends in
					// runSchedule instead.
					return operationManager.operateScheduleStatus(schedule,
							listener);
				}
			} else {
				/*
				 * Setting up the result
				 */
				operationResult.setMessage("Fatal Error");
				operationResult
						.setResultCode(105);

				if (listener != null) {
					listener.onScanError(this, operationResult.getError(),
							System.currentTimeMillis());
				}

			}
		} else {
			/*
			 * Setting up the result
			 */
			operationResult.setMessage("Invalid schedule data.. Check log for "
					+ "more information.");
			operationResult
					.setResultCode(1105);

			if (listener != null) {
				listener.onScanError(this, operationResult.getError(),
						System.currentTimeMillis());
			}
		}

		return operationResult;
	}

	/**
	 * This method sets the feedback time and requests the device status.
	 * 
	 * @param context
	 * @param feedbackTime
	 *            feedback time to be configured
	 * @param callback
	 *            Result callback from totally asynchronous operation.
	 * @return
	 */
	private <T> OperationResult executeStatusOperation(final Context context,
			final int feedbackTime, final T callback) {

		/*
		 * Validation check
		 */

		setFeedbackTime(feedbackTime);

		OperationResult operationResult = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			operationResult.setResultCode(100);
			operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return operationResult;
		}

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (callback == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeDeviceConfigurationCallback ");
		}

		/*
		 * Validate the location
		 */
		if (!LocationUtils.isLocationEnabled(context)) {
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			operationResult
					.setResultCode(20006);
			return operationResult;
		}

		/*
		 * Validation for device
		 */
		this.deviceContext = context;

		int resultCode = checkDeviceStatus().getResultCode();

		/*
		 * Validation for Ble mStatus
		 */
		ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

		if (resultCode == 0) {
			if (advertiser.isBluetoothEnabled()) {
				/*
				 * Processing the event
				 */
				DeviceOperationManager operationManager = new DeviceOperationManager(
						deviceContext, getNetworkInfo());
				// The feedback time itself goes out as operation 304, using the value stored
				// above.
				return operationManager.operateSensor(null, this,
						304, callback);
			} else {

				operationResult
						.setMessage("Please enable Bluetooth, and retry performed operation.");
				operationResult.setResultCode(1000);

				return operationResult;
			}
		} else {
			/*
			 * Setting up the result
			 */
			operationResult
					.setResultCode(3004);
			operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
			return operationResult;
		}
	}

	/**
	 * Execute operation that requires generic.
	 * 
	 * @param requestCode
	 * @param listener
	 * @return
	 */
	private OperationResult executeListenerOperation(Context context,
			int requestCode, ResultCallback listener) {

		OperationResult operationResult = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			operationResult.setResultCode(100);
			operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return operationResult;
		}

		this.deviceContext = context;

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (listener == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeOperationListener ");
		}

		/*
		 * Validate the location
		 */
		if (!LocationUtils.isLocationEnabled(context)) {
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			operationResult
					.setResultCode(20006);
			return operationResult;
		}

		/*
		 * Validation device
		 */
		OperationResult validationResult = checkDeviceStatus();

		// The validation result object is reused. On a Bluetooth failure its code and message are
		// overwritten, and it is then passed to the listener and returned.
		if (validationResult.getResultCode() == 0) {

			/*
			 * Validation for Ble mStatus
			 */
			ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

			if (advertiser.isBluetoothEnabled()) {

				DeviceOperationManager operationManager = new DeviceOperationManager(
						deviceContext, getNetworkInfo());

				return operationManager.operateSensor(null, this,
						requestCode, listener);

			} else {
				validationResult
						.setResultCode(1000);
				validationResult.setMessage("Please enable Bluetooth, and retry performed operation.");

				if (listener != null) {
					/*
					 * Calling the notification
					 */
					listener.onError(this, validationResult.getError(),
							requestCode);
				}

				return validationResult;
			}
		} else {

			if (listener != null) {
				listener.onError(this, validationResult.getError(), requestCode);
			}

			return validationResult;
		}
	}

	/**
	 * Interface method to get the feedback time that the device has set
	 * 
	 * @return
	 */
	public int getFeedbackTime() {
		return feedbackTime;
	}

	/**
	 * This method is used to perform the various operation on the device.
	 * 
	 * @param context
	 * @param requestCode
	 *            operation code that need to be performed
	 * @param callback
	 *            Result callback from totally asynchronous operation.
	 * @deprecated use
	 *             {@link #performOperation(Context, int, ResultCallback)} .
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	@Deprecated
	public int performLegacyOperation(final Context context,
			final int requestCode, final LegacyCallback callback) {
		return executeOperation(context, requestCode, false, callback)
				.getResultCode();
	}

	/**
	 * Same as {@link #performLegacyOperation(Context, int, LegacyCallback)},
	 * but the location check is done only if isLocationRequired is true.
	 * 
	 * @param context
	 * @param requestCode
	 * @param isLocationRequired
	 * @param listener
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	@Deprecated
	public int performLegacyOperation(final Context context,
			final int requestCode, final boolean isLocationRequired,
			final LegacyCallback listener) {
		return executeOperation(context, requestCode, isLocationRequired,
				listener).getResultCode();
	}

	/**
	 * This method can be used to send operation 95.This will be used for custom
	 * purpose.Please add your own logic to parse the raw data received from the
	 * module.
	 * 
	 * @param context
	 * @param callback
	 * @deprecated use {@link #sendOperation95(Context, ResultCallback)}
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	@Deprecated
	public int sendLegacyOperation95(final Context context,
			final LegacyCallback callback) {
		initialize(context);
		// Legacy operation 95 returns only the numeric code from the same path as sendOperation95.
		return executeTypedOperation(context, 95,
				callback).getResultCode();
	}

	public byte[] createEmptyAddress() {
		return new byte[6];
	}

	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	@Deprecated
	public OperationResult performPirTrigger535(final Context context,
			final ResultCallback callback) throws Exception {

		// PIR triggers need a request-code object that has retries set. Otherwise an Exception is
		// thrown before any context or Bluetooth check.
		if (getConfigSettings() == null || getConfigSettings().getPirTrigger() == null) {
			throw new Exception("Invalid PIR Trigger configuration values");
		}

		return executeListenerOperation(context,
				535, callback);
	}

	@Deprecated
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	protected int performLegacyOperation(OperationData operationData,
			final LegacyCallback listener) {
		// Subclasses use this to send prepared data and receive only the numeric code. Null data
		// throws IllegalArgumentException.
		return sendOperationData(operationData, listener).getResultCode();

	}

	public OperationResult sendRangeOperation(final Context context,
			int lowerRange, int higherRange,
			final DeviceCallbacks.DeviceCallback listener) {

		OperationData opData = new OperationData();
		// The range, default-range, typed and 554 builders all set this same state value and
		// require location.
		opData.setState(20140417);
		opData.setDevice(this);
		opData.setRequestCode(546);
		opData.setLocationRequired(true);

		// The range bounds travel in the retry config: attempts holds the lower bound and delayMs
		// the higher bound. maxRetries is fixed at 1.
		OperationData.RetryConfig retryConfig = opData.new RetryConfig();
		retryConfig.maxRetries = 1;
		retryConfig.attempts = lowerRange;
		retryConfig.delayMs = higherRange;
		opData.setRetryConfig(retryConfig);

		return dispatchOperationData(context, opData, listener);
	}

	/**
	 * This method is used to perform an operation on the device.
	 * <p>
	 * If there is an error , the code will be passed through the callback's
	 * onError, together with the operation code.
	 * </p>
	 * 
	 * @param context
	 *            context of the application
	 * @param requestCode
	 *            operation to be performed on device
	 * @param callback
	 *            {@link ResultCallback}
	 * 
	 * @return {@link OperationResult}
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult performOperation(final Context context,
			final int requestCode, final ResultCallback callback) {
		return executeOperation(context, requestCode, false, callback);
	}

	/**
	 * This is the method should be used for scheduling the operation.
	 * 
	 * @param context
	 *            Context of the application.
	 * @param requestCode
	 *            Operation that needs to be performed.
	 * @param listener
	 *            {@link ScanStatusListener} for the updates of the process.
	 * @return {@link OperationResult}
	 * 
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult scheduleOperation(final Context context,
			final int requestCode, final ScanStatusListener listener) {

		// The null checks run before initialize, so a null context throws before it can replace
		// the stored one.
		checkScanCallback(context, listener);

		initialize(context);

		WiSeScheduleData data = new WiSeScheduleData();
		data.setActive(true);
		data.setDevice(this);
		data.setStatus(requestCode);

		SceneSchedule schedule = new SceneSchedule(data);
		// Each schedule builder sets its own day and slot indices. This one uses slot 2,
		// clearSchedules uses slot 3, and the repeat-count variants use slot 1.
		schedule.setDayIndex(1103);
		schedule.setSlotIndex(2);
		schedule.setDevice(this);

		return executeSchedule(schedule, listener);
	}

	public <T> OperationResult performTypedOperation(final Context context,
			final int requestCode, final T callback) {

		OperationData opData = new OperationData();
		opData.setState(20140417);
		opData.setDevice(this);
		opData.setRequestCode(requestCode);
		opData.setLocationRequired(true);

		return dispatchOperationData(context, opData, callback);
	}

	/**
	 * This method is used to perform an operation on the device.
	 * 
	 * @param context
	 * @param requestCode
	 *            operation code that need to be performed
	 * @param isLocationRequired
	 *            whether the location service is checked before the
	 *            operation.
	 * @param callback
	 *            {@link ResultCallback} for getting instant updates.
	 * @return OperationResult
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult performOperation(final Context context,
			final int requestCode, final boolean isLocationRequired,
			final ResultCallback callback) {
		return executeOperation(context, requestCode, isLocationRequired,
				callback);
	}

	/**
	 * Start a operation at the specified time.This is a one timed operation.
	 * 
	 * @param context
	 *            Context of the application.
	 * @param time
	 *            Time when the operation needs to be performed.
	 * @param listener
	 *            {@link ScanStatusListener} for getting instant updates
	 * @return {@link OperationResult}
	 * 
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult scheduleAtTime(final Context context, long time,
			ScanStatusListener listener) {

		if (context == null) {
			throw new WiSeSdkException("Invalid context.");
		}

		if (listener == null) {
			throw new WiSeSdkException(
					"WiSeAdvancedOperationCallback should not be null.");
		}

		// The time must not fall below this threshold, otherwise a WiSdkException is thrown. It is
		// converted with TimeUtils.toEpochSeconds before being stored as the last run.
		if (time < 1451606400L) {
			throw new WiSeSdkException(
					"The time should be grater of 1st Jan 2016, 00:00:00 am");
		}

		initialize(context);

		WiSeScheduleData data = new WiSeScheduleData();
		// Only the last-run value is set on fresh data. The request then goes through
		// sendScheduleOperation with day index 75.
		data.setLastRunMillis(TimeUtils.toEpochSeconds(time));

		SceneSchedule schedule = new SceneSchedule(data);
		schedule.setDevice(this);
		schedule.setEnabled(true);
		schedule.setDayIndex(75);
		return sendScheduleOperation(schedule, listener);
	}

	public OperationResult sendDefaultRangeOperation(final Context context,
			final DeviceCallbacks.DeviceCallback listener) {

		OperationData opData = new OperationData();
		opData.setState(20140417);
		opData.setDevice(this);
		opData.setRequestCode(547);
		opData.setLocationRequired(true);

		OperationData.RetryConfig retryConfig = opData.new RetryConfig();
		// Only maxRetries is set here, so attempts and delayMs keep their defaults.
		retryConfig.maxRetries = 1;
		opData.setRetryConfig(retryConfig);

		return dispatchOperationData(context, opData, listener);
	}

	protected <T> OperationResult dispatchOperationData(
			final Context context, OperationData operationData, final T callback) {

		initialize(context);

		OperationResult result = new OperationResult();

		if (!LocationUtils.isLocationEnabled(this.deviceContext)) {
			result.setResultCode(20006);
			result.setMessage("Please enable Location, and retry performed operation.");
			return result;
		}

		// Location, device status and then Bluetooth are checked, in that order. The first failure
		// decides the returned code.
		OperationResult opResult = checkDeviceStatus();

		if (opResult.getResultCode() == 0) {

			/*
			 * Check Ble mStatus
			 */
			ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(this.deviceContext);

			if (!advertiser.isBluetoothEnabled()) {

				opResult.setResultCode(1000);
				opResult.setMessage("Please enable Bluetooth, and retry performed operation.");

				if (callback != null) {

					// DeviceCallback errors are always reported with code 547, whatever operation
					// the data carries.
					if (callback instanceof DeviceCallbacks.DeviceCallback) {
						((DeviceCallbacks.DeviceCallback) callback).onError(this,
								opResult.getError(),
								547);

					} else if (callback instanceof ScanStatusListener) {
						((ScanStatusListener) callback).onScanError(this,
								opResult.getError(), System.currentTimeMillis());
					}

				}

				return opResult;
			} else {
				DeviceOperationManager opertionManager = new DeviceOperationManager(
						deviceContext, getNetworkInfo());

				return opertionManager.operateSensorRequest(null, operationData,
						callback);
			}
		} else {

			if (callback != null) {

				if (callback instanceof DeviceCallbacks.DeviceCallback) {

					((DeviceCallbacks.DeviceCallback) callback).onError(this,
							opResult.getError(),
							547);
				} else if (callback instanceof ScanStatusListener) {
					((ScanStatusListener) callback).onScanError(this,
							opResult.getError(), System.currentTimeMillis());
				}

			}
			return opResult;
		}
	}

	/**
	 * Interface method for Operation 95.This will be used for custom purpose.
	 * Please add your own logic to parse the raw data received from the module.
	 * 
	 * @param context
	 * @param callback
	 * @return OperationResult
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult sendOperation95(final Context context,
			final ResultCallback callback) {
		initialize(context);
		return executeTypedOperation(context, 95,
				callback);
	}

	public OperationResult performTypedStatusOperation(final Context context,
			final int requestCode, final ScanStatusListener callback) {
		// This takes the typed path, so location, device status and Bluetooth are checked, and
		// Bluetooth failures report code 547 to DeviceCallbacks.
		return performTypedOperation(context, requestCode, callback);
	}

	public OperationResult sendTypedOperation(final Context context,
			final int requestCode, final ResultCallback callback) {
		return performTypedOperation(context, requestCode, (Object) callback);
	}

	/**
	 * Adds this device to the given group.
	 * 
	 * @param context
	 * @param destGroup
	 * @param callback
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult applyGroupOperation(Context context,
			WiSeMeshGroup destGroup, ResultCallback callback) {
		// A null source group with GROUP_ADD means only the destination group is validated.
		return executeGroupPair(context, null, destGroup,
				GROUP_ADD, callback);
	}

	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult sendOperation6(final Context context,
			final ResultCallback callback) {

		// Null arguments throw WiSeSdkException here, so the later null test cannot be reached
		// with a null argument.
		checkNotNull(context);
		checkNotNull(callback);

		initialize(context);

		OperationResult operationResult = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			operationResult.setResultCode(100);
			operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			Logger.error(LOG_TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return operationResult;
		}

		if (context == null || callback == null) {
			operationResult.setResultCode(0);
			operationResult.setMessage("Invalid parameters.");
			return operationResult;
		}

		if (!LocationUtils.isLocationEnabled(context)) {
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			operationResult.setResultCode(20006);
			return operationResult;
		}

		this.deviceContext = context;

		DeviceOperationManager opertionManager = new DeviceOperationManager(deviceContext,
				getNetworkInfo());
		// This is sent as operation 6 without a device-status or Bluetooth check.
		return opertionManager.operateSensor(
				null, this, 6, callback);
	}

	/**
	 * Start the scanning operation on the device.
	 * 
	 * @param context
	 * @param requestCode
	 * @param callback
	 * @return OperationResult
	 */
	public synchronized OperationResult startScanOperation(final Context context,
			final int requestCode, final ScanStatusListener callback) {

		OperationResult operationResult = new OperationResult();

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (callback == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeAdvancedStatusScanCallback ");
		}

		/*
		 * Validation for location
		 */
		if (!LocationUtils.isLocationEnabled(context)) {
			Logger.error(LOG_TAG, "Please enable Location, and retry performed operation.");
			operationResult.setResultCode(20006);
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			return operationResult;
		}

		this.deviceContext = context;

		OperationResult validateResult = checkDeviceStatus();

		int resultCode = validateResult.getResultCode();

		/*
		 * Validation for Ble mStatus
		 */
		ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

		// When the device is invalid, the validation result is returned.
		if (resultCode == 0) {

			if (!advertiser.isBluetoothEnabled()) {
				Logger.info(LOG_TAG, "Please enable Bluetooth, and retry performed operation.");
				operationResult
						.setResultCode(1000);
				operationResult.setMessage("Please enable Bluetooth, and retry performed operation.");
				return operationResult;
			}

			DeviceOperationManager operationManager = new DeviceOperationManager(
					this.deviceContext, getNetworkInfo());

			// The manager's return code becomes the result code. The message is set even when that
			// code reports a failure.
			int code = operationManager.operateDeviceStatus(this, requestCode,
					callback);
			operationResult.setMessage("Operation started !!!");
			operationResult.setResultCode(code);
			return operationResult;

		} else {

			return validateResult;
		}
	}

	/**
	 * This method can be used to send operation 96.This will be used for custom
	 * purpose. Please add your own logic to parse the raw data received from
	 * the module.
	 * 
	 * @param context
	 * @param callback
	 * @deprecated use {@link #sendOperation96(Context, ResultCallback)}
	 * @return int
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	@Deprecated
	public int sendLegacyOperation96(final Context context,
			final LegacyCallback callback) {
		initialize(context);
		// Legacy operation 96 returns only the numeric code from the same path as sendOperation96.
		return executeTypedOperation(context, 96,
				callback).getResultCode();
	}

	/**
	 * This method can be used to send operation 96.This will be used for custom
	 * purpose. Please add your own logic to parse the raw data received from
	 * the module.
	 * 
	 * @param context
	 * @param callback
	 * @return OperationResult
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult sendOperation96(final Context context,
			final ResultCallback callback) {

		initialize(context);
		return executeTypedOperation(context, 96,
				callback);

	}

	/**
	 * Removes this device from the given group.
	 * 
	 * @param context
	 * @param destGroup
	 * @param callback
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult applyGroupOperationSecond(
			Context context, WiSeMeshGroup destGroup,
			ResultCallback callback) {
		return executeGroupPair(context, null, destGroup,
				GROUP_REMOVE, callback);
	}

	/**
	 * Start the scanning operation 111 on the device.
	 * 
	 * @param context
	 * @param callback
	 * @return OperationResult
	 */
	public synchronized OperationResult startScanOperation(	final Context context,
			final ScanStatusListener callback) {
		// The two-argument overload always scans with code 111.
		return startScanOperation(context, 111,
				callback);
	}

	/**
	 * Sends a schedule request in slot 3 for this device.
	 * 
	 * @param context
	 * @param listener
	 * @return {@link OperationResult}
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult clearSchedules(final Context context,
			ScanStatusListener listener) {

		if (context == null) {
			throw new WiSeSdkException("Invalid context.");
		}

		if (listener == null) {
			throw new WiSeSdkException(
					"WiSeAdvancedOperationCallback should not be null.");
		}

		initialize(context);

		WiSeScheduleData data = new WiSeScheduleData();

		SceneSchedule schedule = new SceneSchedule(data);
		schedule.setDevice(this);
		schedule.setSlotIndex(3);
		schedule.setEnabled(true);
		schedule.setDayIndex(1103);
		return sendScheduleOperation(schedule, listener);
	}

	/**
	 * Starts the status scan of this device.
	 * 
	 * @param context
	 * @param listener
	 * @return {@link OperationResult}
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult startDeviceStatusScan(Context context,
			ScanListener listener) {

		if (listener == null) {
			throw new WiSeSdkException(
					"Invalid WiSeDeviceStatusScanCallback. It should not be null ");
		}

		OperationResult result = new OperationResult();

		initialize(context);

		if (!LocationUtils.isLocationEnabled(deviceContext)) {
			result.setMessage("Please enable Location, and retry performed operation.");
			result.setResultCode(20006);
			// Location is checked before any scan data exists, so this error reaches the listener
			// with null data. The Bluetooth error below passes the prepared data instead.
			listener.onScanFailed(null, result.getError());
			return result;
		}

		// The retry counter is reset each time a status scan is started, so earlier scans do not
		// count against this one.
		retryCount = 0;

		WiSeDeviceStatusScanData data = new WiSeDeviceStatusScanData();
		data.setScanType(type);
		// The scan uses the next sequence number, narrowed to int. For example, a stored 10 makes
		// the scan carry 11. The field itself is left unchanged here.
		data.setSequenceNumber((int) sequenceNumber + 1);
		data.setMeshId(getType());
		data.setScanPeriod(ScanConstants.DEFAULT_SCAN_PERIOD);

		ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

		if (listener != null && !advertiser.isBluetoothEnabled()) {
			OperationError error = new OperationError(1000,
					"Bluetooth is not enabled. Please turn on Bluetooth");
			listener.onScanFailed(data, error);
			Logger.info(LOG_TAG, "Please enable Bluetooth, and retry performed operation.");
			return error.getResult();
		}

		return new WiSeDeviceStatusScanManager(context).startScan(data, listener);
	}

	/**
	 * This method is used to schedule the operation in {@link WiSeScheduleData}
	 * with the given operation code.
	 * 
	 * @param context
	 *            Context of the application.
	 * @param data
	 *            Update {@link WiSeScheduleData} before passing it here.
	 * @param operationCode
	 * @param listener
	 *            Listener ,containing the callbacks instance
	 * @return {@link OperationResult}
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	protected OperationResult scheduleOperationWithType(Context context,
			WiSeScheduleData data, final int operationCode,
			final ScanStatusListener listener) {

		checkScanCallback(context, listener);

		initialize(context);

		// Here the operation code goes into the schedule constructor and the request is 1101, a
		// schedule set: the packets read it as the day index, the advertiser routes on the slot
		// index. The other builders use 1103 or 75.
		SceneSchedule schedule = new SceneSchedule(data, operationCode);
		schedule.setDevice(this);
		schedule.setDayIndex(1101);
		schedule.setSlotIndex(1101);

		return sendScheduleOperation(schedule, listener);
	}

	/**
	 * This method can be used to schedule the operation.
	 * <p>
	 * You should initialize the {@link WiSeScheduleData} by setting the
	 * corresponding values before passing the to this method.
	 * </p>
	 * 
	 * @param context
	 *            Context of the application.
	 * @param data
	 *            Update {@link WiSeScheduleData} before passing it here.
	 * @param listener
	 *            Listener ,containing the callbacks instance
	 * @return {@link OperationResult}
	 * 
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult scheduleOperation(Context context,
			WiSeScheduleData data, final ScanStatusListener listener) {

		return scheduleOperationWithType(context, data, DeviceConstants.DEFAULT_TYPE,
				listener);
	}

	/**
	 * This is interface method that need to be invoked in order to apply a
	 * sensor to a device.
	 * 
	 * @param context
	 * @param sensor
	 *            Instance of {@link WiSeMeshSensor}
	 * @param callback
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult applySensorOperation(
			Context context, WiSeMeshSensor sensor, ResultCallback callback) {
		return executeSensorOperation(context, sensor, callback);
	}

	/**
	 * Removes this device from the first group of the list (the removal carries one group).
	 * 
	 * @param context
	 * @param destGroup
	 *            List of groups
	 * @param callback
	 *            Returns the callback instance for recieving the updates
	 * @return Instance of the pending operation
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult applyGroupListOperation(
			Context context, ArrayList<WiSeMeshGroup> destGroup,
			ResultCallback callback) {
		// GROUP_REMOVE sends only the first group of the list, because the remove path reads only
		// index 0.
		return executeGroupOperation(context, null, destGroup,
				GROUP_REMOVE, callback);
	}

	/**
	 * Method for association of multiple sensors in to a single device.
	 * 
	 * @param context
	 * @param sensorList
	 * @param callback
	 * @return
	 */
	public OperationResult applySensorListOperation(Context context,
			ArrayList<WiSeMeshSensor> sensorList, GroupSensorCallback callback) {

		this.deviceContext = context;

		DeviceOperationManager operationManager = new DeviceOperationManager(
				this.deviceContext, getNetworkInfo());

		/*
		 * Validation for the sensorList and it's count
		 */
		if (sensorList == null || sensorList.size() <= 0
				|| sensorList.size() > 5) {
			return new OperationResult(20008,
					"Invalid sensor array");
		} else {
			/*
			 * Send the configuration
			 */
			return operationManager.startSensorAssociation(this, sensorList,
					27, callback);
		}
	}

	/**
	 * Adds this device to the first group of the list (the addition carries one group).
	 * 
	 * @param context
	 * @param groupList
	 *            List of groups
	 * @param listener
	 *            Returns the callback instance for recieving the updates
	 * @return Instance of the pending operation
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult applyGroupListStatusOperation(
			Context context, ArrayList<WiSeMeshGroup> groupList,
			final ScanStatusListener listener) {
		// GROUP_ADD sends only the first group of the list, and the listener is cast to
		// ResultCallback on that path.
		return executeGroupOperation(context, null, groupList,
				GROUP_ADD, listener);
	}

	/**
	 * Sends the given operation data.
	 * 
	 * @param operationData
	 * @param callback
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	protected OperationResult sendListOperation(final OperationData operationData,
			final ResultCallback callback) {
		return sendOperationData(operationData, callback);

	}

	protected OperationResult sendScheduleOperation(SceneSchedule schedule,
			ScanStatusListener listener) {

		OperationResult operationResult = new OperationResult();

		if (schedule == null) {
			throw new IllegalArgumentException(
					"WiSeOperationData Should not be null");
		}

		if (schedule == null) {
			throw new IllegalArgumentException(
					"WiSeOperationData Should not be null");
		}

		/*
		 * Validation for location
		 */
		if (!LocationUtils.isLocationEnabled(deviceContext)) {
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			operationResult
					.setResultCode(20006);

			if (listener != null) {
				listener.onScanError(this, operationResult.getError(),
						System.currentTimeMillis());
			}
			return operationResult;
		}

		int resultCode = Validator.validateSchedule(schedule);

		if (resultCode == 0) {

			Logger.info(LOG_TAG, "SEQUENCE NUMBER INPUT>>>"
					+ schedule.getDevice().getSequenceNumber());

			resultCode = BleStatusChecker.checkStatus(deviceContext);

			if (resultCode == 0) {

				/*
				 * Check Ble mStatus
				 */
				ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

				if (listener == null && !BleStatusChecker.isEnabled()) {
					operationResult
							.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
					operationResult
							.setResultCode(1000);

					if (listener != null) {
						listener.onScanError(this,
								operationResult.getError(),
								System.currentTimeMillis());
					}
					return operationResult;
				} else if (listener != null
						&& !advertiser.isBluetoothEnabled()) {
					operationResult
							.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
					operationResult
							.setResultCode(1000);

					if (listener != null) {
						listener.onScanError(this,
								operationResult.getError(),
								System.currentTimeMillis());
					}
					return operationResult;
				} else {
					DeviceOperationManager operationManager = new DeviceOperationManager(
							deviceContext, getNetworkInfo());
					return operationManager.operateSchedule(schedule, listener);
				}

			} else {
				/*
				 * Setting up the result
				 */
				operationResult = new OperationResult();
				operationResult.setResultCode(505);
				operationResult.setMessage("Ble mStatus check failed");

			}
		} else {
			/*
			 * Setting up the result
			 */
			operationResult = new OperationResult();
			operationResult
					.setResultCode(1105);
			operationResult.setMessage("Invalid schedule data. Check log for "
					+ "more information.");

		}

		return operationResult;
	}

	/**
	 * This feed back time indicates the time gap within which the device is
	 * going to send a status update.
	 * 
	 * @param feedbackTime
	 */
	public void setFeedbackTime(int feedbackTime) {

		if (feedbackTime < 85
				|| feedbackTime > 200) {

			throw new IllegalArgumentException(
					"Invalid feed back time. Should be in between 85 to 200");
		}

		this.feedbackTime = feedbackTime;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Every operation uses deviceContext, so the last context passed to any method is the one
	 * later operations use.
	 */
	public void initialize(Context context) {
		this.deviceContext = context;
	}

	/**
	 * This either throws WiSeSdkException or returns true. It never returns false.
	 */
	public boolean checkNotNull(Object arg) {

		if (arg == null) {
			throw new WiSeSdkException("Argument should not be null.");
		}

		return true;
	}

	public void setParent(WiSeMeshDevice parent) {
		this.parent = parent;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChildDevices(List<WiSeMeshDevice> childDevices) {
		this.childDevices = childDevices;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPairingKey(byte[] pairingKey) {
		// The key must be exactly 16 bytes. The array reference is stored as given, so later
		// changes the caller makes to that array are visible here.
		if (pairingKey == null || pairingKey.length != 16) {
			throw new WiSeSdkException(
					"Pairing key should not be null and must be "
							+ "16 bytes  !!!");
		}
		this.pairingKey = pairingKey;
	}

	/**
	 * Configure the device feedback time.
	 * 
	 * @param context
	 * @param feedbackTime
	 *            This value should range from 80 to 250
	 * @param callback
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult performFeedbackOperation(final Context context,
			int feedbackTime, final ResultCallback callback) {

		if (feedbackTime < 80
				|| feedbackTime > 250) {
			throw new WiSeSdkException(
					"Invalid feed back time. It should be an integer in between 80-250");
		}

		return executeStatusOperation(context, feedbackTime, callback);
	}

	/**
	 * Method to apply the same operation of a source group on another group.
	 * 
	 * @param context
	 * @param sourceGroup
	 * @param destinationGroup
	 * @param callback
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult applyGroupPairOperation(
			Context context, WiSeMeshGroup sourceGroup, WiSeMeshGroup destinationGroup,
			ResultCallback callback) {
		// An association always validates the source group, so a null source fails with 3501.
		return executeGroupPair(context, sourceGroup, destinationGroup,
				GROUP_ASSOCIATION, callback);
	}

	/**
	 * Start the scanning operation 113 on the device.
	 * 
	 * @param context
	 * @param callback
	 * @return OperationResult
	 */
	public synchronized OperationResult startScanOperation113(final Context context,
			final ScanStatusListener callback) {
		// This overload always scans with code 113.
		return startScanOperation(context, 113, callback);
	}

	/**
	 * This method is used to schedule the operation in
	 * {@link WiSeScheduleData}. The repeat count of the data is set to zero.
	 * 
	 * @param context
	 *            Context of the application.
	 * @param data
	 *            Update {@link WiSeScheduleData} before passing it here.
	 * @param listener
	 *            Listener ,containing the callbacks instance
	 * @return {@link OperationResult}
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult scheduleOperation2(Context context,
			WiSeScheduleData data, final ScanStatusListener listener) {

		checkScanCallback(context, listener);

		initialize(context);

		SceneSchedule schedule = new SceneSchedule(data);
		schedule.setDayIndex(1103);
		schedule.setSlotIndex(1);
		schedule.setDevice(this);

		/*
		 * Set the repeat count to zero always
		 */
		data.setRepeatCount(0);

		return sendScheduleOperation(schedule, listener);
	}

	/**
	 * Interface method to apply sensor operation configuration operation to a
	 * device.
	 * 
	 * @param context
	 * @param sensor
	 *            Instance of {@link WiSeMeshSensor}
	 * @param callback
	 *            Instance of the callback to receiver the operation updates
	 * @return Instance of the pending operation
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult applySensorConfiguration(Context context,
			WiSeMeshSensor sensor, ResultCallback callback) {
		return executeSensorConfiguration(context, sensor, callback);
	}

	/**
	 * Send the sensor lists to a device. The sensor list count should be
	 * between 1 and 5.
	 * 
	 * @param context
	 * @param sensorList
	 * @param callback
	 * @return instance of the pending {@link OperationResult}
	 */
	public OperationResult applySensorListConfiguration(Context context,
			ArrayList<WiSeMeshSensor> sensorList, GroupSensorCallback callback) {

		this.deviceContext = context;

		DeviceOperationManager operationManager = new DeviceOperationManager(
				this.deviceContext, getNetworkInfo());

		/*
		 * Validation for the sensorList and it's count
		 */
		if (sensorList == null || sensorList.size() <= 0
				|| sensorList.size() > 5) {
			return new OperationResult(20008,
					"Invalid sensor array");
		} else {
			/*
			 * Send the configuration
			 */
			return operationManager.startSensorAssociation(this, sensorList,
					28, callback);
		}
	}

	public long getOperationSequenceNumber() {
		// Every read is logged, including reads made only for logging before a send.
		Logger.debug(LOG_TAG, "Sequence Number >>" + sequenceNumber);
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		// Sequence numbers wrap to 1 once they pass 65535, so they stay within 16 bits. For
		// example, 65536 is stored as 1, while 65535 is stored as given.
		if (sequenceNumber > 65535) {
			sequenceNumber = 1;
		}
		this.sequenceNumber = sequenceNumber;
	}

	public void setAddress(byte[] address) {
		this.address = address;
	}

	public byte[] getPairingKey() {
		return pairingKey;
	}

	public void setValue(int valueEdit) {
		this.value = valueEdit;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Interface method for sending the PIR trigger notification.
	 * 
	 * @param context
	 * @param listener
	 * @return Instance of the pending operation
	 * @throws Exception
	 *             ON invalid PIR configuration values
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult performPirTrigger(final Context context,
			int requestCode, final ResultCallback listener) throws Exception {

		// This has the same precondition as the fixed-code PIR triggers, but the caller chooses
		// the request code.
		if (getConfigSettings() == null || getConfigSettings().getPirTrigger() == null) {
			throw new Exception("Invalid PIR Trigger configuration values");
		}
		return executeListenerOperation(context, requestCode, listener);
	}

	/**
	 * Interface method to send the group configuration (operation 5) to a
	 * device.
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult sendConfigurationOperation(
			Context context, LegacyCallback callback) {
		return executeGroupConfiguration(context, callback);
	}

	/**
	 * This method can be used to send operation type 77.
	 * 
	 * @param context
	 * @param callback
	 * @return instance of {@link OperationResult}
	 * @see ResultCallback
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult sendOperation77(final Context context,
			final ResultCallback callback) {

		// Null arguments throw WiSeSdkException here, before the SDK-initialised check.
		checkNotNull(context);
		checkNotNull(callback);

		initialize(context);

		OperationResult operationResult = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			operationResult.setResultCode(100);
			operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			Logger.error(LOG_TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return operationResult;
		}

		if (context == null || callback == null) {
			operationResult.setResultCode(0);
			operationResult.setMessage("Invalid parameters.");
			return operationResult;
		}

		if (!LocationUtils.isLocationEnabled(context)) {
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			operationResult.setResultCode(20006);
			return operationResult;
		}

		this.deviceContext = context;

		DeviceOperationManager opertionManager = new DeviceOperationManager(deviceContext,
				getNetworkInfo());
		// This is sent as operation 77 without a device-status or Bluetooth check.
		return opertionManager.operateSensor(
				null, this, 77, callback);
	}

	/**
	 * This method is used to schedule the operation in
	 * {@link WiSeScheduleData}. The repeat count of the data is set to one.
	 * 
	 * @param context
	 *            Context of the application.
	 * @param data
	 *            Update {@link WiSeScheduleData} before passing it here.
	 * @param listener
	 *            Listener ,containing the callbacks instance
	 * @return {@link OperationResult}
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult scheduleOperation3(Context context,
			WiSeScheduleData data, final ScanStatusListener listener) {

		checkScanCallback(context, listener);

		initialize(context);

		SceneSchedule schedule = new SceneSchedule(data);
		schedule.setDayIndex(1103);
		schedule.setSlotIndex(1);

		/*
		 * Set the repeat count to one always
		 */
		data.setRepeatCount(1);

		schedule.setDevice(this);

		return sendScheduleOperation(schedule, listener);
	}

	/**
	 * This method is used to schedule the operation in
	 * {@link WiSeScheduleData} keeping the repeat count of the data.
	 * 
	 * @param context
	 *            Context of the application.
	 * @param data
	 *            Update {@link WiSeScheduleData} before passing it here.
	 * @param listener
	 *            Listener ,containing the callbacks instance
	 * @return {@link OperationResult}
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult scheduleOperationWithRepeatCount(Context context,
			WiSeScheduleData data, final ScanStatusListener listener) {

		checkScanCallback(context, listener);

		initialize(context);

		// The caller's repeat count is left as set.
		SceneSchedule schedule = new SceneSchedule(data);
		schedule.setDayIndex(1103);
		schedule.setSlotIndex(1);
		schedule.setDevice(this);

		return sendScheduleOperation(schedule, listener);
	}

	public void setType(int deviceType) {
		this.type = deviceType;
	}

	public OperationResult sendOperation554(final Context context,
			int capabilityType, final ScanStatusListener callback) {
		OperationData opData = new OperationData();
		opData.setState(20140417);
		opData.setDevice(this);
		opData.setRequestCode(554);
		opData.setLocationRequired(true);
		// The capability type travels as the operation type of request 554.
		opData.setOperationType(capabilityType);

		return dispatchOperationData(context, opData, callback);
	}

	public OperationResult sendStatusOperation(final Context context,
			final ScanStatusListener callback) {
		return performTypedOperation(context,
				555, callback);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Both arguments must be non-null, otherwise the first null throws. The result is always true.
	 */
	public boolean checkScanCallback(Context context, ScanStatusListener listener) {
		checkNotNull(context);
		checkNotNull(listener);
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getTimestamp() {
		return timestamp;
	}

	protected OperationResult executeTypedListenerOperation(
			final Context context, final int requestCode, final ResultCallback callback) {

		OperationResult operationResult = new OperationResult();

		if (!WiSeConnect.isInitialized()) {
			operationResult.setResultCode(100);
			operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			return operationResult;
		}

		this.deviceContext = context;

		if (context == null) {
			throw new NullPointerException("Context null... Context null");
		}

		if (callback == null) {
			throw new NullPointerException(
					"Please pass a valid WiSeOperationListener ");
		}

		/*
		 * Validate the location
		 */
		if (!LocationUtils.isLocationEnabled(context)) {
			operationResult.setMessage("Please enable Location, and retry performed operation.");
			operationResult
					.setResultCode(20006);
			return operationResult;
		}

		/*
		 * Validation device
		 */
		OperationResult validationResult = checkDeviceStatus();

		if (validationResult.getResultCode() == 0) {

			/*
			 * Validation for Ble mStatus
			 */
			ManufacturerDataAdvertiser advertiser = new ManufacturerDataAdvertiser(deviceContext);

			if (advertiser.isBluetoothEnabled()) {

				DeviceOperationManager operationManager = new DeviceOperationManager(
						deviceContext, getNetworkInfo());

				// Unlike the PIR triggers, operations 533 and 534 need no request-code
				// precondition.
				return operationManager.operateSensor(null, this,
						requestCode, callback);

			} else {
				validationResult
						.setResultCode(1000);
				validationResult.setMessage("Please enable Bluetooth, and retry performed operation.");

				if (callback != null) {
					/*
					 * Calling the notification
					 */
					callback.onError(this,
							validationResult.getError(), requestCode);
				}

				return validationResult;
			}
		} else {

			if (callback != null) {
				callback.onError(this,
						validationResult.getError(), requestCode);
			}

			return validationResult;
		}
	}

	/**
	 * Interface method to send the configuration (operation 4) to a device.
	 * 
	 * @param context
	 * @param listener
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public synchronized OperationResult sendListenerOperation(
			Context context, ResultCallback listener) {
		return executeConfiguration(context, listener);
	}

	public OperationResult sendOperation534(final Context context,
			final ResultCallback callback) {
		return executeTypedListenerOperation(context,
				534, callback);
	}

	/**
	 * Interface method for sending the PIR trigger operation 536.
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	@RequiresPermission(allOf = {
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_FINE_LOCATION })
	public OperationResult performPirTrigger536(final Context context,
			final ResultCallback callback) throws Exception {

		// This has the same precondition as operation 535. It is sent as operation 536.
		if (getConfigSettings() == null || getConfigSettings().getPirTrigger() == null) {
			throw new Exception("Invalid PIR Trigger configuration values");
		}

		return executeListenerOperation(context,
				536, callback);
	}

	/**
	 * Interface method for sending the operation 533.
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public OperationResult sendOperation533(final Context context,
			final ResultCallback callback) {
		return executeTypedListenerOperation(context,
				533, callback);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public List<WiSeMeshDevice> getChildDevices() {
		return childDevices;
	}

	public WiSeMeshDevice getParent() {
		return parent;
	}

	/**
	 * Method to validate the device.
	 * 
	 * @return OperationResult containing the parsed operation result code.
	 */
	public OperationResult checkDeviceStatus() {
		// The whole class uses this as the device check, and 0 means valid.
		return Validator.validateDevice(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(type);
		dest.writeLong(sequenceNumber);
		dest.writeString(name);
		// The length is written ahead of the bytes so the reading constructor can decide whether
		// to read an address. A null address writes only a 0 length and no bytes.
		if (address != null) {
			dest.writeInt(address.length);
			dest.writeByteArray(address);
		} else {
			dest.writeInt(0);
		}
	}

	/**
	 * Both named helpers simply back the Parcelable creator methods. Unparcelling always goes
	 * through the Parcel constructor.
	 */
	public static final Creator<WiSeMeshDevice> CREATOR = new Creator<WiSeMeshDevice>() {

		public WiSeMeshDevice readFromParcel(Parcel source) {
			return new WiSeMeshDevice(source);
		}

		public WiSeMeshDevice[] newDeviceArray(int size) {
			return new WiSeMeshDevice[size];
		}

		@Override
		public WiSeMeshDevice createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public WiSeMeshDevice[] newArray(int size) {
			return newDeviceArray(size);
		}
	};

    String hardwareVersion;

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    String softwareVersion;

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /** Security code id and time the light is given (see DeviceOperationPacketCreator.createSecurityCodePacket). */
    int securityId;

    public int getSecurityId() {
        return securityId;
    }

    public void setSecurityId(int securityId) {
        this.securityId = securityId;
    }

    int securityTime;

    public int getSecurityTime() {
        return securityTime;
    }

    public void setSecurityTime(int securityTime) {
        this.securityTime = securityTime;
    }

	public byte[] getAddress() {
		return address;
	}

	/** Called when a connection to the light is up; keeps the time. */
	public void onConnected() {
		setTimestamp(System.currentTimeMillis());
	}

	// Members the app calls under these names: aliases of the fields above, and the plain device
	// details the app copies to and from its own device model.
	public com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings getConfigurationSettings() { return getConfigSettings(); }
	public void setConfigurationSettings(com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings settings) { setConfigSettings(settings); }
	public byte[] getSignature() { return getAddress(); }
	public long getSequenceCount() { return getOperationSequenceNumber(); }
	public int getRetryAttempts() { return getRetryCount(); }
	public int getStatus() { return getState(); }
	public String getVersion() { return getFirmwareVersion(); }
	public WiseNetworkInfo getCredentials() { return getNetworkInfo(); }
	public void setNetworkKey(byte[] networkKey) {
		if (networkInfo == null) {
			networkInfo = new WiseNetworkInfo(0, networkKey, channel);
		} else {
			networkInfo.setNetworkKey(networkKey);
		}
	}
	public void setParentDevice(WiSeMeshDevice parent) { setParent(parent); }
	public OperationResult runDaliOperation(Context context, int requestCode, ScanStatusListener listener) {
		return performTypedStatusOperation(context, requestCode, listener);
	}
	public OperationResult sendConfigOperation(Context context, int requestCode, ResultCallback callback) {
		return sendTypedOperation(context, requestCode, callback);
	}

	private String description;
	private int deviceCode;
	private int modelNumber;
	private int outputLevel;
	private int energyLevel;
	private int alertCount;
	private int motionCount;
	private int doorCount;
	private int lastKnownState;
	private long deviceId;

	// The app's model id and vendor id are the software and hardware versions read at pairing
	// (WiSeDevice keeps them in the software_version and hardware_version columns).
	public String getModelId() { return softwareVersion; }
	public void setModelId(String modelId) { this.softwareVersion = modelId; }
	public String getVendorId() { return hardwareVersion; }
	public void setVendorId(String vendorId) { this.hardwareVersion = vendorId; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	/** The device's name before the user names it: its product (model) name. */
	public String getDeviceName() { return productCode; }
	public void setDeviceName(String deviceName) { this.productCode = deviceName; }
	/** The app's label is the firmware version read at pairing (its firmware_version column). */
	public String getDeviceLabel() { return getFirmwareVersion(); }
	public void setDeviceLabel(String deviceLabel) { setFirmwareVersion(deviceLabel); }
	/** The cloud's group name of a device is its model id, the software version. */
	public String getGroupName() { return softwareVersion; }
	public void setGroupName(String groupName) { this.softwareVersion = groupName; }
	/** The group (mesh) id of a device is the device id the SDK keeps in type. */
	public int getGroupId() { return type; }
	public void setGroupId(int groupId) { this.type = groupId; }
	public int getDeviceCode() { return deviceCode; }
	public void setDeviceCode(int deviceCode) { this.deviceCode = deviceCode; }
	public int getCode() { return deviceCode; }
	public int getModelNumber() { return modelNumber; }
	public void setModelNumber(int modelNumber) { this.modelNumber = modelNumber; }
	public int getOutputLevel() { return outputLevel; }
	public void setOutputLevel(int outputLevel) { this.outputLevel = outputLevel; }
	public int getEnergyLevel() { return energyLevel; }
	public void setEnergyLevel(int energyLevel) { this.energyLevel = energyLevel; }
	/** Short id and mesh id (the cloud's and the status scan's names) are the device id kept in type. */
	public int getShortId() { return type; }
	public void setShortId(int shortId) { this.type = shortId; }
	public int getMeshId() { return type; }
	public void setMeshId(int meshId) { this.type = meshId; }
	/** The device's mesh address is the id the SDK keeps in type. */
	public int getMeshAddress() { return type; }
	public void setMeshAddress(int meshAddress) { this.type = meshAddress; }
	public int getDeviceMeshId() { return type; }
	public void setDeviceMeshId(int deviceMeshId) { this.type = deviceMeshId; }
	/** The app's device index is the feedback time (WiSeDevice keeps it in feedback_time). */
	public int getDeviceIndex() { return feedbackTime; }
	public void setDeviceIndex(int deviceIndex) { this.feedbackTime = deviceIndex; }
	public int getAlertCount() { return alertCount; }
	public void setAlertCount(int alertCount) { this.alertCount = alertCount; }
	public int getMotionCount() { return motionCount; }
	public void setMotionCount(int motionCount) { this.motionCount = motionCount; }
	public int getDoorCount() { return doorCount; }
	public void setDoorCount(int doorCount) { this.doorCount = doorCount; }
	public int getLastKnownState() { return lastKnownState; }
	public void setLastKnownState(int lastKnownState) { this.lastKnownState = lastKnownState; }
	public long getDeviceId() { return deviceId; }
	public void setDeviceId(long deviceId) { this.deviceId = deviceId; }

	/** Gives the device the network it operates in. */
	public void initialize(WiseNetworkInfo networkInfo) {
		setNetworkInfo(networkInfo);
	}
}
