/*
 * Callbacks for the change-password screen, with one error method per input field so that each
 * message lands beside its field.
 */
package com.samsung.lighting.callback;

/**
 * The change-password screen as ChangePasswordInteractor drives it.
 */
public interface ChangePasswordView {

    void showOldPasswordError(String message);

    void showNewPasswordError(String message);

    void showConfirmError(String message);

    void showError(String message);

    void showMessage(String message);

    void onPasswordChanged();
}
