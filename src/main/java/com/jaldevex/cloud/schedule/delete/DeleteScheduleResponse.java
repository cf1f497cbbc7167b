package com.jaldevex.cloud.schedule.delete;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.schedule.Schedule;

import java.util.List;

/**
 * <h1>DeleteScheduleResponse</h1> This class contains the parameters
 * to be passed in delete Schedule request to retrieve the details from
 * cloud
 */
public class DeleteScheduleResponse extends CloudRequest {

    /**
     * Schedules to delete. The list is stored by reference, not copied.
     */
    private List<Schedule> schedules;

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    /**
     * With no operation id set (zero or negative) the group id falls back to 185. Otherwise the
     * base request's group id is used.
     */
    @Override
    public int getGroupId() {
        return (super.getOperationId() <= 0) ? 185 : super.getGroupId();
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
