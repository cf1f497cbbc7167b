/*
 * Binds a list of ScheduleDetails to one device and one organisation. validate checks the device
 * fields and the list, then validates each schedule. A failing schedule returns 1007 at once,
 * before this object's own messages are logged; any other failure logs those messages and returns
 * 1002.
 */
package com.jaldevex.cloud.schedule3;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class SchedulerData {
    /**
     * The -1 and 0 defaults of the id fields all fail validate, so each one must be set to a
     * positive value.
     */
    private long deviceCloudId = -1;
    private int deviceShortId = -1;
    String deviceUuid;
    private long organisationId;
    private String logTag = "WiseCloudSchedulerData";
    ArrayList<ScheduleDetails> schedules;

    public long getOrganisationId() {
        return organisationId;
    }

    public void setDeviceShortId(int deviceShortId) {
        this.deviceShortId = deviceShortId;
    }

    public void setOrganisationId(long organisationId) {
        this.organisationId = organisationId;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setSchedules(ArrayList<ScheduleDetails> schedules) {
        this.schedules = schedules;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceCloudId(long deviceCloudId) {
        this.deviceCloudId = deviceCloudId;
    }

    public ArrayList<ScheduleDetails> getSchedules() {
        return schedules;
    }

    public int getDeviceShortId() {
        return deviceShortId;
    }

    public long getDeviceCloudId() {
        return deviceCloudId;
    }

    /**
     * Validate schedulerData object
     *
     * @return 0 if valid, otherwise an error code
     */
    public int validate() {
        int ret = 0;
        String tempStr = "";
        if (getDeviceCloudId() <= 0) {
            tempStr += "Invalid device cloud id";
        }
        if (getDeviceShortId() <= 0) {
            tempStr += "Invalid device short id";
        }
        if ((getSchedules() == null) || (getSchedules().size() == 0)) {
            tempStr += "Schedule details is null or empty";
        }
        if (getOrganisationId() <= 0) {
            tempStr += "Invalid organisation id";
        }
        if (TextUtils.isEmpty(getDeviceUuid())) {
            tempStr += "Invalid device uuid";
        }


        // For example, a zero deviceCloudId together with one schedule that has a negative
        // operation type returns 1007, not 1002, and this class logs nothing; ScheduleDetails logs
        // its own messages.
        if (getSchedules() != null) {
            for (ScheduleDetails scheduleDetails : getSchedules()) {
                if (scheduleDetails.validate() > 0) {
                    return 1007;
                }
            }
        }

        // Logs through android.util.Log rather than LogBridge; an empty schedule list reaches this
        // point with a message and yields 1002.
        if (!TextUtils.isEmpty(tempStr)) {
            Log.e(logTag, tempStr);
            ret = 1002;
        }
        return ret;
    }

}
