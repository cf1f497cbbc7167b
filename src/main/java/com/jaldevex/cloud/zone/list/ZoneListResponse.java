package com.jaldevex.cloud.zone.list;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Invoice;

import java.util.ArrayList;

/**
 * Response holder for a list of zones, with its own fallback group id.
 */
public class ZoneListResponse extends CloudRequest {
    /**
     * Starts null; addZone creates the list on first use if setZones has not been called.
     */
    ArrayList<Invoice>zones;
    public void addZone(Invoice zone){
        // Null zones are dropped silently and never enter the list.
        if (zone==null)
            return;
        if (zones==null)
            zones = new ArrayList<>();
        zones.add(zone);
    }
    public void setZones(ArrayList<Invoice>zones){
        this.zones = zones;
    }
    // falls back to a fixed operation id when none is set
    @Override
    public int getOperationId(){
        int api=super.getOperationId();
        if (api<=0)
            return 999;
        return super.getOperationId();
    }
    @Override
    public int getGroupId(){
        // As in the single-item response, the fallback checks the operation id rather than the
        // group id.
        int group_id=super.getOperationId();
        if (group_id<=0)
            return 194;
        return super.getGroupId();
    }
    public ArrayList<Invoice>getZones(){
        return zones;
    }
}
