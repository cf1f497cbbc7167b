/*
 * Declares the five addBulkZones overloads that ZoneManager implements, one per request type, each
 * returning an ErrorInfo.
 */
package com.jaldevex.cloud.zone;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.zone.list2.ZoneListResponse;
import com.jaldevex.cloud.zone.notice.NoticeResponse;
import com.jaldevex.cloud.zone.message.MessageResponse;
import com.jaldevex.cloud.zone.banner.BannerResponse;
import com.jaldevex.cloud.zone.info.ZoneInfoResponse;

/**
 * <h1>ZoneService</h1>
 * ZoneService is providing CRUD operations on a Zones
 */

public interface ZoneService {
    /**
     * The overload is chosen at compile time from the argument's static type, so a bare null
     * literal is ambiguous and will not compile.
     */
    ErrorInfo addBulkZones(ZoneListResponse zoneListResponse,CloudCallback callback);
    ErrorInfo addBulkZones(ZoneInfoResponse zoneInfoResponse, CloudCallback callback);
    ErrorInfo addBulkZones(MessageResponse messageResponse, CloudCallback callback);
    ErrorInfo addBulkZones(NoticeResponse noticeResponse,CloudCallback callback);
    ErrorInfo addBulkZones(BannerResponse bannerResponse,CloudCallback callback);
}
