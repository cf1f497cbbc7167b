/*
 * Callback interface reporting completion, error codes, API results with an error object, and
 * detection values with a state.
 */
package com.samsung.lighting.sync;

import com.jaldevex.cloud.utils.ApiError;

public interface BeaconEventListener {
    void onComplete(int requestCode);
    void onError(int errorCode);
    void onResult(int requestCode,ApiError error);
    void onDetected(int requestCode,int value,int state);
}
