package com.jaldevex.cloud.region;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.region.dto.RegionRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * Responsible for making all the regions related Service calls.
 *
 */
public interface RegionApi {

    /**
     * Makes API call to get configured Regions in the system
     * 
     * @param request  {@link RegionRequest} Make use of it to provide required details to make the Region details request.
     * @param callback {@link CloudCallback}
     * @return {@link ErrorInfo}
     */
    ErrorInfo getRegions(RegionRequest request, CloudCallback callback);

}
