/*
 * Wraps the cloud feedback service for adding and removing users and devices. Each public method
 * builds a request, stamps it with the stored web token and phone id through applyCredentials, and
 * adds the root and sub organisation ids read from PreferenceStore. It then hands the request and
 * the caller's callback to CloudManager's feedback service. Results come back as that service's
 * ErrorInfo, except for addDevice, which returns only its code.
 */
package com.samsung.lighting.domain.cloud;

import android.content.Context;

import com.samsung.lighting.domain.model.ScheduleRequest;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.firmware.FirmwareUpdateViaBridgeRequest;
import com.jaldevex.cloud.device.firmware.ItemListPageRequest;
import com.jaldevex.cloud.device.firmware.ItemListRequest;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.utils.ErrorInfo;

import java.util.ArrayList;

public class CloudSyncService {
    private static final String TAG = "CloudSupport";
    Context context;
    PreferenceStore preferences;

    public CloudSyncService(Context context) {
        this.context = context;
        this.preferences = new PreferenceStore(this.context);
    }

    /**
     * Reads the token and phone id on every call, so values saved to preferences after
     * construction are picked up. It returns the same object it was given, which lets callers cast
     * back to the concrete request type they created.
     */
    private CloudRequest applyCredentials(CloudRequest request) {
        request.setToken(this.preferences.getString("web_token"));
        request.setPhoneId(this.preferences.getLong("phone_long_id"));
        return request;
    }

    /**
     * Sends one Segment whose duration is the sub-organisation id and whose rows are the root
     * organisation id, with the schedule's day mask as the total.
     */
    public ErrorInfo addUser(ScheduleRequest request, CloudCallback cloudCallback) {
        ItemListPageRequest pageRequest = (ItemListPageRequest) applyCredentials(new ItemListPageRequest());
        pageRequest.setOrganizationId(this.preferences.getLong("root_org"));
        pageRequest.setRequestId(this.preferences.getLong("sub_org"));
        pageRequest.setTotal(request.getDayMask());
        Segment segment = new Segment();
        segment.setDuration(pageRequest.getRequestId());
        // This narrowing cast wraps a root_org id above Integer.MAX_VALUE; for example, 4294967297
        // becomes 1.
        segment.setRows((int) pageRequest.getOrganizationId());
        ArrayList<Segment> arrayList = new ArrayList<>();
        arrayList.add(segment);
        pageRequest.setEntries(arrayList);
        return CloudManager.getInstance().getFeedbackService().addUser(pageRequest, cloudCallback);
    }

    /**
     * Builds the request exactly as addUser does and differs only in calling removeUser.
     */
    public ErrorInfo removeUser(ScheduleRequest request, CloudCallback cloudCallback) {
        ItemListPageRequest pageRequest = (ItemListPageRequest) applyCredentials(new ItemListPageRequest());
        pageRequest.setOrganizationId(this.preferences.getLong("root_org"));
        pageRequest.setRequestId(this.preferences.getLong("sub_org"));
        pageRequest.setTotal(request.getDayMask());
        Segment segment = new Segment();
        segment.setDuration(pageRequest.getRequestId());
        segment.setRows((int) pageRequest.getOrganizationId());
        ArrayList<Segment> arrayList = new ArrayList<>();
        arrayList.add(segment);
        pageRequest.setEntries(arrayList);
        return CloudManager.getInstance().getFeedbackService().removeUser(pageRequest, cloudCallback);
    }

    /**
     * The device is converted by its toCloudModel, using this service's context.
     */
    public ErrorInfo updateDevice(WiSeDevice device, CloudCallback cloudCallback) {
        ItemListRequest listRequest = (ItemListRequest) applyCredentials(new ItemListRequest());
        listRequest.setOrganizationId(this.preferences.getLong("root_org"));
        listRequest.setRequestId(this.preferences.getLong("sub_org"));
        listRequest.setItemList(getCloudDevice(device));
        return CloudManager.getInstance().getFeedbackService().updateDevice(listRequest, cloudCallback);
    }

    public ErrorInfo removeDevice(WiSeDevice device, CloudCallback cloudCallback) {
        ItemListRequest listRequest = (ItemListRequest) applyCredentials(new ItemListRequest());
        listRequest.setOrganizationId(this.preferences.getLong("root_org"));
        listRequest.setRequestId(this.preferences.getLong("sub_org"));
        return CloudManager.getInstance().getFeedbackService().removeDevice(listRequest, cloudCallback);
    }

    /**
     * Unlike the other methods, this one returns only the int from the ErrorInfo's getCode().
     */
    public int addDevice(WiSeDevice device, CloudCallback cloudCallback) {
        FirmwareUpdateViaBridgeRequest updateViaBridgeRequest = (FirmwareUpdateViaBridgeRequest) applyCredentials(new FirmwareUpdateViaBridgeRequest());

        updateViaBridgeRequest.setOrganizationId(this.preferences.getLong("root_org"));
        updateViaBridgeRequest.setRequestId(this.preferences.getLong("sub_org"));
        updateViaBridgeRequest.setItemList(getCloudDevice(device));
        return CloudManager.getInstance().getFeedbackService().addDevice(updateViaBridgeRequest, cloudCallback).getCode();
    }

    private CloudDevice getCloudDevice(WiSeDevice wiSeDevice) {
        return wiSeDevice.toCloudModel(this.context);
    }
}
