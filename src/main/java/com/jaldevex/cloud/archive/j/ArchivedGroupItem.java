/*
 * Reuses Segment's timestamp getter and setter to keep a group name, which starts as
 * ApiConstants.token until setTimestamp replaces it.
 */
package com.jaldevex.cloud.archive.j;

import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.utils.ApiConstants;

public class ArchivedGroupItem extends Segment {
	String groupName = ApiConstants.token;

	@Override
	public String getTimestamp() {
		return groupName;
	}

	@Override
	public void setTimestamp(String groupName) {
		this.groupName = groupName;
	}
}
