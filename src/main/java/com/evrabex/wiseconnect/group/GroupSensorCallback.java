/*
 * The whole-group outcome of an association arrives through notifyGroupSensors or
 * notifyGroupFailure, and per-device results through notifySensorError and notifySensorList.
 * createSensorPayload is the one method that returns data: the bytes to send to a device for a
 * given mac id and command.
 */
package com.evrabex.wiseconnect.group;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.OperationError;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback of a sensor association over a group: the devices that took the sensor and those that
 * did not, or the error that stopped it; and the payload for each device the sensor requests go
 * to.
 */
public interface GroupSensorCallback {

    void notifyGroupSensors(WiSeMeshGroup group, WiSeMeshSensor sensor, List<WiSeMeshDevice> successList,
                            List<WiSeMeshDevice> failedList);

    void notifyGroupFailure(WiSeMeshGroup group, WiSeMeshSensor sensor, ArrayList<WiSeMeshDevice> devices,
                            OperationError error);

    /**
     * The implementer builds the returned bytes from the Bluetooth device, its mac id and the
     * command.
     */
    byte[] createSensorPayload(BluetoothDevice device, long macId, int command);

    /** A sensor list could not be given to one device. */
    void notifySensorError(WiSeMeshDevice device, ArrayList<WiSeMeshSensor> sensors, OperationError error);

    /** The sensors one device took and those it did not. */
    void notifySensorList(WiSeMeshDevice device, ArrayList<WiSeMeshSensor> succeeded, ArrayList<WiSeMeshSensor> failed);
}
