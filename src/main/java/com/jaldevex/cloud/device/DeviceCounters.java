/*
 * Holds per-device counters for errors, retries, timeouts, drops and resets, together with a count
 * and a maxDevices limit, each read and written through plain accessors.
 */
package com.jaldevex.cloud.device;

public class DeviceCounters 
{
    private int errors = 0;


    public int getErrors() {
        return errors;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getTimeouts() {
        return timeouts;
    }

    public void setTimeouts(int timeouts) {
        this.timeouts = timeouts;
    }

    public int getDrops() {
        return drops;
    }

    public void setDrops(int drops) {
        this.drops = drops;
    }

    public int getResets() {
        return resets;
    }

    public void setResets(int resets) {
        this.resets = resets;
    }

    private int retries = 0;

    private int timeouts = 0;

    private int drops = 0;

    private int resets = 0;

    /**
     * Starts at 1 while every other field starts at 0. Neither setMaxDevices nor setCount checks
     * that count stays within this limit or that either value is non-negative.
     */
    int maxDevices = 1;

    public int getMaxDevices() {
        return maxDevices;
    }

    public void setMaxDevices(int maxDevices) {
        this.maxDevices = maxDevices;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    int count = 0;
}
