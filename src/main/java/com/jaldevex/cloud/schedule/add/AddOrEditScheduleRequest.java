package com.jaldevex.cloud.schedule.add;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.schedule.Schedule;

import java.util.List;

/**
 * <h1>AddOrEditScheduleRequest</h1> This class contains the parameters
 * to be passed in add or update Schedule request to retrieve the details from
 * cloud
 */
public class AddOrEditScheduleRequest extends CloudRequest {

    /**
     * Name under which this request is identified; it is not read anywhere in this class.
     */
    private static final String requestName = "WiseCloudAddOrEditScheduleRequest";

    /**
     * Schedules to add or edit. The list is stored by reference, so later changes by the caller
     * are seen here.
     */
    private List<Schedule> schedules;

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    /**
     * With no operation id set (zero or negative) the group id falls back to 182. Otherwise the
     * group id held by the base request is used.
     */
    @Override
    public int getGroupId() {
        return (super.getOperationId() <= 0) ? 182 : super.getGroupId();
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
