/*
 * Fetches a page of icon details through an IconManager. Session credentials are attached and the
 * request id is set to 0. The sensorId decimal string is sent as the start time, requestId as the
 * limit, and iconType as the type filter. A non-numeric sensorId throws NumberFormatException
 * before anything is sent.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.icon.IconHandler;
import com.jaldevex.cloud.icon.IconManager;
import com.jaldevex.cloud.icon.details.IconDetailsRequest;

import java.math.BigDecimal;

public class CloudSensorService extends CloudServiceBase {
    final String className = CloudSensorService.class.getName();
    private IconHandler sensorApi;

    public CloudSensorService(Context context) {
        super(context);
        sensorApi = new IconManager();
    }

    public void fetchIcons(String sensorId, int requestId, int iconType, CloudCallback callback) {
        IconDetailsRequest request = attachSession(new IconDetailsRequest());
        request.setRequestId(0L);
        BigDecimal bookmark = new BigDecimal(sensorId);
        request.setStartTime(bookmark.doubleValue());
        request.setLimit(requestId);
        request.setIconType(iconType);
        sensorApi.getIcons(request, callback);
    }
}
