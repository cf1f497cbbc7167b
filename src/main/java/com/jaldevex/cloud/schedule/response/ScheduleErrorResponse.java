/*
 * A cloud request whose group id is 184 while its operation id is zero or negative, and the
 * inherited one otherwise.
 */
package com.jaldevex.cloud.schedule.response;

import com.jaldevex.cloud.CloudRequest;

public class ScheduleErrorResponse extends CloudRequest{

	@Override
	public int getGroupId() {
		if(super.getOperationId() <= 0) {
			return 184;
		}
		return super.getGroupId();
	}
}
