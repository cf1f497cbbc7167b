/*
 * Extends CloudRequest, falling back to ErrorCodes.sceneOperationId and group 104 whenever the
 * parent's operation id is zero or less.
 */
package com.jaldevex.cloud.scene.response;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class DefaultStatusResponse extends CloudRequest {

	@Override
	public int getOperationId() {
		if(super.getOperationId()<=0)
			return ErrorCodes.sceneOperationId;
		return super.getOperationId();
	}
	
	
	@Override
	public int getGroupId() {
		if(super.getOperationId()<=0)
			return 104;
		return super.getGroupId();
	}
}
