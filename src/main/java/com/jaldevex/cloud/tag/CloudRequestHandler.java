/*
 * Declares the calls a cloud backend offers for item lists, archives, batches, link details,
 * uploads, status and zones. Each takes its request and a CloudCallback for the later result, and
 * returns an ErrorInfo at once. Two checkConfig overloads cover uploads and zone items.
 */
package com.jaldevex.cloud.tag;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.tag.itemlist.ItemListRequest;
import com.jaldevex.cloud.tag.archive.ArchiveRequest;
import com.jaldevex.cloud.tag.batch.ItemBatchRequest;
import com.jaldevex.cloud.tag.detail.LinkDetailRequest;
import com.jaldevex.cloud.tag.upload.ItemUploadRequest;
import com.jaldevex.cloud.tag.status.StatusRequest;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.zone.list.ZoneListResponse;
import com.jaldevex.cloud.zone.single.ZoneItemResponse;

public interface CloudRequestHandler
{

    public ErrorInfo handleItemList(ItemListRequest request, CloudCallback callback);


    public ErrorInfo handleArchive(ArchiveRequest request,CloudCallback callback);



    public ErrorInfo handleItemBatch(ItemBatchRequest request, CloudCallback callback);


    public ErrorInfo handleLinkDetail(LinkDetailRequest request, CloudCallback callback);


    public ErrorInfo handleItemUpload(ItemUploadRequest request, CloudCallback callback);


    public ErrorInfo handleStatus(StatusRequest request, CloudCallback callback);


    public ErrorInfo handleZoneItem(ZoneItemResponse request, CloudCallback callback);


    public ErrorInfo handleZoneList(ZoneListResponse request, CloudCallback callback);


    /**
     * Java picks between the checkConfig overloads at compile time by the argument's declared
     * type, so a null argument needs a cast to select one.
     */
    public ErrorInfo checkConfig(ItemUploadRequest request, CloudCallback callback);

    public ErrorInfo checkConfig(ZoneItemResponse request, CloudCallback callback);

}
