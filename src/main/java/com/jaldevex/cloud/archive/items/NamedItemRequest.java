/*
 * Carries a name, offset and index for a CloudRequest whose ids fall back to fixed defaults.
 */
package com.jaldevex.cloud.archive.items;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class NamedItemRequest extends CloudRequest {
	
	String name;
	long offset = 0;
	int index;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public long getOffset() {
		return offset;
	}
	
	public String getName() {
		return name;
	}
	
	public int getIndex() {
		return index;
	}
	
	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.NAMED_ITEM_OPERATION;
		return super.getOperationId();
	}
	
	@Override
	public int getGroupId() {
		// Keys off the operation id, so with a super operation id of 0 this returns 414 whatever
		// super.getGroupId() holds.
		if (super.getOperationId() <= 0) {
			return 414;
		} else {
			return super.getGroupId();
		}
	}

}
