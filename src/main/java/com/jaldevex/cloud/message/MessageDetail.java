/*
 * One decoded message entry, filled field by field from a "messageDetails" JSON element by
 * MessageManager.parseMessageDetails and read back through getters. It extends CloudRequest but
 * redirects the inherited request id to messageOrganizationId, so the parser's setRequestId call
 * stores the organization id and getRequestId returns it. label, flags and attempt are not touched
 * by that parser and keep their Java defaults until their setters are called.
 */
package com.jaldevex.cloud.message;

import com.jaldevex.cloud.CloudRequest;

public class MessageDetail extends CloudRequest {

    /**
     * Fields are package-private, so other classes in this package can read them without the
     * getters.
     */
    int messageId;
    int messageOperationId;
    int groupDevice;
    int groupDeviceMeshId;
    long groupDeviceId;
    String uuid;
    /**
     * Kept as the server's string; the parser stores "0.00" when the "timestamp" key is missing.
     */
    String timestamp;
    String time;
    int sequenceNumber;
    long operateLogId;
    String bridgeData;
    String encKey;
    /**
     * Filled from the JSON key "encData", not "encryptedData".
     */
    String encryptedData;
    /**
     * The only storage behind getRequestId and setRequestId; this class has no separate request-id
     * field.
     */
    long messageOrganizationId;
    String label;
    /**
     * flags and attempt stay 0 unless setFlags or setAttempt is called.
     */
    int flags;
    int attempt;

    public String getUuid() {
        return uuid;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public long getGroupDeviceId() {
        return groupDeviceId;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public String getBridgeData() {
        return bridgeData;
    }

    public String getEncKey() {
        return encKey;
    }

    /**
     * The request id is backed by messageOrganizationId, so setRequestId and getRequestId read and write
     * the parsed organization id.
     */
    @Override
    public long getRequestId() {
        return messageOrganizationId;
    }

    @Override
    public void setRequestId(long requestId) {
        messageOrganizationId = requestId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setGroupDeviceId(long groupDeviceId) {
        this.groupDeviceId = groupDeviceId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setFlags(int mesgFlags) {
        this.flags = mesgFlags;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public void setBridgeData(String bridgeData) {
        this.bridgeData = bridgeData;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public void setMessageOperationId(int operationId) {
        this.messageOperationId = operationId;
    }

    public void setGroupDevice(int groupDevice) {
        this.groupDevice = groupDevice;
    }

    public void setGroupDeviceMeshId(int groupDeviceMeshId) {
        this.groupDeviceMeshId = groupDeviceMeshId;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getFlags() {
        return flags;
    }

    public int getAttempt() {
        return attempt;
    }

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getMessageId() {
        return messageId;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public int getMessageOperationId() {
        return messageOperationId;
    }

    public int getGroupDevice() {
        return groupDevice;
    }

    public int getGroupDeviceMeshId() {
        return groupDeviceMeshId;
    }
}
