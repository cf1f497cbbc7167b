/*
 * Adds sensor listeners to the shared subscriber list of ScanSubscriber, matching them by listener
 * and device type and reporting outcomes as integer codes. addSensorSubscriber stores a new entry
 * of subscription type 0 and starts the scan through startScanService. removeSensorSubscriber
 * deletes the entry, runs tryStopScan and then tells the listener the scan finished.
 * getSensorInstance returns a singleton separate from ScanSubscriber's, but it updates the same
 * static context and intent.
 */
package com.evrabex.wiseconnect.scan;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.SensorScanListener;
import com.evrabex.wiseconnect.util.Logger;

public class SensorScanSubscriber extends ScanSubscriber {
	
	final String sensorTag = "WiSe SDK : SensorScanSubscriber";
	
	static SensorScanSubscriber sensorInstance=null;
	
	public SensorScanListener sensor=null;
	
	/**
	 * use this if we want to scan devices
	 * @param context
	 * @param creationTime
	 * @param meshDevice
	 * @param sensor
	 */
	public SensorScanSubscriber(Context context, long creationTime,
			WiSeMeshDevice meshDevice, SensorScanListener sensor) {
		// Subscription type 0 makes this a regular entry, so a lone sensor subscriber keeps the
		// service running in stopScanAfterDelay.
		super(context, creationTime, meshDevice, 0);
		this.sensor=sensor;
		
	}
	
	private SensorScanSubscriber(Context context) {
		
		super(context);
	}

	public static SensorScanSubscriber getSensorInstance(Context context){
		
		ScanSubscriber.context = context;
		
		if(scanIntent==null)
			scanIntent=new Intent(ScanSubscriber.context, WiSeBleScannerService.class);
		
		if(sensorInstance==null)
			sensorInstance=new SensorScanSubscriber(context);
		
		return sensorInstance;
	}
	
	/**
	 * Returns the list index, or -1. A match needs an equal listener and the same device type, so
	 * one listener on two devices of the same type counts as one subscription; a null listener
	 * never matches.
	 */
	private int findSensorSubscription(WiSeMeshDevice device, SensorScanListener sensor) {
		
		for(int i=0;i<subscribers.size();i++){
			ScanSubscriber mSubscriber = subscribers.get(i);
			if(mSubscriber instanceof SensorScanSubscriber){
				SensorScanSubscriber subscriber=(SensorScanSubscriber)mSubscriber;
				if(subscriber.sensor!=null && sensor!=null){
					if(subscriber.sensor.equals(sensor) && mSubscriber.meshDevice.getType()==device.getType())
						return i;
				}
			}
		}
		return -1;
	}
	
	public int removeSensorSubscriber(WiSeMeshDevice device, SensorScanListener sensor) {

		int isFound=findSensorSubscription(device,sensor);
		if(isFound!=-1){
			// Removes by index, using the index found just above.
			subscribers.remove(isFound);
			Logger.error(sensorTag, "Removed sensor scan subscriber ....Removed sensor scan subscriber ..Removed sensor  subscriber ..."+device.getProductCode());
			
			tryStopScan();
			if(sensor != null){
				sensor.onScanFinished(device);
			}
			return 0;
		}else{
			Logger.error(sensorTag, "You are not started any  scan for sensor with the call back you are provided. Please provided same call back you are used to start scan.");
			// 105 means no matching subscription; 0 means it was removed.
			return 105;
		}
		
	
	}
	
	public int addSensorSubscriber(WiSeMeshDevice device, SensorScanListener sensor) {
		
		int isSubscribed = findSensorSubscription(device,sensor);
		if(isSubscribed==-1){
			SensorScanSubscriber subscriber=new SensorScanSubscriber(context, System.currentTimeMillis(), device,sensor);
			subscribers.add(subscriber);
			try {
				// Starts the service only when no scan-window marker is listed yet.
				startScanService();
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
			Logger.info(sensorTag, "Added to sensor scan subscriber ....Added to sensor scan subscriber ...Added to sensor scan subscriber ..."+device.getProductCode());

			return 0;

		}else{
			Logger.error(sensorTag, "Sensor scan already subscribed....Sensor scan already subscribed....Sensor scan already subscribed...."+isSubscribed);

			// 1111 means already subscribed; no second entry is added.
			return 1111;
		}		
	
	}
}
