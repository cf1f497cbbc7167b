/*
 * Holds one device's detail values next to the raw server JSON kept by ApiResponse. The
 * constructor only hands that JSONObject to the superclass, and every field here is filled
 * afterwards through its setter. Nothing copies the JSON into these fields, so code that parses
 * the response must call the setters itself.
 */
package com.jaldevex.cloud.device.firmware;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class DeviceDetail extends ApiResponse {

    /**
     * Set to 0 explicitly, which is also the default for the other int fields; the strings stay
     * null and timestamp stays 0 until their setters run.
     */
    int count = 0;
    String code;
    String name;
    String type;
    String location;
    String owner;
    int priority;
    long timestamp;
    int quantity;

    public DeviceDetail(JSONObject response) {
        super(response);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCount() {
        return count;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getLocation() {
        return location;
    }

    public String getOwner() {
        return owner;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getTimestamp() {
        return timestamp;
    }


}
