/*
 * Keeps one shared registry of device-status scan subscriptions and starts or stops the BLE
 * scanner service around it. getInstance hands out the registry object, whose subscribers list
 * holds one extra DeviceStatusScanSubscriber per subscription, each carrying only its listener,
 * scan data and subscription time. subscribe adds an entry for a new listener and scan-data pair
 * and then starts the service; unsubscribe removes the matching entry, cancels its timer and stops
 * the service once the list is empty. The service intent and the started component are static, so
 * every object of this class shares one service start state.
 */
package com.evrabex.wiseconnect.scan.status.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.evrabex.wiseconnect.ble.AdvertiseHelper;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.WiSeSdkException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * <h1>STATUS DEVICE SCAN SUBSCRIBER CLASS</h1>
 * Manages the device status subscribers
 */
public class DeviceStatusScanSubscriber extends ScanSubscriber
{

    /**
     * <h1>Context</h1>
     * Stores the given context
     */
    private Context context;

    /**
     * <h1>Timestamp</h1>
     * Time at which the subscription was made
     */
    private long timestamp;

    /**
     * <h1>Listener for callbacks</h1>
     * Listener for callbacks for the particular subscribers
     */
    private ScanListener listener;

    /**
     * <h1>Scan data</h1>
     * Scan data given by the user for this subscription.
     */
    private WiSeDeviceStatusScanData scanData;


    /**
     * <h1>Scan service intent</h1>
     * Used to start the scan service using intents
     */
    private static Intent scanServiceIntent;

    /**
     * <h1>Component name</h1>
     * Component of the scan service
     */
    private static ComponentName serviceComponent;

    /**
     * <h1>instance</h1>
     * Instance of the class for singleton approach
     */
    private static DeviceStatusScanSubscriber instance;

    /**
     * <h1>subscribes</h1>
     * Listener for callbacks and related data for the particular subscribers
     */
    private ArrayList<DeviceStatusScanSubscriber> subscribers = new ArrayList<>();



    /**
     * <h1>Constructor</h1>
     * Parameterized constructor to initialize the class
     *
     * @param context : {@link Context}
     */
    private DeviceStatusScanSubscriber(Context context)
    {
        super(context);
        this.context=context;

        // The intent is static and stopService sets it to null, so building any object here
        // recreates it. That includes the entry that subscribe builds for each new subscription,
        // which means a subscribe after a stop has an intent again before it calls startService;
        // without an intent, startService would take its else branch and only log.
        if (scanServiceIntent == null) {
            scanServiceIntent = new Intent(context, WiSeBleScannerService.class);
        }
    }


    /**
     * <h1>{@link #getInstance(Context)}</h1>
     * Returns the single instance across the application
     *
     * @param context : {@link Context}
     * @return single unique {@link DeviceStatusScanSubscriber}
     * @throws WiSeSdkException Throws context null exception
     */
    public static DeviceStatusScanSubscriber getInstance(Context context)
    {
        // A null context is rejected up front; WiSeSdkException is unchecked, since the method
        // declares no throws clause.
        if (context==null)
        {
            throw new WiSeSdkException("Context is null: Provide a valid context");
        }

        // Only a call that finds no instance takes the class lock; once the field is set, later
        // calls return the stored object without locking.
        if (instance == null)
        {
            synchronized (DeviceStatusScanSubscriber.class)
            {
                if (instance==null)
                {
                    instance =new DeviceStatusScanSubscriber(context);
                }

                instance =new DeviceStatusScanSubscriber(context);
            }
        }

        return instance;
    }



    /**
     * <h1>Get the list of scan subscribers</h1>
     * @return {@link ArrayList}
     */
    public ArrayList<DeviceStatusScanSubscriber> getStatusSubscribers()
    {
        // Returns the live list, not a copy, so callers see and can change the same entries that
        // subscribe and unsubscribe edit under this object's lock.
        return subscribers;
    }


    /**
     * <h1>Unsubscribes the callbacks for particular handler</h1>
     * Removes the matching subscriber, cancels its timer and notifies the listener.
     * Stops the scan service if no subscribers are left.
     *
     * @param scanData {@link WiSeDeviceStatusScanData}
     * @param listener {@link ScanListener}
     * @return {@link OperationResult}
     */
    public synchronized OperationResult unsubscribe(@NonNull WiSeDeviceStatusScanData scanData, @NonNull ScanListener listener)
    {
        OperationResult operationResult = new OperationResult();

        // An explicit iterator is used so the matched entry can be removed during the walk without
        // a ConcurrentModificationException.
        Iterator<DeviceStatusScanSubscriber> iterator = subscribers.iterator();

        while (iterator.hasNext())
        {
            DeviceStatusScanSubscriber subscriber = iterator.next();
            // A match needs both the same listener and equal scan data by equals, so every entry
            // must hold a non-null listener and scan data.
            if (subscriber.getListener().equals(listener) && subscriber.getScanData().equals(scanData))
            {
                // The entry's timer is cancelled before the entry leaves the list, so nothing
                // scheduled on it keeps running for a subscription that is gone.
                cancelTimer(subscriber);
                iterator.remove();
                listener.onScanStarted(subscriber.scanData);
                operationResult.setMessage("Status scan has been stopped...");
                // Only the first match is removed; the service stops here only if that removal
                // emptied the list.
                stopServiceIfIdle();
                return operationResult;
            }
        }


        // With no match the list is unchanged, but the service is still stopped if the list was
        // already empty, for example on a second unsubscribe of the same pair.
        stopServiceIfIdle();

        operationResult.setMessage("Could not stop status scan");
        // Status code 105 marks that no subscription matched; the success path sets only the
        // message.
        operationResult.setStatusCode(105);
        return operationResult;
    }


    /**
     * <h1>Checks if previously subscribed or not</h1>
     * Checks if already subscribed with same criteria to an already started scanning handler
     *
     * @param scanData {@link WiSeDeviceStatusScanData}
     * @param listener {@link ScanListener}
     * @return status boolean->true if subscribed, boolean->false if not subscribed
     */
    private synchronized boolean isSubscribed(WiSeDeviceStatusScanData scanData, ScanListener listener)
    {
        // Walks the list for the first entry matching both listener and scan data, skipping null
        // entries; the index only serves to turn a match into a boolean.
        boolean returnStatus=false;
        int index=-1;

        for (int i = 0; i <subscribers.size(); i++)
        {
            DeviceStatusScanSubscriber subscriber=subscribers.get(i);

            if (subscriber!=null && subscriber.listener.equals(listener) && subscriber.scanData.equals(scanData))
            {
                index=i;
                break;
            }
        }

        if (index!=-1)
        {
            returnStatus=true;
        }

        return returnStatus;
    }

    /**
     * <h1>Subscribes to scan results with a status criteria</h1>
     * Subscribes to results of scanning handlers with the criteria given and listener or callbacks
     *
     * @param scanData {@link WiSeDeviceStatusScanData}
     * @param listener {@link ScanListener}
     * @return 0, or 1111 if already subscribed
     */
    public synchronized int subscribe(WiSeDeviceStatusScanData scanData, ScanListener listener)
    {
        int returnValue= 0;

        // The same listener with equal scan data counts as a duplicate, while the same listener
        // with different scan data gets its own entry.
        if (!isSubscribed(scanData, listener))
        {
            // The entry is a fresh DeviceStatusScanSubscriber used as a record; its own
            // subscribers list starts empty.
            DeviceStatusScanSubscriber genericSubscriber = new DeviceStatusScanSubscriber(context);
            // The entry's timestamp becomes the subscription time in milliseconds since the epoch.
            genericSubscriber.startTimerToStopScan(System.currentTimeMillis());
            genericSubscriber.setListener(listener);
            genericSubscriber.setScanData(scanData);

            // The entry is added before the service is started, so a failing start still leaves
            // the subscription registered.
            subscribers.add(genericSubscriber);

            returnValue = 0;

            try
            {
                // startService throws WiSeSdkException when the service cannot be started; that
                // and any other exception is printed and swallowed, so subscribe still returns 0.
                startService();
            }
            catch (Exception e)
            {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        else
        {
            Logger.error("WISE SDK: WiseDeviceStatusScanSubscriber","Ble Scanner already " +
                    "subscribed....Ble Scanner already subscribed....Ble Scanner already " +
                    "subscribed....");
            // 1111 is the already-subscribed code; the existing entry and its timestamp are left
            // unchanged.
            returnValue = 1111;
        }

        return returnValue;
    }

    /**
     * <h1>Getting back the callback event target</h1>
     * {@link ScanListener}
     */
    @Override
    public Object getCallbackTarget() {
        // Hands out the ScanListener as a plain Object so code holding only a ScanSubscriber can
        // reach it; it is null until setListener is called.
        return getListener();
    }

    /**
     * <h1>{@link #setScanData(WiSeDeviceStatusScanData)}</h1>
     * Set the {@link WiSeDeviceStatusScanData} to the scan subscribers
     *
     * @param dataToDetectedDevices
     */
    public void setScanData(WiSeDeviceStatusScanData dataToDetectedDevices)
    {
        this.scanData=dataToDetectedDevices;
    }

    /**
     * <h1>Setting the subscription timestamp</h1>
     * Stores the time at which the subscription was made
     *
     * @param timeStamp
     */
    public void startTimerToStopScan(long timeStamp)
    {
        // Only stores the given time; nothing is scheduled here.
        timestamp=timeStamp;
    }


    /**
     * <h1>Set the timer to {@link DeviceStatusScanSubscriber} </h1>
     *
     * @param timer  {@link Timer}
     */
    public void setTimer(Timer timer)
    {
        // The timer field is not declared in this class but in the superclass; cancelTimer reads
        // it through getTimer.
        this.timer=timer;
    }


    /**
     * <h1>Get the timer of this subscriber</h1>
     *
     * @return {@link Timer}
     */
    public Timer getTimer()
    {
        return timer;
    }


    /**
     * <h1>Find subscriber</h1>
     * Finds the particular subscriber with the data provided
     *
     * @param scanData {@link WiSeDeviceStatusScanData}
     * @param listener {@link ScanListener}
     * @return {@link DeviceStatusScanSubscriber}
     */
    public synchronized DeviceStatusScanSubscriber findSubscriber(WiSeDeviceStatusScanData scanData, ScanListener listener)
    {
        // Uses the same match rule as isSubscribed but returns the entry itself, or null when none
        // matches, so callers can reach its timer or timestamp.
        for (int i = 0; i < subscribers.size(); i++)
        {
            DeviceStatusScanSubscriber serviceSubscriber = subscribers.get(i);

            if (serviceSubscriber != null && serviceSubscriber.listener.equals(listener) &&
                    serviceSubscriber.scanData.equals(scanData))
            {
                return serviceSubscriber;
            }
        }

        return null;
    }


    /**
     * <h1>Unsubscribing to scan event if subscribed already</h1>
     * Unsubscribes to scan event only if it is subscribed previously
     *
     * @param scanData {@link WiSeDeviceStatusScanData}
     * @param listener {@link ScanListener}
     */
    public synchronized void unsubscribeIfSubscribed(WiSeDeviceStatusScanData scanData, ScanListener listener)
    {
        // isSubscribed and unsubscribe also lock this object, and the lock is reentrant, so no
        // other synchronized call can remove the entry between the check and the removal.
        if (isSubscribed(scanData, listener))
        {
            // The OperationResult of the removal is dropped.
            unsubscribe(scanData, listener);
        }
    }

    /**
     * <h1>Get the current timestamp value</h1>
     *
     * @return timestamp
     */
    public long getTimestamp()
    {
        return timestamp;
    }


    /**
     * <h1>Get the return listener</h1>
     *
     * @return {@link ScanListener}
     */
    public ScanListener getListener()
    {
        return listener;
    }


    /**
     * <h1>Setting the listener</h1>
     *
     * @param dataListener {@link ScanListener}
     */
    public void setListener(ScanListener dataListener)
    {
        this.listener=dataListener;
    }


    /**
     * <h1>Gets the details about the scan data provided by the user</h1>
     * Returns a {@link WiSeDeviceStatusScanData}
     *
     * @return {@link WiSeDeviceStatusScanData}
     */
    public WiSeDeviceStatusScanData getScanData()
    {
        return scanData;
    }

    /**
     * <h1>{@link #startService()}</h1>
     * Starts the {@link WiSeBleScannerService} scan service
     *
     * @return 0
     * @throws WiSeSdkException if the service could not be started
     */
    public synchronized int startService()
    {
        int returnValue=0;


        // The service is started only while no component is stored and both context and intent
        // exist; after a start, the stored component sends later calls to the else branch until
        // stopService clears it.
        if (serviceComponent == null && context != null && scanServiceIntent != null)
        {
            // Context.startService returns null when the service cannot be found, which is taken
            // here as a missing manifest declaration.
            serviceComponent = context.startService(scanServiceIntent);
            if (serviceComponent==null)
            {
                Logger.error("WISE SDK: WiseDeviceStatusScanSubscriber","IMPORTANT: Did " +
                        "you forget to declare the service class in AndroidManifest.xml ?\nplease" +
                        " add \n<service android:name=\"com.evrabex.wiseconnect.scan" +
                        ".WiSeBleScannerService\" />");
                // serviceComponent stays null after this throw, so a later call tries the start
                // again.
                throw new WiSeSdkException("IMPORTANT: Did you forget to declare the service " +
                        "class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com" +
                        ".evrabex.wiseconnect.scan.WiSeBleScannerService\" />");
            }
            returnValue=0;
        }

        else
        {
            // Also reached when the context or the intent is null, not only when the service is
            // already running; every path returns 0.
            Logger.error("WISE SDK: WiseDeviceStatusScanSubscriber","Oh uh : BLE SCANNING ALREADY STARTED " +
                    "|| BLE SCANNING ALREADY STARTED  ||  BLE SCANNING ALREADY STARTED");
            returnValue=0;
        }

        return returnValue;
    }

    /**
     * <h1>{@link #stopService()}</h1>
     * Stops the scan service if running
     */
    public synchronized void stopService()
    {
        if (context != null && scanServiceIntent != null) {

            Logger.warn("WISE SDK: WiseDeviceStatusScanSubscriber","TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||"+"  "+System.currentTimeMillis());
            context.stopService(scanServiceIntent);
            // Clearing the component reopens the start branch of startService; the cleared intent
            // must first be rebuilt by a new object, which subscribe does.
            serviceComponent = null;
            scanServiceIntent = null;

            // Each stop is followed by a single advertise through AdvertiseHelper, with its delay
            // set before advertiseOnce is called.
            AdvertiseHelper.setDelayMs(65);

            AdvertiseHelper.advertiseOnce(context);


        }
    }

    /**
     * <h1>{@link #stopServiceIfIdle()}</h1>
     * Stops the scan service, if no more subscribers subscribed to the scan
     */
    private synchronized int stopServiceIfIdle()
    {
        // Callers run this after a removal attempt; since a size is never negative, the test is
        // simply whether the list is empty.
        if (subscribers.size() <= 0) {
            stopService();
        }
        return 0;
    }

    /**
     * <h1>{@link #cancelTimer(DeviceStatusScanSubscriber)}</h1>
     * Cancel timer
     *
     * @param scanSubscriber {@link DeviceStatusScanSubscriber}
     */
    private void cancelTimer(DeviceStatusScanSubscriber scanSubscriber)
    {
        // Entries built by subscribe have no timer unless setTimer was called on them, so for
        // those the null check makes this a no-op.
        Timer timer = scanSubscriber.getTimer();

        if (timer != null) {
            // Timer.cancel discards scheduled tasks and ends the timer thread once any running
            // task finishes; a cancelled Timer cannot be reused.
            timer.cancel();
            Logger.error("WISE SDK: WiseDeviceStatusScanSubscriber","FORCE STOPPING TIMER || FORCE " +
                    "STOPPING TIMER || FORCE STOPPING TIMER ||");
        }
    }
}
