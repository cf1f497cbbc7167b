/*
 * Sends Wi-Fi configuration calls to the cloud server. One call posts a JSON list of workspaces to
 * wifi-configuration; the other fetches a configuration list from a fixed or caller-given path.
 * Both follow the same sequence: reject null arguments, run the request's own validation and check
 * the network. Next they build a listener that unpacks the Response/Status/Data reply, assemble a
 * RequestBuilder with auth params, options, timeouts and retries, and enqueue it on the shared
 * RequestQueue. The returned ErrorInfo reports only validation, network or queueing results; the
 * server's answer arrives later through the callback.
 */
package com.jaldevex.cloud.schedule5;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.schedule.request.ScheduleRequest;
import com.jaldevex.cloud.schedule.request.ScheduleWorkspacesResponse;
import com.jaldevex.cloud.schedule.response.ScheduleErrorResponse;
import com.jaldevex.cloud.schedule.response.ScheduleListResponse;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.jaldevex.cloud.workspace.Workspace;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiConfigManager extends BaseParser implements WifiConfigService {

    /**
     * Posts the request's workspaces as a JSON body. A null callback throws
     * IllegalArgumentException and a null request throws NullPointerException, checked in that
     * order before anything is sent.
     */
    @Override
    public ErrorInfo addWifiConfiguration(final ScheduleRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddCloudScheduleRequest");
        }

        // A validation failure is returned in the code at once; nothing is sent.
        final int code = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();


        // A validation failure is reported only in the returned code; the callback is not called.
        if (code != 0) {
            errorInfo.setCode(code);
            return errorInfo;
        }

        // Without a working network the failure is reported twice, synchronously: as 406 in the
        // returned info, and through callback.onFailure before the method returns.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);

            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }

        // Runs when the queued HTTP call completes. Transport errors are passed on with the status
        // code and message they came with.
        final HttpResponseListener httpResponseLister = new HttpResponseListener() {
            @Override
            public void onError(int statusCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorMessage));
                }
            }

            // A top-level JSON array is ignored, so no callback fires for it.
            @Override
            public void onResponse(JSONArray jsonArray) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                ScheduleWorkspacesResponse workspacesResponse = new ScheduleWorkspacesResponse(jsonObject);

                // The expected reply is a Response object holding Status (statusCode,
                // statusMessage) and Data. A missing Response object gives 106, "Server response
                // empty".
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject rspobj = jsonObject.optJSONObject("Response");
                    JSONObject status = rspobj.optJSONObject("Status");
                    // Only statusCode 20001 takes the success path. Any other code that is present
                    // goes to onFailure with the server's code and message.
                    if (status != null && status.optInt("statusCode") == 20001) {
                        workspacesResponse.setStatusCode(status.optInt("statusCode"));
                        workspacesResponse.setStatusMessage(status.optString("statusMessage"));
                        // The request id is stamped with the local time at which the reply was
                        // parsed, not with a value from the server.
                        workspacesResponse.setRequestId(System.currentTimeMillis());

                        JSONArray workspaceData = rspobj.optJSONArray("Data");

                        // Data must be a non-empty array. A missing, non-array or empty Data gives
                        // 105, "Invalid Response".
                        if (workspaceData != null && workspaceData.length() > 0) {

                            List<WifiConfiguration> workspacesList = null;
                            Gson gson = new Gson();
                            Type workspaceListType = new TypeToken<List<WifiConfiguration>>() {
                            }.getType();
                            // A JsonSyntaxException is caught and printed, which leaves the list
                            // null. onSuccess below still runs and receives that null list.
                            try {
                                String workspaceJson = workspaceData.toString();
                                System.out.println(workspaceJson);
                                workspacesList = gson.fromJson(workspaceJson, workspaceListType);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            workspacesResponse.setWorkspaces(workspacesList);

                            callback.onSuccess(request, workspacesResponse);
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else if (status != null) {
                        if (callback != null) {
                            int statusCode = rspobj.optJSONObject("Status").optInt("statusCode");
                            String errorMessage = rspobj.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError(statusCode, errorMessage));
                        }
                        LogBridge.e(logTag, rspobj.optJSONObject("Status").optString("statusMessage"));
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                    }
                }
            }
        };


        // The token, phone id and organization id are sent as strings. The numeric ids are turned
        // into text by concatenation with an empty string.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", "" + request.getPhoneId());
        params.put("organizationId", "" + request.getOrganizationId());
        String replyJson = "";

        // The workspaces are serialized as a List<Workspace>. If that throws, code -100 with the
        // exception's message goes both to the callback and into the returned info, and nothing is
        // queued.
        try {
            Gson gson = new Gson();
            Type workspaceListType = new TypeToken<List<Workspace>>() {
            }.getType();
            replyJson = gson.toJson(request.getWorkspaces(), workspaceListType);
        } catch (Exception e) {
            ApiError apiError = new ApiError(-100, e.getLocalizedMessage());
            if (callback != null) {
                callback.onFailure(request, apiError);
            }

            return apiError.toErrorInfo();
        }

        // The auth params come from the inherited buildAuthParams and are set before
        // applyRequestOptions. The builder it returns replaces the local one, so all later
        // settings land on that builder.
        HashMap<String, String> headers = buildAuthParams(request);

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(headers);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        requestBuilder.setParams(params);
        requestBuilder.setBody(replyJson);
        requestBuilder.setListener(httpResponseLister);
        // The fixed path is appended to baseUrl directly, with no separator added.
        String url = baseUrl + "wifi-configuration";
        requestBuilder.setUrl(url);

        // A timeout below 10000, including an unset 0, leaves the builder's default in place;
        // 10000 or more replaces it.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // failureCode marks an unset retry count, which falls back to 1 here; the get call falls
        // back to 0.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }

        HttpRequest requestTask = new HttpRequest(requestBuilder);

        // The shared queue instance is fetched on every call and kept in the field.
        networkManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(requestTask);
        // The queue priority is the request's operation id.
        queueItem.setPriority(request.getOperationId());
        // The code carries whatever RequestQueue.add returns. The extra code is the item's
        // position from indexOf, read right after adding.
        errorInfo.setCode(networkManager.add(queueItem));
        errorInfo.setExtraCode(networkManager.indexOf(queueItem));
        return errorInfo;
    }

    /**
     * Same sequence as addWifiConfiguration, but with no params or body, a different reply shape
     * and a fallback retry count of 0.
     */
    @Override
    public ErrorInfo getWifiConfiguration(final ScheduleErrorResponse request, final CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudGetOfficeRequest");
        }

        final int code = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();

        if (code != 0) {
            errorInfo.setCode(code);
            return errorInfo;
        }

        // As in the add call, a missing network is reported both in the return value and through
        // the callback, with 406.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }

        final HttpResponseListener httpResponseLister = new HttpResponseListener() {
            @Override
            public void onError(int statusCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorMessage));
                }
            }

            @Override
            public void onResponse(JSONArray jsonArray) {
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                ScheduleListResponse workspacesResponse = new ScheduleListResponse(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject rspobj = jsonObject.optJSONObject("Response");
                    JSONObject status = rspobj.optJSONObject("Status");
                    if (status != null && status.optInt("statusCode") == 20001) {
                        workspacesResponse.setStatusCode(status.optInt("statusCode"));
                        workspacesResponse.setStatusMessage(status.optString("statusMessage"));
                        workspacesResponse.setRequestId(System.currentTimeMillis());

                        // Here Data must be an object with more than one key. For instance, a Data
                        // holding only wifiCount has length 1 and gives 105, "Invalid Response".
                        JSONObject workspaceData = rspobj.optJSONObject("Data");

                        if (workspaceData != null && 1 < workspaceData.length()) {
                            // The count is stored even when it is 0 or absent, since optInt gives
                            // 0. The list is parsed only for a positive count, so a zero count
                            // still reaches onSuccess with no list set.
                            int count = workspaceData.optInt("wifiCount");
                            workspacesResponse.setCount(count);
                            if (count > 0) {
                                // The configurations sit under wifiConfiguration and are read with
                                // the same Gson list mapping as in the add call.
                                JSONArray jsonArray = workspaceData.optJSONArray("wifiConfiguration");

                                List<WifiConfiguration> workspacesList = null;
                                Gson gson = new Gson();
                                Type scheduleListType = new TypeToken<List<WifiConfiguration>>() {
                                }.getType();
                                try {
                                    String workspaceJson = jsonArray.toString();
                                    System.out.println(workspaceJson);
                                    workspacesList = gson.fromJson(workspaceJson, scheduleListType);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                                workspacesResponse.setWorkspaces(workspacesList);

                            }

                            callback.onSuccess(request, workspacesResponse);
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else if (status != null) {
                        if (callback != null) {
                            int statusCode = rspobj.optJSONObject("Status").optInt("statusCode");
                            String errorMessage = rspobj.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError(statusCode, errorMessage));
                        }
                        LogBridge.e(logTag, rspobj.optJSONObject("Status").optString("statusMessage"));
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                    }
                }
            }
        };

        // subOrganizationId is always sent as 0, alongside the auth params.
        HashMap<String, String> headers = buildAuthParams(request);
        headers.put("subOrganizationId", "" + 0);

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(headers);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        String url = "";

        // The path is either the fixed default or the request's getBaseUrl value, which is treated
        // as a path. For example, "wifi-configuration/7" becomes baseUrl followed by that text.
        if (TextUtils.isEmpty(request.getBaseUrl())) {
            url = "wifi-configuration/11";
        } else {
            url = request.getBaseUrl();
        }

        requestBuilder.setListener(httpResponseLister);
        url = baseUrl + url;
        requestBuilder.setUrl(url);

        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // An unset retry count (failureCode) falls back to 0 here, against 1 in the add call.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }

        HttpRequest requestTask = new HttpRequest(requestBuilder);

        networkManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(requestTask);
        queueItem.setPriority(request.getOperationId());
        errorInfo.setCode(networkManager.add(queueItem));
        errorInfo.setExtraCode(networkManager.indexOf(queueItem));
        return errorInfo;

    }

    private String logTag = "WiseCloudScheduleManager";
    /**
     * Resolved once, when the manager is constructed, so later changes to the server url are not
     * seen by this instance.
     */
    private String baseUrl = CloudManager.getInstance().resolveServerUrl();
    /**
     * Assigned from RequestQueue.getInstance() on each request, before use.
     */
    private RequestQueue networkManager;

}
