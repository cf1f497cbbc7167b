/*
 * Holds three long values on top of StatusModel, each starting at ApiConstants.failureCode instead
 * of 0, so a fresh Timing reports that constant from every getter until set.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.ApiConstants;

public class Timing extends StatusModel {
    long first = ApiConstants.failureCode;
    long second = ApiConstants.failureCode;
    long third = ApiConstants.failureCode;

    public void setFirst(long first) {
        this.first = first;
    }

    public long getFirst() {
        return first;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public long getSecond() {
        return second;
    }

    public void setThird(long third) {
        this.third = third;
    }

    public long getThird() {
        return third;
    }
}
