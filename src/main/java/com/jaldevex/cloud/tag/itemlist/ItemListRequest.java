/*
 * Builds an item list call from Invoice entries. When no positive id was set, it defaults the
 * operation to ITEM_LIST_OPERATION and the group to 196.
 */
package com.jaldevex.cloud.tag.itemlist;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Invoice;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class ItemListRequest extends CloudRequest {

    ArrayList<Invoice> items = new ArrayList<Invoice>();

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0)
            return ErrorCodes.ITEM_LIST_OPERATION;

        return super.getOperationId();
    }

    // Falls back to this request's default group when no operation id is set.
    @Override
    public int getGroupId() {
        // Tests super.getOperationId() so that the ITEM_LIST_OPERATION fallback above does not
        // hide an unset id from this check.
        if (super.getOperationId() <= 0) {
            return 196;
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
