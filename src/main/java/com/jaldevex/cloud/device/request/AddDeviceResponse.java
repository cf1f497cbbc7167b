/*
 * Wraps an add-device reply. The constructor hands the JSON to ApiResponse, while deviceIds and
 * devices start as empty lists that only the setters fill, since this class reads nothing from the
 * JSON itself.
 */
package com.jaldevex.cloud.device.request;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.device.CloudDevice;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddDeviceResponse extends ApiResponse
{
    public ArrayList<Long> deviceIds = new ArrayList<>();

    public void setDeviceIds(ArrayList<Long> deviceIds) {
        this.deviceIds = deviceIds;
    }

    ArrayList<CloudDevice> devices = new ArrayList<>();

    public void setDevices(ArrayList<CloudDevice> devices) {
        this.devices = devices;
    }

    public ArrayList<Long> getDeviceIds()
    {
        return deviceIds;
    }

    public ArrayList<CloudDevice> getDevices()
    {
        return devices;
    }

    public AddDeviceResponse(JSONObject response)
    {
        super(response);
    }

    @Override
    public String toString()
    {
        // Copies the inherited text unchanged, so the output matches ApiResponse.toString.
        return new StringBuilder(super.toString()).toString();
    }

}
