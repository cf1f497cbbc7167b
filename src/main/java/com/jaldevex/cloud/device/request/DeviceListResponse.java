/*
 * Wraps a device-list reply whose TagDevice list starts empty and is filled only through
 * setDevices. The JSON goes straight to ApiResponse, and toString adds nothing to the inherited
 * text.
 */
package com.jaldevex.cloud.device.request;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.device.TagDevice;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeviceListResponse extends ApiResponse
{
    ArrayList<TagDevice> devices = new ArrayList<>();

    public void setDevices(ArrayList<TagDevice> devices)
    {
        this.devices = devices;
    }

    public ArrayList<TagDevice> getDevices()
    {
        return devices;
    }

    public DeviceListResponse(JSONObject response)
    {
        super(response);
    }

    @Override
    public String toString()
    {
        return new StringBuilder(super.toString()).toString();
    }
}
