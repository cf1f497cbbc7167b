/*
 * Turns floor request objects into HTTP calls placed on the shared RequestQueue. Each public
 * method checks the callback, the request and the network state, then builds an
 * HttpResponseListener that parses the reply and calls the CloudCallback. It then fills a
 * RequestBuilder with auth params, a body or query, timeouts and retries, and queues it with the
 * request's operation id as its priority. The returned ErrorInfo describes only this synchronous
 * step: the queue's add result and the item's index, or 406 when offline. addFloors and
 * addFallbackFloors share submitFloorRequest, while bulkUpdateFloors and getFloors differ in
 * parsing and retry defaults.
 */
package com.jaldevex.cloud.group2;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.group.fallback.GroupListFallbackResponse;
import com.jaldevex.cloud.group.list.GroupDetailResponse;
import com.jaldevex.cloud.group.list.GroupListResponse;
import com.jaldevex.cloud.group.page.GroupPageResponse;
import com.jaldevex.cloud.group.page.PageInfoResponse;
import com.jaldevex.cloud.group.scene.SceneListResponse;
import com.jaldevex.cloud.group.scene.SceneResponse;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeManager extends BaseParser implements OfficeApi {


    /**
     * Read once in the constructor from CloudManager; each endpoint path is appended to it, for
     * example baseUrl + "floor".
     */
    String baseUrl = "";
    /**
     * Set to RequestQueue.getInstance() just before each add and then used for indexOf, so both
     * calls reach the same queue.
     */
    private RequestQueue client;

    public OfficeManager() {
        this.baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Sends request.getGroups() as a JSON array body to baseUrl + "floor". When the reply has
     * status 20001 and a non-empty Data array, the parsed ExportRequest list is returned through
     * the callback in a GroupDetailResponse.
     */
    private ErrorInfo submitFloorRequest(final GroupListResponse request,
                                         final CloudCallback callback) {
        /*
         * CHECK CALLBACK IS NULL OR NOT
         */
        if (callback == null) {
            // The callback is checked before the request, so when both are null the caller gets
            // IllegalArgumentException rather than NullPointerException.
            throw new IllegalArgumentException(className + " " + ": WiSeCloudResponseCallback is Null");
        }
        /*
         * CHECK REQUEST IS NULL OR NOT
         */
        if (request == null) {
            throw new NullPointerException(className + " " + ": WiSeCloudOfficeRequest");
        }
        final int isValid = request.validateSubOrganization();
        final ErrorInfo errorInfo = new ErrorInfo();
        /*
         *  CHECK AUTHENTICATION PARAMETER IS VALID OR NOT
         */
        if (isValid != 0) {
            errorInfo.setCode(isValid);
        }
        /*
         * CHECK CONNECTION STATUS
         */
        int status = CloudManager.getContextHelper().getConnectionStatus();
        // Any status other than okCode is treated as offline: the callback gets 406 at once, the
        // same code is returned, and nothing is queued.
        if (status != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }
        // Runs later, when the queued HttpRequest finishes; each branch below makes one callback
        // call, and a reply whose top level is a JSON array is ignored by onArrayResponse.
        final HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int error, String response) {
                if (callback != null) {
                    // A transport failure passes on the HTTP layer's own code and text.
                    callback.onFailure(request, new ApiError(error, response));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {
            }

            @Override
            public void onObjectResponse(JSONObject response) {

                ApiError apiError = null;
                final GroupDetailResponse listResponse = new GroupDetailResponse(response);
                // The expected shape is {"Response": {"Status": {statusCode, statusMessage},
                // "Data": [...]}}; optJSONObject gives null for a missing or non-object key, which
                // leads to the 106 branches.
                if (response.optJSONObject("Response") != null) {
                    final JSONObject statusObject = response.optJSONObject("Response");
                    final JSONObject jsonObject = statusObject.optJSONObject("Status");
                    // Only statusCode 20001 counts as success; any other code, including 0 when
                    // the key is missing, goes to the branch that forwards the server's code.
                    if (jsonObject != null && jsonObject.optInt("statusCode") == 20001) {
                        listResponse.setStatusCode(jsonObject.optInt("statusCode"));
                        listResponse.setStatusMessage(jsonObject.optString("statusMessage"));
                        // The request id is the local clock at parse time, not a value sent by the
                        // server.
                        listResponse.setRequestId(System.currentTimeMillis());
                        final JSONArray dataArray = statusObject.optJSONArray("Data");
                        // A missing or zero-length Data array is a failure with code 105, even
                        // when the status is 20001.
                        if (dataArray != null && dataArray.length() > 0) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the List<ExportRequest>
                            // element type, so Gson builds ExportRequest objects rather than maps.
                            Type entriesList = new TypeToken<List<ExportRequest>>() {
                            }.getType();
                            String entryJson = dataArray.toString();
                            System.out.println(entryJson);
                            List<ExportRequest> splitListLUXR = gson.fromJson(entryJson, entriesList);
                            listResponse.setGroups(splitListLUXR);
                            callback.onSuccess(request, listResponse);
                        } else {
                            apiError = new ApiError(105, "Invalid Response");
                            if (callback != null)
                                callback.onFailure(request, apiError);
                        }
                    } else if (jsonObject != null) {
                        // A Status is present but its code is not 20001, so the server's own code
                        // and message are forwarded and the message is logged; for example
                        // statusCode 20002 reaches onFailure as 20002.
                        if (callback != null) {
                            int statusCode = statusObject.optJSONObject("Status").optInt("statusCode");
                            String message = statusObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError(statusCode, message));
                        }
                        LogBridge.error(className, statusObject.optJSONObject("Status").optString("statusMessage"));
                    } else {
                        // A Response object without a Status object is reported the same way as a
                        // missing Response, with code 106.
                        apiError = new ApiError(106, "Server response empty");
                        if (callback != null)
                            callback.onFailure(request, apiError);
                    }
                } else {
                    apiError = new ApiError(106, "Server response empty");
                    if (callback != null)
                        callback.onFailure(request, apiError);
                }

            }
        };
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("token", request.getToken());
        headerMap.put("phoneId", request.getPhoneId() + "");
        headerMap.put("organizationId", request.getOrganizationId() + "");
        Gson gson;
        String requestBody;
        // Only serialising the groups is guarded: if Gson fails, the error is reported as -100
        // through both the callback and the returned ErrorInfo, and nothing is queued.
        try {
            gson = new Gson();
            Type list = new TypeToken<List<ExportRequest>>() {
            }.getType();
            requestBody = gson.toJson(request.getGroups(), list);
        } catch (Exception exception) {
            final ApiError error = new ApiError(-100, exception.getLocalizedMessage());
            if (callback != null) {
                callback.onFailure(request, error);
            }
            return error.toErrorInfo();
        }
        // subOrganizationId is set to "0" after the auth params are built, which replaces any
        // value buildAuthParams stored under that key.
        HashMap<String, String> params = buildAuthParams(request);
        params.put("subOrganizationId", "0");
        RequestBuilder httpData = new RequestBuilder();
        httpData.setParams(params);
        // applyRequestOptions returns the builder that is used from here on, so its result is
        // reassigned; after that, setParams is called a second time with the header map.
        httpData = RequestUtils.applyRequestOptions(httpData, request);
        httpData.setParams(headerMap);
        httpData.setBody(requestBody);
        httpData.setListener(responseListener);
        httpData.setUrl(this.baseUrl + "floor");

        // Timeouts below 10000 keep the builder's own setting, so 5000 is ignored while 15000 is
        // applied.
        if (request.getConnectTimeout() >= 10000)
            httpData.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000) {
            httpData.setReadTimeout(request.getReadTimeout());
        }
        // The request's retry count is used as given, except that ApiConstants.failureCode becomes
        // 1 retry; for example, 3 stays 3.
        int retryCount = request.getRetryCount();
        if (request.getRetryCount() == ApiConstants.failureCode) {
            retryCount = 1;
        }
        httpData.setRetryCount(retryCount);
        HttpRequest task = new HttpRequest(httpData);
        client = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(task);
        item.setPriority(request.getOperationId());
        // The returned code is the queue's add result, and extraCode is the item's index in the
        // queue right after it was added.
        final int queueStatus = client.add(item);
        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(client.indexOf(item));
        return errorInfo;
    }

    @Override
    public ErrorInfo addFloors(GroupListResponse request, final CloudCallback callback) {
        // Delegates unchanged, so the call posts to the "floor" path and is parsed in the same
        // way.
        return submitFloorRequest(request, callback);
    }

    /**
     * Posts an {officeId, floorId} pair for each group to "bulk-floor", or to the request's own
     * base url. On success it returns a SceneListResponse whose groups are parsed field by field
     * through BaseParser helpers rather than by Gson.
     */
    @Override
    public ErrorInfo bulkUpdateFloors(final SceneResponse request, final CloudCallback callback) {
        /*
         * CHECK CALLBACK IS NULL OR NOT
         */
        if (callback == null) {
            throw new IllegalArgumentException(className + " " + ": WiSeCloudResponseCallback is Null");
        }

        /*
         * CHECK REQUEST IS NULL OR NOT
         */
        if (request == null) {
            throw new NullPointerException(className + " : " + "WiSeCloudDeleteSubOrganizationRequest is null");
        }

        final int isConnected = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.info(className, "INTERNET CONNECTION " + isConnected);
        final ErrorInfo errorInfo = new ErrorInfo();
        // Here the call ends with 406 only when the status equals ApiConstants.acceptedCode, and
        // the callback receives null in place of the request.
        if (isConnected == ApiConstants.acceptedCode) {
            callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }

        final HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int error, String response) {
                if (callback != null) {
                    // Transport errors are reported as 101 "Server response empty", whatever code
                    // and text the HTTP layer gave.
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {
            }

            @Override
            public void onObjectResponse(JSONObject response) {
                if (response != null) {
                    ApiError apiError = null;
                    final SceneListResponse listResponse = new SceneListResponse(response);
                    final JSONObject jsonObject = response.optJSONObject("Response");
                    JSONObject statusObject = getStatusObject(jsonObject);
                    if (statusObject != null) {
                        // parseStatus is given the Status block and listResponse, and its result
                        // is cast to SceneListResponse, so it has to return an object of that
                        // type.
                        final SceneListResponse parsedResponse = (SceneListResponse) parseStatus(jsonObject.optJSONObject("Status"), listResponse);
                        final JSONArray dataObject = getDataArray(jsonObject);
                        // No statusCode is compared in this method: a Status object plus a Data
                        // array are enough for onSuccess, and a zero-length array gives an empty
                        // group list.
                        if (dataObject != null) {
                            ArrayList<ExportRequest> splitListLUXR = new ArrayList<>();
                            for (int i = 0; i < dataObject.length(); i++) {
                                // Each element goes through parseStatusModel first; officeId,
                                // floorId, status and message are then set from the same object,
                                // overriding anything that helper set for them, and missing keys
                                // give 0 or "".
                                JSONObject obj = dataObject.optJSONObject(i);
                                ExportRequest item = new ExportRequest();
                                ExportRequest model = (ExportRequest) parseStatusModel(obj, item);
                                model.setOfficeId(obj.optLong("officeId"));
                                model.setFloorId(obj.optLong("floorId"));
                                model.setStatus(obj.optInt("status"));
                                model.setMessage(obj.optString("message"));
                                splitListLUXR.add(model);
                            }

                            parsedResponse.setGroups(splitListLUXR);
                            callback.onSuccess(request, parsedResponse);
                        } else {
                            apiError = new ApiError(105, "Invalid Response");
                            if (callback != null)
                                callback.onFailure(request, apiError);
                        }
                    } else {
                        apiError = new ApiError(105, "Invalid Response");
                        if (callback != null)
                            callback.onFailure(request, apiError);
                    }
                } else {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        /*
         * BUILD REQUEST PARAMETERS
         */
        final HashMap<String, String> parameters = buildAuthParamsWithOrg(request, request.getOrganizationId());
        // buildAuthParamsWithOrg already receives the organization id; this put also stores it as
        // a string under "organizationId", replacing any entry with that key.
        parameters.put("organizationId", request.getOrganizationId() + "");
        JSONObject jsonParams = null;
        // The body is a JSON array with one object per group, for example
        // [{"officeId":3,"floorId":12}].
        JSONArray params = new JSONArray();

        try {
            List<ExportRequest> selectedScene = request.getGroups();
            for (ExportRequest obj : selectedScene) {
                jsonParams = new JSONObject();
                jsonParams.put("officeId", obj.getOfficeId());
                jsonParams.put("floorId", obj.getFloorId());
                params.put(jsonParams);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the array built up to that point is still sent.
            ThrowableExtension.printStackTrace(e);
        }
        /*
         * BUILD URL
         */
        String url;
        // A non-empty base url on the request replaces the "bulk-floor" path; in both cases the
        // path is appended to this.baseUrl.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        } else {
            url = "bulk-floor";
        }

        /*
         * REQUEST BUILDER
         */
        final RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(parameters);
        requestBuilder.setBody(params.toString());
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(this.baseUrl + url);

        if (request.getConnectTimeout() >= 10000)
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        int retryCount = request.getRetryCount();
        // Same retry rule as submitFloorRequest: failureCode becomes 1 retry.
        if (request.getRetryCount() == ApiConstants.failureCode) {
            retryCount = 1;
        }
        requestBuilder.setRetryCount(retryCount);
        HttpRequest task = new HttpRequest(requestBuilder);
        client = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(task);
        item.setPriority(request.getOperationId());
        final int status = client.add(item);
        errorInfo.setCode(status);
        errorInfo.setExtraCode(client.indexOf(item));
        return errorInfo;

    }

    @Override
    public ErrorInfo addFallbackFloors(GroupListFallbackResponse request, CloudCallback callback) {
        // Uses the same path as addFloors, which compiles because GroupListFallbackResponse is a
        // GroupListResponse.
        return submitFloorRequest(request, callback);
    }

    @Override
    public ErrorInfo getFloors(final PageInfoResponse request, final CloudCallback callback) {
        /*
         * CHECK CALLBACK IS NULL OR NOT
         */
        if (callback == null) {
            throw new IllegalArgumentException(className + " " + ": WiSeCloudResponseCallback is Null");
        }
        /*
         * CHECK REQUEST IS NULL OR NOT
         */
        if (request == null) {
            throw new NullPointerException(className + " " + ": WiSeCloudGetOfficeRequest");
        }
        final int isValid = request.validateSubOrganization();
        final ErrorInfo errorInfo = new ErrorInfo();

        /*
         *  CHECK AUTHENTICATION PARAMETER IS VALID OR NOT
         */
        if (isValid != 0) {
            errorInfo.setCode(isValid);
        }

        /*
         * CHECK CONNECTION STATUS
         */
        int status = CloudManager.getContextHelper().getConnectionStatus();
        // The same offline rule as submitFloorRequest applies: any status other than okCode gives
        // 406 and nothing is queued.
        if (status != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }
        final HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int error, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(error, response));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {
            }

            @Override
            public void onObjectResponse(JSONObject response) {
                ApiError apiError = null;
                final GroupPageResponse listResponse = new GroupPageResponse(response);
                if (response.optJSONObject("Response") != null) {
                    final JSONObject statusObject = response.optJSONObject("Response");
                    final JSONObject jsonObject = statusObject.optJSONObject("Status");
                    if (jsonObject != null && jsonObject.optInt("statusCode") == 20001) {
                        listResponse.setStatusCode(jsonObject.optInt("statusCode"));
                        listResponse.setStatusMessage(jsonObject.optString("statusMessage"));
                        listResponse.setRequestId(System.currentTimeMillis());

                        // Here Data has to be a non-empty JSON object rather than an array; an
                        // object with no keys fails with 105.
                        final JSONObject dataArray = statusObject.optJSONObject("Data");
                        if (dataArray != null && dataArray.length() > 0) {
                            // floorCount is stored through setPosition before any list is parsed,
                            // and a missing count reads as 0.
                            int totalLength = dataArray.optInt("floorCount");
                            listResponse.setPosition(totalLength);
                            // A count of 0 still succeeds, with no groups set; when the count is
                            // positive, the list size comes from the floorDetails array, not from
                            // floorCount.
                            if (totalLength > 0) {
                                final JSONArray floorObjects = dataArray.optJSONArray("floorDetails");
                                Gson gson = new Gson();
                                Type entriesList = new TypeToken<List<ExportRequest>>() {
                                }.getType();
                                String entryJson = floorObjects.toString();
                                System.out.println(entryJson);
                                List<ExportRequest> splitListLUXR = gson.fromJson(entryJson, entriesList);
                                listResponse.setGroups(splitListLUXR);
                                callback.onSuccess(request, listResponse);
                            } else {
                                callback.onSuccess(request, listResponse);
                            }

                        } else {
                            apiError = new ApiError(105, "Invalid Response");
                            if (callback != null)
                                callback.onFailure(request, apiError);
                        }
                    } else if (jsonObject != null) {
                        if (callback != null) {
                            int statusCode = statusObject.optJSONObject("Status").optInt("statusCode");
                            String message = statusObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError(statusCode, message));
                        }
                        LogBridge.error(className, statusObject.optJSONObject("Status").optString("statusMessage"));
                    } else {
                        apiError = new ApiError(106, "Server response empty");
                        if (callback != null)
                            callback.onFailure(request, apiError);
                    }
                } else {
                    apiError = new ApiError(106, "Server response empty");
                    if (callback != null)
                        callback.onFailure(request, apiError);
                }

            }
        };
        HashMap<String, String> data = buildAuthParams(request);
        // subOrganizationId is again set to "0"; this request has no body, and the query string
        // carries the paging values.
        data.put("subOrganizationId", "0");

        RequestBuilder httpData = new RequestBuilder();
        httpData.setParams(data);
        httpData = RequestUtils.applyRequestOptions(httpData, request);
        // For example, cursor 0, page size 20, total count 7 and page index 1 give
        // "floor/1?start=0&limit=20&officeId=7&isExport=1"; officeId is taken from getTotalCount
        // and isExport from getPageIndex.
        String url = "floor/1?" + "start=" + request.getCursor();
        url += "&limit=" + request.getPageSize();
        url += ("&officeId" + "=" + request.getTotalCount());
        url += ("&isExport" + "=" + request.getPageIndex());
        // A non-empty base url on the request replaces this whole path and query, not just its
        // prefix.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        httpData.setListener(responseListener);
        httpData.setUrl(this.baseUrl + url);

        if (request.getConnectTimeout() >= 10000)
            httpData.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000) {
            httpData.setReadTimeout(request.getReadTimeout());
        }
        // Unlike the other two methods, failureCode here means 0 retries; any other value is used
        // as given, so 2 stays 2.
        int retryCount = 0;
        if (request.getRetryCount() != ApiConstants.failureCode) {
            retryCount = request.getRetryCount();
        }
        httpData.setRetryCount(retryCount);
        HttpRequest task = new HttpRequest(httpData);
        client = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(task);
        item.setPriority(request.getOperationId());
        final int queueStatus = client.add(item);
        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(client.indexOf(item));
        return errorInfo;
    }

}
