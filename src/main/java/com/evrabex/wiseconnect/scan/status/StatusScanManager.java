/*
 * Tracks pending status scans for mesh devices. startScan adds a subscriber to a registry,
 * registers a broadcast receiver for BLE scan results and scan failures, and arms a one-shot
 * timeout. Each incoming scan record is decoded and routed to one of three processors, chosen by
 * which callback the subscriber holds. A matching response removes the subscriber, calls its
 * callback, cancels its timer, unregisters its receiver and calls AdvertiseHelper.advertiseOnce. A
 * scan failure or the timeout instead removes the subscriber and reports an OperationError through
 * dispatchResult; the timeout only reports when the subscriber is still in the registry.
 */
package com.evrabex.wiseconnect.scan.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseListener;
import com.evrabex.wiseconnect.beacon.BeaconConfigurationCallback;
import com.evrabex.wiseconnect.beacon.BeaconEnableDisableCallback;
import com.evrabex.wiseconnect.ble.AdvertiseHelper;
import com.evrabex.wiseconnect.ble.packet.DevicePacketCreator;
import com.evrabex.wiseconnect.devices.DataCallback;
import com.evrabex.wiseconnect.devices.DataListener;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.util.LibraryConstants;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * T is the type of the callback target passed to the registry when subscribing and when removing a
 * subscription.
 */
public class StatusScanManager<T > {

    final String logTag = "WiSe SDK : WiSeStatusScanManager";

    Context context;
    /**
     * Registry of pending subscribers, shared by every handler below. Each handler reads it, and
     * removal from it is what marks a subscription as finished.
     */
    StatusScanSubscriber scanRegistry;

    public StatusScanManager(Context context)
    {
        this.context = context;

        scanRegistry = StatusScanSubscriber.getInstance(context);
    }

    Intent scanIntent;

    /**
     * Arms a java.util.Timer that fires once after LibraryConstants.DEFAULT_CONNECT_TIMEOUT
     * milliseconds. It runs on the timer's own background thread, so timeout callbacks arrive on
     * that thread rather than the main thread. The subscriber is returned with the timer attached
     * so the success paths can cancel it.
     */
    private ScanSubscriber scheduleTimeout(final ScanSubscriber subscriber,   final WiSeMeshDevice device)
    {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try
                {
                    // If a success path already unregistered this receiver, unregisterReceiver
                    // throws IllegalArgumentException; it is printed and the registry check below
                    // still runs.
                    context.unregisterReceiver(subscriber.getReceiver());
                    subscriber.cancelTimer();

                }
                catch (Exception e)
                {
                    ThrowableExtension.printStackTrace(e);
                }

                // Only a subscriber still in the registry is reported, so one already ended by a
                // response or a scan failure gets no 555 error.
                ScanSubscriber ongoingSubscriber = scanRegistry.getSubscriber(device, subscriber.getCallbackTarget());

                if(ongoingSubscriber != null)
                {
                    scanRegistry.removeSubscriber(device, subscriber.getCallbackTarget());

                    OperationError status = new OperationError();
                    status.setErrorCode(555);
                    status.setErrorMessage("Status scan timed out.");

                    dispatchResult((StatusScanSubscriber) ongoingSubscriber, status);

                }
            }
        }, LibraryConstants.DEFAULT_CONNECT_TIMEOUT);

        subscriber.setTimer(timer);

        return subscriber;

    }

    /**
     * Prunes status subscribers older than 1500 ms from the passed list itself and returns that
     * same list; the copy exists only so removal during the loop cannot throw
     * ConcurrentModificationException.
     */
    private synchronized ArrayList<ScanSubscriber> removeStaleCallbacks(ArrayList<ScanSubscriber> subscribers)
    {
        long now = System.currentTimeMillis();

        ArrayList<ScanSubscriber> clonedSubscribers = new ArrayList<ScanSubscriber>(subscribers);

        for(ScanSubscriber s : clonedSubscribers)
        {
            if(s instanceof StatusScanSubscriber)
            {
                StatusScanSubscriber subscriber = ((StatusScanSubscriber)s);

                // Example: subscribed at 1000 and now 2600 gives 1600, which is removed; now 2500
                // gives exactly 1500, which is kept because the test is strictly greater.
                if((now - subscriber.getSubscribedTime()) > 1500)
                {
                    Logger.error(logTag, "Removed an old call back||Removed an old call back||Removed an old call back : "+subscriber.meshDevice.getUuid()+":::::>>>"+(now - subscriber.getSubscribedTime()));
                    subscribers.remove(subscriber);
                }
                else
                {
                    Logger.debug(logTag, "Not removing call back||Removed an old call back||Removed an old call back : "+subscriber.meshDevice.getUuid()+":::::>>>"+(now - subscriber.getSubscribedTime()));
                }
            }

        }

        return subscribers;
    }

    /**
     * Reports a BLE stack failure code to every pending status subscriber, not only to the one
     * whose receiver got the broadcast.
     */
    private void reportScanFailure(int error) {

        Logger.error(logTag, "onScanFailure() : Scan failed.... Scan failed.... Scan failed.... error code  ===> " + error);

        // A copy, as each failed subscriber is removed from the registry below.
        ArrayList<ScanSubscriber> subscribers = new ArrayList<ScanSubscriber>(scanRegistry.getSubscribers());

        for(int index = 0; index<subscribers.size(); index++) {

            ScanSubscriber subscriber = subscribers.get(index);


            if (subscriber instanceof StatusScanSubscriber) {

                Logger.error(logTag, "onScanFailure() : Scan failed.... Scan failed.... Scan failed....  ===> " + subscriber.meshDevice.getUuid());

                StatusScanSubscriber s = (StatusScanSubscriber) subscriber;

                // Removed like a timed-out subscriber, so neither a later packet nor the timeout
                // reports it again.
                scanRegistry.removeSubscriber(s.meshDevice, s.subscriberTarget);
                s.cancelTimer();

                OperationError status = new OperationError();

                // The code comes from the intent's errorCode extra, or 0 when that extra is
                // absent.
                status.setErrorCode(error);
                status.setErrorMessage("Error throwed from ble stack with error code : " + error);

                dispatchResult(s, status);

            }
        }
    }

    /**
     * Decodes the hex scanRecord extra and offers the bytes to every status subscriber that holds
     * at least one callback. Any exception thrown while decoding or processing is logged and ends
     * the pass, so the remaining subscribers are not tried for this record.
     */
    private void handleScanResult(Intent intent) {

        try {

            String scanBytes = intent.getStringExtra("scanRecord");
            byte[] payload = HexUtils.hexToBytes(scanBytes);
            ArrayList<ScanSubscriber> subscribers = scanRegistry.getSubscribers();

            for (int index = 0; index < subscribers.size(); index++) {

                ScanSubscriber subscriber = subscribers.get(index);

                if(subscriber != null ) {
                    if ((subscriber instanceof StatusScanSubscriber))
                    {

                        StatusScanSubscriber statusScanPojo = (StatusScanSubscriber) subscriber;

                         if (statusScanPojo.subscriberTarget != null || statusScanPojo.groupCallback != null
                                 || statusScanPojo.deviceCallback != null
                                 || statusScanPojo.connectionCallback != null || statusScanPojo.hubCallback != null
                                 || statusScanPojo.statusCallback != null) {

                            // The checks run in this order and only the first match is used. For
                            // example, a subscriber with both a DataCallback and a WiseListener
                            // goes only to processEncryptedResponse with a raw record.
                            if (statusScanPojo.deviceCallback instanceof DataCallback
                                    || statusScanPojo.groupCallback instanceof ResultCallback) {

                                processEncryptedResponse(payload, statusScanPojo, true);


                            } else if (statusScanPojo.connectionCallback instanceof WiseListener) {


                                processStatusResponse(payload, statusScanPojo);

                            } else if (statusScanPojo.hubCallback instanceof DataListener
                                    || statusScanPojo.statusCallback instanceof ScanStatusListener) {


                                processResponse(payload, statusScanPojo);
                            } else if (statusScanPojo.subscriberTarget != null) {

                                // Reached only when none of the typed callbacks matched, so a bare
                                // subscriberTarget, such as a beacon callback, is processed with
                                // isRawScanRecord false.
                                processEncryptedResponse(payload, statusScanPojo, false);

                            }

                        }


                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(logTag, e.getLocalizedMessage());
        }


    }


    /**
     * Ends a subscription before its result callback runs, so the timeout's registry check no
     * longer reports it. If removal throws, it returns without touching the timer, the receiver or
     * advertising; failures in cancelling or unregistering are only logged, and advertiseOnce
     * still runs.
     */
    private void finishScan(WiSeMeshDevice scannedDevice, StatusScanSubscriber scanPojo) {

        try
        {
            scanRegistry.removeSubscriber(scannedDevice, scanPojo.subscriberTarget);

        }catch (Exception e)
        {
            return;
        }

        try
        {
            scanPojo.cancelTimer();
            context.unregisterReceiver(scanPojo.getReceiver());
        }
        catch (Exception e)
        {
            Logger.error(logTag, "Intent un-registration called...."+e.getLocalizedMessage());
        }

        AdvertiseHelper.advertiseOnce(context);
    }



    /**
     * Delivers one failure to every callback the subscriber holds, not just the first, since each
     * check is a separate if. Device, hub and connection callbacks get only the numeric code; the
     * group, status and beacon callbacks get the whole OperationError, and the beacon callbacks
     * get null as their second argument.
     */
    private void dispatchResult(StatusScanSubscriber subscriber, OperationError status)
    {

        // Dispatch the failure result to the available callbacks

        if(subscriber.deviceCallback != null && subscriber.deviceCallback instanceof DataCallback)
            //noinspection unchecked
            subscriber.deviceCallback.onStatus(subscriber.meshDevice, status.getErrorCode());

        if(subscriber.groupCallback != null && subscriber.groupCallback instanceof ResultCallback)
            //noinspection unchecked
            subscriber.groupCallback.onError(subscriber.meshDevice, status,subscriber.subscriptionType);

        if(subscriber.hubCallback != null && subscriber.hubCallback instanceof DataListener)
            //noinspection unchecked
            subscriber.hubCallback.onResult(subscriber.meshDevice, status.getErrorCode());

        if(subscriber.connectionCallback != null && subscriber.connectionCallback instanceof WiseListener)
            //noinspection unchecked
            subscriber.connectionCallback.onStatusChanged(status.getErrorCode());

        if(subscriber.statusCallback != null && subscriber.statusCallback instanceof ScanStatusListener)
            //noinspection unchecked
            subscriber.statusCallback.onScanError(subscriber.meshDevice, status, System.currentTimeMillis());

        if(subscriber.subscriberTarget != null && subscriber.subscriberTarget instanceof BeaconConfigurationCallback)
            ((BeaconConfigurationCallback)subscriber.subscriberTarget).onConfigured(subscriber.meshDevice, null, status);

        if(subscriber.subscriberTarget != null && subscriber.subscriberTarget instanceof BeaconEnableDisableCallback)
            //noinspection unchecked
            ((BeaconEnableDisableCallback)subscriber.subscriberTarget).onEnableDisable(subscriber.meshDevice, null, status, subscriber.subscriptionType);

        try
        {
            if(scanIntent!= null)
                context.unregisterReceiver(subscriber.getReceiver());
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Accepts a decrypted status payload unless it is a 0x3A command whose bytes 8 to 15 differ
     * from DevicePacketCreator.lastPayload. With no saved payload, or with fewer than 16 bytes,
     * the check passes.
     */
    private boolean isVendorDataValid(byte[] data)
    {
        //Checking for vendor application data
        if((DevicePacketCreator.lastPayload != null) && (data.length >= 16))
        {
            if(data[8] != 58)
            {
                Logger.debug(logTag, "Vendor device application data check passed since it is not 0x3A cmd||Vendor device application data check passed||Vendor device application data check passed||");
                return true;
            }

            // copyOfRange(8, 16) takes eight bytes, and Arrays.equals also compares lengths, so a
            // saved payload of any other length never matches. Example: data[8] is 58 and bytes 8
            // to 15 equal the saved eight bytes, so it returns true.
            byte[] receivedPayload = Arrays.copyOfRange(data, 8, 16);

            if(Arrays.equals(receivedPayload, DevicePacketCreator.lastPayload))
            {
                Logger.info(logTag, "Vendor device application data check passed||Vendor device application data check passed||Vendor device application data check passed||");
                return true;
            }
            else
            {
                Logger.error(logTag, "Vendor device application data check failed ||Vendor device application data check failed ||Vendor device application data check failed ||");
                return false;
            }
        }
        else
        {
            Logger.debug(logTag, "Vendor device application data check passed since saved app data is null||Vendor device application data check passed||Vendor device application data check passed||");
            return true;
        }

    }


    /**
     * Each subscriber gets its own receiver. With no handler passed at registration, onReceive
     * runs on the main thread.
     */
    private BroadcastReceiver createScanReceiver() {

        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                // The filter set up in startScan admits only these two actions; any other action
                // falls to default and is ignored.
                switch (action) {

                    case "BleScanResult":

                        handleScanResult(intent);

                        break;


                    case "BleScanResultFailed":

                        int error = intent.getIntExtra("errorCode", 0);

                        reportScanFailure(error);

                        break;

                    default:
                        break;
                }

            }
        };

    }

    /**
     * Counts pending status scans that wait on a group ResultCallback or a device DataCallback,
     * after pruning subscribers older than 1500 ms from the list returned by getSubscribers.
     * Pruning calls no callbacks and cancels no timers.
     */
    public int countActiveScans()
    {
        int count = 0;

        for(ScanSubscriber subscriber : removeStaleCallbacks((ArrayList<ScanSubscriber>) scanRegistry.getSubscribers()))
        {
            if(subscriber instanceof StatusScanSubscriber)
            {
                StatusScanSubscriber statusSubscriber = (StatusScanSubscriber)subscriber;

                if(statusSubscriber.groupCallback instanceof ResultCallback
                        || statusSubscriber.deviceCallback instanceof DataCallback)
                {
                    Logger.warn(logTag, "Checking for active scan found active status scan its an instance of:"+statusSubscriber.meshDevice.getUuid()+":::::>>>"+(statusSubscriber.groupCallback instanceof ResultCallback)+":"+(statusSubscriber.deviceCallback instanceof DataCallback));
                    count ++;
                }
            }
        }

        return count;

    }

    /**
     * Returns 0 once the subscriber is registered and its timeout is armed. Returns 106 when no
     * context is available, and 3003 for a device with an invalid mesh id; in those cases nothing
     * is registered.
     */
    public int startScan(final WiSeMeshDevice deviceToSubscribe, T scanTarget,  int subscriptionType) {

        if(context != null) {

            Logger.debug(logTag, "subscribeScan() : start scan called...start scan called for the device==>" + deviceToSubscribe.getUuid());

            // A null result means the registry refused the device. Nothing has been registered at
            // this point, so returning 3003 leaves no receiver or timer behind.
            ScanSubscriber scanPojo = scanRegistry.addSubscriber(deviceToSubscribe, scanTarget, subscriptionType);// Add Subscriber to list
            if (scanPojo == null)
                return 3003;

            BroadcastReceiver receiver = createScanReceiver();

            scanPojo.setReceiver(receiver);

            try
            {
                IntentFilter filter = new IntentFilter("BleScanResult");
                filter.addAction("BleScanResultFailed");
                // From API 33, runtime-registered receivers for non-system broadcasts must declare
                // whether they are exported; RECEIVER_NOT_EXPORTED keeps other apps from
                // delivering these actions.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }

            }
            catch (Exception e)
            {
                ThrowableExtension.printStackTrace(e);
            }

            // A failed registration is only printed, so the timeout is still armed and 0 still
            // returned, and the subscriber then ends through the 555 timeout.
            scheduleTimeout(scanPojo, deviceToSubscribe);

            return 0;
        }
        else
        {
            Logger.error(logTag, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");

            return 106;
        }

    }

    /**
     * Passes the subscriber to removeSubscriber rather than doing a read-only lookup. Its timer
     * and receiver are left as they are.
     */
    public ScanSubscriber findScan(WiSeMeshDevice device, T scanTarget)
    {

        return scanRegistry.removeSubscriber(device, scanTarget);
    }

    /**
     * Handles a status packet for subscribers waiting on a hub callback or a status listener.
     */
    protected void processResponse(byte[] packet, StatusScanSubscriber scanPojo) {

        WiSeMeshDevice meshDeviceToOperate = scanPojo.meshDevice;

        StatusHandler handler = new StatusHandler(meshDeviceToOperate);

        byte[] statusPayload = handler.decryptStatusType20(packet);

        // State is reset to 0 after every decryption attempt, even when the result is null or
        // later fails the vendor check.
        StateHandler.setState(0);

        // A null payload or a failed vendor check returns before removal, so the subscriber stays
        // registered and a later packet or the timeout can still end it.
        if (statusPayload == null)
            return;


        if (!isVendorDataValid(statusPayload))
            return;

        scanRegistry.removeSubscriber(meshDeviceToOperate, scanPojo.subscriberTarget);

        Logger.info(logTag, "DEVICE OPERATED SUCCESSFULLY:+" + System.currentTimeMillis());

        // A hub callback takes precedence and receives the decrypted payload; a status listener
        // gets a result built from the undecrypted packet.
        if (scanPojo.hubCallback != null) {
            //noinspection unchecked
            scanPojo.hubCallback.onData(meshDeviceToOperate, statusPayload, System.currentTimeMillis());
        } else if
                (scanPojo.statusCallback != null) {

            WiSeAdvancedOperationResult data = new WiSeAdvancedOperationResult(context, meshDeviceToOperate, packet);

            data.setRawData(packet);

            //noinspection unchecked
            scanPojo.statusCallback.onStatusResult(meshDeviceToOperate, data, System.currentTimeMillis());
        }

        try {
            scanPojo.cancelTimer();
            context.unregisterReceiver(scanPojo.getReceiver());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        AdvertiseHelper.advertiseOnce(context);


    }


    /**
     * Handles a feedback packet for beacon, group and device callbacks.
     * Works on a copy of the subscriber when it can be cloned.
     */
    protected void processEncryptedResponse(byte[] packet, StatusScanSubscriber scanPojo ,boolean isRawScanRecord) {

        // If cloning is unsupported, poj stays the registry's own object, and the null assignments
        // below then apply to that object.
        StatusScanSubscriber poj = scanPojo;

        try {
            poj = (StatusScanSubscriber) scanPojo.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }

        WiSeMeshDevice meshDeviceToOperate = poj.meshDevice;
        int operationType = poj.subscriptionType;
        StatusHandler handler = new StatusHandler(meshDeviceToOperate);

        int cmd = handler.processScanRecord(packet, isRawScanRecord);

        // Only codes 0, 1, 20010 and 20011 get past this check; any other code leaves the
        // subscriber waiting. Code 1 passes and resets the state, but it matches no case below, so
        // it ends nothing.
        if ((cmd != 1)
                && (cmd != 0)
                && (cmd != 20010)
                && (cmd != 20011)) {

            return;

        }

        StateHandler.setState(0);

        Logger.debug(logTag, "Device operated..device operated....:+" + scanPojo + ":" + poj);

        if (cmd != 0) {
            switch (cmd) {
                case 20010:
                case 20011:

                    // A negative code is reported only to a group callback. Subscribers with 20010
                    // or 20011 but no group callback stay registered until a later packet or the
                    // timeout.
                    synchronized (poj) {
                        if (poj.groupCallback != null) {

                            OperationError status = new OperationError();

                            status.setErrorCode(cmd);
                            // Example: cmd 20011 yields error code 20011 with the "Negative
                            // feedback received" message.
                            status.setErrorMessage(cmd == 20010 ? "Could not set the configuration value" : "Negative feedback received");

                            finishScan(meshDeviceToOperate, poj);

                            //noinspection unchecked
                            poj.groupCallback.onError(meshDeviceToOperate, status, operationType);

                        }
                    }

                    break;


            }
        } else {

            synchronized (poj) {

                synchronized (poj.subscriberTarget) {

                    // For code 0 the handlers are tried in a fixed order: beacon configuration,
                    // beacon enable/disable, group callback, then device callback. Each of the
                    // first three ends the subscription and returns on a match.
                    if (poj.subscriberTarget instanceof BeaconConfigurationCallback) {
                        Logger.info(logTag, "Device operated..device operated....:+" + poj.groupCallback);

                        finishScan(meshDeviceToOperate, poj);

                        //noinspection unchecked
                        ((BeaconConfigurationCallback) poj.subscriberTarget).onListenerConfigured(meshDeviceToOperate, null);

                        poj.subscriberTarget = null;

                        return;
                    } else if (poj.subscriberTarget instanceof BeaconEnableDisableCallback) {

                        Logger.info(logTag, "Device operated..device operated....:+" + poj.groupCallback);

                        finishScan(meshDeviceToOperate, poj);

                        //noinspection unchecked
                        ((BeaconEnableDisableCallback) poj.subscriberTarget).onEnableDisableListener(meshDeviceToOperate, null, poj.subscriptionType);

                        poj.subscriberTarget = null;

                        return;
                    }
                }

                synchronized (poj) {

                    if (poj.groupCallback != null) {

                        Logger.info(logTag, "Device operated..device operated....:+" + poj.groupCallback);

                        finishScan(meshDeviceToOperate, poj);

                        //noinspection unchecked
                        poj.groupCallback.onSuccess(meshDeviceToOperate, operationType, System.currentTimeMillis());

                        poj.groupCallback = null;

                        return;
                    }
                }

                synchronized (poj.deviceCallback) {

                    if (poj.deviceCallback != null) {

                        // A null result, or one shorter than six bytes, throws at the read below;
                        // handleScanResult catches and logs it, and the subscriber stays
                        // registered.
                        byte[] statusPayload = handler.decodeOperationStatusPacket(packet);

                        // Byte 5 of the status payload carries the device state
                        byte state = statusPayload[5];

                        finishScan(meshDeviceToOperate, poj);

                        //noinspection unchecked
                        poj.deviceCallback.onStatusAt(meshDeviceToOperate, state, System.currentTimeMillis());

                        //noinspection unchecked
                        poj.deviceCallback.onDataReceived(meshDeviceToOperate, statusPayload, System.currentTimeMillis());

                        poj.deviceCallback = null;
                    }
                }
            }
        }

    }


    /**
     * Handles a status packet for subscribers waiting on a {@link WiseListener}.
     */
    protected void processStatusResponse(byte[] packet, StatusScanSubscriber scanPojo) {
        WiSeMeshDevice meshDeviceToOperate = scanPojo.meshDevice;

        WiseListener statusPojo = scanPojo.connectionCallback;

        StatusHandler handler = new StatusHandler(meshDeviceToOperate);

        // The filtered packet must hold at least 30 bytes before anything is ended; shorter or
        // null packets leave the subscriber waiting.
        byte[] filteredPacket = handler.filterSourcePacket(packet);

        Logger.info(logTag, "OPERATION STATUS || OPERATION STATUS|| " + filteredPacket);

        //Statuses packet will be > 29
        if ((filteredPacket == null) || (filteredPacket.length < 30))
            return;

        StateHandler.setState(0);

        // Removal is attempted with both the WiseListener and subscriberTarget as the target key.
        scanRegistry.removeSubscriber(meshDeviceToOperate, statusPojo);

        scanRegistry.removeSubscriber(meshDeviceToOperate, scanPojo.subscriberTarget);

        Logger.info(logTag, "DEVICE OPERATED SUCCESSFULLY:+" + System.currentTimeMillis());


        // The listener gets the whole filtered packet plus the hex form of bytes 5 to 29, the 25
        // bytes that the length check above guarantees.
        if (statusPojo != null) {
            //noinspection unchecked
            statusPojo.onDataReceived(filteredPacket, HexUtils.bytesToHex(Arrays.copyOfRange(filteredPacket,
                    5, 30)), System.currentTimeMillis());
        }


        // Here the receiver is unregistered before the timer is cancelled, so if unregistering
        // throws, cancelTimer is skipped and only a log line is written.
        try {
            context.unregisterReceiver(scanPojo.getReceiver());
            scanPojo.cancelTimer();
            Logger.debug(logTag, "Intent un-registration called....");
        } catch (Exception e) {
            Logger.error(logTag, "Intent un-registration called...." + e.getLocalizedMessage());
        }

        AdvertiseHelper.advertiseOnce(context);

    }
}
