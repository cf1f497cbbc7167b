package com.jaldevex.cloud.message.read;

import com.jaldevex.cloud.CloudRequest;

public class SyncStatus extends CloudRequest{

	/**
	 * Falls back to this request's own group id while no operation id is set.
	 */
	public int getGroupId() {
		
		// When the operation id is zero or negative, the fixed group id 144 is returned.
		if(super.getOperationId() <=0)
			return 144;
		else
			return super.getGroupId();
	}
}
