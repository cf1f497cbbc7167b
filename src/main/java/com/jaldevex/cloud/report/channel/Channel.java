/*
 * Plain holder of a channel id and a name, used as list entries by ChannelSet and as the base of
 * ChannelInfo.
 */
package com.jaldevex.cloud.report.channel;

public class Channel {
	int channelId;
	String name;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
