/*
 * Builds and queues HTTP requests for two access calls, a role list and a feature permission list,
 * and parses their JSON replies into response objects that reach the caller through its callback.
 * Each public method checks its arguments, builds an anonymous reply listener, validates the
 * request, checks the network, then sets auth parameters, URL, timeouts and retry count before
 * adding the request to the shared RequestQueue. The returned ErrorInfo reports only the outcome
 * known at call time; parsed results and server errors arrive later through onSuccess or
 * onFailure.
 */
package com.jaldevex.cloud.access;

import android.text.TextUtils;

import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.scene.request.PagedRequest;
import com.jaldevex.cloud.scene.request.PermissionListResponse;
import com.jaldevex.cloud.scene.response.DefaultStatusResponse;
import com.jaldevex.cloud.scene.response.RoomListResponse;
import com.jaldevex.cloud.model.Slot;
import com.jaldevex.cloud.model.WiSeCloudFeaturePermission;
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

/**
 * This class used to handle all API calls related to user level services.
 *
 */

public class AccessHandler extends BaseParser implements AccessApi {
    private static final String TAG = "a";
    /**
     * Set once in the constructor; each request URL is this value with a relative path
     * concatenated directly after it, with no separator added.
     */
    String baseUrl = "";
    /**
     * Holds the RequestQueue singleton, fetched again on every call just before the item is
     * queued.
     */
    private RequestQueue requestDispatcher;

    /**
     * The server URL is read only here, so an existing handler does not pick up a later change in
     * CloudManager.
     */
    public AccessHandler() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Queues a role list request and returns at once. It returns the validation code when
     * validation fails, 406 when there is no network, and otherwise the queue's add result.
     */
    @Override
    public ErrorInfo getRoles(final DefaultStatusResponse request, final CloudCallback callback) {
        // Both arguments are checked before any work, so a null throws instead of reaching the
        // callback; if both are null, the IllegalArgumentException for the callback is the one
        // thrown.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : " + "WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(TAG + " : " + "WiSeCloudGetRolesListRequest");
        }
        HttpResponseListener completeListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Built from the raw reply before any checks, but handed on only through
                // onSuccess.
                RoomListResponse response = new RoomListResponse(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseJsonObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseJsonObject.optJSONObject("Status");
                    // Only status code 20001 counts as success; any other code found in Status is
                    // passed to onFailure with the server's own message.
                    if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                        response.setStatusCode(statusObject.optInt("statusCode"));
                        response.setStatusMessage(statusObject.optString("statusMessage"));
                        // The request id is the parse time in milliseconds, not a value taken from
                        // the reply.
                        response.setRequestId(System.currentTimeMillis());
                        JSONArray dataObject = responseJsonObject.optJSONArray("Data");
                        // A missing or empty Data array is reported as error 105, so a success
                        // status with no roles never reaches onSuccess.
                        if (dataObject != null && dataObject.length() > 0) {
                            for (int i = 0; i < dataObject.length(); i++) {
                                JSONObject slotObject = dataObject.optJSONObject(i);
                                Slot slot = new Slot();
                                // A role with no status field gets -1.
                                int slotStatus = slotObject.optInt("status", -1);
                                // Role fields are kept in Slot's size and title fields: roleId as
                                // height, roleName as title, roleValue as depth, permissionId as
                                // width. For example {roleId:3, roleName:"Admin", roleValue:10,
                                // permissionId:7} gives height 3, title Admin, depth 10, width 7;
                                // readers of the response must use the same mapping.
                                slot.setHeight(slotObject.optInt("roleId"));
                                slot.setTitle(slotObject.optString("roleName"));
                                slot.setDepth(slotObject.optInt("roleValue"));
                                slot.setWidth(slotObject.optInt("permissionId"));
                                slot.setStatus(slotStatus);
                                response.addRoom(slot);
                            }
                            callback.onSuccess(request, response);
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }

                    } else if (statusObject != null) {
                        // The server's code and message go to the callback, and the message is
                        // also logged.
                        if (callback != null) {
                            int statusCode = responseJsonObject.optJSONObject("Status").optInt("statusCode");
                            String statusMessage = responseJsonObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError(statusCode, statusMessage));
                        }
                        LogBridge.e(TAG, responseJsonObject.optJSONObject("Status").optString("statusMessage"));
                    } else if (callback != null) {
                        // A Response with no Status object is treated like a missing Response, as
                        // error 106.
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                    }
                } else if (callback != null) {
                    callback.onFailure(request, new ApiError(106, "Server response empty"));
                }
            }

            // A reply whose top level is a JSON array is ignored, so no callback fires for it.
            @Override
            public void onResponse(JSONArray jsonArray) {

            }

            @Override
            public void onError(int i, String s) {
                // Transport errors are passed on with the HTTP layer's own code and message.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(i, s));
                }
            }


        };
        // A nonzero validation code is returned without calling the callback, so callers must
        // check the returned ErrorInfo as well as wait for callbacks.
        int code = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();
        if (code != 0) {
            errorInfo.setCode(code);
            return errorInfo;
        }
        // When offline, the failure callback runs on the calling thread before the method returns
        // 406.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network." +
                    "Please establish a network connection."));
            return errorInfo;
        }
        HashMap<String, String> map = buildAuthParams(request);
        // subOrganizationId is always sent as "0", replacing any value buildAuthParams put under
        // that key.
        map.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(map);
        // All later settings go on the builder this call returns.
        RequestBuilder httpConfig = RequestUtils.applyRequestOptions(requestBuilder, request);
        String customUrl = "listroles/1";
        // A non-empty base URL on the request replaces the whole relative path and is appended to
        // the server root instead of "listroles/1".
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            customUrl = request.getBaseUrl();
        }
        httpConfig.setResponseListener(completeListener);
        httpConfig.setUrl(baseUrl + customUrl);

        int connectTimeout = request.getConnectTimeout();
        // Timeouts below 10000 ms are skipped, and the builder keeps the value it already had:
        // 5000 is dropped, while 15000 is applied.
        if (connectTimeout >= 10000) {
            httpConfig.setConnectTimeout(connectTimeout);
        }

        int readTimeout = request.getReadTimeout();
        if (readTimeout >= 10000) {
            httpConfig.setReadTimeout(readTimeout);
        }

        int retryCount = request.getRetryCount();
        // A retry count equal to ApiConstants.failureCode is sent as 0 retries; any other value is
        // passed through as is.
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
        // The request's operation id is used as the queue priority.
        item.setPriority(request.getOperationId());
        // The queue's add result becomes the returned code; the extra code is the
        // item's position in the queue.
        errorInfo.setCode(requestDispatcher.add(item));
        errorInfo.setExtraCode(requestDispatcher.indexOf(item));
        return errorInfo;
    }

    /**
     * Follows the same flow as getRoles, but uses a paged permission URL and a reply whose Data is
     * an object holding a featureDetails array.
     */
    @Override
    public ErrorInfo getFeaturePermissions(final PagedRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : " + "WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(TAG + " : " + "WiSeCloudGetFeaturePermissionRequest");
        }
        HttpResponseListener completeListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                PermissionListResponse response = new PermissionListResponse(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseJsonObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseJsonObject.optJSONObject("Status");
                    if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                        response.setStatusCode(statusObject.optInt("statusCode"));
                        response.setStatusMessage(statusObject.optString("statusMessage"));
                        response.setRequestId(System.currentTimeMillis());
                        // Here Data must be an object; missing Data and a missing or empty
                        // featureDetails array both give error 105.
                        JSONObject dataObject = responseJsonObject.optJSONObject("Data");
                        if (dataObject != null) {
                            JSONArray permissionArrayObject = dataObject.optJSONArray("featureDetails");
                            if (permissionArrayObject != null && permissionArrayObject.length() > 0) {
                                for (int i = 0; i < permissionArrayObject.length(); i++) {
                                    JSONObject permissionObject = permissionArrayObject.optJSONObject(i);
                                    WiSeCloudFeaturePermission featurePermission = new WiSeCloudFeaturePermission();
                                    int slotStatus = permissionObject.optInt("status", -1);
                                    // featureId goes to level, featureName to label and permission
                                    // to featureCode; status defaults to -1 when absent.
                                    featurePermission.setLevel(permissionObject.optInt("featureId"));
                                    featurePermission.setLabel(permissionObject.optString("featureName"));
                                    featurePermission.setFeatureCode(permissionObject.optInt("permission"));
                                    featurePermission.setStatus(slotStatus);
                                    response.addPermission(featurePermission);
                                }
                                callback.onSuccess(request, response);
                            } else if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else if (statusObject != null) {
                        if (callback != null) {
                            int statusCode = responseJsonObject.optJSONObject("Status").optInt("statusCode");
                            String statusMessage = responseJsonObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError(statusCode, statusMessage));
                        }
                        LogBridge.e(TAG, responseJsonObject.optJSONObject("Status").optString("statusMessage"));
                    } else if (callback != null) {
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                    }
                } else if (callback != null) {
                    callback.onFailure(request, new ApiError(106, "Server response empty"));
                }
            }

            @Override
            public void onResponse(JSONArray jsonArray) {

            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(i, s));
                }
            }
        };
        int code = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();
        if (code != 0) {
            errorInfo.setCode(code);
            return errorInfo;
        }
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network." +
                    "Please establish a network connection."));
            return errorInfo;
        }
        HashMap<String, String> map = buildAuthParams(request);
        // subOrganizationId is forced to "0" here as well.
        map.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(map);
        RequestBuilder httpConfig = RequestUtils.applyRequestOptions(requestBuilder, request);
        // Fills the query from three request values in this order: sortBy into start, pageLimit
        // into limit, page into userType. For example sortBy "0", pageLimit 20 and page 2 give
        // "feature-permission/1?start=0&limit=20&userType=2".
        String customUrl = String.format("feature-permission/1?start=%s&limit=%d&userType=%d",
                request.getSortBy(), Integer.valueOf(request.getPageLimit()),
                Integer.valueOf(request.getPage()));
        // A non-empty base URL discards the paging query along with the path.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            customUrl = request.getBaseUrl();
        }
        httpConfig.setResponseListener(completeListener);
        httpConfig.setUrl(baseUrl + customUrl);

        int connectTimeout = request.getConnectTimeout();
        // Only timeouts of 10000 ms or more are applied.
        if (connectTimeout >= 10000) {
            httpConfig.setConnectTimeout(connectTimeout);
        }

        int readTimeout = request.getReadTimeout();
        if (readTimeout >= 10000) {
            httpConfig.setReadTimeout(readTimeout);
        }

        int retryCount = request.getRetryCount();
        // failureCode becomes zero retries.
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
        item.setPriority(request.getOperationId());
        // The queue result becomes the returned code; the extra code records where the
        // item sits in the queue.
        errorInfo.setCode(requestDispatcher.add(item));
        errorInfo.setExtraCode(requestDispatcher.indexOf(item));
        return errorInfo;
    }
}
