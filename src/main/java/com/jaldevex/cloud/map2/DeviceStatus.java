/*
 * A request that carries a device's name, mode, brightness and temperature as plain fields, which
 * are set and read through accessors. Its operation and group ids fall back to fixed defaults
 * whenever the inherited value is zero or negative, so a request with neither id set still reports
 * a positive id.
 */
package com.jaldevex.cloud.map2;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class DeviceStatus extends CloudRequest {
    private String name;
    private int mode;
    private int brightness;
    private int temperature;

    @Override
    public int getOperationId() {
        // A zero or negative inherited id is replaced by ErrorCodes.DEVICE_STATUS_OPERATION; a
        // positive one, for example 7, is returned unchanged.
        if (super.getOperationId() <= 0) {
            return ErrorCodes.DEVICE_STATUS_OPERATION;
        }
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // Same fallback for the group id: an inherited 0 or -1 yields 204, while an inherited 5
        // yields 5.
        if (super.getGroupId() <= 0) {
            return 204;
        }
        return super.getGroupId();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getTemperature() {
        return temperature;
    }
}
