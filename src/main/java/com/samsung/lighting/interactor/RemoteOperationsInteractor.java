/*
 * Sends group lighting operations to the cloud as remote operations, records the resulting group
 * state locally and, unless login was skipped, reports it to the cloud. executeGroupOperation
 * builds one RemoteOperationRequest from stored session preferences and the group's settings, and
 * reports start, success or failure through a RemoteGroupOperationListener.
 * executeGroupListOperation spreads one operation over every group linked to a given group. It
 * sends them strictly one at a time by starting each send from the previous result, and ends with
 * one combined report. Both paths set the group's transition type from the operation and hue
 * before saving its state.
 */
package com.samsung.lighting.interactor;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;

import com.samsung.lighting.callback.RemoteGroupOperationListener;
import com.samsung.lighting.domain.cloud2.CloudStatusManager;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.device2.GroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ResourceUtil;
import com.samsung.lighting.util.ToastUtils;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.remote.RemoteOperationRequest;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.util.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <h>RemoteOperationsInteractor</h>
 * Sends group operations to the cloud as remote operations.
 *
 */

public class RemoteOperationsInteractor implements CloudCallback {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_NONE = 0;
    public static final int STATE_READY = 14;
    public static final int STATE_ACTIVE = 15;
    public static final int STATE_PENDING = 16;
    public static final int STATE_FAILED = 19;
    String tag = "RemoteOperationsInteractor";
    Context context;
    /**
     * Set only by the two-argument constructor. executeGroupListOperation reads it, so that method
     * needs an instance built with that constructor.
     */
    GroupAssociationDao groupStore = null;

    CoordinatorLayout snackbarContainer;
    PreferenceStore prefs;

    public RemoteOperationsInteractor(Context context) {
        this.context = context;
        prefs = new PreferenceStore(context);
    }

    /**
     * The listener argument is not stored; listeners are passed to each call instead.
     */
    public RemoteOperationsInteractor(Context context, RemoteGroupOperationListener listener) {
        this.context = context;
        prefs = new PreferenceStore(context);
        groupStore = new com.samsung.lighting.storage.dao.GroupAssociationDao(context);
    }

    /**
     * Mutates and returns nameDao, so each linked group is sent with the source group's hue,
     * color, intensity, dim level and delay while keeping its own mesh id.
     */
    private WiSeGroup copyGroupSettings(WiSeGroup nameDao, WiSeGroup settingsDao) {
        nameDao.setHue(settingsDao.getHue());
        nameDao.setColor(settingsDao.getColor());
        nameDao.setIntensity(settingsDao.getIntensity());
        nameDao.setDimLevel(settingsDao.getDimLevel());
        nameDao.setDelay(settingsDao.getDelay());
        return nameDao;
    }

    /**
     * <h>executeGroupOperation</h>
     * Sends the operation for the group to the cloud.
     * @param deviceLongId long id of the group device
     */

    public void executeGroupOperation(final long deviceLongId, final WiSeGroup group, final int operation, final RemoteGroupOperationListener listener) {

        // Without a network nothing is sent, and the listener gets failure code 406 with a
        // localized message.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RemoteOperationRequest networkRequest = new RemoteOperationRequest();
            // Session identity comes from stored preferences; the request id is taken from
            // "sub_org".
            networkRequest.setPhoneId(prefs.getLong("phone_long_id"));
            networkRequest.setToken(prefs.getString("web_token"));
            networkRequest.setOrganizationId(prefs.getLong("root_org"));
            networkRequest.setRequestId(prefs.getLong("sub_org"));
            networkRequest.setGroupOrDeviceParam(group.getGroupType());
            networkRequest.setRemoteOperationId(operation);
            // Flags default to hue and are overridden per operation. Operation 505 or 115 sends
            // the dim level, 506 sends the delay, and 501 keeps the hue.
            networkRequest.setFlags(group.getHue());

            if (operation == 505 || operation == 115) {
                networkRequest.setFlags(group.getDimLevel());
            }
            if (operation == 506) {
                networkRequest.setFlags(group.getDelay());
            }
            // the tone, as the direct operation reports it
            networkRequest.setExtra(group.getIntensity());
            networkRequest.setRgbColor(group.toMeshGroup(context).getColor());
            // A sub type of -1 is sent as 0; toMeshGroup is built anew for each read.
            networkRequest.setSubType(group.toMeshGroup(context).getSubType() != -1 ? group.toMeshGroup(context).getSubType() : 0);
            networkRequest.setDeviceLongId(deviceLongId);
            CloudCallback callback = new CloudCallback() {
                @Override
                public void onSuccess(CloudRequest cloudRequest, ApiResponse response) {
                    // Example: operation 503 with hue 40 gives transition type 1, with hue 0 gives
                    // 0, and operation 506 always gives 0.
                    boolean isToChange = false;
                    if (operation == 501 || operation == 503 || operation == 504
                            || operation == 505 || operation == 507 || operation == 524) {
                        isToChange = (group.getHue() > 0 ? true : false);
                    }
                    group.setTransitionType(isToChange ? 1 : 0);
                    // Success stores the state before notifying, whereas failure notifies first
                    // and then stores it, so the state is saved either way.
                    saveOperationStatus(group, operation);
                    if (listener != null)
                        listener.onOperationSuccess(deviceLongId, group, operation);
                }

                @Override
                public void onFailure(CloudRequest cloudRequest, ApiError failure) {
                    boolean isToChange = false;
                    if (operation == 501 || operation == 503 || operation == 504
                            || operation == 505 || operation == 507 || operation == 524) {
                        isToChange = (group.getHue() > 0 ? true : false);
                    }
                    group.setTransitionType(isToChange ? 1 : 0);
                    if (listener != null)
                        listener.onOperationFailure(deviceLongId, group, failure, operation);
                    saveOperationStatus(group, operation);
                }
            };
            // The returned code only says whether the request was accepted; the outcome arrives
            // later in the callback. A non-zero code is reported at once as "Validation Failed".
            int resultCode = CloudManager.getInstance().getNotificationService().sendRemoteOperation(networkRequest, callback).getCode();
            if (resultCode == 0) {
                if (listener != null)
                    listener.onOperationStarted(deviceLongId, group);
            } else {
                if (listener != null)
                    listener.onOperationFailure(deviceLongId, group, new ApiError().setCode(resultCode).setMessage("Validation Failed"), operation);
            }

        } else {
            if (listener != null)
                listener.onOperationFailure(deviceLongId, group, new ApiError().setCode(406).setMessage(context.getString(ResourceUtil.getStringResourceId("network_error", context))), operation);
        }
    }

    /**
     * <h>executeGroupListOperation</h>
     * Sends the operation for every group linked to the given group, one after another.
     *
     * @param deviceLongId long id of the group device
     */

    public void executeGroupListOperation(final long deviceLongId, final WiSeGroup group, final int operation, final RemoteGroupOperationListener listener) {

        ArrayList<WiSeGroup> groupList = groupStore.getGroupsForLink(group.getMeshId(), group.getSceneId());
        // One-element array so the anonymous listener can update the group currently in flight.
        final WiSeGroup[] current = new WiSeGroup[1];
        final Iterator iterator = groupList.listIterator();
        final ArrayList<WiSeGroup> successList = new ArrayList<>();
        final ArrayList<WiSeGroup> failedList = new ArrayList<>();
        // Proceeds when linked groups exist, or when listener is null. An empty list with a null
        // listener sends nothing, while an empty list with a listener reports failure code 20010.
        if (groupList != null && groupList.size() > 0 || listener == null) {
            RemoteGroupOperationListener groupListListener = new RemoteGroupOperationListener() {
                @Override
                public void onOperationStarted(long groupDeviceId, WiSeGroup startedGroup) {
                    if (listener != null)
                        listener.onOperationStarted(groupDeviceId, startedGroup);
                }

                @Override
                public void onOperationSuccess(long groupDeviceId, WiSeGroup resultGroup, int operationId) {
                    // Example with linked groups A and B: A is sent, A succeeds, so successList is
                    // [A] and B is sent. If B then fails, failedList is [B], and because
                    // successList is non-empty the listener gets one onGroupListResult with both
                    // lists.
                    successList.add(current[0]);
                    if (iterator.hasNext()) {
                        current[0] = (WiSeGroup) iterator.next();
                        // Each next group takes the source group's settings, and passing this
                        // keeps the chain going through the same listener.
                        copyGroupSettings(current[0], group);
                        executeGroupOperation(current[0].getMeshId(), current[0], operation, this);
                    } else {
                        boolean isToChange = false;
                        if (operation == 501 || operation == 503 || operation == 504
                                || operation == 505 || operation == 507 || operation == 524) {
                            isToChange = (resultGroup.getHue() > 0 ? true : false);
                        }
                        group.setTransitionType(isToChange ? 1 : 0);
                        // Only the last group is saved here; earlier groups were already saved
                        // inside executeGroupOperation's own callback.
                        saveOperationStatus(resultGroup, operationId);
                        if (listener != null)
                            listener.onGroupListResult(deviceLongId, group, successList, failedList, operationId);
                    }
                }

                @Override
                public void onOperationFailure(long groupDeviceId, WiSeGroup resultGroup, ApiError errorInfo, int operationId) {
                    failedList.add(current[0]);
                    if (iterator.hasNext()) {
                        current[0] = (WiSeGroup) iterator.next();
                        copyGroupSettings(current[0], group);
                        executeGroupOperation(current[0].getMeshId(), current[0], operation, this);
                    } else {
                        // If every linked group failed, the caller gets a single failure carrying
                        // the last error instead of a combined result.
                        if (successList.size() > 0) {
                            boolean isToChange = false;
                            if (operation == 501 || operation == 503 || operation == 504
                                    || operation == 505 || operation == 507 || operation == 524) {
                                isToChange = (resultGroup.getHue() > 0 ? true : false);
                            }
                            group.setTransitionType(isToChange ? 1 : 0);
                            saveOperationStatus(resultGroup, operationId);
                            if (listener != null)
                                listener.onGroupListResult(deviceLongId, group, successList, failedList, operationId);
                        } else {
                            if (listener != null)
                                listener.onOperationFailure(deviceLongId, group, errorInfo, operationId);
                        }
                    }
                }

                @Override
                public void onGroupListResult(long deviceId, WiSeGroup resultGroup, ArrayList<WiSeGroup> successList, ArrayList<WiSeGroup> failedList, int operationId) {

                }
            };
            if (iterator.hasNext()) {
                current[0] = (WiSeGroup) iterator.next();
                copyGroupSettings(current[0], group);
                executeGroupOperation(current[0].getMeshId(), current[0], operation, groupListListener);
            }
        } else {
            listener.onOperationFailure(deviceLongId, group, new ApiError().setCode(20010).setMessage("No groups associated to this space"), operation);
        }
    }

    private void saveOperationStatus(WiSeGroup group, int operation) {
        // Stores the group's operation state before reporting it; the cloud send is skipped for
        // skipped-login users and negative operation ids.
        new GroupStorage(context).updateGroupState(group);
        int resultCode = operation;
        if (!new PreferenceStore(context).getBoolean("is_skipped_log_in") && resultCode >= 0) {
            CloudStatusManager manager = CloudStatusManager.getInstance(context);
            try {
                manager.sendGroupState(group, operation);
            } catch (JSONException e) {
                Logger.error(tag, "EXCEPTION OCCURRED WHILE ADDING GROUP OPERATION STATUS TO DB : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * True when the association store lists at least one device for the group's mesh group id and
     * scene id.
     */
    private boolean hasAssociatedDevices(WiSeGroup group) {
        DeviceGroupAssociationDao associationDao = new DeviceGroupAssociationDaoImpl(context);
        ArrayList<WiSeDevice> groups = associationDao.getDeviceList(group.getMeshGroupId(), group.getSceneId(), 0);
        if (groups != null && groups.size() > 0)
            return true;
        return false;
    }

    private void markGroupUpdated(WiSeGroup group) {
        GroupDao manager = new GroupStorage(context);
        group.setStatus(0);
        // Marks the group with status 0 and type 17 when its mesh id is positive, otherwise 16;
        // for example mesh id 12 gives 17 and 0 gives 16.
        group.setType(group.getMeshId() > 0L ? 17 : 16);
        manager.updateGroup(group);
    }

    @Override
    public void onSuccess(CloudRequest cloudRequest, ApiResponse md2ApiResponse) {
        ToastUtils.showToast(context, "Onsuccess : Class : RemoteOperationsNew");
    }

    @Override
    public void onFailure(CloudRequest cloudRequest, ApiError failure) {
        ToastUtils.showToast(context, "onFailure : Class : RemoteOperationsNew : " + failure.toString());
    }
}
