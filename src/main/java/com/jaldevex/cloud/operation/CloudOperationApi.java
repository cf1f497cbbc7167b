/*
 * Declares four cloud calls, each taking a request object and a CloudCallback and returning an
 * ErrorInfo. CloudOperationManager implements them by queuing HTTP requests and later reporting
 * the server's answer through the callback.
 */
package com.jaldevex.cloud.operation;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.direct.DirectOperationRequest;
import com.jaldevex.cloud.remote.RemoteOperationParams;
import com.jaldevex.cloud.remote.RemoteOperationRequest;
import com.jaldevex.cloud.remote.feedback.RemoteOperationFeedbackRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface CloudOperationApi {
    ErrorInfo operateDevices(DirectOperationRequest operationRequest, CloudCallback callback);
    ErrorInfo operateFeedback(RemoteOperationFeedbackRequest request, CloudCallback callback);
    ErrorInfo operate(RemoteOperationRequest operationRequest, CloudCallback callback);
    ErrorInfo remoteOperate(RemoteOperationParams operationRequest, CloudCallback callback);
}
