/*
 * Runs the sign-up, e-mail check, login-with-OTP and OTP verification flows for a SignUpView: each
 * public entry point validates its input, reports field errors to the view and then starts cloud
 * calls. The app must be registered first, shown by a positive "appId" in PreferenceStore. When
 * that value is missing, registerUser or logInUser registers the device, stores the id and then
 * continues from its success callback with createAccount, checkAccountStatus or requestOtp. Every
 * network step first checks connectivity. It treats an ErrorInfo code of 0 from the synchronous
 * call as "request sent" and shows the "pd_msg" progress text. The final outcome comes later
 * through a CloudCallback that calls back into the view.
 */
package com.samsung.lighting.interactor;

import android.content.Context;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.callback.SignUpView;
import com.samsung.lighting.cloud.AccountStatusApi;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.domain.model.SignUpDataItem;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.otp.generate.GenerateOtpResponse;
import com.jaldevex.cloud.api.profile.ProfileResponse;
import com.jaldevex.cloud.api.signup.TokenResponse;
import com.jaldevex.cloud.dispatch.geo.GeoPointResponse;
import com.jaldevex.cloud.registration.AppRegistrationResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;

public class SignUpInteractor {
    private static final String TAG = "SignUpInteractor";
    Context context;
    SignUpView view;
    /**
     * Shared by all flows; only the "appId" key is read and written here, and it decides whether
     * device registration must run before the next cloud call.
     */
    PreferenceStore preferences;

    public SignUpInteractor(Context context, SignUpView view) {
        this.view = view;
        this.context = context;
        preferences = new PreferenceStore(this.context);
    }

    /**
     * Validates the data, registers the application first if needed,
     * and then creates the account.
     *
     * @param signUpData model class containing details to be sent to server
     */
    public void signUp(final SignUpDataItem signUpData) {
        // validateFields has already pushed every field's error, or null, to the view, so a failed
        // validation just stops here with no further message.
        if (validateFields(signUpData)) {
            // A non-positive stored id means the device is not registered yet. registerUser then
            // calls createAccount itself after registration succeeds, so the account is never
            // created before an appId is saved.
            if (preferences.getIntOrMinusOne("appId") <= 0) {
                registerUser(signUpData,null);
            } else {
                createAccount(signUpData);
            }
        }
    }

    /**
     * Function to handle the account creation response
     *
     * @param response
     */
    private void handleRegistrationResult(ApiResponse response) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // Only status 20001 counts as success. The response is then treated as a TokenResponse,
        // and its expiry and token are read only for the log line before the view is told.
        if (response.statusCode == 20001) {
            long timeInterval = 0;
            TokenResponse resp = ((TokenResponse) response);
            timeInterval = resp.getExpiresIn();
            Log.i(TAG, "REGISTRATION SUCCESS  " + timeInterval + ":::" + response.getStatusMessage());
            String token = resp.getToken();
            view.onRegistrationSuccess();
        } else {
            // Any other status, including other 2xxxx codes, shows the generic
            // "something_went_wrong" text rather than the server's message.
            view.showError(context.getString(
                    getStringResourceId("something_went_wrong")));
        }
    }

    /**
     * Shared by two flows, and signUpData picks the branch: non-null continues sign-up with
     * createAccount, and null continues the e-mail check with checkAccountStatus(emailId).
     */
    private void registerUser(final SignUpDataItem signUpData,final String emailId) {
        CloudCallback cloudCallback = new CloudCallback() {

            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {

                if (response != null) {
                    // The registration response's timestamp is the id kept as appId. It is
                    // narrowed from long to int before storing, so later checks compare the int
                    // form against 0.
                    long appId = ((AppRegistrationResponse) response).getTimestamp();
                    preferences.putInt("appId", (int) appId);
                    if(signUpData != null) {
                        createAccount(signUpData);
                    }else{
                        checkAccountStatus(emailId);
                    }
                    // Logged after the next request has been started, so the log line does not
                    // mark the end of the flow.
                    Log.e(TAG, response.getStatusMessage());
                } else {
                    view.showError(context.getResources().getString(
                            getStringResourceId("something_went_wrong")));
                }
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                if (error != null) {
                    if (error.getCode() == 20036) {
                        error.setMessage(error.getMessage());
                    }
                    // The server's message is shown as is; a null error falls back to the generic
                    // resource string.
                    view.showError(error.getMessage());
                    Log.e(TAG, error.message);
                } else {
                    view.showError(context.getResources().getString(
                            getStringResourceId("something_went_wrong")));
                }
            }
        };

        if (NetworkUtil.isNetworkAvailable(context)) {
            CloudApi cloudApi = new CloudApi(context);
            ErrorInfo errorInfo = cloudApi.registerDevice(cloudCallback);
            // Code 0 from registerDevice only means the request was sent, so a progress message is
            // shown and the result arrives in cloudCallback.
            if (errorInfo.getCode() == 0) {
                view.showMessage(context.getString(getStringResourceId("pd_msg")));
            } else {
                view.showError(errorInfo.getMessage());
            }
        } else {
            // With no network nothing is sent and neither follow-up call runs.
            view.showError(context.getString(getStringResourceId("network_connection_error")));
        }

    }

    /**
     * Function to validate the input mail id and delegate the api call
     * to corresponding interactor
     *
     * @param emailId
     */
    public void validateEmail(final String emailId) {
        InputValidator validator = new InputValidator(context);
        // validateContact returns null for valid input and an error text otherwise, and that text
        // goes to the view's field error.
        String contact = validator.validateContact(emailId);
        if (contact == null) {
            // Passing null sign-up data makes registerUser go on to checkAccountStatus instead of
            // createAccount after registration.
            registerUser((SignUpDataItem) null, emailId);
        } else {
            view.showFieldError(contact);
        }
    }

    /**
     * method to perform login in the cloud
     * calls the next api only if canditions are satisfied
     *
     * @param emailId
     * @param password
     */
    public void login(String emailId, String password) {
        String userpassword = null, contact = null;
        InputValidator validator = new InputValidator(context);
        // Both inputs are validated before either error is shown. The password error wins and goes
        // to showFirstNameError; the e-mail error is shown through showLastNameError only when the
        // password passed.
        userpassword = validator.validateValue(password, false);
        contact = validator.validateText(emailId);
        if (userpassword != null) {
            view.showFirstNameError(userpassword);
        } else if (contact != null) {
            view.showLastNameError(contact);
        } else {
            // Same registration guard as signUp: without a positive appId, logInUser registers
            // first and then calls requestOtp from its success callback.
            if (preferences.getIntOrMinusOne("appId") <= 0) {
                logInUser(emailId, password);
            } else {
                requestOtp(emailId, password);
            }
        }
    }

    /**
     * Function to register the application and then request the OTP
     *  @param emailId
     * @param password
     */
    private void logInUser(String emailId, String password) {
        // The callback captures emailId and password so the OTP request can be sent once
        // registration completes.
        CloudCallback cloudCallback = new CloudCallback() {

            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {

                if (response != null) {
                    long appId = ((AppRegistrationResponse) response).getTimestamp();
                    preferences.putInt("appId", (int) appId);
                    // The OTP request starts only after the new appId is stored, so it always runs
                    // with a registered app.
                    requestOtp(emailId, password);
                    Log.e(TAG, response.getStatusMessage());
                } else {
                    view.showError(context.getResources().getString(
                            getStringResourceId("something_went_wrong")));
                }
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                if (error != null) {
                    if (error.getCode() == 20036) {
                        error.setMessage(error.getMessage());
                    }
                    view.showError(error.getMessage());
                    Log.e(TAG, error.message);
                } else {
                    view.showError(context.getResources().getString(
                            getStringResourceId("something_went_wrong")));
                }
            }
        };

        if (NetworkUtil.isNetworkAvailable(context)) {
            CloudApi cloudApi = new CloudApi(context);
            ErrorInfo errorInfo = cloudApi.registerDevice(cloudCallback);
            if (errorInfo.getCode() == 0) {
                view.showMessage(context.getString(getStringResourceId
                        ("pd_msg")));
            } else {
                view.showError(errorInfo.getMessage());
            }
        } else {
            view.showError(context.getString(getStringResourceId("network_connection_error")));
        }

    }

    /**
     * Function to request an otp for the given credentials
     *
     * @param emailId
     * @param password
     */

    private void requestOtp(String emailId, String password) {
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                // The success response is treated as a ProfileResponse, and its next-cursor value
                // is the token handed to the view for the OTP step.
                ProfileResponse res = (ProfileResponse) response;
                view.onOtpRequested(res.getNextCursor());
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                String errorMessage = error.getMessage();
                // Errors from this step go to showRequestError, not showError, so the view can
                // show them in the OTP request context.
                view.showRequestError(errorMessage);
            }
        };

        if (NetworkUtil.isNetworkAvailable(context)) {
            // The network check stays in this method; sendUpdateAPI itself does not check
            // connectivity.
            sendUpdateAPI(emailId, password, cloudCallback);
        } else {
            view.showError(context.getString(getStringResourceId("network_connection_error")));
        }

    }

    /**
     * Function to validate OTP
     *
     * @param emailId
     * @param otpID
     */

    public void submitOtp(String emailId, String otpID) {

        // Only a minimum length is enforced, for example "12345" is rejected while "123456" and
        // longer codes go to the server.
        if (otpID.length() < 6) {
            view.showValidationError(context.getString(getStringResourceId("invalid_otp_length")));
            return;
        }

        verifyOtp(emailId, otpID);
    }

    /**
     * Function to verify the entered OTP
     *
     * @param emailId
     * @param otpID
     */
    private void verifyOtp(String emailId, String otpID) {
        CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                GenerateOtpResponse generateOtpResponse = (GenerateOtpResponse) response;
                String message = "";
                // The code only calls it verified when the response's resend-cooldown field equals
                // 20001. The reference id from that response is then passed on, and any other
                // value shows the "invalid_otp" text.
                if (generateOtpResponse.getResendCooldown() == 20001) {
                    String refID = generateOtpResponse.getReferenceId();
                    view.onOtpVerified(refID);
                } else {
                    message = context.getString(getStringResourceId("invalid_otp"));
                    view.showValidationError(message);
                }
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                String errorMessage = error.getMessage();
                // Failures are shown as validation errors, so they appear where a wrong OTP would.
                view.showValidationError(errorMessage);
            }
        };
        if (NetworkUtil.isNetworkAvailable(context)) {
            CloudApi cloudApi = new CloudApi(context);
            // submitSession sends its first argument as the code and its second as the address
            ErrorInfo errorInfo = cloudApi.submitSession(otpID, emailId, cloudCallback);
            if (errorInfo.getCode() == 0) {
                view.showMessage(context.getString(getStringResourceId("pd_msg")));
            } else {
                view.showError(errorInfo.getMessage());
            }
        } else {
            view.showError(context.getString(getStringResourceId("network_connection_error")));
        }
    }

    /**
     * Creates a new account with the specified user data
     *
     * @param signUpDataItem - class with user data
     */
    private void createAccount(final SignUpDataItem signUpDataItem) {

        CloudCallback cloudCallback = new CloudCallback() {

            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                handleRegistrationResult(response);
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                String errorMessage = error.getMessage();
                // Error code 20036 is replaced by the local "domain_name_exists" text; every other
                // code shows the server's message unchanged.
                if (error.getCode() == 20036) {
                    errorMessage = context.getString(getStringResourceId("domain_name_exists"));
                }
                view.showError(errorMessage);
            }
        };

        // Any exception thrown while starting the request is only printed, so in that case the
        // view gets neither a progress message nor an error.
        try {
            if (NetworkUtil.isNetworkAvailable(context)) {
                CloudApi cloudApi = new CloudApi(context);
                ErrorInfo errorInfo = cloudApi.signUp(signUpDataItem, cloudCallback);
                if (errorInfo.getCode() == 0) {
                    view.showMessage(context.getString(getStringResourceId("pd_msg")));
                } else {
                    view.showError(errorInfo.getMessage());
                }
            } else {
                view.showError(context.getString(getStringResourceId("network_connection_error")));
            }
        } catch (Exception exception) {
            ThrowableExtension.printStackTrace(exception);
        }

    }

    /**
     * Sends the otp request and shows either the progress message or the error
     *
     * @param contact
     * @param password
     */
    private void sendUpdateAPI(String contact, String password, CloudCallback cloudCallback) {
        // Callers must check connectivity first. On code 0 only the progress text is shown, and
        // the OTP result comes through the caller's callback.
        CloudApi cloudApi = new CloudApi(context);
        ErrorInfo errorInfo = cloudApi.sendUpdate(contact, password, cloudCallback);
        if (errorInfo.getCode() == 0) {
            view.showMessage(context.getString(getStringResourceId("pd_msg")));
        } else {
            view.showError(errorInfo.getMessage());
        }
    }

    /**
     * Function to validate all input fields
     *
     * @param signUpDataItem
     * @return boolean value representing whether all fields are satisfied or not
     */
    private boolean validateFields(SignUpDataItem signUpDataItem) {
        String firstNameError, lastNameError, countryError, passwordError, phoneError, zipError;

        InputValidator inputValidator = new InputValidator(context);
        final String password = signUpDataItem.getPassword();
        String country = signUpDataItem.getCountry();

        // The country is checked for presence first, and normalizeCountry, which is also given the
        // password, runs only when that passes.
        passwordError = inputValidator.validateRequired(password);
        countryError = inputValidator.validateRequired(country);
        if (countryError == null) {
            countryError = inputValidator.normalizeCountry(signUpDataItem.getCountry(), password);
        }

        final String firstName = signUpDataItem.getFirstName();
        firstNameError = inputValidator.validateValue(firstName, false);

        final String phoneNo = signUpDataItem.getPhoneNumber();
        phoneError = inputValidator.validateContact(phoneNo);

        final String lastName = signUpDataItem.getLastName();
        lastNameError = inputValidator.validateText(lastName);

        final String zipCode = signUpDataItem.getZipCode();
        zipError = inputValidator.validateZipCode(zipCode);

        // Every validator runs before the result is computed, so all errors are known together; a
        // field counts as valid only when its validator returned null.
        boolean valid = (firstNameError == null && phoneError == null && lastNameError == null
                && passwordError == null && countryError == null && zipError == null);

        // Each field's result is sent even when it is null, so errors from an earlier attempt are
        // cleared. The phone error goes to showFieldError and the zip error to
        // showValidationError.
        view.showFirstNameError(firstNameError);
        view.showLastNameError(lastNameError);
        view.showPasswordError(passwordError);
        view.showCountryError(countryError);
        view.showFieldError(phoneError);
        view.showValidationError(zipError);
        return valid;
    }

    /**
     * Returns the id of a string resource
     *
     * @param name
     * @return
     */
    public int getStringResourceId(String name) {
        // Resolves the resource by name at runtime in the app's own package;
        // Resources.getIdentifier returns 0 when no string with that name exists.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    private void checkAccountStatus(final String email) {

        CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                if (response != null) {
                    // The account-status reply is treated as a GeoPointResponse, and its enabled
                    // flag is reported as whether the account is activated.
                    boolean isActivated = ((GeoPointResponse) response).isEnabled();
                    // A null response does nothing here, so the view only has the earlier progress
                    // message.
                    view.onAccountChecked(isActivated);
                }

            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                if (error != null) {
                    if (error.getCode() == 20036) {
                        error.setMessage(error.getMessage());
                    }
                    view.showError(error.getMessage());
                    Log.e(TAG, error.message);
                } else {
                    view.showError(context.getResources().getString(
                            getStringResourceId("something_went_wrong")));
                }
            }
        };

        if (NetworkUtil.isNetworkAvailable(context)) {
            AccountStatusApi cloudApi = new AccountStatusApi(context);
            // Runs only after registerUser has stored an appId, when it is reached from
            // validateEmail.
            ErrorInfo errorInfo = cloudApi.fetchGeoPoint(email, callback);
            if (errorInfo.getCode() == 0) {
                view.showMessage(context.getString(getStringResourceId
                        ("pd_msg")));
            } else {
                view.showError(errorInfo.getMessage());
            }
        } else {
            view.showError(context.getString(getStringResourceId("network_connection_error")));
        }
    }
}
