/*
 * Fetches a page of icons for an organization by building an HTTP request, handing it to the
 * shared RequestQueue and returning at once with the queue's result code and position. The
 * server's answer later arrives on an anonymous HttpResponseListener. It parses the Response,
 * Status and Data objects into an IconDetailsResponse that holds IconInfo entries, then reports to
 * the caller's callback. The server base URL is resolved once in the constructor and reused for
 * every request, including to build each icon's full file path.
 */
package com.jaldevex.cloud.icon;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.icon.details.IconDetailsRequest;
import com.jaldevex.cloud.icon.details.IconDetailsResponse;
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
import org.json.JSONObject;

/**
 * Icon manager class to get icons from server.
 */

public class IconManager implements IconHandler {
    public static final String TAG = "WiSeCloudIconManager";
    /**
     * Overwritten by every getIcons call; each pending response reports to the callback captured
     * for its own call.
     */
    CloudCallback callback;
    /**
     * Resolved once at construction, so every request made through this instance uses the server
     * URL that was current then.
     */
    String baseUrl;
    /**
     * Fetched again from RequestQueue.getInstance() on every getIcons call rather than kept from
     * the constructor.
     */
    RequestQueue client;

    public IconManager() {
        this.baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    @Override
    public ErrorInfo getIcons(final IconDetailsRequest request, CloudCallback callback) {
        // A null callback is rejected up front, so the null checks inside the listener never fail.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudIconManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudIconManager : WiSeCloudIconGetRequest");
        }
        int connectionState = CloudManager.getContextHelper().getConnectionState();
        LogBridge.log(TAG, "INTERNET CONNECTION" + " || " + "GET ALL ICONS " + connectionState);
        ErrorInfo errorInfo = new ErrorInfo();

        // When the connection state equals ApiConstants.acceptedCode, the call returns code 406
        // without building or queuing anything, and the callback is never invoked.
        if (connectionState == ApiConstants.acceptedCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }

        this.callback = callback;
        final CloudCallback requestCallback = callback;

        // Runs after getIcons has returned; onError forwards the network code and message
        // unchanged, and array responses are ignored.
        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onError(int code, String errorString) {
                if (requestCallback != null) {
                    requestCallback.onFailure(request, new ApiError(code, errorString));
                }
            }

            @Override
            public void onResponseArray(JSONArray response) {
            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "Get icon details resp >> " + response.toString());
                if (response != null) {
                    IconDetailsResponse iconDetailsResponse = new IconDetailsResponse(response);
                    JSONObject jsonResponse = response.optJSONObject("Response");
                    if (jsonResponse != null) {
                        JSONObject statusObject = jsonResponse.optJSONObject("Status");
                        if (statusObject != null) {
                            JSONObject status = jsonResponse.optJSONObject("Status");
                            iconDetailsResponse.setStatusCode(status.optInt("statusCode"));
                            iconDetailsResponse.setStatusMessage(status.optString("statusMessage"));
                            // The request id is the local clock in milliseconds at parse time, not
                            // a value from the server.
                            iconDetailsResponse.setRequestId(System.currentTimeMillis());
                            // Only status code 20001 counts as success; any other code is reported
                            // as a failure carrying the server's own code and message.
                            if (status.optInt("statusCode") == 20001) {
                                JSONObject jsonData = jsonResponse.optJSONObject("Data");
                                if (jsonData != null) {
                                    int iconsCount = jsonData.optInt("iconsCount", 0);
                                    iconDetailsResponse.setIconsCount(iconsCount);
                                    JSONArray iconDetails = jsonData.optJSONArray("iconsDetails");
                                    ArrayList<IconInfo> iconInfos = new ArrayList<>();
                                    // Entries are read only when iconsCount is positive and the
                                    // array is present, and the loop then walks the array length,
                                    // not the count. For example, iconsCount 3 with two entries
                                    // yields two icons, while iconsCount 0 with five entries
                                    // yields an empty list that is still reported as success.
                                    if ((iconsCount > 0) && (iconDetails != null)) {
                                        for (int i = 0; i < iconDetails.length(); i++) {
                                            JSONObject jsonObject = iconDetails.optJSONObject(i);
                                            IconInfo iconInfo = new IconInfo();
                                            iconInfo.setIconId(jsonObject.optInt("iconId"));
                                            iconInfo.setOrganizationId(jsonObject.optInt("organizationId"));
                                            iconInfo.setUserId(jsonObject.optInt("userId"));
                                            iconInfo.setFileName(jsonObject.optString("fileName"));
                                            // The full path is the base URL with every occurrence
                                            // of ApiConstants.publicPath removed, followed by the
                                            // entry's relative filePath.
                                            iconInfo.setFilePath(baseUrl.replace(ApiConstants.publicPath, "") + jsonObject.optString("filePath"));
                                            iconInfo.setFileSize(jsonObject.optInt("fileSize"));
                                            iconInfo.setTypeId(jsonObject.optInt("typeId"));
                                            iconInfo.setTimestamp(jsonObject.optString("timestamp"));
                                            iconInfo.setCreatedTime(jsonObject.optString("created_time"));
                                            iconInfos.add(iconInfo);
                                        }
                                    }
                                    iconDetailsResponse.setIcons(iconInfos);
                                    if (requestCallback != null) {
                                        requestCallback.onSuccess(request, iconDetailsResponse);
                                    }
                                } else {
                                    // Status 20001 without a Data object fails with the status
                                    // values already copied from the response.
                                    if (requestCallback != null) {
                                        requestCallback.onFailure(request, new ApiError(iconDetailsResponse.getStatusCode(), iconDetailsResponse.getStatusMessage()));
                                    }
                                }
                            } else {
                                if (requestCallback != null) {
                                    requestCallback.onFailure(request, new ApiError(iconDetailsResponse.getStatusCode(), iconDetailsResponse.getStatusMessage()));
                                }
                            }
                        } else {
                            // A missing Status object fails with code 105 and "Invalid Response",
                            // and so does a missing Response object.
                            if (requestCallback != null) {
                                requestCallback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (requestCallback != null) {
                            requestCallback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                }
            }
        };

        // Auth headers come from the request; phoneId and organizationId are sent in their decimal
        // string form.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", request.getToken());
        headers.put("phoneId", String.valueOf(request.getPhoneId()));
        headers.put("organizationId", String.valueOf(request.getOrganizationId()));

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        // The returned builder is the one used from here on, so the listener, URL, timeouts and
        // retries below are set on it.
        builder = RequestUtils.applyRequestOptions(builder, request);

        String url;
        // Example: start "0.000000", limit 20, sub-organization 5 and icon type 1 give
        // upload-icon/1?start=0.000000&limit=20&subOrgId=5&iconType=1. A non-empty request base
        // URL replaces this whole path and query but is still appended to the server URL.
        url = "upload-icon/1?start=" + request.getStartTime() + "&limit=" + request.getLimit()
                + "&subOrgId=" + request.getSubOrganizationId() + "&iconType=" + request.getIconType();
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setListener(listener);
        builder.setUrl(baseUrl + url);

        // Timeouts under 10000 are ignored, so 5000 leaves the builder's own default in place
        // while 15000 is applied.
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }

        // ApiConstants.failureCode marks an unset retry count, which here means no retries.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(0);
        }

        HttpRequest task = new HttpRequest(builder);
        client = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        // The item starts with no recorded failures and is ordered in the queue by the request's
        // operation id.
        item.setFailureCount(0);
        item.setTask(task);
        item.setPriority(request.getOperationId());
        // The caller gets the queue's add result as the code and the item's queue position as the
        // extra code; the HTTP outcome comes only through the callback.
        errorInfo.setCode(client.add(item));
        errorInfo.setExtraCode(client.indexOf(item));
        return errorInfo;
    }
}
