/*
 * Builds a manufacturer-data advertisement and starts or stops it through the platform LE
 * advertiser, with settings read from WiSeConnect's BleConfigurations at each start. The caller
 * sets the start and stop callbacks first, then calls startAdvertising and later stopAdvertising.
 * The advertising flag ties the two, so a second start is ignored until a stop clears it. Failures
 * are caught and logged rather than thrown, so callers learn of them only through the callbacks or
 * the flag.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps BluetoothLeAdvertiser to broadcast manufacturer data. The advertising flag records only
 * that a start was requested, not that it succeeded.
 */
@SuppressLint("NewApi")
public class ManufacturerDataAdvertiser {



	/**
	 * log TAG
	 */
	static String logTag = "WiSe SDK : WiSeMeshBluetoothAdvertisementUtility";

	/**
	 * GATT server
	 */
	private BluetoothGattServer gattServer;

	/**
	 * Added GATT services
	 */
	private ArrayList<BluetoothGattService> services;

	/**
	 * UUIDs of the added services
	 */
	private List<ParcelUuid> serviceUuids;

	/**
	 * GATT server callback
	 */
	private BluetoothGattServerCallback gattServerCallback;

	/**
	 * Advertising callback
	 */
	private AdvertiseCallback startCallback;

	/**
	 * Advertising callback
	 */
	private AdvertiseCallback stopCallback;

	/**
	 * Whether advertising is running
	 */
	private boolean advertising=false;

	/**
	 * Variable of bluetooth manager
	 */
	private BluetoothManager bluetoothManager;

	/**
	 * Bluetooth adapter
	 */
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Bluetooth LE advertiser variable
	 */
	private BluetoothLeAdvertiser leAdvertiser;

	/**
	 * Used to reach the system Bluetooth service and to launch the enable-Bluetooth screen.
	 * requestBluetoothEnable needs it to be an Activity.
	 */
	Context context;

	/**
	 * constructor of the class
	 * @param context
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public ManufacturerDataAdvertiser(Context context){
		this.context=context;
		bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
		// Kept for the life of the object. It is null on hardware without Bluetooth, which the
		// enable checks below handle by returning early.
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Below API 21 there is no LE advertiser, and services and serviceUuids stay null, so
		// later calls rely on their catch blocks.
		if (Build.VERSION.SDK_INT >= 21) {
			// getBluetoothLeAdvertiser returns null while Bluetooth is off, so startAdvertising
			// fetches it again when needed.
			leAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
			services = new ArrayList<>();
			serviceUuids = new ArrayList<>();
		}
	}

	/**
	 * Builds the advertise data carrying the given manufacturer data
	 * @param manufacturerData - manufacturer data which needs to be broadcast
	 * @param manufacturerId - manufacturer id of the data
	 * @return - Advertise data
	 */
	@SuppressLint("NewApi")
	private static AdvertiseData createAdvData(byte[] manufacturerData,int manufacturerId) {
		try{
			AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();

			// A null manufacturerData throws here, and the method returns null instead.
			Logger.info(logTag, "START ADVERTISE...3/createAdvData/:"+manufacturerData.length);

			// A legacy advertisement holds 31 bytes, so leaving out the power level and device
			// name leaves that space to the manufacturer data. Data that still does not fit is
			// reported to the start callback rather than thrown.
			dataBuilder.setIncludeTxPowerLevel(false);

			dataBuilder.setIncludeDeviceName(false);

			// Only the low 16 bits of the id are logged.
			Logger.debug(logTag, "Manufacture ID : "+ String.format("%04X", (manufacturerId& 0xFFFF)));
            dataBuilder.addManufacturerData(
					manufacturerId,
					manufacturerData);

			return dataBuilder.build();

		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Casts the context to Activity. Any other context throws, and the exception is ignored.
	 */
	private void requestBluetoothEnable() {
		try {

			if(bluetoothAdapter == null) {
				return;
			}

			if (!bluetoothAdapter.isEnabled()) {
				// Request code 1 returns the user's answer to the Activity's onActivityResult;
				// this class never sees it.
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				((Activity) context).startActivityForResult(enableBtIntent, 1);
			}
		}catch (Exception ignored){
		}
	}

	/**
	 * Set the gattserver callback
	 * @param gattServerCallback
	 */
	public void setGattServerCallback(BluetoothGattServerCallback gattServerCallback) {
		this.gattServerCallback=gattServerCallback;
	}

	/**
	 * Add the service to the service list
	 * @param service
	 */
	public void addService(BluetoothGattService service) {
		try{
			// Both lists grow together, so an index in services matches the same index in
			// serviceUuids.
			services.add(service);
			serviceUuids.add(new ParcelUuid(service.getUuid()));
		}catch(Exception e){

		}
	}

	/**
	 * Set the advertisement start callback
	 * @param callback
	 */
	public void setStartCallback(AdvertiseCallback callback) {
		this.startCallback=callback;
	}

	/**
	 * Starts advertising
	 * @param manufacturerData
	 */
	@SuppressLint("NewApi")
	public void startAdvertising(byte[] manufacturerData){
		// The manufacturer id is read from WiSeConnect on every call.
		startAdvertising(manufacturerData, WiSeConnect.getManufacturerId());
	}

    /**
	 * Starts advertising
	 * @param manufacturerData
	 * @param manufacturerId
	 */
	@SuppressLint("NewApi")
	protected void startAdvertising(byte[] manufacturerData,int manufacturerId){
		try{

			// A second start while the flag is set is ignored. The caller must stop first to
			// change the payload.
			if(isAdvertising()){
				return;
			}

			// The enable request does not wait for the user, so the start below may still fail
			// while Bluetooth is off.
			requestBluetoothEnable();

			// This builder is never used; the payload comes from createAdvData.
			AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
			// Mode, power and connectable are read from BleConfigurations at this moment. A change
			// made while advertising takes effect only after a stop and a new start.
			AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
			dataBuilder.setIncludeTxPowerLevel(false);
			//Set mode of advertising
			settingsBuilder.setAdvertiseMode(WiSeConnect.getBleConfigurations().getAdvertiseMode());
			//Set the transmit power level
			settingsBuilder.setTxPowerLevel(WiSeConnect.getBleConfigurations().getTxPowerLevel());

			//Set advertisement as connectible or not
			settingsBuilder.setConnectable(WiSeConnect.getBleConfigurations().isConnectable());
			// A timeout of 0 advertises until stopAdvertising is called.
			settingsBuilder.setTimeout(0);
			
			// advData is null when createAdvData failed.
			AdvertiseData advData=createAdvData(manufacturerData,manufacturerId);
			if (leAdvertiser == null) {
				// Fetched again when it was null earlier. If Bluetooth is still off it stays null,
				// the call below throws, and the catch leaves the flag clear.
				leAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
			}
			// The platform rejects a null start callback with an exception, so setStartCallback
			// comes first. The outcome of a real start arrives later on that callback.
			leAdvertiser.startAdvertising(settingsBuilder.build(), advData, startCallback);

			// Set as soon as the start is requested; a failure reported later to startCallback
			// does not clear it.
			advertising=true;
			
			Logger.info(logTag, "START ADVERTISE.......:"+advertising);

		}catch(Exception e){
			// Every failure before the flag is set lands here, so isAdvertising stays false after
			// it.
			Logger.error(logTag, "START ADVERTISE...:"+e);
		}
	}

	/**
	 * Checks whether bluetooth is enabled, asking the user to enable it if not
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean isBluetoothEnabled(){

		// Without an adapter there is nothing to enable.
		if(bluetoothAdapter == null){
			return false;
		}

		try {
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Opens the system prompt and returns false at once without waiting for the
				// answer, so the caller has to ask again later.
				context.startActivity(enableBtIntent);
				return false;
			}
		}catch (Exception e){
			return false;
		}
		return true;
	}


	/**
	 * Set the advertise stop callback
	 * @param callback
	 */
	public void setStopCallback(AdvertiseCallback callback) {
		this.stopCallback=callback;
	}	

	/**
	 * Check whether the advertisement is running or not
	 * @return
	 */
	public boolean isAdvertising(){
		// Reflects calls to start and stop, not the results reported to the callbacks.
		return advertising;
	}

	/**
	 * Stop the advertisement
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void stopAdvertising(){
		// When the flag is clear but a stop callback exists, the advertiser is still stopped. That
		// covers a start that ran without a flag change.
		if(!isAdvertising() && stopCallback!=null){
			// Stops the platform advertising tied to this callback without changing the flag or
			// the service lists.
			if (leAdvertiser != null) {
				leAdvertiser.stopAdvertising(stopCallback);
			}
			return;
		}

		try{
			// Without a stop callback nothing is stopped and the flag stays set.
			if(stopCallback!=null) {

				leAdvertiser.stopAdvertising(stopCallback);

				// Only services is cleared; serviceUuids keeps its entries.
				services.clear();

				// Cleared only after the platform stop call has returned.
				advertising=false;
				
				Logger.error(logTag, "ADVERTISEMENT  STOPPED || ADVERTISEMENT  STOPPED || ADVERTISEMENT  STOPPED @:"+System.currentTimeMillis());
			}
		}catch(Exception e){
			// A failed stop leaves the flag set, so later starts are ignored until a stop
			// succeeds.
			Logger.error(logTag, "ADVERTISEMENT STOP ERROR ||"+e.toString());
		}
	}

	/**
	 * Return the generated gattserver
	 */
	public BluetoothGattServer getGattServer() {
		return gattServer;
	}
}
