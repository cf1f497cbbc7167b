/*
 * Carries the schedule details and the per-device scheduler data for adding or editing schedules.
 * Both lists are set and read through plain accessors, and the validate override adds no checks of
 * them, so the base class check alone decides the result.
 */
package com.jaldevex.cloud.schedule.request2;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.schedule3.ScheduleDetails;
import com.jaldevex.cloud.schedule3.SchedulerData;

import java.util.ArrayList;

/**
 * Request class for AddOrEdit schedule.
 */
public class AddOrEditScheduleRequest extends CloudRequest {
    ArrayList<ScheduleDetails> scheduleDetailsList;
    ArrayList<SchedulerData> schedulerDataList;
    String logTag = "WiseCloudAddOrEditScheduleRequest";

    public void setScheduleDetailsList(ArrayList<ScheduleDetails> scheduleDetailsList) {
        this.scheduleDetailsList = scheduleDetailsList;
    }

    public void setSchedulerDataList(ArrayList<SchedulerData> schedulerDataList) {
        this.schedulerDataList = schedulerDataList;
    }

    /**
     * @see CloudRequest
     */
    @Override
    public int getGroupId() {
        // A positive operation id keeps the base group id; otherwise group 182 is used, as in the
        // other request classes of this package.
        if (super.getOperationId() > 0) {
            return super.getGroupId();
        } else {
            return 182;
        }
    }

    /**
     * Validate the object
     */
    @Override
    public int validateSubOrganization() {
        return super.validateSubOrganization();
    }

    public ArrayList<ScheduleDetails> getScheduleDetailsList() {
        return scheduleDetailsList;
    }

    public ArrayList<SchedulerData> getSchedulerDataList() {
        return schedulerDataList;
    }
}
