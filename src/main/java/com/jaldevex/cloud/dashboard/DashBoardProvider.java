package com.jaldevex.cloud.dashboard;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.dashboard.request.DashBoardRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * <h1>DashBoardProvider</h1> Provides the dashboard related cloud requests.
 */
public interface DashBoardProvider {

    /**
     * <h1>fetchDashBoard</h1>
     * This request gets the details on DashBoardCount
     *
     * @param request  refers to the request model requesting for fetching Dashboard details
     * @param callback response Callback to listen the response callback from cloud
     * @return the ErrorInfo Code indicating the status of the operation
     */
    ErrorInfo fetchDashBoard(final DashBoardRequest request, final CloudCallback callback);

}
