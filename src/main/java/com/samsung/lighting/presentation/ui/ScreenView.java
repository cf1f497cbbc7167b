/*
 * Declares the callbacks a screen offers to the code driving it: progress, failures with their
 * use-case error, messages, errors, and typed results answered through a callback.
 */
package com.samsung.lighting.presentation.ui;

import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;

public interface ScreenView {
    void showProgress();

    void onFailure(Object object, UseCaseError error);

    void showMessage(String message);

    void onResult(String type, String data, ResultCallback callback);

    void showError(String error);
}
