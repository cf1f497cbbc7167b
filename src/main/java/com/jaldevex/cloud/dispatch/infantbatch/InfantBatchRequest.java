/*
 * Collects infants for an infant batch request and supplies default operation and group ids while
 * the inherited operation id is zero or negative.
 */
package com.jaldevex.cloud.dispatch.infantbatch;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class InfantBatchRequest extends CloudRequest {

	ArrayList<WiSeCloudInfant> infants = new ArrayList<WiSeCloudInfant>();

	public void addInfant(WiSeCloudInfant infant) {

		infants.add(infant);
	}

	public void setInfants(ArrayList<WiSeCloudInfant> infants) {
		this.infants = infants;
	}

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {

			return ErrorCodes.OP_INFANT_BATCH;
		}

		return super.getOperationId();
	};

	@Override
	public int getGroupId() {
		// Tests the inherited operation id, not the override above, so group 189 applies exactly
		// when the base id is not positive.
		if (super.getOperationId() <= 0) {

			return 189;
		}

		return super.getGroupId();
	};

	public ArrayList<WiSeCloudInfant> getInfants() {
		return infants;
	}

}
