package com.jaldevex.cloud.export;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.altitemlist.AltItemListResponse;
import com.jaldevex.cloud.deleteoffice.DeleteOfficeRequest;
import com.jaldevex.cloud.itemlist.ItemListResponse;
import com.jaldevex.cloud.paging.PagingRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * Each overload picks its endpoint from the request type: the item-list types create offices,
 * DeleteOfficeRequest removes offices in bulk, and PagingRequest reads a page.
 */
public interface OfficeApi {

    ErrorInfo createOffice(final ItemListResponse request, final CloudCallback callback);

    ErrorInfo deleteOffices(final DeleteOfficeRequest request, final CloudCallback callback);

    ErrorInfo createOffice(final AltItemListResponse request, final CloudCallback callback);

    ErrorInfo getOffice(final PagingRequest request, final CloudCallback callback);
}
