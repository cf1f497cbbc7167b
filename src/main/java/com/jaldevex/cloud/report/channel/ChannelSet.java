/*
 * Request carrying a list of channels and a list of timestamps, both starting empty; addTimestamp
 * appends to the current list, while the setters swap in the caller's lists.
 */
package com.jaldevex.cloud.report.channel;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class ChannelSet extends CloudRequest {
	private ArrayList<Long> timestamps = new ArrayList<Long>();
	private ArrayList<Channel> channels = new ArrayList<Channel>();

	public void setChannels(ArrayList<Channel> channels) {
		this.channels = channels;
	}

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.DEFAULT_OPERATION_ID;

		return super.getOperationId();
	}

	public void setTimestamps(ArrayList<Long> timestamps) {
		this.timestamps = timestamps;
	}

	@Override
	public int getGroupId() {
		// The choice rests on the operation id: when it is 0 or below the group id becomes 265;
		// otherwise the stored group id is returned.
		if (super.getOperationId() <= 0) {
			return 265;
		}

		return super.getGroupId();
	}

	public void addTimestamp(long timestamp) {
		this.timestamps.add(timestamp);
	}

	public ArrayList<Channel> getChannels() {
		return channels;
	}

	public ArrayList<Long> getTimestamps() {
		return timestamps;
	}
}
