/*
 * Fetches the cloud's device list for a DeviceListView, and runs add-user and remove-user
 * requests, reporting progress and messages back to that view. loadDevices sends a request through
 * CloudSyncService. Its callback turns active, non-bridge items into ScheduleRequest objects and
 * keeps those that Utility.filterByDeviceModels matches against the local device store before they
 * reach the view. addUser and removeUser show progress only when the send call returns an
 * ErrorInfo with code 0. Each of their callback paths then hides progress and shows a message,
 * except when addUser hands off to removeUser, which shows progress again.
 */
package com.samsung.lighting.interactor;

import android.content.Context;

import com.samsung.lighting.callback.DeviceListView;
import com.samsung.lighting.domain.cloud.CloudSyncService;
import com.samsung.lighting.domain.model.ScheduleRequest;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.firmware.ItemListResponse;
import com.jaldevex.cloud.device.firmware.ListItem;
import com.jaldevex.cloud.device.firmware.UpdateStatus;
import com.jaldevex.cloud.device.firmware.UpdateStatusListResponse;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.evrabex.wiseconnect.util.DeviceTypes;

import java.util.ArrayList;

public class DeviceListPresenter {


    CloudSyncService remoteRepository;
    /**
     * Assigned only in mergeWithLocalDevices, so it stays null until a non-empty cloud list has
     * arrived.
     */
    DeviceDao localDeviceStore;
    Context context;
    DeviceListView view;
    PreferenceStore prefs;
    /**
     * Log tag built from the runtime class name, used in the failure log of loadDevices.
     */
    String tag = getClass().getSimpleName();

    public DeviceListPresenter(Context context, DeviceListView view) {
        this.context = context;
        this.view = view;
        this.remoteRepository = new CloudSyncService(context);
        this.prefs = new PreferenceStore(context);
    }

    /**
     * Results arrive later through the callback, which feeds convertRemoteDevices. The request
     * goes through removeDevice with a null first argument. The progress dialog appears only when
     * the returned ErrorInfo carries ApiConstants.unsetCode, and a null ErrorInfo shows nothing.
     */
    public void loadDevices() {
        CloudCallback modulesListCallback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest cloudRequest, ApiResponse response) {
                // The cast assumes this request always answers with an ItemListResponse; any other
                // ApiResponse subtype would throw ClassCastException here.
                ItemListResponse resp = (ItemListResponse)response;
                convertRemoteDevices(resp.getItems());
            }

            @Override
            public void onFailure(CloudRequest cloudRequest, ApiError error) {
                AppLogger.logInfo(tag, "failed");
                view.hideProgress();
                view.showMessage(error.getMessage());
            }
        };
        ErrorInfo errorInfo = remoteRepository.removeDevice(null, modulesListCallback);
        if (errorInfo != null) {
            if (errorInfo.getCode() == ApiConstants.unsetCode) {
                view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
            }
        }

    }

    /**
     * Keeps only items whose status is 1 and whose device type is outside the bridge range,
     * copying every field and resolving a model name from the device type. For example, items with
     * statuses 1, 0 and 1, where the last is a bridge type, yield one request. A null or empty
     * input goes straight to the view as an empty list and skips the local merge.
     */
    private void convertRemoteDevices(ArrayList<ListItem> arrayList) {
        // The capacity of 1 is only an initial size; the list grows as matching items are added.
        ArrayList<ScheduleRequest> remoteDevices = new ArrayList<>(1);
        if (arrayList != null && arrayList.size() > 0) {
            for (ListItem item : arrayList) {
                if (item.getStatus() == 1 && !DeviceTypes.isBridgeRangeType(item.getDeviceType())) {
                    ScheduleRequest request = new ScheduleRequest();
                    request.setUserId(item.getUserId());
                    request.setDeviceType(item.getDeviceType());
                    request.setMacAddress(item.getMacAddress());
                    request.setUuid(item.getUuid());
                    request.setName(item.getName());
                    request.setDeviceId(item.getDeviceId());
                    request.setStatus(item.getStatus());
                    request.setMeshId(item.getMeshId());
                    request.setCloudId(item.getCloudId());
                    request.setSubOrgId(item.getSubOrgId());
                    request.setFirmwareVersion(item.getFirmwareVersion());
                    request.setHardwareVersion(item.getHardwareVersion());
                    request.setRootOrgId(item.getRootOrgId());
                    request.setUpdatedTime(item.getUpdatedTime());
                    request.setDescription(item.getDescription());
                    request.setCreatedTime(item.getCreatedTime());
                    request.setModelName(Utility.getDeviceModelName(context, request.getDeviceType()));
                    remoteDevices.add(request);
                }
            }
            // Runs even when every item was filtered out, so an empty list can still reach the
            // local merge.
            mergeWithLocalDevices(remoteDevices);
        } else {
            view.showDevices(remoteDevices);
        }
    }

    /**
     * When the local store returns null or no devices, the view is handed null rather than an
     * empty list, so DeviceListView.showDevices must accept null.
     */
    private void mergeWithLocalDevices(ArrayList<ScheduleRequest> remoteDevices) {
        localDeviceStore = new DeviceRepositoryImpl(context);
        ArrayList<WiSeDevice> allDevices = localDeviceStore.getDeviceList();
        ArrayList<ScheduleRequest> associatedDevices;
        if (allDevices != null && allDevices.size() > 0) {
            associatedDevices = Utility.filterByDeviceModels(allDevices, remoteDevices);
            view.showDevices(associatedDevices);
        } else {
            associatedDevices = null;
        }
        view.showDevices(associatedDevices);

    }

    /**
     * Looks in the response for the first status entry whose start time equals the stored
     * "sub_org" preference. A match with zero attempts calls removeUser with the same request. A
     * match with a non-zero attempts count shows that entry's error message. A null or empty
     * status list shows the response's status message.
     */
    public void addUser(final ScheduleRequest request) {
        CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest cloudRequest, ApiResponse response) {

                ArrayList<UpdateStatus> updateStatusArrayList = ((UpdateStatusListResponse) response).getStatuses();
                if (updateStatusArrayList != null && updateStatusArrayList.size() > 0) {
                    UpdateStatus status = null;
                    for (UpdateStatus updateStatus : updateStatusArrayList) {
                        // Compares two long values numerically, and the break makes the first
                        // matching entry win when several share the same start time.
                        if (updateStatus.getStartTime() == prefs.getLong("sub_org")) {
                            status = updateStatus;
                            break;
                        }
                    }
                    // status stays null when no entry matches; the response status message is shown then.
                    if (status == null) {
                        view.hideProgress();
                        view.showMessage(((UpdateStatusListResponse) response).getStatusMessage());
                    } else if (status.getAttempts() == 0) {
                        removeUser(request);
                    } else {
                        view.hideProgress();
                        view.showMessage(status.getErrorMessage());
                    }

                } else {
                    view.hideProgress();
                    view.showMessage(((UpdateStatusListResponse) response).getStatusMessage());
                }

            }

            @Override
            public void onFailure(CloudRequest cloudRequest, ApiError failure) {
                view.hideProgress();
                view.showMessage(failure.getMessage());
            }
        };

        ErrorInfo errorInfo = remoteRepository.addUser(request, callback);
        if (errorInfo != null) {
            // Progress appears only for code 0. Any other code leaves the view unchanged and shows
            // no message.
            if (errorInfo.getCode() == 0)
                view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
        }

    }

    /**
     * Reports only the first status entry's error message and ignores any later entries. With no
     * entries it shows the response's own status message instead.
     */
    public void removeUser(final ScheduleRequest request) {
        CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest cloudRequest, ApiResponse response) {
                ArrayList<UpdateStatus> updateStatusArrayList = ((UpdateStatusListResponse) response).getStatuses();
                if (updateStatusArrayList != null && updateStatusArrayList.size() > 0) {
                    // Safe because the size check above guarantees at least one entry.
                    UpdateStatus updateStatus = updateStatusArrayList.get(0);
                    view.hideProgress();
                    view.showMessage(updateStatus.getErrorMessage());
                } else {
                    view.hideProgress();
                    view.showMessage(response.getStatusMessage());
                }

            }

            @Override
            public void onFailure(CloudRequest cloudRequest, ApiError failure) {
                view.hideProgress();
                view.showMessage(failure.getMessage());
            }
        };

        ErrorInfo errorInfo = remoteRepository.removeUser(request, callback);
        if (errorInfo != null) {
            if (errorInfo.getCode() == 0)
                view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "pd_msg")));
        }
    }

}
