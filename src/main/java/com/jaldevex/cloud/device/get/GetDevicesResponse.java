package com.jaldevex.cloud.device.get;

import com.jaldevex.cloud.device.CloudDevice;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of devices.
 */
public class GetDevicesResponse extends ApiResponse {

    public GetDevicesResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudDevice> devices = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudDevice> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<CloudDevice> devices) {
        this.devices = devices;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
