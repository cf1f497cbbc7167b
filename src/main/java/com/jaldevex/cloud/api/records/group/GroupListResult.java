/*
 * Reply holding a list of DeviceInfo entries and a separate count. Both are filled by setters
 * after the base class has taken the JSON.
 */
package com.jaldevex.cloud.api.records.group;

import android.support.annotation.NonNull;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.api.records.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupListResult extends ApiResponse {

    /**
     * The list starts empty, so the getter gives null only if null is passed to the setter. The
     * count is never derived from the list size.
     */
    private ArrayList<DeviceInfo> groupList = new ArrayList<>();
    private int groupCount;

    public void setGroupList(@NonNull ArrayList<DeviceInfo> groupList) {
        this.groupList = groupList;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public GroupListResult(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<DeviceInfo> getGroupList() {
        return groupList;
    }

    public int getGroupCount() {
        return groupCount;
    }

}
