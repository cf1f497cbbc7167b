package com.evrabex.wiseconnect.devices;

import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * Operations that can be performed on mesh devices.
 */
public interface DeviceOperations {

    /**
     * Reads the state of the device on the mesh network.
     * @param device mesh device to be operated on
     * @param callback callback to return operation state
     * @return {@link OperationResult} of the operation
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    OperationResult getDeviceState(WiSeMeshDevice device, ResultCallback callback);

    /**
     * Sets the state of the device on the mesh network.
     * @param device mesh device to be operated on
     * @param callback callback to return operation state
     * @param state integer value of the state
     * @return {@link OperationResult} of the operation
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    OperationResult setDeviceState(WiSeMeshDevice device, ResultCallback callback, int state);

    /**
     * Applies a device to a group.
     *
     * @param device       {@link WiSeMeshDevice} to be operated on
     * @param listOfGroups group to apply to the device
     * @param callback     {@link ResultCallback} callback to return operation state
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    OperationResult applyToGroup(WiSeMeshDevice device, WiSeMeshGroup listOfGroups, ResultCallback callback);

    /**
     * Executes a command built in {@link com.evrabex.wiseconnect.devices.OperationData}.
     *
     * @param operationData operation data to execute
     * @param resultCallback  {@link ResultCallback} object of callback
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    OperationResult executeCommand(OperationData operationData, ResultCallback resultCallback);

    /**
     * Resets a given device.
     *
     * @param device   {@link WiSeMeshDevice} to be operated on
     * @param callback {@link ResultCallback} callback to return operation state
     * @return        Result represents status of the operation
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    OperationResult resetDevice(WiSeMeshDevice device, ResultCallback callback);

    /**
     * Removes a device from a group.
     *
     * @param device        {@link WiSeMeshDevice} to be operated on
     * @param listOfGroups  group to remove the device from
     * @param callback      {@link ResultCallback} callback to return operation state
     * @return              {@link OperationResult} of the operation
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    OperationResult removeFromGroup(WiSeMeshDevice device, WiSeMeshGroup listOfGroups, ResultCallback callback);

    /**
     * @param device   {@link WiSeMeshDevice} to be operated on
     * @param callback {@link ResultCallback} callback to return operation state
     * @return         {@link OperationResult} of the operation
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    OperationResult pairDevice(WiSeMeshDevice device, ResultCallback callback);

    /**
     * @param device   {@link WiSeMeshDevice} to be operated on
     * @param callback {@link ResultCallback} callback to return operation state
     * @return         {@link OperationResult} of the operation
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    OperationResult unpairDevice(WiSeMeshDevice device, ResultCallback callback);
}
