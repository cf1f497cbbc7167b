/*
 * Callback told whether a cloud request succeeded, with its response, or failed with an error.
 */
package com.jaldevex.cloud;

import com.jaldevex.cloud.utils.ApiError;

public interface CloudCallback {

    void onSuccess(CloudRequest request, ApiResponse response);

    void onFailure(CloudRequest request, ApiError error);

}
