/*
 * Holds the four query values of one zone location page as plain fields with getters and setters.
 */
package com.jaldevex.cloud.zone_loc.rule;

import com.jaldevex.cloud.CloudRequest;

/**
 * One page of a floor's zone locations: "zonelocation/1?start=..&limit=..&floorId=..&isExport=..".
 */
public class ZoneRuleRequest extends CloudRequest {

    /**
     * start is a long while limit is an int; all four fields are 0 until set, so an unset limit or
     * floorId reads as 0 rather than as missing.
     */
    private long start;

    private int limit;

    private long floorId;

    /**
     * isExport is an int, not a boolean, so any value can be stored; nothing here limits it to 0
     * or 1.
     */
    private int isExport;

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

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public int getIsExport() {
        return isExport;
    }

    public void setIsExport(int isExport) {
        this.isExport = isExport;
    }
}
