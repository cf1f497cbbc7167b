/*
 * A mutable holder for one entry of a version 2 message reply, filled by
 * MessageManager.parseMessages and read through getters. Field names do not describe the JSON they
 * receive: parseMessages stores messageId in statusCode, the message type in messageCount and the
 * message text in requestUrl, so readers must go by that mapping rather than by the names.
 * cursorPosition, retryCount and flags are never set by parseMessages and stay at their defaults
 * unless a caller sets them.
 */
package com.jaldevex.cloud.message;

import com.jaldevex.cloud.utils.ApiConstants;

public class MessagePage {
    int messageCount;
    int statusCode;
    /**
     * Starts at ApiConstants.failureCode rather than 0; parseMessages overwrites it with the
     * "operatePhoneId" value, which becomes 0 when that key is missing.
     */
    long timestamp = ApiConstants.failureCode;
    int pageSize;
    /**
     * Holds the JSON "timestamp" string, which is "0.00" when the key is absent.
     */
    String nextPageToken;
    /**
     * Holds the "grpDvcId" value.
     */
    long dataVersion;
    int pageIndex;
    int sortOrder;
    /**
     * Holds the JSON "message" text.
     */
    String requestUrl;
    int priority;
    /**
     * Holds the "uuid" value; errorCode holds the "rgb" string.
     */
    String errorDetail;
    int cursorPosition;
    String errorCode;
    /**
     * Holds the JSON "time" string.
     */
    String messageText;
    /**
     * Holds "intensity"; timeoutSeconds holds "warmCool".
     */
    int maxRetries;
    int retryCount;
    int timeoutSeconds;
    int flags;
    /**
     * Holds "applicationData"; responseTime holds "deviceId".
     */
    String statusMessage;
    long responseTime;

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getPriority() {
        return priority;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
