/*
 * Changes the user's password through the cloud API after checking the form. changePassword
 * validates the old, new and confirm fields, sends each field's error (or null) to the view, and
 * stops if any error is set. Otherwise sendChangeRequest checks the network and submits the new
 * and old passwords. The immediate result of the submit chooses between an info message and an
 * error. The later cloud response or failure arrives on a callback that tells the view.
 */
package com.samsung.lighting.interactor;

import android.content.Context;

import com.samsung.lighting.callback.ChangePasswordView;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.domain.model.ChangePassworDataItem;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;

public class ChangePasswordInteractor {

    private final static String TAG = "ChangePasswordInteractor";

    ChangePasswordView view;
    Context context;
    PreferenceStore prefs;

    public ChangePasswordInteractor(Context context, ChangePasswordView view) {
        this.view = view;
        this.context = context;
        this.prefs = new PreferenceStore(this.context);
    }

    private void handleResponse(ApiResponse res) {
        PreferenceStore store = new PreferenceStore(context);
        int statusCode = res.statusCode;

        // 20001: password changed
        if (statusCode == 20001) {
            view.onPasswordChanged();
        } else {
            // Any status other than 20001 shows the same generic error, whatever the server sent.
            view.showError(context.getString(InputValidator.getStringResId("something_went_wrong")));
        }
    }

    /**
     * Each field is checked on its own. The confirm value is compared with the new password only
     * when it passed its own check, so a confirm value that fails validateField reports that error
     * instead of a mismatch. All three results reach the view on every call, null included.
     */
    private boolean validateInputs(ChangePassworDataItem data) {
        InputValidator validator = new InputValidator(context);
        boolean isValid = true;

        String passwordOld = validator.validateField(data.getOldPassword());
        String passwordNew = validator.validateField(data.getNewPassword());

        String confirm = validator.validateField(data.getConfirmPassword());


        if(confirm == null) {
            confirm = validator.confirmMatch(data.getConfirmPassword(), data.getNewPassword());
        }

        if(passwordOld != null || passwordNew != null || confirm != null) {
            isValid = false;
        }

        view.showOldPasswordError(passwordOld);
        view.showNewPasswordError(passwordNew);
        view.showConfirmError(confirm);

        return isValid;
    }

    private void sendChangeRequest(ChangePassworDataItem data) {
        CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                String message = error.getMessage();

                // 20036 is reported with the "domain_name_exists" message
                if(error.getCode() == 20036) {
                    message = context.getString(InputValidator.getStringResId("domain_name_exists"));
                }
                view.showError(message);
            }
        };
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                view.showError(context.getString(InputValidator.getStringResId("network_connection_error")));
                return;
            }
            CloudApi api = new CloudApi(this.context);
            // The new password is passed first, then the old one.
            ErrorInfo info = api.sendKeyValue(data.getNewPassword(), data.getOldPassword(), callback);
            // A zero code shows the pd_msg text now; the server's answer still comes later through
            // the callback.
            if(info.getCode() == 0) {
                view.showMessage(context.getString(InputValidator.getStringResId("pd_msg")));
            } else {
                view.showError(info.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changePassword(final ChangePassworDataItem data) {
        boolean isValid = validateInputs(data);
        if (!isValid) {
            return;
        }
        sendChangeRequest(data);
    }
}
