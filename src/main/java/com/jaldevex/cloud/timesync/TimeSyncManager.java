/*
 * Sends a time-sync request to the server and reports the server's sync time through a
 * CloudCallback. The constructor reads the base URL once. requestTimeSync checks its arguments and
 * the network, validates the request, builds an HTTP request with headers, path, timeouts and
 * retries, and adds it to the shared RequestQueue. The response listener reads Response.Status and
 * Response.Data from the reply and calls onSuccess only for status code 20001 with a Data object
 * present.
 */
package com.jaldevex.cloud.timesync;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSyncManager {

    String baseUrl ;
    CloudCallback callback;
    RequestQueue requestManager;

    String tag  = "WiseCloudTimeSyncManager";
    public TimeSyncManager(){
        // The field is never reassigned, so this instance keeps the URL it had at construction.
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }
    public ErrorInfo requestTimeSync(final TimeSyncRequest request, CloudCallback responseCallback){
        // A null callback or a null request throws before the network is checked or anything is
        // queued.
        if (responseCallback == null)
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        if(request == null)
            throw new NullPointerException(tag + " : WiSeCloudTimeSyncRequest");
        int networkType = CloudManager.getContextHelper().getNetworkType();
        LogBridge .debug(tag, "INTERNET CONNECTION || GET TIME SYNC DETAILS " + networkType);
        // The code is preset to 406 so the early network return needs no further setup. When the
        // network type equals ApiConstants.acceptedCode, nothing is queued.
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setCode(406);
        if(networkType == ApiConstants.acceptedCode) {
            return errorInfo;
        }
        // Any nonzero validation code is replaced by 1018, so callers never see the code
        // validateSubOrganization returned.
        int code = request.validateSubOrganization();
        if (code != 0){
            errorInfo.setCode(1018);
            errorInfo.setMessage("Invalid time sync request");
            return errorInfo;
        }else {
            // Stored in a field; the listener below keeps its own copy, so a later call on the
            // same manager does not replace the callback used by responses still pending.
            callback = responseCallback;
        }
        final CloudCallback callback = responseCallback;
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
             public void onResponse(JSONObject jsonObject) {
                LogBridge .debug(tag,"Get api details resp >> "+ jsonObject.toString());
                if(jsonObject != null) {
                    TimeSyncResponse response = new TimeSyncResponse(jsonObject);
                    // A missing Response or Status object yields ApiError 105 "Invalid Response".
                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    if(responseObject != null) {
                        JSONObject statusObject = responseObject.optJSONObject("Status");
                        if( statusObject != null ) {
                            response.setStatusCode(statusObject.optInt("statusCode"));
                            response.setStatusMessage(statusObject.optString("statusMessage"));

                            // The request id is the wall-clock time at which the reply is handled,
                            // not the time it was sent.
                            response.setRequestId(System.currentTimeMillis());

                            // optInt returns 0 when statusCode is absent, so a reply without it
                            // fails with code 0. With 20001 but no Data, the failure carries the
                            // server's own code and message.
                            if(statusObject.optInt("statusCode") == 20001){

                                JSONObject dataObj = responseObject.optJSONObject("Data");
                                if(dataObj != null) {
                                    // optString returns an empty string when serverSyncTime is
                                    // missing, and success is still reported.
                                    response.setServerTime(dataObj.optString("serverSyncTime"));
                                    if(callback != null) callback.onSuccess(request,response);
                                }else
                                if(callback != null) callback.onFailure(request, new ApiError(response.getStatusCode(), response.getStatusMessage()));
                            }else
                            if(callback != null) callback.onFailure(request, new ApiError(response.getStatusCode(), response.getStatusMessage()));

                        }else
                        if(callback != null) callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }else
                    if(callback != null) callback.onFailure(request, new ApiError(105, "Invalid Response"));

                }
            }

            @Override
            public void onResponse(JSONArray jsonArray) {

            }

            @Override
             public void onError(int i, String s) {
                // Transport errors pass the HTTP layer's code and message through unchanged.
                if(callback != null)
                    callback.onFailure(request, new ApiError(i, s));
            }
        };

        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", request.getToken());
        headers.put("phoneId", String.valueOf(request.getPhoneId()));
        headers.put("organizationId", String.valueOf(request.getOrganizationId()));

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        // The builder returned by applyRequestOptions replaces the local one, so all later
        // settings go to it.
        builder = RequestUtils.applyRequestOptions(builder, request);

        // The path and the base URL are joined without a separator, so one of them must already
        // supply it.
        String url = (!TextUtils.isEmpty(request.getBaseUrl())) ? request.getBaseUrl() : "server-sync-time/1";

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        // Timeouts below 10000 are ignored and leave the builder's own setting. For example, 5000
        // is skipped and 15000 is applied.
        if(request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());

        if(request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());

        // A retry count equal to ApiConstants.failureCode means none was set, so the request gets
        // 0 retries.
        if(request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);


        HttpRequest httpRequest = new HttpRequest(builder);
        requestManager = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        // This replaces the 406 preset with the queue's result. The extra code is the item's queue
        // position, looked up after it was added.
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;

    }
}
