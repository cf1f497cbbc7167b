/*
 * Validates and dispatches device, group and sensor commands, returning an OperationResult whose
 * error code names the first check that failed: 20006 location off, 3004 invalid device, 3501
 * invalid group, 1000 Bluetooth off, 505 status check failed, 801 invalid operation data. Most
 * operations check location, then the device and any group or sensor through Validator, then
 * Bluetooth, and only then hand off to an inherited BleAdvertiser method such as operateSensor,
 * operateGroup or operateDeviceRequest, which reports the outcome through the ResultCallback.
 * Sensor association sends one sensor at a time, each callback starting the next and bumping the
 * device's sequence number.
 */
package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.ble.ManufacturerDataAdvertiser;
import com.evrabex.wiseconnect.group.GroupSensorCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.LocationUtils;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.Validator;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Operations performed on WiSe devices.
 * Each operation checks location, the device and Bluetooth first and
 * returns an OperationResult describing the outcome of those checks.
 */
public class DeviceOperationManager extends BleAdvertiser implements DeviceOperations {

    /**
     * Tag given to Logger.info for the log lines written by this class.
     */
    final String logTag = "WiSe SDK : WiSeDeviceOperationManager";

    /**
     * Read by the location check before every operation and by BleStatusChecker in executeCommand.
     */
    Context context;
    /**
     * The same network info is also handed to the BleAdvertiser constructor.
     */
    WiseNetworkInfo networkInfo;

    /**
     * In this class it is consulted only through isBluetoothEnabled, which is the last check
     * before any command is dispatched.
     */
    ManufacturerDataAdvertiser bleAdapter;

    /**
     * The superclass is built first with the same context and network info; the fields are then
     * set and a fresh ManufacturerDataAdvertiser is created for the Bluetooth checks.
     */
    public DeviceOperationManager(Context context, WiseNetworkInfo networkInfo) {
        super(context, networkInfo);
        this.context = context;
        this.networkInfo = networkInfo;
        bleAdapter = new ManufacturerDataAdvertiser(context);
    }

    /**
     * Used get the Current state on WiSe Device
     *
     * @param device WiSeDevice
     */
    @Override
    public OperationResult getDeviceState(WiSeMeshDevice device, ResultCallback callback) {
        OperationResult operationResult = new OperationResult();
        // A null callback throws IllegalArgumentException before any other check, rather than
        // coming back as an error code.
        if (callback == null)
            throw new IllegalArgumentException("WiSeDeviceOperationCallBack Should not be null");
        // Location is checked first and its failure is only returned, never passed to the
        // callback, so callers must inspect the result as well as listen.
        if (!LocationUtils.isLocationEnabled(context)) {
            operationResult.setErrorCode(20006);
            operationResult.setErrorMessage("Please enable Location, and retry performed operation.");
            return operationResult;
        }
        // Validator.deviceErrorCode returns 0 for a usable device; any other value becomes error
        // 3004 below.
        if (Validator.deviceErrorCode(device) == 0) {
            if (!bleAdapter.isBluetoothEnabled()) {
                operationResult.setErrorCode(1000);
                operationResult.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                // When Bluetooth is off, error 1000 is both returned and delivered to onError
                // tagged with OP_6, so a caller that only watches the callback still learns of it.
                if (callback != null) {
                    callback.onError(device, operationResult.getError(), OpCodes.OP_6);
                }
                return operationResult;
            }
            // The state read is sent through the inherited operateSensor with no sensor and code
            // OP_6 (6); its OperationResult is returned unchanged.
            return operateSensor(null, device, OpCodes.OP_6, callback);
        } else {
            operationResult.setErrorCode(3004);
            operationResult.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        }
        return operationResult;
    }

    /**
     * Used change the state on WiSe Device
     *
     * @param device WiSeDevice
     * @param state  value sent as the request code of the operation
     */
    @Override
    public OperationResult setDeviceState(WiSeMeshDevice device, ResultCallback callback, int state) {
        OperationResult operationResult = new OperationResult();
        if (callback == null)
            throw new IllegalArgumentException("WiSeDeviceOperationCallBack Should not be null");
        if (!LocationUtils.isLocationEnabled(context)) {
            operationResult.setErrorCode(20006);
            operationResult.setErrorMessage("Please enable Location, and retry performed operation.");
            return operationResult;
        }
        // Unlike getDeviceState, the Bluetooth-off case here only returns error 1000 and does not
        // call the callback.
        if (Validator.deviceErrorCode(device) == 0) {
            if (!bleAdapter.isBluetoothEnabled()) {
                operationResult.setErrorCode(1000);
                operationResult.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                return operationResult;
            }
            // The requested state travels as the request code of a new OperationData with location
            // marked required, and goes straight to operateDeviceRequest, so the
            // Validator.validateOperation and BleStatusChecker steps of executeCommand are not
            // applied.
            OperationData data = new OperationData();
            data.setDevice(device);
            data.setRequestCode(state);
            data.setLocationRequired(true);
            return super.operateDeviceRequest(data, callback);
        } else {
            operationResult.setErrorCode(3004);
            operationResult.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        }
        return operationResult;
    }

    /**
     * Adds a device to a group
     *
     * @param device WiSeMeshDevice
     * @param group  WiSeMeshGroup
     */
    @Override
    public OperationResult applyToGroup(WiSeMeshDevice device, WiSeMeshGroup group, ResultCallback callback) {
        // The callback is not null-checked here. Checks run location, device, group, then
        // Bluetooth, so an invalid group is reported as 3501 even when Bluetooth is also off.
        OperationResult result = new OperationResult();
        if (!LocationUtils.isLocationEnabled(context)) {
            result.setErrorCode(20006);
            result.setErrorMessage("Please enable Location, and retry performed operation.");
            return result;
        }
        if (Validator.deviceErrorCode(device) == 0) {
            if (Validator.validateGroup(group) == 0) {
                if (!bleAdapter.isBluetoothEnabled()) {
                    result.setErrorCode(1000);
                    result.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                    return result;
                }
                // The checks passed: the group key operation (code 301) adds the device.
                return operateGroup(device, group, callback);
            } else {
                result.setErrorCode(3501);
                result.setErrorMessage("Invalid WiSe Group...Invalid WiSe Group...");
            }
        } else {
            result.setErrorCode(3004);
            result.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        }
        return result;
    }

    /**
     * Performs the one to one group pairing with the device
     *
     * @param device    WiSeMeshDevice
     * @param oldGroup  Old WiSeMeshGroup
     * @param newGroup  New WiSeMeshGroup
     */
    public OperationResult startGroupPairOperation(WiSeMeshDevice device, WiSeMeshGroup oldGroup, WiSeMeshGroup newGroup, ResultCallback callback) {
        OperationResult result = new OperationResult();
        if (!LocationUtils.isLocationEnabled(context)) {
            result.setErrorCode(20006);
            result.setErrorMessage("Please enable Location, and retry performed operation.");
            return result;
        }
        if (Validator.deviceErrorCode(device) == 0) {
            // A group with id 0 is not validated
            boolean groupsValid = (oldGroup.getGroupIdValue() == 0 ? 0 : Validator.validateGroup(oldGroup)) == 0
                    && (newGroup.getGroupIdValue() != 0 ? Validator.validateGroup(newGroup) : 0) == 0;
            // Worked example: old group id 0 and new group id 7; the old side counts as valid
            // without calling Validator, so the pair passes only if validateGroup(newGroup)
            // returns 0. Both groups must be non-null because getGroupIdValue is read before any
            // validation.
            if (!groupsValid) {
                result.setErrorCode(3501);
                result.setErrorMessage("Invalid WiSe Group...Invalid WiSe Group...");
                return result;
            }
            // Groups are validated before Bluetooth here, as in applyToGroup, so 3501 wins over
            // 1000.
            if (!bleAdapter.isBluetoothEnabled()) {
                result.setErrorCode(1000);
                result.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                return result;
            }
            return operateGroupPair(device, oldGroup, newGroup, -1,callback);
        } else {
            result.setErrorCode(3004);
            result.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        }
        return result;
    }

    /**
     * Performs the associate sensor(s) with the device
     *
     * @param device          WiSeMeshDevice
     * @param sensorList      the sensor list want to associate
     * @param sensorType      restart request code for restarting, anything else associates
     * @param groupSensorCallback callback to track sensor association status
     */
    public OperationResult startSensorAssociation(final WiSeMeshDevice device, final ArrayList<WiSeMeshSensor> sensorList, final
    int sensorType, final GroupSensorCallback groupSensorCallback) {
        new OperationResult();

        // Both lists are captured by the callback, filled as replies arrive and handed to
        // notifySensorList at the end of the chain.
        final ArrayList<WiSeMeshSensor> succeeded = new ArrayList<>();
        final ArrayList<WiSeMeshSensor> failed = new ArrayList<>();

        // Shared cursor for the chain: the first next() below sends sensor 0, and each callback
        // advances it, so previousIndex() points at the sensor most recently sent. An empty
        // sensorList makes that first next() throw NoSuchElementException.
        final ListIterator<WiSeMeshSensor> sensorIterator = sensorList.listIterator();
        // One callback instance drives the whole chain; it passes itself as this to each follow-up
        // send, so every sensor's reply lands in these same methods.
        final ResultCallback operationCallbacks = new ResultCallback() {
            @Override
            public byte[] encodePayload(BluetoothDevice remoteDevice, long sequence_number, int token) {
                return groupSensorCallback.createSensorPayload(remoteDevice, sequence_number, token);
            }

            // Status, value and raw response notifications are ignored; only onSuccess and onError
            // advance the chain.
            @Override
            public void onStatus(WiSeMeshDevice wiSeMeshDevice, int i) {

            }

            @Override
            public void onValue(WiSeMeshDevice wiSeMeshDevice, long l) {

            }

            @Override
            public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object o, int i, long l) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, int result, long seqNum) {
                // Records the sensor just sent as succeeded, then either sends the next one or,
                // when none remain, reports both lists.
                succeeded.add(sensorList.get(sensorIterator.previousIndex()));
                if (sensorIterator.hasNext()) {
                    WiSeMeshSensor sensor = sensorIterator.next();
                    // Each send gets the next sequence number, e.g. a device at 41 is set to 42
                    // before the next sensor goes out.
                    long seq = device.getOperationSequenceNumber();
                    seq++;
                    device.setSequenceNumber(seq);
                    // Later sensors use the same command that the chain began with.
                    int response = (sensorType == OpCodes.OP_28 ? restartSensor(sensor, device, this) : associateSensor(sensor, device, this)).getErrorCode();
                    // A nonzero code from the send is reported through notifySensorError; for the
                    // location error 20006 no callback follows, so the chain ends there without
                    // notifySensorList.
                    if (response != 0) {
                        groupSensorCallback.notifySensorError(device, sensorList, new OperationError(response, "Unknown Error"));
                    }
                } else {
                    groupSensorCallback.notifySensorList(device, succeeded, failed);
                }
                // Logged after every success, including the last one that reports the lists.
                Logger.info(logTag, "SENSOR ASSOCIATION SUCCESS||SENSOR ASSOCIATION SUCCESS||SENSOR ASSOCIATION SUCCESS||");
            }

            @Override
            public void onError(WiSeMeshDevice wiSeMeshDevice, OperationError error, int i) {
                // The failed sensor is found by the same previousIndex lookup, and the chain then
                // continues with the next sensor just as after a success.
                failed.add(sensorList.get(sensorIterator.previousIndex()));
                if (sensorIterator.hasNext()) {
                    WiSeMeshSensor sensor = sensorIterator.next();
                    long seq = device.getOperationSequenceNumber();
                    seq++;
                    device.setSequenceNumber(seq);

                    int response = (sensorType == OpCodes.OP_28 ? restartSensor(sensor, device, this) : associateSensor(sensor, device, this)).getErrorCode();
                    if (response != 0) {
                        groupSensorCallback.notifySensorError(device, sensorList, new OperationError(response, "Unknown Error"));
                    }
                } else {
                    // Example with sensors A, B, C: A succeeds, B and C fail, so C's onError finds
                    // no next sensor and, since succeeded holds A, reports [A] as succeeded and
                    // [B, C] as failed. With no success at all, a single error 20007 is raised
                    // instead.
                    if (succeeded.size() > 0) {
                        groupSensorCallback.notifySensorList(device, succeeded, failed);
                    } else {
                        groupSensorCallback.notifySensorError(device, sensorList, new OperationError(20007, "No devices responded for this operation"));
                    }
                }
            }
        };

        //SENSOR ASSOCIATION OPERATION STARTED HERE//
        WiSeMeshSensor sensor = sensorIterator.next();

        // The first send bumps the sequence number the same way the callback does, and uses
        // operationCallbacks so its reply starts the chain.
        OperationResult result;
        if (sensorType == OpCodes.OP_28) {
            long seq = device.getOperationSequenceNumber();
            seq++;
            device.setSequenceNumber(seq);
            result = restartSensor(sensor, device, operationCallbacks);
            // A zero code means the send is under way and the outcome arrives through
            // operationCallbacks, so the result is returned without notifying the group callback.
            if (result.getErrorCode() == 0) {
                return result;
            }
        } else {
            long seq = device.getOperationSequenceNumber();
            seq++;
            device.setSequenceNumber(seq);
            result = associateSensor(sensor, device, operationCallbacks);
            if (result.getErrorCode() == 0) {
                return result;
            }
        }
        // Any nonzero first-send code is reported to the group callback as well as returned to the
        // caller.
        groupSensorCallback.notifySensorError(device, sensorList, result.getError());
        return result;
    }

    /**
     * Validates and executes the given operation data
     *
     * @param data WiSeOperationData
     */
    @Override
    public OperationResult executeCommand(OperationData data, ResultCallback callback) {
        // Only a null data object throws; the callback is not null-checked here.
        if (data == null) {
            throw new IllegalArgumentException("WiSeOperationData Should not be null");
        }
        OperationResult result = new OperationResult();

        // Location is checked only when the data asks for it; OperationData's no-argument
        // constructor leaves locationRequired true.
        if (data.isLocationRequired()) {
            if (!LocationUtils.isLocationEnabled(context)) {
                result.setErrorCode(20006);
                result.setErrorMessage("Please enable Location, and retry performed operation.");
                return result;
            }
        }

        // Only data that passes Validator.validateOperation reaches the status checks; anything
        // else gets 801.
        if (Validator.validateOperation(data) == 0) {
            Logger.info(logTag, "SEQUENCE NUMBER INPUT>>>" + data.getDevice().getOperationSequenceNumber());
            // BleStatusChecker runs before the Bluetooth check, so a failure there reports 505
            // even if Bluetooth is also off.
            if (BleStatusChecker.checkStatus(context) != 0) {
                result.setErrorCode(505);
                result.setErrorMessage("Ble status check failed.");
                return result;
            }
            if (!bleAdapter.isBluetoothEnabled()) {
                result.setErrorCode(1000);
                result.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                return result;
            }

            // Same dispatch as setDeviceState, but reached only after the extra validation and
            // status checks above.
            return super.operateDeviceRequest(data, callback);
        } else {
            result.setErrorCode(801);
            result.setErrorMessage("Invalid WiSeOperationData");
        }
        return result;
    }

    /**
     * Performs the associate sensor with the device
     *
     * @param device        WiSeMeshDevice
     * @param sensor        WiSeMeshSensor
     */
    public OperationResult associateSensor(WiSeMeshSensor sensor, WiSeMeshDevice device, ResultCallback callback) {
        OperationResult result = new OperationResult();
        if (callback == null)
            throw new IllegalArgumentException("WiSeDeviceOperationCallBack Should not be null");
        if (!LocationUtils.isLocationEnabled(context)) {
            result.setErrorCode(20006);
            result.setErrorMessage("Please enable Location, and retry performed operation.");
            return result;
        }
        // Both sensor and device must pass deviceErrorCode; either failing gives 3004, the same
        // code as an invalid device alone.
        if (Validator.deviceErrorCode(sensor) == 0 && Validator.deviceErrorCode(device) == 0) {
            if (!bleAdapter.isBluetoothEnabled()) {
                result.setErrorCode(1000);
                result.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                if (callback != null) {
                    // When startSensorAssociation drives this method, this onError reaches its
                    // chain callback, which records the failure and may send the next sensor
                    // before 1000 is returned here.
                    callback.onError(device, result.getError(), OpCodes.OP_27);
                }
                return result;
            }
            // Sent through operateSensor with the sensor and code OP_27 (27).
            return operateSensor(sensor, device, OpCodes.OP_27, callback);
        }
        result.setErrorCode(3004);
        result.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        return result;
    }

    /**
     * Used change factory reset on WiSe Device
     *
     * @param device WiSeDevice
     */
    @Override
    public OperationResult resetDevice(WiSeMeshDevice device, ResultCallback callback) {
        OperationResult operationResult = new OperationResult();
        if (callback == null)
            throw new IllegalArgumentException("WiSeDeviceOperationCallBack Should not be null");
        if (!LocationUtils.isLocationEnabled(context)) {
            operationResult.setErrorCode(20006);
            operationResult.setErrorMessage("Please enable Location, and retry performed operation.");
            return operationResult;
        }
        if (Validator.deviceErrorCode(device) == 0) {
            if (!bleAdapter.isBluetoothEnabled()) {
                operationResult.setErrorCode(1000);
                operationResult.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                return operationResult;
            }
            // Sent through operateSensor with no sensor and code OP_613 (613); the Bluetooth-off
            // case above only returns 1000 and does not call the callback.
            return operateSensor(null, device, OpCodes.OP_613, callback);
        } else {
            operationResult.setErrorCode(3004);
            operationResult.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        }
        return operationResult;
    }

    /**
     * Used for remove the WiSe Device from Group
     *
     * @param device WiSeDevice
     * @param group  WiSeMeshGroup which the Device want to remove
     */
    @Override
    public OperationResult removeFromGroup(WiSeMeshDevice device, WiSeMeshGroup group, ResultCallback callback) {
        // Same order of checks and codes as applyToGroup, with no null check on the callback.
        OperationResult result = new OperationResult();
        if (!LocationUtils.isLocationEnabled(context)) {
            result.setErrorCode(20006);
            result.setErrorMessage("Please enable Location, and retry performed operation.");
            return result;
        }
        if (Validator.deviceErrorCode(device) == 0) {
            if (Validator.validateGroup(group) == 0) {
                if (!bleAdapter.isBluetoothEnabled()) {
                    result.setErrorCode(1000);
                    result.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                    return result;
                }
                // The checks passed: the group removal (code 302), as WiSeMeshDevice sends GROUP_REMOVE.
                return operateGroupOnly(device, group, callback);
            } else {
                result.setErrorCode(3501);
                result.setErrorMessage("Invalid WiSe Group...Invalid WiSe Group...");
            }
        } else {
            result.setErrorCode(3004);
            result.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        }
        return result;
    }

    /**
     * Performs the re-start sensor with the device
     *
     * @param device        WiSeMeshDevice
     * @param sensor        WiSeMeshSensor
     */
    public OperationResult restartSensor(WiSeMeshSensor sensor, WiSeMeshDevice device, ResultCallback callback) {
        OperationResult result = new OperationResult();
        if (callback == null)
            throw new IllegalArgumentException("WiSeDeviceOperationCallBack Should not be null");

        if (!LocationUtils.isLocationEnabled(context)) {
            result.setErrorCode(20006);
            result.setErrorMessage("Please enable Location, and retry performed operation.");
            return result;
        }

        // Same checks as associateSensor; only the code differs, OP_28 (28), which
        // startSensorAssociation compares sensorType with to choose restart over association.
        if (Validator.deviceErrorCode(sensor) == 0 && Validator.deviceErrorCode(device) == 0) {
            if (!bleAdapter.isBluetoothEnabled()) {
                result.setErrorCode(1000);
                result.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                if (callback != null) {
                    // As in associateSensor, this onError feeds the chain callback when called
                    // from startSensorAssociation, before 1000 is returned.
                    callback.onError(device, result.getError(), OpCodes.OP_28);
                }
                return result;
            }
            return operateSensor(sensor, device, OpCodes.OP_28, callback);
        }

        result.setErrorCode(3004);
        result.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");

        return result;
    }

    /**
     * Pairs the device
     */
    @Override
    public OperationResult pairDevice(WiSeMeshDevice device, ResultCallback callback) {
        OperationResult operationResult = new OperationResult();
        if (callback == null)
            throw new IllegalArgumentException("WiSeDeviceOperationCallBack Should not be null");
        if (!LocationUtils.isLocationEnabled(context)) {
            operationResult.setErrorCode(20006);
            operationResult.setErrorMessage("Please enable Location, and retry performed operation.");
            return operationResult;
        }
        if (Validator.deviceErrorCode(device) == 0) {
            if (!bleAdapter.isBluetoothEnabled()) {
                operationResult.setErrorCode(1000);
                operationResult.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                return operationResult;
            }
            // Sent through operateSensor with no sensor and code OP_4 (4); Bluetooth off only
            // returns 1000.
            return operateSensor(null, device, OpCodes.OP_4, callback);
        } else {
            operationResult.setErrorCode(3004);
            operationResult.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        }
        return operationResult;
    }

    /**
     * Unpairs the device
     */
    @Override
    public OperationResult unpairDevice(WiSeMeshDevice device, ResultCallback callback) {
        OperationResult operationResult = new OperationResult();
        if (callback == null)
            throw new IllegalArgumentException("WiSeDeviceOperationCallBack Should not be null");
        if (!LocationUtils.isLocationEnabled(context)) {
            operationResult.setErrorCode(20006);
            operationResult.setErrorMessage("Please enable Location, and retry performed operation.");
            return operationResult;
        }
        if (Validator.deviceErrorCode(device) == 0) {
            if (!bleAdapter.isBluetoothEnabled()) {
                operationResult.setErrorCode(1000);
                operationResult.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                return operationResult;
            }
            // Sent through operateSensor with no sensor and code OP_5 (5); Bluetooth off only
            // returns 1000.
            return operateSensor(null, device, OpCodes.OP_5, callback);
        } else {
            operationResult.setErrorCode(3004);
            operationResult.setErrorMessage("Invalid WiSe Device...Invalid WiSe Device...");
        }
        return operationResult;
    }


}
