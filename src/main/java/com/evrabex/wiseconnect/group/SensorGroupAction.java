package com.evrabex.wiseconnect.group;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.util.ArrayList;

/**
 * Implementations run a sensor's actuation for a group; both methods return a result code rather
 * than an OperationResult.
 */
public interface SensorGroupAction {


    /**
     * Used for sensor runs aimed at the given target devices, with the group passed along.
     */
    int executeSensorOperation(WiSeMeshSensor sensor, WiSeMeshGroup group, ArrayList<WiSeMeshDevice> targetDevices, GroupSensorCallback callback);

    /**
     * @param sensor        object of the iniitial sensor which we trying to configure .
     * @param group         group object which on which we can configure the sensor .
     * @param targetDevices separate list of specified target devices .
     * @param callback
     * @return result code.
     */
    int executeGroupSensorOperation(WiSeMeshSensor sensor, WiSeMeshGroup group, ArrayList<WiSeMeshDevice> targetDevices, GroupSensorCallback callback);
}
