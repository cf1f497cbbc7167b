/*
 * Callbacks for group and super group operations over the mesh. Per-device outcomes come as lists
 * of updated and failed devices, and super group outcomes as lists of operated and failed groups.
 * Each result carries the operation code it belongs to.
 */
package com.samsung.lighting.callback;

import com.evrabex.wiseconnect.util.OperationError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;

import java.util.ArrayList;

/**
 * Results of operating a group or a super group over the mesh (GroupOperationInteractor).
 */
public interface GroupOperationListener {

    void onDevicesUpdated(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> failedDevices, WiSeGroup group, int operation);

    void onSuccess(WiSeGroup group, int operation);

    void onFailure(WiSeGroup group, OperationError error, int operation);

    void onSuperGroup(WiSeGroup group, ArrayList<WiSeGroup> operatedGroups, ArrayList<WiSeGroup> failedGroups, int operation);

    void onGroupFinished(WiSeGroup group, int operation);

    void onProgress(String message);

    void onMessage(String message);

    void onComplete();
}
