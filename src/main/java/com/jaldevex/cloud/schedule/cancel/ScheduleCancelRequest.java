/*
 * Carries the list of schedule references to cancel as a cloud request and checks the list before
 * sending. The base class check runs first, and each reference's own validate is consulted only
 * when that check returns 0, stopping at the first reference that fails.
 */
package com.jaldevex.cloud.schedule.cancel;

import com.jaldevex.cloud.CloudRequest;

import java.util.ArrayList;

/**
 * Request class for schedule cancel
 */
public class ScheduleCancelRequest extends CloudRequest {

    public ArrayList<ScheduleReference> scheduleReferences;

    public void setScheduleReferences(ArrayList<ScheduleReference> scheduleReferences) {
        this.scheduleReferences = scheduleReferences;
    }

    /**
     * @see CloudRequest
     */
    @Override
    public int getGroupId() {
        // A positive operation id keeps the base group id; zero or a negative id falls back to the
        // fixed group 185.
        if (super.getOperationId() > 0) {
            return super.getGroupId();
        } else {
            return 185;
        }
    }

    /**
     * Validate the object
     */
    @Override
    public int validateSubOrganization() {
        int ret = super.validateSubOrganization();
        if (ret == 0) {
            for (ScheduleReference scheduleReference : getScheduleReferences()) {
                ret = scheduleReference.validate();
                if (ret > 0) {
                    return ret;
                }
            }
        }
        return ret;
    }

    public ArrayList<ScheduleReference> getScheduleReferences() {
        return scheduleReferences;
    }
}
