/*
 * Packs Invoice items for upload, added one by one or set as a list. ITEM_UPLOAD_OPERATION and
 * group 114 are the defaults when no positive operation id was set.
 */
package com.jaldevex.cloud.tag.upload;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Invoice;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;

public class ItemUploadRequest extends CloudRequest {

    ArrayList<Invoice> items = new ArrayList<Invoice>();


    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0)
            return ErrorCodes.ITEM_UPLOAD_OPERATION;

        return super.getOperationId();
    }

    // Falls back to this request's default group when no operation id is set.
    @Override
    public int getGroupId() {
        // Reads the superclass id, not the override, so the upload operation fallback does not
        // prevent group 114 from being chosen.
        if (super.getOperationId() <= 0) {
            return 114;
        }
        return super.getGroupId();
    }

    public void setItems(ArrayList<Invoice> items) {
        this.items = items;
    }

    public void addItem(Invoice invoice)
    {
        items.add(invoice);
    }
    public ArrayList<Invoice> getItems() {
        return items;
    }
}
