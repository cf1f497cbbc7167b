/*
 * Drives the BLE commissioning of one device at a time as an Android Service, working as a state
 * machine over a single GATT connection. The static pairingMode value chooses what each GATT
 * callback does next: a finished write, a read result or a notification starts the next write or
 * read, so each step waits for the previous one. Most session state (scan result, callbacks,
 * command queues, keys, values read back) is kept in static fields that every instance shares.
 * Work starts from onStartCommand (connect, discover services, read chain), pairWithDevice or
 * startBridgeCommissioning (queued device commands), startBridgePairing (framed bridge commands),
 * startSsidScan or startPairingWithCode. Results reach the caller's callbacks on new threads, and
 * a failure goes through forceCloseGatt, which closes the connection and stops the service.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.WiseStatusCode;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.bridge.BridgeCommandEncoder;
import com.evrabex.wiseconnect.bridge.BridgeCommissioningData;
import com.evrabex.wiseconnect.bridge.CommandFrame;
import com.evrabex.wiseconnect.bridge.CommandPacket;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.PairingCallback;
import com.evrabex.wiseconnect.commissioning.ScanInfo;
import com.evrabex.wiseconnect.commissioning.ScanParams;
import com.evrabex.wiseconnect.commissioning.DevicePacketBuilder;
import com.evrabex.wiseconnect.commissioning.SecuredPairingPacketHandler;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.commissioning.config.BehaviourSettings;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.LibraryConstants;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.FileLogger;
import com.evrabex.wiseconnect.util.GattConnector;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.ScheduleTime;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class WiSeSecuredPairingService extends Service{

	/**
	 * Command characteristic written with the pairing index by startPairingWithCode when
	 * MeshValidator rejects the stored pairing key and MAC strings; it is looked up under
	 * BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA.
	 */
	public static final UUID SECURED_PAIRING_COMMAND							= UUID.fromString("b1b1b1b1-b1b1-b1b1-b1b1-b1b1b1b1b1b1");   	    

	/**
	 * For connectible support
	 */
	public static final UUID BLE_CHARACTERISTIC_CONNECTABLE					= UUID.fromString("a5a5a5a5-a5a5-a5a5-a5a5-a5a5a5a5a5a5");   

	/**
	 * UUID to write a device id 
	 */
	public static final UUID BLE_CHARACTERISTIC_DEVICE_ID = UUID.fromString("a3a3a3a3-a3a3-a3a3-a3a3-a3a3a3a3a3a3");

	/**
	 * UUID to write a network id
	 */
	public static final UUID BLE_CHARACTERISTIC_NETWORK_ID = UUID.fromString("a2a2a2a2-a2a2-a2a2-a2a2-a2a2a2a2a2a2");

	/**
	 * When a read of this characteristic arrives in handleDeviceRead, the network id from
	 * networkInfo is written next, which starts the unsecured write chain.
	 */
	public static final UUID BLE_CHARACTERISTIC_MAC = UUID.fromString("a1a1a1a1-a1a1-a1a1-a1a1-a1a1a1a1a1a1");

	/**
	 * UUID to write the main key  
	 */
	public static final UUID BLE_CHARACTERISTIC_NETWORK_KEY = UUID.fromString("a7a7a7a7-a7a7-a7a7-a7a7-a7a7a7a7a7a7");

	/**
	 * UUID to write the random signature
	 */
	public static final UUID BLE_CHARACTERISTIC_521 = UUID.fromString("a4a4a4a4-a4a4-a4a4-a4a4-a4a4a4a4a4a4");

	/**
	 * Written with the single byte feedbackTime once the feedback-time write has completed; its
	 * own completion then writes a fresh random signature.
	 */
	public static final UUID BLE_CHARACTERISTIC_FEEDBACK = UUID.fromString("a9a9a9a9-a9a9-a9a9-a9a9-a9a9a9a9a9a9");

	/**
	 * UUID for changing feedback time
	 */
	public static final UUID BLE_CHARACTERISTIC_FEEDBACK_TIME = UUID.fromString("aaaaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa");

	/**
	 * Written with 0x01 in place of the connectable byte for device types that
	 * DeviceTypes.needsCompletedFlag accepts; its completion starts the device id read.
	 */
	public static final UUID BLE_CHARACTERISTIC_COMPLETED = UUID.fromString("a8a8a8a8-a8a8-a8a8-a8a8-a8a8a8a8a8a8");

	/**
	 * Used only as a service UUID, in startPairingWithCode, to find SECURED_PAIRING_COMMAND.
	 */
	public static final UUID BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA = UUID.fromString("b0b0b0b0-b0b0-b0b0-b0b0-b0b0b0b0b0b0");

	/**
	 * Service that holds the unsecured pairing characteristics (network id, device id, network
	 * key, connectable, feedback, signature, completed) read and written by handleDeviceRead and
	 * handlePostWrite.
	 */
	public static final UUID BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA = UUID.fromString("a0a0a0a0-a0a0-a0a0-a0a0-a0a0a0a0a0a0");
	
	/**
	 * Service that holds the status, version and response characteristics; onServicesDiscovered
	 * starts the read chain here with BLE_CHARACTERISTIC_STATUS.
	 */
	public static final UUID BRIDGE_COMMISSIONING_SERVICE = UUID.fromString("0000feb5-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Its value, formatted by formatVersion, is stored in readPairingKey and then checked with
	 * MeshValidator in handleDeviceRead.
	 */
	public static final UUID BLE_CHARACTERISTIC_VERSION = UUID.fromString("d6d6d6d6-d6d6-d6d6-d6d6-d6d6d6d6d6d6");
	
	/**
	 * Its value, formatted by formatVersion, is stored in readNetworkKey, which buildMeshDevice
	 * uses as firmware version and name; reading it leads on to verifyPairing.
	 */
	public static final UUID BLE_CHARACTERISTIC_RESPONSE = UUID.fromString("d5d5d5d5-d5d5-d5d5-d5d5-d5d5d5d5d5d5");
	
	/**
	 * First characteristic read after service discovery; its formatted value goes into
	 * readMacAddress, and then the version characteristic is read.
	 */
	public static final UUID BLE_CHARACTERISTIC_STATUS = UUID.fromString("d4d4d4d4-d4d4-d4d4-d4d4-d4d4d4d4d4d4");
	
	/**
	 * Service with the one-byte command characteristic and the data characteristic that every
	 * secured, bridge and SSID exchange goes through.
	 */
	public static final UUID BRIDGE_SERVICE_UUID			     			= UUID.fromString("f0f0f0f0-f0f0-f0f0-f0f0-f0f0f0f0f0f0");
	
	/**
	 * Takes a one-byte opcode that announces the next data write; its write completion is sent by
	 * handlePostWrite to handleSecureWrite or handleBridgeWrite according to bridgeCommissioning.
	 */
	public static final UUID BRIDGE_COMMAND_CHARACTERISTIC_UUID		 	= UUID.fromString("f1f1f1f1-f1f1-f1f1-f1f1-f1f1f1f1f1f1");

	/**
	 * UUID for writting bridge data.
	 */
	public static final UUID BRIDGE_DATA_CHARACTERISTIC_UUID				= UUID.fromString("f2f2f2f2-f2f2-f2f2-f2f2-f2f2f2f2f2f2");
	
	/**
	 * Sixteen-byte marker written with notification enabled to close bridge commissioning; a
	 * notification carrying the same bytes back in modes 26 or 35 counts as success.
	 */
	private final static byte [] CLOSE_COMMAND						    = {0x52, 0x53, 0x54, 0x56, 0x52, 0x53, 0x54, 0x56,
																			   0x52, 0x53, 0x54, 0x56, 0x52, 0x53, 0x54, 0x56};
	
	/**
	 * Sixteen-byte value written with notification enabled in mode 39 to start the SSID scan; the
	 * notification that answers it carries the SSID count header.
	 */
	private final static byte [] SCAN_SSID_COMMAND						= {0x10, 0x11, 0x12, 0x13, 0x10, 0x11, 0x12, 0x13,
																		   0x10, 0x11, 0x12, 0x13, 0x10, 0x11, 0x12, 0x13};
	
	/**
	 * Current step of the state machine, shared by all instances; -1 means idle. Values 0 to 7
	 * belong to device pairing, 20 to 26 and 35 to bridge commands and the close sequence, 36 and
	 * 37 to the queued device commands, and 38 to 41 to the SSID scan.
	 */
	private static int pairingMode 											= -1; 		/** Reset state for pairing mode*/

	/**
	 * Static so that an instance created by the system through the no-argument constructor still
	 * has the adapter set by the two-argument constructor.
	 */
	private static BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Set once services are discovered and cleared when a connection starts; together with
	 * pairingDone it decides whether a disconnect retries, reports -101 or just closes.
	 */
	static boolean sIsServicesDiscovered;
		
	/**
	 * Last uuid passed to connect.
	 */
	public static String deviceUuid;

	/**
	 * Set to 1 or 0 by pairWithDevice and -1 until then; it is written to the connectable
	 * characteristic and passed to packet builders as one byte.
	 */
	private static int connectibleSupport 						= -1; 					/** Connectible support byte */

	/**
	 * Device type from the scan result, kept by pairWithDevice; it decides the
	 * connectable/completed branch and the notification timeout for bridge-range types.
	 */
	private static int deviceTypeId 									= -1;					/** Device type id*/

	/**
	 * Dotted-hex string from the status characteristic; for example the bytes 0x01, 0x0A, 0xFF
	 * give "1.a.ff". It is also the hardware version of the built device.
	 */
	public static String readMacAddress;

	/**
	 * Dotted-hex string from the version characteristic; MeshValidator checks it with
	 * readMacAddress in three places, and it becomes the built device's software version.
	 */
	public static String readPairingKey;

	/**
	 * Device id being assigned; written to the device as two swapped bytes, compared with the
	 * read-back id in verifyPairing, and used as the built device's type.
	 */
	private static int deviceId 									= -1; 					/** Device Id for tracking the writing process*/
	
	/**
	 * Index from startPairingWithCode, encoded into the header packet that mode 0 writes.
	 */
	private static int pairingIndex											= -1;

	/**
	 * Two-byte form of deviceId, kept from the network-id write completion.
	 */
	private static byte[] deviceIdBytes;           /** Device Id bytes*/

	/**
	 * Network id written to the device in two bytes; verifyPairing compares it with the network id
	 * read back after swapping that value's two bytes.
	 */
	private static byte[] expectedNetworkId;                   /** Network id bytes*/
	
	/**
	 * Six random bytes written to the signature characteristic; buildMeshDevice uses them as the
	 * device address and creates them there if no write has set them yet.
	 */
	private static byte[] randomSignature;

	/**
	 * Raw device id read back, used by verifyPairing as one byte or as two bytes in swapped order.
	 */
	private static byte[] readDeviceId;
	
	/**
	 * Raw network id read back; verifyPairing needs at least two bytes of it.
	 */
	private static byte[] readNetworkId;
	
	private static byte[] readChallenge;
	
	private static byte[] readMacBytes;
	
	private static byte[] readPairingKeyBytes;
	
	private static byte[] readNetworkKeyBytes;
	
	public static String readNetworkKey;

	/**
	 * When it is exactly 16 bytes, the encrypted opcodes and packets are chosen and notifications
	 * are decrypted with it.
	 */
	private static byte[] securityCode; /** User Security Code*/ 
	
	/**
	 * Indicate that pairing is completed
	 */
	static boolean pairingDone;

	/**
	 * Network key bytes from networkInfo, written to the network key characteristic after the
	 * device id write.
	 */
	private static byte[] deviceBytes;

	/**
	 * Raw value of the network key characteristic, stored during the unsecured read chain.
	 */
	private static byte[] readFlag;

	/**
	 * Header packet built from pairingIndex in mode 0 and written to the data characteristic.
	 */
	private static byte[] pairingIndexData;

	int savedDeviceId;

	/**
	 * Last payload written to the data characteristic; each read of that characteristic is
	 * compared with it to confirm what the device stored.
	 */
	@SuppressLint("NewApi")
	private byte[] writtenData;
	
	/**
	 * Main result callback; static, so it stays set across service instances until replaced.
	 */
	private static DeviceCommissioningCallback pairingCallback;
	
	/**
	 * Scan result of the device being commissioned. closeGatt sets it to null, so error paths copy
	 * it into a local before closing and report that copy afterwards.
	 */
	private static WiSeScanResult scanResult;

	/**
	 * Frames still to send to a bridge; the head frame gives up one packet per chunk and is
	 * removed once its last chunk goes out.
	 */
	private static ArrayList<CommandFrame> bridgeCommands;
	
	/**
	 * Bridge settings: encryption mode, security code, encrypted flag and device id used once the
	 * bridge loop is done.
	 */
	private static BridgeCommissioningData bridgeCommission;
	
	/**
	 * Picks the bridge handlers instead of the device handlers for command writes and data reads;
	 * pairWithDevice clears it.
	 */
	private static boolean bridgeCommissioning;
	
	/**
	 * Device commands still to send. Each entry's timeout field carries the one-byte opcode and
	 * its retry count picks how the read-back is parsed; the head is removed only after
	 * handleChildRead has handled it.
	 */
	private static ArrayList<ScanParams> commandQueue;
	
	/**
	 * When set, handleChildRead reports to it instead of pairingCallback and then clears it, so it
	 * receives one result.
	 */
	static WiSeScanResult.DevicePairingCallback bridgeCallback;
	
	/**
	 * Raw value of the last SSID notification or chunk, written back as the data payload in mode
	 * 40 before the next read.
	 */
	private byte[] ssidData;
	
	/**
	 * Two bytes taken from the SSID count header (bytes 10 and 9, in that order) and compared with
	 * the CRC of the whole SSID text.
	 */
	private byte[] ssidChecksum;
	
	/**
	 * SSID length passed to startSsidScan; it replaces the default length 11 in read commands when
	 * a 16-byte key is set.
	 */
	static int ssidSize;
	
	static PairingCallback ssidScanCallback;

	/**
	 * Joins the SSID chunks until the one with the last-chunk bit; it is set to null only when the
	 * list is handed to a non-null scan callback.
	 */
	StringBuilder ssidBuilder;
	
	String pairingLogFile = "WiSe_SDK_PAIR.txt";
	String	logTag			= "WiSe SDK : WiSeSecuredPairingService";

	/**
	 * Address passed to the last connect call.
	 */
	String remoteAddress									= null;
	/**
	 * Connection in use; set on connect, by pairWithDevice and by startBridgePairing, and closed
	 * by disconnectWithError and onDestroy.
	 */
	BluetoothGatt gatt;
	/** Interval time value for sending feed back*/
	static int feedbackTime = LibraryConstants.DEFAULT_ADV_INTERVAL;
	
	/**
	 * Timer that waits for an expected notification; cancelTimers stops and clears it when the
	 * notification arrives.
	 */
	Timer notificationTimer;
	
	TimerTask notificationTimerTask;
	
	/**
	 * Written as a single byte to the feedback-time characteristic.
	 */
	int ackInterval = 5;
	Context context;
	
	/**
	 * Reconnect attempts made after disconnects that happen before service discovery; reset by
	 * onStartCommand, onDestroy and when retries end.
	 */
	int retryCount = 0;
	
	/**MAC address of the device to which we want to start pairing*/
	String deviceMacAddress = null;

	/**UUID of the device*/
	String deviceUuidString = null;
	
	/**
	 * Child devices found by type-2 reads; versions from type-3 and type-4 reads are copied into
	 * each of them. onStartCommand starts a new list.
	 */
	List<WiSeMeshDevice> childDevices = new ArrayList<>();
	
	/**
	 * Network settings from the scan result, giving the network id and key and feeding the packet
	 * handlers.
	 */
	WiseNetworkInfo	networkInfo;
	/**
	 * User Created BluetoothGattCallback for perform a operation in connected state
	 * 
	 */
	BluetoothGattCallback gattCallback			= new BluetoothGattCallback()
	{		

		// Marks discovery as done, so a later disconnect counts as a failure after discovery, and
		// starts the read chain with the status characteristic on the stored gatt assigned during
		// connect.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) 
		{
			Logger.info(logTag,"onServicesDiscovered/connected:"+gatt.getDevice().getAddress());
			FileLogger.log(pairingLogFile, logTag +" remote device discovered all service @"+System.currentTimeMillis());			
			
			scanResult.setGatt(gatt);
			sIsServicesDiscovered = true;
			scanResult.setState(3);
			StateHandler.setState(3);
			pairingMode = -1;
			readCharacteristic(WiSeSecuredPairingService.this.gatt, BRIDGE_COMMISSIONING_SERVICE, BLE_CHARACTERISTIC_STATUS);
		}
		
		// Notifications are handled by mode: 35 and 26 carry the bridge close result, 39 carries
		// the SSID count header, and any other mode carries a device command status. Error
		// branches set runnable, which the last line runs.
		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) 
		{
			byte[] data = characteristic.getValue();
			Logger.info(logTag,"BLE Character Notification Triggered with state: "+pairingMode);
			
			Runnable runnable;
			
			// The value must equal CLOSE_COMMAND. Encryption modes other than 14 end through
			// notifyPairingSuccess; mode 14 builds the device with the bridge's device id. Any
			// other value closes the connection and reports 20001.
			if (pairingMode == 35 || pairingMode == 26)
			{
				Logger.debug(logTag,"BLE Character Notification Triggered For Bridge Commissioning !!!: "+data);
				// Copied before closing, since closeGatt sets the static scanResult to null and
				// the runnable runs later.
				final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
				if (Arrays.equals(data, CLOSE_COMMAND)) 
				{
					if (bridgeCommission.getEncryptionMode() != 14)
					{
						notifyPairingSuccess(gatt);
						return;
					}
					
					pairingMode = -1;
					
					Runnable notifyCompleted = new Runnable() 
					{
						@Override
						public void run() 
						{
							if (pairingCallback != null) 
							{
								// deviceId is replaced so that buildMeshDevice gives the built
								// device the bridge's id as its type.
								deviceId = bridgeCommission.getDeviceId();
								WiSeMeshDevice meshDevice = buildMeshDevice();
								meshDevice.setChildDevices(childDevices);
								pairingCallback.onDeviceCommissioned(scanResult, meshDevice);
							}
							
							forceCloseGatt(gatt);
						}
					};
					
					runAsync(notifyCompleted);
					return;
				}
				
				forceCloseGatt(gatt);
				runnable = new Runnable() 
				{
					
					@Override
					public void run() {
						if (pairingCallback != null)
						{
							OperationError dat = new OperationError();
							dat.setCode(20001);
							dat.setMessage("Invalid bridge commissioning data");
							pairingCallback.onComplete(scanResult, dat);
						}
						
					}
				};
			}
			else if (pairingMode == 39)
			{
				Logger.debug(logTag,"BLE Character Notification Triggered For Device SSID Read !!!: "+data);
				// Decrypted only when the key passes VersionUtils.isValidKey; if decryption
				// throws, the raw bytes are parsed.
				if(VersionUtils.isValidKey(securityCode))
				{
					try 
					{
						data = new AesCipher(securityCode).decrypt(data);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}	
				
				// parseSsidCount reads a signed byte, so a value of 0x80 or more gives a negative
				// count and error 105; a frame shorter than 16 bytes gives 0 and a null list.
				int ssidCount = parseSsidCount(data);
				Logger.error(logTag, "SSID Count: "+ssidCount);
				
				// Stops the timeout that the mode-39 write completion started.
				cancelTimers();
				if (ssidCount > 0)
				{
					// The raw, undecrypted value is kept, because requestSsidList's command
					// completion writes it back as the data payload before each chunk read.
					ssidData = characteristic.getValue();
					requestSsidList(gatt);
					return;
				}
				if (ssidCount < 0)
				{
					final OperationError error = new OperationError();
					error.setCode(105);
					error.setMessage("Unable to list SSID, please try again.");
					
					runnable = new Runnable() 
					{
						
						@Override
						public void run() 
						{
							
							if(ssidScanCallback!=null)
							{
								ssidScanCallback.onPairingError(scanResult,error);
							}
						}
					};
					
					runAsync(runnable);
					return;
				}
				runnable = new Runnable() 
				{
					
					@Override
					public void run() 
					{
						
						if(ssidScanCallback!=null)
						{
							ssidScanCallback.onPairingDevices(scanResult, null);
						}
					}
				};
			}
			else								
			{
				Logger.debug(logTag,"BLE Character Notification Triggered For Device Commissioning !!!: "+data);
				if(VersionUtils.isValidKey(securityCode))
				{
					try 
					{
						data = new AesCipher(securityCode).decrypt(data);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}	
				
				// A positive status is the number of child aux commands to queue in front; zero or
				// less moves on to the next queued command.
				final int status = parseBridgeStatus(data);
				
				Runnable notifyCompleted = new Runnable() 
				{

					@Override
					public void run() {
						if (pairingCallback != null)
						{
							pairingCallback.onStateChanged(scanResult, status);
						}
						
					}
				};
				// The state callback runs on its own thread while the next command is sent here,
				// so the two are not ordered with each other.
				runAsync(notifyCompleted);
				
				cancelTimers();
				
				if (status > 0)
				{
					queueChildCommands(gatt, status);
				}
				else
				{
					sendNextDeviceCommand(gatt);
				}
				return;
			}
			runAsync(runnable);
		}
		
		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) 
		{
				
			// In mode 35 a read that differs from CLOSE_COMMAND fails with 102; a matching read
			// does nothing here, since success comes from the notification.
			if (pairingMode == 35) 
			{
				byte[] data = characteristic.getValue();
				Logger.debug(logTag,"Bridge data : Close Command written...."+data+":"+CLOSE_COMMAND);
				if (!Arrays.equals(characteristic.getValue(), CLOSE_COMMAND))
				{
					Logger.error(logTag,"Bridge data : Close Command written but data are not equal....");
					final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
					forceCloseGatt(gatt);
					
					Runnable RUN = new Runnable() 
					{

						@Override
						public void run()
						{
							if (pairingCallback != null)
							{
								OperationError dat = new OperationError();
								dat.setCode(102);
								dat.setMessage("Ble characteristic values are not matching");
								pairingCallback.onComplete(scanResult, dat);
							}
							else
							{
								Logger.error(logTag, "DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||");
							}
						}
					};
					runAsync(RUN);
					
				}
				
			}
			else if(pairingMode == 41)
			{
				// Mode 41 means a data read requested in the SSID chunk loop, so the value is one
				// chunk of the SSID list.
				handleSsidRead(characteristic, gatt);
			}
			else
			{
				handleDeviceRead(gatt, characteristic);
			}
					
		}
		
		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) 
		{
			Logger.debug(logTag,"onCharacteristicWrite>>>>>>>>>>>>> sPairingMode:"+pairingMode+" "+"onCharacteristicWrite"+">>>");
			
			// Write completions that do not go to handlePostWrite: the SSID scan steps (38 to 39,
			// 39 starts the timeout, 40 to 41, 41 reads back), the close sequence (25 writes
			// CLOSE_COMMAND with notify, 26 sets 35) and mode 1.
			switch (pairingMode) 
			{

			case 40:
				
				Logger.debug(logTag, "Bridge data : "+"Scan SSID read Command written....");
				
				// The mode is set before the write, so the completion of the data write lands in
				// case 41 and asks for the chunk.
				pairingMode = 41;
				
				writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID,ssidData);
				
				break;
			case 41:
				
				Logger.debug(logTag, "Bridge data : "+"Scan SSID read data written....");
				
				readCharacteristic(gatt, BRIDGE_SERVICE_UUID, BRIDGE_DATA_CHARACTERISTIC_UUID);
				break;
				
			case 38:
				
				Logger.debug(logTag, "Bridge data : "+"Scan SSID Initial Command written....");				
				
				pairingMode = 39;	
				writeCharacteristicWithNotify(gatt, BRIDGE_SERVICE_UUID, BRIDGE_DATA_CHARACTERISTIC_UUID, SCAN_SSID_COMMAND);
				break;
			
			case 39:
				
				Logger.debug(logTag, "Bridge data : "+"Scan SSID Dummy data written....");
				// The SCAN_SSID_COMMAND write has finished; the SSID count arrives as a
				// notification, and the timer fails the scan with 105 if none comes.
				startChildReadTimer(gatt);
				break;
				
			case 25:
				
				Logger.debug(logTag, "Bridge data : "+"Close Command written....");
				pairingMode = 26;
				
				// Notification is enabled here because the device answers the close with a
				// notification handled in onCharacteristicChanged.
				writeCharacteristicWithNotify(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID, CLOSE_COMMAND);				
				
				break;
				
			case 26:
				
				pairingMode = 35;
				Logger.debug(logTag, "Bridge data : "+"Close data written....");
				break;

			// Mode 1 is set when the pairing index header is written in mode 0; its completion
			// only reports onStarted and issues nothing further.
			case 1:
				
				runAsync(new Runnable() {
					
					@Override
					public void run() 
					{
						if (pairingCallback != null)
						{
							pairingCallback.onStarted(scanResult);
						}
						
					}
				});				

				break;

			default:
				
				// Every other mode is dispatched by which characteristic was written, not by mode.
				Logger.debug(logTag,"default>>>>>>>>>>>>> sPairingMode:"+pairingMode+" "+"default"+">>>");
				
				handlePostWrite(gatt, characteristic);
				break;
			}
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

			Logger.debug(logTag, "DEVICE STATE CONNECTION CALL BACK || DEVICE STATE CONNECTION CALL BACK ||DEVICE STATE CONNECTION CALL BACK: "+status+":"+newState);

			// A connection that arrives after pairingDone was set, for example by forceCloseGatt,
			// is closed at once instead of being paired.
			if (newState == BluetoothProfile.STATE_CONNECTED)//Device connected  
			{
				sIsServicesDiscovered = false;
				if (pairingDone)
				{					
					closeGatt(gatt);
				}
				else
				{		
					Logger.info(logTag,"onConnectionStateChange/connected:"+gatt.getDevice().getAddress());
					FileLogger.log(pairingLogFile, logTag +" remote device connected to pair and called discover service @"+System.currentTimeMillis());
					// Stored because onServicesDiscovered and several later steps use this field,
					// not their gatt parameter.
					WiSeSecuredPairingService.this.gatt = gatt;
					gatt.discoverServices();
				}
			} 
			else if (newState == BluetoothProfile.STATE_DISCONNECTED ) //Device not connected
			{		
				if (scanResult != null)
				{
					scanResult.setGatt((BluetoothGatt)null);
				}
				FileLogger.log(pairingLogFile, logTag +" remote device DISCONNECTED @"+System.currentTimeMillis()+":: bcz of ::new state:"+newState);
				Logger.error(logTag,"onConnectionStateChange/dis connected:"+gatt.getDevice().getAddress()+": Is completed flag ==> "+pairingDone+": Is service discovered flag ==> "+sIsServicesDiscovered);								
				// A drop before discovery with pairing not done is retried. When Bluetooth is off
				// the code is 1000; after two retries it is -101.
				if (!pairingDone && !sIsServicesDiscovered)
				{
					// retryCount < 2 allows two retries: the first drop sets it to 1, the second
					// to 2, and the third reports -101 and resets it to 0.
					if (retryCount < 2) 
					{
						if (BleStatusChecker.isBluetoothEnabled())
						{
							retryCount++;
							Logger.debug(logTag,"Retrying connection....retrying connection.... :"+" "+retryCount+"...to the device : "+deviceMacAddress);
							// The failed client is closed before connect opens a new one to the
							// same address and uuid.
							gatt.close();
							connect(deviceMacAddress, deviceUuidString);
						}
						else
						{
							Logger.warn(logTag,"Not retrying connection....Not retrying retrying connection. BLE is turned off...BLE is turned off");
							retryCount = 0;
							disconnectWithError(1000);
						}
					} 
					else
					{
						Logger.error(logTag,"Connection failed after retries...Connection failed after retries...");
						retryCount = 0;
						
						disconnectWithError(-101);
					}
				}
				else
				{
					// A drop after discovery but before completion is reported as -101; in every
					// case of this branch the connection is then closed.
					if(sIsServicesDiscovered && !pairingDone)
					{
						disconnectWithError(-101);
					}
					
					closeGatt(gatt);
				}
			}
		}
	};

	/**
	 * Android needs a public no-argument constructor to create the service; the static fields
	 * carry state from instances made with the other constructor.
	 */
	public WiSeSecuredPairingService()
	{
	}

	/**
	 * Used when the class is driven directly instead of started by the system; the adapter is
	 * stored in a static field.
	 */
	@SuppressLint("NewApi")
	public WiSeSecuredPairingService(Context context, BluetoothAdapter adapter)
	{
		this.context = context;
		mBluetoothAdapter = adapter;
	}

	/**
	 * Each callback runs on a new thread so it never blocks the GATT callback thread; two runAsync
	 * calls have no set order between them.
	 */
	private void runAsync(Runnable runnable)
	{
		new Thread(runnable).start();
	}

	/**
	 * Asks for the next SSID chunk. The read command's length is 11 unless a 16-byte key is set,
	 * then ssidSize; its completion (mode 40) writes ssidData and then reads back.
	 */
	private void requestSsidList(BluetoothGatt gatt)
	{
		
		pairingMode = 40;			
		
		int length = 11;
		
		if(securityCode!=null && securityCode.length==16)
		{
			length = ssidSize;
		}
		
		byte[] data = BridgeCommandEncoder.getEncryptionReadCommand(length);
		
		Logger.debug(logTag,"Bridge data: "+">>>>>> writeCommandForSSIDRead "+" >>>>>>>>>>>>>>. writeCommandForSSIDRead");
		writeCharacteristic(gatt, BRIDGE_SERVICE_UUID, BRIDGE_COMMAND_CHARACTERISTIC_UUID, data);
	}

	/**
	 * Needs at least 16 bytes. The checksum is stored from bytes 10 and 9 in reversed order, so
	 * data[9]=0x12 and data[10]=0x34 give {0x34, 0x12}. The count is byte 4, read as a signed
	 * value.
	 */
	private int parseSsidCount(byte[] data) 
	{			
		int ssidCount = 0;
		
		if(data != null && data.length>=16)
		{
			ssidChecksum =  new byte[]{data[10], data[9]};
			ssidCount = data[4];
		}	
		return ssidCount;
	}

	/**
	 * Appends one SSID chunk. Byte 3 holds the length in bits 1 to 4 and the last-chunk flag in
	 * bit 0; the text starts at byte 4.
	 */
	private void handleSsidRead(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt)
	{
		byte[] data = characteristic.getValue();
		
		if(VersionUtils.isValidKey(securityCode))
		{
			try 
			{
				data = new AesCipher(securityCode).decrypt(data);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// For example, byte 3 = 0x19: 0x19 & 0x1F = 25, and 25 >> 1 = 12, so there are 12 text
		// bytes at offsets 4 to 15 and bit 0 marks the last chunk. A value below 4 bytes gives -1.
		final int dataLength = (data != null && data.length > 3) ? (data[3] & 0x1F)>>1 : -1;
		
		// Lengths above 12 and values too short to hold the stated text are rejected with 105
		// before any bytes are copied.
		if (dataLength < 0 || dataLength > 12 || data.length < 4 + dataLength) 
		{
			final OperationError error = new OperationError();
			error.setCode(105);
			error.setMessage("Invalid ssid data length");
			
			Runnable notifyFailure = new Runnable() 
			{
				
				@Override
				public void run() 
				{
					if(ssidScanCallback!=null)
					{
						ssidScanCallback.onPairingError(scanResult,error);
					}
				}
			};
			
			runAsync(notifyFailure);
			
			return;
		}
		
		Logger.error(logTag,"SSID DATA LENGTH: "+dataLength);
		
		final int isLastData = data[3] & 0x01;
		
		int start = 4;
		
		byte [] ssidPart = new byte[dataLength];
		
		for (int i = 0; i < dataLength; i++) 
		{
			ssidPart[i] = data[start + i];
		}
		
		// The builder lives across chunks, so the first chunk of each scan must follow the builder
		// being cleared when the previous list was delivered.
		if (this.ssidBuilder == null) 
		{
			this.ssidBuilder = new StringBuilder();
		}
		try 
		{
			ssidBuilder.append(new String(ssidPart, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		Logger.error("SSID DATA: ",ssidBuilder.toString());
		
		if(1 == isLastData)
		{
			String ssidParts = ssidBuilder.toString();
			
			final ArrayList<WiseStatusCode> ssidData = new ArrayList<>();
			
			if(ssidParts!=null)
			{
				
				byte [] t = ssidParts.getBytes();
				
				byte [] k = ByteUtils.stringToBytes(ssidParts);
				
				String s = "Data length : "+t.length+":"+k.length;
				
				Logger.debug(logTag, "Test Data :"+s);
				// The CRC covers the whole text in the platform default charset and is compared
				// with the bytes kept from the count header. If they differ, the list stays empty
				// and an empty list is still delivered.
				byte [] checksum = Crc16.calculate(ssidParts.getBytes());
				
				if (Arrays.equals(checksum, ssidChecksum)) 
				{
					// Lines alternate between a name and a numeric code; ++i uses up the code
					// line. For "Home\n3\nLab\n5" that gives two entries. If the code is missing
					// or not a number, the code stays unset.
					String [] ssids = ssidParts.trim().split("\\r?\\n");
					if(ssids!=null)
					{
						for (int i = 0; i < ssids.length; i++) 
						{
							WiseStatusCode ss = new WiseStatusCode();
							ss.setName(ssids[i]);
							try 
							{
								ss.setCode(Integer.valueOf(ssids[++i]).intValue());								
							} catch (Exception e) 
							{
								
							}
							ssidData.add(ss);
						}
					}
				}

				Runnable ssidList = new Runnable() {
					
					@Override
					public void run() {
						if(ssidScanCallback!=null)
						{
							ssidBuilder = null;
							ssidScanCallback.onPairingDevices(scanResult,ssidData);
						}
						
					}
				};
				runAsync(ssidList);
				return;
			}			
		}
		else
		{
			ssidData = characteristic.getValue();
			
			requestSsidList(gatt);
		}
	}
	
	/**
	 * Both timer and task are set to null, so startChildReadTimer builds new ones next time; a
	 * cancelled TimerTask cannot be scheduled again.
	 */
	private void cancelTimers()
	{
		if(notificationTimer!=null)
		{
			notificationTimer.cancel();
			notificationTimer.purge();
			notificationTimer = null;
		}
		
		if(notificationTimerTask!=null)
		{
			notificationTimerTask.cancel();
			notificationTimerTask=null;
		}
	}

	/**
	 * Completion of a command write during bridge commissioning: mode 21 sends the frame header or
	 * first chunk, and mode 6 reports onStarted with the pairing key.
	 */
	private void handleBridgeWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) 
	{
		switch (pairingMode) 
		{
		case 21:
			
			handleBridgeCommand(gatt);			
			
			break;
			
		case 6:
			
			scanResult.setPairingKey(readPairingKey);
			runAsync(new Runnable() {
				
				@Override
				public void run() 
				{
					pairingCallback.onStarted(scanResult);
					
				}
			});
			
			break;	
			

		default:
			break;
		}

	}
	
	/**
	 * Frame types 55 and 56 go straight to chunking. Other frames first send a 16-byte header: a
	 * CRC of the next 14 bytes, then 4 bytes of total length, 2 bytes of payload CRC and 8 zero
	 * bytes.
	 */
	private void handleBridgeCommand(BluetoothGatt gatt) 
	{
		if (bridgeCommands.get(0).getCommandType() == 55 || bridgeCommands.get(0).getCommandType() == 56) 
		{
			sendBridgeChunk(gatt);
		} 
		else
		{
			byte[] index = ByteUtils.toByteArray(bridgeCommands.get(0).getTotalLength(), 4);
			
			byte[] packet = new byte[14];
			
			byte[] crc16Command = bridgeCommands.get(0).getPayload();
			
			crc16Command = Crc16.calculate(crc16Command);
			
			int g = 0;
			
			for (int i = 0; i < 4; i++) 
			{
				packet[g++] = index[i];
			}
			for (int i = 0; i < 2; i++)
			{
				packet[g++] = crc16Command[i];
			}
	
			for (int i = 0; i < 8; i++)
			{
				packet[g++] = (byte)0x00;
			}
			
			byte [] crc16 = Crc16.calculate(packet);
			
			byte[] command = new byte[16];
			
			command[0] = crc16[0];
			command[1] = crc16[1];
	
			int j = 2; 
			
			int size = packet.length;
			
			for (int i = 0; i < size; i++) 
			{
				command[j++] = packet[i];
			}
			AesCipher aesCipher = null;
			
			byte[] codekey = bridgeCommission.getSecurityCode();
			
			// Encrypted only when the bridge data has a 16-byte code and is flagged encrypted; if
			// encryption throws, the plain header is written.
			if (codekey != null && codekey.length == 16 && bridgeCommission.isEncrypted()) 
			{
				try 
				{
					aesCipher = new AesCipher(codekey);
					
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			if (aesCipher != null && bridgeCommission.isEncrypted()) 
			{
				try 
				{					
					command = aesCipher.encrypt(command);				
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
									
			// Mode 22 means that once the read-back matches, sendBridgeCommand starts sending
			// chunks.
			pairingMode = 22;
	
			writtenData = command;
			writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID, command);
		}
	}

	/**
	 * Sends the opcode that comes before the pairing packet and sets mode 3 for its completion.
	 * With a 16-byte key it writes 8 for mother-tag types and 4 otherwise; without a key it writes
	 * 3 for types that are neither mother-tag nor repeater, and 7 for the rest.
	 */
	private void sendSecurityCommand(BluetoothGatt gatt) {
		
		pairingMode = 3;
		
		if(securityCode!=null && securityCode.length==16)
		{
			if (DeviceTypes.isMotherTagType(scanResult.getDeviceType())) 
			{
				writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_COMMAND_CHARACTERISTIC_UUID,
						new byte[]{(byte)0x08});
			} 
			else
			{
				writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_COMMAND_CHARACTERISTIC_UUID,
						new byte[]{(byte)0x04});
			}
		}
		else
		{
			if (!DeviceTypes.isMotherTagType(scanResult.getDeviceType()) && !DeviceTypes.isRepeaterDevice(scanResult.getDeviceType())) 
			{
				writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_COMMAND_CHARACTERISTIC_UUID,new byte[]{(byte)0x03});
			} 
			else
			{
				writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_COMMAND_CHARACTERISTIC_UUID, new byte[]{(byte)0x07});
			}
		}
	}

	/**
	 * Called after a bridge read-back matched: modes 22 and 23 send the next chunk of the head
	 * frame, and mode 24 moves to the next frame. It always returns 0.
	 */
	private int sendBridgeCommand(BluetoothGatt gatt)
	{
		switch (pairingMode)
		{
		case 22:
		case 23:
			sendBridgeChunk(gatt);
			break;
		case 24:
			sendNextBridgeCommand(gatt);
			break;
		default:
			break;
		}
		return 0;
	}


	/**
	 * This is the user created call back
	 * this call is to perform user defined operation in the BluetoothGattCallback.onCharacteristicRead()
	 * 
	 * @param gatt
	 * @param characteristic
	 */
	private void handleDeviceRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) 
	{
		// Data-characteristic reads go to the secured or the bridge handler. The other branches
		// form read chains: status, then version, then validation; and the signature, network key,
		// connectable, device id, network id and response reads, which end in verifyPairing.
		if(characteristic.getUuid().equals(BRIDGE_DATA_CHARACTERISTIC_UUID))
		{
			if(!bridgeCommissioning)
			{
				handleSecuredRead(characteristic, gatt);				
			}
			else
			{
				handleBridgeRead(gatt, characteristic);
			}
		}
		else if (characteristic.getUuid().equals(BLE_CHARACTERISTIC_MAC)) 
		{
			// The network id is written as two bytes and kept so verifyPairing can compare it with
			// what the device reports.
			expectedNetworkId = ByteUtils.toByteArray(networkInfo.getNetworkId(), 2);

			writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_NETWORK_ID,
					expectedNetworkId);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_521)) 
		{
			readChallenge = characteristic.getValue();
			readCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_NETWORK_KEY);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_NETWORK_KEY))
		{
			readFlag =  characteristic.getValue();
			readCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_CONNECTABLE);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_CONNECTABLE))
		{
			readCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_DEVICE_ID);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_DEVICE_ID))
		{
			Logger.verbose(logTag, "DEVICE ID READ||DEVICE ID READ||DEVICE ID READ||DEVICE ID READ||DEVICE ID READ||"+deviceTypeId);
			readDeviceId =  characteristic.getValue();
			readCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_NETWORK_ID);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_NETWORK_ID))
		{
			// The response read is issued first, and its result later calls verifyPairing, which
			// uses readNetworkId stored here.
			readCharacteristic(gatt,BRIDGE_COMMISSIONING_SERVICE, BLE_CHARACTERISTIC_RESPONSE);
			readNetworkId =  characteristic.getValue();
			Logger.verbose(logTag, "NETWORK ID READ||NETWORK ID READ||NETWORK ID READ||NETWORK ID READ||NETWORK ID READ||"
					+ (readNetworkId != null && readNetworkId.length > 1 ? (int)readNetworkId[0]+":"+(int) readNetworkId[1] : ""));
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_STATUS))
		{
			readMacBytes =  characteristic.getValue();
			readMacAddress = formatVersion(readMacBytes);	
			
			readCharacteristic(WiSeSecuredPairingService.this.gatt,BRIDGE_COMMISSIONING_SERVICE, BLE_CHARACTERISTIC_VERSION);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_VERSION))
		{
			readPairingKeyBytes =  characteristic.getValue();
			readPairingKey = formatVersion(readPairingKeyBytes);
			
			// Both branches end in onStarted. When validation fails, the strings are stored and
			// reported at once; when it passes, opcode 99 is written in mode 6, and the write
			// handler reports onStarted.
			if(!MeshValidator.validate(readPairingKey, readMacAddress, scanResult.deviceType))
			{
				scanResult.setPairingKey(readPairingKey);
				scanResult.setMacAddress(readMacAddress);
				
				runAsync(new Runnable() {
					
					@Override
					public void run() 
					{
						pairingCallback.onStarted(scanResult);
						
					}
				});
				return;
			}
			pairingMode = 6;
			
			byte[] data = new byte[]{99};
			writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,
					BRIDGE_COMMAND_CHARACTERISTIC_UUID, data);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_RESPONSE))
		{
			readNetworkKeyBytes =  characteristic.getValue();
			readNetworkKey = formatVersion(readNetworkKeyBytes);
			
			verifyPairing(gatt);
		}
	}
	
	/**
	 * whenever a characteristic is written then we have to put now an action like reading it or doing anything
	 * this call back will get call each time when any of the character is written
	 * 
	 * @param gatt
	 * @param characteristic
	 */
	private void handlePostWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) 
	{
		// Dispatches a write completion by characteristic. Command writes go to the secured or
		// bridge handler, data writes are read back for comparison, and the unsecured
		// characteristics chain: network id, device id, network key, connectable or completed,
		// feedback time, feedback, signature.
		Logger.debug(logTag,"On doPostOnCharacteristicsWrite ...."+MeshValidator.getInfo());

		if (characteristic.getUuid().equals(BRIDGE_COMMAND_CHARACTERISTIC_UUID)) 
		{
			Logger.info(logTag,"SECURED_PAIRING_COMMAND  WRITTEN||SECURED_PAIRING_COMMAND WRITTEN||SECURED_PAIRING_COMMAND WRITTEN||SECURED_PAIRING_COMMAND SIGNATURE WRITTEN||SECURED_PAIRING_COMMAND WRITTEN||"+pairingMode);
			if(!bridgeCommissioning)
			{
				handleSecureWrite(gatt, characteristic);
			}
			else
			{
				handleBridgeWrite(gatt, characteristic);
			}
		}
		else if(characteristic.getUuid().equals(BRIDGE_DATA_CHARACTERISTIC_UUID) ) 
		{
			readCharacteristic(gatt,BRIDGE_SERVICE_UUID, BRIDGE_DATA_CHARACTERISTIC_UUID);
			
			Logger.verbose(logTag,"BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA||BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA||BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA");
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_521)) 
		{
			Logger.info(logTag, "SIGNATURE  WRITTEN||SIGNATURE WRITTEN||SIGNATURE WRITTEN||SIGNATURE WRITTEN||SIGNATURE WRITTEN||");
			readCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_DEVICE_ID);
		}				
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_DEVICE_ID))
		{
			Logger.info(logTag,"DEVICE ID WRITTEN||DEVICE ID WRITTEN||DEVICE ID WRITTEN||DEVICE ID WRITTEN||DEVICE ID WRITTEN||");
			
			deviceBytes = networkInfo.getNetworkKey();
			
			writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_NETWORK_KEY, deviceBytes);

		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_NETWORK_ID))
		{
			savedDeviceId = deviceId;
			Logger.info(logTag,"NETWORK ID WRITTEN||NETWORK ID WRITTEN||NETWORK ID WRITTEN||NETWORK ID WRITTEN||NETWORK ID WRITTEN||"+gatt.getDevice().getAddress());
			// The two bytes are written in swapped order; if no byte array is produced, pairing
			// stops with 3003.
			deviceIdBytes = ByteUtils.toByteArray(deviceId, 2);
			if(deviceIdBytes != null)
			{
				byte[] data = new byte[]{deviceIdBytes[1], deviceIdBytes[0]};
				writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_DEVICE_ID, data);
			}
			else
			{
				final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
				forceCloseGatt(gatt);

				runAsync(new Runnable() 
				{
					@Override
					public void run() 
					{
						if (pairingCallback != null) 
						{
							OperationError error = new OperationError();
							error.setCode(3003);
							error.setMessage("Device id does not matches");									
							
							pairingCallback.onComplete(scanResult, error);	
						}						
					}
				});
			}	
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_NETWORK_KEY))
		{
			Logger.info(logTag,"NETWORK KEY WRITTEN||NETWORK KEY WRITTEN||NETWORK KEY WRITTEN||NETWORK KEY WRITTEN||NETWORK KEY WRITTEN||"+gatt.getDevice().getAddress());
			// The connectable byte is written only when the type is known and is neither
			// connectable-fixed nor connectable-unsupported; otherwise the completed flag is
			// written or the device id is read straight away.
			if ((deviceTypeId != -1)	&& (!DeviceTypes.isConnectableFixed(deviceTypeId)) && (!DeviceTypes.isConnectableUnsupported(deviceTypeId)))
			{
				Logger.info(logTag, "onCharacteristicWriteBLE_CHARACTERISTIC_CONNECTABLE/:" + connectibleSupport);
				writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_CONNECTABLE,
									new byte[]{(byte) connectibleSupport});
			} 
			else if (DeviceTypes.needsCompletedFlag(deviceTypeId))
			{
				writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_COMPLETED,
									new byte[]{0x01});
			} 
			else
			{
				readCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_DEVICE_ID);
			}
		}
		else if (characteristic.getUuid().equals(BLE_CHARACTERISTIC_CONNECTABLE))
		{
			// The result is true when the characteristic was found and the delayed write was
			// scheduled. The signature is written from here only when that lookup failed, which
			// has already started the error report.
			boolean writeCharacteristicSuccessForFeedBackTime = writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, 
					BLE_CHARACTERISTIC_FEEDBACK_TIME, new byte[]{(byte)ackInterval});
			
			if(writeCharacteristicSuccessForFeedBackTime)
			{
				return;
			}
			
			randomSignature = createSignature();
			
			writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_521, randomSignature);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_FEEDBACK_TIME))
		{
			Logger.info(logTag, " FEEDBACK TIME WRITTEN|| FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||"+gatt.getDevice().getAddress());
			boolean writeCharacteristicSuccessForFeedBack = writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_FEEDBACK, new byte[]{(byte)feedbackTime});

			if(writeCharacteristicSuccessForFeedBack)
			{
				return;
			}
			
			randomSignature = createSignature();
			
			writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_521, randomSignature);
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_FEEDBACK))
		{
			Logger.info(logTag, " FEEDBACK TIME WRITTEN|| FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||"+gatt.getDevice().getAddress());
			
			randomSignature = createSignature();
			
			writeCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_521, randomSignature);
			
		}
		else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_COMPLETED))
		{
			readCharacteristic(gatt, BLE_CHARCERISTIC_FOR_UN_SECURED_PAIRING_DATA, BLE_CHARACTERISTIC_DEVICE_ID);
		}
		else
		{
			// Writes to any other characteristic are answered by reading the same characteristic
			// back.
			gatt.readCharacteristic(characteristic);
		}

	}
	/**
	 * Handles a read of the bridge data characteristic during device pairing.
	 * 
	 * @param gatt
	 * @param characteristic
	 */
	private void handleSecuredRead(BluetoothGattCharacteristic characteristic,final BluetoothGatt gatt ) 
	{
		// Mode 2 checks the security code read-back, mode 3 the first pairing packet, mode 5 moves
		// on to the response read (which leads to verifyPairing), mode 37 parses a queued
		// command's answer, and mode 7 sends the repeater opcode.
		Logger.verbose(logTag, "Reading  BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA:::::" + pairingMode);
		
		switch (pairingMode)
		{
		case 2:
			
			if (Arrays.equals(characteristic.getValue(), writtenData))
			{							
				Logger.info(logTag, "Security command data written....."+"Security command data written....."+"Security command data written.....");
				
				sendSecurityCommand(gatt);
			} 
			else 
			{
				Logger.error(logTag, "Security command data written....."+"Invalid security codes....."+"Invalid security codes....");
				final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
				forceCloseGatt(gatt);
				
				Runnable invalidsecurityCode = new Runnable() {
					
					@Override
					public void run() 
					{
						if (pairingCallback != null)
						{
							OperationError error = new OperationError();
							error.setCode(3333);
							error.setMessage("Mismatch in pairing security code");
							
							pairingCallback.onComplete(scanResult, error);
						}
						
					}
				};
				
				runAsync(invalidsecurityCode);
			}
			
			break;
		case 3:
		{
			byte[] readData = characteristic.getValue();
			
			Logger.debug(logTag, "Data read.....data valid for first pairing data...");
			
			if (Arrays.equals(readData, writtenData))
			{
				pairingMode = 4;
				
				// Mother-tag and repeater types use the mesh opcodes: 10 or 9 for mesh and 6 or 5
				// otherwise, with the first of each pair used when a 16-byte key is set.
				boolean meshPair = DeviceTypes.isMotherTagType(scanResult.getDeviceType())
						|| DeviceTypes.isRepeaterDevice(scanResult.getDeviceType());
				
				if (securityCode != null && securityCode.length == 16)
				{
					writeCharacteristic(gatt, BRIDGE_SERVICE_UUID, BRIDGE_COMMAND_CHARACTERISTIC_UUID,
										new byte[]{(byte)(meshPair ? 10 : 6)});
				}
				else
				{
					writeCharacteristic(gatt, BRIDGE_SERVICE_UUID, BRIDGE_COMMAND_CHARACTERISTIC_UUID,
										new byte[]{(byte)(meshPair ? 9 : 5)});
				}
			}
			else
			{
				final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
				forceCloseGatt(gatt);
				Logger.error(logTag, "Pairing failed.....data invalid for first pairing data..." + pairingCallback);
				
				runAsync(new Runnable() {
					
					@Override
					public void run() 
					{
						if (pairingCallback != null)
						{
							OperationError error = new OperationError();
							error.setCode(102);
							error.setMessage("Ble characteristic values are not matching");
							
							pairingCallback.onComplete(scanResult, error);
						}
					}
				});
			}
			break;
		}
		case 5:
			readCharacteristic(gatt, BRIDGE_COMMISSIONING_SERVICE, BLE_CHARACTERISTIC_RESPONSE);
			break;
			
		case 37:
			
			handleChildRead(gatt,characteristic);
			break;
			
		case 7:
			
			// Repeaters get this extra round: 0x2A with a 16-byte key, else 0x2B. Its completion
			// in mode 7 writes the mother packet.
			if(securityCode!=null && securityCode.length==16)
			{
				writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_COMMAND_CHARACTERISTIC_UUID,new byte[]{(byte)0x2A});				
			}
			else
			{
				writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_COMMAND_CHARACTERISTIC_UUID,new byte[]{(byte)0x2B});
			}
			
			break;
			
		default:
			break;
		}		
	}
	
	/**
	 * Maps the set bits of the read value to a device type code.
	 */
	private int bitsToErrorCode(byte[] readBit) {

		// Bits are tested from 0x200 down to 0x1 and the highest set bit wins, so 0x0014 gives 205
		// and 0x0300 gives 210. A value with none of the lowest ten bits set gives -1. The caller
		// passes bytes 12 and 11.
		long errorCode = ByteUtils.toLong(readBit);
		if ((errorCode & 0x200L) == 512L) {
			return 210;
		} else if ((errorCode & 0x100L) == 256L) {
			return 1021;
		} else if ((errorCode & 0x80L) == 128L)
		{
			return 208;
		} else if ((errorCode & 0x40L) == 64L)
		{
			return 1024;
		} else if ((errorCode & 0x20L) == 32L)
		{
			return 206;
		} else if ((errorCode & 0x10L) == 16L)
		{
			return 205;
		} else if ((errorCode & 8L) == 8L)
		{
			return 204;
		} else if ((errorCode & 4L) == 4L) {
			return 203;
		} else if ((errorCode & 2L) == 2L) {
			return 202;
		} else if ((errorCode & 1L) == 1L) {
			return 201;
		}

		return -1;
	}

	private void verifyPairing(BluetoothGatt gatt)
	{
		// The device passes if MeshValidator accepts the read strings. If not, it can still pass
		// when the read device id and swapped network id equal deviceId and expectedNetworkId, the
		// latter being set when the MAC read branch ran.
		boolean valid = MeshValidator.validate(readPairingKey, readMacAddress, scanResult.getDeviceType());

		if (!valid && readDeviceId != null && readDeviceId.length > 0
				&& readNetworkId != null && readNetworkId.length > 1)
		{
			// Two-byte ids are swapped before conversion, so {0x05, 0x00} becomes 5; a one-byte id
			// is used as it is.
			int tempChip = readDeviceId.length > 1 ? (int)ByteUtils.toLong((new byte[]{ readDeviceId[1], readDeviceId[0] })) : readDeviceId[0];
			byte[] tempNetworkId = new byte[2];
			tempNetworkId[0] = readNetworkId[1];
			tempNetworkId[1] = readNetworkId[0];
			// Makes a negative single byte unsigned: 0xC8 reads as -56 and becomes 200.
			int dec = tempChip < 0  ?  tempChip + 256: tempChip;
			FileLogger.log(pairingLogFile, logTag + " PAIRED DETAILS ||PAIRED DETAILS || NETWORK ID DETAILS >>>" + expectedNetworkId[0] + "="
												+ tempNetworkId[0] + ":" + tempNetworkId[1] + "=" + expectedNetworkId[1]);
			valid = deviceId == dec && Arrays.equals(tempNetworkId, expectedNetworkId);
		}

		if (valid)
		{
			startPairing(gatt);
		} 
		else
		{						
			pairingMode = -1;
			final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
			forceCloseGatt(gatt);
			runAsync(new Runnable() {
				@Override
				public void run()
				{
					if (pairingCallback != null) 
					{
						OperationError dat = new OperationError();
						dat.setCode(102);
						dat.setMessage("Ble characteristic values are not matching");

						pairingCallback.onComplete(scanResult, dat);
					}
				}
			});

			// On failure the mode is reset to idle, the connection closed, 102 reported and the
			// StateHandler counter cleared.
			StateHandler.resetCounter();
		}
	}

	/**
	 * Marks pairing done, so a later connection is closed and not paired again. Bridge-range types
	 * and type 1505 go through the close sequence (mode 25, opcode 38); other types are reported
	 * as commissioned at once.
	 */
	private void startPairing(BluetoothGatt gatt)
	{
		StateHandler.setState(0);
		StateHandler.resetCounter();
		pairingDone = true;
		sIsServicesDiscovered = false;
		
		if (DeviceTypes.isBridgeRangeType(scanResult.getDeviceType()) || scanResult.getDeviceType() == 1505) 
		{	
			pairingMode = 25;
			sendBridgeInit(gatt);
		}  
		else
		{
			notifyPairingSuccess(gatt);
		}		
	}

	/**
	 * Runs after a command opcode write on the device path and writes the matching payload to the
	 * data characteristic. Each payload goes into writtenData so the read-back can be checked.
	 */
	private void handleSecureWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) 
	{
		SecuredPairingPacketHandler packetHandler = new SecuredPairingPacketHandler(networkInfo);
		
		boolean encrypted = securityCode!=null && securityCode.length==16;
		
		switch (pairingMode) 
		{

		case 0:
		{
			if(encrypted)
			{
				pairingIndexData = packetHandler.encryptHeaderWithKey(pairingIndex, securityCode);
			}
			else
			{
				pairingIndexData = packetHandler.encryptHeader(pairingIndex);
			}
			
			// Hex dump of the header for the verbose log only.
			String s = "";
			for (int i = 0; i < pairingIndexData.length; i++)
			{
				s+= " | "+String.format("%02X", pairingIndexData[i] & 0xFF);
			}
			Logger.verbose(logTag, "Test Data :"+s);
			
			// Mode 1 makes the write completion report onStarted and stop there.
			pairingMode = 1;
			
			writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID,pairingIndexData);
			break;
		}
		case 2:
			
			Logger.debug(logTag, "Security command written...."+"Security command written...."+"Security command written....");
			
			if(encrypted)
			{
				writtenData = packetHandler.getBridgeSecurityCodeEncrypted(scanResult,securityCode);
			}
			else
			{
				writtenData = packetHandler.getBridgeSecurityCode(scanResult);
			}
	
			writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID,writtenData);
			
			break;	
		case 3:
		{
			boolean singlePair = !DeviceTypes.isMotherTagType(scanResult.getDeviceType()) && !DeviceTypes.isRepeaterDevice(scanResult.getDeviceType());
			
			if(encrypted)
			{
				Logger.debug(logTag, "secured packet1::::");
				writtenData = singlePair ? packetHandler.getPairingPacketEncrypted(scanResult,deviceId,securityCode)
						: packetHandler.getEncryptedDeviceInfo(scanResult,deviceId,securityCode);
			}
			else
			{
				writtenData = singlePair ? packetHandler.getPairingPacket(scanResult,deviceId)
						: packetHandler.getDeviceInfo(scanResult,deviceId);
			}
			
			writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID, writtenData);
			break;
		}
		case 4:
		{
			boolean singlePair = !DeviceTypes.isMotherTagType(scanResult.getDeviceType()) && !DeviceTypes.isRepeaterDevice(scanResult.getDeviceType());
			
			if(encrypted)
			{
				Logger.debug(logTag, "secured packet2::::");
				writtenData = singlePair ? packetHandler.getQrDevicePacketEncrypted(scanResult,deviceId,connectibleSupport,securityCode)
						: packetHandler.getDataPacketEncrypted(scanResult,deviceId,securityCode);
			}
			else if (singlePair)
			{
				writtenData = packetHandler.getQrDevicePacket(scanResult,deviceId,connectibleSupport);
			}
			else
			{
				Logger.debug(logTag, "unsecured packet2::::");
				writtenData = packetHandler.getQrDataPacket(scanResult,deviceId);
			}
			
			// Repeaters go through mode 7 for the extra mother-packet round; every other type goes
			// to mode 5, whose read-back leads to the response read.
			if (DeviceTypes.isRepeaterDevice(scanResult.getDeviceType())) 
			{
				pairingMode = 7;
			}
			else
			{
				pairingMode = 5;
			}
			
			writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID, writtenData);
			break;
		}
		case 6:
			scanResult.setPairingKey(readPairingKey);
			scanResult.setMacAddress(readMacAddress);
			
			runAsync(new Runnable() {
				
				@Override
				public void run() 
				{
					pairingCallback.onStarted(scanResult);
					
				}
			});
			break;	
		case 7:
			if(encrypted)
			{			
				Logger.debug(logTag, "secured packet2::::");
				writtenData = packetHandler.getMotherPacketEncrypted(scanResult,deviceId,securityCode);
			}
			else
			{
				writtenData = packetHandler.getMotherPacket(scanResult,deviceId,securityCode);				
			}
			pairingMode = 5;
			
			writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID, writtenData);
			break;	
		case 36:
		{
			Logger.debug(logTag, " doSecureCommandWriteAction(): Paring Mode : MODE_DEVICE_COMMAND_WRITTEN : Trying to write pairing data....");
			
			pairingMode = 37;
			
			// The head of the queue stays in place; handleChildRead removes it after parsing the
			// answer.
			ScanParams scanParams = commandQueue.get(0);
			
			writtenData = scanParams.getPayload();
			
			// Type 1 commands, when no bridge callback is waiting, also enable notification, so a
			// later status notification for this device reaches onCharacteristicChanged.
			if(scanParams.getRetryCount() == 1 && bridgeCallback==null)
			{
				writeCharacteristicWithNotify(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID, writtenData);
			}
			else
			{				
				writeCharacteristic(gatt,BRIDGE_SERVICE_UUID,BRIDGE_DATA_CHARACTERISTIC_UUID, writtenData);				
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The mode is reset at once. The device is built and reported on a new thread, and that thread
	 * then sets pairingDone and closes the connection, which also stops the service.
	 */
	private void notifyPairingSuccess(final BluetoothGatt gatt) 
	{
		pairingMode = -1;
		
		runAsync(new Runnable() 
		{
			@Override
			public void run() 
			{
				Logger.info(logTag, "DEVICE PAIRING SUCCESS||DEVICE PAIRING SUCCESS||DEVICE PAIRING SUCCESS||DEVICE PAIRING SUCCESS||");
				
				if (pairingCallback != null) 
				{	
					WiSeMeshDevice meshDevice = buildMeshDevice();
					
					meshDevice.setChildDevices(childDevices);
					
					pairingCallback.onDeviceCommissioned(scanResult, meshDevice);
				}
				else
				{
					Logger.error(logTag, "DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||");
				}
				pairingDone = true;
				closeGatt(gatt);
			}
		});
		
	}

	/**
	 * Once every frame is sent, encryption mode 14 runs the close sequence; any other mode pairs
	 * the device behind the bridge with the bridge's id and security code, not connectible.
	 * Otherwise the head frame's type goes out as a one-byte opcode in mode 21.
	 */
	private int sendNextBridgeCommand(BluetoothGatt gatt) 
	{
		if (bridgeCommands.size() == 0) 
		{
			Logger.debug(logTag, "LOOP COMPLETED");
			
			if (bridgeCommission.getEncryptionMode() == 14)
			{			
				sendBridgeInit(gatt);
			}
			else
			{
				pairWithDevice(bridgeCommission.getDeviceId(), scanResult, gatt, false, bridgeCommission.getSecurityCode());
			}			
			return 0;
		}
		byte[] data = new byte[] { (byte)bridgeCommands.get(0).getCommandType() };
		
		pairingMode = 21;
		
		Logger.debug(logTag, "Pairing command written for bridge : "+String.format("%02X",bridgeCommands.get(0).getCommandType()));
		writeCharacteristic(gatt, BRIDGE_SERVICE_UUID, BRIDGE_COMMAND_CHARACTERISTIC_UUID, data);
		
		return 0;
	}

	private void connectToDevice()
	{
		// Needs both MAC and uuid from the intent and pairing not done; otherwise the service
		// stops and -101 is reported.
		if(deviceMacAddress != null && deviceUuidString != null && !pairingDone)
		{
			pairingDone = false;
			connect(deviceMacAddress, deviceUuidString);
		}
		else
		{	
			FileLogger.log(pairingLogFile, logTag+" FAILED could not connect to device becaus of invalid mac or uuid :mac>>"+deviceMacAddress+":device uuid:"+deviceUuidString);
			stopSelf();
			disconnectWithError(-101);
		}

	}
	
	/**
	 * Turns a signed byte into 0 to 255; (byte)0xFF gives 255.
	 */
	public static int toUnsigned(byte data)
	{
		return data & 0xFF;
	}

	/**
	 * Code 9999 increases the StateHandler counter, and once the counter reaches 2 any code is
	 * reported as 8888. Code -101 goes to onResult, every other code to onComplete. The stored
	 * gatt is then force-closed.
	 */
	private void disconnectWithError(int errorCode)
	{
		StateHandler.setState(0);
		
		if (pairingCallback != null)
		{
			if (errorCode == 9999)
			{
				StateHandler.incrementCounter();
			}
			if (StateHandler.getCounter() >= 2)
			{
				errorCode = 8888;
			}
			
			final OperationError error = new OperationError();
			error.setMessage("Device disconnected...");
			error.setCode(errorCode);
			
			final int code = errorCode;
			final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
			
			runAsync(new Runnable() {
				
				@Override
				public void run() 
				{
					if (code == -101)
					{
						pairingCallback.onResult(scanResult, error);
						return;
					}
					pairingCallback.onComplete(scanResult, error);
				}
			});
		}
		
		forceCloseGatt(gatt);
	}

	/**
	 * With an empty queue the response characteristic is read, which ends in verifyPairing.
	 * Otherwise the head's opcode is written in mode 36, and handleSecureWrite then writes its
	 * payload.
	 */
	private int sendNextDeviceCommand(BluetoothGatt gatt) 
	{
		if (commandQueue.size() == 0) // if command list is empty
		{			
			Logger.debug(logTag, "DEVICE DATA WRITE LOOP COMPLETED");
			readCharacteristic(gatt, BRIDGE_COMMISSIONING_SERVICE, BLE_CHARACTERISTIC_RESPONSE);			
			return 0;
		}
		
		byte [] data = new byte[] { (byte)commandQueue.get(0).getTimeout() };
		
		Logger.debug(logTag, "Pairing command written for device : "+String.format("%02X",data[0]));
		
		pairingMode = 36;
		
		writeCharacteristic(gatt, BRIDGE_SERVICE_UUID, BRIDGE_COMMAND_CHARACTERISTIC_UUID, data);
		
		return 0;
	}

	/**
	 * Inserts wait aux packets at the front, with seconds counting down and add(0), so the seconds
	 * end up in order 0 to wait-1. For wait = 3 the front becomes s0, s1, s2. Each one has
	 * response type 2, so its answer adds a child device.
	 */
	private void queueChildCommands(BluetoothGatt gatt, int wait) {
		
		boolean encrypt = VersionUtils.isValidKey(securityCode);
		
		SecuredPairingPacketHandler packetHandler = new SecuredPairingPacketHandler(networkInfo);
		
		ScheduleTime scheduleTime = new ScheduleTime();
		
		scheduleTime.setHour(11);
		
		scheduleTime.setMinute(13);
		
		for (int i = wait-1; i >= 0; i--) 
		{
			scheduleTime.setSecond(i);
			
			byte [] packet = null;
			
			// Opcode 56 marks an encrypted payload and 55 a plain one; handleChildRead decrypts
			// answers to even opcodes.
			int command = 55;
			
			if(encrypt)
			{
				command = 56;
				packet = packetHandler.getEncryptedAuxPacket(scanResult, securityCode, scheduleTime);
			}
			else
			{
				packet = packetHandler.getAuxPacket(scanResult, scheduleTime);
			}
			
			ScanParams auxCommand = new ScanParams();
			auxCommand.setRetryCount(2);
			auxCommand.setTimeout(command);
			auxCommand.setPayload(packet);
			
			commandQueue.add(0, auxCommand);
		}
		
		// Two DeviceOperationPacketCreator commands, types 113 and 111, go to the end with
		// response types 3 and 4, so their answers fill in firmware, then hardware and software
		// versions of the children found.
		if(wait>0)
		{
			DeviceOperationPacketCreator dgPacketCreator = new DeviceOperationPacketCreator(
					scanResult.getNetworkInfo());
			
			byte [] writeData = null;
			
			int command = 55;
			
			byte [] dgEnable = dgPacketCreator.buildCommandByType(new OperationData(), 113);

			ScanParams dgEnableCommand = new ScanParams();
			dgEnableCommand.setRetryCount(3);
			
			writeData = packetHandler.getPacketToEncrypt(dgEnable);
			
			if (encrypt) 
			{
				writeData = packetHandler.encryptWithKey(writeData, securityCode);
				command = 56;
			}
			dgEnableCommand.setTimeout(command);
			dgEnableCommand.setPayload(writeData);
			
			commandQueue.add(dgEnableCommand);
			
			byte [] dgStatus = dgPacketCreator.buildCommandByType(new OperationData(), 111);
	
			ScanParams dgStatusCommand = new ScanParams();
			dgStatusCommand.setRetryCount(4);
			
			writeData = packetHandler.getPacketToEncrypt(dgStatus);
			
			if (encrypt) 
			{
				writeData = packetHandler.encryptWithKey(writeData, securityCode);
				command = 56;
			}
			else
			{
				command = 55;
			}
			dgStatusCommand.setTimeout(command);
			dgStatusCommand.setPayload(writeData);
			
			commandQueue.add(dgStatusCommand);
		}
		sendNextDeviceCommand(gatt);		
	}

	/**
	 * Builds the device from the strings read during pairing and from the scan result. A behaviour
	 * of type 1 changes the scan result's own settings to child device type 0 before they are
	 * copied.
	 */
	private WiSeMeshDevice buildMeshDevice() 
	{
		WiSeMeshDevice device = DeviceTypes.createDevice(scanResult.getDeviceType());
		device.setFirmwareVersion(readNetworkKey);
		// the paired device's name is the version it reports, as the app reads it (getName)
		device.setName(readNetworkKey);
		device.setHardwareVersion(readMacAddress);
		device.setSoftwareVersion(readPairingKey);
		
		// A device built without a signature write, such as one paired over the secured path, gets
		// a new random address here.
		if(randomSignature == null)
		{
			randomSignature = createSignature();
		}
		
		device.setAddress(randomSignature);
		device.setType(deviceId);
		device.setNetworkInfo(scanResult.getNetworkInfo());
		device.setDeviceType(scanResult.getDeviceType());
		device.setProductCode(scanResult.getProductCode());
		device.setUuid(scanResult.getUuid());
		device.setRetryCount(scanResult.getRetryCount());
		WiSeDeviceConfigurationSettings settings = scanResult.getConfigSettings();
		BehaviourSettings behaviorSettings = settings.getBehaviour();
		if(behaviorSettings != null && behaviorSettings.getBehaviourType() == 1)
		{
			settings.setChildDeviceType(0);
		}
		device.setConfigSettings(scanResult.getConfigSettings());
		if(scanResult.getMeshTag() != null)
		{
			device.setMeshTag(scanResult.getMeshTag());
		}
		
		return device;
	}

	/**
	 * Compares the bridge read-back with the last write. On a match, mode 24 moves to the next
	 * frame and other modes continue chunking; a mismatch closes the connection and reports 102.
	 */
	private void handleBridgeRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) 
	{
		byte [] data = characteristic.getValue();
		
		String s = "BRIDGE DATA : Read Data";
		
		for (byte d : data) 
		{
			s+= " | "+String.format("%02X", d & 0xFF);
		}
		Logger.error(logTag,s);
		
		s = "BRIDGE DATA : Write Data";
		
		for (byte d : writtenData) 
		{
			s+= " | "+String.format("%02X", d & 0xFF);
		}
		Logger.debug(logTag,s);
		if (Arrays.equals(data, writtenData)) 
		{
			if(pairingMode == 24)
			{
				sendNextBridgeCommand(gatt);
			}
			else
			{
				sendBridgeCommand(gatt);
			}
		}
		else
		{
			final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
			Logger.error(logTag, "on doBridgeSecureReadAction() | "+
				 "read data is not equal | "+">> ");
			forceCloseGatt(gatt);

			runAsync(new Runnable() {

				@Override
				public void run()
				{
					if (pairingCallback != null) 
					{
						OperationError dat = new OperationError();
						dat.setCode(102);
						dat.setMessage("Ble characteristic values are not  matching");
						
						pairingCallback.onComplete(scanResult, dat);
					}
				}
			});
		}		
	}
	
	/**
	 * Sends the next 12-byte chunk of the head frame as 16 bytes: a CRC of the next 14 bytes, a
	 * two-byte index word, then the data. The packet's getChunkLength value is used as the chunk
	 * index; the last chunk removes the frame and sets the overlap bit.
	 */
	private void sendBridgeChunk(BluetoothGatt gatt) 
	{
		byte [] command = new byte[16];
		
		int length = 12;
		
		if(bridgeCommands.size()==1)
		{
			Logger.debug(logTag, "I am here ... ");
		}
		
		CommandFrame frame = bridgeCommands.get(0);
		
		CommandPacket packet = frame.getPackets().get(0);
		
		byte [] data = packet.getData();
		
		String s = "BRIDGE DATA : WITH COMMAND :"+packet.getSequenceNumber()+" & DATA : ";
		
		for (byte d : data) 
		{
			s+= " | "+String.format("%02X", d & 0xFF);
		}
		Logger.debug(logTag,s);
		
		int index = packet.getChunkLength(); 
		
		int overlap = 0; 
		
		if(index >= frame.getChunkCount())
		{
			// The last chunk carries 12 bytes when the total length is a multiple of 12, and
			// getLastChunkSize otherwise.
			if ((frame.getTotalLength() % 12) == 0) 
			{
				length = 12;
			} 
			else
			{
				length = frame.getLastChunkSize();
			}
			bridgeCommands.remove(0);
			
			overlap = 1;
		}
		else
		{
			frame.getPackets().remove(0);
		}
		
		// For index 2, length 12, not last: (2<<5)|(12<<1)|0 = 64+24 = 88 (0x58). For index 3,
		// length 5, last: 96|10|1 = 107 (0x6B).
		int indexByte = (index << 5) | ((length << 1) | (overlap ));
		
		byte [] indexBytes = ByteUtils.toByteArray(indexByte, 2);
		
		byte [] chunk = new byte[14];
		
		chunk[0] = indexBytes[0];
		chunk[1] = indexBytes[1];
		
		int b = 2;
		
		// Twelve bytes are always copied, so each packet's data must be at least 12 bytes long,
		// even for a short last chunk.
		for(int a = 0; a< 12; a++,b++)
		{
			chunk[b] = data[a];
		}
		
		byte [] crc16 = Crc16.calculate(chunk);
		
		command[0] = crc16[0];
		command[1] = crc16[1];
		
		b = 2;
		
		for(int a = 0; a < chunk.length; a++, b++)
		{
			command[b] = chunk[a];
		}
		
		AesCipher aesCipher = null;
		
		byte [] codekey = bridgeCommission.getSecurityCode();
		
		if(codekey !=null && codekey.length == 16 && bridgeCommission.isEncrypted())
		{
			try 
			{
				aesCipher = new AesCipher(codekey);
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		if(aesCipher != null && bridgeCommission.isEncrypted()) 
		{
			try 
			{					
				command = aesCipher.encrypt(command);
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// Mode 23 keeps chunking after the read-back; mode 24 moves to the next frame because this
		// was the last chunk.
		if (overlap == 0) 
		{
			pairingMode = 23;
			writtenData = command;
		} 
		else 
		{
			pairingMode = 24;
			writtenData = command;
		}
		
		writeCharacteristic(gatt,BRIDGE_SERVICE_UUID, BRIDGE_DATA_CHARACTERISTIC_UUID, command);
	}

	private byte[] createSignature()
	{
		return createRandomSignature();
	}

	/**
	 * Binding is not supported; the service is used only through start commands and direct calls.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public void onDestroy() {
		// Resets the per-session flags and closes the stored connection when the system destroys
		// the service.
		retryCount = 0;
		sIsServicesDiscovered = false;
		bridgeCommissioning = false;
		Logger.error(logTag, "PAIRING SERVICE STOPPED || PAIRING SERVICE STOPPED ||PAIRING SERVICE STOPPED||PAIRING SERVICE STOPPED||");
		FileLogger.log(pairingLogFile, logTag +"PAIRING SERVICE STOPPED ||PAIRING SERVICE STOPPED ||PAIRING SERVICE STOPPED||PAIRING SERVICE STOPPED||");
		closeGatt(gatt);
		super.onDestroy();
	}

	/**
	 * 
	 * This Call(Service) will start and perform standard or secure pairing operation
	 * 
	 * @param intent
	 * @param flags
	 * @param startId
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		retryCount = 0;
		// A null intent stops the service. The static scanResult must be set through setScanResult
		// before the start; without it, 505 is reported and nothing connects.
		if (intent == null) 
		{
			FileLogger.log(pairingLogFile, logTag +"FAILED : Could not start Pairing Service (i.e, in onStartCommand) : intent value null");
			stopSelf();
		} 
		else 
		{
			if (scanResult == null)
			{		
				if (pairingCallback != null)
				{
					final OperationError dat = new OperationError();
					dat.setCode(505);
					dat.setMessage("Unknown Error");
					
					runAsync(new Runnable() {
						
						@Override
						public void run() 
						{
							pairingCallback.onComplete(scanResult, dat);
						}
					});
				}
				
				return super.onStartCommand(intent, flags, startId);
			}			
			// A new child list per start, so children from an earlier session are not reported
			// again.
			childDevices =  new ArrayList<>();
			/** Gets the Mac address */
			deviceMacAddress = intent.getStringExtra("macAddress");
			
			FileLogger.log(pairingLogFile, logTag +" Started Pairing Service (i.e, in onStartCommand) @"+System.currentTimeMillis()+" :mac>>"+deviceMacAddress +
											":device type id:"+scanResult.getDeviceType()+":device name :"+scanResult.getProductCode());
			/** Gets the Uuid */
			deviceUuidString = intent.getStringExtra("uuid");
			
			pairingDone = false;
			sIsServicesDiscovered = false;
			
			// Kept for network id and key writes and for the packet handlers built later.
			this.networkInfo = scanResult.getNetworkInfo();
			
			Logger.info(logTag,"Get Network Info>>>>deviceId"+deviceId);
			
			/** If all data is available then start pairing */
			connectToDevice();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Force closing the Gatt if reading/writing anything is failed. 
	 */	
	public void forceCloseGatt(BluetoothGatt gatt) 
	{
		
		// Unlike closeGatt alone, this also detaches the connection from the scan result and sets
		// pairingDone, so a connection that arrives late is closed instead of paired.
		Logger.error(logTag, "forceCloseGatt() : Force close gatt called..!!!");
		
		if(scanResult != null)
		{
			scanResult.setGatt((BluetoothGatt)null);
		}
		
		pairingDone = true;
		
		closeGatt(gatt);
	}
	
	/**
	 * Reads the characteristic specified as per UUID
	 * 
	 * @param serviceUuid Bluetooth LE Service UUID
	 * 
	 * @param charcteristicUuid Bluetooth LE Characteristic UUID
	 */
	protected void readCharacteristic(BluetoothGatt gatt,UUID serviceUuid, UUID charcteristicUuid) 
	{
		// A missing service or characteristic throws inside the lookup; that is caught, the
		// connection closed and 101 reported.
		try
		{
			gatt.readCharacteristic(gatt.getService(serviceUuid).
					getCharacteristic(charcteristicUuid));
		} catch (Exception e)
		{
			final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
			FileLogger.log(pairingLogFile, logTag +"FAILED : Could not read characteristic from service (i.e, in readValueFromCharacteristic) : UUID >"+charcteristicUuid.toString());					
			forceCloseGatt(gatt);
			
			runAsync(new Runnable() {
				
				@Override
				public void run() {
					if (pairingCallback != null) 
					{
						OperationError error = new OperationError();
						error.setCode(101);
						error.setMessage("Ble characteristics not found");
						
						pairingCallback.onComplete(scanResult, error);	
					}					
				}
			});
		}
	}

	/**
	 * Up to three bytes as lowercase hex without padding, joined by dots. {0x01, 0x0A, 0xFF} gives
	 * "1.a.ff", two bytes give a trailing dot such as "1.2.", and null or empty gives "".
	 */
	protected String formatVersion(byte[] data)
	{
		StringBuilder builder = new StringBuilder();
		
		for (int i = 0; data != null && i < data.length && i < 3; i++)
		{
			builder.append(Integer.toHexString(toUnsigned(data[i])));
			
			if (i < 2)
			{
				builder.append(".");
			}
		}
		return builder.toString();
	}

	/**
	 * The field is static, so an instance started later by the system sees the value.
	 */
	public void setScanResult(WiSeScanResult dat) {
		scanResult = dat;
	}

	public void setDeviceId(int deviceId) {
		
		WiSeSecuredPairingService.deviceId = deviceId;
		
	}

	public void setPairingCallback(DeviceCommissioningCallback cb)
	{
		WiSeSecuredPairingService.pairingCallback = cb;
	}

	/**
	 * Queues one config packet and stores the callback, so handleChildRead reports that packet's
	 * answer through bridgeCallback and then clears it.
	 */
	public void startBridgeCommissioning(WiSeScanResult dat,byte[] gYip,WiSeScanResult.DevicePairingCallback callback,BluetoothGatt gatt)
	{		
		scanResult = dat;
		bridgeCallback = callback;
		
		ScanInfo scanInfo = new ScanInfo();
		scanInfo.setScanResult(scanResult);
		scanInfo.setConnectible(connectibleSupport);
		scanInfo.setSecurityCode(gYip);
		
		DevicePacketBuilder packetBuilder = new DevicePacketBuilder(scanInfo);
		
		ArrayList<ScanParams> commands = new ArrayList<>();
		
		commands.add(packetBuilder.buildConfigPacket());
		
		commandQueue = commands;
		
		sendNextDeviceCommand(gatt);
	}

	
	/**
	 * Starts the SSID scan in mode 38. The init command's length is 11 unless a 16-byte key is
	 * given, then ssidLength; its completion writes SCAN_SSID_COMMAND with notification enabled.
	 */
	public void startSsidScan(WiSeScanResult dat,byte[] gYip, int ssidLength,PairingCallback ssidScanCallback)
	{
		scanResult = dat;
		
		WiSeSecuredPairingService.ssidScanCallback = ssidScanCallback;
		
		securityCode = gYip;
		
		pairingMode = 38;
		
		WiSeSecuredPairingService.ssidSize = ssidLength;
		
		int length = 11;
		
		if(securityCode!=null && securityCode.length==16)
		{
			length = ssidLength;
		}
		
		byte[] data = BridgeCommandEncoder.getEncryptionInitCommand(length);
		
		writeCharacteristic(dat.getGatt(), BRIDGE_SERVICE_UUID, BRIDGE_COMMAND_CHARACTERISTIC_UUID,data);
	}
	
	/**
	 * Pairing needs to be started with a security device id
	 * 
	 * @param deviceDirectId
	 *            Device ID for pairing
	 * @param gYip
	 *            security code
	 */
	public void pairWithDevice(int deviceDirectId, WiSeScanResult dat,
			BluetoothGatt gatt, boolean connectible,byte[] gYip) {

		// Switches command writes and data reads to the device handlers; this runs when the bridge
		// loop hands over too.
		bridgeCommissioning = false;
		
		StateHandler.setState(6);				

		setDeviceId(deviceDirectId);
		scanResult = dat;

		// nextInt(250) gives 0 to 249, so the stored random number is 1 to 250.
		int a = new Random().nextInt(250) + 1;
		
		scanResult.setRandomNumber(a);
		
		deviceTypeId = dat.getDeviceType();

		this.gatt = gatt;
		
		securityCode = gYip;

		if (connectible) {
			connectibleSupport = 1;
		} else {
			connectibleSupport = 0;		
		}

		deviceId = deviceDirectId;
		
		Logger.debug(logTag, " Pairing called with connectible support >>"
				+ connectible + ":"
				+ connectibleSupport+ "  @"+System.currentTimeMillis());
		FileLogger.log(pairingLogFile, logTag + " Pairing called for the device>>>" + dat.getProductCode() + ">>with device id>>"+deviceId+" connectible support >>:"
												+ connectibleSupport+ "  @"+System.currentTimeMillis());

		
		ScanInfo scanInfo = new ScanInfo();
		scanInfo.setScanResult(scanResult);
		scanInfo.setDeviceId(deviceDirectId);
		scanInfo.setConnectible(connectibleSupport);
		scanInfo.setSecurityCode(gYip);
		
		DevicePacketBuilder packetBuilder = new DevicePacketBuilder(scanInfo);
		
		// Builds the whole command list from the scan info and sends its head; each later command
		// is sent once the previous answer has been handled.
		commandQueue = packetBuilder.buildAllPackets();
		
		sendNextDeviceCommand(gatt);
		
	}

	/**
	 * Disconnects and closes the gatt client and stops the service.
	 * 
	 * @param gatt
	 *            The gatt client to close
	 */
	public void closeGatt(BluetoothGatt gatt) {

		// Disconnects and closes the client, then clears the callback, scanResult and MAC and
		// stops the service. Any exception on the way is caught and ends the method.
		Logger.error(logTag, "closeGatt() : Close gatt called..!!!");
		
		try {
			if (gatt != null) 
			{
				gatt.disconnect();
				gatt.close();
			}

			StateHandler.setState(0);

			gattCallback = null;

			scanResult = null;

			deviceMacAddress = null;

			stopSelf();

		} catch (Exception e) {

		}

	}

	/***
	 * Enables notification on the characteristic and writes the value to it.
	 * 
	 * @param serviceUuid
	 *            Bluetooth LE Service UUID
	 * 
	 * @param characteristicUuid
	 *            Bluetooth LE Characteristic UUID
	 *            
	 * @param value Value to write to characteristic.
	 */
	protected boolean writeCharacteristicWithNotify(final BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid,byte[] value) {
		// Writes at once, unlike writeCharacteristic's 20 ms delay. Only
		// setCharacteristicNotification is called here, and no descriptor is written in this
		// method.
		try
		{
			BluetoothGattCharacteristic characteristic = gatt.getService(serviceUuid).
					getCharacteristic(characteristicUuid);
			gatt.setCharacteristicNotification(characteristic, true);
			characteristic.setValue(value);
			gatt.writeCharacteristic(characteristic);
			// The result reports only that the characteristic was found and the write issued
			// without an exception.
			return true;
		} catch (Exception e) {
			Logger.error(logTag, "FAILED : Could not write a value to characteristic");
			FileLogger.log(pairingLogFile, logTag +"FAILED : Could not write a value to characteristic  (i.e, in writeValueToCharacteristic) : UUID >"+characteristicUuid.toString());					
			runAsync(new Runnable() 
			{
				@Override
				public void run() 
				{
					if (pairingCallback != null)
					{
						OperationError error = new OperationError();
						error.setCode(101);
						error.setMessage("Ble characteristics not found");
						
						pairingCallback.onComplete(scanResult, error);	
					}
					forceCloseGatt(gatt);
				}
			});
			return false;
		}
	}

	/**
	 * Writes the value to the specified {@link BluetoothGattCharacteristic} after a short delay.
	 * 
	 * @param serviceUuid
	 *            Bluetooth LE Service UUID
	 * 
	 * @param charcteristicUuid
	 *            Bluetooth LE Characteristic UUID
	 */
	protected boolean writeCharacteristic(final BluetoothGatt gatt, UUID serviceUuid, UUID charcteristicUuid, byte[] value) {

		// The lookup runs now; the write itself runs 20 ms later on a new Timer thread, so true
		// means the write is scheduled, not yet finished.
		try {
			final BluetoothGattCharacteristic characteristic = gatt.getService(serviceUuid).getCharacteristic(charcteristicUuid);
			characteristic.setValue(value);
			
			// Only the size is logged, the written data may contain keys
			String s = "writeValueToCharacteristic(): DATA TO WRITE : "+(value != null ? value.length : 0)+" bytes";
			Logger.verbose(logTag,s);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					gatt.writeCharacteristic(characteristic);
					
				}
			}, 20L);
		} catch (Exception e) 
		{
			Logger.error(logTag, "writeValueToCharacteristic(): FAILED : Could not write a value to characteristic");
			Logger.error(logTag, "writeValueToCharacteristic() : "+e.toString());
			FileLogger.log(pairingLogFile, logTag +"FAILED : Could not write a value to characteristic  (i.e, in writeValueToCharacteristic) : UUID >"+charcteristicUuid.toString());					

			runAsync(new Runnable() {
				
				@Override
				public void run() 
				{
					if (pairingCallback != null)
					{
						OperationError error = new OperationError();
						error.setCode(101);
						error.setMessage("Ble characteristics not found");
						
						pairingCallback.onComplete(scanResult, error);	
					}						
					forceCloseGatt(gatt);
				}
			});
			
			return false;
		}
		return true;
	}

	/**
	 * Connects with this instance's gattCallback. Nothing happens without an adapter or with a
	 * null address, and a null remote device is only logged.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void connect(final String address, final String uuid) 
	{
		deviceUuid = uuid;
		remoteAddress = address;
		if (mBluetoothAdapter != null) 
		{
			if (address == null) 
			{
				return;
			}
			BluetoothDevice device = mBluetoothAdapter
					.getRemoteDevice(address);
			if (device != null) {
				GattConnector.connectGatt(context,device,gattCallback);
			}
			else
			{
				FileLogger.log(pairingLogFile, logTag +" FAILED could not find remote device/ remote device is null >>"+deviceMacAddress);
				
			}
		}
	}
	
	/**
	 * Builds the timeout task and timer only when they are absent, so a second call while waiting
	 * does not restart the clock. On expiry it closes the connection and reports 105 to whichever
	 * callbacks are set.
	 */
	private void startChildReadTimer(final BluetoothGatt gatt)
	{		
		if(notificationTimerTask == null)
		{
			notificationTimerTask = new TimerTask() {

				@Override
				public void run() 
				{		
					Logger.error(logTag, "Notification timer expired forcefully stops pairing..!!!");
					final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
					
					forceCloseGatt(gatt);
					
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() 
						{
							
							if(pairingCallback!=null)
							{
								Logger.error(logTag, "Pairing failed....." +
										"Notification read time out" +
										String.valueOf(pairingCallback));
								
								OperationError error = new OperationError();
								error.setCode(105);
								error.setMessage("Pairing time out");
								
								pairingCallback.onComplete(scanResult, error);
							}
							
							if(ssidScanCallback!=null)
							{
								Logger.error(logTag, "Scan ssid failed....." +
										"Notification read time out" +
										String.valueOf(pairingCallback));
								
								OperationError error = new OperationError();
								error.setCode(105);
								error.setMessage("ssid scan time out");
								
								ssidScanCallback.onPairingError(scanResult,error);
							}
						}
					};
					
					runAsync(runnable);
				}
			};
		}
		
		if(notificationTimer == null)
		{			
			// 35 seconds by default; with a pairing callback and a type outside the bridge range,
			// the configured notification timeout is used. 35 gives 35000 ms.
			int waitTime = 35;
			if(pairingCallback!=null && !DeviceTypes.isBridgeRangeType(deviceTypeId)) 
			{
				waitTime = WiSeConnect.getBleConfigurations().getNotificationTimeout();
			}
			
			Logger.error(logTag, "Timer started for child device read, timer will expire after : "+waitTime+" Seconds");
			
			notificationTimer = new Timer();
			notificationTimer.schedule(notificationTimerTask, waitTime * 1000);
			
		}		
	}

	/**
	 * Parses the answer to the head queued command. The head's retry count gives the response type
	 * and its timeout field gives the opcode; with an empty queue both stay -1.
	 */
	private void handleChildRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) 
	{
		byte[] data = characteristic.getValue();
		
		ArrayList<ScanParams> queue = commandQueue;
		
		int type = -1;
		
		int command;
		
		if (queue != null && commandQueue.size() > 0)
		{
			ScanParams scanParams = commandQueue.get(0);
			type = scanParams.getRetryCount();
			command = scanParams.getTimeout();
		}
		else
		{
			command = -1;
		}
		
		String readLog = "DATA TO COMPARE(R) : ";
		
		for (int i = 0; data != null && i < data.length; i++)
		{
			readLog+= " "+String.format("%02X", data[i] & 0xFF);
		}
		
		String writeLog = "DATA TO COMPARE(W) : ";
		
		for (int i = 0; writtenData != null && i < writtenData.length; i++)
		{
			writeLog+= " "+String.format("%02X", writtenData[i] & 0xFF);
		}
		
		Logger.debug(logTag, writeLog);
		Logger.verbose(logTag, readLog);
		
		// A mismatch with writtenData is allowed for response types 1 to 4; for any other type the
		// read must echo the write exactly, or 102 is reported.
		if (!Arrays.equals(data, writtenData) && type != 1 && type != 2 && type != 3 && type != 4)
		{
			final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
			forceCloseGatt(gatt);
			
			final OperationError error = new OperationError();
			error.setCode(102);
			error.setMessage("Ble characteristic values are not matching");
			
			Logger.error(logTag, "Pairing failed.....data invalid" + pairingCallback);
			
			runAsync(new Runnable() {
				
				@Override
				public void run() 
				{
					if (bridgeCallback != null)
					{
						bridgeCallback.onPairingResult(scanResult, error);
						bridgeCallback = null;
						return;
					}
					if (pairingCallback != null)
					{
						pairingCallback.onComplete(scanResult, error);
					}
				}
			});
			return;
		}
		
		// Even opcodes mean encrypted answers: 56 is decrypted with securityCode, 55 is used as
		// read. An empty queue gives -1, which is odd, so nothing is decrypted.
		if (command % 2 == 0)
		{
			try 
			{
				data = new AesCipher(securityCode).decrypt(data);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		if (data == null || data.length < 16)
		{
			final WiSeScanResult scanResult = WiSeSecuredPairingService.scanResult;
			forceCloseGatt(gatt);
			
			final OperationError lengthError = new OperationError();
			lengthError.setCode(102);
			lengthError.setMessage("Ble characteristic values are not matching");
			
			Logger.error(logTag, "Pairing failed.....data length invalid" + pairingCallback);
			
			runAsync(new Runnable() {
				
				@Override
				public void run() 
				{
					if (bridgeCallback != null)
					{
						bridgeCallback.onPairingResult(scanResult, lengthError);
						bridgeCallback = null;
						return;
					}
					if (pairingCallback != null)
					{
						pairingCallback.onComplete(scanResult, lengthError);
					}
				}
			});
			return;
		}
		
		String readData = "";
		
		for (byte b : data)
		{
			readData+= " | "+String.format("%02X", b & 0xFF);
		}
		
		Logger.error(logTag, "Read Data for the command : "+command+" is : "+readData);
		
		WiSeDeviceConfigurationSettings settings = scanResult.getConfigSettings();
		
		// Bytes 8 and 9 are taken after decryption and decide at the end whether a notification is
		// awaited.
		byte first = data[8];
		byte second = data[9];
		
		boolean crcValid;
		
		switch (type) 
		{
		case 1:
			// Bytes 0 and 1 must equal the CRC of bytes 2 to 15; otherwise the type's fields are
			// not applied, but the command is still removed and the flow goes on.
			crcValid = Arrays.equals(Crc16.calculate(Arrays.copyOfRange(data, 2, 16)), Arrays.copyOfRange(data, 0, 2));
			if (crcValid)
			{
				if (settings == null)
				{
					settings = new WiSeDeviceConfigurationSettings();
				}
				settings.setChildDeviceType(data[10]);
			}
			break;
		case 2:
			crcValid = Arrays.equals(Crc16.calculate(Arrays.copyOfRange(data, 2, 16)), Arrays.copyOfRange(data, 0, 2));
			if (crcValid)
			{
				final WiSeMeshDevice meshDevice = buildMeshDevice();
				// The device type comes from the bits of bytes 12 and 11 through bitsToErrorCode,
				// and byte 10 becomes the child's type.
				meshDevice.setDeviceType(bitsToErrorCode(new byte[]{data[12], data[11]}));
				meshDevice.setType(data[10]);
				Logger.info(logTag, "Child device type read completed, Device Type : "+meshDevice.getDeviceType());
				childDevices.add(meshDevice);
				
				runAsync(new Runnable() {
					
					@Override
					public void run() 
					{
						if (pairingCallback != null)
						{
							pairingCallback.onDeviceReady(scanResult, meshDevice);
						}
					}
				});
			}
			break;
		case 3:
			crcValid = Arrays.equals(Crc16.calculate(Arrays.copyOfRange(data, 2, 16)), Arrays.copyOfRange(data, 0, 2));
			if (crcValid)
			{
				String firmwareVersion = formatVersion(Arrays.copyOfRange(data, 10, 13));
				Logger.info(logTag, "Child device version read completed, Firmware Version : "+firmwareVersion);
				if (childDevices != null)
				{
					for (WiSeMeshDevice device : childDevices)
					{
						device.setFirmwareVersion(firmwareVersion);
						device.setName(firmwareVersion);
					}
				}
			}
			break;
		case 4:
			crcValid = Arrays.equals(Crc16.calculate(Arrays.copyOfRange(data, 2, 16)), Arrays.copyOfRange(data, 0, 2));
			if (crcValid)
			{
				String softwareVersion = formatVersion(Arrays.copyOfRange(data, 13, 16));
				String hardwareVersion = formatVersion(Arrays.copyOfRange(data, 10, 13));
				Logger.info(logTag, "Child device version read completed, Hardware Version : "+hardwareVersion);
				Logger.info(logTag, "Child device version read completed, Software Version : "+softwareVersion);
				if (childDevices != null)
				{
					for (WiSeMeshDevice device : childDevices)
					{
						device.setHardwareVersion(hardwareVersion);
						device.setSoftwareVersion(softwareVersion);
					}
				}
				break;
			}
			Logger.error(logTag, "CRC CHECK FAILED !!!! READ DATA: "+readData);
			break;
		default:
			break;
		}
		
		String written = "";
		
		for (byte b : writtenData)
		{
			written+= " | "+String.format("%02X", b & 0xFF);
		}
		
		Logger.error(logTag, "Written Data: "+written);
		
		// The head is removed only here, after its answer has been handled.
		if (commandQueue != null && commandQueue.size() > 0)
		{
			commandQueue.remove(0);
		}
		
		final byte[] response = data;
		
		Runnable notifyBridge = new Runnable() {
			
			@Override
			public void run() 
			{
				if (bridgeCallback != null)
				{
					bridgeCallback.onPairingStatus(response[10], scanResult);
					bridgeCallback = null;
				}
			}
		};
		
		// In bridge-callback mode the status byte 10 is reported once and the queue stops here.
		if (bridgeCallback != null)
		{
			runAsync(notifyBridge);
			return;
		}
		
		final WiSeDeviceConfigurationSettings finalSettings = settings;
		
		runAsync(new Runnable() {
			
			@Override
			public void run() 
			{
				if (pairingCallback != null)
				{
					pairingCallback.onStateChanged(scanResult, finalSettings.getChildDeviceType());
				}
			}
		});
		
		// Bytes 8 and 9 equal to 11 and 8 with child type 3 mean more data comes as a
		// notification, so the timeout is started instead of sending the next command. For
		// example, after a type-1 answer with byte 10 = 3.
		if (first == 11 && second == 8 && settings.getChildDeviceType() == 3)
		{
			Logger.debug(logTag, "Dali devices attached....waiting for notification...");
			startChildReadTimer(gatt);
			return;
		}
		
		sendNextDeviceCommand(gatt);
	}

	/**
	 * Opcode 38 in mode 25; its completion writes CLOSE_COMMAND with notification enabled.
	 */
	private void sendBridgeInit(final BluetoothGatt gatt) 
	{
		pairingMode = 25;

		writeCharacteristic(gatt, BRIDGE_SERVICE_UUID, BRIDGE_COMMAND_CHARACTERISTIC_UUID, new byte[]{38});
	}

	/**
	 * Frames of 16 bytes or more must pass the CRC over bytes 2 to 15 and carry 11 and 12 at bytes
	 * 8 and 9; then byte 10 is the status. For example, a valid frame with byte 10 = 3 queues
	 * three aux commands.
	 */
	private int parseBridgeStatus(byte[] data) 
	{
		if(data != null && data.length>=16)
		{
			byte [] headerHex = Crc16.calculate(Arrays.copyOfRange(data, 2, 16));
			
			byte [] commandHex = Arrays.copyOfRange(data, 0, 2);
			
			if(Arrays.equals(headerHex, commandHex))
			{
				if (data[8] == 11 && data[9] == 12) 
				{
					int status = data[10];
					
					return status;
				}
			}
		
		}
		else if (data != null && data.length >= 3 && data[0] == 11 && data[1] == 12) 
		{
			int status = data[2];
			
			return status;
		}
		return 0;
	}

	/**
	 * Starts bridge commissioning on the scan result's connection. The callback parameter only
	 * chooses the path; errors go to the stored pairingCallback. It returns 0 once sending starts
	 * and 20001 otherwise.
	 */
	public int startBridgePairing(WiSeScanResult bridgeScanResult,
			BridgeCommissioningData bridgeCommissioningData,
			DeviceCommissioningCallback callback) 
	{
		bridgeCommissioning = true;
		
		bridgeCommission = bridgeCommissioningData;
		
		gatt = bridgeScanResult.getGatt();
		
		scanResult = bridgeScanResult;
		
		if (bridgeCommissioningData == null && callback!=null) 
		{			
			runAsync(new Runnable() {
				
				@Override
				public void run() 
				{
					if (pairingCallback != null)
					{
						OperationError dat = new OperationError();
						dat.setCode(20001);
						dat.setMessage("Invalid bridge commissioning data");
						
						pairingCallback.onComplete(scanResult, dat);	
					}	
					forceCloseGatt(gatt);
				}
			});	
			
			return 20001;
		}
		
		BridgeCommandEncoder bridgeCommandEncoder = new BridgeCommandEncoder();
		
		bridgeCommissioningData.setScanResult(bridgeScanResult);
		
		bridgeCommands = bridgeCommandEncoder.buildFrames(bridgeCommissioningData);
		
		// && binds tighter than ||, so a null callback always takes the sending path; with a
		// callback, at least one frame is needed.
		if(bridgeCommands != null && bridgeCommands.size() > 0
				|| callback==null)
		{
			pairingMode = 20;
			
			return sendNextBridgeCommand(gatt);			
		}
		
		runAsync(new Runnable() {
			
			@Override
			public void run()
			{
				if (pairingCallback != null)
				{
					OperationError dat = new OperationError();
					dat.setCode(20001);
					dat.setMessage("Invalid bridge commissioning data");
					
					pairingCallback.onComplete(scanResult, dat);	
				}					
				forceCloseGatt(gatt);
			}
		});
		
		Logger.error(logTag, "Invalid bridge commissioning data" +
							 " || Invalid bridge commissioning data || Invalid bridge commissioning data ||");
	
		return 20001;
	}
	
	/**
	 * Six bytes from SecureRandom; the length check always holds for this array, so the creation
	 * is always logged, without the bytes.
	 */
	protected byte[] createRandomSignature()
	{		
		SecureRandom random = new SecureRandom();
		byte[] signature = new byte[6];
		random.nextBytes(signature);

		if (signature.length >= 6) 
		{
			try 
			{
				// The signature itself is not written to the log file
				FileLogger.log(pairingLogFile, logTag + " Random Signature Created");
			} catch (Exception e) 
			{}
		}
		return signature;
	}
	
	/**
	 * Set a new feed back time. 
	 * Valid range is 85 to 200.
	 * 
	 * @param time
	 */
	public void setFeedbackTime(int time)
	{
		// The value goes out later as one byte, so 200 is sent as 0xC8.
		if (time >= 85 && time <=200)
		{
			feedbackTime = time;
		}
		else
		{
			Logger.error(logTag, "Invalid feed back time please pass a valid time.... It should be <=200 and >=85");
		}
	}

	/**
	 * Stores the index and key and sets mode 0. If the stored strings pass validation, opcode 1
	 * (or 2 with a 16-byte key) leads to the header write; otherwise the index goes to
	 * SECURED_PAIRING_COMMAND and onStarted(null) is reported at once.
	 */
	public void startPairingWithCode(WiSeScanResult dat,int index,byte[] gYip, DeviceCommissioningCallback cb)
	{
		pairingIndex = index;
		
		securityCode = gYip;
		
		pairingMode = 0;
		
		if(MeshValidator.validate(readPairingKey, readMacAddress, dat.getDeviceType()))
		{
			int command = 1;
			
			if(securityCode!=null && securityCode.length==16)
			{
				command = 2;
			}
			
			writeCharacteristic(dat.gatt, BRIDGE_SERVICE_UUID, BRIDGE_COMMAND_CHARACTERISTIC_UUID, new byte[]{(byte)command});
			
			return;
		}
		
		writeCharacteristic(dat.gatt, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA, SECURED_PAIRING_COMMAND, new byte[]{(byte)index});
		
		runAsync(new Runnable() {
			
			@Override
			public void run() {
				if (pairingCallback != null)
				{
					pairingCallback.onStarted(null);
				}
				
			}
		});
	}
}
