package com.jaldevex.cloud.access;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.scene.request.PagedRequest;
import com.jaldevex.cloud.scene.response.DefaultStatusResponse;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * Responsible for making all access level related Service calls.
 *
 */

public interface AccessApi {

    /**
     * Retrieves the roles list
     * @param request  {@link DefaultStatusResponse}
     * @param callback {@link CloudCallback}
     * @return {@link ErrorInfo}
     */

    ErrorInfo getRoles(DefaultStatusResponse request, CloudCallback callback);


    /**
     * Retrieves the feature permissions
     * @param request  {@link PagedRequest}
     * @param callback {@link CloudCallback}
     * @return {@link ErrorInfo}
     */

    ErrorInfo getFeaturePermissions(PagedRequest request, CloudCallback callback);



}
