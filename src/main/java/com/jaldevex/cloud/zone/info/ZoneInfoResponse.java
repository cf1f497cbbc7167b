/*
 * A CloudRequest subtype holding a Stamp list. It reports group id 201 unless the inherited
 * operation id is positive.
 */
package com.jaldevex.cloud.zone.info;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Stamp;

import java.util.ArrayList;

public class ZoneInfoResponse extends CloudRequest
{
    ArrayList<Stamp> zones = new ArrayList<>();
    public ZoneInfoResponse() { }
    public void setZones(ArrayList<Stamp> zones) { this.zones = zones; }
    public ArrayList<Stamp> getZones() { return zones; }

    @Override
    public int getGroupId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getGroupId();
        }
        // Fallback value; a positive inherited operation id returns the inherited group id
        // instead.
        return 201;
    }
}
