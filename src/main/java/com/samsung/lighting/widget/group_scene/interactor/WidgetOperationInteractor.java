package com.samsung.lighting.widget.group_scene.interactor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.util.PreferenceStore;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

import org.json.JSONException;

/**
 * Sends a group or scene command from the widget and records the outcome locally and, when logged
 * in, to the cloud.
 */
public class WidgetOperationInteractor {

    String TAG = "WidgetOperationInteractor";

    Context context;
    GroupDao storage;

    public WidgetOperationInteractor(Context context) {
        this.context = context;
        this.storage = new GroupStorage(this.context);
    }

    /**
     * Method to update the group status and type
     *
     * @param wiseGroup
     *            is the instance of the group
     */
    private void updateGroupStatus(WiSeGroup wiseGroup) {
        // Builds its own GroupStorage rather than using the field; both come from the same
        // context.
        GroupDao storage = new GroupStorage(context);
        wiseGroup.setStatus(0);
        // A group with a positive mesh id gets type 17, otherwise 16.
        int type = wiseGroup.getMeshId() > 0 ? 17 : 16;
        wiseGroup.setType(type);
        storage.updateGroupState(wiseGroup);
    }

    /**
     * Method to save the group operation data to the Database
     *
     * @param wiseGroup
     *            is the instance of the group
     * @param isScene
     *            determines whether the current operation is scene or not
     */
    private void saveGroupOperation(WiSeGroup wiseGroup, boolean isScene) {
        // The stored operation row is deleted first; for non-scene operations the group status and
        // type are then rewritten.
        GroupStorage groupStorage = new GroupStorage(context);
        groupStorage.updateGroupState(wiseGroup);
        if (!isScene) {
            updateGroupStatus(wiseGroup);
        }

        PreferenceStore preferenceStore = new PreferenceStore(context);
        // Users who skipped login get no cloud report, only the local database update.
        if (preferenceStore.getBoolean("is_skipped_log_in")) {
            return;
        }
        // Negative capacity means nothing is sent to the cloud.
        if (wiseGroup.getCapacity() >= 0) {
            CloudStatusManager cloudStatusManager = CloudStatusManager.getInstance(context);
            try {
                cloudStatusManager.sendGroupState(wiseGroup, wiseGroup.getCapacity());

            } catch (JSONException e) {
                Logger.error(TAG, "EXCEPTION OCCURRED WHILE ADDING GROUP OPERATION STATUS TO DB : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Method to send the configured command to the given group
     *
     * @param groupId
     *            is the id of the group
     * @param groupCommand
     *            is the command to be sent to group
     * @param type
     *            is the type of the group
     * @return the operation result
     */
    public OperationResult sendGroupCommand(long groupId, int groupCommand, final int type) {
        // Assumes the group exists; a null result throws when its hue is read next.
        final WiSeGroup wiseGroup = storage.getGroupByIndex(groupId, type);

        int lightness = wiseGroup.getHue();
        // Switching on a group with zero or negative hue sends it at hue 100 as command 504.
        if (lightness <= 0 && groupCommand == 501) {
            wiseGroup.setHue(100);
            groupCommand = 504;
        }

        // Priority is bumped before conversion so the mesh group carries the incremented value.
        wiseGroup.setPriority(wiseGroup.getPriority() + 1);
        WiSeMeshGroup wiSeMeshGroup = wiseGroup.toMeshGroup(context);

        GroupOperationCallback groupOperationCallback = new GroupOperationCallback() {
            @Override
            public void notifyGroupStatus(WiSeMeshGroup group, int status, final long time) {
                // Maps the reported status to the stored transition type: 501 means on,
                // 503/504/507 mean on only if hue is still positive, anything else stays 0 (off).
                int type = 0;
                switch (status) {
                    case 501:
                        type = 1;
                        break;
                    case 503:
                    case 504:
                    case 507:
                        if (wiseGroup.getHue() > 0) {
                            // GROUP IS ON
                            type = 1;
                        }
                        break;
                }
                // Mesh values overwrite local ones only when a group is reported; the transition
                // type and save happen either way.
                if (group != null) {
                    wiseGroup.setPriority((int) group.getSequenceNumber());
                    wiseGroup.setIntensity(group.getPriority());
                    wiseGroup.setHue(group.getOperationIndex());
                }
                wiseGroup.setTransitionType(type);
                saveGroupOperation(wiseGroup, false);
            }

            @Override
            public void notifyGroupError(WiSeMeshGroup group, OperationError mOperationError, int groupCommand) {
                // GROUP OPERATION FAILED
                wiseGroup.setPriority((int) group.getSequenceNumber());
                saveGroupOperation(wiseGroup, false);
            }

            @Override
            public void notifyGroupData(WiSeMeshGroup group, Object state, int cmdtype, long time) {
            }

            @Override
            public void onResult(WiSeMeshGroup group, int commandStatus) {
            }

            @Override
            public void onResult(WiSeMeshGroup group, long commandStatus) {
            }

            @Override
            public byte[] onDeviceResponse(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }
        };

        // Type 3 is treated as a scene and activated; any other type sends groupCommand to the
        // mesh group.
        if (type == 3) {
            WiSeScene wiSeScene = (WiSeScene) wiseGroup.toMeshGroup(context);
            return wiSeScene.activate(context, groupOperationCallback);
        } else {
            return wiSeMeshGroup.sendOperationWithCallback(context, groupCommand, groupOperationCallback);

        }
    }
}
