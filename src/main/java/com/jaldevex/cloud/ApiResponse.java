/*
 * Holds one server answer: the raw JSON object it was built from, plus status fields that parsers
 * fill in. BaseParser.parseStatus, for example, sets the api id, code and message. The fields are
 * public and also have setters, so either route changes the same values.
 */
package com.jaldevex.cloud;

import org.json.JSONObject;

public class ApiResponse {

    JSONObject rawResponse;

    /**
     * Filled from the reply's apiId key by BaseParser.parseStatus, which reads it with optInt, so
     * it is 0 when absent.
     */
    public long apiId;

    /**
     * parseStatus does not set this; callers copy it in through setRequestId.
     */
    public long requestId;

    public int statusCode;
    public String statusMessage;
    /** When the answer was handled (the handlers give the local clock), in milliseconds. */
    public long timestamp;

    /**
     * Only the raw JSON is stored here; every status field stays at its zero or null default until
     * a parser or caller sets it.
     */
    public ApiResponse(JSONObject response) {
        this.rawResponse = response;
    }

    public long getApiId() {
        return apiId;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setApiId(long apiId) {
        this.apiId = apiId;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setRawResponse(JSONObject rawResponse) {
        this.rawResponse = rawResponse;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public JSONObject getRawResponse() {
        return rawResponse;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Ids and timestamp are left out; a message that was never set prints as the text null
        // through string concatenation.
        String s = "";
        s += ("Status Message : " + getStatusMessage() + "\n");
        s += ("Status Code : " + getStatusCode() + "\n");
        return s;
    }
}
