/*
 * Carries a list of scheduler entries to associate with a scene. It extends the inherited
 * validation so the request fails when that list is absent or empty.
 */
package com.jaldevex.cloud.scene.association;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.scene3.SchedulerInfo;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class SceneScheduleAssociationRequest extends CloudRequest {

	private final static String LOG_TAG = "WiSeCloudSceneScheduleAssociationRequest";

	ArrayList<SchedulerInfo> schedulers;

	public void setSchedulers(ArrayList<SchedulerInfo> schedulers) {
		this.schedulers = schedulers;
	}

	@Override
	public int validateSubOrganization() {
		int status = super.validateSubOrganization();
		if (status == 0) {
			// This check runs only after the parent check returned 0, so a parent error code takes
			// precedence. A null or empty list yields 1016.
			if (null == schedulers || schedulers.size() <= 0) {
				status = 1016;
				LogBridge.d(LOG_TAG, "Invalid scheduler list");
			}
		}
		return status;
	}

	public ArrayList<SchedulerInfo> getSchedulers() {
		return schedulers;
	}

}
