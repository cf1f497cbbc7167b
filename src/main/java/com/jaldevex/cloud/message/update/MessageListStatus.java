package com.jaldevex.cloud.message.update;

import com.jaldevex.cloud.CloudRequest;

public class MessageListStatus extends CloudRequest{

	/**
	 * Falls back to this request's own group id while no operation id is set.
	 */
	public int getGroupId() {
		
		// When the operation id is zero or negative, the fixed group id 142 is returned. Otherwise
		// the inherited group id is used.
		if(super.getOperationId() <=0)
			return 142;
		else
			return super.getGroupId();
	}
}
