/*
 * Callbacks for group operations sent through the cloud. Every call names the device id and the
 * group, so results for several devices or groups can be kept apart, and failures carry the cloud
 * ApiError.
 */
package com.samsung.lighting.callback;

import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.domain.model.WiSeGroup;

import java.util.ArrayList;

/**
 * Results of operating a group remotely through the cloud (RemoteOperationsInteractor).
 */
public interface RemoteGroupOperationListener {

    void onOperationStarted(long deviceId, WiSeGroup group);

    void onOperationSuccess(long deviceId, WiSeGroup group, int operation);

    void onOperationFailure(long deviceId, WiSeGroup group, ApiError error, int operation);

    void onGroupListResult(long deviceId, WiSeGroup group, ArrayList<WiSeGroup> successList, ArrayList<WiSeGroup> failedList, int operation);
}
