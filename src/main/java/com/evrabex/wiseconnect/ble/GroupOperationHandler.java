package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketHandler;
import com.evrabex.wiseconnect.devices.DeviceOperationManager;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.GroupOperationData;
import com.evrabex.wiseconnect.group.GroupOperationListener;
import com.evrabex.wiseconnect.group.GroupSensorCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.status.StatusScanManager;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.ConnectedGattHolder;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives group operations over BLE, either by timed advertising rounds or through a connectible
 * gateway, chosen by the BLE type reported by VersionUtils.
 */
public class GroupOperationHandler<T> extends ConnectibleOperation {

    final String groupOperationLogTag = "WiSe SDK : WiSeGroupOperationHandler";

    /**
     * This value is not read anywhere in this class; the advertising window used below is the 150
     * ms timer.
     */
    final long advertiseTimeout = 275L;

    /**
     * Set when group advertising begins and used only to log the elapsed time when a round ends.
     */
    long startTime = 0;

    ManufacturerDataAdvertiser advertiser;

    public GroupOperationHandler(Context cntxt, WiseNetworkInfo networkInfo) {
        super();
        super.networkInfo = networkInfo;
        super.context = cntxt;
        advertiser = new ManufacturerDataAdvertiser(context);
        scanner = new BleScanner(context);
        scanStatus = new StatusScanManager(context);
        scanSubscriber = ScanSubscriber.getInstance(context);
        // Clears any operation left registered in the shared holder, so a new handler starts with
        // no current operation.
        BleOperationHolder.current = null;
    }

    StatusScanManager scanStatus;
    ScanSubscriber scanSubscriber;


    /**
     * State of the current operation
     */
    int state = 0;

    /**
     * Method used to start advertising the group data
     *
     * @param data          - group operation data to be used for  creating advertisement data
     * @param packetHandler -Packet handler created for creating Advertises data packet
     * @param callback      - Callback used to notify about the opeartion status
     */
    private void startGroupAdvertising(final GroupOperationData data, final DeviceOperationPacketHandler packetHandler, final T callback) {

        // Group advertising targets a group rather than a single device, so any device left over
        // from an earlier operation is cleared.
        device = null;

        group = data.getGroup();

        if (advertiser == null) {
            advertiser = new ManufacturerDataAdvertiser(context);
        }

        //Callback used to report the final status once the retries are over
        final GroupOperationCallback startCallback = new GroupOperationCallback() {
            @Override
            public void onResult(WiSeMeshGroup group, int status) {

            }

            @Override
            public void notifyGroupStatus(WiSeMeshGroup group, int status, long lastOperated) {

                // Resetting the retry count here lets the next group operation start again from
                // round zero.
                retryCount = 0;

                // Releasing the shared state to 0 is what lets startGroupOperation accept another
                // request, because it only proceeds while the state is 0.
                StateHandler.setState(0);

                if (callback != null) {

                    if (callback instanceof GroupOperationCallback) {
                        ((GroupOperationCallback) callback).notifyGroupStatus(data.getGroup(), data.getOperationCode(), System.currentTimeMillis());
                    } else if (callback instanceof GroupOperationListener) {
                        ((GroupOperationListener) callback).onResult(GroupOperationHandler.this.group, System.currentTimeMillis());
                    }

                    // After the result is reported, one more advertisement is sent after a 65 ms
                    // delay. This only happens when a caller callback exists.
                    AdvertiseHelper.setDelayMs(65);
                    AdvertiseHelper.advertiseOnce(context);

                }


            }

            @Override
            public void onResult(WiSeMeshGroup group, long updatedTime) {

            }

            @Override
            public void notifyGroupError(WiSeMeshGroup group, OperationError error, int operation) {

            }

            @Override
            public void notifyGroupData(WiSeMeshGroup group, Object data, int operation, long updatedTime) {

            }

            @Override
            public byte[] onDeviceResponse(BluetoothDevice device, long macID, int operationCode) {
                return new byte[0];
            }
        };

        //Callback to be notified, when advertisement is done
        AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);

                // Advertising could not start, so the round chain ends here and the shared state
                // is released for the next group operation.
                retryCount = 0;
                StateHandler.setState(0);

                if (callback instanceof GroupOperationCallback) {
                    OperationError error = new OperationError();
                    error.setCode(errorCode);
                    ((GroupOperationCallback) callback).notifyGroupError(data.getGroup(), error, data.getOperationCode());
                } else if (callback instanceof GroupOperationListener) {
                    ((GroupOperationListener) callback).onResult(data.getGroup(), errorCode);
                }
            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                // The state becomes 2 while the packet is on air and 3 once stopping begins.
                state = 2;

                // State 4 marks the radio as busy, so any startGroupOperation call made during the
                // rounds returns 1003.
                StateHandler.setState(4);

                // The callback keeps a reference to itself so the timer task can register it as
                // the stop callback.
                final AdvertiseCallback self = this;

                //Wait for 150 ms to initiate advertisement stop
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        Logger.info(groupOperationLogTag, "Group operation advertisement starting : " + System.currentTimeMillis() + ":Difference:" + (System.currentTimeMillis() - startTime));

                        // Advertising is stopped before deciding whether to retry. Because of
                        // this, every round, including the last, ends with the radio stopped.
                        state = 3;
                        advertiser.setStopCallback(self);
                        advertiser.stopAdvertising();

                        // Advertise again until 3 retries are done

                        if (retryCount >= 3) {

                            //If the operation retries have reached the upper limit, notify the final status
                            startCallback.notifyGroupStatus(data.getGroup(), data.getOperationCode(), System.currentTimeMillis());

                        } else {
                            // The count goes up before the packet is rebuilt, so each repeated
                            // packet carries its round number. Starting from 0, the rounds are 0,
                            // 1, 2 and 3, which makes four transmissions before the status is
                            // reported.
                            retryCount++;

                            //Advertise the packet again after 15 ms
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The packet is rebuilt on each round rather than reused,
                                    // because buildPacket takes the retry count as input.
                                    byte[] packet = packetHandler.buildPacket(data, retryCount);
                                    advertiser.startAdvertising(packet);
                                }
                            }, 15);


                        }
                    }
                }, 150);

            }
        };

        // The start time is taken before stopAdvertising and startAdvertising, so the logged
        // difference includes the start-up latency.
        startTime = System.currentTimeMillis();

        Logger.debug(groupOperationLogTag, "Group operation advertisement starting : " + startTime);

        // The start callback must be registered before startAdvertising. Otherwise onStartSuccess,
        // which drives the whole retry chain, would not be called for this packet.
        advertiser.setStartCallback(advertiseCallback);
        // Any advertisement still running is stopped first, so the new packet does not overlap the
        // previous one.
        advertiser.stopAdvertising();
        //Create advertisement packet
        byte[] packet = packetHandler.buildPacket(data, retryCount);

        //Start advertising
        advertiser.startAdvertising(packet);

    }

    /**
     * Method used to associate or restart a sensor on a list of devices, one device after another
     *
     * @param sensor     - Sensor to be associated or restarted
     * @param group      - Group to which the sensor belongs
     * @param deviceList - List of devices on which the operation is performed
     * @param update     - 101 -> Associate the sensor
     *                   100 -> Restart the sensor
     * @param callback   - Callback used to report status of the operation
     * @return - 0 -> If the operation was started or its failure was reported
     * 902 -> If the device list is empty
     */
    private int associateSensors(final WiSeMeshSensor sensor, final WiSeMeshGroup group, final ArrayList<WiSeMeshDevice> deviceList, final int update, final GroupSensorCallback callback) {

        // Devices are processed one at a time. Each result sends the next request, so these lists
        // grow in the same order as deviceList.
        final ArrayList<WiSeMeshDevice> failedList = new ArrayList<>();

        final ArrayList<WiSeMeshDevice> successList = new ArrayList<>();

        // The iterator is shared with the callback below. Each response moves it forward by
        // exactly one device, so no device is sent twice.
        final ListIterator<WiSeMeshDevice> iterator = deviceList.listIterator();

        //Callback that moves on to the next device after each response
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice device, int status) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int operation, long updatedTime) {

                successList.add(device);

                if (iterator.hasNext()) {

                    WiSeMeshDevice nxtDevice = iterator.next();

                    OperationResult result;

                    if (update == 101) {

                        // The sequence number is raised before every request to a device, so each
                        // request goes out with a new number.
                        nxtDevice.setSequenceNumber(nxtDevice.getSequenceNumber() + 1L);

                        result = new DeviceOperationManager(context, group.getNetworkInfo()).associateSensor(sensor, nxtDevice, this);

                        // When the next request cannot start, the whole group operation is
                        // reported as failed and the remaining devices are not tried.
                        if (result.getCode() != 0) {
                            callback.notifyGroupFailure(group, sensor, deviceList, result.getError());
                        }

                    } else {

                        nxtDevice.setSequenceNumber(nxtDevice.getSequenceNumber() + 1L);

                        result = new DeviceOperationManager(context, group.getNetworkInfo()).restartSensor(sensor, nxtDevice, this);

                        if (result.getCode() != 0) {
                            callback.notifyGroupFailure(group, sensor, deviceList, result.getError());
                        }
                    }

                } else {

                    // When the list is exhausted, the outcome is reported once, with both the
                    // devices that succeeded and the ones that failed.
                    callback.notifyGroupSensors(group, sensor, successList, failedList);

                }

                Logger.info(groupOperationLogTag, "SENSOR ASSOCIATION SUCCESS||SENSOR ASSOCIATION SUCCESS||SENSOR ASSOCIATION SUCCESS||");
            }

            @Override
            public void onValue(WiSeMeshDevice device, long updated) {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, int operation) {

                failedList.add(device);

                if (iterator.hasNext()) {

                    WiSeMeshDevice nxtDevice = iterator.next();

                    OperationResult result;

                    if (update == 101) {

                        nxtDevice.setSequenceNumber(nxtDevice.getSequenceNumber() + 1L);

                        result = new DeviceOperationManager(context, group.getNetworkInfo()).associateSensor(sensor, nxtDevice, this);

                        if (result.getCode() == 0) {
                            // The request started, so the chain continues when its callback
                            // arrives.
                            return;
                        }

                    } else {

                        nxtDevice.setSequenceNumber(nxtDevice.getSequenceNumber() + 1L);

                        result = new DeviceOperationManager(context, group.getNetworkInfo()).restartSensor(sensor, nxtDevice, this);

                        if (result.getCode() == 0) {
                            return;
                        }
                    }

                    // The next device's request could not even start, so the chain stops here and
                    // reports that error.
                    callback.notifyGroupFailure(group, sensor, deviceList, result.getError());
                    return;
                }

                // At least one device succeeded, so a partial result is reported instead of a
                // failure.
                if (successList.size() > 0) {
                    callback.notifyGroupSensors(group, sensor, successList, failedList);
                    return;
                }

                // Every device failed, so the error uses code 20007.
                callback.notifyGroupFailure(group, sensor, deviceList, new OperationError(20007, "No devices responded for this operation"));
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object object, int operation, long update) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice device, long macId, int command) {
                // Payloads for the sensor requests are produced by the caller's
                // GroupSensorCallback.
                return callback.createSensorPayload(device, macId, command);
            }
        };

        // Only the first device is sent from here. The rest are sent from resultCallback, one per
        // response.
        if (iterator.hasNext()) {

            WiSeMeshDevice nxtDevice = iterator.next();

            OperationError error;

            if (update == 101) {

                nxtDevice.setSequenceNumber(nxtDevice.getSequenceNumber() + 1L);

                OperationResult result = new DeviceOperationManager(context, group.getNetworkInfo()).associateSensor(sensor, nxtDevice, resultCallback);

                if (result.getCode() == 0) {
                    return 0;
                }

                error = result.getError();

            } else {

                nxtDevice.setSequenceNumber(nxtDevice.getSequenceNumber() + 1L);

                OperationResult result = new DeviceOperationManager(context, group.getNetworkInfo()).restartSensor(sensor, nxtDevice, resultCallback);

                if (result.getCode() == 0) {
                    return 0;
                }

                error = result.getError();
            }

            //Update the failure
            callback.notifyGroupFailure(group, sensor, deviceList, error);
            // A synchronous failure is reported through the callback, and the return value is
            // still 0, because 902 is reserved for an empty list.
            return 0;
        }

        return 902;
    }

    /**
     * Method used to associate or restart a sensor on the devices of a group
     *
     * @param sensor               - Sensor to be associated
     * @param group                - Group to which the sensor has to be associated
     * @param deviceList           - List of devices on which the sensor has to be associated
     * @param update               - 101 -> Associate the sensor
     *                             100 -> Restart the sensor
     * @param groupSensorCallback- Callback to notify about the operation status
     * @return - 0 -> If operation was started successfully or the ble version is not supported
     * 801 -> If the operation is invalid
     * 1001 -> If is currently performing an operation
     * 902 -> If the device list is empty
     */
    public int startSensorAssociation(final WiSeMeshSensor sensor, final WiSeMeshGroup group, final ArrayList<WiSeMeshDevice> deviceList, final int update, final GroupSensorCallback groupSensorCallback) {

        /**
         * 1.If there are no active scans, proceed to the next step
         * else PRINT error.Wait some time and try again
         */
        // Checking for any active operations : START
        int noOfActivities = 0;

        // Any active status scan blocks sensor association, and the method returns 1001.
        noOfActivities = scanStatus.countActiveScans();

        int statusFlag = StateHandler.describeState();

        if (noOfActivities == 0) {

            state = 1;

            device = null;

            this.group = group;

            // Only BLE types 1 and 2 are handled. Any other type returns 0 without doing anything
            // or calling the callback.
            int bleType = VersionUtils.getBleVersion(context);

            //Continue only for the supported ble types
            if (bleType == 2 || bleType == 1) {

                /**
                 * 2. Check the operation identifier
                 * If it is 100 or 101 : Proceed to the next step
                 * else return an error.
                 */
                //Check for the valid operation
                if (update != 101 && update != 100) {

                    // Code 801 means the operation code was neither 101 (associate) nor 100
                    // (restart).
                    return 801;//Invalid operation ID
                }

                /**
                 * Associate sensor to the device list.
                 */
                return associateSensors(sensor, group, deviceList, update, groupSensorCallback);

            } else {

                return 0;

            }

        } else {

            Logger.error(groupOperationLogTag, "Operating  some device(s). Please wait some time." + statusFlag + ": No of active scan :" + noOfActivities);

            return 1001;

        }
    }

    /**
     * Main method used to perform an operation based on the operation type and according to supported ble Version
     *
     * @param data     for creating advertised data
     * @param callback to update the status back to co-server / application
     * @return OperationResult
     */
    public OperationResult startGroupOperation(final GroupOperationData data, final T callback) {
        //start with first operation in the list
        OperationResult result = new OperationResult();

        DeviceOperationPacketHandler packetHandler = new DeviceOperationPacketHandler(context, networkInfo);

        state = 1;

        device = null;

        group = data.getGroup();

        // The shared state must be 0 for work to start. State 4 is set by advertising that is
        // still running.
        int statusFlag = StateHandler.describeState();

        int bleType = VersionUtils.getBleVersion(context);

        // Checking if any active operations running. :START
        if (statusFlag == 0) {

            //Check and continue if it is bluetooth 4.0
            if (bleType == 2) {

                // Type 2 sends the group command by advertising. Type 1 sends it through a
                // connectible gateway.
                startGroupAdvertising(data, packetHandler, callback);

                result.setMessage("Group operation   started.");
                result.setCode(0);

            } else if (bleType == 1) {

                return startWithScan(data, packetHandler, callback);

            } else {

                result.setMessage("Ble NOT SUPPORTED !!!!");
                // Code 1000 covers an unsupported BLE type. Only GroupOperationCallback callers
                // are told about it; GroupOperationListener callers get only the returned result.
                result.setCode(1000);

                if (callback instanceof GroupOperationCallback) {
                    ((GroupOperationCallback) callback).notifyGroupError(data.getGroup(), result.getError(), data.getOperationCode());
                }

            }

        } else {

            result.setMessage("Operating  some device(s). Please wait some time.");
            result.setCode(1003);
            if (callback instanceof GroupOperationCallback) {
                ((GroupOperationCallback) callback).notifyGroupError(data.getGroup(), result.getError(), data.getOperationCode());
            }
        }

        // Checking if any active operations running. :END
        return result;
    }

    /**
     * This count is shared by the advertising rounds and by the packets built for the gateway
     * path. It is reset only when the final status is reported.
     */
    int retryCount;

    /**
     * Used to perform the group operation through a connectible device
     *
     * @param data          data to be advertised
     * @param packetHandler packet handler used to create the data packet
     * @param callback      callback to update the status
     * @return result of starting the operation
     */
    private OperationResult startWithScan(final GroupOperationData data, final DeviceOperationPacketHandler packetHandler, final T callback) {

        if (advertiser == null) {
            advertiser = new ManufacturerDataAdvertiser(context);
        }

        device = null;

        group = data.getGroup();

        //Declare connectible listener as scan callback
        ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {
            @Override
            public void onDeviceFound(BluetoothDevice nxtDevice, int devceBitMap, long deviceId) {

                // The signature is always a new 6-byte array and is never null, so the error
                // branch below is never taken.
                byte[] signature = new byte[6];

                //Create advertisement data
                byte[] packet = packetHandler.buildPacket(data, retryCount);

                if (signature == null) {
                    // If signature verification failed.
                    if (callback instanceof GroupOperationCallback) {

                        OperationError error = new OperationError();
                        error.setCode(666);
                        ((GroupOperationCallback) callback).notifyGroupError(data.getGroup(), error, data.getOperationCode());
                    } else if (callback instanceof GroupOperationListener) {
                        ((GroupOperationListener) callback).onResult(data.getGroup(), 666);
                    }

                    Logger.error(groupOperationLogTag, "Invalid Signature");

                } else {

                    // The first connectible device found is used to run the group command as a
                    // service.
                    startServiceForDevice(nxtDevice.getAddress(), false, packet, signature, data.getOperationCode());
                }

            }

            @Override
            public void onFailure() {
                if (callback instanceof GroupOperationCallback) {

                    OperationError error = new OperationError();
                    error.setCode(502);
                    error.setMessage("Could not   find any connectible device near by.");
                    ((GroupOperationCallback) callback).notifyGroupError(data.getGroup(), error, data.getOperationCode());
                } else if (callback instanceof GroupOperationListener) {
                    ((GroupOperationListener) callback).onResult(data.getGroup(), 502);
                }
            }
        };

        //Declare reference for group callback
        groupCallback = new GroupOperationCallback() {
            @Override
            public void onResult(WiSeMeshGroup group, int status) {

            }

            @Override
            public void notifyGroupStatus(WiSeMeshGroup group, int status, long lastOperated) {
                if (callback instanceof GroupOperationCallback) {

                    ((GroupOperationCallback) callback).notifyGroupStatus(group, status, lastOperated);
                } else if (callback instanceof GroupOperationListener) {
                    ((GroupOperationListener) callback).onResult(group, lastOperated);
                }
            }

            @Override
            public void onResult(WiSeMeshGroup group, long updatedTime) {

            }

            @Override
            public void notifyGroupError(WiSeMeshGroup group, OperationError error, int operation) {

                if (callback instanceof GroupOperationCallback) {

                    ((GroupOperationCallback) callback).notifyGroupError(group, error, operation);
                } else if (callback instanceof GroupOperationListener) {
                    ((GroupOperationListener) callback).onResult(group, error.getCode());
                }
            }

            @Override
            public void notifyGroupData(WiSeMeshGroup group, Object data, int operation, long updatedTime) {

            }

            @Override
            public byte[] onDeviceResponse(BluetoothDevice device, long macID, int operationCode) {
                return new byte[0];
            }
        };

        //nullify the device callback
        deviceCallback = null;

        Logger.info(groupOperationLogTag, "Network Info 111111 >>>:" + this.networkInfo + ":" + this.networkInfo.getNetworkId() + ":" + data.getGroup().getName());

        OperationResult result = null;
        // An existing connected gateway is reused, and a scan happens only when no connection is
        // held. The two checks cover every case, so the final else is never reached.
        if (ConnectedGattHolder.getConnectedGatt() == null) {
            // To connect the nearest gateway

            result = scanForConnectibleDevice(connectibleListener);

        } else if (ConnectedGattHolder.getConnectedGatt() != null) {
            // Use the already connected gateway
            byte[] packet = packetHandler.buildPacket(data, retryCount);
            result = startGroupOperationService(packet, false, data.getOperationCode());
        } else {
            result = new OperationResult();
            result.setMessage("Unknown error !!!!");
            result.setCode(1000);

            if (callback instanceof GroupOperationCallback) {
                ((GroupOperationCallback) callback).notifyGroupError(data.getGroup(), result.getError(), data.getOperationCode());
            }

        }

        return result;

    }

}
