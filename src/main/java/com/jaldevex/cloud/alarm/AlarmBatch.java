/*
 * Request that carries a list of Timing alarms and reports operation 999 and group 204 whenever
 * the base class holds no positive operation id.
 */
package com.jaldevex.cloud.alarm;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Timing;

import java.util.ArrayList;

public class AlarmBatch extends CloudRequest {

	ArrayList<Timing> alarms = new ArrayList<Timing>();

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {
			return 999;
		}
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// Tests the base operation id, not the group, so 204 always pairs with the 999 fallback.
		if (super.getOperationId() <= 0) {
			return 204;
		}
		return super.getGroupId();
	}

	public void addAlarm(Timing alarm) {
		alarms.add(alarm);
		setAlarms(alarms);
	}

	public void setAlarms(ArrayList<Timing> alarms) {
		this.alarms = alarms;
	}

	public ArrayList<Timing> getAlarms() {
		return alarms;
	}

}
