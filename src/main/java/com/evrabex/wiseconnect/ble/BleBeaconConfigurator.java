/*
 * Configures beacons and switches them on or off over two transports. One transport advertises a
 * packet and then scans for the device's status. The other writes the packet to a connectible
 * device, which is either found by a scan or already connected. A configuration is sent as five
 * indexed packets: each confirmed packet moves the index on, and each failure resends the same
 * index, with a failure counter in some flows, until a limit is reached. The advertising flows
 * continue through Handler delays and timer tasks, and the connectible flows continue through the
 * ResultCallback stored in deviceCallback. Most of these callbacks read the shared beacon, device,
 * callback and counter fields when they fire, not when their operation started.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.BeaconCalibrationCallback;
import com.evrabex.wiseconnect.beacon.BeaconConfigurationCallback;
import com.evrabex.wiseconnect.beacon.BeaconEnableDisableCallback;
import com.evrabex.wiseconnect.beacon.BeaconStatusCallback;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.ble.packet.BeaconPacketHandler;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.scan.BleScanManager;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.status.StatusHandler;
import com.evrabex.wiseconnect.scan.status.StatusScanManager;
import com.evrabex.wiseconnect.util.ConnectedGattHolder;
import com.evrabex.wiseconnect.util.LibraryConstants;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.TimerUtility;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives beacon configuration and enable/disable either by advertising a packet and scanning for a
 * status reply, or by writing through a connectible device. One instance holds the state of a
 * single operation at a time: starting a new operation overwrites beaconData, meshBeacon, beaconDevice,
 * the callbacks and the counters.
 */
@TargetApi(21)
public class BleBeaconConfigurator<T> extends ConnectibleOperation {

    /**
     * Tag prefix shared with BeaconConfigRetryCallback, PacketResendTask and RetryPacketTask,
     * which log through owner.configuratorLogTag.
     */
    final String configuratorLogTag = "WiSe SDK : " + getClass().getSimpleName();

    /**
     * Sends every advertised packet; each flow installs its own start and stop callbacks on it
     * through setStartCallback and setStopCallback.
     */
    ManufacturerDataAdvertiser advertiser;
    BleScanManager bleScanManager;
    /**
     * Consecutive failed status checks or writes, shared by firstAdvertiseCallback,
     * secondAdvertiseCallback, connectListener and retryListener; each of their success paths
     * resets it to 0, and some failure resends put it into the packet through the WithCounter
     * builders.
     */
    public int failureCount = 0;
    /**
     * Status scanner that startBeaconConfiguration and doBeaconOperation give a device and a
     * callback to, and that removeSubscriberAfterFailure searches.
     */
    StatusScanManager statusScanner;
    /**
     * Builder for the flows that keep their state in fields; configureBeaconAsync and
     * startBeaconAdvertising replace it, while startBeaconConfiguration, enableBeaconOperation and
     * doBeaconOperation use local builders.
     */
    BeaconPacketHandler beaconBuilder;

    /**
     * configureBeaconAsync sets beaconData and clears meshBeacon, while enableBeaconOperation and
     * startBeaconAdvertising do the reverse; where a callback checks beaconData and then
     * meshBeacon, the meshBeacon result is assigned last and wins.
     */
    WiSeBeaconData beaconData;
    WiSeMeshBeacon meshBeacon;

    WiSeMeshDevice beaconDevice;
    /**
     * Sub-operation state passed as the last argument of the option-1 packet rebuilds;
     * startBeaconConfiguration and configureBeaconAsync set it.
     */
    int mode = 0;
    /**
     * Receives results only when operationType2 is 1; every start method except doBeaconOperation
     * sets it to null.
     */
    BeaconStatusCallback beaconListener;
    /**
     * Read by the scan and timeout callbacks of scheduleScanForDevice; the start methods that
     * touch it set it to null.
     */
    BeaconEnableDisableCallback beaconDeviceCallback;
    /**
     * Final-result callback of the field-driven flows whenever operationType2 is not 1;
     * configureBeaconAsync and startBeaconAdvertising set it.
     */
    BeaconConfigurationCallback configCallback;

    /**
     * -1 while a status reply is awaited and 1 once one has been accepted; scanForBeaconStatus
     * acts on a matching record only at -1, and the resend tasks set it back to -1 before sending.
     */
    int pendingState = -1;


    /**
     * Last packet built for the field-driven flows; when a rebuild is skipped because its source
     * field is null, the previous bytes are sent again.
     */
    byte[] advertData = null;
    /**
     * Routes final results: a value of 1 sends them to beaconListener and any other value to
     * configCallback; it starts at 0.
     */
    int operationType2 = 0;

    /**
     * Packet index, 1 through 5, for secondAdvertiseCallback, connectListener and retryListener;
     * configureBeaconAsync and startBeaconAdvertising set it to 1 and only success paths advance
     * it.
     */
    int retryCounter = 0;

    /**
     * Advertising handler for a five-packet mesh beacon sequence built with option 2 and mode 0.
     * Each successful start is followed 85 ms later by stopping the advertisement and a status
     * scan. The scan result either moves attempt on and sends the next packet, or resends the
     * current one.
     */
    final AdvertiseCallback firstAdvertiseCallback = new AdvertiseCallback() {

        // Packet index of this flow, held by the callback object itself rather than the
        // configurator, starting at 1.
        int attempt = 1;

        @Override
        public void onStartFailure(int errorCode) {
            // A failed start goes only to the superclass, so no status scan and no resend follows
            // it.
            super.onStartFailure(errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);

            // The no-argument Handler binds to the Looper of the thread delivering onStartSuccess,
            // and the 85 ms delay keeps the packet on air before it is stopped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    Logger.info(configuratorLogTag, "Advertisement Success.. Trying for the next one... " + attempt);

                    // The stop callback is set to this same object before stopping, so the stop
                    // result also comes back here.
                    advertiser.setStopCallback(firstAdvertiseCallback);
                    advertiser.stopAdvertising();



                    StatusCallback statusCallback = new StatusCallback() {

                        @Override
                        public void onSuccess() {

                            // Status check success


                            failureCount = 0;

                            Logger.info(configuratorLogTag, "configuration....status scan Success.. status scan Success.." + attempt);


                            // Trace: a confirmed attempt 1 becomes 2, and so on; the confirmation
                            // of attempt 5 fails this test and falls through to the final report.
                            int MAX_RETRY_COUNTER = 5;

                            int INTERVAL = 65;

                            if (attempt < MAX_RETRY_COUNTER) {


                                attempt++;

                                AdvertiseHelper.setDelayMs(INTERVAL);
                                AdvertiseHelper.advertiseOnce(context);

                                TimerTask beaconPacketTask = new TimerTask() {
                                    @Override
                                    public void run() {


                                        // Rebuilt with the advanced attempt; if meshBeacon is
                                        // null, advertData keeps its old bytes and the previous
                                        // packet is advertised again.
                                        if (meshBeacon != null) {
                                            advertData = beaconBuilder.buildBeaconConfigData(meshBeacon, -1, attempt, 2, 0);
                                        }


                                        // Re-arms the status scan so that the reply to this packet
                                        // can be accepted.
                                        pendingState = -1;

                                        advertiser.setStartCallback(firstAdvertiseCallback);


                                        Logger.info(configuratorLogTag, "Advertising data with counter==>" + attempt);
                                        advertiser.startAdvertising(advertData);

                                    }
                                };

                                Timer timer = new Timer();
                                timer.schedule(beaconPacketTask, 120);
                                // Leaves before the final report, which runs only after attempt 5
                                // has been confirmed.
                                return;
                            }


                            // Reached after the fifth confirmation; the beacon reported is
                            // whatever meshBeacon holds at this moment.
                            if (operationType2 == 1) {


                                if (beaconListener != null) {
                                    beaconListener.onBeacon(meshBeacon);
                                }
                            } else {

                                configCallback.onListenerConfigured(beaconDevice, meshBeacon);
                            }


                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // Counts consecutive failures only, because the success path above
                            // resets it.
                            failureCount = failureCount + 1;

                            Logger.error(configuratorLogTag, "Advert failed==>" + attempt + " and   " + failureCount);


                            // Trace: failures 1, 2 and 3 each schedule a resend; from the fourth
                            // consecutive failure on, nothing is sent and no callback is made.
                            int FAILURE_COUNT = 4;

                            int INTERVAL = 65;

                            if (failureCount < FAILURE_COUNT) {
                                Logger.error(configuratorLogTag, "Advertising failed==>" + attempt);
                                AdvertiseHelper.setDelayMs(INTERVAL);
                                AdvertiseHelper.advertiseOnce(context);


                                TimerTask beaconPacketTask = new TimerTask() {
                                    @Override
                                    public void run() {


                                        pendingState = -1;

                                        // attempt is not advanced here, so the same packet index
                                        // goes out again; meshBeacon is checked last and wins if
                                        // both fields are set.
                                        byte[] packet = null;
                                        if (beaconData != null) {

                                            packet = beaconBuilder.buildBeaconConfigData(beaconData, -1, attempt, 2, 0);
                                        }

                                        if (meshBeacon != null) {
                                            packet = beaconBuilder.buildBeaconConfigData(meshBeacon, -1, attempt, 2, 0);
                                        }

                                        advertiser.setStartCallback(firstAdvertiseCallback);
                                        advertiser.startAdvertising(packet);

                                    }
                                };

                                Timer timer = new Timer();
                                timer.schedule(beaconPacketTask, 120);

                            }


                        }
                    };

                    Logger.info(configuratorLogTag, "scan checking >>> ");
                    scanForBeaconStatus(statusCallback);


                }
            }, 85);


        }
    };

    /**
     * Advertising handler for beacon configuration with option 1 and the mode field, indexed by
     * the shared retryCounter. It waits DEFAULT_SCAN_DURATION before stopping and scanning, where
     * firstAdvertiseCallback waits 85 ms. Its failure resends carry failureCount through
     * buildBeaconConfigDataWithCounter.
     */
    final AdvertiseCallback secondAdvertiseCallback = new AdvertiseCallback() {

        @Override
        public void onStartFailure(int errorCode) {

            super.onStartFailure(errorCode);


        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {

            super.onStartSuccess(settingsInEffect);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {


                    Logger.info(configuratorLogTag, "configuration....Advertisement Success.. Trying for the next one... " + retryCounter);

                    advertiser.setStopCallback(secondAdvertiseCallback);
                    advertiser.stopAdvertising();

                    StatusCallback statusCallback = new StatusCallback() {

                        @Override
                        public void onSuccess() {

                            // Status check success

                            failureCount = 0;

                            Logger.info(configuratorLogTag, "configuration....status scan Success.. status scan Success.." + retryCounter);


                            int MAX_RETRY_COUNTER = 5;

                            int INTERVAL = 65;

                            // Trace: retryCounter runs from 1 to 5, and the fifth confirmation
                            // falls through to build and report the result.
                            if (retryCounter < MAX_RETRY_COUNTER) {


                                retryCounter++;

                                AdvertiseHelper.setDelayMs(INTERVAL);
                                AdvertiseHelper.advertiseOnce(context);

                                TimerTask beaconPacketTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // beaconData takes precedence here, the reverse of the
                                        // failure path below, where meshBeacon is checked last.
                                        if (beaconData != null) {
                                            advertData = beaconBuilder.buildBeaconConfigData(beaconData, -1, retryCounter, 1, mode);
                                        } else {
                                            advertData = beaconBuilder.buildBeaconConfigData(meshBeacon, -1, retryCounter, 1, mode);
                                        }
                                        pendingState = -1;

                                        advertiser.setStartCallback(secondAdvertiseCallback);
                                        Logger.info(configuratorLogTag, "Advertising data with counter==>" + retryCounter);
                                        advertiser.startAdvertising(advertData);

                                    }
                                };

                                Timer timer = new Timer();
                                timer.schedule(beaconPacketTask, 120);
                                return;
                            }


                            // When only beaconData is set, a WiSeMeshBeacon is built from its
                            // fields with -1 as the first argument and its extra data as the
                            // label, so the caller receives a WiSeMeshBeacon either way.
                            WiSeMeshBeacon configuredBeacon = meshBeacon;
                            if (meshBeacon == null) {

                                configuredBeacon = new WiSeMeshBeacon(-1, beaconData.getTxPower(), beaconData.getInterval(), beaconData.getMinTxPower(), beaconData.getMaxTxPower(), beaconData.getUuid(), beaconData.getMajorId(), beaconData.getMinorId(), beaconData.getRssi());
                                configuredBeacon.setLabel(beaconData.getExtraData());
                            }
                            if (operationType2 == 1) {


                                if (beaconListener != null) {
                                    beaconListener.onBeacon(configuredBeacon);
                                }
                            } else {
                                configCallback.onListenerConfigured(beaconDevice, configuredBeacon);
                            }


                        }

                        @Override
                        public void onFailure(int errorCode) {

                            failureCount = failureCount + 1;

                            Logger.error(configuratorLogTag, "configuration....status scan failed.. status scan failed.." + retryCounter + ":" + failureCount);


                            // The limit here is DEFAULT_PAIR_TIMEOUT, not the fixed 4 that
                            // firstAdvertiseCallback uses.
                            if (failureCount < LibraryConstants.DEFAULT_PAIR_TIMEOUT) {
                                Logger.error(configuratorLogTag, "Advertising failed==>" + retryCounter);
                                AdvertiseHelper.setDelayMs(65);
                                AdvertiseHelper.advertiseOnce(context);


                                TimerTask beaconPacketTask = new TimerTask() {
                                    @Override
                                    public void run() {


                                        pendingState = -1;

                                        byte[] packet = null;
                                        if (beaconData != null) {

                                            // failureCount is read when the task runs, 120 ms
                                            // after scheduling, and goes into the packet as its
                                            // counter.
                                            packet = beaconBuilder.buildBeaconConfigDataWithCounter(beaconData, -1, retryCounter, 1, mode, failureCount);
                                        }

                                        if (meshBeacon != null) {
                                            packet = beaconBuilder.buildBeaconConfigDataWithCounter(meshBeacon, -1, retryCounter, 1, mode, failureCount);
                                        }

                                        advertiser.setStartCallback(secondAdvertiseCallback);
                                        advertiser.startAdvertising(packet);

                                    }
                                };

                                Timer timer = new Timer();
                                timer.schedule(beaconPacketTask, 120);

                            } else {

                                // After DEFAULT_PAIR_TIMEOUT consecutive failures, this branch
                                // calls the same listener methods as the success path and passes
                                // meshBeacon directly rather than a beacon built from beaconData.
                                if (operationType2 == 1) {

                                    if (beaconListener != null) {
                                        beaconListener.onBeacon(meshBeacon);
                                    }
                                } else {

                                    configCallback.onListenerConfigured(beaconDevice, meshBeacon);
                                }

                            }
                        }
                    };

                    Logger.info(configuratorLogTag, "scan checking / beacon config  >>>........ ");
                    scanForBeaconStatus(statusCallback);

                }
            }, LibraryConstants.DEFAULT_SCAN_DURATION);

        }
    };

    /**
     * scanner is used for the status scans, and the inherited scanner field is assigned here.
     * bleScanManager is used only as a non-null gate and to stop any scan it started.
     */
    public BleBeaconConfigurator(Context context, WiseNetworkInfo networkInfo) {

        this.context = context;
        this.networkInfo = networkInfo;

        advertiser = new ManufacturerDataAdvertiser(this.context);

        bleScanManager = new BleScanManager(this.context);

        scanner = new BleScanner(this.context);

        statusScanner = new StatusScanManager<>(this.context);
    }

    /**
     * Sorts the caller's list in place, in descending order, and returns its middle value. For an
     * even size, the two middle values are averaged with int division, which truncates toward
     * zero: -60 and -63 give -61. An empty list throws, because get(0) is read.
     */
    private int calculateMedianRssi(ArrayList<Integer> calibratedRssi) {


        Collections.sort(calibratedRssi, new DescendingRssiComparator());


        int avgValue = 0;
        // Size 25 gives index 12, the 13th value, which is returned alone; size 4 gives index 2,
        // which is averaged with index 1.
        int median = (calibratedRssi.size() / 2);

        if (calibratedRssi.size() % 2 == 0) {
            int lower = calibratedRssi.get(median);
            int higher = calibratedRssi.get(median - 1);
            avgValue = ((lower + higher) / 2);
        } else {
            avgValue = calibratedRssi.get(median);

        }
        Logger.verbose(configuratorLogTag, "median for rssi....." + avgValue);
        return avgValue;


    }


    /**
     * Raw Comparator over Integer that returns obj2 - obj1, so larger values sort first: -50 comes
     * before -70. A null element throws when it is unboxed.
     */
    class DescendingRssiComparator implements Comparator {
        public int compareDescending(Integer obj1, Integer obj2) {
            return obj2.intValue() - obj1.intValue();
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareDescending(((Integer) obj1), ((Integer) obj2));
        }
    }


    /**
     * Scans for up to 2 s for a status record from device after an enable or disable retry. The
     * first record that processScanRecord scores as 0 cancels the timer, stops the scan and
     * reports success to beaconDeviceCallback. If the timer fires first, error 555 goes there with
     * a null device.
     */
    private void scheduleScanForDevice(final WiSeMeshDevice device) {


        TimerUtility.TimerCallback timerCallback = new TimerUtility.TimerCallback() {
            @Override
            public void onTimeout() {


                if (beaconDeviceCallback != null) {

                    OperationError error = new OperationError(555, "Device status scan time out.");
                    beaconDeviceCallback.onEnableDisable(null, beaconData, error, -1);
                }

            }

            @Override
            public void onStop() {

            }
        };

        if (scanner != null) {


            BleScanner.BleScanCallback scanCallback = new BleScanner.BleScanCallback() {
                // Built with the WiSeMeshDevice argument when this callback is created; the
                // BluetoothDevice parameter of onDeviceFound shadows that name and is not used.
                StatusHandler statusHandler = new StatusHandler(device);
                int scanStatus = -1;

                @Override
                public void onDeviceFound(BluetoothDevice device, boolean isConnectable, int rssi, byte[] scanRecord) {


                    scanStatus = statusHandler.processScanRecord(scanRecord, false);
                    Logger.info(configuratorLogTag, " check scanStatus>>> " + scanStatus);

                    if (scanStatus == 0) {


                        Logger.info(configuratorLogTag, " enable check onScanResult>>> ");
                        TimerUtility.cancelTimer(timerCallback);



                        scanner.stopScan(this);

                        // meshBeacon is preferred; otherwise a beacon is built from beaconData
                        // with 1 as the first argument, unlike the -1 used by the configuration
                        // flows, and null is reported if both fields are null.
                        WiSeMeshBeacon configureBeacon = null;
                        if (beaconData != null) {
                            configureBeacon = new WiSeMeshBeacon(1, beaconData.getTxPower(), beaconData.getInterval(), beaconData.getMinTxPower(), beaconData.getMaxTxPower(), beaconData.getUuid(), beaconData.getMajorId(), beaconData.getMinorId(), beaconData.getRssi());
                        }

                        if (meshBeacon != null) {
                            configureBeacon = meshBeacon;
                        }
                        if (beaconDeviceCallback != null) {
                            beaconDeviceCallback.onEnableDisableListener(null, configureBeacon, -1);
                        }
                    }

                }

                @Override
                public void onScanFinished(long totalTime) {

                }

                @Override
                public void onScanStopped(long totalTime) {

                }

                @Override
                public void onBatchResults(List<ScanResult> results) {

                }

                @Override
                public void onScanError(int errorCode) {
                    if (beaconDeviceCallback != null) {
                        OperationError error = new OperationError(errorCode, "Unable to connect to device. Connectible device not found.");
                        // Scan errors carry the scanner's own error code rather than 555.
                        beaconDeviceCallback.onEnableDisable(null, beaconData, error, -1);
                    }

                }


            };


            // Only bleScanManager is null-checked here, but scanner is the one started. The 2 s timer
            // and the 2 s scan period match, so the timeout and the end of the scan coincide.
            if (bleScanManager != null) {

                Logger.info(configuratorLogTag, " enable check null>>> ");

                TimerUtility.scheduleStop(2000L, timerCallback);
                scanner.setScanPeriod(2000L);
                scanner.startScan(scanCallback);
            }

        }
    }

    /**
     * Outcome of one scanForBeaconStatus run: onSuccess fires at most once while pendingState
     * stays at 1, and onFailure gets 555 on timeout or the scanner's code on a scan error.
     */
    interface StatusCallback {
        public void onSuccess();

        public void onFailure(int errorCode);
    }

    /**
     * Starts a 2 s status scan whose records are matched against beaconData or meshBeacon, and
     * reports to callback; the timer and the scan start only when bleScanManager is non-null, and
     * otherwise callback is never called.
     */
    private void scanForBeaconStatus(final StatusCallback callback) {

        TimerUtility.TimerCallback timerCallback = new TimerUtility.TimerCallback() {
            @Override
            public void onTimeout() {


                Logger.info(configuratorLogTag, "TIMER FINISHED||TIMER FINISHED||TIMER FINISHED||TIMER FINISHED||");
                if (callback != null) {
                    callback.onFailure(555);
                }


            }

            @Override
            public void onStop() {

            }
        };

        BleScanner.BleScanCallback scanCallback = new BleScanner.BleScanCallback() {


            int scanStatus = -1;

            // Built from beaconDevice at the moment this callback is created, so a later change of
            // beaconDevice does not affect this scan.
            StatusHandler statusHandler = new StatusHandler(beaconDevice);

            @Override
            public void onDeviceFound(BluetoothDevice device, boolean isConnectable, int rssi, byte[] scanRecord) {


                // When both fields are set, the meshBeacon result overwrites the beaconData
                // result.
                if (beaconData != null) {
                    scanStatus = statusHandler.processBeaconData(beaconData, scanRecord);
                }

                if (meshBeacon != null) {
                    scanStatus = statusHandler.processMeshBeacon(meshBeacon, scanRecord);
                }
                Logger.info(configuratorLogTag, "WISE BEACON AFTER CONFIGURATION >>> " + scanStatus + ":" + retryCounter);

                // Index 7 is read without a length check, so every delivered record must be at
                // least 8 bytes long; the test itself only adds logging.
                if (scanRecord[7] == 0x14) {
                    Logger.info(configuratorLogTag, "STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||" + scanRecord[7] + ":time :" + System.currentTimeMillis());

                    Logger.debug(configuratorLogTag, "configuration....status scan .. status scan .." + retryCounter + ":" + scanStatus + ":" + pendingState);
                }

                if (scanStatus == 0) {

                    // Only the first accepted record fires onSuccess: it sets pendingState to 1,
                    // so matches that arrive before the scan stops are ignored until a resend sets
                    // it back to -1.
                    if (pendingState == -1) {
                        pendingState = 1;
                        TimerUtility.cancelTimer(timerCallback);

                        scanner.stopScan(this);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
            }


            @Override
            public void onScanFinished(long totalTime) {

                Logger.warn(configuratorLogTag, "SCANNING FINISHED||SCANNING FINISHED||SCANNING FINISHED||");

            }

            @Override
            public void onScanStopped(long totalTime) {

                Logger.error(configuratorLogTag, "SCANNING STOPPED||SCANNING STOPPED||SCANNING STOPPED||");
            }

            @Override
            public void onBatchResults(List<ScanResult> results) {

            }

            @Override
            public void onScanError(int errorCode) {
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }
        };
        if (bleScanManager != null) {

            Logger.info(configuratorLogTag, "check null>>> ");

            // Stops any scan bleScanManager started, so only the scanner's status scan is active.
            bleScanManager.stopScan();

            // The timer and the scan period are both 2 s, so a scan that never matches ends with
            // the timer's onFailure(555).
            TimerUtility.scheduleStop(2000L, timerCallback);
            scanner.setScanPeriod(2000L);
            scanner.startScan(scanCallback);
            Logger.info(configuratorLogTag, "check start s scan>>> ");


        }

    }


    /**
     * Configuration over advertising with option 1, using the caller's operationState as mode.
     */
    public int configureBeacon(final WiSeBeaconData beaconData, final WiSeMeshDevice device, BeaconConfigurationCallback callback, int operationState) {
        return startBeaconConfiguration(beaconData, device, operationState, 1, callback);
    }


    /**
     * The same sequence with option 2 and mode 0, the pair that the mesh-beacon rebuilds in
     * firstAdvertiseCallback and retryListener also use.
     */
    public int startBeaconOperation(final WiSeMeshBeacon beaconData, final WiSeMeshDevice device, BeaconConfigurationCallback callback) {
        return startBeaconConfiguration(beaconData, device, 0, 2, callback);
    }


    /**
     * Builds packet 1 with a zero failure counter and advertises it. After DEFAULT_SCAN_DURATION
     * it stops advertising and starts a status scan whose outcome goes to a new
     * BeaconConfigRetryCallback, which sends packets 2 to 5 and handles retries. Returns 0 as soon
     * as advertising is requested, and the result arrives only through callback. device must be
     * non-null, because its name is logged.
     */
    public int startBeaconConfiguration(final WiSeBeaconData beaconData, final WiSeMeshDevice device, int operationState, final int subOperationCode, final BeaconConfigurationCallback callback) {


        final int sOperationState = operationState;

        BeaconPacketHandler beaconPacketBuilder = new BeaconPacketHandler(context, networkInfo, device);

        // mode is updated here, but this sequence uses the sOperationState copy held by
        // BeaconConfigRetryCallback.
        mode = operationState;


        /**
         * DO configure the beacon here.
         */
        Logger.info(configuratorLogTag, "doConfigureBeaconOperation():  device name : " + device.getName() + " | beacon UUID length:");

        int meshType = -1;
        // Only a WiSeMeshBeacon supplies a mesh type, and plain WiSeBeaconData uses -1; the same
        // meshType is reused for every later packet through the retry callback.
        if (beaconData instanceof WiSeMeshBeacon) {
            meshType = ((WiSeMeshBeacon) beaconData).getMeshType();
        }
        final byte[] beaconConfigPacket = beaconPacketBuilder.buildBeaconConfigDataWithCounter(beaconData, meshType, 1, subOperationCode, sOperationState, 0);
        /*
         * Advertise the packet only once and scan for the status of the device with the Beacon Uuid,
         * handle the case for any failures with retry.
         */

        final BeaconConfigRetryCallback configCallback = new BeaconConfigRetryCallback(this, beaconPacketBuilder, beaconData, meshType, subOperationCode, sOperationState, callback);

        /**
         * Initializing the callback for firing the advertisement and then creating the status scanner.
         * when scanner fails or success retry callback is used to retry or return the result.
         */
        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                // Captures the AdvertiseCallback, because inside the Runnable below, this refers
                // to the Runnable.
                final AdvertiseCallback startCallback = this;
                /**
                 * Delay the start of scan so that the advertisement has ended before scanning for the status.
                 */
                new  Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Logger.verbose(configuratorLogTag, Thread.currentThread().getStackTrace()[1].getMethodName()+"() : Advertisement Success.. Trying for the next one... ");

                        advertiser.setStopCallback(startCallback);
                        advertiser.stopAdvertising();

                        // The third argument is passed as given here. In doBeaconOperation,
                        // sOperationState goes in that position instead.
                        statusScanner.startScan(device,configCallback,200);

                    }
                }, LibraryConstants.DEFAULT_SCAN_DURATION);

            }
        };


        /*
         * Reset the callbacks and state before advertising.
         */
        beaconListener = null;
        // Only the listeners, beaconDevice and pendingState are reset; beaconData, meshBeacon and
        // the counters keep their values, because this flow reads its state from the retry
        // callback.
        beaconDeviceCallback = null;
        beaconDevice = device;
        pendingState = -1;

        advertiser.setStartCallback(advertiseCallback);
        advertiser.startAdvertising(beaconConfigPacket);

        // Zero means the advertisement was requested, not that the beacon has been configured.
        return 0;
    }


    /**
     * Sends a configuration to a connectible device. Packet 1 is written either to the device that
     * scanForConnectibleDevice finds or, when a GATT connection is already held, through
     * startGroupOperationService. connectListener then steps the packet index, handles retries and
     * reports to businessCallback through configCallback. beaconData must be non-null with a
     * non-null UUID, because the UUID length is logged.
     */
    public OperationResult configureBeaconAsync(final WiSeBeaconData beaconData, final WiSeMeshDevice device, final BeaconConfigurationCallback businessCallback, int sOperationState) {

        beaconBuilder = new BeaconPacketHandler(context, networkInfo, device);
        mode = sOperationState;
        Logger.info(configuratorLogTag, "WiSeBeaconData >>> " + beaconData + ":" + beaconData.getUuid().length);
        this.beaconData = beaconData;
        meshBeacon = null;

        // Index 1 goes out first, and connectListener advances it on each successful write.
        retryCounter = 1;
        advertData = beaconBuilder.buildBeaconConfigData(this.beaconData, -1, retryCounter, 1, sOperationState);
        beaconListener = null;


        beaconDeviceCallback = null;
        configCallback = businessCallback;
        beaconDevice = device;
        this.device = device;


        pendingState = -1;
        // Write results of this operation go to connectListener.
        deviceCallback = connectListener;


        ConnectibleOperation.ConnectibleListener listener = new ConnectibleOperation.ConnectibleListener() {
            @Override
            public void onFailure() {

                OperationError error = new OperationError(666, "Invalid Signature");
                if (businessCallback != null) {

                    businessCallback.onConfigured(device, beaconData, error);
                }

            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, long totalTime) {

                // A device without an address cannot be written to, so error 2003 goes to
                // businessCallback instead.
                if (bluetoothDevice.getAddress() != null) {
                    startServiceForDevice(bluetoothDevice.getAddress(), true, advertData, null, 0);
                } else {
                    Logger.error(configuratorLogTag, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");

                    if (businessCallback != null) {
                        OperationResult result = new OperationResult();
                        result.setErrorMessage("Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                        result.setErrorCode(2003);
                        businessCallback.onConfigured(device, beaconData, result.getError());
                    }

                }

            }
        };
        // With no connected GATT, a scan must find the device first and the listener writes
        // advertData; otherwise the held connection is used at once.
        if (ConnectedGattHolder.getConnectedGatt() == null) {
            return scanForConnectibleDevice(listener);
        } else if (ConnectedGattHolder.getConnectedGatt() != null) {
            return startGroupOperationService(advertData, true, 0);
        } else {
            OperationResult result = new OperationResult();
            result.setErrorMessage("Unknown error.");
            result.setErrorCode(105);
            if (businessCallback != null) {
                businessCallback.onConfigured(device, beaconData, result.getError());
            }
            return result;
        }


    }

    /**
     * Switches a beacon on or off over a connectible link. The first packet is written to a
     * scanned device or to the connected GATT. deviceCallback is replaced with a handler that
     * reports success through scanListener. On each error up to DEFAULT_PAIR_TIMEOUT, the handler
     * rebuilds the packet with the retry count, starts a status scan and writes the packet again.
     */
    public OperationResult enableBeaconOperation(final WiSeMeshBeacon beacon, final WiSeMeshDevice device, final int enableDisbale, final int sOperationState, final BeaconEnableDisableCallback scanListener, int packetType) {

        BeaconPacketHandler enableBeaconBuilder = new BeaconPacketHandler(context, networkInfo, device);
        beaconListener = null;
        // meshBeacon becomes the beacon reported on success, and beaconData is cleared so the
        // success handler does not build one from it.
        meshBeacon = beacon;
        beaconData = null;
        /**
         * DO configure the beacon here.
         */
        byte[] enableBeaconPacket = enableBeaconBuilder.buildMeshBeaconConfigData(beacon, enableDisbale, sOperationState, packetType);

        final byte[] fAdvertData = enableBeaconPacket;
        beaconDevice = device;
        this.device = device;


        final ConnectibleOperation.ConnectibleListener listener = new ConnectibleOperation.ConnectibleListener() {
            @Override
            public void onFailure() {
                OperationError error = new OperationError(666, "Invalid Signature");
                if (scanListener != null) {

                    scanListener.onEnableDisable(device, beacon, error, sOperationState);
                }
            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, long totalTime) {

                if (bluetoothDevice.getAddress() != null) {
                    startServiceForDevice(bluetoothDevice.getAddress(), true, fAdvertData, null, 0);
                } else {
                    Logger.error(configuratorLogTag, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");

                    OperationError error = new OperationError(2003, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    if (scanListener != null) {

                        scanListener.onEnableDisable(device, beacon, error, sOperationState);
                    }

                }


            }
        };
        deviceCallback = new ResultCallback() {
            // Retry count of this operation only, held by this handler and reset by a success.
            int retryCount = 0;

            @Override
            public void onStatus(WiSeMeshDevice meshDevice, int event) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int event, long totalTime) {
                retryCount = 0;


                // The fields are read when the write succeeds, not when this operation started, so
                // another operation started in between changes what is reported.
                WiSeMeshBeacon configureBeacon = null;
                if (beaconData != null) {
                    configureBeacon = new WiSeMeshBeacon(1, beaconData.getTxPower(), beaconData.getInterval(), beaconData.getMinTxPower(), beaconData.getMaxTxPower(), beaconData.getUuid(), beaconData.getMajorId(), beaconData.getMinorId(), beaconData.getRssi());
                }

                if (meshBeacon != null) {
                    configureBeacon = meshBeacon;
                }

                if (scanListener != null) {


                    scanListener.onEnableDisableListener(device, configureBeacon, sOperationState);
                }
            }

            @Override
            public void onValue(WiSeMeshDevice meshDevice, long totalTime) {

            }

            @Override
            public void onError(WiSeMeshDevice meshDevice, OperationError error, int event) {
                /*
                 * Re-send the operation until the retry limit is reached.
                 */


                if (retryCount < LibraryConstants.DEFAULT_PAIR_TIMEOUT) {

                    Logger.debug(configuratorLogTag, "RETRYING BEACON ENABLE OR DISABLE OPERATIONS>>>.....RETRYING BEACON ENABLE OR DISABLE OPERATIONS>>>.....");
                    retryCount = retryCount + 1;
                    // The device's sequence number is refreshed from getOperationSequenceNumber
                    // before the retry packet is built.
                    long newSequenceNumber = device.getOperationSequenceNumber();
                    device.setSequenceNumber(newSequenceNumber);
                    // This local shadows the first packet, and its last argument carries the retry
                    // count, which is 1 on the first retry.
                    byte[] enableBeaconPacket = enableBeaconBuilder.buildMeshBeaconConfigDataWithCounter(beacon, enableDisbale, sOperationState, packetType, retryCount);

                    // This status scan reports to beaconDeviceCallback, not to scanListener.
                    scheduleScanForDevice(device);

                    // The retry is written through startGroupOperationService even when the first
                    // packet went through startServiceForDevice after a scan.
                    startGroupOperationService(enableBeaconPacket, true, 0);

                } else {
                    Logger.error(configuratorLogTag, "RETRYING BEACON ENABLE OR DISABLE OPERATIONS FAILED.RETRYING BEACON ENABLE OR DISABLE OPERATIONS FAILED.");
                    if (scanListener != null) {
                        OperationResult result = new OperationResult();
                        result.setErrorMessage("Status scn timed out..");
                        result.setErrorCode(555);
                        scanListener.onEnableDisable(device, beacon, result.getError(), sOperationState);
                    }
                }


            }

            @Override
            public void onResponse(WiSeMeshDevice meshDevice, Object meshObject, int event, long totalTime) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothdevice, long totalTime, int event) {
                return new byte[0];
            }
        };


        if (ConnectedGattHolder.getConnectedGatt() == null) {
            return scanForConnectibleDevice(listener);
        } else if (ConnectedGattHolder.getConnectedGatt() != null) {
            return startGroupOperationService(enableBeaconPacket, true, 0);
        } else {
            OperationResult result = new OperationResult();
            result.setErrorMessage("Unknown error.");
            result.setErrorCode(105);
            if (scanListener != null) {
                scanListener.onEnableDisable(device, beacon, result.getError(), sOperationState);
            }
            return result;
        }


    }

    /**
     * Beacon enable/disable operation done through advertising.
     */

    public int doBeaconOperation(final WiSeMeshBeacon beacon, final WiSeMeshDevice device, final int enableDisbale, final int sOperationState, final BeaconEnableDisableCallback callback, int packetType) {
        // Advertises the packet, and after DEFAULT_SCAN_DURATION stops advertising and gives
        // device and scanListener to statusScanner. scanListener forwards success to callback. On
        // each failure it advertises a packet carrying the retry count, until DEFAULT_PAIR_TIMEOUT
        // is reached, and then it reports error 555.
        BeaconPacketHandler enableBeaconBuilder = new BeaconPacketHandler(context, networkInfo, device);
        /**
         * DO configure the beacon here.
         */
        byte[] enableBeaconPacket = enableBeaconBuilder.buildMeshBeaconConfigData(beacon, enableDisbale, sOperationState, packetType);

        final BeaconEnableDisableCallback scanListener = new BeaconEnableDisableCallback() {


            // Retry count of this operation, held by the wrapper and reset by a success.
            int retryCount = 0;

            @Override
            public void onEnableDisableListener(WiSeMeshDevice thisDevice, WiSeMeshBeacon resultBeacon, int event) {

                Logger.info(configuratorLogTag, "doBeaconOperation() : Beacon operation success....Beacon operation success.... Operation code : " + enableDisbale + " : sub operation code :" + sOperationState);
                // Reports the method's own device and beacon, not the values that were passed in.
                callback.onEnableDisableListener(device, beacon, sOperationState);
                retryCount = 0;
            }

            @Override
            public void onEnableDisable(WiSeMeshDevice thisDevice, WiSeBeaconData data, OperationError error, int event) {

                if (retryCount < LibraryConstants.DEFAULT_PAIR_TIMEOUT) {

                    retryCount = retryCount + 1;

                    Logger.warn(configuratorLogTag, "doBeaconOperation() : Beacon operation failed !!! Beacon operation failed !!! Retrying Operation..retry count ==> " + retryCount);

                    // thisDevice is dereferenced, so a failure must be reported with a non-null
                    // device.
                    thisDevice.setSequenceNumber(thisDevice.getOperationSequenceNumber());

                    // The last argument is the retry count, which is 1 on the first retry.
                    byte[] retryPacket = enableBeaconBuilder.buildMeshBeaconConfigDataWithCounter(beacon, enableDisbale, sOperationState, packetType, retryCount);
                    advertiser.startAdvertising(retryPacket);
                } else {

                    Logger.error(configuratorLogTag, "doBeaconOperation() : Beacon operation failed after retry !!!Beacon operation failed after retry !!!Beacon operation failed after retry !!!");

                    // The cast to T is unchecked and erased, so it cannot fail at run time; the
                    // wrapper is the key that findScan looks up, matching the callback given to
                    // startScan.
                    removeSubscriberAfterFailure(thisDevice, (T) this);

                    OperationError timeoutError = new OperationError(555, "Device status scan time out.");
                    callback.onEnableDisable(thisDevice, beacon, timeoutError, sOperationState);
                }

            }

        };


        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);


            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                final AdvertiseCallback startCallback = this;
                new  Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {


                        Logger.verbose(configuratorLogTag, "doBeaconOperation() : Advertisement Success.. Subscribed for scanning... ");

                        advertiser.setStopCallback(startCallback);
                        advertiser.stopAdvertising();

                        statusScanner.startScan(device,scanListener,sOperationState);

                    }
                }, LibraryConstants.DEFAULT_SCAN_DURATION);

            }
        };


        // Only a getBleMode result of 2 starts advertising; any other value reports error 105 to
        // callback and returns -1 without sending anything.
        if (VersionUtils.getBleMode(context) == 2) {

            advertiser.setStartCallback(advertiseCallback);
            advertiser.startAdvertising(enableBeaconPacket);

        } else {
            callback.onEnableDisable(device, beacon, new OperationError(105, "Unknown Error"), sOperationState);
            Logger.error(configuratorLogTag, "Will support connectable mode soon ....");
            return -1;
        }
        return 0;
    }

    /**
     * Write-result handler for configureBeaconAsync. Each success resets failureCount and, while
     * retryCounter is below 5, writes the next index 120 ms later; the fifth success reports the
     * beacon. Each error rewrites the same index with failureCount as its counter, until
     * DEFAULT_PAIR_TIMEOUT consecutive errors, and then reports the error.
     */
    ResultCallback connectListener = new ResultCallback() {

        @Override
        public void onStatus(WiSeMeshDevice meshDevice, int event) {

        }

        @Override
        public void onSuccess(WiSeMeshDevice meshDevice, int event, long totalTime) {


            Logger.info(configuratorLogTag, "configuration....status scan Success.. status scan Success.." + retryCounter);

            failureCount = 0;


            // Trace: configureBeaconAsync starts at 1, and successes move the index to 2, 3, 4 and
            // 5; the success of index 5 falls through to the report.
            if (retryCounter < 5) {
                retryCounter = retryCounter + 1;

                TimerTask beaconPacketTask = new TimerTask() {
                    @Override
                    public void run() {

                        // beaconData is checked first here, and configureBeaconAsync clears
                        // meshBeacon, so beaconData normally supplies the packet.
                        if (beaconData != null) {
                            advertData = beaconBuilder.buildBeaconConfigData(beaconData, -1, retryCounter, 1, mode);
                        } else {
                            advertData = beaconBuilder.buildBeaconConfigData(meshBeacon, -1, retryCounter, 1, mode);
                        }
                        pendingState = -1;
                        startGroupOperationService(advertData, true, 0);

                    }
                };

                Timer timer = new Timer();
                timer.schedule(beaconPacketTask, 120);
                return;
            }


            // A beaconData-only operation is reported as a WiSeMeshBeacon built with -1 as the
            // first argument and labelled with its extra data.
            WiSeMeshBeacon configureBeacon = meshBeacon;
            if (meshBeacon == null) {

                configureBeacon = new WiSeMeshBeacon(-1, beaconData.getTxPower(), beaconData.getInterval(), beaconData.getMinTxPower(), beaconData.getMaxTxPower(), beaconData.getUuid(), beaconData.getMajorId(), beaconData.getMinorId(), beaconData.getRssi());
                configureBeacon.setLabel(beaconData.getExtraData());
            }
            if (operationType2 == 1) {


                if (beaconListener != null) {
                    beaconListener.onBeacon(configureBeacon);
                }
            } else {
                // Reports meshDevice from the write result rather than beaconDevice.
                configCallback.onListenerConfigured(meshDevice, configureBeacon);
            }


        }


        @Override
        public void onValue(WiSeMeshDevice meshDevice, long totalTime) {

        }

        @Override
        public void onError(WiSeMeshDevice meshDevice, OperationError error, int event) {
            /*
             *
             * RE - TRY THE BEACON CONFIGURATION UNTIL MAX COUNT.
             */

            failureCount = failureCount + 1;

            Logger.error(configuratorLogTag, "configuration....status scan failed.. status scan failed.." + retryCounter + ":" + failureCount);


            // Trace: errors 1 through DEFAULT_PAIR_TIMEOUT - 1 each schedule a rewrite of the same
            // retryCounter; the next error reports the error as received.
            if (failureCount < LibraryConstants.DEFAULT_PAIR_TIMEOUT) {
                Logger.error(configuratorLogTag, "Advertising failed==>" + retryCounter);


                TimerTask beaconPacketTask = new TimerTask() {
                    @Override
                    public void run() {


                        pendingState = -1;

                        byte[] packet = null;
                        if (beaconData != null) {

                            // failureCount is read when the task runs; if both beacon fields are
                            // set, meshBeacon is checked last and wins.
                            packet = beaconBuilder.buildBeaconConfigDataWithCounter(beaconData, -1, retryCounter, 1, mode, failureCount);
                        }

                        if (meshBeacon != null) {
                            packet = beaconBuilder.buildBeaconConfigDataWithCounter(meshBeacon, -1, retryCounter, 1, mode, failureCount);
                        }

                        startGroupOperationService(packet, true, 0);

                    }
                };

                Timer timer = new Timer();
                timer.schedule(beaconPacketTask, 120);

            } else {

                if (operationType2 == 1) {

                    beaconListener.onBeaconStatus(meshBeacon, error.getErrorCode());
                } else {

                    // The error from the failed write is passed on unchanged.
                    configCallback.onConfigured(meshDevice, beaconData, error);
                }

            }

        }

        @Override
        public void onResponse(WiSeMeshDevice meshDevice, Object meshObject, int event, long totalTime) {

        }

        @Override
        public byte[] encodePayload(BluetoothDevice bluetoothdevice, long totalTime, int event) {
            return new byte[0];
        }
    };

    /**
     * Resets the global StateHandler to 0 and looks up the scan subscriber registered for device
     * with the key scanTarget. The result is returned and may be null if none matched.
     */
    protected ScanSubscriber<T> removeSubscriberAfterFailure(WiSeMeshDevice device, T scanTarget) {

        StateHandler.setState(0);
        // Callers in this class ignore the returned subscriber, so its only visible effect here is
        // the log line.
        ScanSubscriber<T> removedSubscriber = statusScanner.findScan(device, scanTarget);
        if (removedSubscriber != null) {
            Logger.error(configuratorLogTag, "removeSubscriberAfterOperationFailure() : Operation failed after retries.. removing scan subscriber from list..." + removedSubscriber.meshDevice.getName());
        } else {
            Logger.error(configuratorLogTag, "removeSubscriberAfterOperationFailure() : Operation failed after retries.. scan subscriber removal from list failed no such subscriber found...");
        }
        return removedSubscriber;
    }


    /**
     * Sends the mesh beacon through the connectible path rather than the advertiser: packet 1 goes
     * to a scanned device or the connected GATT, and retryListener steps the index and retries.
     * The first packet uses the beacon's mesh type, while retryListener rebuilds later packets
     * with -1. beaconData must be non-null, because its mesh type and UUID length are logged.
     */
    public OperationResult startBeaconAdvertising(final WiSeMeshBeacon beaconData, final WiSeMeshDevice device, final BeaconConfigurationCallback callback) {


        beaconBuilder = new BeaconPacketHandler(context, networkInfo, device);

        retryCounter = 1;
        // failureCount is reset here too, so a count left over from an earlier flow does not
        // shorten this one's retries.
        failureCount = 0;
        meshBeacon = beaconData;
        this.beaconData = null;

        Logger.info(configuratorLogTag, "WiSeBeaconData >>> " + beaconData.getMeshType() + "===" + meshBeacon.getMeshType() + ":" + beaconData.getUuid().length);

        int meshType = meshBeacon.getMeshType();

        final byte[] packet = beaconBuilder.buildBeaconConfigData(meshBeacon, meshType, retryCounter, 2, 0);


        beaconListener = null;


        beaconDeviceCallback = null;
        configCallback = callback;
        beaconDevice = device;
        this.device = beaconDevice;


        pendingState = -1;
        // Write results of this operation go to retryListener.
        deviceCallback = retryListener;


        ConnectibleOperation.ConnectibleListener listener = new ConnectibleOperation.ConnectibleListener() {
            @Override
            public void onFailure() {

                OperationError error = new OperationError(666, "Invalid Signature");
                if (callback != null) {

                    callback.onConfigured(device, beaconData, error);
                }

            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, long totalTime) {

                if (bluetoothDevice.getAddress() != null) {
                    startServiceForDevice(bluetoothDevice.getAddress(), true, packet, null, 0);
                } else {
                    Logger.error(configuratorLogTag, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");

                    OperationError error = new OperationError(2003, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    if (callback != null) {

                        callback.onConfigured(device, beaconData, error);
                    }

                }

            }
        };
        if (ConnectedGattHolder.getConnectedGatt() == null) {
            return scanForConnectibleDevice(listener);
        } else if (ConnectedGattHolder.getConnectedGatt() != null) {
            return startGroupOperationService(packet, true, 0);
        } else {
            OperationResult result = new OperationResult();
            result.setErrorMessage("Unknown error.");
            result.setErrorCode(105);
            if (callback != null) {
                callback.onConfigured(device, beaconData, result.getError());
            }
            return result;
        }


    }

    /**
     * Result handler for startBeaconAdvertising. A success advances retryCounter to 5 and a
     * failure re-sends the same index. Once failures reach DEFAULT_PAIR_TIMEOUT, it reports the
     * error through the error callbacks.
     */
    ResultCallback retryListener = new ResultCallback() {

        @Override
        public void onStatus(WiSeMeshDevice meshDevice, int event) {

        }

        @Override
        public void onSuccess(WiSeMeshDevice meshDevice, int event, long totalTime) {


            failureCount = 0;

            Logger.info(configuratorLogTag, "configuration....status scan Success.. status scan Success.." + retryCounter);


            int MAX_RETRY_COUNTER = 5;

            int INTERVAL = 65;


            // Trace: starting from 1, four successes raise retryCounter to 5, and the fifth
            // success reports meshBeacon.
            if (retryCounter < MAX_RETRY_COUNTER) {
                retryCounter = retryCounter + 1;

                AdvertiseHelper.setDelayMs(INTERVAL);
                AdvertiseHelper.advertiseOnce(context);

                TimerTask beaconPacketTask = new TimerTask() {
                    @Override
                    public void run() {
                        // If meshBeacon is null, advertData keeps its previous bytes and the
                        // earlier packet is written again.
                        if (meshBeacon != null) {
                            advertData = beaconBuilder.buildBeaconConfigData(meshBeacon, -1, retryCounter, 2, 0);
                        }
                        pendingState = -1;


                        Logger.info(configuratorLogTag, "Writing data with counter==>" + retryCounter);
                        startGroupOperationService(advertData, true, 0);
                    }
                };

                Timer timer = new Timer();
                timer.schedule(beaconPacketTask, 120);
                return;
            }


            if (operationType2 == 1) {


                if (beaconListener != null) {
                    beaconListener.onBeacon(meshBeacon);
                }
            } else {
                configCallback.onListenerConfigured(meshDevice, meshBeacon);
            }

        }


        @Override
        public void onValue(WiSeMeshDevice meshDevice, long totalTime) {

        }

        @Override
        public void onError(WiSeMeshDevice meshDevice, OperationError error, int event) {

            failureCount = failureCount + 1;

            Logger.error(configuratorLogTag, "Failed==>" + retryCounter + " and   " + failureCount);


            int FAILURE_COUNT = LibraryConstants.DEFAULT_PAIR_TIMEOUT;


            if (failureCount < FAILURE_COUNT) {
                Logger.error(configuratorLogTag, "Failed==>" + retryCounter);

                TimerTask beaconPacketTask = new TimerTask() {
                    @Override
                    public void run() {


                        pendingState = -1;

                        byte[] packet = null;
                        if (beaconData != null) {

                            // These rewrites carry no failure counter, unlike connectListener's;
                            // startBeaconAdvertising clears beaconData, so meshBeacon normally
                            // supplies the packet.
                            packet = beaconBuilder.buildBeaconConfigData(beaconData, -1, retryCounter, 2, 0);
                        }

                        if (meshBeacon != null) {
                            packet = beaconBuilder.buildBeaconConfigData(meshBeacon, -1, retryCounter, 2, 0);
                        }

                        startGroupOperationService(packet, true, 0);

                    }
                };

                Timer timer = new Timer();
                timer.schedule(beaconPacketTask, 120);

            } else {
                if (operationType2 == 1) {

                    if (beaconListener != null) {
                        beaconListener.onBeaconStatus(meshBeacon, error.getErrorCode());
                    }
                } else {

                    // meshBeacon is reported as the data argument, together with the error from
                    // the write.
                    configCallback.onConfigured(meshDevice, meshBeacon, error);
                }

            }


        }

        @Override
        public void onResponse(WiSeMeshDevice meshDevice, Object meshObject, int event, long totalTime) {

        }

        @Override
        public byte[] encodePayload(BluetoothDevice bluetoothdevice, long totalTime, int event) {
            return new byte[0];
        }
    };

    /**
     * Collects the RSSI of 25 scan records whose major and minor bytes match beacon, then stops
     * scanning and delivers their median through callback.onError; nothing is delivered before the
     * 25th match.
     */
    public void calibrateRssi(final WiSeMeshBeacon beacon, final BeaconCalibrationCallback callback) {

        final ArrayList<Integer> calibratedRssi = new ArrayList<Integer>();
        calibratedRssi.clear();

        if (scanner == null) {
            scanner = new BleScanner(context);
        }
        BleScanner.BleScanCallback scanCallback = new BleScanner.BleScanCallback() {

            @Override
            public void onDeviceFound(BluetoothDevice device, boolean isConnectable, int rssi, byte[] scanRecord) {

                // 25 26 bytes major

                if (scanRecord.length < 32) {
                    return;
                }
                // Records shorter than 32 bytes are skipped above, and bytes 27 and 28 hold the
                // minor; each id of beacon must be exactly these two bytes long for Arrays.equals
                // to match.
                byte[] major = new byte[]{scanRecord[25], scanRecord[26]};
                byte[] minor = new byte[]{scanRecord[27], scanRecord[28]};
                byte[] majorCheck = beacon.getMajorId();
                byte[] minorCheck = beacon.getMinorId();

                if (!Arrays.equals(majorCheck, major) || !Arrays.equals(minorCheck, minor)) {

                    // The log reads indexes 0 and 1 of both ids, so getMajorId and getMinorId must
                    // return at least two bytes.
                    Logger.info(configuratorLogTag, "Major  check for calibration MAJOR>>" + major[0] + "&" + major[1] + "||" + majorCheck[0] + "&" + majorCheck[1]);
                    Logger.verbose(configuratorLogTag, "Minor  check for calibration MINOR>>" + minor[0] + "&" + minor[1] + "||" + minorCheck[0] + "&" + minorCheck[1]);

                    return;
                }

                if (calibratedRssi.size() < 25) {
                    calibratedRssi.add(rssi);
                }
                // The 25th match computes the median, index 12 of the sorted list, and then clears
                // the list, so any later matches start a new batch of 25.
                if (calibratedRssi.size() == 25) {


                    int calibratedValue = calculateMedianRssi(calibratedRssi);
                    calibratedRssi.clear();
                    bleScanManager.stopScan();
                    Logger.info(configuratorLogTag, "Got calibrated rssi and scanning stopped>>>" + calibratedValue + ":" + bleScanManager.isScanning());
                    callback.onError(calibratedValue);


                }


            }

            @Override
            public void onScanFinished(long totalTime) {


            }

            @Override
            public void onBatchResults(List<ScanResult> results) {

            }

            @Override
            public void onScanError(int errorCode) {

            }

            @Override
            public void onScanStopped(long totalTime) {

            }
        };
        if (scanner != null) {


            if (scanner.isScanning()) {
                scanner.stopScan(scanCallback);
            }

            scanner.setScanPeriod(2000L);

            scanner.startScan(scanCallback);

        }

    }


}
