/*
 * Requests archived zones by zone name and count. While the inherited operation id is zero or
 * negative, it reports ErrorCodes.ARCHIVED_ZONES and group id 174; otherwise it reports the
 * inherited values.
 */
package com.jaldevex.cloud.archive.zone;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ArchiveZoneRequest extends CloudRequest {


    int zoneCount;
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
}
