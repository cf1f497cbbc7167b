/*
 * Applies a stored scene to the mesh network and records the outcome. applyScene raises the
 * scene's priority, builds a mesh scene from it and activates it with a callback. On success the
 * callback takes the returned sequence number as the new priority and sets transition type 1. On
 * error it only reports the failure code. Both outcomes save the scene through saveSceneOperation
 * before the view is told.
 */
package com.samsung.lighting.interactor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.samsung.lighting.callback.SceneOperationView;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.VersionUtils;

import org.json.JSONException;

public class SceneOperationInteractor {
    private String tag = "SceneOperationInteractor";
    private Context context;
    private GroupDao groupStorage;
    private SceneOperationView view;
    private DeviceDao sceneStorage;

    public SceneOperationInteractor(Context context, SceneOperationView sceneView) {
        this.context = context;
        this.view = sceneView;
        this.groupStorage = new GroupStorage(context);
        this.sceneStorage = new DeviceRepositoryImpl(this.context);
    }

    /**
     * Always updates the local group record. The cloud status is sent only when login was not
     * skipped and the status is zero or more; a status of -1, for example, is saved locally but
     * not sent. A JSONException from the cloud call is logged and not passed on.
     */
    private void saveSceneOperation(WiSeGroup sceneDetails, int sceneOperationStatus) {
        GroupDao groupOperationStatusStorage =new GroupStorage(this.context);
        if(groupOperationStatusStorage!=null){
            groupOperationStatusStorage.updateGroup(sceneDetails);
        }
        if(!new PreferenceStore(this.context).getBoolean("is_skipped_log_in") && sceneOperationStatus>=0) {
            try {
                CloudStatusManager.getInstance(this.context).sendGroupState(sceneDetails, sceneOperationStatus);
            } catch (JSONException e) {
                AppLogger.logError(tag, "EXCEPTION OCCURRED WHILE ADDING SCENE OPERATION STATUS TO DB : " + e.getLocalizedMessage());
            }
        }
    }
    /**
     * A null scene returns with no view callback. The priority is raised before toMeshGroup, so
     * the request already carries the new value, e.g. 4 becomes 5.
     */
    public void applyScene(final WiSeGroup sceneDetails) {
        if (sceneDetails == null) {
            //group null
            return;
        }
        sceneDetails.setPriority(sceneDetails.getPriority()+1);
        final WiSeScene sceneRequest = (WiSeScene) sceneDetails.toMeshGroup(context);
        // An availability result of -1 fails at once with code -1 and never activates. The raised
        // priority stays on the in-memory object but is not saved on this path.
        if (-1 == VersionUtils.checkAvailability(context)) {
            this.view.onSceneOperationFailed(sceneRequest, -1);
            return;
        }
        GroupOperationCallback tempCallback = new GroupOperationCallback() {

            @Override
            public void notifyGroupError(WiSeMeshGroup arg0, OperationError arg1, int arg2) {
                // A null group reports -1 and saves nothing, since there is no sequence number to
                // read.
                if (arg0 == null) {
                    SceneOperationInteractor.this.view.onSceneOperationFailed(sceneRequest, -1);
                    return;
                }
                WiSeMeshGroup grpData = sceneDetails.toMeshGroup(SceneOperationInteractor.this.context);
                grpData.setSequenceNumber(arg0.getSequenceNumber());
                // The scene's capacity is the status passed to saveSceneOperation, so its sign
                // decides whether the cloud is updated.
                int status = sceneDetails.getCapacity();
                saveSceneOperation(sceneDetails,status);
                SceneOperationInteractor.this.view.onSceneOperationFailed(sceneRequest, arg1.getErrorCode());
            }

            @Override
            public void notifyGroupData(WiSeMeshGroup groupData, Object obj, int percentage, long msgID) {
            }

            @Override
            public void onResult(WiSeMeshGroup wiSeMeshGroup, long l) {

            }

            @Override
            public byte[] onDeviceResponse(BluetoothDevice arg0, long arg1, int arg2) {
                return null;
            }

            // Runs on success. The sequence number is cast to int and replaces the priority when a
            // group is given. Transition type 1 is set before saving, so the stored record and the
            // cloud status both include it.
            public void notifyGroupStatus(WiSeMeshGroup arg0, int arg1, long arg2) {
                if (arg0 != null) {
                    sceneDetails.setPriority((int) arg0.getSequenceNumber());
                }
                sceneDetails.setTransitionType(1);
                int status = sceneDetails.getCapacity();
                saveSceneOperation(sceneDetails,status);
                SceneOperationInteractor.this.view.onSceneOperationSuccess(sceneRequest);
            }



            @Override
            public void onResult(WiSeMeshGroup wiSeMeshGroup, int i) {

            }
        };

        ActivityCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION");
        // Activation is asynchronous; applyScene returns before either callback reports the
        // result.
        sceneRequest.activate(this.context, tempCallback);
    }

}
