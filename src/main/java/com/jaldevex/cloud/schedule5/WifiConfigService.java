/*
 * Contract for adding and fetching Wi-Fi configurations; WifiConfigManager implements both calls.
 */
package com.jaldevex.cloud.schedule5;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.schedule.request.ScheduleRequest;
import com.jaldevex.cloud.schedule.response.ScheduleErrorResponse;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface WifiConfigService {

    /**
     * Returns early or queueing errors; results arrive through the callback.
     */
    ErrorInfo addWifiConfiguration(ScheduleRequest request, CloudCallback callback);

    ErrorInfo getWifiConfiguration(ScheduleErrorResponse request, CloudCallback callback);

}
