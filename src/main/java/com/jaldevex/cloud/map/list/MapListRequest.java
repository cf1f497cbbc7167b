/*
 * Holds the paging window and the floor for one page request as plain fields with no checks.
 */
package com.jaldevex.cloud.map.list;

import com.jaldevex.cloud.CloudRequest;

/**
 * One page of a floor's maps: "map-file?orgId=..&start=..&limit=..&floorId=..".
 */
public class MapListRequest extends CloudRequest {

    /**
     * start is a long while limit is an int; all three fields read 0 until set.
     */
    private long start;

    private int limit;

    private long floorId;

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
}
