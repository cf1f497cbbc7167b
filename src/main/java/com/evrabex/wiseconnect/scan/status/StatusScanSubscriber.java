package com.evrabex.wiseconnect.scan.status;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseListener;
import com.evrabex.wiseconnect.devices.DataCallback;
import com.evrabex.wiseconnect.devices.DataListener;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;

/**
 * This class will start and stop scanning for status from the located devices.
 */
public class StatusScanSubscriber<T> extends ScanSubscriber {
    /**
     * The unique static instance reference of this singleton
     */
    static StatusScanSubscriber instance;
    /**
     * The class name String to be used for Log monitoring
     */
    final String logTag = "StatusScanSubscriber";

    /**
     * Subscriber target when it is a LegacyCallback
     */
    public LegacyCallback bleCallback = null;

    /**
     * Subscriber target when it is a DataCallback
     */
    public DataCallback deviceCallback = null;

    /**
     * Subscriber target when it is a WiseListener
     */
    public WiseListener connectionCallback = null;

    /**
     * Subscriber target when it is a DataListener
     */
    public DataListener hubCallback = null;

    /**
     * Subscriber target when it is a ScanStatusListener
     */
    public ScanStatusListener statusCallback = null;

    /**
     * Subscriber target when it is a ResultCallback
     */
    public ResultCallback groupCallback = null;

    /**
     * The callback this subscriber reports to
     */
    public T subscriberTarget = null;

    /**
     * returns an unique instance of the singleton
     *
     * @return The instance of this subscriber
     */
    public static StatusScanSubscriber getInstance(
            Context inHostingActivity) {
        //Point our intent towards the service
        context = inHostingActivity;
        // The scanner-service intent is created only once and then reused by every later call.
        if (scanIntent == null) {
            scanIntent = new Intent(context, WiSeBleScannerService.class);
        }
        // The first caller's context builds the singleton, while every call replaces the shared
        // context.
        if (instance == null) {
            instance = new StatusScanSubscriber(inHostingActivity);
        }
        return instance;
    }

    /**
     * Used only for the singleton instance
     *
     * @param inHostingActivity
     */
    private StatusScanSubscriber(Context inHostingActivity) {
        super(inHostingActivity);
    }

    /**
     * @param inHostingActivity          The Activity Context Running this Service
     * @param inTransactionTime          In ms
     * @param inMeshDevice               The WiSe Device
     * @param inOperationResultsCallBack The results call back
     * @param mode                       The scan mode
     */
    public StatusScanSubscriber(Context inHostingActivity, long inTransactionTime,
                                final WiSeMeshDevice inMeshDevice, T inOperationResultsCallBack, int mode) {
        // The callback is stored both as a generic target and, if its type matches, in one typed
        // field. The checks run in order, so an object that implements more than one type is
        // stored only under the first type that matches, with ResultCallback checked first.
        super(inHostingActivity, inTransactionTime, inMeshDevice,mode);

        setCallbackTarget(inOperationResultsCallBack);
        subscriberTarget = inOperationResultsCallBack;
        if (inOperationResultsCallBack instanceof ResultCallback) {
            groupCallback = (ResultCallback) inOperationResultsCallBack;
        } else if (inOperationResultsCallBack instanceof DataCallback) {
            deviceCallback = (DataCallback) inOperationResultsCallBack;
        } else if (inOperationResultsCallBack instanceof WiseListener) {
            connectionCallback = (WiseListener) inOperationResultsCallBack;
        } else if (inOperationResultsCallBack instanceof DataListener) {
            hubCallback = (DataListener) inOperationResultsCallBack;
        } else if (inOperationResultsCallBack instanceof ScanStatusListener) {
            statusCallback = (ScanStatusListener) inOperationResultsCallBack;
        }
    }

    /**
     * Matches on an equal callback and the same device type, not on the same device. Two devices
     * of one type that use the same callback therefore share one subscriber. Returns null when
     * nothing matches or the device is null or fails the id check.
     */
    private ScanSubscriber findSubscriber(final WiSeMeshDevice inMeshDevice, T inOperationResultsCallBack) {
        if (inMeshDevice != null && MeshValidator.isDeviceIdValid(inMeshDevice.getType())) {
            for (int i = 0; i < ScanSubscriber.subscribers.size(); i++) {
                ScanSubscriber eachSubscriber = ScanSubscriber.subscribers.get(i);
                if (eachSubscriber != null) {
                    // Other subscriber kinds in the shared list are skipped.
                    if (eachSubscriber instanceof StatusScanSubscriber<?>) {
                        StatusScanSubscriber<T> existingSubscriber = (StatusScanSubscriber<T>) eachSubscriber;

                        // The target is compared with equals, so the caller has to pass the same
                        // callback instance, or an equal one, that was used to add it.
                        if (existingSubscriber.subscriberTarget != null
                                && existingSubscriber.subscriberTarget.equals(inOperationResultsCallBack)
                                && eachSubscriber.meshDevice.getType() == inMeshDevice.getType()) {
                            return eachSubscriber;
                        }
                    }
                }
            }
        } else {
            Logger.error(
                    logTag,
                    "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
            return null;
        }
        return null;
    }

    /**
     * Returns the removed subscriber, or null if none matched.
     */
    public ScanSubscriber removeSubscriber(final WiSeMeshDevice inMeshDevice, T inOperationResultsCallBack) {
        ScanSubscriber eachSubscriber = findSubscriber(inMeshDevice, inOperationResultsCallBack);
        if (eachSubscriber != null) {
            ScanSubscriber.subscribers.remove(eachSubscriber);
            // inMeshDevice is not null here because findSubscriber returns null for a null device.
            Logger.error(logTag,
                    "removeFromSubscribers() : Remove status scan subscriber WiSeDeviceOperationCallBack....Remove status scan subscriber WiSeDeviceOperationCallBack..Remove status  subscriber WiSeDeviceOperationCallBack..."
                            + inMeshDevice.getName());
            // After a removal, scanning is stopped after a delay.
            stopScanAfterDelay(true);
            return eachSubscriber;
        } else {
            Logger.error(logTag,
                    "removeFromSubscribers() : You are not started any  scan for STATUS SCAN with the call back you are provided. Please provided same call back you are used to start scan.");
        }
        return null;
    }

    /**
     * Adds a subscriber once for each callback and device type. A repeat call restarts scanning
     * and returns the existing subscriber instead of adding a duplicate.
     */
    public ScanSubscriber addSubscriber(final WiSeMeshDevice inMeshDevice, T inOperationResultsCallBack, int mode) {
        ScanSubscriber eachSubscriber = findSubscriber(inMeshDevice, inOperationResultsCallBack);
        // A null or invalid device is not added, and null is returned for it.
        if (inMeshDevice == null || !MeshValidator.isDeviceIdValid(inMeshDevice.getType())) {
            return null;
        }
        if (eachSubscriber == null) {
            StatusScanSubscriber<T> newSubscriber = new StatusScanSubscriber<T>(context, System.currentTimeMillis(), inMeshDevice, inOperationResultsCallBack, mode);
            ScanSubscriber.subscribers.add(newSubscriber);
            // A failure to start the scan service is passed on and does not propagate, so the
            // subscriber stays in the list even if the service did not start.
            try {
                startScanService();
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            Logger.info(
                    logTag,
                    "addToSubscriber(): Added new status scan subscriber device named==>"
                            + inMeshDevice.getName());
            return newSubscriber;
        } else {
            restartScan();
            if (eachSubscriber.meshDevice != null)
                Logger.error(logTag,
                        "addToSubscriber():Ble Scanner already subscribed for the device ==>"
                                + eachSubscriber.meshDevice.getName() + ": Has scanning expired ? " + isTimerIdle());
        }
        return eachSubscriber;
    }

    public ScanSubscriber getSubscriber(final WiSeMeshDevice inMeshDevice, T inOperationResultsCallBack) {
        ScanSubscriber eachSubscriber = findSubscriber(inMeshDevice, inOperationResultsCallBack);
        return eachSubscriber;

    }
}
