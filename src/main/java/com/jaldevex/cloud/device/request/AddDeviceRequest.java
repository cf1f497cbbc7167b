/*
 * Carries a list of CloudDevice objects and their ids for an add-device call. The list is
 * validated each time it is replaced through setDevices or addDevice: the inherited check runs
 * first, then the list must be non-empty and each device must pass validate(false).
 */
package com.jaldevex.cloud.device.request;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class AddDeviceRequest extends CloudRequest {

    private static final String TAG = "WiSeCloudAddDeviceRequest";

    public ArrayList<CloudDevice> devices = new ArrayList<>();

    public ArrayList<Long> deviceIds = new ArrayList<>();

    /**
     * Builds a new one-element list and passes it to setDevices. It replaces any devices already
     * held rather than appending, and it returns the validation code.
     */
    public int addDevice(CloudDevice device) {

        ArrayList<CloudDevice> devices = new ArrayList<>(1);

        devices.add(device);

        return setDevices(devices);
    }

    public void setDeviceIds(ArrayList<Long> deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public int getOperationId()
    {
        int operationId = super.getOperationId();

        if(operationId <= 0)
            operationId = ErrorCodes.ADD_DEVICE;

        return operationId;
    }

    public int setDevices(ArrayList<CloudDevice> devices)
    {
        this.devices = devices;

        return validateSubOrganization();
    }

    /**
     * Tests the inherited operation id directly, not this class's getOperationId, so the 107
     * default applies in exactly the cases where getOperationId substitutes ADD_DEVICE.
     */
    @Override
    public int getGroupId()
    {
        // defaults to 107 when no operation id is set
        if(super.getOperationId() <= 0)
            return 107;

        return super.getGroupId();
    }

    @Override
    public int validateSubOrganization()
    {
        String errorMessage = "";

        int result = super.validateSubOrganization();

        if(result==0) {

            // Check device list
            if(getDevices()==null || getDevices().size()==0) {
                errorMessage += " || INVALID DEVICE ArrayList ID";
            }

            // The first failing device's own validation result is returned
            for(CloudDevice device: devices != null ? devices : new ArrayList<CloudDevice>()) {
                // Devices are checked in list order. For example, if the second of three devices
                // returns 5, the method returns 5 and the third device is never checked.
                int status = device.validate(false);
                if(status != 0)
                    return status;
            }

            // An empty list passes through the loop untouched and arrives here with a message,
            // yielding 204. A null list does the same, because the loop then iterates a fresh
            // empty list.
            if(TextUtils.isEmpty(errorMessage))
            {
                return 0;
            }
            else
            {
                LogBridge.e(TAG, errorMessage);
                return 204;
            }
        }

        return result;
    }

    public ArrayList<Long> getDeviceIds()
    {
        return deviceIds;
    }

    public ArrayList<CloudDevice> getDevices()
    {
        return devices;
    }
}
