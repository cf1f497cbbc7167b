/*
 * Carries the two ids of a map file request as plain long fields. Both read 0 until set, so a
 * request sent without them carries zeros.
 */
package com.jaldevex.cloud.map.file;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one map file: the body carries mapId and floorId.
 */
public class MapFileRequest extends CloudRequest {

    private long mapId;

    private long floorId;

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }
}
