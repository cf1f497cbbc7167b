package com.jaldevex.cloud.export;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.altitemlist.AltItemListResponse;
import com.jaldevex.cloud.deleteoffice.DeleteOfficeRequest;
import com.jaldevex.cloud.itemlist.ItemListResponse;
import com.jaldevex.cloud.paging.PagingRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * The createOffice overloads create offices from the item-list request types; getOffice reads a
 * page and deleteOffices removes offices in bulk.
 */
public interface OfficeApi {

    ErrorInfo createOffice(final ItemListResponse request, final CloudCallback callback);

    ErrorInfo deleteOffices(final DeleteOfficeRequest request, final CloudCallback callback);

    ErrorInfo createOffice(final AltItemListResponse request, final CloudCallback callback);

    ErrorInfo getOffice(final PagingRequest request, final CloudCallback callback);
}
