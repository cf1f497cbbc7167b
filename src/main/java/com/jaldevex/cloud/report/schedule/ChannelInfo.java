package com.jaldevex.cloud.report.schedule;

import com.jaldevex.cloud.report.channel.Channel;

/**
 * A Channel of a ChannelGroup list, with the alert type and created time sent for it.
 */
public class ChannelInfo extends Channel {

    // The alert type and created time that the alert channel call sends for each channel.
    private int alertType;
    private long createdTimestamp;

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }
}
