/*
 * Requests the configured region list from the server and delivers it to the caller's callback as
 * a RegionResponse. getRegions checks its arguments and the network, builds a listener that parses
 * the JSON reply, then sets auth parameters, a paged URL, timeouts and retry count and adds the
 * request to the shared RequestQueue. The returned ErrorInfo carries the queue result and
 * position, or 406 when offline. The regions, deserialized with Gson into RegionItem objects,
 * arrive later through onSuccess or onFailure.
 */
package com.jaldevex.cloud.region;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.region.dto.RegionRequest;
import com.jaldevex.cloud.region.dto.RegionResponse;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *This class will be used to handle all the services specific to Region event
 */

public class RegionHandler extends BaseParser implements RegionApi {
    /**
     * Uses the runtime class's simple name as the prefix for logs and exception messages, so a
     * subclass reports its own name.
     */
    final String tag = getClass().getSimpleName();
    String baseUrl = "";
    private RequestQueue requestDispatcher;

    /**
     * Instantiates a new Region handler.
     */
    public RegionHandler() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    @Override
    public ErrorInfo getRegions(final RegionRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : " + "WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : " + "WiSeCloudGetRegionRequest");
        }
        // A nonzero validation code does not end the call: it is stored, and the queue result
        // later overwrites it unless the network check returns first.
        int code = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();
        if (code != 0) {
            errorInfo.setCode(code);
        }
        // The network is checked before the listener is built; when offline, the failure callback
        // runs at once and 406 is returned.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network." +
                    "Please establish a network connection."));
            return errorInfo;
        }
        HttpResponseListener completeListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                /*
                 * Region List request response parsing
                 */
                RegionResponse response = new RegionResponse(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseJsonObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseJsonObject.optJSONObject("Status");
                    // Only 20001 is success; other status codes go to onFailure with the server's
                    // code and message.
                    if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                        response.setStatusCode(statusObject.optInt("statusCode"));
                        response.setStatusMessage(statusObject.optString("statusMessage"));
                        response.setRequestId(System.currentTimeMillis());

                        JSONObject dataObject = responseJsonObject.optJSONObject("Data");
                        // Data must be a non-empty object; a missing or empty Data gives error 105
                        // even when the status is success.
                        if (dataObject != null && dataObject.length() > 0) {
                            // regionCount is taken as the server sent it, not counted from the
                            // parsed list, so it can differ from the list size.
                            response.setRegionCount(dataObject.optInt("regionCount"));
                            JSONArray regionsArray = dataObject.optJSONArray("regionDetails");
                            Gson gson = new Gson();
                            // TypeToken keeps the generic List<RegionItem> type so Gson can build
                            // a typed list, matching JSON keys by RegionItem's serialized names.
                            Type foundListType = new TypeToken<List<RegionItem>>() {
                            }.getType();
                            List<RegionItem> regionItemList = null;
                            try {
                                // The raw region array is printed to standard output before
                                // parsing.
                                System.out.println(regionsArray != null ? regionsArray.toString() : "");
                                // When regionDetails is absent, an empty string is parsed instead
                                // of the array.
                                regionItemList = gson.fromJson(regionsArray != null ? regionsArray.toString() : "", foundListType);
                            } catch (JsonSyntaxException e) {
                                // an unparsable region list leaves the list null
                            }
                            // onSuccess is called even when the list ended up null, so callers of
                            // getRegions() must allow for null.
                            response.setRegions(regionItemList);
                            callback.onSuccess(request, response);
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }

                    } else if (statusObject != null) {
                        if (callback != null) {
                            int statusCode = responseJsonObject.optJSONObject("Status").optInt("statusCode");
                            String statusMessage = responseJsonObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError(statusCode, statusMessage));
                        }
                        LogBridge.e(tag, responseJsonObject.optJSONObject("Status").optString("statusMessage"));
                    } else if (callback != null) {
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                    }
                } else if (callback != null) {
                    // A missing Response, like a missing Status, maps to error 106.
                    callback.onFailure(request, new ApiError(106, "Server response empty"));
                }
            }


            // Top-level JSON array replies are ignored, so no callback fires for them.
            @Override
            public void onResponse(JSONArray jsonArray) {

            }

            @Override
            public void onError(int i, String s) {
                // Transport errors pass through with the HTTP layer's code and message.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(i, s));
                }
            }


        };
       /*
        * Region List request parameters
        */
        HashMap<String, String> map = buildAuthParams(request);
        // subOrganizationId is forced to "0", replacing any value from buildAuthParams.
        map.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(map);
        RequestBuilder httpConfig = RequestUtils.applyRequestOptions(requestBuilder, request);
        // Builds the paged path from start and limit; with RegionRequest's defaults of 0 and 100
        // it becomes "region/1?start=0&limit=100".
        String customUrl = "region/1?start=";
        customUrl += request.getStart();
        customUrl += "&limit=";
        customUrl += request.getLimit();
        // A non-empty base URL replaces the whole path, paging query included.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            customUrl = request.getBaseUrl();
        }
        httpConfig.setResponseListener(completeListener);
        httpConfig.setUrl(baseUrl + customUrl);

        int connectTimeout = request.getConnectTimeout();
        // Timeouts under 10000 ms are skipped, leaving the builder's existing value.
        if (connectTimeout >= 10000) {
            httpConfig.setConnectTimeout(connectTimeout);
        }

        int readTimeout = request.getReadTimeout();
        if (readTimeout >= 10000) {
            httpConfig.setReadTimeout(readTimeout);
        }

        int retryCount = request.getRetryCount();
        // failureCode becomes zero retries; other counts pass through.
        if (retryCount == ApiConstants.failureCode) {
            httpConfig.setRetryCount(0);
        } else {
            httpConfig.setRetryCount(retryCount);
        }
        HttpRequest httpRequest = new HttpRequest(httpConfig);
        requestDispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        // The operation id is the queue priority; RegionRequest supplies a default id when its own
        // is not positive.
        item.setPriority(request.getOperationId());
        // The code is the queue's add result and the extra code is the item's index in the queue.
        errorInfo.setCode(requestDispatcher.add(item));
        errorInfo.setExtraCode(requestDispatcher.indexOf(item));
        return errorInfo;
    }
}
