/*
 * Mutable holder that pairs a string value with an integer count. It does no validation, so unset
 * fields stay null and zero.
 */
package com.samsung.lighting.domain;

public class ValueCounter {
    private int count;
    private String value;

    public String getValue() {
        return this.value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setValue(String str) {
        this.value = str;
    }

    public int getCount() {
        return this.count;
    }
}
