/*
 * Request for a page of alerts, built on GetMessageRequest, that collects WiSeCloudAlert entries
 * and carries the subscription level, the page number and the message-list filters. Operation and
 * group ids fall back to defaults when the inherited operation id is not positive.
 */
package com.jaldevex.cloud.report.alert;

import com.jaldevex.cloud.message.fetch.GetMessageRequest;
import com.jaldevex.cloud.model.WiSeCloudAlert;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class AlertBatch extends GetMessageRequest {
	int subscriptionLevel;
	int pageNumber;
	
	/**
	 * Starts empty and only becomes null if setAlerts is given null; addAlert appends to whatever
	 * list is current.
	 */
	ArrayList<WiSeCloudAlert> alerts = new ArrayList<WiSeCloudAlert>();
	
	/**
	 * After appending, the method passes the same list back through setAlerts, so the field is
	 * unchanged but an overriding setAlerts runs on every add.
	 */
	public void addAlert(WiSeCloudAlert alert) {
		alerts.add(alert);
		setAlerts(alerts);
	}
	
	/**
	 * Stores the caller's list itself, so later changes to that list show here and addAlert
	 * appends into it.
	 */
	public void setAlerts(ArrayList<WiSeCloudAlert> alerts) {
		this.alerts = alerts;
	}
	
	@Override
	public int getOperationId() {
		// An operation id of 0 or below maps to ErrorCodes.DEFAULT_OPERATION_ID, so 0 gives the
		// default and 7 gives 7.
		if(super.getOperationId() <= 0) return ErrorCodes.DEFAULT_OPERATION_ID;
		return super.getOperationId();
	}
	
	@Override
	public int getGroupId() {
		// The test reads the inherited operation id, not the group id: operation id 0 yields group
		// 100 whatever group id was set, while operation id 5 returns the stored group id.
		if(super.getOperationId() <= 0) return 100;
		return super.getGroupId();
	}

	public void setSubscriptionLevel(int subscriptionLevel) {
		this.subscriptionLevel = subscriptionLevel;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	
	public int getSubscriptionLevel() {
		return subscriptionLevel;
	}

	public ArrayList<WiSeCloudAlert> getAlerts() {
		return alerts;
	}

	public int getPageNumber() {
		return pageNumber;
	}

    // Path and filters of the message (alert) list: version, start, type, infant and grouping.
    private int version;
    /**
     * These filters read 0 until set.
     */
    private long start;
    private int type;
    private long infantId;
    private int grouped;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getInfantId() {
        return infantId;
    }

    public void setInfantId(long infantId) {
        this.infantId = infantId;
    }

    public int getGrouped() {
        return grouped;
    }

    public void setGrouped(int grouped) {
        this.grouped = grouped;
    }
}
