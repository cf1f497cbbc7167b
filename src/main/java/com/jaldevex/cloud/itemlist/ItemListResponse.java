/*
 * Cloud request, despite its name, that carries a list of ExportOptions items. It supplies default
 * operation and group ids for item listing when no operation id is set.
 */
package com.jaldevex.cloud.itemlist;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.export.ExportOptions;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

public class ItemListResponse extends CloudRequest {
    List<ExportOptions> items = new ArrayList<>();

    public void setItems(List<ExportOptions> items) {
        this.items = items;
    }

    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0){
            return ErrorCodes.itemListOperation;
        }
        return super.getOperationId();
    }

    /**
     * Tests the operation id, not the group id, so group 400 applies exactly when the operation
     * default does.
     */
    @Override
    public int getGroupId() {
        if(super.getOperationId() <= 0){
            return 400;
        }
        return super.getGroupId();
    }

    public List<ExportOptions> getItems() {
        return items;
    }
}
