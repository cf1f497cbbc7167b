/*
 * Adds an int level and a long amount to StatusModel, both starting at ApiConstants.failureCode
 * rather than 0 until their setters are called.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.ApiConstants;

public class Sample extends StatusModel {
    int level = ApiConstants.failureCode;
    long amount = ApiConstants.failureCode;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getLevel() {
        return level;
    }

    public long getAmount() {
        return amount;
    }
}
