package com.jaldevex.cloud.report.alert;

import com.jaldevex.cloud.message.fetch.GetMessageRequest;
import com.jaldevex.cloud.model.WiSeCloudAlert;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

/**
 * Paging fields default to zero; alerts starts empty so addAlert works immediately.
 */
public class AlertBatch extends GetMessageRequest {
	int pageSize2;
	int pageNumber;
	
	ArrayList<WiSeCloudAlert> alerts = new ArrayList<WiSeCloudAlert>();
	
	/**
	 * setAlerts gets the same list back, so the call only reassigns the field to itself.
	 */
	public void addAlert(WiSeCloudAlert alert) {
		alerts.add(alert);
		setAlerts(alerts);
	}
	
	public void setAlerts(ArrayList<WiSeCloudAlert> alerts) {
		this.alerts = alerts;
	}
	
	@Override
	public int getOperationId() {
		if(super.getOperationId() <= 0) return ErrorCodes.DEFAULT_OPERATION_ID;
		return super.getOperationId();
	}
	
	/**
	 * With no operation id, group 100 is returned regardless of any group id stored in the base
	 * request.
	 */
	@Override
	public int getGroupId() {
		if(super.getOperationId() <= 0) return 100;
		return super.getGroupId();
	}

	public void setPageSize2(int pageSize2) {
		this.pageSize2 = pageSize2;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	
	public int getPageSize2() {
		return pageSize2;
	}

	public ArrayList<WiSeCloudAlert> getAlerts() {
		return alerts;
	}

	public int getPageNumber() {
		return pageNumber;
	}

}
