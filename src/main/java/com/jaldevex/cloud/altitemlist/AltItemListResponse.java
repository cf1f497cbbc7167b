/*
 * Item-list request whose only change from its parent is the default operation id,
 * ErrorCodes.altItemListOperation, used when no positive one is set.
 */
package com.jaldevex.cloud.altitemlist;

import com.jaldevex.cloud.utils.ErrorCodes;

public class AltItemListResponse extends com.jaldevex.cloud.itemlist.ItemListResponse {
    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0){
            return ErrorCodes.altItemListOperation;
        }
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        if(super.getOperationId() <= 0){
            return 400;
        }
        return super.getGroupId();
    }
}
