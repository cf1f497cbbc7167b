/*
 * Request for alert settings: a severity, a label and a priority, plus a start, a limit and a
 * category for paging and filtering the settings and alert type lists. An inherited operation id
 * of 0 or below is reported as ErrorCodes.DEFAULT_OPERATION_ID.
 */
package com.jaldevex.cloud.report.alert;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class AlertSettings extends CloudRequest {
	private int severity;
	private String label;
	private int priority;

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.DEFAULT_OPERATION_ID;

		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// Both branches return the inherited group id, so, unlike the other requests here, no
		// default group is substituted when the operation id is 0 or below.
		if (super.getOperationId() <= 0)
			return super.getGroupId();

		return super.getGroupId();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public int getPriority() {
		return priority;
	}

	public int getSeverity() {
		return severity;
	}

	public String getLabel() {
		return label;
	}

    // Paging and category filter of the alert settings and alert type lists.
    private long start;
    /**
     * start is a long while limit and alertCategory are ints; all three read 0 until set.
     */
    private int limit;
    private int alertCategory;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getAlertCategory() {
        return alertCategory;
    }

    public void setAlertCategory(int alertCategory) {
        this.alertCategory = alertCategory;
    }
}
