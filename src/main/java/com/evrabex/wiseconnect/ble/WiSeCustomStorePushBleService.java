/*
 * Pushes one byte array to a BLE peripheral in 16-byte GATT writes and then writes a one-byte
 * marker to a second characteristic. onStartCommand stores the array, the last-chunk flag and the
 * target address in static fields and connects. Connecting triggers service discovery, discovery
 * writes the first chunk, and each completed chunk write triggers the next until the offset
 * reaches the array length. The marker write then disconnects, and the disconnect closes GATT,
 * reports through the OtaGattListener taken from StorePushOtaUpdateHandler.instance, and stops the
 * service.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.evrabex.wiseconnect.ota.OtaGattListener;
import com.evrabex.wiseconnect.util.FileLogger;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.StateHandler;

import java.util.Arrays;
import java.util.UUID;

public class WiSeCustomStorePushBleService extends Service {
	/**
	 * This characteristic receives the data chunks; lastCharacteristicUuid receives the closing
	 * marker, and both live under serviceUuid.
	 */
	private UUID writeCharacteristicUuid = UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1");
	private UUID lastCharacteristicUuid = UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2");
	private UUID serviceUuid = UUID.fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");

	public BluetoothAdapter bluetoothAdapter;

	public int connectionStatus=-1;
	
	boolean busy=false;
	byte[] pendingData=null;

	/**
	 * Chooses the marker: 0x01 when true, 0x05 when false.
	 */
	public static boolean lastChunkWrite;
	static OtaGattListener callback;
	Context context;
	private static String macAddress;
	public static byte[] dataArray;
	/**
	 * Offset of the next chunk. It grows by 16 per chunk, capped at dataArray.length, so after the
	 * final chunk it equals dataArray.length.
	 */
	int bytesWritten = 0;
	
	public class LocalBinder extends Binder {
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}		

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
	}
	
	String logTag = "CustomBLEService:";
	
	/**
	 * All GATT events for this service land here and drive the write sequence step by step;
	 * nothing is written before services are discovered.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.v(logTag, "onServicesDiscovered:"+gatt.getDevice().getAddress()+":0:"+status);
			
			if(status==BluetoothGatt.GATT_SUCCESS){
				try{
					if(dataArray!=null){
						writeDataChunk(gatt, dataArray);
					}
				}catch(Exception e){
					Log.e(logTag, "onServicesDiscovered 140:exception:"+e.toString());
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}
			}
		};

		// Characteristic read
		public void onCharacteristicRead(BluetoothGatt gatt,
										 BluetoothGattCharacteristic characteristic, int status) {
			// A read of the data characteristic logs its value as two-digit lowercase hex per
			// byte, masking with 255 so that negative bytes print as, for example, ff, and then
			// reports onGattDisconnected.
			if (characteristic.getUuid().equals(writeCharacteristicUuid)) {
				Log.d(logTag, "onCharacteristicWrite/"+"BLE_CHARACTERISTIC:"+gatt.getDevice().getAddress()+writeCharacteristicUuid.toString());
				byte[] writtenByte = characteristic.getValue();
				String string = "";
				for (byte c : writtenByte) {
					String hex = Integer
							.toHexString(c & 255);
					if (hex.length() < 2)
						hex = '0' + hex;
					string += hex;
				}
				Log.i(logTag,"LAST WRITTEN BYTE :::>>>::"+string);
				callback.onGattDisconnected(gatt);
			} else if (characteristic.getUuid().equals(lastCharacteristicUuid)) {
				Log.e(logTag,"DISCONNECTING WRITTEN LAST CHARECTER:"+gatt.getDevice().getAddress()+lastCharacteristicUuid.toString());
			}
		};

		// Characteristic write
		public void onCharacteristicWrite(BluetoothGatt gatt,
										  BluetoothGattCharacteristic characteristic, int status) {
			if (characteristic.getUuid().equals(writeCharacteristicUuid)) {
				Log.d(logTag, "onCharacteristicWrite/"+"BLE_CHARACTERISTIC:"+gatt.getDevice().getAddress()+writeCharacteristicUuid.toString());

				// Equality means the last chunk has gone out, because writeDataChunk caps the
				// offset at the array length.
				if(bytesWritten == dataArray.length){
					if(!lastChunkWrite) {
						writeLastCharacteristic(gatt, new byte[]{(byte) 0x05});
					}else{
						writeLastCharacteristic(gatt, new byte[]{(byte) 0x01});
					}
				}
				else{
					writeDataChunk(gatt, dataArray);
				}
			} else if (characteristic.getUuid().equals(lastCharacteristicUuid)) {
				Log.e(logTag,"DISCONNECTING WRITTEN LAST CHARECTER:"+gatt.getDevice().getAddress()+lastCharacteristicUuid.toString());
				
				// Disconnecting after the marker write leads to the STATE_DISCONNECTED branch,
				// which finishes the job.
				gatt.disconnect();
			}
		};

		// Characteristic notification
		public void onCharacteristicChanged(BluetoothGatt gatt,
											BluetoothGattCharacteristic characteristic) {
		};

		public void onConnectionStateChange(BluetoothGatt gatt, int status,
											int newState) {
			if(	newState == BluetoothProfile.STATE_CONNECTED){

				gatt.discoverServices();
				Log.i(logTag, "onConnectionStateChange :"+newState+":"+status+":"+BluetoothProfile.STATE_CONNECTED);

			}else if(newState  == BluetoothProfile.STATE_DISCONNECTED) {
				String mac = gatt.getDevice().getAddress();
				// The GATT client is closed before reporting, so the connection is released even
				// if the listener throws.
				gatt.close();
				// Any unsent remainder is reported as onComplete; a fully sent array is handed
				// back through onDataReceived.
				if(dataArray.length != bytesWritten){
					callback.onComplete();
				}else{
					callback.onDataReceived(dataArray);
				}
				stopSelf();
				Log.e(logTag, "onConnectionStateChange :DEVICE STATE DISCONNECTED FOR THE DEVICE:"+mac+":"+newState+":"+status+":"+BluetoothProfile.STATE_DISCONNECTED);
			} 
		};
	};
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null) {
			// The listener is taken from the handler's static instance at each start, so that
			// instance must exist before the service is started.
			callback = StorePushOtaUpdateHandler.instance;
			dataArray = intent.getByteArrayExtra("dataArray");
			lastChunkWrite = intent.getBooleanExtra("lastChunkWrite", false);
			macAddress = intent.getStringExtra("macAddress");
			connectToDevice(macAddress);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		macAddress=null;

		macAddress = null;

		Logger.verbose(logTag,"ServiceStopped.........ServiceStopped.........ServiceStopped.........ServiceStopped.........ServiceStopped.........");
		
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@SuppressLint("NewApi")
	protected void writeDataChunk(BluetoothGatt gatt, byte[] data){
		try{
			// a missing service ends in the catch below
			BluetoothGattService service = gatt.getService(serviceUuid);
			BluetoothGattCharacteristic writeCharact = service.getCharacteristic(writeCharacteristicUuid);
			if (writeCharact == null) {
				return;
			}
			// copyOfRange pads past the end with zeros, so every write is 16 bytes. A 40-byte
			// array goes out as bytes 0-16, then 16-32, then 8 data bytes plus 8 zeros, with
			// bytesWritten at 16, 32 and 40. An empty array sends 16 zeros and leaves the offset
			// at 0, so the marker follows at once.
			byte[] tempArr = Arrays.copyOfRange(data, bytesWritten, bytesWritten + 16);

			String hexBytesArray = "";

			writeCharact.setValue(tempArr);

			for (int i = 0; i < tempArr.length; i++) {

				hexBytesArray = hexBytesArray + " " + String.format("%02X", tempArr[i]);
			}

			FileLogger.writeToFile("Store N push OTA Write.txt", "DATA >>>>> : " + tempArr.length + ">>>" + hexBytesArray);
			// The offset moves before the write is queued, so onCharacteristicWrite already sees
			// the new value.
			bytesWritten = Math.min(bytesWritten + 16, data.length);
			gatt.writeCharacteristic(writeCharact);

		}catch(Exception e){
			// Any failure, including a missing service, is passed to the listener as a disconnect.
			callback.onGattDisconnected(gatt);
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}

	}
	
	/**
	 * Writes the closing marker to the second characteristic. A missing characteristic returns
	 * silently and exceptions are only printed, so this method calls no listener in those cases.
	 */
	@SuppressLint("NewApi")
	protected void writeLastCharacteristic(BluetoothGatt gatt, byte[] data){
		try{

			// a missing service ends in the catch below
			BluetoothGattService service = gatt.getService(serviceUuid);
			BluetoothGattCharacteristic writeCharact = service
					.getCharacteristic(lastCharacteristicUuid);
			if (writeCharact == null) {
				return;
			}

			writeCharact.setValue(data);

			boolean check = gatt.writeCharacteristic(writeCharact);
			Log.d(logTag," WRITTEN LAST CHARECTER:"+gatt.getDevice().getAddress()+":"+writeCharact.getUuid().toString()+":"+data[0]);

			if (!check) {
				String mac = gatt.getDevice().getAddress();
			}
		}
		catch(Exception e){
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
	}
	
	private void connectToDevice(String macaddress) {
		BluetoothDevice bluetoothDevice=null;
		
		// An address that fails the format check is logged and dropped, with no listener call and
		// no stopSelf.
		if(BluetoothAdapter.checkBluetoothAddress(macaddress)) {
			bluetoothDevice = bluetoothAdapter.getRemoteDevice(macaddress);
		}else{
			Logger.error(logTag, "Invalid Mac address to connect :"+macaddress);
			return;
		}
			
		
		if(bluetoothDevice!=null){
			Logger.debug(logTag, "connectToDevice trying to connect to mac address ...."+macaddress);
			// Shared state 2 is set just before connecting; autoConnect false asks for a direct
			// connection attempt.
			StateHandler.setState(2);

			bluetoothDevice.connectGatt(this, false, gattCallback);
		} 
	}

	
	/**
	 * Returned by onBind; LocalBinder declares no members, so binding gives no access to the
	 * service.
	 */
	private final IBinder binder = new LocalBinder();
}
