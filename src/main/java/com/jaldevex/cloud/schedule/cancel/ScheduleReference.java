/*
 * Identifies one schedule, optionally with a device uuid, a timestamp and a status code; validate
 * checks only the schedule id.
 */
package com.jaldevex.cloud.schedule.cancel;

import android.text.TextUtils;

/**
 * Class for holding scheduler reference
 */
public class ScheduleReference {

    String deviceUuid;
    /**
     * Starts at -1, so a reference whose id was never set fails validate; 0 and above pass.
     */
    long scheduleId = -1;
    long timestamp;
    int statusCode = -1;

    public long getTimestamp() {
        return timestamp;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    /**
     * Validate ScheduleReference object
     *
     * @return 0 if valid, otherwise an error code
     */
    public int validate() {
        int ret = 0;
        String tempStr = "";
        // Messages are gathered in tempStr and only whether it is empty matters: an id of -1 gives
        // 1006, and an id of 5 gives 0.
        if (scheduleId < 0) {
            tempStr += " || Invalid schedule id";
        }
        if (!TextUtils.isEmpty(tempStr)) {
            ret = 1006;
        }
        return ret;
    }

}
