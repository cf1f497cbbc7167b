/*
 * Carries an index, a count and a label, plus a paging start and limit and an alert type filter.
 * All are stored as given and stay 0 or null until set.
 */
package com.jaldevex.cloud.files.list;

import com.jaldevex.cloud.CloudRequest;

public class ItemRecord extends CloudRequest {
    private int  index;
    private int  count;
    private String label;
    public void setLabel(String label) {
        this.label = label;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public int getCount() {
        return count;
    }
    public int getIndex() {
        return index;
    }
    public String getLabel() {
        return label;
    }

    // Paging and alert type filter of the alert configuration list.
    private long start;
    /**
     * limit is an int while start is a long, so a limit above Integer.MAX_VALUE cannot be
     * expressed even though a start that large can.
     */
    private int limit;
    private int alertType;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }
}
