/*
 * Request that gathers ScheduleRecord entries, one at a time through addWifi or all at once
 * through setWifiList. It uses the fixed group 124 when no operation id is set.
 */
package com.jaldevex.cloud.api.records.listing;

import android.support.annotation.NonNull;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.api.records.ScheduleRecord;

import java.util.ArrayList;

public class WifiListResponse extends CloudRequest {

    @Override
    public int getGroupId() {
        if(super.getOperationId() <= 0){
            return 124;
        }
        return super.getGroupId();
    }

    private ArrayList<ScheduleRecord> wifiList = new ArrayList<>();
    public void addWifi(@NonNull ScheduleRecord record){
        wifiList.add(record);
    }

    /**
     * Replaces the list object itself, so later addWifi calls append to the caller's list.
     */
    public void setWifiList(@NonNull ArrayList<ScheduleRecord> wifiList) {
        this.wifiList = wifiList;
    }

    public ArrayList<ScheduleRecord> getWifiList() {
        return wifiList;
    }

}
