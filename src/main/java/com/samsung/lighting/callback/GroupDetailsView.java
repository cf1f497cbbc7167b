/*
 * Callbacks for the group and scene details screen. Group-level results sit beside device-level
 * ones; showGroupError adds an error code. showDeviceResults reports a batch as two lists rather
 * than one call per device.
 */
package com.samsung.lighting.callback;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;

import java.util.ArrayList;

/**
 * The group and scene details screen as GroupDetailsInteractor drives it: the group, its devices
 * and associations, the result of each operation, progress and messages.
 */
public interface GroupDetailsView {

    void showGroup(WiSeGroup group);

    void showGroupUpdated(WiSeGroup group);

    void showGroupError(WiSeGroup group, int errorCode);

    void onGroupSaved();

    void showDevices(ArrayList<WiSeDevice> devices, WiSeGroup group);

    void showDeviceList(ArrayList<WiSeDevice> devices);

    void showAvailableDevices(ArrayList<WiSeDevice> devices);

    void showDevice(WiSeDevice device);

    void showDeviceState(WiSeDevice device);

    void showDeviceError(WiSeDevice device);

    void onDeviceUpdated(WiSeDevice device);

    /**
     * Two lists, one of the devices counted as removed and one of those counted as failed, so a
     * batch that only partly succeeded can be shown.
     */
    void showDeviceResults(ArrayList<WiSeDevice> removed, ArrayList<WiSeDevice> failed);

    void onNoDevices();

    void showAssociations(ArrayList<WiSeDeviceGroupAssociation> associations);

    void showSensorAssociations(ArrayList<WiSeSensorAssociation> associations);

    void showMessage(String message);

    void onSuccess(String message);

    void hideProgress();

    void onComplete();

    void onFailed();

    /** The scene screen implements it; GroupDetailsInteractor does not call it. */
    void onSceneDeleteFailed();
}
