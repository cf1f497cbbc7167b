/*
 * Describes one request with a type code, request id, timestamp and name. The id is a boxed Long,
 * so it is null until set, unlike the primitive timestamp, which defaults to 0.
 */
package com.jaldevex.cloud;

public class RequestMeta {
    int type;
    Long requestId;
    long timestamp;
    String name;

    public long getTimestamp() {
        return timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getRequestId() {
        return requestId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
