/*
 * Password-reset requests pass their PasswordResetResultCallback with each call instead of
 * registering it once, and validateResetRequest also returns a boolean directly. The result
 * listener has a separate method for each outcome, each taking a message, so an empty, invalid,
 * short or mismatched password can each be handled on its own.
 */
package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.ResetPasswordDataItem;

public interface PasswordResetCallback {

    void confirmPasswordReset(PasswordResetResultCallback callback, String password);
    boolean validateResetRequest(ResetPasswordDataItem dataItem, PasswordResetResultCallback callback);
    void requestPasswordReset(ResetPasswordDataItem dataItem, PasswordResetResultCallback callback);
    String encryptPassword(String password);

    interface PasswordResetResultCallback extends ErrorCallback {
        void onPasswordEmpty(String message);
        void onPasswordInvalid(String message);
        void onPasswordTooShort(String message);
        void onPasswordMismatch(String message);
        void onPasswordResetDone(String message);
        void onPasswordResetExpired(String message);
        void onPasswordResetFailed(String message);
        void onPasswordResetSent(String message);
    }
}
