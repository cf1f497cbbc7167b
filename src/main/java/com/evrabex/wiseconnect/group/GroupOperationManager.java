/*
 * Turns each sensor request into a call on a new GroupOperationHandler built from the stored
 * context and network info. The sensor, group, target devices and callback are passed through
 * unchanged with a fixed command code, and the handler's result is returned. Each call gets its
 * own handler, so calls share no state here. Outcomes reach the caller through the
 * GroupSensorCallback.
 */
package com.evrabex.wiseconnect.group;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.GroupOperationHandler;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.util.ArrayList;

/**
 * Sensor operations over a group (WiSeConnect.getGroups): associates a sensor with the devices of
 * a group (101) or restarts it on them (100), through {@link GroupOperationHandler}.
 */
public class GroupOperationManager implements SensorGroupAction {

    public static final int ASSOCIATE = 101;
    public static final int RESTART = 100;

    private final Context context;
    private final WiseNetworkInfo networkInfo;

    public GroupOperationManager(Context context, WiseNetworkInfo networkInfo) {
        this.context = context;
        this.networkInfo = networkInfo;
    }

    @Override
    public int executeSensorOperation(WiSeMeshSensor sensor, WiSeMeshGroup group,
                                      ArrayList<WiSeMeshDevice> targetDevices, GroupSensorCallback callback) {
        // Passes RESTART (100), not ASSOCIATE, for the plain sensor operation.
        return new GroupOperationHandler(context, networkInfo)
                .startSensorAssociation(sensor, group, targetDevices, RESTART, callback);
    }

    @Override
    public int executeGroupSensorOperation(WiSeMeshSensor sensor, WiSeMeshGroup group,
                                           ArrayList<WiSeMeshDevice> targetDevices, GroupSensorCallback callback) {
        // Passes ASSOCIATE (101) for the group sensor operation.
        return new GroupOperationHandler(context, networkInfo)
                .startSensorAssociation(sensor, group, targetDevices, ASSOCIATE, callback);
    }
}
