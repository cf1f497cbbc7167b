/*
 * Carries range and paging values for a request, together with a set of alert filters. The range
 * and paging values are start, end, offset, limit, total, pageSize, priority, label, and the
 * string bounds minValue and maxValue. Unset numbers stay 0 and label stays null, while pageSize
 * starts at 100 and both bounds start as the string "0". The operation id and group id fall back
 * to fixed values together whenever the base operation id is not positive.
 */
package com.jaldevex.cloud.files.info;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class TransferInfo extends CloudRequest {

    long start;
    long end;
    long offset;
    long limit;
    long total;
    int priority;
    private String label;
    /**
     * The bounds are strings, not numbers, so setting them checks neither their format nor their
     * order.
     */
    private String minValue = "0";
    private String maxValue ="0";
    private int pageSize =100;

    /**
     * A non-positive operation id from the base class is replaced by ErrorCodes.TRANSFER_INFO, so
     * callers never see zero or a negative id here.
     */
    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0){
            return ErrorCodes.TRANSFER_INFO ;
        }
        return super.getOperationId();
    }

    /**
     * Reads the base operation id just as getOperationId does, so the two fall back together. Base
     * operation 0 yields TRANSFER_INFO and group 100, while base operation 5 yields 5 and the base
     * group id.
     */
    @Override
    public int getGroupId() {
        if(super.getOperationId() <= 0){
            return 100 ;
        }
        return super.getGroupId();
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * Any int is stored, including 0 or a negative value; nothing here clamps it back to the
     * default 100.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }
    public int getPageSize() {
        return pageSize;
    }
    public long getStart() {
        return start;
    }
    public long getEnd() {
        return end;
    }
    public long getOffset() {
        return offset;
    }
    public long getLimit() {
        return limit;
    }
    public long getTotal() {
        return total;
    }
    public int getPriority() {
        return priority;
    }
    public String getLabel() {
        return label;
    }

    // Filters of the alert details list.
    private long regionId;
    private long officeId;
    private long floorId;
    private long zoneId;
    private long wsId;
    /**
     * startTime and endTime are separate from start and end above; setting one pair leaves the
     * other untouched.
     */
    private long startTime;
    private long endTime;
    private int alertType;

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public long getOfficeId() {
        return officeId;
    }

    public void setOfficeId(long officeId) {
        this.officeId = officeId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public long getWsId() {
        return wsId;
    }

    public void setWsId(long wsId) {
        this.wsId = wsId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getAlertType() {
        return alertType;
    }

    /**
     * Like the other filters, alertType is stored as given and stays 0 when never set.
     */
    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }
}
