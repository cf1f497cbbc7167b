/*
 * CloudRequest subclass holding one Invoice as zoneItem. It overrides the operation and group ids
 * with fixed fallback values, both chosen when the inherited operation id is zero or negative.
 */
package com.jaldevex.cloud.zone.single;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Invoice;

public class ZoneItemResponse extends CloudRequest {
    Invoice zoneItem;
    public void setZoneItem(Invoice zoneItem){
        this.zoneItem=zoneItem;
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
        int group_id=super.getOperationId();
        if (group_id<=0)
            return 198;
        return super.getGroupId();
    }
    public Invoice getZoneItem(){
        return zoneItem;
    }
}
