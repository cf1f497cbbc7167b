package com.jaldevex.cloud.report.schedule;

import com.jaldevex.cloud.report.channel.Channel;

/**
 * Adds nothing to Channel; it exists as a separate type for ChannelGroup lists.
 */
public class ChannelInfo extends Channel {
	
}
