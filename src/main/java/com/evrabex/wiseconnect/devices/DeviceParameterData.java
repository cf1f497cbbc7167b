/*
 * A mutable id and value pair with no validation. Both start at 0, so an unset instance names
 * parameter 0 with value 0.
 */
package com.evrabex.wiseconnect.devices;

/**
 * One device parameter to write at commissioning: its id and value.
 */
public class DeviceParameterData {

    private int parameterId;
    private int value;

    public int getParameterId() {
        return parameterId;
    }

    public void setParameterId(int parameterId) {
        this.parameterId = parameterId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
