/*
 * Callbacks for a screen that links devices and sensors to groups. They report list loads,
 * per-device link results, the outcome of disabling a sensor, and the warning raised through
 * showLdrWarning.
 */
package com.samsung.lighting.callback;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;

import java.util.ArrayList;

/**
 * A screen that links devices and sensors to groups, as DeviceGroupLinker drives it.
 */
public interface DeviceGroupView {

    void showProgress(String message);

    void hideProgress();

    void showMessage(String message);

    void showGroup(WiSeGroup group);

    void onGroupRemoved();

    void showDevices(ArrayList<WiSeDevice> devices);

    void showRecentDevices(ArrayList<WiSeDevice> devices);

    void showDevicesForGroup(ArrayList<WiSeDevice> devices, WiSeGroup group);

    void showDeviceGroupAssociations(ArrayList<WiSeDeviceGroupAssociation> associations);

    void showSensorAssociations(ArrayList<WiSeSensorAssociation> associations);

    void onDeviceGroupUpdated(WiSeDevice device);

    void onSensorLinkUpdated(WiSeDevice device);

    void onSensorDisabled(WiSeDevice device);

    void onSensorDisableFailed(WiSeDevice device);

    /**
     * Receives the device, group, node id and operation code that the warning is about.
     */
    void showLdrWarning(WiSeDevice device, WiSeGroup group, int nodeId, int operation);
}
