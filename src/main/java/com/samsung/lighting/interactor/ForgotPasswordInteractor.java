/*
 * Sends a password-reset request for an email, first registering the app when no usable appId is
 * stored. requestPasswordReset checks the network and reads the stored appId: a positive value
 * sends the reset at once. Any other value registers the app, saves the returned timestamp as the
 * appId and calls requestPasswordReset again. Responses and errors go to the view, including
 * errors built here for a missing response (code 404) and for no network (code 406).
 */
package com.samsung.lighting.interactor;

import android.content.Context;

import com.samsung.lighting.callback.ForgotPasswordView;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.registration.AppRegistrationResponse;
import com.jaldevex.cloud.utils.ApiError;

public class ForgotPasswordInteractor {

    private final String tag = "ForgotPasswordInteractor";
    private final Context context;
    private final ForgotPasswordView view;
    private PreferenceStore prefs;

    public ForgotPasswordInteractor(Context context, ForgotPasswordView view) {
        this.context = context;
        this.view = view;
        this.prefs = new PreferenceStore(this.context);
    }

    /**
     * Sends the reset request; the response or error is passed straight to the view, and nothing
     * is stored.
     */
    private void submitReset(String email) {

        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showNoNetwork();
            return;
        }

        CloudCallback callback = new CloudCallback() {

            @Override
            public void onSuccess(CloudRequest cloudRequest, ApiResponse apiResponse) {
                view.showResponse(apiResponse);
            }

            @Override
            public void onFailure(CloudRequest cloudRequest, ApiError apiError) {
                view.showError(apiError);
            }

        };

        CloudApi api = new CloudApi(context);
        api.requestWithSession(email, callback);
    }

    private void requestNewSession(final String email) {

        CloudCallback callback = new CloudCallback() {

            @Override
            public void onSuccess(CloudRequest cloudRequest, ApiResponse apiResponse) {
                if (apiResponse != null) {
                    // The cast requires that registerDevice delivers an AppRegistrationResponse;
                    // any other response type throws here.
                    AppRegistrationResponse response = (AppRegistrationResponse) apiResponse;
                    long timestamp = response.getTimestamp();
                    // The cast keeps only the timestamp's low 32 bits, so the saved appId can be
                    // zero or negative. In that case the retry below finds no positive appId and
                    // registers again.
                    prefs.putInt("appId", (int)timestamp);
                    // The appId is saved before this retry, so a positive value sends the reset
                    // request at once.
                    requestPasswordReset(email);
                    AppLogger.logError(tag, response.getStatusMessage());
                } else {
                    ApiError error = new ApiError();
                    error.setMessage(context.getResources().getString(
                            DeviceNameHelper.getResourceId(context, "string", "something_went_wrong"))
                    );
                    error.setCode(404);
                    view.showError(error);
                }
            }

            @Override
            public void onFailure(CloudRequest cloudRequest, ApiError apiError) {
                view.showError(apiError);
            }

        };

        if (NetworkUtil.isNetworkAvailable(this.context)) {
            CloudApi api = new CloudApi(this.context);
            api.registerDevice(callback);
        } else {
            ApiError error = new ApiError();
            error.setMessage(context.getString(
                    DeviceNameHelper.getResourceId(context, "string", "network_connection_error"))
            );
            error.setCode(406);
            view.showError(error);
        }

    }

    public void requestPasswordReset(final String email) {
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            view.showNoNetwork();
            return;
        }

        // Any value that is not positive, zero included, leads to registration first.
        if (prefs.getIntOrMinusOne("appId") > 0) {
            submitReset(email);
        } else {
            requestNewSession(email);
        }
    }
}
