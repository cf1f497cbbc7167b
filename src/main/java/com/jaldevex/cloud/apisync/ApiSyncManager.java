/*
 * Sends one API-detail sync request through the shared request queue and reports the parsed result
 * to a CloudCallback. syncApiDetails checks its arguments, the connection type and the request's
 * own validation, and returns an ErrorInfo early if any of these fails. Otherwise it builds the
 * headers, URL, timeouts and retry count into a RequestBuilder, wraps that in an HttpRequest and
 * queues it; the returned ErrorInfo then carries the queue's add result and the item's position.
 * When the call completes, the listener parses the JSON envelope into an ApiSyncResponse and calls
 * onSuccess or onFailure on the caller's callback.
 */
package com.jaldevex.cloud.apisync;

import android.text.TextUtils;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiSyncManager {
    private static final String TAG = "WiSeCloudApiSyncManager";

    /**
     * CLOUD CALL BACK
     */
    CloudCallback callback;

    /**
     * SERVER URL
     * its assigned from CloudManager
     */
    String baseUrl = CloudManager.getInstance().resolveServerUrl();

    /**
     * DEFAULT REQUEST QUEUE
     */
    RequestQueue requestManager;

    public ApiSyncManager() {
    }


    /**
     * The returned ErrorInfo only says whether the request was queued; network and server outcomes
     * arrive later, and only through responseCallback.
     */
    public ErrorInfo syncApiDetails(final ApiSyncRequest request, CloudCallback responseCallback) {
        if (responseCallback == null) {
            throw new IllegalArgumentException("WiSeCloudApiSyncManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudApiSyncManager : WiSeCloudApiSyncRequest");
        }
        // Also stored in a field; this request's listener uses its own local copy below.
        callback = responseCallback;
        final CloudCallback callback = responseCallback;

        int connectionType = com.jaldevex.cloud.CloudManager.getContextHelper().getConnectionType();
        com.jaldevex.cloud.utils.log.LogBridge.log(TAG, "INTERNET CONNECTION || GET API DETAILS " + connectionType);

        ErrorInfo errorInfo = new ErrorInfo();
        // 406 is preset for the early connection-type return; every later return path overwrites
        // it.
        errorInfo.setCode(406);
        if (connectionType == ApiConstants.acceptedCode) return errorInfo;

        int invalidCode = request.validateSubOrganization();
        // Any nonzero validation code, including 1008 from the base check, is reported as 1013, so
        // this value does not tell the caller which check failed.
        if (invalidCode != 0) {
            errorInfo.setCode(1013);
            return errorInfo;
        }

        HttpResponseListener callBack = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

                com.jaldevex.cloud.utils.log.LogBridge.log(TAG, "Get api details resp >> " + response);

                // A null body fires no callback at all, so the caller hears nothing more for this
                // request.
                if (response == null) return;


                ApiResponse apiSyncResponse = new ApiSyncResponse(response);
                JSONObject ResponseJSON = response.optJSONObject("Response");
                if (ResponseJSON != null) {

                    // A Response object without Status is treated like a missing Response and
                    // reported as error 105.
                    if(ResponseJSON.optJSONObject("Status") == null) {
                        if(callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        return;
                    }

                    JSONObject statusObject = ResponseJSON.optJSONObject("Status");
                    apiSyncResponse.setStatusCode(statusObject.optInt("statusCode"));
                    apiSyncResponse.setStatusMessage(statusObject.optString("statusMessage"));
                    // The request id on the response is the local receive time in milliseconds,
                    // not a value from the server.
                    apiSyncResponse.setRequestId(System.currentTimeMillis());

                    // Any status code other than 20001 goes to the caller as a failure carrying
                    // the server's own code and message.
                    if (statusObject.optInt("statusCode") != 20001) {
                        if(callback == null) return;
                        callback.onFailure(request, new ApiError(apiSyncResponse.getStatusCode(), apiSyncResponse.getStatusMessage()));
                        return;
                    }

                    // A successful status without Data still ends in onFailure, carrying the
                    // success code and message.
                    if (ResponseJSON.optJSONObject("Data") == null) {
                        if(callback == null) return;
                        callback.onFailure(request, new ApiError(apiSyncResponse.getStatusCode(), apiSyncResponse.getStatusMessage()));
                        return;
                    }

                    JSONObject dataJSONObject = ResponseJSON.optJSONObject("Data");
                    // apiCount defaults to 0 when the field is absent.
                    int count = dataJSONObject.optInt("apiCount", 0);
                    ((ApiSyncResponse) apiSyncResponse).setApiCount(count);

                    JSONArray array = dataJSONObject.optJSONArray("apiDetails");

                    ArrayList<ApiSyncItem> apiSyncItems = new ArrayList<>();
                    int index = 0;
                    // count only gates the loop, and the number of items comes from the array
                    // length: with apiCount 0 no items are read even if apiDetails has entries,
                    // while with apiCount 1 and three entries all three are added.
                    while (count > 0 && array != null && index < array.length()) {
                        JSONObject getApiCountDetails = array.optJSONObject(index);
                        ApiSyncItem apiSyncItem = new ApiSyncItem();
                        apiSyncItem.setApiId(getApiCountDetails.optInt("apiId"));
                        apiSyncItem.setLastSyncTime(getApiCountDetails.optString("lastSyncTime"));
                        apiSyncItems.add(apiSyncItem);
                        index++;
                    }
                    ((ApiSyncResponse) apiSyncResponse).setApiDetails(apiSyncItems);

                    if (callback != null) {
                        callback.onSuccess(request, apiSyncResponse);
                    }
                } else {
                    if(callback == null) return;
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }

            // Array bodies are ignored, so no callback fires for them.
            @Override
            public void onSuccess(JSONArray arrayList) {

            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                // Transport errors pass the HTTP layer's own code and message straight through to
                // the caller.
                if (callback != null)
                    callback.onFailure(request, new ApiError(eCode, eMsg));
            }
        };

        HashMap<String, String> headerParameters = new HashMap<>();
        headerParameters.put("token", request.getToken());
        headerParameters.put("phoneId", String.valueOf(request.getPhoneId()));
        headerParameters.put("organizationId", String.valueOf(request.getOrganizationId()));

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headerParameters);
        // The builder returned here is the one that receives the listener, URL, timeouts and retry
        // count below.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        String endPoint = "sync/1?start=" + request.getStartTime() + "&limit=" + request.getLimit() + "&orgId=" + request.getRequestId();
        // A non-empty request base URL replaces the whole sync path but is still appended to this
        // manager's baseUrl, so with baseUrl B and request base URL P the URL is B followed by P,
        // with no start, limit or orgId parameters.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }
        requestBuilder.setListener(callBack);
        requestBuilder.setUrl(baseUrl + endPoint);

        // Values below 10000 are ignored and the builder's defaults stay in force; 10000 itself is
        // applied. The read timeout follows the same rule.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode is replaced by 0; any other value, even
        // a negative one, is passed through unchanged.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0); //DEFAULT VALUE FOR RETRY COUNT
        }

        HttpRequest serviceRequest = new HttpRequest(requestBuilder);
        // The field takes the shared RequestQueue instance, so every manager queues onto the same
        // queue.
        requestManager = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        // The item starts with zero failures, and its priority is the request's operation id.
        queueItem.setFailureCount(0);
        queueItem.setTask(serviceRequest);
        queueItem.setPriority(request.getOperationId());

        // The queue's add result becomes the returned code, and the item's position in the queue,
        // read right after adding, becomes the extra code.
        errorInfo.setCode(requestManager.add(queueItem));
        errorInfo.setExtraCode(requestManager.indexOf(queueItem));
        return errorInfo;
    }
}
