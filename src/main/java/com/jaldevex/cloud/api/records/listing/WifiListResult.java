/*
 * Reply holding ScheduleRecord entries, filled through addWifi or setWifiList after the base class
 * takes the JSON.
 */
package com.jaldevex.cloud.api.records.listing;

import android.support.annotation.NonNull;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.api.records.ScheduleRecord;

import java.util.ArrayList;

import org.json.JSONObject;

public class WifiListResult extends ApiResponse {

    private ArrayList<ScheduleRecord> wifiList = new ArrayList<>();

    public void addWifi(@NonNull ScheduleRecord record) {
        wifiList.add(record);
    }

    /**
     * Swaps in the given list itself. Records added earlier are dropped, and later addWifi calls
     * write into the caller's list.
     */
    public void setWifiList(@NonNull ArrayList<ScheduleRecord> wifiList) {
        this.wifiList = wifiList;
    }

    public WifiListResult(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<ScheduleRecord> getWifiList() {
        return wifiList;
    }
}
