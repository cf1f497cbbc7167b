package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.UseCaseError;

/**
 * Creates a contract with screens showing common messages, errors
 * and dialogs
 */
public interface ErrorCallback {
    /**
     * Shared contract for messages, dialogs, progress and errors.
     */
    void showMessage(String message);
    void showDialog(String title, String message, ResultCallback dialogClickCallback);
    void hideProgress();
    void onError(Object tag, UseCaseError error);
    void onSuccess(String s);
}
