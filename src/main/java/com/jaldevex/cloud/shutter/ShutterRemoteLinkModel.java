/*
 * Holds one link between a shutter and a remote: both cloud ids, a slot, link id, timeout, level
 * and label, plus the server's per-link status, message and sequence number. Numeric fields start
 * at ApiConstants.failureCode to mark them unset, and validate uses that marker to check the three
 * fields a link needs. The device, sensor and channel accessors are aliases that read and write
 * the same shutter id, remote id and slot fields.
 */
package com.jaldevex.cloud.shutter;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

/**
 * Bean class for Shutter-Remote link
 */

public class ShutterRemoteLinkModel {

    private static final String logTag = "ShutterRemoteLinkModel";

    long shutterCloudId = ApiConstants.failureCode, remoteCloudId = ApiConstants.failureCode;
    int slot = ApiConstants.failureCode;
    long linkId = ApiConstants.failureCode;

    double timeout = ApiConstants.failureCode;
    int level = ApiConstants.failureCode;

    String label = ApiConstants.token;

    public long getLinkId() {
        return linkId;
    }

    public void setTimeout(double _timeout) {
        timeout = _timeout;
    }

    public void setSlot(int _slot) {
        slot = _slot;
    }

    public void setLinkId(long id) {
        linkId = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getShutterCloudId() {
        return shutterCloudId;
    }

    public void setLevel(int _level) {
        level = _level;
    }

    public void setShutterCloudId(long shutterCloudId) {
        this.shutterCloudId = shutterCloudId;
    }

    public long getRemoteCloudId() {
        return remoteCloudId;
    }

    public void setRemoteCloudId(long remoteCloudId) {
        this.remoteCloudId = remoteCloudId;
    }

    public int getSlot() {
        return slot;
    }

    public double getTimeout() {
        return timeout;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Checks slot, then remote id, then shutter id, and logs only the first one still at the
     * failure code; for example, with both slot and remote id missing only the slot is logged.
     * Returns 0 when all three are set, else 1001; timeout, level and label are not checked.
     */
    public int validate() {
        String logMessage = "";

        if (getSlot() == ApiConstants.failureCode) {
            logMessage += "SLOT IS MISSING";
        } else if (getRemoteCloudId() == ApiConstants.failureCode) {
            logMessage += "REMOTE CLOUD ID IS MISSING";
        } else if (getShutterCloudId() == ApiConstants.failureCode) {
            logMessage += "SHUTTER CLOUD ID IS MISSING";
        }

        if (TextUtils.isEmpty(logMessage)) return 0;

        LogBridge.e(logTag, logMessage);
        return 1001;
    }

    // The link as the shutter calls name it: the shutter device ("grpDvcId") is the shutter cloud
    // id, the remote ("sensorId") the remote cloud id and the channel the slot; status and message
    // are the server's per-link result.
    private int status = ApiConstants.failureCode;
    private String message;
    /**
     * Unlike the other numeric fields this starts at 0, not at the failure code.
     */
    private long sequenceNumber;

    /**
     * Reads the same field as getShutterCloudId, so setting either name changes both.
     */
    public long getDeviceId() {
        return getShutterCloudId();
    }

    public void setDeviceId(long deviceId) {
        setShutterCloudId(deviceId);
    }

    public long getSensorId() {
        return getRemoteCloudId();
    }

    /**
     * Takes an int, which is widened to the long remote cloud id.
     */
    public void setSensorId(int sensorId) {
        setRemoteCloudId(sensorId);
    }

    public int getChannel() {
        return getSlot();
    }

    public void setChannel(int channel) {
        setSlot(channel);
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
