/*
 * Asks for a list of schedule items described by ScheduleParams and rejects an empty list when it
 * is validated.
 */
package com.jaldevex.cloud.schedule.request2;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.schedule3.ScheduleParams;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * Request class for Get scheduler list.
 */
public class ScheduleItemRequest extends CloudRequest {
    private static final String TAG = "WiSeCloudSchedulerRequest";
    ArrayList<ScheduleParams> scheduleItems;

    public void setScheduleItems(ArrayList<ScheduleParams> scheduleItems) {
        this.scheduleItems = scheduleItems;
    }

    /**
     * @see CloudRequest
     */
    @Override
    public int getGroupId() {
        // Falls back to group 182 when no positive operation id is set.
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
        int ret = super.validateSubOrganization();
        if (ret == 0) {
            // This check runs only after the base check returned 0: a null list or a list of size
            // 0 gives 1015 and a debug log, while a single item is enough to pass.
            if (scheduleItems == null || scheduleItems.size() <= 0) {
                ret = 1015;
                LogBridge.d(TAG, "Invalid scheduler list");
            }
        }
        return ret;
    }

    public ArrayList<ScheduleParams> getScheduleItems() {
        return scheduleItems;
    }
}
