/*
 * Declares the device operations a cloud client can dispatch. Each takes a typed request plus a
 * CloudCallback listener and returns an ErrorInfo, except two deprecated legacy variants that
 * return an int. Adding a device is split into prepare, validate, execute, commit and rollback
 * steps alongside the single handleAddDevice entry. The interface imposes no call order among
 * these steps, so any ordering is left to implementations. Several request types are shared by
 * more than one method.
 */
package com.jaldevex.cloud.device;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.device.delete.DeleteDeviceRequest;
import com.jaldevex.cloud.device.edit.EditDeviceRequest;
import com.jaldevex.cloud.device.status.DeviceIdRequest;
import com.jaldevex.cloud.device.firmware.FirmwareUpdateViaBridgeRequest;
import com.jaldevex.cloud.device.firmware.ItemListPageRequest;
import com.jaldevex.cloud.device.firmware.ItemListRequest;
import com.jaldevex.cloud.device.query.GetAllDevicesRequest;
import com.jaldevex.cloud.device.query.details.GetDeviceDetailsRequest;
import com.jaldevex.cloud.device.request.AddDeviceRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface DeviceRequestHandler {

    ErrorInfo handleAddDevice(AddDeviceRequest request, CloudCallback listener);

    ErrorInfo handleEditDevice(EditDeviceRequest request, CloudCallback listener);

    ErrorInfo handleGetDeviceDetails(GetDeviceDetailsRequest request, CloudCallback listener);

    ErrorInfo handleGetAllDevices(GetAllDevicesRequest request, CloudCallback listener);

    ErrorInfo handleTagGroup(ItemListRequest request, CloudCallback listener);

    ErrorInfo handleTagInfo(FirmwareUpdateViaBridgeRequest request, CloudCallback listener);

    ErrorInfo handleTagResponse(ItemListPageRequest request, CloudCallback listener);

    ErrorInfo handleDeviceId(DeviceIdRequest request, CloudCallback listener);

    /**
     * Returns a plain int instead of ErrorInfo, and takes the same arguments as handleAddDevice.
     */
    @Deprecated
    int handleAddDeviceLegacy(AddDeviceRequest request, CloudCallback listener);

    @Deprecated
    int handleEditDeviceLegacy(EditDeviceRequest request, CloudCallback listener);

    /**
     * Takes the same request type as handleTagGroup, so an implementation tells the two apart by
     * method, not by argument.
     */
    ErrorInfo handleTagGroupResult(ItemListRequest request, CloudCallback listener);

    ErrorInfo handleTagResponseResult(ItemListPageRequest request, CloudCallback listener);

    ErrorInfo prepareAddDevice(AddDeviceRequest request, CloudCallback listener);

    ErrorInfo validateAddDevice(AddDeviceRequest request, CloudCallback listener);

    ErrorInfo executeAddDevice(AddDeviceRequest request, CloudCallback listener);

    ErrorInfo commitAddDevice(AddDeviceRequest request, CloudCallback listener);

    ErrorInfo rollbackAddDevice(AddDeviceRequest request, CloudCallback listener);

    ErrorInfo handleDeleteDevice(DeleteDeviceRequest request, CloudCallback listener);

    /** The names the app calls the device-firmware item requests by. */
    ErrorInfo addUser(ItemListPageRequest request, CloudCallback listener);

    /**
     * Shares ItemListPageRequest with addUser, handleTagResponse and handleTagResponseResult.
     */
    ErrorInfo removeUser(ItemListPageRequest request, CloudCallback listener);

    ErrorInfo updateDevice(ItemListRequest request, CloudCallback listener);

    ErrorInfo removeDevice(ItemListRequest request, CloudCallback listener);

    ErrorInfo addDevice(FirmwareUpdateViaBridgeRequest request, CloudCallback listener);
}
