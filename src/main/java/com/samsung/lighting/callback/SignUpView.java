/*
 * Callbacks for the sign-up screen. onOtpRequested hands over the OTP handle, onOtpVerified a
 * reference id, onAccountChecked whether the account is activated, and onRegistrationSuccess the
 * finished registration.
 */
package com.samsung.lighting.callback;

/**
 * The sign-up screen as SignUpInteractor drives it: one error slot per field, the OTP steps, the
 * account check and the end of registration.
 */
public interface SignUpView {

    void showFirstNameError(String message);

    void showLastNameError(String message);

    void showPasswordError(String message);

    void showCountryError(String message);

    void showFieldError(String message);

    void showValidationError(String message);

    void showRequestError(String message);

    void showError(String message);

    void showMessage(String message);

    void onOtpRequested(String otpHandle);

    void onOtpVerified(String referenceId);

    void onAccountChecked(boolean isActivated);

    void onRegistrationSuccess();
}
