/*
 * Requests schedule details for the given ScheduleDetails list, under group 182 by default.
 * Validation is only the base class check; the list itself is not inspected, so a null or empty
 * list passes here.
 */
package com.jaldevex.cloud.schedule.request2;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.schedule3.ScheduleDetails;

import java.util.ArrayList;

/**
 * Request class for Get schedule details
 */
public class ScheduleListRequest extends CloudRequest {
    private static final String TAG = "WiSeCloudSchedulerRequest";
    ArrayList<ScheduleDetails> scheduleDetailsList;

    public void setScheduleDetailsList(ArrayList<ScheduleDetails> scheduleDetailsList) {
        this.scheduleDetailsList = scheduleDetailsList;
    }

    /**
     * @see CloudRequest
     */
    @Override
    public int getGroupId() {
        // A positive operation id keeps the base group id instead of 182.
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

}
