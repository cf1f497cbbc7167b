/*
 * Sends device operation, feedback and remote-operation requests to the cloud server. Each public
 * method builds a header map and a JSON body, wraps them in an HttpRequest and adds it to the
 * shared RequestQueue. The method then returns an ErrorInfo at once: its code is the queue's add
 * result and its extra code is the item's queue index. The server's answer comes later through an
 * anonymous HttpResponseListener, which parses the Response/Status/Data envelope and calls the
 * CloudCallback. All four methods share buildHeaders, the baseUrl captured at construction and the
 * requestManager field.
 */
package com.jaldevex.cloud.operation;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.StatusUpdateModel;
import com.jaldevex.cloud.direct.DirectOperationRequest;
import com.jaldevex.cloud.direct.DirectOperationResponse;
import com.jaldevex.cloud.remote.RemoteOperationAckResponse;
import com.jaldevex.cloud.remote.RemoteOperationFeedbackUpdateModel;
import com.jaldevex.cloud.remote.RemoteOperationParams;
import com.jaldevex.cloud.remote.RemoteOperationRequest;
import com.jaldevex.cloud.remote.RemoteOperationResponse;
import com.jaldevex.cloud.remote.feedback.RemoteOperationFeedbackRequest;
import com.jaldevex.cloud.remote.feedback.RemoteOperationFeedbackResponse;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudOperationManager implements CloudOperationApi {
    /**
     * Tag passed to LogBridge.error whenever a server Status object carries a non-success code.
     */
    final private static String LOG_TAG = "WiSeCloudStatusUpdateManager";
    /**
     * Reassigned from RequestQueue.getInstance() in every method just before add and indexOf, so
     * those calls always go to that singleton; it is null until the first request is queued.
     */
    RequestQueue
            requestManager;
    /**
     * Resolved once, when the manager is constructed, so this instance keeps the server URL it saw
     * then. Every endpoint path is appended to it by plain string concatenation, with no separator
     * added.
     */
    String baseUrl = CloudManager.getInstance().resolveServerUrl();


    /**
     * Builds the three headers used by every call from any CloudRequest. phoneId and
     * organizationId are converted to strings by concatenation, while the token is stored as
     * returned. A null request throws NullPointerException here.
     */
    private HashMap<String, String> buildHeaders(CloudRequest request){
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", request.getToken());
        headers.put("phoneId", request.getPhoneId() + "");
        headers.put("organizationId", request.getOrganizationId()+"");

        return headers;
    }

    /**
     * Sends a batch of operations to the directopstatus path, or to the request's own path when
     * one is set. A null request, or one whose validate() returns non-zero, is rejected
     * synchronously with code 202 and nothing is queued. Otherwise the result carries the queue's
     * add code and the item's position.
     */
    @Override
    public ErrorInfo operateDevices(final DirectOperationRequest request, final CloudCallback callback) {
        ErrorInfo result = new ErrorInfo();

        if (request == null || request.validate() != 0){
            result.setCode(202);
            return result;
        }else {
            // Runs when the HTTP call completes, and the outcome reaches the caller only through
            // callback. Every branch checks callback for null, so a caller may pass none and still
            // get the ErrorInfo.
            HttpResponseListener responseListener = new HttpResponseListener() {
                @Override
                public void onSuccess(JSONObject data) {

                    // optJSONObject returns null when Response is missing or not an object; that
                    // case falls to the last else branch and is reported as code 105.
                    JSONObject response = data.optJSONObject("Response");

                    ApiResponse apiResponse = new DirectOperationResponse(response);

                    if (response != null) {
                        // Only statusCode 20001 counts as success. Any other code that comes with
                        // a Status object is forwarded to onFailure with the server's own code and
                        // message.
                        if (response.optJSONObject("Status") != null && response.optJSONObject("Status").optInt("statusCode") == 20001) {
                            apiResponse.setStatusCode(response.optJSONObject("Status").optInt("statusCode"));
                            apiResponse.setStatusMessage(response.optJSONObject("Status").optString("statusMessage"));
                            // The request id is the local clock time when the response was parsed,
                            // not a value sent by the server.
                            apiResponse.setRequestId(System.currentTimeMillis());
                            // Data must be an array here. If it is absent, the else-if below
                            // always holds because Status was just found non-null, so the callback
                            // gets a failure carrying code 20001 and its message.
                            if (response.optJSONArray("Data") != null) {
                                JSONArray dataArray = response.optJSONArray("Data");
                                ArrayList<StatusUpdateModel> results = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject statusUpdateResponseJsonObject = dataArray.optJSONObject(i);
                                    // Entries that are not JSON objects are skipped, so results
                                    // can be shorter than Data; for example, a three-item Data
                                    // holding one number yields two models.
                                    if (statusUpdateResponseJsonObject != null){
                                        StatusUpdateModel statusResult = new StatusUpdateModel();
                                        // The response's status value is stored as the model's
                                        // color code. Missing numeric fields default to 0 through
                                        // optInt and optLong.
                                        int colorCode = statusUpdateResponseJsonObject.optInt("status");
                                        statusResult.setSequenceNumber(statusUpdateResponseJsonObject.optLong("sequenceNumber"));
                                        statusResult.setLongId(statusUpdateResponseJsonObject.optLong("grpDvcId"));
                                        statusResult.setGroupOrDeviceId(statusUpdateResponseJsonObject.optInt("grpDvc"));
                                        statusResult.setOperationId(statusUpdateResponseJsonObject.optInt("operationId"));
                                        statusResult.setPhoneOperationId(statusUpdateResponseJsonObject.optInt("phoneOperationId"));
                                        statusResult.setColorCode(colorCode);
                                        results.add(statusResult);
                                    }
                                }

                                ((DirectOperationResponse) apiResponse).setResults(results);
                                if (callback != null) {
                                    callback.onSuccess(request, apiResponse);
                                }
                            } else if (response.optJSONObject("Status") != null) {
                                if (callback != null) {
                                    int code = response.optJSONObject("Status").optInt("statusCode");
                                    String msg = response.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new ApiError().setCode(code).setMessage(msg));
                                }
                                // The failure is logged even when no callback was given, so it is
                                // still recorded.
                                LogBridge.error(LOG_TAG, response.optJSONObject("Status").optString("statusMessage"));
                            }
                        } else if (response.optJSONObject("Status") != null) {
                            if (callback != null) {
                                int code = response.optJSONObject("Status").optInt("statusCode");
                                String msg = response.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new ApiError().setCode(code).setMessage(msg));
                            }
                            LogBridge.error(LOG_TAG, response.optJSONObject("Status").optString("statusMessage"));
                        }else if (response.optJSONObject("Status") == null) {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray data) {

                }

                // Transport or HTTP-level failures are passed straight through with the listener's
                // response code and message, without touching any JSON.
                @Override
                public void onFailure(int responseCode, String message) {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(responseCode, message));
                    }
                }
            };

            HashMap<String, String> headers = buildHeaders(request);

            JSONObject requestBodyJson = new JSONObject();

            // A JSONException is only printed. The request is still sent with whatever part of the
            // body had been built, which may be an empty object.
            try {

                JSONArray groups = new JSONArray();
                JSONArray devices = new JSONArray();
                JSONArray scenes = new JSONArray();

                // Each operation is written with the same set of keys. grpDvc, operationId and
                // timestamp are sent as strings; the other values keep the types their getters
                // return.
                for (StatusUpdateModel operate : request.getOperations()) {
                    JSONObject operatejson = new JSONObject();
                    operatejson.put("grpDvcId", operate.getLongId());
                    operatejson.put("grpDvc", operate.getGroupOrDeviceId() + "");
                    operatejson.put("sequenceNumber", operate.getSequenceNumber());
                    operatejson.put("operationId", operate.getOperationId() + "");
                    operatejson.put("phoneOperationId", operate.getPhoneOperationId());
                    operatejson.put("intensity", operate.getStatus());
                    operatejson.put("timer", operate.getPriority());
                    operatejson.put("warm", operate.getMode());
                    operatejson.put("cool", operate.getStage());
                    operatejson.put("rgb", operate.getColorRgb());
                    operatejson.put("organizationId", operate.getMessageId());
                    operatejson.put("customData", operate.getPayload());
                    // The status key is left out when the version is -1 or lower, so only values
                    // of 0 or more reach the server.
                    if (operate.getVersion() > -1) {
                        operatejson.put("status", operate.getVersion());
                    }
                    operatejson.put("timestamp", operate.getTimestamp()+"");

                    // Type 1 entries are devices, type 3 scenes, everything else groups
                    if (operate.getGroupOrDeviceId() == 1){
                        devices.put(operatejson);
                    }else if (operate.getGroupOrDeviceId() == 3){
                        scenes.put(operatejson);
                    }else {
                        groups.put(operatejson);
                    }

                }
                // All three arrays are always written, even when empty. For example, operations
                // whose group-or-device values are 1, 2 and 3 give one entry each in devices,
                // groups and scenes.
                requestBodyJson.put("devices", devices);
                requestBodyJson.put("groups", groups);
                requestBodyJson.put("scenes", scenes);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setHeaders(headers);
            requestBuilder.setBody(requestBodyJson.toString());

            // A non-empty getBaseUrl() on the request replaces only this path segment; the
            // manager's baseUrl is still put in front of it.
            String apiUrl = "directopstatus";
            if (!TextUtils.isEmpty(request.getBaseUrl())){
                apiUrl = request.getBaseUrl();
            }
            requestBuilder.setListener(responseListener);
            requestBuilder.setUrl(baseUrl + apiUrl);

            // Timeouts under 10000 are ignored and the builder keeps its own values; for example,
            // 5000 is dropped and 15000 is applied.
            if (request.getConnectTimeout() >= 10000){
                requestBuilder.setConnectTimeout(request.getConnectTimeout());
            }
            if (request.getReadTimeout() >= 10000){
                requestBuilder.setReadTimeout(request.getReadTimeout());
            }

            // A type equal to ApiConstants.failureCode is treated as unset and replaced by 1.
            requestBuilder.setType(request.getType() != ApiConstants.failureCode ? request.getType() : 1);
            // The HttpRequest is not run here; it becomes the queue item's task.
            HttpRequest apiCall = new HttpRequest(requestBuilder);
            requestManager = RequestQueue.getInstance();

            QueueItem queueItem = new QueueItem();
            // Each item starts with zero failures, and the request's operation id is used as its
            // queue priority.
            queueItem.setFailureCount(0);
            queueItem.setTask(apiCall);
            queueItem.setPriority(request.getOperationId());
            // The return value of add becomes the method's result code, so the caller learns
            // whether queuing worked without waiting for the network.
            result.setCode(requestManager.add(queueItem));

            // The index is read after add, so it reports where the item sat in the queue at the
            // moment this method ran.
            int pos = requestManager.indexOf(queueItem);
            result.setExtraCode(pos);

            return result;
        }

    }


    /**
     * Sends mesh feedback entries to the operate/1 path by default. A null request, or one failing
     * validate(), returns code 203 without queuing. Otherwise headers, URL override, timeouts and
     * queuing follow the same steps as operateDevices.
     */
    @Override
    public ErrorInfo operateFeedback(final RemoteOperationFeedbackRequest request, final CloudCallback callback) {
        ErrorInfo result = new ErrorInfo();

        if (request == null || request.validate() != 0){
            result.setCode(203);
            return result;
        }else {
            HttpResponseListener responseListener = new HttpResponseListener() {
                @Override
                public void onSuccess(JSONObject data) {

                    JSONObject response = data.optJSONObject("Response");

                    ApiResponse apiResponse = new RemoteOperationFeedbackResponse(response);

                    if (response != null) {
                        // Same success test as the other listeners: a Status object whose
                        // statusCode is 20001.
                        if (response.optJSONObject("Status") != null && response.optJSONObject("Status").optInt("statusCode") == 20001) {
                            apiResponse.setStatusCode(response.optJSONObject("Status").optInt("statusCode"));
                            apiResponse.setStatusMessage(response.optJSONObject("Status").optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            // Here the Data array is read from inside the Status object, not
                            // directly from Response as in operateDevices.
                            if (response.optJSONObject("Status").optJSONArray("Data") != null) {
                                JSONArray dataArray = response.optJSONObject("Status").optJSONArray("Data");
                                ArrayList<RemoteOperationFeedbackUpdateModel> updateModels = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {

                                    RemoteOperationFeedbackUpdateModel remoteOperationFeedbackUpdateModel = new RemoteOperationFeedbackUpdateModel();
                                    JSONObject feedbackJson = dataArray.optJSONObject(i);
                                    // A non-object entry is replaced by an empty object rather
                                    // than skipped. Every index therefore yields a model, and its
                                    // mesh id falls back to -1.
                                    if (feedbackJson == null) {
                                        feedbackJson = new JSONObject();
                                    }
                                    remoteOperationFeedbackUpdateModel.setMeshId(feedbackJson.optInt("deviceMeshId", -1 ));
                                    remoteOperationFeedbackUpdateModel.setEncryptedData(feedbackJson.optString("encData"));
                                    updateModels.add(remoteOperationFeedbackUpdateModel);

                                }
                                ((RemoteOperationFeedbackResponse) apiResponse).setFeedbacks(updateModels);

                                if (callback != null) {
                                    callback.onSuccess(request, apiResponse);
                                }
                            } else if (response.optJSONObject("Status") != null) {
                                if (callback != null) {
                                    int code = response.optJSONObject("Status").optInt("statusCode");
                                    String msg = response.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new ApiError().setCode(code).setMessage(msg));
                                }
                                LogBridge.error(LOG_TAG, response.optJSONObject("Status").optString("statusMessage"));
                            }
                        } else if (response.optJSONObject("Status") != null) {
                            if (callback != null) {
                                int code = response.optJSONObject("Status").optInt("statusCode");
                                String msg = response.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new ApiError().setCode(code).setMessage(msg));
                            }
                            LogBridge.error(LOG_TAG, response.optJSONObject("Status").optString("statusMessage"));
                        }else if (response.optJSONObject("Status") == null) {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray data) {

                }

                @Override
                public void onFailure(int responseCode, String message) {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(responseCode, message));
                    }
                }
            };

            HashMap<String, String> headers = buildHeaders(request);

            // The body is a bare JSON array with one object per feedback. Each object carries the
            // request's networkId next to its mesh id and encrypted data.
            JSONArray feedbacks = new JSONArray();

            try {

                for (RemoteOperationFeedbackUpdateModel remoteOperationFeedbackUpdateModel :
                        request.getFeedbacks()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceMeshId", remoteOperationFeedbackUpdateModel.getMeshId());
                    jsonObject.put("encData", remoteOperationFeedbackUpdateModel.getEncryptedData());
                    jsonObject.put("networkId", request.getNetworkId());
                    feedbacks.put(jsonObject);
                }

            } catch (JSONException e) {
                // On a JSONException the array holds only the entries written so far, and it is
                // still sent.
                ThrowableExtension.printStackTrace(e);
            }

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setHeaders(headers);
            requestBuilder.setBody(feedbacks.toString());

            String apiUrl = "operate/1";
            if (!TextUtils.isEmpty(request.getBaseUrl())){
                apiUrl = request.getBaseUrl();
            }
            requestBuilder.setListener(responseListener);
            requestBuilder.setUrl(baseUrl + apiUrl);

            if (request.getConnectTimeout() >= 10000){
                requestBuilder.setConnectTimeout(request.getConnectTimeout());
            }
            if (request.getReadTimeout() >= 10000){
                requestBuilder.setReadTimeout(request.getReadTimeout());
            }

            // When the type is unset (equal to ApiConstants.failureCode), this call defaults to 2
            // rather than the 1 used by the other three methods.
            requestBuilder.setType(request.getType() != ApiConstants.failureCode ? request.getType() : 2);
            HttpRequest apiCall = new HttpRequest(requestBuilder);

            requestManager = RequestQueue.getInstance();

            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(apiCall);
            // As in operateDevices, the operation id sets the queue priority.
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestManager.add(queueItem));

            int pos = requestManager.indexOf(queueItem);
            result.setExtraCode(pos);

            return result;
        }
    }


    /**
     * Sends a single remote operation to the operate path. There is no validate() call, so any
     * non-null request is queued; a null request throws NullPointerException in buildHeaders.
     * Success needs both code 20001 and a Data object, whose operateLogId is stored through
     * setStatus.
     */
    @Override
    public ErrorInfo operate(final RemoteOperationRequest request, final CloudCallback callback) {
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {

                JSONObject response = data.optJSONObject("Response");

                ApiResponse apiResponse = new RemoteOperationResponse(response);

                if (response != null) {
                    if (response.optJSONObject("Status") != null && response.optJSONObject("Status").optInt("statusCode") == 20001) {
                        apiResponse.setStatusCode(response.optJSONObject("Status").optInt("statusCode"));
                        apiResponse.setStatusMessage(response.optJSONObject("Status").optString("statusMessage"));
                        apiResponse.setRequestId(System.currentTimeMillis());
                        JSONObject jsonObject = response.optJSONObject("Data");
                        // A success code without a Data object is reported to the callback as
                        // failure 105, not as success.
                        if (jsonObject != null) {
                            ((RemoteOperationResponse)apiResponse).setStatus(jsonObject.optInt("operateLogId"));
                            if (callback != null) {
                                callback.onSuccess(request, apiResponse);
                            }
                        }else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                            }
                        }

                    } else if (response.optJSONObject("Status") != null) {
                        if (callback != null) {
                            int code = response.optJSONObject("Status").optInt("statusCode");
                            String msg = response.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError().setCode(code).setMessage(msg));
                        }
                        LogBridge.error(LOG_TAG, response.optJSONObject("Status").optString("statusMessage"));
                    } else if (response.optJSONObject("Status") == null) {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            // Network-level failures bypass the JSON checks and keep the listener's own code and
            // message.
            @Override
            public void onFailure(int responseCode, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(responseCode, message));
                }
            }
        };

        HashMap<String, String> headers = buildHeaders(request);

        JSONObject operate = new JSONObject();

        try {

            operate.put("grpDvcId", request.getDeviceLongId());
            operate.put("grpDvc", request.getGroupOrDeviceParam());
            operate.put("sequenceNumber", request.getTypeCode());
            operate.put("operationId", request.getRemoteOperationId());
            operate.put("intensity",  request.getFlags());
            operate.put("timer", request.getAuxValue());
            operate.put("warm", request.getExtra());
            operate.put("cool", request.getSubType());
            operate.put("rgb",  request.getColor());
            // The timestamp is the current time in milliseconds, written as a string when the body
            // is built, not a value taken from the request.
            operate.put("timestamp", System.currentTimeMillis() + "");
            operate.put("organizationId",request.getOrganizationId());
            operate.put("direction", request.getRequestType());

        } catch (JSONException e) {
            // Printing is the only handling; the partly filled object is still serialised and
            // queued below.
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(operate.toString());

        String apiUrl = "operate";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            apiUrl = request.getBaseUrl();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + apiUrl);

        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        requestBuilder.setType(request.getType() != ApiConstants.failureCode ? request.getType() : 1);
        HttpRequest apiCall = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(apiCall);
        queueItem.setPriority(request.getOperationId());
        // add runs before the ErrorInfo is created; its code and the queue index are copied in
        // afterwards.
        int code = requestManager.add(queueItem);

        ErrorInfo result = new ErrorInfo();
        result.setCode(code);
        int pos = requestManager.indexOf(queueItem);
        result.setExtraCode(pos);

        return result;
    }

    /**
     * Sends a remote-operate request built from RemoteOperationParams. Like operate, it skips
     * validation and reads operateLogId from Data, but stores it through setAckCode. A null params
     * object throws NullPointerException in buildHeaders.
     */
    @Override
    public ErrorInfo remoteOperate(final RemoteOperationParams params, final CloudCallback callback) {
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {

                JSONObject response = data.optJSONObject("Response");

                // The ack response is created from Response before the null check; a null Response
                // is reported afterwards as failure 105.
                ApiResponse apiResponse = new RemoteOperationAckResponse(response);

                if (response != null) {
                    if (response.optJSONObject("Status") != null && response.optJSONObject("Status").optInt("statusCode") == 20001) {
                        apiResponse.setStatusCode(response.optJSONObject("Status").optInt("statusCode"));
                        apiResponse.setStatusMessage(response.optJSONObject("Status").optString("statusMessage"));
                        apiResponse.setRequestId(System.currentTimeMillis());
                        JSONObject jsonObject = response.optJSONObject("Data");
                        if (jsonObject != null) {
                            ((RemoteOperationAckResponse)apiResponse).setAckCode(jsonObject.optInt("operateLogId"));
                            if (callback != null) {
                                callback.onSuccess(params, apiResponse);
                            }
                        }else {
                            if (callback != null) {
                                callback.onFailure(params, new ApiError().setCode(105).setMessage("Invalid Response"));
                            }
                        }

                    } else if (response.optJSONObject("Status") != null) {
                        if (callback != null) {
                            int code = response.optJSONObject("Status").optInt("statusCode");
                            String msg = response.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(params, new ApiError().setCode(code).setMessage(msg));
                        }
                        LogBridge.error(LOG_TAG, response.optJSONObject("Status").optString("statusMessage"));
                    } else if (response.optJSONObject("Status") == null) {
                        if (callback != null) {
                            callback.onFailure(params, new ApiError().setCode(105).setMessage("Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(params, new ApiError().setCode(105).setMessage("Invalid Response"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            @Override
            public void onFailure(int responseCode, String message) {
                if (callback != null) {
                    callback.onFailure(params, new ApiError(responseCode, message));
                }
            }
        };

        HashMap<String, String> headers = buildHeaders(params);

        JSONObject operate = new JSONObject();

        try {

            // The body holds five keys, each filled from one getter on params; a JSONException
            // leaves later keys unset, but the request is still queued.
            operate.put("id", params.getSessionId());
            operate.put("operationId", params.getMode());
            operate.put("operationType",  params.getRetryCount3());
            operate.put("operationCategory", params.getPriority());
            operate.put("portId", params.getTimeout());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(operate.toString());

        String apiUrl = "remote-operate";
        if (!TextUtils.isEmpty(params.getBaseUrl())) {
            apiUrl = params.getBaseUrl();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + apiUrl);

        if (params.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(params.getConnectTimeout());
        }
        if (params.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(params.getReadTimeout());
        }

        // An unset type (equal to ApiConstants.failureCode) becomes 1, as in operate.
        requestBuilder.setType(params.getType() != ApiConstants.failureCode ? params.getType() : 1);
        HttpRequest apiCall = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(apiCall);
        // Unlike the other three methods, the queue priority comes from getPriority(), the same
        // value sent as operationCategory in the body.
        queueItem.setPriority(params.getPriority());
        int code = requestManager.add(queueItem);

        ErrorInfo result = new ErrorInfo();
        result.setCode(code);
        int pos = requestManager.indexOf(queueItem);
        result.setExtraCode(pos);

        return result;
    }
}
