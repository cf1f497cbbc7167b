/*
 * Pairs a long total with an int count on top of StatusModel; both stay 0 until their setters run.
 */
package com.jaldevex.cloud.model;

public class Reading extends StatusModel {
    long total;
    int count;

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }
}
