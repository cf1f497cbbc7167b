/*
 * Gathers Invoice items for a batch call. When no positive operation id was set, it defaults the
 * operation to ITEM_BATCH_OPERATION and the group to 199.
 */
package com.jaldevex.cloud.tag.batch;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Invoice;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class ItemBatchRequest extends CloudRequest {

    ArrayList<Invoice> items = new ArrayList<Invoice>();


    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0)
            return ErrorCodes.ITEM_BATCH_OPERATION;

        return super.getOperationId();
    }

    // Falls back to this request's default group when no operation id is set.
    @Override
    public int getGroupId() {
        // Calls super.getOperationId() rather than the override above, so the check sees the
        // caller's own setting and not the ITEM_BATCH_OPERATION fallback.
        if (super.getOperationId() <= 0) {
            return 199;
        }
        return super.getGroupId();
    }

    public void addItem(Invoice invoice) {
        items.add(invoice);
    }

    public void setItems(ArrayList<Invoice> items) {
        this.items = items;
    }

    public ArrayList<Invoice> getItems() {
        return items;
    }
}
