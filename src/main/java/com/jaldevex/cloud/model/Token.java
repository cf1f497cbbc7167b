/*
 * Carries a long serial and a String code on top of StatusModel; serial starts at 0 and code at
 * null.
 */
package com.jaldevex.cloud.model;

public class Token extends StatusModel {

    private long serial;
    private String code;

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public long getSerial() {
        return serial;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
