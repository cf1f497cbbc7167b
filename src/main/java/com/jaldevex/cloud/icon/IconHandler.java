package com.jaldevex.cloud.icon;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.icon.details.IconDetailsRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 *  Api handler class which have to implement in the implementation class
 *  to get the success and failure response of each icon api.
 */

public interface IconHandler {
    /**
     * To get all Icons from server.
     *
     * @param request Request object
     * @param callback The listener that will receive notifications
     * @return ErrorInfo
     */
    ErrorInfo getIcons(IconDetailsRequest request, CloudCallback callback);

}
