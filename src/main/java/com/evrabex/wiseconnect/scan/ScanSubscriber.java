/*
 * Keeps one process-wide list of scan subscribers and starts or stops a BLE scanner service around
 * it. addSubscriber puts a callback target in the shared static list and calls startScanService.
 * startScanService adds a marker entry of subscription type -555, stamped with the current time,
 * and starts the service only when no such marker exists yet. removeSubscriber and the one-shot
 * stop timer both go through tryStopScan. tryStopScan uses the list size and the marker's age to
 * keep scanning, schedule a stop for the rest of the window, restart the window or stop the
 * service. The context, intent, timer and list are static, so every instance and subclass shares
 * them.
 */
package com.evrabex.wiseconnect.scan;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseConstants;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.scan.thermometer.ThermometerScanListener;
import com.evrabex.wiseconnect.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScanSubscriber<T> implements Cloneable{
	
	private final String tag = "WiSe SDK : ScanSubscribers";
	
	public long creationTime;
	
	public WiSeMeshDevice meshDevice;
	/**
	 * Only the value -555 is tested, marking the scan-window entry; callback subscribers keep the
	 * default 0 and the sensor subclass passes 0.
	 */
	public int subscriptionType;
	
	/**
	 * Read only for the marker entry, whose age against scanPeriod decides whether the current
	 * scan window is still open.
	 */
	public long subscribedTime;
	
	public WiSeMeshBeacon beacon;
	
	public BroadcastReceiver receiver;
	
	
	protected static ComponentName serviceName;
	
	T callbackTarget;
	
	/**
	 * Lazily created by getInstance with the bare constructor, so it carries no subscription of
	 * its own.
	 */
	protected static ScanSubscriber instance=null;
	
	/**
	 * Shared by all instances and nulled by stopScanService, which is why each user rebuilds it
	 * when null.
	 */
	protected static Intent scanIntent;
	
	
	public Timer timer;
    /**
     * Non-null only while a stop is pending; it is created only when null and cleared after its
     * task runs, so at most one stop is scheduled at a time.
     */
    private static Timer scanTimer;
    private static TimerTask scanTimerTask;
	
	protected static Context context;
	
	/**
	 * Length of one scan window in milliseconds.
	 */
	protected static final long scanPeriod=(WiseConstants.TIMEOUT_SECONDS*1000);
	
	/**
	 * Holds both callback subscribers and the marker entry; every instance and subclass adds to
	 * and removes from this same list.
	 */
	protected static ArrayList<ScanSubscriber> subscribers=new ArrayList<ScanSubscriber>();

	/**
	 * use this if we want to scan devices
	 * @param context
	 * @param creationTime
	 * @param meshDevice
	 * @param subscriptionType
	 */
	public ScanSubscriber(Context context,long creationTime,WiSeMeshDevice meshDevice,int subscriptionType) {
		this.creationTime=creationTime;
		this.meshDevice=meshDevice;
		this.subscriptionType=subscriptionType;
		// Assigns the static context through this, so the most recently built subscriber's context
		// is the one every later start or stop uses.
		this.context=context;
		scanIntent=new Intent(context, WiSeBleScannerService.class);
		setSubscribedTime(System.currentTimeMillis());
	}
	
	/**
	 * use this if we want to scan beacons
	 * @param context
	 * @param creationTime
	 * @param beacon
	 */
	public ScanSubscriber(Context context,long creationTime, WiSeMeshBeacon beacon) {
		this.creationTime=creationTime;
		this.beacon = beacon;
		this.context=context;
		scanIntent=new Intent(context, WiSeBleScannerService.class);
		setSubscribedTime(System.currentTimeMillis());
	}
	
	/**
	 * Sets only the context, leaving scanIntent and subscribedTime alone; used for the singleton
	 * and for the marker entry.
	 */
	public ScanSubscriber(Context context) {
		
		this.context=context;
	}

	public ScanSubscriber(Context context, long timeMillis, T target) {
		this.creationTime=timeMillis;
		this.callbackTarget=target;
		this.context=context;
		scanIntent=new Intent(context, WiSeBleScannerService.class);
		setSubscribedTime(System.currentTimeMillis());
	}

	/**
	 * Each call replaces the shared context, but the instance is created only on the first call.
	 */
	public static ScanSubscriber getInstance(Context context) {
		
		ScanSubscriber.context=context;
		
		if(scanIntent==null)
			scanIntent=new Intent(ScanSubscriber.context, WiSeBleScannerService.class);
		
		if(instance==null)
			instance=new ScanSubscriber(context);
		
		return instance;
	}
	
	/**
	 * Does nothing while a stop is already pending, so a second call keeps the earlier deadline.
	 * The task runs tryStopScan on the Timer's own thread.
	 */
	private void startTimerToStopScan(long timeToExpire) {
		if(scanTimer == null){
			scanTimer = new Timer();
			scanTimerTask = new TimerTask() {

				@Override
				public void run() {
					Logger.error(tag, "TIMER EXPIRED FOR ONE SCAN PERIOD ||TIMER EXPIRED FOR ONE SCAN PERIOD ||TIMER EXPIRED FOR ONE SCAN PERIOD ||");
					// scanTimer is still set while tryStopScan runs, so any startTimerToStopScan
					// it triggers schedules nothing; the fields are cleared only afterwards.
					tryStopScan();
					scanTimer = null;
					scanTimerTask = null;
				}
			};
			synchronized (scanTimer) {
				Logger.verbose(tag, "startTimerToStopEntireScan() : not stopping the service and running timer to stop the scan, timer will expire with in "+timeToExpire +" ms");
				scanTimer.schedule(scanTimerTask, timeToExpire);
			}
		}
	}
	
	public static boolean isTimerIdle() {
		if(scanTimer == null)
			return true;
		else
			return false;
	}


	/**
	 * The marker has no callback target, so findSubscriber never returns it; its timestamp starts
	 * the scan window.
	 */
	private void addScanSubscription() {
		ScanSubscriber subscriber=new ScanSubscriber(context);
		subscriber.subscriptionType=-555;//subscribe for one scan window period
		subscriber.subscribedTime=System.currentTimeMillis();;
		Logger.info(tag, "addScanSubscription() : subscribed time :"+subscriber.subscribedTime);

		subscribers.add(subscriber);
		
	}
	
	/**
	 * Rebuilds the intent if needed so a stop works even after an earlier stop, then nulls it so
	 * the next start builds a fresh one. It does not remove the marker, and any exception is
	 * swallowed.
	 */
	protected void stopScanService() {
		try{
			if(scanIntent==null)
				scanIntent=new Intent(context, WiSeBleScannerService.class);
			
			if(context!=null && scanIntent!=null){
				Logger.warn(tag, "stopScanService() : TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||");
				context.stopService(scanIntent);
				serviceName=null;
				scanIntent=null;
			}
		}catch(Exception e){
		}
	}
	
	protected int stopScanAfterDelay(boolean active) {
		List<ScanSubscriber> back = null;
		// Iterates a shallow copy, so entries added or removed meanwhile do not disturb the loop.
		back = Collections.synchronizedList((ArrayList<ScanSubscriber>) ScanSubscriber.subscribers.clone());
		int list = back.size();
		
		Logger.debug(tag, "stopScanServiceAfterDelay() :  no of subscribers=>"+list +":"+ active);
		
		if(list > 1){
			
			if(active){
				synchronized(back){
					for(ScanSubscriber subscriber : back){
						if(subscriber.subscriptionType==-555)
						{
							long subscribedTime=subscriber.getSubscribedTime();

							long difference=System.currentTimeMillis()-subscribedTime;
							// Example: if scanPeriod were 10000 and the marker 4000 ms old, a stop
							// is scheduled in 6000 ms and 0 is returned; an age of exactly 0 or of
							// scanPeriod or more does not count as open.
							if(difference>0 && difference < scanPeriod)
							{
								Logger.warn(tag, "stopScanServiceAfterDelay() : not stopping the service and running timer to stop the scan, timer will expire with in "+(scanPeriod - difference) +" ms");
								startTimerToStopScan(scanPeriod - difference);
								return 0;
							}
						}
					}
				}
				// No open window among several entries: the count is returned and the service is
				// left running.
				return list;
			}else{
				Logger.error(tag, "stopScanServiceAfterDelay():Ble Scanner stopped forcefully & started new scan...");
				// The path taken from tryStopScan: with other subscribers still listed, the window
				// is restarted instead of stopped.
				restartScan();
				return list;
			}
		}else{
			// Locks the live list, because the expired branch clears it.
			synchronized (subscribers) {
				
				if(subscribers != null && subscribers.size()==1){
					ScanSubscriber subscriber=subscribers.get(0);
					if(subscriber.subscriptionType==-555)
					{
						long subscribedTime=subscriber.getSubscribedTime();
						long currentTime=System.currentTimeMillis();
						long difference=currentTime-subscribedTime;
						Logger.info(tag, "stopScanServiceAfterDelay() : subscribed time :"+subscribedTime+" || "+currentTime+"||"+difference);
						if(difference>0 && difference < scanPeriod){
							startTimerToStopScan(scanPeriod - difference);

							Logger.warn(tag, "stopScanServiceAfterDelay() : not stopping the service and running timer to stop the scan, timer will expire with in "+(scanPeriod - difference) +" ms");

							return 0;
						}else{
							// The lone marker's window has expired, so the list is emptied and
							// control falls through to stopScanService.
							subscribers.clear();
							Logger.error(tag, "stopScanServiceAfterDelay() :  stopping the service since the subscribed time is expired...now time difference is... "+(scanPeriod - difference) +" ms");
						}
					}else{
						// the only subscriber is a regular one, keep the service running
						return 0;
					}
				}else{
					Logger.error(tag, "stopScanServiceAfterDelay() :  stopping the service since the subscribed list is empty..... "+list);
				}
			}
			
			// Reached only for an empty list or an expired lone marker.
			stopScanService();
		}
		
		return 0;
	}

	public T getCallbackTarget() {
		return callbackTarget;
	}

	public void setSubscribedTime(long subscribedTime) {
		this.subscribedTime = subscribedTime;
	}

	public void setReceiver(BroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	public void setCallbackTarget(T callbackTarget) {
		this.callbackTarget = callbackTarget;
	}
	
	public void setTimer(Timer timer) {
		this.timer = timer;
	}
	
	/**
	 * Linear search by equals on the target; a null argument, or an entry without a target such as
	 * the marker, never matches.
	 */
	public ScanSubscriber findSubscriber(T callbackTarget) {
		
		for(int i=0;i<subscribers.size();i++){
			ScanSubscriber subscriber=subscribers.get(i);
			if(subscriber.callbackTarget!=null && callbackTarget!=null){
				if(subscriber.callbackTarget.equals(callbackTarget))
					return subscriber;
			}
		}
		return null;
	}

	public Timer getTimer() {
		return timer;
	}
	
	/**
	 * Returns null without notifying anyone when the target is not listed.
	 */
	public ScanSubscriber removeSubscriber(T callbackTarget) {

		ScanSubscriber subscriber=findSubscriber(callbackTarget);
		if(subscriber!=null){
			subscribers.remove(subscriber);
			Logger.error(tag, "Removed  scan subscriber ...Removed  scan subscriber ...Removed  scan subscriber ...Removed  scan subscriber ...");
			
			// The stop decision is made before a ThermometerScanListener target is told the scan
			// finished.
			tryStopScan();
			if(callbackTarget != null && callbackTarget instanceof ThermometerScanListener){
				((ThermometerScanListener)callbackTarget).onFinished(System.currentTimeMillis());
			}
			return subscriber;
		}else{
			Logger.error(tag, "You are not started any  scan   with the call back you are provided. Please provided same call back you are used to start scan.");
			return subscriber;
		}
		
	
	}

	/**
	 * Cancels this instance's own timer, which is separate from the static scanTimer.
	 */
	public void cancelTimer() {
		if(timer!=null)
			timer.cancel();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public BroadcastReceiver getReceiver() {
		return receiver;
	}
	
	
	/**
	 * A duplicate target returns the existing entry without touching the scan. A new entry is
	 * listed before startScanService, so it counts in later stop decisions. Failures, including
	 * the missing-service exception, are printed and the subscriber is still returned.
	 */
	public ScanSubscriber addSubscriber(T callbackTarget){
		
		ScanSubscriber subscribedFilter = findSubscriber(callbackTarget);
		if(subscribedFilter==null){
			ScanSubscriber subscriber=new ScanSubscriber(context, System.currentTimeMillis(), callbackTarget);
			subscribers.add(subscriber);
			try{
				startScanService();
				}catch (Exception e)
				{
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}
			Logger.info(tag, "Added to scan subscriber ....Added to scan subscriber ....Added to scan subscriber ....Added to scan subscriber ....");

			return subscriber;

		}else{
			Logger.error(tag, "scan already subscribed....scan already subscribed....scan already subscribed...."+subscribedFilter.callbackTarget);

			return subscribedFilter;
		}		
	}
	
	public long getSubscribedTime() {
		return subscribedTime;
	}
	
	/**
	 * Returns the first marker in a snapshot of the list, or null when there is none.
	 */
	protected ScanSubscriber findPendingSubscription(){
		List<ScanSubscriber> back = null;
		back = Collections.synchronizedList((ArrayList<ScanSubscriber>) ScanSubscriber.subscribers.clone());
		synchronized(back){
			for (ScanSubscriber subscriber : back) {
				if(subscriber.subscriptionType==-555)
					return subscriber;
			}
		}
		
		return null;
	}
	
	/**
	 * A marker in the list is taken to mean the service is already running. The method throws when
	 * startService returns null and otherwise returns 0.
	 */
	protected int startScanService() {
		ScanSubscriber subscriber=findPendingSubscription();
		if(subscriber==null)
		{
			// The marker is added before the service starts, so a failure to start still leaves a
			// marker in the list.
			addScanSubscription();//one time subscription
			if(scanIntent==null)
				scanIntent=new Intent(context, WiSeBleScannerService.class);
			serviceName=context.startService(scanIntent);
			
			if (serviceName == null)
			  throw new RuntimeException("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n"+
			                             "please add \n<service android:name=\"com.evrabex.wiseconnect.scan.WiSeBleScannerService\" />");
			Logger.info(tag, "startScanServiceIfNotStarted(): Ble scanner service started....Ble scanner service started....Ble scanner service started....Ble scanner service started....");
		}else
			Logger.error(tag, "startScanServiceIfNotStarted(): Ble Scanner already started....Ble Scanner already started....Ble Scanner already started....");
		
		return 0;
	}
	
	/**
	 * Uses inactive mode, so with more than one entry this restarts the window rather than
	 * stopping it.
	 */
	protected int tryStopScan(){
		return stopScanAfterDelay(false);
	}
	
	protected void restartScan() {
		ScanSubscriber subscriber=findPendingSubscription();
		
		if(subscriber==null){
	        Logger.warn(tag, "doScanRestart():Ble Scanner not running....Ble Scanner not running....");
			try {
				startScanService();
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
		}
		else{
	    	long subscribedTime = subscriber.getSubscribedTime();
	    	long difference = System.currentTimeMillis() - subscribedTime;

			// Unlike stopScanAfterDelay, this check includes both ends, so a marker exactly
			// scanPeriod old still counts as running here.
			if(difference>=0 && difference<=scanPeriod){
			        Logger.info(tag, "doScanRestart():Ble scanner running with in the window.... Remaining time to stop scan ==>"+difference);
			}else{
				//remove scan subscription
				stopScanService();
				// Dropping the expired marker lets the next startScanService add a new one and
				// start the service again.
				boolean isRemoved=subscribers.remove(subscriber);
		        if(isRemoved)
		        	Logger.debug(tag, "doScanRestart():Ble scanner subscription removed.... ==>"+isRemoved);
		        Logger.error(tag, "doScanRestart():Ble scanner has expired the scanning window.... Time difference==>"+difference);
				try {
					startScanService();
				} catch (Exception e) {
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}
	        }
	    }
	}

	/**
	 * Returns the live static list, not a copy.
	 */
	public ArrayList<ScanSubscriber> getSubscribers() {
		return subscribers;
	}
}
