/*
 * Sends a vendor command to one mesh device by advertising a packet, stopping the advertisement
 * after a fixed time and then scanning for the device's status. The AdvertiseCallback built in
 * performVendorOperation drives each burst: on start it waits retryDelay, stops advertising, and 3
 * ms later starts a scan that reports back to the ResultCallback listener. The listener either
 * starts the next repeat, schedules a retry with a growing delay, or reports the final outcome to
 * the caller's callback. completedRepeats, retryCount, device, advertiser and advertiseState are
 * instance fields shared by these callbacks, so one operation at a time fits this object.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.packet.DevicePacketCreator;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.util.LibraryConstants;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class used  to perform operations with device through Bluetooth
 *
 */
public class VendorBleOperator<T> extends DeviceBleOperator {

    /**
     * Runs a single-device vendor command as repeated advertising bursts, each followed by a
     * status scan with retries.
     */
    public VendorBleOperator(Context context) {
        super(context);
    }

    /**
     * This counts completed repeats, meaning successful bursts. retryCount counts failed attempts
     * inside the current repeat.
     */
    int completedRepeats = 0;
    /**
     * The advertisement stays on air for the default scan duration before it is stopped and
     * scanning starts.
     */
    final long retryDelay = LibraryConstants.DEFAULT_SCAN_DURATION;


    /**
     * Method used for performing vendor specific commands
     *
     * @param nextDevice device on which the operation is performed
     * @param operation  operation to be performed
     * @param callback   callback to be notified upon operation status
     */
    public OperationResult performVendorOperation(final WiSeMeshDevice nextDevice, final OperationData operation, final T callback) {

        // Nothing below writes to this object.
        final OperationResult result = new OperationResult();

        /*
         * Reset repeat count
         * Reset retry count
         */
        completedRepeats = 0;
        // Both counters are reset before the first packet is built, because createPacket encodes
        // them.
        retryCount = 0;

        //Create packet handler
        final DevicePacketCreator creator = new DevicePacketCreator();

        //The listener to be notified when scan is over for the particular device
        ResultCallback listener = new ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice nextDevice, int rssi, long lastOperated) {

                Logger.debug("WiSe SDK : WiSeDeviceBleOperator", "performVendorDeviceOperation()/onSuccess() : operation success... operation success... operation success... operation success... operation success... after " + retryCount + " retries.");

                // Counts the success just reported, so after the first burst succeeds this is 1.
                completedRepeats++;

                int repeatCount = 2;

                // Request 544 needs four successful repeats. All other requests need two.
                if (operation.getRequestCode() == 544) {
                    repeatCount = 4;
                }

                // Trace for a normal request: first success gives 1 < 2 and another burst is sent;
                // second success gives 2, which is not below 2, so the caller is told. For request
                // 544 the caller is told only on the fourth success.
                if (completedRepeats < repeatCount) {

                    // Each new repeat starts with a fresh retry budget.
                    retryCount = 0;

                    // The packet encodes the repeat index, 1 to 3 here, together with a retry
                    // count of 0.
                    byte[] packet = creator.createPacket(nextDevice, operation, completedRepeats, retryCount);

                    advertiser.startAdvertising(packet);

                } else {

                    // A null callback is allowed; the operation then finishes silently.
                    if (callback != null) {

                        // ScanStatusListener is checked first, so a callback that implements
                        // several of these types receives only that one notification.
                        if (callback instanceof ScanStatusListener) {


                            WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(context, nextDevice);
                            operationResult.setRssi(rssi);

                            ((ScanStatusListener) callback).onStatusResult(nextDevice, operationResult, lastOperated);

                        } else if (callback instanceof ResultCallback) {
                            ((ResultCallback) callback).onSuccess(nextDevice, operation.getRequestCode(), lastOperated);
                        } else if (callback instanceof LegacyCallback) {
                            ((LegacyCallback) callback).onValue(nextDevice, lastOperated);
                        }

                    }

                }

            }

            @Override
            public void onValue(WiSeMeshDevice device, long updated) {

            }

            @Override
            public void onError(final WiSeMeshDevice device, OperationError error, int operationCode) {

                // A retry happens only for errors that carry no error code. A reported error ends
                // the operation right away.
                if (retryCount < MAX_RETRIES && !error.hasError()) {

                    Logger.error("WiSe SDK : WiSeDeviceBleOperator", "performVendorDeviceOperation()/onFailure() : Operation failed..Operation failed..Operation failed.. started retrying...retry count =>" + retryCount);

                    //Retry after a delay that grows with the retry count
                    int delay = 30 * retryCount;

                    // Trace: the first failure has retryCount 0 and retries at once, the second
                    // waits 30 ms, the third 60 ms, until retryCount reaches MAX_RETRIES.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The device is restored before the retry, because the scan and the
                            // removeSubscriber call read this field.
                            VendorBleOperator.this.device = device;
                            // The delay above uses the count before this increment, while the
                            // packet built next carries the increased count.
                            retryCount++;

                            byte[] packet = creator.createPacket(device, operation, completedRepeats, retryCount);

                            advertiser.startAdvertising(packet);
                        }
                    }, delay);
                } else {

                    Logger.error("WiSe SDK : WiSeDeviceBleOperator", "performVendorDeviceOperation()/onFailure() : Operation failed..Operation failed..Operation failed.. even after " + retryCount + " retries");
                    // The listener is unsubscribed before the caller is notified, so a late scan
                    // result cannot start another retry.
                    removeSubscriber(VendorBleOperator.this.device, this);


                    // The fallback is always built but is used only when the incoming error has no
                    // code.
                    OperationError fallbackError = new OperationError();
                    fallbackError.setCode(555);

                    // An error without a code is replaced with code 555 before it is reported.
                    if (!error.hasError()) {
                        error = fallbackError;
                    }

                    // Cleared so the shared counter does not carry over into a later operation on
                    // this object.
                    retryCount = 0;

                    // The final failure reaches at most one callback type, in the same order as on
                    // success.
                    if (callback != null) {

                        if (callback instanceof ScanStatusListener) {


                            WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(context, device);
                            operationResult.setRssi(operationCode);

                            ((ScanStatusListener) callback).onScanError(device, error, System.currentTimeMillis());
                            ((ScanStatusListener) callback).onStatusChanged(device, operationResult, System.currentTimeMillis());

                        } else if (callback instanceof ResultCallback) {
                            ((ResultCallback) callback).onError(VendorBleOperator.this.device, error, operation.getRequestCode());
                        } else if (callback instanceof LegacyCallback) {
                            ((LegacyCallback) callback).onStatus(VendorBleOperator.this.device, 555);
                        }

                    }

                }
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object data, int operation, long updatedTime) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice device, long macID, int operationCode) {
                // The listener is used only for status results, so it supplies an empty payload.
                return new byte[0];
            }
        };

        // No callback can have run yet, so this keeps the count at the 0 set above before the
        // first packet.
        retryCount = 0;

        // The error reporting and removeSubscriber in the listener read this shared field, so it
        // must name the target before any advertising starts.
        this.device = nextDevice;

        // The advertiser is created once and reused by later calls on this object, with its
        // callbacks replaced each time.
        if (advertiser == null) {
            advertiser = new ManufacturerDataAdvertiser(context);
        }

        //Callback to be notified when advertisement start is over
        AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

            // The same device and request code as the first attempt are handed to the listener, so
            // a start failure consumes a retry like a failed scan does.
            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);

                Logger.error("WiSe SDK : WiSeDeviceBleOperator", "performVendorDeviceOperation()/onStartFailure() : advertise start failed, error code =>" + errorCode);

                // The failed start leaves the advertising flag set, so it is stopped first; then
                // the listener's normal retry and error reporting run.
                advertiser.setStopCallback(this);
                advertiser.stopAdvertising();
                listener.onError(nextDevice, new OperationError(), operation.getRequestCode());
            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                // State 4 marks the radio as busy until StateHandler is set back to 0.
                StateHandler.setState(4);

                // advertiseState moves from 2 when on air, to 3 when the stop timer fires, then to
                // 4 if a scan starts or 5 on the no-scan path.
                advertiseState = 2;

                // Inside the TimerTasks below, this refers to the task, so the callback is
                // captured here to be installed again as the stop callback.
                final AdvertiseCallback self = this;

                // The task is built now but runs only from scanTimer, 3 ms after the advertisement
                // is stopped.
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Request 613 expects no response, so success is reported without
                        // scanning. self is never null, so only the request code decides which
                        // branch runs.
                        if (self != null && operation.getRequestCode() != 613) {
                            // The scan reports to the listener above, which decides between
                            // another repeat, a retry and the final result.
                            scanStatusManager.startScan(device, listener, operation.getRequestCode());

                            advertiseState = 4;

                        } else {
                            // Updates the status
                            StateHandler.setState(0);

                            if (operation.getRequestCode() == 613) {


                                // With a null callback none of these checks matches, so no
                                // notification is sent.
                                if (callback instanceof ScanStatusListener) {


                                    WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(context, nextDevice);
                                    operationResult.setRssi(operation.getRequestCode());

                                    ((ScanStatusListener) callback).onStatusResult(nextDevice, operationResult, System.currentTimeMillis());

                                } else if (callback instanceof ResultCallback) {
                                    ((ResultCallback) callback).onSuccess(nextDevice, operation.getRequestCode(), System.currentTimeMillis());
                                } else if (callback instanceof LegacyCallback) {
                                    ((LegacyCallback) callback).onValue(nextDevice, System.currentTimeMillis());
                                }

                            }

                            advertiseState = 5;

                            // A 613 request is followed by one more advertisement after a 65 ms
                            // delay.
                            AdvertiseHelper.setDelayMs(65);
                            // The delay is set before advertiseOnce so that the extra
                            // advertisement uses 65 ms.
                            AdvertiseHelper.advertiseOnce(context);
                        }

                    }
                };

                //Create Timer schedule for handling stop advertise
                Timer stopTimer = new Timer();
                // Trace: with retryDelay of DEFAULT_SCAN_DURATION, the stop runs that long after a
                // successful start and the scan or 613 handling follows 3 ms later.
                stopTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        advertiseState = 3;

                        // The same callback object that handled the start is registered to handle
                        // the stop.
                        advertiser.setStopCallback(self);
                        // The advertisement has to be stopped before the scan starts. The extra 3
                        // ms timer gives the stop time to happen first.
                        advertiser.stopAdvertising();


                        //Create Timer schedule  for handling scan and operation status
                        Timer scanTimer = new Timer();
                        scanTimer.schedule(task, 3);
                    }
                }, retryDelay);

            }
        };

        //Set the start callback
        advertiser.setStartCallback(advertiseCallback);

        //Stop the current advertisement
        advertiser.stopAdvertising();

        //Creates the advertisement packet
        byte[] packet = creator.createPacket(nextDevice, operation, completedRepeats, retryCount);

        /*
         * Send start advertising command
         */
        advertiser.startAdvertising(packet);

        // The result is returned without any fields set. The outcome arrives only through the
        // callback.
        return result;
    }




}
