/*
 * An ArchiveRequest that adds only default ids: ARCHIVE_STATUS_OPERATION and group 205 whenever
 * the inherited operation id is zero or negative.
 */
package com.jaldevex.cloud.archive.maps;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ArchiveStatusRequest extends ArchiveRequest {
	
	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.ARCHIVE_STATUS_OPERATION;
		return super.getOperationId();
	}
	
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			return 205;
		} else {
			return super.getGroupId();
		}
	}

}
