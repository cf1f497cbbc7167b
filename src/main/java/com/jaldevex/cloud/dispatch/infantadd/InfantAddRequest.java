/*
 * Collects infants for an infant add request and supplies default operation and group ids while
 * the inherited operation id is zero or negative.
 */
package com.jaldevex.cloud.dispatch.infantadd;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class InfantAddRequest extends CloudRequest {

	ArrayList<WiSeCloudInfant> infants = new ArrayList<WiSeCloudInfant>();

	/**
	 * Appends to the current list, so after setInfants the additions land in the caller's own
	 * list.
	 */
	public void addInfant(WiSeCloudInfant infant){
		infants.add(infant);
		setInfants(infants);
	}
	
	public void setInfants(ArrayList<WiSeCloudInfant> infants) {
		this.infants = infants;
	}

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {

			return ErrorCodes.OP_INFANT_ADD;
		}

		return super.getOperationId();
	};

	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {

			return 186;
		}

		return super.getGroupId();
	};

	public ArrayList<WiSeCloudInfant> getInfants() {
		return infants;
	}
}
