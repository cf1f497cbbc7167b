/*
 * Requests archived zone locations with a zone name, a count and a timestamp that defaults to
 * zero. It uses the same fallback pair as ArchiveZoneRequest, ErrorCodes.ARCHIVED_ZONES and group
 * id 174, while the inherited operation id is zero or negative, so both request types share one
 * operation id unless a caller sets another.
 */
package com.jaldevex.cloud.archive.zonelocation;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ArchiveZoneLocationRequest extends CloudRequest {


    int zoneCount;
    long timestamp = 0;
    String zoneName;


    @Override
    public int getGroupId(){
    	if(super.getOperationId() <= 0) return 174;
    	return super.getGroupId();
    }

    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0) return ErrorCodes.ARCHIVED_ZONES;
        return super.getOperationId();
    }

    public String getZoneName() {
        return zoneName;
    }

    public int getZoneCount() {
        return zoneCount;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneCount(int zoneCount) {
        this.zoneCount = zoneCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
