/*
 * Progress and outcome callbacks for an over-the-air update; WiSeOtaUpdateManager reports a
 * disabled Bluetooth adapter through onError with code 1000.
 */
package com.evrabex.wiseconnect.ota;

public interface OtaCallback {
    void onStart();
    void onProgress(float per);
    void onProgressInfo(float per, String message, String timetaken);
    void onProgressRate(float per,int bytesLength);
    void onError(int errorCode, String errorMessage);
    void onSuccess();
    void onCancel();
    void onFinish();
}
