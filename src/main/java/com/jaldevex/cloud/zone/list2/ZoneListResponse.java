/*
 * A CloudRequest subtype carrying a zone list. It falls back to group id 200 when no positive
 * operation id is inherited.
 */
package com.jaldevex.cloud.zone.list2;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

public class ZoneListResponse extends CloudRequest
{
    ArrayList<WiSeCloudZone> zones = new ArrayList<>();
    public ZoneListResponse() { }
    public void setZones(ArrayList<WiSeCloudZone> zones) { this.zones = zones; }
    public ArrayList<WiSeCloudZone> getZones() { return zones; }

    @Override
    public int getGroupId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getGroupId();
        }
        // Reached only if the inherited operation id is zero or negative.
        return 200;
    }
}
