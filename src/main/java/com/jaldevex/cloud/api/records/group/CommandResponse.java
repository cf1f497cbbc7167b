/*
 * Request holding a label, a priority and a delay, with no validation. Each stays null or 0 until
 * it is set.
 */
package com.jaldevex.cloud.api.records.group;

import com.jaldevex.cloud.CloudRequest;

public class CommandResponse extends CloudRequest {

    private String label;
    private int priority;
    private int delay;

    @Override
    public int getGroupId() {
        // With no operation id set (0 or less) the group is fixed at 124. Otherwise the inherited
        // group id is returned.
        if (super.getOperationId() <= 0) {
            return 124;
        }
        return super.getGroupId();
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }

}
