/*
 * Sends operation packets to mesh devices, choosing a transport from
 * VersionUtils.getBleCapability. With 1, packets go over the held GATT link, or through
 * scanForConnectibleDevice and startServiceForDevice when ConnectedGattHolder holds none. With 2,
 * they are advertised, the advertisement is stopped after a short delay, and scanStatusManager
 * then listens for the device's status reply. The operate methods refuse to start while a status
 * scan is active, then hand off to private runners that build packets with
 * DeviceOperationPacketCreator and wrap the caller's callback, retrying up to MAX_ATTEMPTS.
 * device, attemptCount and operationState are shared, so a second operation overwrites the first
 * one's state.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.schedule.SceneSchedule;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.ConnectedGattHolder;
import com.evrabex.wiseconnect.util.LibraryConstants;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class performs the operation to send packets to device using bleAdvertiser 
 * and receive status packets from the devices
 */
public class BleAdvertiser<T> extends DeviceBleOperator {


	/**
	 * Tag passed to Logger for this class's messages. Some error logs in the runners pass the same
	 * text as a literal instead of using this field.
	 */
	final String advertiserLogTag= "WiSe SDK : WiSeDeviceOperator";
	/**
	 * Milliseconds an advertisement stays on before it is stopped in runDevicePacket,
	 * readFirmwareVersion and advertiseOperation. It starts at DEFAULT_SCAN_DURATION.
	 * runDevicePacket raises it to at least 200 and advertiseOperation sets it to 200, and the new
	 * value stays in the field for every later call on this instance.
	 */
	long advertiseDelayMs= LibraryConstants.DEFAULT_SCAN_DURATION;

	/**
	 * Retry counter shared by every runner and wrapper callback on this instance. Runners reset it
	 * to 0 before their first send, error handlers compare it with MAX_ATTEMPTS, and the give-up
	 * branches set it back to 0. Because it is one field, a newer operation's reset also restarts
	 * the count of an older one still in flight.
	 */
	int attemptCount=0;
	/**
	 * Retry limit, taken from LibraryConstants.DEFAULT_PAIR_TIMEOUT. A handler resends while
	 * attemptCount is below it, so when the count starts at 0 there are at most MAX_ATTEMPTS
	 * resends after the first send before the final error is reported.
	 */
	private static final int MAX_ATTEMPTS = LibraryConstants.DEFAULT_PAIR_TIMEOUT;

	// 1 started, 2 advertising, 3 stopping advertisement, 4 status scan started, 5 completed without status scan
	int operationState=0;
	/**
	 * Schedule most recently accepted by operateSchedule or operateScheduleStatus.
	 */
	WiSeScheduleData scheduleData;
	/**
	 * Request most recently accepted by operateDeviceRequest.
	 */
	OperationData deviceRequest;



	/**
	 * Constructor
	 * @param context application context
	 * @param networkInfo network information
	 */
	public BleAdvertiser(Context context, WiseNetworkInfo networkInfo) {
		super(context);
		// networkInfo is an inherited field. Every DeviceOperationPacketCreator made by the
		// operate methods is built from it, and the runners log its network id.
		this.networkInfo=networkInfo;

		// ConnectibleOperation.deviceCallback is static, so creating any BleAdvertiser clears it
		// for every user of that class, not only for this instance.
		ConnectibleOperation.deviceCallback=null;
	}


	/**
	 * Central-mode command with decoding of the status reply. buildChildPacket for the command is
	 * sent over the held GATT link, or after a connectible-device scan when there is none. The
	 * reply arrives at statusListener, which is installed as scanStatusHandler. The int returned
	 * is the code of the scan start or the first send, not the device's answer.
	 */
	private int dispatchDeviceOperation(final WiSeMeshDevice device, final int command, final DeviceOperationPacketCreator p, final ScanStatusListener l){


		this.device=device;

		// One OperationData carries the device, with the command as its request code. It is reused
		// by the first packet and by every rebuilt retry packet.
		final OperationData deviceOperation=new OperationData();
		deviceOperation.setDevice(device);
		deviceOperation.setRequestCode(command);

		// Wraps the caller's listener. It fills in the mode or the label from the reply payload
		// according to the command, writes the command into the result, and owns the retry loop in
		// onScanError.
		ScanStatusListener statusListener = new ScanStatusListener() {


			@Override
			public void onStatusResult(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {


				WiSeAdvancedOperationResult rssiVal=result;
				Logger.info(advertiserLogTag, "GOT PIR TIME STOP PACKET " +
						"||GOT PIR TIME STOP PACKET " +
						"||GOT PIR TIME STOP PACKET " +
						"||GOT PIR TIME STOP PACKET ||");

				switch (command){
					case 121 :

						// Command 121 takes the third payload byte, index 2, as the mode, so the
						// payload needs at least three bytes.
						byte[] rssiValue = result.getPayload();
						byte opState = rssiValue[2];
						rssiVal.setMode(opState);
						break;

					case 120:

						// Command 120 takes the seventh byte, index 6, as the mode.
						byte[] payload = result.getPayload();
						byte mode = payload[6];
						rssiVal.setMode(mode);
						break;

					case 111:
						// Command 111 builds a version string from bytes 5, 6 and 7. Each byte is
						// printed as two hex digits and those digits are parsed in base ten, so
						// 0x01, 0x12, 0x07 give 1.12.7. A byte with a hex letter digit, such as
						// 0x0A, makes Integer.parseInt throw NumberFormatException.
						byte[] value = result.getPayload();
						String verCode = String.format("%02X", (value[5]&0xFF));
						int major = Integer.parseInt(verCode);
						verCode = String.format("%02X", (value[6]&0xFF));
						int minor = Integer.parseInt(verCode);
						verCode = String.format("%02X", (value[7]&0xFF));
						int patch = Integer.parseInt(verCode);
						String fVersion = major+"."+minor+"."+patch;

						rssiVal.setLabel(fVersion);
						break;

				}


				// The command code is written into the result's rssi field for every command,
				// including commands the switch does not decode, before the result is passed to
				// the caller's listener.
				rssiVal.setRssi(command);
				if (l!=null)
					l.onStatusResult(device,result,System.currentTimeMillis());
			}

			@Override
			public void onStatusResults(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] results) {

			}

			@Override
			public void onStatusChanged(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {

			}

			@Override
			public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timeStamp, int rssi) {
				// Returns an empty array. On this path the advertisement payload comes from the
				// caller's listener l, called in onDeviceFound.
				return new byte[0];
			}

			@Override
			public void onScanError(final WiSeMeshDevice meshDevice, OperationError error, long timeStamp) {

				// Resends run while attemptCount is below MAX_ATTEMPTS. The packet is rebuilt with
				// the count before the count is incremented, so the first resend carries index 0,
				// the same index as the first send. Each resend goes through
				// startGroupOperationService with the command as its request code.
				if (attemptCount < MAX_ATTEMPTS) {
					// Each retry copies getOperationSequenceNumber into the sequence number before the
					// packet is rebuilt.
					meshDevice.setSequenceNumber(meshDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=meshDevice;

					byte packet[]= p.buildChildPacket(deviceOperation,command,attemptCount);
					startGroupOperationService(packet,true,command);
					attemptCount++;
				}else {
					// After MAX_ATTEMPTS resends, this wrapper is removed as a subscriber of the
					// device and the counter is cleared for the next operation. The scan error is
					// then passed to the caller unchanged.
					removeSubscriber( BleAdvertiser.this.device, (T) this);
					attemptCount=0;
					if (l!=null)
						l.onScanError(BleAdvertiser.this.device, error,timeStamp);
				}



			}

		};

		// Used only when no GATT link is held. Once a connectible device is found,
		// startServiceForDevice connects to it with the command packet and the payload chosen
		// below.
		ConnectibleOperation.ConnectibleListener connectibleListener= new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(final BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				// The rssi argument is compared with the device type. On a match the payload is
				// device.createEmptyAddress(). Otherwise the caller's parseAdvertisement supplies
				// it, which needs l to be non-null.
				if(rssi== device.getType()){
					payload = device.createEmptyAddress();

				}else{
					payload  = l.parseAdvertisement(bluetoothDevice, timeStamp,rssi);
				}

				// Finding a device starts a fresh send, so the counter returns to 0 and the packet
				// is built with index 0.
				attemptCount=0;
				byte[] packet = p.buildChildPacket(deviceOperation,command,attemptCount);
				startServiceForDevice(bluetoothDevice.getAddress(), true, packet, payload,command);

			}

			@Override
			public void onFailure() {

				// The scan ended without a connectible device, so the caller gets error 902
				// through onScanError.
				OperationError operationError= new OperationError();
				operationError.setCode(902);
				operationError.setMessage("Unable to connect to device. Connectible device not found.");
				l.onScanError( BleAdvertiser.this.device, operationError, System.currentTimeMillis());

			}

		};

		// Both inherited handler fields are set before the first send: deviceCallback is cleared
		// and statusListener becomes scanStatusHandler.
		deviceCallback= null;
		scanStatusHandler= statusListener;
		OperationResult operationResult;
		Logger.info(advertiserLogTag, "doAuxiliaryAdvancedOperationsInCentralMode >>>" +
				this.device.createEmptyAddress() + ":" +
				networkInfo + ":" + networkInfo.getNetworkId() + ":" + device.getUuid());

		// Transport choice. With no held GATT link, a connectible-device scan starts and the
		// packet goes out later, in onDeviceFound. With a link, the packet goes out at once.
		if(ConnectedGattHolder.getConnectedGatt()== null){
				operationResult =scanForConnectibleDevice(connectibleListener);

		}else{
			if(ConnectedGattHolder.getConnectedGatt()== null){
				return 105;
			}
			attemptCount = 0;
			final byte[] devicePacket = p.buildChildPacket(deviceOperation, command, attemptCount);
			operationResult  = startGroupOperationService(devicePacket, true, command);
		}
		// The code comes from the OperationResult of the scan start or of the first send. The
		// device's eventual answer arrives only through the listener.
		return operationResult.getCode();

	}

	/**
	 * Central-mode plain device operation with request code 223. The first packet is
	 * buildDeviceInfoPacket(device), and retries use buildDeviceRequest with the attempt index.
	 * The caller may pass a ResultCallback or a LegacyCallback. resultCallback translates between
	 * them: success becomes onSuccess with 223 or onValue, and failures become onError or onStatus
	 * codes.
	 */
	private int runCentralOperation(final WiSeMeshDevice device, final DeviceOperationPacketCreator p, final T callback){

		this.device = device;

		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {
				byte[] payload;
				// On a type match the payload is createEmptyAddress(). Otherwise the callback,
				// cast to LegacyCallback, encodes the payload from the found device.
				if(rssi== device.getType()){
					payload = device.createEmptyAddress();

				}else{
					payload  = ((LegacyCallback) callback).encodePayload(bluetoothDevice, timeStamp,rssi);
				}

				final byte[] devicePacket = p.buildDeviceInfoPacket(device);

				// A null payload ends this attempt without connecting. The log records an invalid
				// signature.
				if(payload==null){
					//Send the error response with error code '666'
					if (callback instanceof ResultCallback){
						((ResultCallback)callback).onStatus(device, 666);
					}else  if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(device, 666);
					}
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}
				// The connection uses request code 223, the same code resultCallback reports back
				// on success.
				startServiceForDevice(bluetoothDevice.getAddress(), true, devicePacket,payload,223);

			}

			@Override
			public void onFailure() {

				// No connectible device was found, so either callback type gets status 666. A null
				// callback is skipped.
				if( callback!=null){
					if(callback instanceof ResultCallback){
						((ResultCallback) callback).onStatus(device, 666);
					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(device, 666);
					}
				}
			}
		};

		// Installed below as the inherited deviceCallback. It holds the success translation and
		// the retry loop for both transports.
		ResultCallback resultCallback = new ResultCallback() {

			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				if(callback!=null){
					if(callback instanceof ResultCallback){
						((ResultCallback) callback).onSuccess(meshDevice,223, time);
					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}
				}



			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {

				// Retry branch. A null meshDevice falls back to the device given to this method.
				// The counter is incremented before the packet is built, so the first retry
				// carries index 1. Without a GATT link the retry rescans, and onDeviceFound then
				// sends buildDeviceInfoPacket again rather than the indexed request.
				if(attemptCount < MAX_ATTEMPTS){
					WiSeMeshDevice  cDevice=meshDevice;
					if (meshDevice == null){
						cDevice = device;
					}
					// Each retry takes getOperationSequenceNumber as the new sequence number.
					cDevice.setSequenceNumber(cDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=cDevice;
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){


						scanForConnectibleDevice(connectibleListener);


					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] devicePacket = p.buildDeviceRequest(device,attemptCount);
							startGroupOperationService(devicePacket, true,223);
						}else{
							// If the link is gone by the second check, a ResultCallback gets the
							// original error with 223 and a LegacyCallback gets status 105.
							if(callback!=null){
								if(callback instanceof ResultCallback){
									((ResultCallback) callback).onError(BleAdvertiser.this.device,error, 223);
								}else if(callback instanceof LegacyCallback){
									((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 105);
								}
							}
						}

					}


				}else{
					// Give-up branch after MAX_ATTEMPTS retries: unsubscribe, clear the counter,
					// and report 555 with request code 223.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(callback!=null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 223);
						}else if(callback instanceof LegacyCallback){
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 555);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};

		// Clears handler state left by an earlier operation on this instance and installs
		// resultCallback before the first send.
		deviceOperations = null;
		scanStatusHandler=null;
		deviceCallback = resultCallback;

		OperationResult operationResult;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" +
				networkInfo + ":" + networkInfo.getNetworkId() + ":" +device.getUuid());

		// Same transport choice as the other central runners. Without a held link a connectible
		// device is scanned for; with one, buildDeviceInfoPacket is sent over it at once.
		if(ConnectedGattHolder.getConnectedGatt()== null){


			operationResult =scanForConnectibleDevice(connectibleListener);

		}else{
			if(ConnectedGattHolder.getConnectedGatt()== null){
				return 105;
			}
			final byte[] devicePacket = p.buildDeviceInfoPacket(device);
			operationResult  = startGroupOperationService(devicePacket, true,223);
		}
		return operationResult.getCode();

	}

	/**
	 * Broadcast-mode group assignment with request code 301. The group request packet is
	 * advertised and then stopped about 100 ms after it starts. 5 ms later scanStatusManager
	 * listens for the device's reply with groupCallback. The method returns 0 at once, and every
	 * outcome arrives through the callback.
	 */
	private int runGroupKeyOperation(final WiSeMeshDevice device, final WiSeMeshGroup newGroup, final DeviceOperationPacketCreator p, final T callback){
		final ResultCallback groupCallback = new ResultCallback() {

			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {


				if(callback!=null){
					if(callback instanceof ResultCallback){
						((ResultCallback) callback).onSuccess(meshDevice,301, time);
					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}
				}


			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {

				// The count is incremented first, so the first resend carries index 1. The request
				// is rebuilt for the meshDevice the handler receives and advertised again through
				// the same advertiser.
				if(attemptCount<MAX_ATTEMPTS){
					attemptCount++;
					BleAdvertiser.this.device=meshDevice;
					final byte[] custPacket = p.buildGroupRequest(meshDevice, newGroup,attemptCount);
					advertiser.startAdvertising(custPacket);
				}else{
					// After MAX_ATTEMPTS resends, the counter is cleared, the subscriber removed,
					// and 555 reported with request code 301.
					attemptCount = 0;
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					if(callback != null) {
						if (callback instanceof ResultCallback) {
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 301);
						} else if (callback instanceof LegacyCallback)
							((LegacyCallback) callback).onStatus(BleAdvertiser.this.device, 555);
					}

				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};


		// The advertiser is created lazily and kept on the instance for later operations.
		if(advertiser==null){
			advertiser= new ManufacturerDataAdvertiser(context);
		}


		this.device = device;
		// Start failures reach the caller with the platform's advertise error code, either as the
		// OperationError code with request code 301 or as the LegacyCallback status.
		AdvertiseCallback advertiseCallback= new AdvertiseCallback() {
			@Override
			public void onStartFailure(int errorCode) {
				if (callback!=null){
					if(callback instanceof ResultCallback){
						OperationError operationError = new OperationError();
						operationError.setCode(errorCode);
						((ResultCallback) callback).onError(device, operationError, 301);
					}
					else if(callback instanceof LegacyCallback)
						((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, errorCode);
				}
				super.onStartFailure(errorCode);


			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {
				super.onStartSuccess(settingsInEffect);
				// operationState 2 means the advertisement is on the air.
				operationState= 2;
				// Runs 5 ms after the stop request. With a caller callback it begins the status
				// scan that reports to groupCallback. With none it drops the subscription and
				// marks the run complete without a scan.
				final TimerTask task = new TimerTask() {
					@Override
					public void run() {


						if(callback!=null){
							scanStatusManager.startScan(BleAdvertiser.this.device, groupCallback, 301);

							operationState= 4;
						}else{
							removeSubscriber(BleAdvertiser.this.device, (T) this);
							Logger.error(advertiserLogTag, "GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||");
							operationState= 5;
						}




					}
				};
				// self lets the timer task register this same AdvertiseCallback as the stop
				// callback.
				final AdvertiseCallback self= this;
				Timer timer = new Timer();
				// The advertisement runs for 100 ms from onStartSuccess. It is then stopped, and
				// the scan task is scheduled 5 ms later, so the scan begins only after the stop
				// request has been made.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Logger.info(advertiserLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:"+System.currentTimeMillis());
						// operationState 3 covers the time the stop request is out. The scan task
						// then moves it to 4, or to 5 when there is no callback to scan for.
						operationState= 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(task,5);
					}
				},100);

			}
		};

		// The start callback is registered and any running advertisement stopped before the
		// counter is reset and the new packet started, so the callback above handles this packet's
		// start.
		advertiser.setStartCallback(advertiseCallback);
		advertiser.stopAdvertising();
		attemptCount=0;
		final byte[] custPacket = p.buildGroupRequest(device, newGroup,attemptCount);
		advertiser.startAdvertising(custPacket);

		// Always 0. The outcome of the operation comes only through the callback.
		return 0;

	}

	/**
	 * Broadcast-mode plain device operation with request code 223. buildDeviceInfoPacket(device)
	 * is advertised for advertiseDelayMs, the advertisement is stopped, and the reply is then
	 * scanned for with deviceResultCallback. Returns 0 at once.
	 */
	private int runDevicePacket(final DeviceOperationPacketCreator p, final WiSeMeshDevice device, final T callback){

		final ResultCallback deviceResultCallback = new ResultCallback() {

			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				if(callback!=null){
					if(callback instanceof ResultCallback){
						((ResultCallback) callback).onSuccess(meshDevice,223, time);
					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}
				}



			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {

				// Here the packet is rebuilt before the count is incremented, so the first resend
				// carries index 0. It is built from the device passed to this method, while
				// this.device is updated to meshDevice.
				if(attemptCount < MAX_ATTEMPTS){
					meshDevice.setSequenceNumber(meshDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=meshDevice;
					final byte[] devicePacket = p.buildDeviceRequest(device,attemptCount);
					advertiser.startAdvertising(devicePacket);
					attemptCount++;
				}else{
					// After MAX_ATTEMPTS resends, 555 is reported with request code 223.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(callback!=null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 223);
						}else if(callback instanceof LegacyCallback){
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 555);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};

		this.device = device;
		// Enforces a 200 ms floor on the on-air time. A value of 150 becomes 200, while 500 is
		// kept. The raised value stays in the field for later operations.
		if(advertiseDelayMs < 200L){
			advertiseDelayMs = 200L;
		}
		if(advertiser==null){
			advertiser= new ManufacturerDataAdvertiser(context);
		}
		AdvertiseCallback advertiseCallback= new AdvertiseCallback() {
			@Override
			public void onStartFailure(int errorCode) {
				// Start failures go only to the superclass method, and the caller's callback is
				// not invoked.
				super.onStartFailure(errorCode);
			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {
				super.onStartSuccess(settingsInEffect);
				// operationState 2 and StateHandler state 4 both mark the advertisement as on the
				// air.
				operationState= 2;
				StateHandler.setState(4);
				final TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// With a callback, the status scan reply decides success or failure, and
						// the early return skips everything after it.
						if(callback!=null){
							scanStatusManager.startScan(BleAdvertiser.this.device, deviceResultCallback, 223);
							operationState= 4;
							return;
						}
						// Reached only with a null callback. The subscription is dropped and the
						// run is marked complete without a status scan.
						removeSubscriber(BleAdvertiser.this.device, (T) this);
						operationState= 5;
						Logger.info(advertiserLogTag, "DEVICE OPERATED SUCCESSFULLY:"+callback);
						if(callback !=null ){
							if(callback instanceof  ResultCallback){
								((ResultCallback)callback).onSuccess(device,223, System.currentTimeMillis());
							}else if(callback instanceof LegacyCallback){
								((LegacyCallback)callback).onValue(device,System.currentTimeMillis());
							}

							AdvertiseHelper.setDelayMs(65);
							AdvertiseHelper.advertiseOnce(context);
						}
					}
				};
				final AdvertiseCallback self= this;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Logger.info(advertiserLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:"+System.currentTimeMillis());
						operationState= 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(task,5);
					}
				},advertiseDelayMs);

			}
		};

		// As in the other broadcast runners, the start callback is set and any earlier
		// advertisement stopped before this packet starts.
		advertiser.setStartCallback(advertiseCallback);
		advertiser.stopAdvertising();
		attemptCount=0;
		final byte[] devicePacket = p.buildDeviceInfoPacket(device);
		advertiser.startAdvertising(devicePacket);
		return 0;

	}

	//This is for operating linked devices
	private OperationResult runDirectDeviceOperation(final WiSeMeshDevice linkedDevice, final WiSeMeshDevice baseDevice, final OperationData deviceOperation
			, final DeviceOperationPacketCreator p, final T callback
	){

		// Central-mode operation on a linked device reached through baseDevice, such as a sensor
		// through its node. Packets come from buildLinkedDevicePacket, and on retry from
		// buildIndexedLinkPacket. The connection, success and errors all use deviceOperation's
		// request code, and this.device is the base device.
		this.device=baseDevice;
		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(final BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				// The payload choice uses baseDevice's type and address, because the connection
				// goes to the device found for the base device.
				if(rssi== baseDevice.getType()){
					payload = baseDevice.createEmptyAddress();

				}else{
					payload  = ((LegacyCallback) callback).encodePayload(bluetoothDevice, timeStamp,rssi);
				}


				final byte[] devicePacket = p.buildLinkedDevicePacket(linkedDevice,baseDevice, deviceOperation);
				startServiceForDevice(bluetoothDevice.getAddress(), true, devicePacket,payload,deviceOperation.getRequestCode());
			}

			@Override
			public void onFailure() {

				// No connectible device, so error 502 is reported with deviceOperation's request
				// code.
				if (callback!=null){

					if(callback instanceof ResultCallback){
						OperationError errorMsg= new OperationError();
						errorMsg.setCode(502);
						((ResultCallback) callback).onError(BleAdvertiser.this.device, errorMsg, deviceOperation.getRequestCode());
					}
					else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 502);
					}
				}
			}
		};

		// Set straight into deviceCallback. Success is reported with deviceOperation's request
		// code, whatever code the reply carried.
		deviceCallback= new ResultCallback() {

			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				if(callback instanceof ResultCallback){
					((ResultCallback) callback).onSuccess(meshDevice,deviceOperation.getRequestCode(), time);
				}else if(callback instanceof LegacyCallback){
					((LegacyCallback)callback).onValue(meshDevice, time);
				}
			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {

				// The count is incremented before the rebuild, so the first indexed packet carries
				// 1. A rescan instead resends the unindexed linked packet through onDeviceFound.
				if(attemptCount < MAX_ATTEMPTS){
					meshDevice.setSequenceNumber(meshDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=meshDevice;
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){


						scanForConnectibleDevice(connectibleListener);


					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] devicePacket = p.buildIndexedLinkPacket(linkedDevice,baseDevice, deviceOperation, attemptCount);
							startGroupOperationService(devicePacket, true,deviceOperation.getRequestCode());
						}else{
							if(callback!=null){
								if(callback instanceof ResultCallback){
									OperationError operationError = new OperationError();
									operationError.setCode(105);
									((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, deviceOperation.getRequestCode());
								}else if(callback instanceof LegacyCallback){
									((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 105);
								}
							}
						}

					}


				}else{
					// Running out of retries here reports 105, the same code used when the link is
					// lost, rather than 555.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(callback!=null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(105);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, deviceOperation.getRequestCode());
						}else if(callback instanceof LegacyCallback){
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 105);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};
		deviceOperations = null;
		scanStatusHandler=null;
		OperationResult operationResult;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + baseDevice.getUuid());
		// The counter is cleared before the first send on both paths.
		attemptCount=0;
		if (ConnectedGattHolder.getConnectedGatt()== null){


			operationResult =scanForConnectibleDevice(connectibleListener);


		}else if (ConnectedGattHolder.getConnectedGatt()!= null){

			final byte[] devicePacket = p.buildLinkedDevicePacket(linkedDevice,baseDevice, deviceOperation);
			operationResult =startGroupOperationService(devicePacket, true,deviceOperation.getRequestCode());

		}else{

			operationResult= new OperationResult();
			operationResult.setCode(105);
			operationResult.setMessage("Fatal Erroe");
		}


		return operationResult;


	}

	//This is for group operations
	private OperationResult runGroupListOperation(final WiSeMeshDevice device
			,final ArrayList<WiSeMeshGroup> groupIds,final WiSeMeshGroup groupData,
												  final DeviceOperationPacketCreator p
			, final int command, final T callback){

		// Central-mode group list update with request code 300. groupData and groupIds go into
		// buildGroupPacket as chunk 0. Retries use buildGroupListPacket with the attempt index and
		// chunk 0. A ScanStatusListener caller gets a WiSeAdvancedOperationResult carrying the
		// group list.
		this.device=device;

		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(final BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {


				byte[] payload;
				if(rssi== device.getType()){
					payload = device.createEmptyAddress();

				}else{
					payload  = ((LegacyCallback) callback).encodePayload(bluetoothDevice, timeStamp,rssi);
				}


				// The full groupIds list is passed with chunk index 0, so this path does no
				// chunking of its own, unlike runGroupStatusScan.
				final byte[] devicePacket = p.buildGroupPacket(device,command,groupData,groupIds,0);

				if(payload==null){
					//Send the error response with error code '666'
					if (callback instanceof ResultCallback){
						OperationError operationError = new OperationError();
						operationError.setCode(666);
						((ResultCallback) callback).onError(device,operationError, 300);
					}else  if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(device, 666);
					}
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}

				startServiceForDevice(bluetoothDevice.getAddress(), true, devicePacket,payload,300);
			}

			@Override
			public void onFailure() {

				// No connectible device, so error 666 is reported with request code 300.
				if (callback!=null){

					if(callback instanceof ResultCallback){
						OperationError error = new OperationError();
						error.setCode(666);
						((ResultCallback) callback).onError(device,error,300);

					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(device, 666);
					}
				}
			}
		};
		// Success is forwarded with the reply's own requestCode. For a ScanStatusListener, a
		// result is built for meshDevice that holds the group list and has the command in its rssi
		// field.
		ResultCallback resultCallback = new ResultCallback() {


			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				if(callback!=null){
					if(callback instanceof ResultCallback){
						((ResultCallback) callback).onSuccess(meshDevice,requestCode, time);
					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}else if (callback instanceof ScanStatusListener){
						WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(context,meshDevice);
						if(groupIds!=null &&groupIds.size()>=0)
						{
							result.setGroups(groupIds);
							result.setRssi(command);
						}
						((ScanStatusListener)callback).onStatusResult(meshDevice, result, time);
					}
				}



			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {
				// Retry: a null meshDevice falls back to the given device, the sequence number is
				// refreshed, and the counter is incremented before the list packet is rebuilt, so
				// the first retry carries index 1.
				if(attemptCount < MAX_ATTEMPTS){
					WiSeMeshDevice  cDevice=meshDevice;
					if (meshDevice == null){
						cDevice = device;
					}
					cDevice.setSequenceNumber(cDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=cDevice;
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){



						scanForConnectibleDevice(connectibleListener);


					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] groupListPacket = p.buildGroupListPacket(device,groupData,groupIds,command,attemptCount,0);
							startGroupOperationService(groupListPacket, true,300);
						}else{
							if(callback!=null){
								if(callback instanceof ResultCallback){
									OperationError operationError = new OperationError();
									operationError.setCode(105);
									((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 300);
								}
								else if(callback instanceof LegacyCallback)
									((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 105);
							}
						}

					}


				}else{
					// After MAX_ATTEMPTS retries, 555 is reported with request code 300.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(callback!=null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 300);
						}else if(callback instanceof LegacyCallback){
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 555);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};

		// State from an earlier operation is cleared and resultCallback installed before anything
		// is sent.
		deviceOperations = null;
		scanStatusHandler=null;
		deviceCallback=resultCallback;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + device.getUuid());
		// Without a GATT link this returns the scan result. Otherwise it returns the result of
		// sending chunk 0 over the link. The 105 result is reached only if neither check passes.
		if(ConnectedGattHolder.getConnectedGatt()== null){


			return scanForConnectibleDevice(connectibleListener);

		}
		if(ConnectedGattHolder.getConnectedGatt()!= null){

			final byte[] devicePacket = p.buildGroupPacket(device, command, groupData, groupIds, 0);

			return startGroupOperationService(devicePacket, true,300);
		}
		OperationResult operationResult= new OperationResult();
		operationResult.setCode(105);
		operationResult.setMessage("Fatal Error");
		return operationResult;


	}

	/**
	 * Central-mode sensor or plain device command. The request code is the command, and replies
	 * and errors are keyed by command.
	 */
	private OperationResult runDeviceCommand(final DeviceOperationPacketCreator p, final WiSeMeshDevice device, final int command, final T callback){

		this.device=device;
		// Built once and reused by the first packet and every retry.
		final OperationData deviceOperation=new OperationData();
		deviceOperation.setDevice(device);
		// The command is also the request code.
		deviceOperation.setRequestCode(command);

		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(final BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				if(rssi== device.getType()){
					payload = device.createEmptyAddress();

				}else{
					payload  = ((LegacyCallback) callback).encodePayload(bluetoothDevice, timeStamp,rssi);
				}

				// The first send uses buildCommandByType, while retries switch to buildChildPacket
				// with the attempt index.
				final byte[] devicePacket = p.buildCommandByType(deviceOperation, command);
				startServiceForDevice(bluetoothDevice.getAddress(), true, devicePacket,payload,command);
			}

			@Override
			public void onFailure() {

				// No connectible device, so error 666 is reported keyed by command. A null
				// callback matches neither instanceof test and gets nothing.
				if(callback instanceof ResultCallback){
					OperationError operationError = new OperationError();
					operationError.setCode(666);
					((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, command);
				}else if(callback instanceof LegacyCallback){
					((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 666);
				}
			}
		};

		deviceCallback=new ResultCallback() {

			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				if(callback instanceof ResultCallback){
					((ResultCallback) callback).onSuccess(meshDevice,command, time);
				}else if(callback instanceof LegacyCallback){
					((LegacyCallback)callback).onValue(meshDevice, time);
				}
			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {

				// The count is incremented first, so the first retry's child packet carries index
				// 1.
				if(attemptCount < MAX_ATTEMPTS){
					meshDevice.setSequenceNumber(meshDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=meshDevice;
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){

						scanForConnectibleDevice(connectibleListener);

					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							byte[] packet = p.buildChildPacket(deviceOperation,command,attemptCount);
							startGroupOperationService(packet, true,command);
						}else{
							if(callback!=null){
								if(callback instanceof ResultCallback){
									OperationError operationError = new OperationError();
									operationError.setCode(105);
									((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, command);
								}else if(callback instanceof LegacyCallback){
									((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 105);
								}
							}
						}
					}
				}else{
					// After MAX_ATTEMPTS retries, 555 is reported keyed by command.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(callback!=null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, command);
						}else if(callback instanceof LegacyCallback){
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 555);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};
		// Only scanStatusHandler is cleared here. deviceCallback was replaced above.
		scanStatusHandler=null;
		Logger.info(advertiserLogTag, "doAuxiliaryDeviceOperationsThroughCentralMode >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + device.getUuid());
		attemptCount=0;
		if(ConnectedGattHolder.getConnectedGatt()== null){
			return scanForConnectibleDevice(connectibleListener);
		}
		if(ConnectedGattHolder.getConnectedGatt()!= null){
			final byte[] devicePacket = p.buildCommandByType(deviceOperation, command);
			return startGroupOperationService(devicePacket, true,command);
		}
		OperationResult operationResult= new OperationResult();
		operationResult.setCode(105);
		operationResult.setMessage("Fatal Error");
		return operationResult;

	}

	/**
	 * Broadcast path for commands that are not linked-device commands. The whole operation is
	 * handed to the parent's executeOperation with no linked device.
	 */
	private OperationResult callBaseDeviceOperation(final DeviceOperationPacketCreator p, final WiSeMeshDevice device, final OperationData deviceOperation, final T callback){

		return super.executeOperation(null, p, device, deviceOperation, callback);
	}

	/**
	 * Operates the device request
	 * @param deviceOperation device operation data
	 * @param p instance of {@link DeviceOperationPacketCreator}
	 * @param callback call back
	 * @return operation result {@link OperationResult}
	 */
	private OperationResult runDeviceRequestOperation(final OperationData deviceOperation
			, final DeviceOperationPacketCreator p
			, final T callback){

		// The device comes from deviceOperation. deviceOperation.isLocationRequired() is passed as
		// the flag to every connection and send, and it also gates retries.
		this.device=deviceOperation.getDevice();
		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(final BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				if(rssi== deviceOperation.getDevice().getType()){
					payload = deviceOperation.getDevice().createEmptyAddress();

				}else{
					// Either callback type can encode the payload. Any other callback, including
					// null, leaves payload null, which stops the send below.
					if(callback instanceof ResultCallback){
						payload  = ((ResultCallback) callback).encodePayload(bluetoothDevice, timeStamp,rssi);
					}else if(callback instanceof LegacyCallback){
						payload  = ((LegacyCallback) callback).encodePayload(bluetoothDevice, timeStamp,rssi);
					}
					else
					{
						payload = null;
					}
				}


				final byte[] devicePacket = p.buildOperationPacket(deviceOperation);
				if(payload==null){
					//Send the error response with error code '666'
					if (callback instanceof ResultCallback){
						OperationError operationError = new OperationError();
						operationError.setCode(666);
						((ResultCallback) callback).onError(deviceOperation.getDevice(),operationError, deviceOperation.getRequestCode());
					}else  if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(deviceOperation.getDevice(), 666);
					}
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}
				// The connection uses deviceOperation's request code, the same code resultCallback
				// reports on success.
				startServiceForDevice(bluetoothDevice.getAddress(), deviceOperation.isLocationRequired(), devicePacket,payload,deviceOperation.getRequestCode());
			}

			@Override
			public void onFailure() {

				if (callback!=null){

					if(callback instanceof ResultCallback){
						OperationError error = new OperationError();
						error.setCode(666);
						((ResultCallback) callback).onError(deviceOperation.getDevice(),error,deviceOperation.getRequestCode());

					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(deviceOperation.getDevice(), 666);
					}
				}
			}
		};
		ResultCallback resultCallback = new ResultCallback() {


			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				// Success always reports deviceOperation's request code rather than the code in
				// the reply.
				if(callback instanceof ResultCallback){
					((ResultCallback) callback).onSuccess(meshDevice,deviceOperation.getRequestCode(), time);
				}else if(callback!=null){
					if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}
				}

			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {
				// Retries happen only when the operation requires location. Otherwise the first
				// error goes straight to the give-up branch, and a ResultCallback gets 555 at
				// once. On retry the refreshed device is written back into deviceOperation, so the
				// OperationData given to buildIndexedOperationPacket holds its new sequence
				// number.
				if(attemptCount < MAX_ATTEMPTS && deviceOperation.isLocationRequired()){
					WiSeMeshDevice  cDevice=meshDevice;
					if (meshDevice == null){
						cDevice = deviceOperation.getDevice();
					}
					cDevice.setSequenceNumber(cDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=cDevice;
					deviceOperation.setDevice(BleAdvertiser.this.device);
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){


						scanForConnectibleDevice(connectibleListener);


					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] indexedOperationPacket = p.buildIndexedOperationPacket(deviceOperation,attemptCount);
							startGroupOperationService(indexedOperationPacket,deviceOperation.isLocationRequired(),deviceOperation.getRequestCode());
						}else{
							if(callback!=null){
								if(callback instanceof ResultCallback){
									OperationError operationError = new OperationError();
									operationError.setCode(105);
									((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, deviceOperation.getRequestCode());
								}
								else if(callback instanceof LegacyCallback)
									((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 105);
							}
						}

					}


				}else{
					// Give-up: 555 keyed by deviceOperation's request code.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(callback!=null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, deviceOperation.getRequestCode());
						}else if(callback instanceof LegacyCallback){
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 555);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};

		// Earlier handlers are cleared, resultCallback installed and the counter reset before the
		// first send.
		this.deviceOperations = null;
		this.scanStatusHandler=null;
		this.deviceCallback = resultCallback;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + deviceOperation.getDevice().getUuid());
		attemptCount=0;
		if(ConnectedGattHolder.getConnectedGatt()== null){


			return scanForConnectibleDevice(connectibleListener);

		}
		if(ConnectedGattHolder.getConnectedGatt()!= null){

			final byte[] devicePacket = p.buildOperationPacket(deviceOperation);
			return startGroupOperationService(devicePacket, deviceOperation.isLocationRequired(),deviceOperation.getRequestCode());
		}
		OperationResult operationResult= new OperationResult();
		operationResult.setCode(105);
		operationResult.setMessage("Fatal Error");
		return operationResult;


	}

	/**
	 * Performs the operation of sending advertisement along with the group payload update
	 * @param device device to be operated
	 * @param payload payload as byte array
	 * @param groups list of groups to be applied
	 * @param callback call back
	 * @param deviceCallback device status call back
	 */

	private void advertiseGroupPayload(final WiSeMeshDevice device, byte[] payload, final ArrayList<WiSeMeshGroup> groups
			, final T callback, final ResultCallback deviceCallback){

		// Shared advertise-then-scan step for group lists, with request code 300. The given
		// payload is advertised and stopped 100 ms after it starts. 5 ms later a status scan
		// begins that reports to the deviceCallback parameter, which shadows the inherited field
		// of the same name and is not stored in it.
		AdvertiseCallback advertiseCallback= new AdvertiseCallback() {



			@Override
			public void onStartFailure(int errorCode) {
				// Start failures reach the caller with the platform error code, and with request
				// code 300 for a ResultCallback.
				if (callback!=null){
					if(callback instanceof ResultCallback){
						OperationError operationError = new OperationError();
						operationError.setCode(errorCode);
						((ResultCallback) callback).onError(device, operationError, 300);
					}
					else if(callback instanceof LegacyCallback)
						((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, errorCode);
				}
				super.onStartFailure(errorCode);
			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {
				super.onStartSuccess(settingsInEffect);
				operationState= 2;
				final TimerTask task = new TimerTask() {
					@Override
					public void run() {


						// The scan starts only when the caller gave a callback. With none, the
						// subscription is dropped and operationState ends at 5.
						if(callback!=null){
							scanStatusManager.startScan(BleAdvertiser.this.device, deviceCallback, 300);

							operationState= 4;
						}else{
							removeSubscriber(BleAdvertiser.this.device, (T) this);
							Logger.error(advertiserLogTag, "GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||");
							operationState= 5;
						}



					}
				};
				final AdvertiseCallback self= this;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Logger.info(advertiserLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:"+System.currentTimeMillis());
						operationState= 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(task,5);
					}
				},100);

			}
		};

		// attemptCount is reset here, so each chunk sent through this method starts its own retry
		// count.
		advertiser.setStartCallback(advertiseCallback);
		advertiser.stopAdvertising();
		attemptCount=0;
		advertiser.startAdvertising(payload);
	}



	/**
	 * Broadcast-mode group list update that splits lists of more than four groups into two
	 * advertisements. The first carries groups 0 to 3 as chunk 0. When the device answers, cbs
	 * sends all remaining groups as chunk 1, and the answer to that chunk completes the operation.
	 * With seven groups, 0 to 3 go first, then 4 to 6. Returns 0 at once.
	 */
	private int runGroupStatusScan(final WiSeMeshDevice device,final ArrayList<WiSeMeshGroup> groups,final WiSeMeshGroup groupData,final DeviceOperationPacketCreator p, final int command, final T callback) {


		// ArrayList.clone gives a new list holding the same group objects. Clearing groupIds after
		// the follow-up chunk therefore leaves the caller's list untouched, and the group list
		// reported at the end is the full original one.
		final ArrayList<WiSeMeshGroup> groupIds = (ArrayList<WiSeMeshGroup>)groups.clone();
		ResultCallback cbs =  new ResultCallback() {

			// 0 for the first packet, and 1 once the follow-up has been sent. It never goes
			// higher, because groupIds is emptied at that point.
			int chunkIndex=0;
			// Groups carried by the follow-up chunk, kept so that its retries resend them.
			List<WiSeMeshGroup> followUpGroups=null;
			@Override
			public void onSuccess(final WiSeMeshDevice meshDevice, int requestCode, long time) {


				if(callback!=null){
					// With four or fewer groups left, a ResultCallback or LegacyCallback caller is
					// told of success at once. A ScanStatusListener that is neither of those takes
					// the third branch.
					if(callback instanceof ResultCallback && groupIds.size()<=4){
						((ResultCallback) callback).onSuccess(meshDevice,300, time);
					}else if(callback instanceof LegacyCallback && groupIds.size()<=4){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}else if (callback instanceof ScanStatusListener || groupIds.size()>4){
						// Every callback type gets the chunking. ResultCallback and LegacyCallback
						// users are told of success once no groups remain to be sent.
						List<WiSeMeshGroup> remaingroups= new ArrayList<>();

						int minChunkSize = 4;
						// groups beyond the first chunk are sent in a follow-up advertisement
						if(groupIds!=null &&groupIds.size()>minChunkSize){
							// subList is a view of groupIds. The packet and the followUpGroups
							// copy are made from it before groupIds.clear(). Using the view after
							// the clear would throw ConcurrentModificationException, and without
							// the copy a retry of the follow-up would have no groups to resend.
							remaingroups = groupIds.subList(minChunkSize, groupIds.size());

							chunkIndex++;
							final byte[] groupPacket = p.buildGroupPacket(meshDevice,command,groupData,remaingroups,chunkIndex);
							followUpGroups = new ArrayList<>(remaingroups);
							// The follow-up is sent with this same callback, so its reply comes
							// back here. advertiseGroupPayload resets attemptCount, giving the
							// follow-up its own retries.
							advertiseGroupPayload(BleAdvertiser.this.device,groupPacket,groupIds,callback,this);
							// Emptying the list makes the next success take the completion path,
							// so at most two chunks are sent. A ten-group list sends groups 0 to
							// 3, then groups 4 to 9 together.
							groupIds.clear();
						}else {
							// Completion for a ScanStatusListener. The result carries the caller's
							// full original list, not just the last chunk, with the command in its
							// rssi field.
							WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(context, meshDevice);
							if (groups != null && groups.size() >= 0) {
								result.setGroups(groups);
								result.setRssi(command);
							}
							((ScanStatusListener) callback).onStatusResult(meshDevice, result, time);
						}
					}
				}

			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {


				if (attemptCount < MAX_ATTEMPTS) {
					BleAdvertiser.this.device = meshDevice;
					// With seven groups, a failure on the first chunk resends groups 0 to 3 as
					// chunk 0. A failure on the follow-up, once groupIds is empty, resends
					// followUpGroups 4 to 6 as chunk 1.
					List<WiSeMeshGroup> groupsSub = followUpGroups != null ? followUpGroups : groupIds;
					int minChunkSize = 4;
					// A retry of the first chunk resends its first four groups, and a retry of the
					// follow-up chunk resends that chunk's groups, with the current chunk index.
					if(groupIds.size()>minChunkSize){
						groupsSub = groupIds.subList(0, minChunkSize);
					}

					final byte[] custPacket = p.buildGroupListPacket(meshDevice,groupData,groupsSub,command,attemptCount,chunkIndex);
					advertiser.startAdvertising(custPacket);
					// The count is incremented after the rebuild, so the first resend is built
					// with attempt index 0.
					attemptCount++;


				} else {
					// After MAX_ATTEMPTS resends, every callback type gets code 555 with request
					// code 300, and a ScanStatusListener also gets a time-out message.
					attemptCount = 0;
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					if(callback!=null) {
						if (callback instanceof ResultCallback) {
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 300);
						} else if (callback instanceof LegacyCallback)
							((LegacyCallback) callback).onStatus(BleAdvertiser.this.device, 555);
						else if (callback instanceof ScanStatusListener){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							operationError.setMessage("Device status scan time out.");
							((ScanStatusListener)callback).onScanError(BleAdvertiser.this.device, operationError,System.currentTimeMillis());
						}
					}

				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};

		if(advertiser==null){
			advertiser= new ManufacturerDataAdvertiser(context);
		}

		this.device = device;
		final byte[] payload;
		// With more than four groups, the first advertisement carries only groups 0 to 3.
		// Otherwise the whole list goes into one chunk 0 packet.
		if(groupIds.size()>4){

			List<WiSeMeshGroup> groupsSub = groupIds.subList(0, 4);
			payload = p.buildGroupPacket(device,command,groupData,groupsSub,0);
		}else{
			payload = p.buildGroupPacket(device,command,groupData,groupIds,0);
		}

		advertiseGroupPayload(this.device, payload, groupIds, callback, cbs);

		return 0;
	}
	/**
	 * Broadcast-mode counterpart of dispatchDeviceOperation. The child packet for the command is
	 * advertised for advertiseDelayMs, and scanStatusManager then listens with scanStatusListener,
	 * which decodes the reply the same way and forwards meshDevice with the reply's own timestamp.
	 * The delay is not floored here, so it is whatever the field holds. Returns 0 at once.
	 */
	private int readFirmwareVersion(final WiSeMeshDevice device,final int command,final DeviceOperationPacketCreator p,final ScanStatusListener l){

			final OperationData deviceOperation= new OperationData();
			deviceOperation.setDevice(device);
			deviceOperation.setRequestCode(command);

			final ScanStatusListener scanStatusListener = new ScanStatusListener() {


				@Override
				public void onStatusResult(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {

					WiSeAdvancedOperationResult rssiVal=result;
					Logger.info(advertiserLogTag, "GOT STATUS READ FIRMWARE" +
							"||GOT STATUS READ FIRMWARE" +
							"||GOT STATUS READ FIRMWARE " +
							"||GOT STATUS READ FIRMWARE ||");

					// Same per-command decoding as the central path. 121 takes byte 2 as the mode,
					// 120 takes byte 6, and 111 reads bytes 5 to 7 as decimal digit pairs, so 0x02
					// 0x00 0x15 gives 2.0.15.
					switch (command) {
						case 121:

							byte[] rssiValue = result.getPayload();
							byte opState = rssiValue[2];
							rssiVal.setMode(opState);
							break;

						case 120:

							byte[] payload = result.getPayload();
							byte mode = payload[6];
							rssiVal.setMode(mode);
							break;

						case 111:
							byte[] value = result.getPayload();
							String verCode = String.format("%02X", (value[5] & 0xFF));
							int major = Integer.parseInt(verCode);
							verCode = String.format("%02X", (value[6] & 0xFF));
							int minor = Integer.parseInt(verCode);
							verCode = String.format("%02X", (value[7] & 0xFF));
							int patch = Integer.parseInt(verCode);
							String fVersion = major + "." + minor + "." + patch;

							rssiVal.setLabel(fVersion);
							break;

					}

					rssiVal.setRssi(command);
					if (l != null)
						l.onStatusResult(meshDevice, result, timeStamp);
				}

				@Override
				public void onStatusResults(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] results) {
				}

				@Override
				public void onStatusChanged(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {
				}

				@Override
				public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timeStamp, int rssi) {
					return new byte[0];
				}

				@Override
				public void onScanError(final WiSeMeshDevice meshDevice, OperationError error, long timeStamp) {

					// Retries re-advertise the child packet, built before the increment, so the
					// first resend has index 0.
					if (attemptCount < MAX_ATTEMPTS) {
						meshDevice.setSequenceNumber(meshDevice.getOperationSequenceNumber());
						BleAdvertiser.this.device = meshDevice;
						final byte[] custPacket = p.buildChildPacket(deviceOperation, command, attemptCount);
						advertiser.startAdvertising(custPacket);
						attemptCount++;
					} else {
						// After MAX_ATTEMPTS resends, the scan error goes to the caller unchanged.
						removeSubscriber(BleAdvertiser.this.device, (T) this);
						attemptCount = 0;
						if (l != null)
							l.onScanError(BleAdvertiser.this.device, error, timeStamp);
					}
				}
			};

			AdvertiseCallback advertiseCallback= new AdvertiseCallback() {
				@Override
				public void onStartFailure(int errorCode) {
					// A start failure is reported as a scan error whose code is the platform
					// advertise error code.
					if (l!=null){

						OperationError operationError = new OperationError();
						operationError.setCode(errorCode);
						l.onScanError( BleAdvertiser.this.device, operationError, System.currentTimeMillis());
					}
					super.onStartFailure(errorCode);
				}

				@Override
				public void onStartSuccess(AdvertiseSettings settingsInEffect) {
					super.onStartSuccess(settingsInEffect);
					operationState= 2;
					// StateHandler state 4 marks the advertisement as on the air, as in
					// runDevicePacket.
					StateHandler.setState(4);
					final AdvertiseCallback self= this;
					final TimerTask task = new TimerTask() {
						@Override
						public void run() {


							if(self !=null){
								// The scan uses the command as its request code, matching the
								// OperationData built above.
								scanStatusManager.startScan(BleAdvertiser.this.device, scanStatusListener, command);

								operationState= 4;
							}



						}
					};

					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Logger.info(advertiserLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:"+System.currentTimeMillis());
							operationState= 3;
							advertiser.setStopCallback(self);
							advertiser.stopAdvertising();
							new Timer().schedule(task,5);
						}
					},advertiseDelayMs);

				}
			};

			// Created here if needed, before its start callback is set. The callbacks above only
			// use it later.
			if(advertiser==null){
				advertiser= new ManufacturerDataAdvertiser(context);
			}
			advertiser.setStartCallback(advertiseCallback);
			advertiser.stopAdvertising();
			attemptCount=0;
			final byte[] custPacket = p.buildChildPacket(deviceOperation, command, attemptCount);
			advertiser.startAdvertising(custPacket);
		return 0;
	}


	private OperationResult runSuperDeviceOperation( final WiSeMeshDevice meshDevice, final WiSeMeshDevice baseDevice
			, final OperationData od, final DeviceOperationPacketCreator p, final T callback){


		// Broadcast path for linked-device commands. The parent's executeOperation gets both the
		// linked device and its base device.
		OperationResult result=super.executeOperation(meshDevice, p, baseDevice, od, callback);
		return result;


	}




	private OperationResult runGroupChange(final WiSeMeshDevice device, final WiSeMeshGroup g, final DeviceOperationPacketCreator p, final T callback){

		// Central-mode group acknowledgement with request code 302. buildGroupAckPacket is sent
		// over the GATT link or after a connectible-device scan. Every build, including the one in
		// onDeviceFound, uses the current attemptCount, so a rescan made during retries sends that
		// retry's index.
		this.device=device;
		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(final BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				if(rssi== device.getType()){
					payload = device.createEmptyAddress();

				}else{
					payload  = ((LegacyCallback) callback).encodePayload(bluetoothDevice, timeStamp,rssi);
				}

				final byte[] devicePacket = p.buildGroupAckPacket(device,g,attemptCount);

				if(payload==null){
					//Send the error response with error code '666'
					if (callback instanceof ResultCallback){
						OperationError operationError = new OperationError();
						operationError.setCode(666);
						((ResultCallback) callback).onError(device,operationError, 302);
					}else  if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(device, 666);
					}
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}

				startServiceForDevice(bluetoothDevice.getAddress(), true, devicePacket,payload,302);
			}

			@Override
			public void onFailure() {

				// No connectible device, so 502 is reported with request code 302. A null callback
				// matches neither branch.
				if(callback instanceof ResultCallback){
					OperationError error = new OperationError();
					error.setCode(502);
					((ResultCallback) callback).onError(device,error,302);

				}else if(callback instanceof LegacyCallback){
					((LegacyCallback)callback).onStatus(device, 502);
				}
			}
		};

		ResultCallback resultCallback = new ResultCallback() {


			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				if(callback!=null){
					if(callback instanceof ResultCallback){
						((ResultCallback) callback).onSuccess(meshDevice,302, time);
					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}
				}


			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {
				// The count is incremented before the rebuild, so the first retry carries index 1.
				if(attemptCount<MAX_ATTEMPTS){
					meshDevice.setSequenceNumber(meshDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=meshDevice;
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){

						scanForConnectibleDevice(connectibleListener);

					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] custPacket = p.buildGroupAckPacket(device, g,attemptCount);
							startGroupOperationService(custPacket, true,302);
						}else{
							if(callback != null) {
								if (callback instanceof ResultCallback) {
									OperationError operationError = new OperationError();
									operationError.setCode(105);
									((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 302);
								} else if (callback instanceof LegacyCallback)
									((LegacyCallback) callback).onStatus(device, 105);
							}
						}
					}
				}else{

					// Give-up: 555 with request code 302.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;

					if(callback != null) {
						if (callback instanceof ResultCallback) {
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 302);
						} else if (callback instanceof LegacyCallback)
							((LegacyCallback) callback).onStatus(device, 555);
					}
				}
			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};
		deviceOperations = null;
		deviceCallback = resultCallback;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + device.getUuid());

		// The retry count is reset before the first send on both the scan and the GATT path.
		attemptCount=0;
		if(ConnectedGattHolder.getConnectedGatt()== null){
			return scanForConnectibleDevice(connectibleListener);
		}
		if(ConnectedGattHolder.getConnectedGatt()!= null){
			final byte[] devicePacket = p.buildGroupAckPacket(device,g,attemptCount);
			return startGroupOperationService(devicePacket, true,302);
		}
		OperationResult operationResult= new OperationResult();
		operationResult.setCode(105);
		operationResult.setMessage("Fatal Error");
		return operationResult;



	}

	/**
	 * Broadcast-mode group acknowledgement with request code 302. It works like
	 * runGroupKeyOperation but advertises buildGroupAckPacket, and the reply scan reports to cb.
	 * Returns 0 at once.
	 */
	private int runGroupChangeWithCallback(final WiSeMeshDevice device, final WiSeMeshGroup newGroup, final DeviceOperationPacketCreator p, final T callback){
		final ResultCallback cb =  new ResultCallback() {

			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {


				if(callback!=null){
					if(callback instanceof ResultCallback){
						((ResultCallback) callback).onSuccess(meshDevice,302, time);
					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}
				}

			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {
				// The count is incremented before the rebuild, so the first re-advertised
				// acknowledgement carries index 1.
				if(attemptCount<MAX_ATTEMPTS){

					attemptCount++;
					BleAdvertiser.this.device=meshDevice;
					final byte[] custPacket = p.buildGroupAckPacket(meshDevice, newGroup,attemptCount);
					advertiser.startAdvertising(custPacket);
				}else{

					attemptCount = 0;

					removeSubscriber(BleAdvertiser.this.device, (T) this);
					if(callback != null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 302);
						}else if(callback instanceof LegacyCallback)
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 555);
					}
				}
			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};

		if(advertiser==null){
			advertiser= new ManufacturerDataAdvertiser(context);
		}

		this.device = device;
		AdvertiseCallback advertiseCallback= new AdvertiseCallback() {

			@Override
			public void onStartFailure(int errorCode) {
				if (callback!=null){
					if(callback instanceof ResultCallback){
						OperationError operationError = new OperationError();
						operationError.setCode(errorCode);
						((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 302);
					}
					else if(callback instanceof LegacyCallback)
						((LegacyCallback)callback).onStatus(device, errorCode);
				}
				super.onStartFailure(errorCode);
			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {
				super.onStartSuccess(settingsInEffect);
				operationState= 2;
				final TimerTask task = new TimerTask() {
					@Override
					public void run() {


						if(callback!=null){

							scanStatusManager.startScan(BleAdvertiser.this.device, cb, 302);
							operationState = 4;
						}else{

							// With no caller callback, StateHandler is reset to 0, no scan starts,
							// and operationState ends at 5.
							StateHandler.setState(0);
							Logger.error(advertiserLogTag, "GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||GROUP CHANGE FAILED BCZ CALL BACK IS NULL" +
									"||");
							operationState= 5;
						}




					}
				};
				final AdvertiseCallback self= this;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Logger.info(advertiserLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:"+System.currentTimeMillis());
						operationState= 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(task,5);
					}
				},100);


			}
		};

		advertiser.setStartCallback(advertiseCallback);
		advertiser.stopAdvertising();
		attemptCount=0;
		final byte[] custPacket = p.buildGroupAckPacket(device, newGroup, attemptCount);
		advertiser.startAdvertising(custPacket);
		return 0;
	}


	/**
	 * Central-mode group request with request code 301, the connected-link counterpart of
	 * runGroupKeyOperation. buildGroupRequest is used for the first send and, with the incremented
	 * attempt index, for each retry.
	 */
	private OperationResult runGroupBroadcast(final WiSeMeshDevice device, final WiSeMeshGroup newGroup, final DeviceOperationPacketCreator p, final T callback){

		this.device=device;
		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(final BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				if(rssi== device.getType()){
					payload = device.createEmptyAddress();

				}else{
					payload  = ((LegacyCallback) callback).encodePayload(bluetoothDevice, timeStamp,rssi);
				}


				// Built with the current attemptCount, so a rescan caused by a retry sends that
				// retry's index.
				final byte[] devicePacket = p.buildGroupRequest(device,newGroup,attemptCount);


				if(payload==null){
					//Send the error response with error code '666'
					if (callback instanceof ResultCallback){
						OperationError operationError = new OperationError();
						operationError.setCode(666);
						((ResultCallback) callback).onError(device,operationError, 301);
					}else  if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(device, 666);
					}
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}

				startServiceForDevice(bluetoothDevice.getAddress(), true, devicePacket,payload,301);
			}

			@Override
			public void onFailure() {

				// No connectible device, so 502 is reported with request code 301.
				if (callback!=null){

					if(callback instanceof ResultCallback){
						OperationError error = new OperationError();
						error.setCode(502);
						((ResultCallback) callback).onError(BleAdvertiser.this.device,error,301);

					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus( BleAdvertiser.this.device, 502);
					}
				}
			}
		};

		ResultCallback resultCallback = new ResultCallback() {


			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				if(callback!=null){
					if(callback instanceof ResultCallback){
						((ResultCallback) callback).onSuccess(meshDevice,301, time);
					}else if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onValue(meshDevice, time);
					}
				}

			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {
				if(attemptCount < MAX_ATTEMPTS){
					meshDevice.setSequenceNumber(meshDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=meshDevice;
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){


						scanForConnectibleDevice(connectibleListener);

					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] devicePacket = p.buildGroupRequest(device, newGroup,attemptCount);
							startGroupOperationService(devicePacket, true,301);
						}else{
							if(callback!=null){
								if(callback instanceof ResultCallback){
									OperationError operationError = new OperationError();
									operationError.setCode(105);
									((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 301);
								}else if(callback instanceof LegacyCallback){
									((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 105);
								}
							}
						}

					}


				}else{
					// 555 with request code 301 once retries run out.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(callback!=null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 301);
						}else if(callback instanceof LegacyCallback){
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 555);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};

		this.deviceOperations = null;
		this.deviceCallback = resultCallback;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + device.getUuid());

		if(ConnectedGattHolder.getConnectedGatt()== null){

			return scanForConnectibleDevice(connectibleListener);

		}
		// The counter is reset only on the link path, just before the first packet is built.
		if(ConnectedGattHolder.getConnectedGatt()!= null){
			attemptCount=0;
			final byte[] devicePacket = p.buildGroupRequest(device,newGroup,attemptCount);
			return startGroupOperationService(devicePacket, true,301);
		}
		OperationResult operationResult= new OperationResult();
		operationResult.setCode(105);
		operationResult.setMessage("Fatal Error");
		return operationResult;


	}



	/**
	 * Central-mode schedule read that collects two replies. The first reply goes into rssiVal[0].
	 * If its first byte is 27, a second request is sent with the day index set to the list index
	 * plus one. Otherwise the caller gets rssiVal with slot 1 still null. The second reply fills
	 * rssiVal[1], and both go to onStatusResults.
	 */
	private OperationResult runScheduleIndexRead(final SceneSchedule sceneSchedule
			, final DeviceOperationPacketCreator p, final ScanStatusListener l){

		// Holds the two replies in order. The listener's counter never passes 1, so any later
		// reply overwrites slot 1 and the pair is reported again.
		final WiSeAdvancedOperationResult[] rssiVal= new WiSeAdvancedOperationResult[2];

		this.device = sceneSchedule.getDevice();
		ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {
			@Override
			public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				if(rssi== sceneSchedule.getDevice().getType()){
					payload = sceneSchedule.getDevice().createEmptyAddress();

				}else{
					payload  = l.parseAdvertisement(bluetoothDevice, timeStamp,rssi);
				}

				final byte[] devicePacket = p.buildSchedulePacket(sceneSchedule,attemptCount);
				if(payload==null){
					OperationError e = new OperationError();
					e.setCode(666);
					e.setMessage("Invalid Signature");
					l.onScanError(BleAdvertiser.this.device, e, System.currentTimeMillis());
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}

				// isActive() is the flag for the connection, and the slot index serves as its
				// request code, as for every send in this read.
				startServiceForDevice(bluetoothDevice.getAddress(), sceneSchedule.isActive(), devicePacket,payload,sceneSchedule.getSlotIndex());


			}

			@Override
			public void onFailure() {

				if (l!=null){
					OperationError e = new OperationError();
					e.setCode(902);
					e.setMessage("Unable to connect to device. Connectible device not found.");
					l.onScanError( BleAdvertiser.this.device, e, System.currentTimeMillis());
				}


			}
		};
		ScanStatusListener statusListener = new ScanStatusListener() {

			int resultIndx=0;
			@Override
			public void onScanError(WiSeMeshDevice meshDevice, OperationError error, long timeStamp) {
				// Retries require isEnabled(). The schedule packet is rebuilt with the current
				// count before the count is incremented, then resent with
				// startGroupOperationService.
				if(attemptCount < MAX_ATTEMPTS && sceneSchedule.isEnabled()){
					meshDevice.setSequenceNumber(meshDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=meshDevice;
					sceneSchedule.setDevice(BleAdvertiser.this.device);
					byte[] packet = p.buildSchedulePacket(sceneSchedule,attemptCount);
					startGroupOperationService(packet, sceneSchedule.isActive(),sceneSchedule.getSlotIndex());
					attemptCount++;
				}else {
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount=0;
					if (l!=null)
						l.onScanError(BleAdvertiser.this.device, error,System.currentTimeMillis());
				}

			}


			@Override
			public void onStatusChanged(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {

			}

			@Override
			public void onStatusResults(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] results) {

			}

			@Override
			public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timeStamp, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatusResult(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {

				// Logs the raw reply payload as hex, at error level, before storing it.
				Logger.error(advertiserLogTag,ByteUtils.toHexString(result.getPayload()));
				rssiVal[resultIndx]=result;

				if (resultIndx>=1){
					Logger.info(advertiserLogTag, "GOT STATUS SCHEDULE SECOND PACKET " +
							"||GOT STATUS SCHEDULE SECOND PACKET " +
							"||GOT STATUS SCHEDULE SECOND PACKET " +
							"||GOT STATUS SCHEDULE SECOND PACKET ||");

					if( l!=null)
						l.onStatusResults(meshDevice, rssiVal);
				}else{
					Logger.info(advertiserLogTag, "GOT STATUS SCHEDULE FIRST PACKET " +
							"||GOT STATUS SCHEDULE FIRST PACKET " +
							"||GOT STATUS SCHEDULE FIRST PACKET " +
							"||GOT STATUS SCHEDULE FIRST PACKET ||");

					// Moves on to slot 1 and resets the counter so the second request gets its own
					// retries. When the second request is sent the counter is then bumped to 1, so
					// a retry of it carries index 1.
					resultIndx++;

					attemptCount=0;
					byte[] rssiValue = result.getPayload();
					// 27 marks that schedule data exists, so the next index is read
					if (rssiValue[0] == 27) {

						// With list index 3, the second request asks for day index 4.
						sceneSchedule.setDayIndex(sceneSchedule.getListIndex()+1);
						final byte[] devicePacket = p.buildSchedulePacket(sceneSchedule,attemptCount);
						startGroupOperationService(devicePacket, sceneSchedule.isActive(),sceneSchedule.getSlotIndex());
						attemptCount++;
					}else{
						Logger.error(advertiserLogTag,"no schedule exists in the specified index." );
						if( l!=null)
							l.onStatusResults(meshDevice, rssiVal);
					}
				}
			}

		};



		deviceOperations = null;


			// An active schedule uses statusListener, which does the two-reply collection and the
			// retries. An inactive one installs the caller's listener directly as
			// scanStatusHandler, bypassing both.
			if(sceneSchedule.isActive())
				scanStatusHandler = statusListener;
			else
				scanStatusHandler = l;
			if(ConnectedGattHolder.getConnectedGatt()== null){
				return scanForConnectibleDevice(connectibleListener);
				
			}
			if(ConnectedGattHolder.getConnectedGatt()!= null){

				final byte[] devicePacket = p.buildSchedulePacket(sceneSchedule,attemptCount);
				return startGroupOperationService(devicePacket, sceneSchedule.isActive(),sceneSchedule.getSlotIndex());
			}
			OperationResult result= new OperationResult();
			result.setCode(105);
			result.setMessage("Unknown error");
		return result;

	}

	/**
	 * Central-mode schedule read that sends a command packet, then two follow-up schedule packets,
	 * and forwards replies from the third one onward to the caller. indx counts the replies
	 * handled: replies 1 and 2 each raise it and trigger buildSchedulePacket, and once it is 2 the
	 * next reply goes to l.onStatusResult.
	 */
	private OperationResult runScheduleRead(final SceneSchedule sceneSchedule,
			final DeviceOperationPacketCreator p, final ScanStatusListener l){
		this.device = sceneSchedule.getDevice();
		attemptCount=0;
		// A one-element array lets the anonymous listeners change the count. It also selects the
		// stage that a retry rebuilds.
		final int[] indx = {0};
		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {
			@Override
			public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				if(rssi== sceneSchedule.getDevice().getType()){
					payload = sceneSchedule.getDevice().createEmptyAddress();

				}else{
					payload  = l.parseAdvertisement(bluetoothDevice, timeStamp,rssi);
				}

				final byte[] devicePacket = p.buildSchedulePacket(sceneSchedule,attemptCount);
				if(payload==null){
					OperationError e = new OperationError();
					e.setCode(666);
					e.setMessage("Invalid Signature");
					l.onScanError(sceneSchedule.getDevice(), e, System.currentTimeMillis());
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}

				startServiceForDevice(bluetoothDevice.getAddress(), sceneSchedule.isActive(), devicePacket,payload,sceneSchedule.getSlotIndex());


			}

			@Override
			public void onFailure() {

				if (l!=null){
					OperationError e = new OperationError();
					e.setCode(902);
					e.setMessage("Unable to connect to device. Connectible device not found.");
					l.onScanError( sceneSchedule.getDevice(), e, System.currentTimeMillis());
				}


			}
		};
		ScanStatusListener statusListener = new ScanStatusListener() {


			@Override
			public void onScanError(WiSeMeshDevice meshDevice, OperationError error, long timeStamp) {
				// Retries happen only for an active schedule. A retry rebuilds the command packet
				// with the incremented count and the current indx.
				if (attemptCount < MAX_ATTEMPTS && sceneSchedule.isActive()) {
					WiSeMeshDevice  cDevice=meshDevice;
					if (meshDevice == null){
						cDevice = sceneSchedule.getDevice();
					}
					cDevice.setSequenceNumber(cDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=cDevice;
					sceneSchedule.setDevice(BleAdvertiser.this.device);
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){


						scanForConnectibleDevice(connectibleListener);


					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] scheduleCommandPacket = p.buildScheduleCommandPacket(sceneSchedule,attemptCount,indx[0]);
							startGroupOperationService(scheduleCommandPacket,sceneSchedule.isActive(),sceneSchedule.getSlotIndex());
						}else{
							if(l!=null){

									OperationError operationError = new OperationError();
									operationError.setCode(105);
									operationError.setMessage("Fatal Error");
									l.onScanError(sceneSchedule.getDevice(),operationError, System.currentTimeMillis());
							}
						}

					}


				}else{
					// Give-up: 555 with a status scan time-out message.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(l!=null){

						OperationError operationError = new OperationError();
						operationError.setCode(555);
						operationError.setMessage("Device status scan time out.");
						l.onScanError(sceneSchedule.getDevice(),operationError, System.currentTimeMillis());

					}
				}

			}


			@Override
			public void onStatusChanged(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {

			}


			@Override
			public void onStatusResults(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] results) {}

			@Override
			public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timeStamp, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatusResult(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {

				// Reply 1 makes indx 1 and sends a schedule packet, reply 2 makes indx 2 and sends
				// another, and reply 3 and later replies are forwarded.
				if (indx[0] >1){

					if( l!=null){
						l.onStatusResult(meshDevice, result,timeStamp);
					}

				}else{

					indx[0]++;
					// Each follow-up starts with the counter at 0.
					attemptCount=0;
					byte[] payload = p.buildSchedulePacket(sceneSchedule, attemptCount);
					startGroupOperationService(payload,sceneSchedule.isActive(),sceneSchedule.getSlotIndex());
				}
			}

		};



		// deviceOperations and deviceCallback are cleared and statusListener installed before the
		// first send.
		deviceOperations = null;
		deviceCallback = null;
		scanStatusHandler = statusListener;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + sceneSchedule.getDevice().getUuid());
		if(ConnectedGattHolder.getConnectedGatt()== null){
			return scanForConnectibleDevice(connectibleListener);

		}
		if(ConnectedGattHolder.getConnectedGatt()!= null){

			final byte[] devicePacket = p.buildScheduleCommandPacket(sceneSchedule,attemptCount,indx[0]);
			return startGroupOperationService(devicePacket,sceneSchedule.isActive(),sceneSchedule.getSlotIndex());

		}
		OperationResult result= new OperationResult();
		result.setCode(105);
		result.setMessage("Unknown error");
		return result;

	}

	/**
	 * Central-mode schedule write with the same three-stage shape as runScheduleRead. Every
	 * packet, including the follow-ups sent after replies 1 and 2, comes from
	 * buildScheduleCommandPacket with stage index 0, then 1, then 2. Replies from the third one on
	 * go to the caller.
	 */
	private OperationResult runScheduleSet(final SceneSchedule sceneSchedule,
			final DeviceOperationPacketCreator p, final ScanStatusListener l){
		this.device = sceneSchedule.getDevice();
		final int[] indx = {0};
		final ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {
			@Override
			public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				if(rssi== sceneSchedule.getDevice().getType()){
					payload = sceneSchedule.getDevice().createEmptyAddress();

				}else{
					payload  = l.parseAdvertisement(bluetoothDevice, timeStamp,rssi);
				}
				// Built with the current stage and attempt count, so a rescan resends the stage
				// that was under way.
				final byte[] devicePacket = p.buildScheduleCommandPacket(sceneSchedule,attemptCount,indx[0]);
				if(payload==null){
					OperationError e = new OperationError();
					e.setCode(666);
					e.setMessage("Invalid Signature");
					l.onScanError(sceneSchedule.getDevice(), e, System.currentTimeMillis());
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}

				startServiceForDevice(bluetoothDevice.getAddress(), sceneSchedule.isActive(), devicePacket,payload,sceneSchedule.getSlotIndex());


			}

			@Override
			public void onFailure() {

				if (l!=null){
					OperationError e = new OperationError();
					e.setCode(902);
					e.setMessage("Unable to connect to device. Connectible device not found.");
					l.onScanError( sceneSchedule.getDevice(), e, System.currentTimeMillis());
				}


			}
		};
		ScanStatusListener statusListener = new ScanStatusListener() {


			@Override
			public void onScanError(WiSeMeshDevice meshDevice, OperationError error, long timeStamp) {
				if (attemptCount < MAX_ATTEMPTS && sceneSchedule.isActive()) {
					WiSeMeshDevice  cDevice=meshDevice;
					if (meshDevice == null){
						cDevice = sceneSchedule.getDevice();
					}
					cDevice.setSequenceNumber(cDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=cDevice;
					sceneSchedule.setDevice(BleAdvertiser.this.device);
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){


						scanForConnectibleDevice(connectibleListener);


					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] scheduleCommandPacket = p.buildScheduleCommandPacket(sceneSchedule,attemptCount,indx[0]);
							startGroupOperationService(scheduleCommandPacket,sceneSchedule.isActive(),sceneSchedule.getSlotIndex());
						}else{
							if(l!=null){

									OperationError operationError = new OperationError();
									operationError.setCode(105);
									operationError.setMessage("Fatal Error");
									l.onScanError(sceneSchedule.getDevice(),operationError, System.currentTimeMillis());
							}
						}

					}


				}else{
					// Give-up here reports 105 with the message Fatal Error, not the 555 time-out
					// used by runScheduleRead.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(l!=null){

						OperationError operationError = new OperationError();
						operationError.setCode(105);
						operationError.setMessage("Fatal Error");
						l.onScanError(sceneSchedule.getDevice(),operationError, System.currentTimeMillis());

					}
				}

			}


			@Override
			public void onStatusChanged(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {

			}


			@Override
			public void onStatusResults(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] results) {}

			@Override
			public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timeStamp, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatusResult(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long timeStamp) {

				if (indx[0] >1){

					if( l!=null){
						l.onStatusResult(meshDevice, result,timeStamp);
					}

				}else{

					// Reply 1 sends the stage-1 command packet, reply 2 sends the stage-2 packet,
					// and reply 3 goes to the caller.
					indx[0]++;
					attemptCount=0;
					byte[] payload = p.buildScheduleCommandPacket(sceneSchedule, attemptCount, indx[0]);
					startGroupOperationService(payload,sceneSchedule.isActive(),sceneSchedule.getSlotIndex());
				}
			}

		};



		deviceOperations = null;
		deviceCallback = null;
		scanStatusHandler = statusListener;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + sceneSchedule.getDevice().getUuid());
		if(ConnectedGattHolder.getConnectedGatt()== null){
			return scanForConnectibleDevice(connectibleListener);

		}
		if(ConnectedGattHolder.getConnectedGatt()!= null){

			final byte[] devicePacket = p.buildScheduleCommandPacket(sceneSchedule,attemptCount,indx[0]);
			return startGroupOperationService(devicePacket,sceneSchedule.isActive(),sceneSchedule.getSlotIndex());

		}
		OperationResult result= new OperationResult();
		result.setCode(105);
		result.setMessage("Unknown error");
		return result;

	}


	/**
	 * Starts an advanced device operation whose status is reported to the listener
	 * @param device device to be operated
	 * @param command command to be operated
	 * @param listener call back as {@link ScanStatusListener}
	 * @return error code
	 */
	public int operateDeviceStatus(WiSeMeshDevice device, int command, ScanStatusListener listener) {

		// Busy check: any active status scan makes this return 1001 without touching any state.
		int scanCount= scanStatusManager.countActiveScans();
		// curState is read only for the log messages.
		int curState= StateHandler.describeState();
		if(scanCount == 0){
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			this.device=device;

			// Capability 1 runs the connected path with status decoding and returns the code of
			// its first send. Capability 2 advertises and returns 0. Any other value falls out of
			// the switch to 1011.
			int val= VersionUtils.getBleCapability(context);

			switch (val){
				case 1://Central
					Logger.info(advertiserLogTag, "DEVICE CAPABILITY>>>"+val+":::"+curState);
					// StateHandler state 2 is set before the central path starts. The broadcast
					// path sets state 4 itself once its advertisement starts.
					StateHandler.setState(2);
					return dispatchDeviceOperation(device, command, p, listener);
				case 2://Broadcast
					return readFirmwareVersion(device, command, p, listener);
			}
		}else{
			Logger.error(advertiserLogTag, "Operating " +
					" some device(s). Please wait some time..."+curState+": No of active scan :"+scanCount);
			return 1001;
		}

		return 1011;

	}

	/**
	 * Start operating the device
	 * @param bleDevice device to be operated
	 * @param callback call back
	 * @return error code
	 */
	public int operateDevice(WiSeMeshDevice bleDevice, T callback) {

		// Same busy and capability checks as operateDeviceStatus. The result is 1001 when busy,
		// the central runner's first-send code for capability 1, 0 for capability 2, and 1011
		// otherwise.
		int scanCount= scanStatusManager.countActiveScans();
		int curState= StateHandler.describeState();
		if(scanCount == 0){
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			this.device=bleDevice;

			int val= VersionUtils.getBleCapability(context);


			switch (val){
				case 1://Central
					Logger.info(advertiserLogTag, "DEVICE CAPABILITY>>>"+val+":::"+curState);
					int status=runCentralOperation(bleDevice,p,callback);
					return status;
				case 2://Broadcast
					int stat= runDevicePacket(p, bleDevice,  callback);
					return stat;

			}
		}else{
			Logger.error(advertiserLogTag, "Operating " +
					" some device(s). Please wait some time..."+curState+": No of active scan :"+scanCount);
			return 1001;
		}

		return 1011;

	}

	/**
	 * Perform a complete device packet operation
	 * @param device device to be operated
	 * @param p instance of {@link DeviceOperationPacketCreator}
	 * @param c custom packet payload
	 * @param callback call back
	 * @return operation result
	 */
	public OperationResult sendPacketToDevice(final WiSeMeshDevice device,
			final DeviceOperationPacketCreator p,
			final byte[] c, final T callback) {


		// Central-only raw send with no busy check and no capability check. The custom bytes c are
		// wrapped by buildRawPacket, and on retry by buildRawPacketWithIndex. The request code is
		// 0 on the scan path and 612 on the GATT path and in retries.
		this.device=device;
		final ConnectibleOperation.ConnectibleListener connectibleListener=new ConnectibleOperation.ConnectibleListener() {

			@Override
			public void onDeviceFound(final BluetoothDevice bluetoothDevice, int rssi, long timeStamp) {

				byte[] payload;
				if(rssi== device.getType()){
					payload = device.createEmptyAddress();

				}else{
					payload  = ((LegacyCallback)callback).encodePayload(bluetoothDevice, timeStamp,rssi);
				}

				// Built from this.device, which a retry may have replaced with the device from the
				// error.
				final byte[] packet = p.buildRawPacket(BleAdvertiser.this.device,c);
				if(payload==null){
					//Send the error response with error code '666'
					if (callback instanceof ResultCallback){
						OperationError operationError = new OperationError();
						operationError.setCode(666);
						((ResultCallback) callback).onError(device,operationError, 0);
					}else  if(callback instanceof LegacyCallback){
						((LegacyCallback)callback).onStatus(device, 666);
					}
					Logger.error("WiSe SDK : WiSeDeviceOperator", "Invalid Signature");
					return;

				}
				startServiceForDevice(bluetoothDevice.getAddress(), true, packet,payload,0);
			}


			@Override
			public void onFailure() {


				// No connectible device, so 502 is reported with request code 0.
				if(callback instanceof ResultCallback){
					OperationError error = new OperationError();
					error.setCode(502);
					((ResultCallback) callback).onError(device,error,0);

				}else if(callback instanceof LegacyCallback){
					((LegacyCallback)callback).onStatus(device, 502);
				}


			}
		};

		ResultCallback resultCallback=new ResultCallback() {

			@Override
			public void onSuccess(WiSeMeshDevice meshDevice, int requestCode, long time) {

				// Success passes the reply's request code through unchanged.
				if(callback instanceof ResultCallback){
					((ResultCallback) callback).onSuccess(meshDevice,requestCode, time);
				}else if(callback!=null && callback instanceof LegacyCallback){
					((LegacyCallback)callback).onValue(meshDevice, time);
				}


			}

			@Override
			public void onResponse(WiSeMeshDevice meshDevice, Object data, int requestCode, long time) {

			}

			@Override
			public void onError(final WiSeMeshDevice meshDevice, OperationError error, int requestCode) {


				// The count is incremented before the rebuild, so the first indexed raw packet
				// carries 1.
				if(attemptCount < MAX_ATTEMPTS){

					WiSeMeshDevice  cDevice=meshDevice;
					if (meshDevice == null){
						cDevice = device;
					}
					cDevice.setSequenceNumber(cDevice.getOperationSequenceNumber());
					BleAdvertiser.this.device=cDevice;
					attemptCount++;
					if (ConnectedGattHolder.getConnectedGatt()== null){


						scanForConnectibleDevice(connectibleListener);


					}else{
						if(ConnectedGattHolder.getConnectedGatt()!= null){

							final byte[] devicePacket = p.buildRawPacketWithIndex(BleAdvertiser.this.device, c,attemptCount);
							startGroupOperationService(devicePacket, true,612);
						}else{
							if(callback!=null){
								if(callback instanceof ResultCallback){
									OperationError operationError = new OperationError();
									operationError.setCode(105);
									((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 612);
								}else if(callback instanceof LegacyCallback){
									((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 105);
								}
							}
						}

					}


				}else{
					// 555 with request code 612 once retries run out.
					removeSubscriber(BleAdvertiser.this.device, (T) this);
					attemptCount = 0;
					if(callback!=null){
						if(callback instanceof ResultCallback){
							OperationError operationError = new OperationError();
							operationError.setCode(555);
							((ResultCallback) callback).onError(BleAdvertiser.this.device, operationError, 612);
						}else if(callback instanceof LegacyCallback){
							((LegacyCallback)callback).onStatus(BleAdvertiser.this.device, 555);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bDevice, long time, int rssi) {
				return new byte[0];
			}

			@Override
			public void onStatus(WiSeMeshDevice meshDevice, int code) {

			}

			@Override
			public void onValue(WiSeMeshDevice result, long timeStamp) {

			}
		};
		deviceOperations = null;
		scanStatusHandler=null;
		deviceCallback=resultCallback;
		Logger.info(advertiserLogTag, "Network Info 111111 >>>" + this.device.createEmptyAddress() + ":" + networkInfo + ":" + networkInfo.getNetworkId() + ":" + device.getUuid());

		if(ConnectedGattHolder.getConnectedGatt()== null){
			return scanForConnectibleDevice(connectibleListener);
		}
		if(ConnectedGattHolder.getConnectedGatt()!= null){
			final byte[] devicePacket = p.buildRawPacket(this.device, c);
			return startGroupOperationService(devicePacket, true,612);

		}
		OperationResult operationResult= new OperationResult();
		operationResult.setCode(105);
		operationResult.setMessage("Fatal Error");
		return operationResult;

	}

	/**
	 * Performs the operation to send group ids to he device
	 * @param device device to be operated
	 * @param fromGroup from group id
	 * @param toGroup to group id
	 * @param command command to be operated
	 * @param callback call back
	 * @return operation result {@link OperationResult}
	 */
	public OperationResult operateGroupPair(WiSeMeshDevice device, WiSeMeshGroup fromGroup, WiSeMeshGroup toGroup,
			int command, T  callback) {
		// Wraps the single target group in a list, so the group list path does the work with its
		// busy check and, on broadcast, its chunking.
		ArrayList<WiSeMeshGroup> groups = new ArrayList<>();
		groups.add(toGroup);
		OperationResult result=operateGroupList(device,fromGroup,groups, command, callback);

		return result;
	}

	/**
	 * Performs the operation to send group ids to he device
	 * @param device device to be operated
	 * @param groupData the group which has to be applied
	 * @param callback call back
	 * @return operation result {@link OperationResult}
	 */
	public OperationResult operateGroup(WiSeMeshDevice device, WiSeMeshGroup groupData, T callback) {

		// The result is 1001 when busy. Capability 2 starts runGroupKeyOperation and returns code
		// 0 at once, capability 1 returns runGroupBroadcast's result, and anything else gives
		// 1011.
		int scanCount= scanStatusManager.countActiveScans();
		int curState= StateHandler.describeState();
		OperationResult result= new OperationResult();
		if(scanCount == 0){
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			// this.device is set here only for a device without a parent, but both runners set it
			// to the given device before sending.
			if (device.getParent() == null){
				this.device=device;

			}
			int val= VersionUtils.getBleCapability(context);

			switch (val){
				case 2://Broadcast

					runGroupKeyOperation(device,groupData,p,  callback);
					result.setCode(0);
					return result;

				case 1://Central
					Logger.info(advertiserLogTag, "DEVICE CAPABILITY>>>"+val+":::"+curState);
					StateHandler.setState(2);
					return runGroupBroadcast(device,groupData,p,  callback);
				default:
					result.setCode(1011);
					result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
					break;
			}
		}else{
			result.setCode(1001);
			result.setMessage("Operating  some device(s). Please wait some time.");
		}
		return result;
	}

	/**
	 * Performs the operation to send group ids to he device
	 * @param device device to be operated
	 * @param fromGroup from group id
	 * @param toGroups to group id
	 * @param command command to be operated
	 * @param callback call back
	 * @return operation result {@link OperationResult}
	 */
	public OperationResult operateGroupList(WiSeMeshDevice device, WiSeMeshGroup fromGroup, ArrayList<WiSeMeshGroup> toGroups,
			int command, T  callback) {

		OperationResult result= new OperationResult();
		int scanCount= scanStatusManager.countActiveScans();
		int curState= StateHandler.describeState();
		if(scanCount == 0){
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			this.device=device;


			int val= VersionUtils.getBleCapability(context);

			switch (val){
				case 1://Central
					Logger.info(advertiserLogTag, "DEVICE CAPABILITY>>>"+val+":::"+curState);
					StateHandler.setState(2);
					// Argument order: toGroups becomes the group list and fromGroup the group data
					// given to the packet builders.
					return	runGroupListOperation(device, toGroups, fromGroup, p, command, callback);

				case 2://Broadcast

					// The broadcast result is 0 as soon as the first chunk is started. The
					// chunking and the outcome arrive through the callback.
					runGroupStatusScan(device,toGroups,fromGroup,p,command,callback);
					result.setCode(0);
					return  result;
				default:
					result.setCode(1011);
					result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
					break;
			}
		}else{
			result.setCode(1001);
			result.setMessage("Operating  some device(s). Please wait some time.");
		}
		return result;
	}

	/**
	 * Performs the device operation mostly used in group cases
	 * @param deviceOperation data as {@link OperationData}
	 * @param callback call back
	 * @return operation result {@link OperationResult}
	 */
	public OperationResult operateDeviceRequest(OperationData deviceOperation, T callback) {

		int scanCount= scanStatusManager.countActiveScans();
		int curState= StateHandler.describeState();
		OperationResult result= new OperationResult();


		// When busy this returns 1225, where operateDevice and the group methods return 1001. The
		// request is kept in deviceRequest, and its device becomes this.device.
		if(scanCount == 0){
			deviceRequest=deviceOperation;
			this.device=deviceOperation.getDevice();
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			int val= VersionUtils.getBleCapability(context);

			switch (val){
				case 1://Central

					Logger.info(advertiserLogTag, "DEVICE CAPABILITY>>>"+val+":::"+curState);

					if(scanCount != 0){
						if (callback != null){
							if(deviceOperation.getRequestCode() != 16 && deviceOperation.getRequestCode() != 14) {
								result.setCode(1225);
								result.setMessage("Operating  some device(s). Please wait some time.");


								if (callback instanceof ResultCallback)
								((ResultCallback) callback).onError(deviceOperation.getDevice(), result.getError(),
										deviceOperation.getRequestCode());
								else if (callback instanceof LegacyCallback){
								((LegacyCallback) callback).onStatus(deviceOperation.getDevice(), result.getCode());
								}
								return result;
							}
						}
					}
					StateHandler.setState(2);
				return	runDeviceRequestOperation(deviceOperation, p, callback);



				case 2://Broadcast
					if(scanCount == 0 || callback == null
							|| deviceOperation.getRequestCode() == 16 || deviceOperation.getRequestCode() == 14){
						// Broadcast requests go to the parent's startDeviceOperation, and the
						// result only says that the operation started.
						startDeviceOperation(deviceOperation, p, callback);
						result.setCode(0);
						result.setMessage("Device operation started");
					}else{
						result.setCode(1225);
						result.setMessage("Operating  some device(s). Please wait some time.");
					}
					break;

				default:
					result.setCode(1011);
					result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
					break;
			}
		}else{
			result.setCode(1225);
			result.setMessage("Operating  some device(s). Please wait some time.");
		}
		return result;

	}

	/**
	 * Schedule operation Commands
	 * @param schedule instance of {@link SceneSchedule}
	 * @param listener call back as {@link ScanStatusListener}
	 * @return result as {@link OperationResult}
	 */
	public OperationResult operateSchedule(SceneSchedule schedule, final ScanStatusListener listener){

		OperationResult result = new OperationResult();
		int scanCount= scanStatusManager.countActiveScans();
		StateHandler.describeState();
		// Every refusal is reported twice: once in the returned result and, when a listener is
		// given, through listener.onScanError.
		if(scanCount == 0){
			scheduleData=schedule;
			this.device = schedule.getDevice();
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			int val= VersionUtils.getBleCapability(context);

			switch (val){
				case 1://Central

					if(scanCount == 0){
						StateHandler.setState(2);
						// 1101 and 519 are the schedule set commands
						if(schedule.getSlotIndex() == 1101 || schedule.getSlotIndex() == 519){
							// Set commands go to runScheduleSet. Any other slot index is treated
							// as a read by runScheduleRead.
							return runScheduleSet(schedule,p,listener);
						}else{
							return  runScheduleRead(schedule, p,listener);
						}
					}else{
						result.setCode(1225);
						result.setMessage("Operating  some device(s). Please wait some time.");
							if(listener!=null) {
								listener.onScanError(this.device, result.getError(), System.currentTimeMillis());
							}
					}
					return result;

				case 2://Broadcast
					if(scanCount == 0){
						// Broadcast uses the parent's schedule operation for 1101 and 519, and its
						// auxiliary operation for any other slot index.
						if (schedule.getSlotIndex() == 1101 || schedule.getSlotIndex() == 519) {
							return super.startScheduleOperation(schedule, p, listener);
						}else{
							return  super.startAuxiliaryOperation(schedule, p, listener);
						}
					}
					result.setCode(1225);
					result.setMessage("Operating  some device(s). Please wait some time.");
					if(listener!=null) {
						listener.onScanError(this.device, result.getError(), System.currentTimeMillis());
					}
					return result;
				default:
					result.setCode(1011);
					result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
					if(listener!=null){
						listener.onScanError(this.device,result.getError(),System.currentTimeMillis());
					}
					break;
			}
		}else{
			result.setCode(1225);
			result.setMessage("Operating  some device(s). Please wait some time.");
			if(listener!=null) {
				listener.onScanError(this.device, result.getError(), System.currentTimeMillis());
			}
		}
		return result;


	}

	/**
	 * Operates single device sensor
	 * @param sensor instance of {@link WiSeMeshSensor}
	 * @param node node device {@link WiSeMeshDevice}
	 * @param command command to be performed
	 * @param callback call back
	 * @return operation result as {@link OperationResult}
	 */

	public OperationResult operateSensor(WiSeMeshSensor sensor,WiSeMeshDevice node
			, int command, T callback) {

		int scanCount= scanStatusManager.countActiveScans();
		OperationResult result = new OperationResult();
		if(scanCount == 0){
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			this.device=node;
			OperationData deviceOperation = new OperationData();
			deviceOperation.setDevice(node);
			deviceOperation.setRequestCode(command);

			int val= VersionUtils.getBleCapability(context);

			// The command picks the kind of operation. 27, 28, 46, 47, 520 and 521 address the
			// sensor as a linked device through node, and any other command is sent to node
			// itself. Within each kind, capability 2 uses the parent's executeOperation and
			// capability 1 uses a central runner.
			switch (command){
				case 27:
				case 28:
				case 46:
				case 47:
				case 520:
				case 521:{
					if (val == 2){
						return runSuperDeviceOperation(sensor , node, deviceOperation, p, callback);
					}
					if (val == 1){
						return runDirectDeviceOperation(sensor , node, deviceOperation, p, callback);
					}
					break;
				}

				default:{
					if (val == 2){
						return callBaseDeviceOperation(p,node,deviceOperation,callback);
					}
					if (val == 1){
						return runDeviceCommand(p, node, command, callback);
					}
					break;
				}
			}
			// Reached only when the capability is neither 1 nor 2.
			result.setCode(1011);
			result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");

		}else{
			result.setCode(1001);
			result.setMessage("Operating  some device(s). Please wait some time.");
		}
		return result;


	}


	public OperationResult operateSensorRequest(WiSeMeshSensor sensor,OperationData deviceOperation, T callback) {
		int scanCount= scanStatusManager.countActiveScans();
		OperationResult result = new OperationResult();
		// Device and command both come from deviceOperation and are read before the busy check.
		WiSeMeshDevice node = deviceOperation.getDevice();
		int command = deviceOperation.getRequestCode();

		int val;
		if(scanCount == 0){
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			this.device=node;

			 val= VersionUtils.getBleCapability(context);

			// Same split as operateSensor, with 573 added to the linked-device commands and 544
			// and 545 handled separately.
			switch (command){

				case 27:
				case 28:
				case 46:
				case 47:
				case 520:
				case 521:
				case 573: {
					if (val == 2){
						return runSuperDeviceOperation(sensor , node, deviceOperation, p, callback);
					}
					if (val == 1){
						return runDirectDeviceOperation(sensor , node, deviceOperation, p, callback);
					}
					break;
				}

				case 544:
				case 545: {
					// Commands 544 and 545 run only with capability 2, through a new
					// VendorBleOperator. Otherwise a ScanStatusListener caller is told of the
					// error with timestamp -1, and the method returns 1011.
					if (val == 2)
						return new VendorBleOperator<T>(context).performVendorOperation(node, deviceOperation, callback);
					if (callback!= null && callback instanceof ScanStatusListener)
						((ScanStatusListener)callback).onScanError(deviceOperation.getDevice(), result.getError(), -1L);
					break;
				}

				default:{
					if (val == 2){
						return callBaseDeviceOperation(p,node,deviceOperation,callback);
					}
					if (val == 1){
						return runDeviceCommand(p, node, deviceOperation.getRequestCode(), callback);
					}
					break;
				}
			}
			result.setCode(1011);
			result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");

		}else{
			result.setCode(1001);
			result.setMessage("Operating  some device(s). Please wait some time.");
		}
		return result;
	}




	/**
	 * Broadcast raw send with no busy check and no status scan. The raw packet is advertised for
	 * 200 ms and stopped, and 5 ms later the caller is told of success with request code 612
	 * without waiting for a reply. Returns 0 at once.
	 */
	public int advertiseOperation(final WiSeMeshDevice device,
			final DeviceOperationPacketCreator p,
			final byte[] c, final T callback) {


		this.device = device;
		// Sets the shared delay to 200 ms, which stays in the field for later runDevicePacket and
		// readFirmwareVersion calls.
		advertiseDelayMs=200;
		if(advertiser==null){
			advertiser= new ManufacturerDataAdvertiser(context);
		}
		AdvertiseCallback advertiseCallback= new AdvertiseCallback() {
			@Override
			public void onStartFailure(int errorCode) {
				super.onStartFailure(errorCode);

			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {
				super.onStartSuccess(settingsInEffect);
				operationState = 2;
				StateHandler.setState(4);
				final TimerTask task = new TimerTask() {
					@Override
					public void run() {


						// StateHandler returns to 0 and operationState moves to 5 before the
						// callback is told of success.
						StateHandler.setState(0);
						operationState = 5;
						Logger.info(advertiserLogTag, "DEVICE OPERATED SUCCESSFULLY:"+callback);
						if(callback !=null ){
							if(callback instanceof  ResultCallback){
								((ResultCallback)callback).onSuccess(BleAdvertiser.this.device,612, System.currentTimeMillis());
							}else if(callback instanceof LegacyCallback){
								((LegacyCallback)callback).onValue(BleAdvertiser.this.device,System.currentTimeMillis());
							}

							AdvertiseHelper.setDelayMs(65);
							AdvertiseHelper.advertiseOnce(context);
						}
					}
				};

				final AdvertiseCallback self= this;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Logger.info(advertiserLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:"+System.currentTimeMillis());
						operationState= 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(task,5);
					}
				},advertiseDelayMs);

			}
		};

		advertiser.setStartCallback(advertiseCallback);
		advertiser.stopAdvertising();
		attemptCount=0;
		final byte[] custPacket = p.buildRawPacket(this.device, c);
		advertiser.startAdvertising(custPacket);

		return 0;
	}


	public OperationResult operateGroupOnly(WiSeMeshDevice device, WiSeMeshGroup groupData, T callback) {
		int scanCount= scanStatusManager.countActiveScans();
		int curState= StateHandler.describeState();
		OperationResult result= new OperationResult();
		// The result is 1001 when busy. Capability 1 returns runGroupChange's result, capability 2
		// starts runGroupChangeWithCallback and returns 0, and anything else gives 1011.
		if(scanCount == 0){
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			this.device=device;


			int val= VersionUtils.getBleCapability(context);

			switch (val) {
				case 1://Central

					Logger.info(advertiserLogTag, "DEVICE CAPABILITY>>>"+val+":::"+curState);
					StateHandler.setState(2);
					return runGroupChange(device, groupData, p, callback);

				case 2://Broadcast

					runGroupChangeWithCallback(device,groupData,p,  callback);
					result.setCode(0);
					return  result;
				default:
					result.setCode(1011);
					result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
					break;
			}
		}else{
			result.setCode(1001);
			result.setMessage("Operating  some device(s). Please wait some time.");
		}
		return result;
	}



	/**
	 * Schedule operation Status
	 * @param schedule instance of {@link SceneSchedule}
	 * @param listener call back as {@link ScanStatusListener}
	 * @return result as {@link OperationResult}
	 */
	public OperationResult operateScheduleStatus(SceneSchedule schedule, final ScanStatusListener listener) {
		OperationResult result = new OperationResult();
		int scanCount= scanStatusManager.countActiveScans();
		int curState= StateHandler.describeState();
		// Refusals are reported the same way as in operateSchedule: in the returned result and,
		// with a listener, through onScanError.
		if(scanCount == 0){
			scheduleData=schedule;
			this.device = schedule.getDevice();
			DeviceOperationPacketCreator p = new DeviceOperationPacketCreator(networkInfo);
			operationState = 1;

			int val= VersionUtils.getBleCapability(context);

			switch (val){
				case 1://Central

					Logger.info(advertiserLogTag, "DEVICE CAPABILITY>>>"+val+":::"+curState);
					if(scanCount == 0){
						StateHandler.setState(2);
						// Central reads go to runScheduleIndexRead, and broadcast reads go to the
						// parent's startReadOperation.
						return	runScheduleIndexRead(schedule, p,listener);
					}else{
						result.setCode(1225);
						result.setMessage("Operating  some device(s). Please wait some time.");
						if(listener!=null) {
							listener.onScanError(this.device, result.getError(), System.currentTimeMillis());
						}
					}
					return result;

				case 2://Broadcast
					if(scanCount == 0){
						return  super.startReadOperation(schedule, p,listener);
					}
					result.setCode(1225);
					result.setMessage("Operating  some device(s). Please wait some time.");
					if(listener!=null) {
						listener.onScanError(this.device, result.getError(), System.currentTimeMillis());
					}
					return result;
				default:
					result.setCode(1011);
					result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
					if(listener!=null){
						listener.onScanError(this.device,result.getError(),System.currentTimeMillis());
					}
					break;
			}
		}else{
			result.setCode(1225);
			result.setMessage("Operating  some device(s). Please wait some time.");
			if(listener!=null) {
				listener.onScanError(this.device, result.getError(), System.currentTimeMillis());
			}
		}
		return result;

	}
}
