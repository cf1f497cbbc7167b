/*
 * Three outcomes of a reset request reach the screen here: the cloud response, an API error, or a
 * missing network.
 */
package com.samsung.lighting.callback;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.utils.ApiError;

/**
 * The forgot-password screen as ForgotPasswordInteractor drives it: the cloud's answer to the
 * reset request, its error, or no network.
 */
public interface ForgotPasswordView {

    void showResponse(ApiResponse response);

    void showError(ApiError error);

    void showNoNetwork();
}
