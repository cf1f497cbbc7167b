/*
 * Validates password reset input, sends reset and password requests to the cloud through CloudApi,
 * and reports each outcome to a PasswordResetResultCallback. Each cloud call returns an ErrorInfo
 * at once and answers later through a CloudCallback: code 0 triggers onSuccess with the "pd_msg"
 * string straight away, any other code triggers onPasswordInvalid, and the later response is
 * mapped to other callback methods. When no network is reported, the network error string goes to
 * onPasswordResetSent. confirmPasswordReset needs a stored "appId"; without one it registers first
 * and retries from the registration callback.
 */
package com.samsung.lighting.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.domain.model.ResetPasswordDataItem;
import com.samsung.lighting.callback2.PasswordResetCallback;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.DeviceNameHelper;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.registration.AppRegistrationResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;

public class ResetPasswordPresenter implements PasswordResetCallback {

    Context context;
    PreferenceStore preferences;
    String tag = "WiseResetPasswordPresenterImpl";
    ResetPasswordDataItem dataItem;

    public ResetPasswordPresenter(Context context) {
        this.context = context;
        preferences = new PreferenceStore(context);
    }

    @Override
    public String encryptPassword(String text) {
        return new InputValidator(context).encrypt(text);
    }

    @Override
    public void requestPasswordReset(ResetPasswordDataItem pr,
                                     final PasswordResetResultCallback callback) {

        // The field checks run first and report each field error to the callback; nothing is sent
        // unless all of them pass.
        final boolean success = validateResetRequest(pr, callback);
        if (success) {

            CloudCallback mPasswordCallback = new CloudCallback() {

                @Override
                public void onSuccess(CloudRequest request, ApiResponse response) {
                    callback.hideProgress();
                    if (response != null) {
                        // Status 20001 goes to onPasswordEmpty and any other response status to
                        // onPasswordTooShort, each with the server's message; a null response
                        // gives the something_went_wrong string. Progress is hidden before any of
                        // these.
                        if (response.statusCode == 20001) {
                            callback.onPasswordEmpty(response.getStatusMessage());
                            return;
                        }
                        callback.onPasswordTooShort(response.getStatusMessage());

                    } else {
                        callback.onPasswordTooShort(context.getString(
                                DeviceNameHelper.getResourceId(context, "string", "something_went_wrong")));
                    }

                }

                @Override
                public void onFailure(CloudRequest request, ApiError error) {

                    // Here progress is hidden after the error is reported, the reverse of the
                    // order in onSuccess.
                    callback.onPasswordTooShort(error.getMessage());
                    callback.hideProgress();
                }
            };

            if (pr != null) {
                if (NetworkUtil.isConnected(context)) {
                    // The login id and password go out with the callback above, which handles the
                    // later reply.
                    ErrorInfo mErrorInfo = new CloudApi(context)
                            .updateName(pr.getLoginId(), pr.getPassword(), mPasswordCallback
                            );
                    if (mErrorInfo.getCode() == 0) {
                        callback.onSuccess(context.getString(InputValidator.getStringId("pd_msg")));
                    } else {
                        callback.onPasswordInvalid(mErrorInfo.getMessage());
                    }
                } else {
                    callback.onPasswordResetSent(context.getString(
                            DeviceNameHelper.getResourceId(context, "string", "network_connection_error")));
                }

            }

        }
    }

    @Override
    public void confirmPasswordReset(final PasswordResetCallback.PasswordResetResultCallback callback,
                                     final String password) {

        final CloudCallback passwordCallback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                callback.hideProgress();

                if (response != null) {
                    // Status 20001 maps to onPasswordMismatch; every other response, and a null
                    // one, ends in onPasswordInvalid.
                    if (response.statusCode == 20001) {
                        callback.onPasswordMismatch(response.getStatusMessage());
                        return;
                    }
                    callback.onPasswordInvalid(response.getStatusMessage());

                } else {
                    callback.onPasswordInvalid(context.getString(
                            InputValidator.getStringId("something_went_wrong")));
                }
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                callback.hideProgress();
                callback.onPasswordInvalid(error.getMessage());
            }
        };

        // A value of -1 sends the call through obtainAppId, which carries the callback and
        // password along so the retry can resend them.
        int appId = preferences.getIntOrMinusOne("appId");
        if (appId == -1) {
            // no app id stored yet: register first, then retry
            obtainAppId(callback, password);
            return;
        }

        if (NetworkUtil.isConnected(context)) {
            ErrorInfo mErrorInfo = new CloudApi(context)
                    .requestWithSession(password, passwordCallback);
            if (mErrorInfo.getCode() == 0) {
                callback.onSuccess(context.getString(InputValidator.getStringId("pd_msg")));
            } else {
                callback.onPasswordInvalid(mErrorInfo.getMessage());
            }

        } else {
            callback.onPasswordResetSent(context.getString(
                    DeviceNameHelper.getResourceId(context, "string", "network_connection_error")));
        }
    }

    @Override
    public boolean validateResetRequest(ResetPasswordDataItem pr, PasswordResetResultCallback callback) {

        InputValidator validator = new InputValidator(context);

        // Each check returns an error string or null; the match check only runs once the confirm
        // password passes checkPassword, so a confirm password that fails that check reports its
        // own error rather than a mismatch.
        String loginError = validator.checkRequired(pr.getLoginId());
        String oldPasswordError = validator.checkPassword(pr.getPassword());
        String newPasswordError = validator.checkPassword(pr.getConfirmPassword());

        if (newPasswordError == null) {
            newPasswordError = validator.checkMatch(pr.getConfirmPassword(), pr.getPassword());
        }

        boolean isValid = (loginError == null && oldPasswordError == null && newPasswordError == null);

        // All three results are passed on whether or not they are null, so the callback receives
        // null for each field that passed.
        callback.onPasswordResetDone(loginError);
        callback.onPasswordResetFailed(oldPasswordError);
        callback.onPasswordResetExpired(newPasswordError);

        return isValid;
    }

    private void obtainAppId(final PasswordResetResultCallback callback, final String password) {

        CloudCallback mCloudCallback = new CloudCallback() {

            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                if (response != null) {
                    // The registration response's timestamp is narrowed to int and stored as
                    // "appId", then confirmPasswordReset is called again with the same callback
                    // and password.
                    long appId = ((AppRegistrationResponse) response).getTimestamp();
                    preferences.putInt("appId", (int) appId);
                    confirmPasswordReset(callback, password);
                    Log.e(tag, response.getStatusMessage());
                } else {
                    callback.onPasswordInvalid(context.getString(
                            InputValidator.getStringId("something_went_wrong")));
                }
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                // A null error falls back to the something_went_wrong string; otherwise the error
                // message is passed on and logged.
                if (error != null) {
                    if (error.getCode() == 20036) {
                        error.setMessage(error.getMessage());
                    }
                    callback.onPasswordInvalid(error.getMessage());
                    Log.e(tag, error.message);
                } else {
                    callback.onPasswordInvalid(context.getResources().getString(
                            InputValidator.getStringId("something_went_wrong")));
                }
            }
        };
        if (NetworkUtil.isConnected(context)) {
            ErrorInfo mErrorInfo = new CloudApi(context).registerDevice(mCloudCallback);
            // Code 0 here also triggers onSuccess with pd_msg, so the callback can see onSuccess
            // once when registration is accepted and again when the retried request is accepted.
            if (mErrorInfo.getCode() == 0) {
                callback.onSuccess(context.getString(InputValidator.getStringId("pd_msg")));
            } else {
                callback.onPasswordInvalid(mErrorInfo.getMessage());
            }

        } else {
            callback.onPasswordResetSent(context.getString(
                    DeviceNameHelper.getResourceId(context, "string", "network_connection_error")));
        }
    }
}
