/*
 * Finds a mesh device by BLE scan and hands the scheduling write to WiseSchedulerOperationService.
 * Each startOperation overload stores the device, the command and a packet from
 * SchedulerPacketCreator in fields, then calls scanForDevice. When a scan record's identifier
 * matches the device's UUID, the scan stops and startService bundles those fields into the service
 * intent. The two callbacks are static, so the latest startOperation on any handler decides where
 * scan failures are reported. inProgress makes sure a handler starts the service at most once per
 * operation.
 */
package com.evrabex.wiseconnect.schedule;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.packet.SchedulerPacketCreator;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.Validator;

import java.util.List;

/**
 *
 * WiseScheduleHandler will help to schedule WiSe SDK sensors. 
 */
public class WiseScheduleHandler {

    /**
     * Device whose UUID the scan must match; set by either startOperation overload and handed to
     * the service object.
     */
    WiSeMeshDevice device;
    Context context;
    WiseSchedulerData schedulerData;
    /**
     * Built before the scan starts and sent to the service as the "mScheduleDataPacket" extra.
     */
    byte[] scheduleDataPacket;
    /**
     * Address of the matched BluetoothDevice, filled in by the scan callback just before
     * startService.
     */
    String macAddress;
    /**
     * Static, so it is shared by every handler instance; when non-null it takes every scan error.
     */
    public static SchedulerCallback scheduleCallback;
    /**
     * Only reached for scan errors when scheduleCallback is null, which the ResultCallback
     * overload of startOperation enforces by clearing it.
     */
    public static ResultCallback deviceCallback;
    BleScanner scanner;
    /**
     * Scan period given to BleScanner before each scan.
     */
    final long scanTimeout = 20000;

    /**
     * Either 32 for the simple overload or the caller's mode for the schedule overload, sent as
     * the "operationCommand" extra.
     */
    int operationCommand;
    String logTag = WiseScheduleHandler.class.getSimpleName();
    /**
     * Set true only after the service starts; each startOperation resets it to false.
     */
    boolean inProgress=false;
    /**
     * 
     * @param context
     *            Android context.
     */
    public WiseScheduleHandler(Context context) {
        this.context = context;
        // One scanner per handler, reused by every scan this handler starts.
        scanner = new BleScanner(this.context);
    }

    /**
     * Returns -1 if this handler already started the service, 0 when Context.startService returns
     * a component, and 997 when it returns null.
     */
    private int startService(String address,
                             boolean scancallbackSuccess) {
        if(inProgress)
            return -1;
        // The intent uses only this object's class; the extras carry the address, packet,
        // scheduler data and command.
        WiseSchedulerOperationService operationService = new WiseSchedulerOperationService();
        operationService.setMeshDevice(device);
        Intent serviceIntent = new Intent(context, operationService.getClass());
        Bundle b = new Bundle();
        b.putString("macAddress1", address);
        Log.i(logTag, address);

        b.putByteArray("mScheduleDataPacket", scheduleDataPacket);
        // On a fresh handler used through the ResultCallback overload, this field is still null.
        b.putParcelable("schedulerData", schedulerData);
        b.putInt("operationCommand", operationCommand);

        serviceIntent.putExtras(b);
        ComponentName startService = context.startService(serviceIntent);
        // Context.startService returns null when the named service cannot be found, which the
        // error log below ties to a missing manifest entry.
        if (startService != null) {
            inProgress=true;
            return 0;
        } else {
            Logger.error(
                    logTag,
                    "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.schedule.WiseSchedulerOperationService\" />");
            return 997;

        }

    }
    /**
     * Scan for device connect and write the data.
     * @return
     *      Operation status value
     */
    int scanForDevice() {
        // Stops at the first valid record whose identifier matches the device; errors and the end
        // of the scan period both report "device not found".
        BleScanner.BleScanCallback scanCallbackLE = new BleScanner.BleScanCallback() {
            public boolean found = false;

            @Override
            public void onDeviceFound(BluetoothDevice mDevice,
                                      boolean pairAble, int sensorStatus, byte[] scanRecord) {

                if (Validator.isValidManufacturer(scanRecord)) {
                    // Byte 7 of the record is kept only when it is 0 or 1; any other value becomes
                    // -1 and the record is ignored.
                    int securityCode = ((((int) scanRecord[7]) == 0) || (((int) scanRecord[7]) == 1)) ? ((int) scanRecord[7])
                            : -1;
                    if (securityCode == 0 ||securityCode == 1) {
                        // The !inProgress test keeps a record that arrives after a match from
                        // starting the service a second time.
                        if (BleStatusChecker.extractDeviceIdentifier(scanRecord).equals(device
                                .getUuid()) && !inProgress) {
                            macAddress = mDevice.getAddress();
                            found = true;
                            // The scan is stopped before startService, so no further records are
                            // handled for this match.
                            scanner.stopScan(this);
                            startService(macAddress, true);
                            return;
                        }
                        // Once the service has started, any further record that passes the checks
                        // above stops the scan again.
                        if(inProgress){
                            scanner.stopScan(this);
                        }
                    }
                }


            }

            @Override
            public void onBatchResults(List<ScanResult> results) {

            }

            @Override
            public void onScanError(int error) {
                // Error routing: the scheduler callback gets code 902 with a message; otherwise
                // the result callback gets an OperationError with code 902 and status 1103.
                if(scheduleCallback!=null) {

                    scheduleCallback
                            .onError(
                                    902,
                                    "Unable to connect to device. Connectible device not found.");
                }else{
                    if ( deviceCallback!=null && deviceCallback instanceof ResultCallback) {
                        OperationError err = new OperationError();
                        err.setCode(902);
                        deviceCallback.onError(device, err,
                                                                  1103);
                    }
                }
                Log.e(logTag, "scan failed " + error);
            }

            @Override
            public void onScanStopped(long stopTime) {
                Log.e(logTag, "scan stopped " + stopTime);
            }

            @Override
            public void onScanFinished(long operationTime) {
                // Runs when the scan period ends and reports the same not-found error as
                // onScanError.
                if(scheduleCallback!=null) {
                    scheduleCallback
                            .onError(
                                    902,
                                    "Unable to connect to device. Connectible device not found.");
                }else{
                    if ( deviceCallback!=null && deviceCallback instanceof ResultCallback) {
                        OperationError err = new OperationError();
                        err.setCode(902);
                        deviceCallback.onError(device, err,
                                                                  1103);
                    }
                }
                Log.e(logTag, "scan finished " + operationTime);
            }
        };
        // The period must be set before startScan for it to apply to this scan.
        scanner.setScanPeriod(scanTimeout);
        scanner.startScan(scanCallbackLE);
        // Returns 0 at once; whether the device was found is reported only through the callbacks.
        return 0;

    }
    /**
     *  This method utilized to perform schedule operation specified by the user on a particular category of device
     * @param device
     *            Device to be scheduled.
     * @param mode
     *            Scheduler mode value.
     * @param callback
     *            Callback to be notified for events.
     * @return Operation status.
     */
    @SuppressWarnings("static-access")
    public int startOperation(WiSeMeshDevice device, int mode,
                              ResultCallback callback) {
        // Clearing scheduleCallback sends scan errors from this operation to the ResultCallback.
        deviceCallback = callback;
        scheduleCallback = null;
        inProgress=false;
        this.device = device;
        operationCommand = 32;
        // Command 32 is both written to the packet and sent as the operation command.
        scheduleDataPacket = new SchedulerPacketCreator().createSimplePacket(
                device, context, 32, mode);
        return scanForDevice();

    }
    /**
     * Schedules the given data on the device.
     * @param data
     *            Schedule to be written.
     * @param device
     *            Device to be scheduled.
     * @param mode
     *            Operation command of the schedule.
     * @param callback
     *            Callback to be notified for events.
     * @return Operation status.
     */
    @SuppressWarnings("static-access")
    public int startOperation(WiseSchedulerData data, WiSeMeshDevice device,
                              int mode, SchedulerCallback callback) {
        // deviceCallback is left as it was, but a non-null scheduleCallback takes every error
        // first.
        scheduleCallback = callback;
        inProgress=false;
        this.device = device;
        schedulerData = data;
        operationCommand = mode;
        scheduleDataPacket = new SchedulerPacketCreator().createSchedulePacket(
                device, schedulerData, mode);
        return scanForDevice();

    }
}
