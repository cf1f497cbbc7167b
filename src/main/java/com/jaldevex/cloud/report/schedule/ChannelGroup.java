/*
 * Request wrapping a list of ChannelInfo entries that starts empty and is replaced wholesale by
 * setChannels.
 */
package com.jaldevex.cloud.report.schedule;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class ChannelGroup extends CloudRequest {
	private ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();

	public void setChannels(ArrayList<ChannelInfo> channels) {
		this.channels = channels;
	}

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {
			return ErrorCodes.DEFAULT_OPERATION_ID;
		}

		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// An operation id of 0 or below gives group 104, and getOperationId then reports
		// ErrorCodes.DEFAULT_OPERATION_ID; a positive operation id returns the stored group id.
		if (super.getOperationId() <= 0) {
			return 104;
		}

		return super.getGroupId();
	}

	public ArrayList<ChannelInfo> getChannels() {
		return channels;
	}
}
