/*
 * Builds HTTP requests for creating, listing and bulk-deleting offices, queues them on the shared
 * RequestQueue, and turns the JSON replies into callback results. Each public method checks its
 * arguments and the network, builds a response listener, assembles headers, body, URL, timeouts
 * and retry count on a RequestBuilder, and queues the finished HttpRequest. The listener later
 * parses the reply and calls onSuccess or onFailure on the caller's callback. The return value
 * only reports the queueing result, not the server outcome, and both create overloads share one
 * private path.
 */
package com.jaldevex.cloud.export;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.altitemlist.AltItemListResponse;
import com.jaldevex.cloud.deleteoffice.DeleteOfficeRequest;
import com.jaldevex.cloud.deleteoffice.OfficeListResponse;
import com.jaldevex.cloud.itemlist.ItemListResponse;
import com.jaldevex.cloud.itemlist.ItemPageResponse;
import com.jaldevex.cloud.paging.CountedItemResponse;
import com.jaldevex.cloud.paging.PagingRequest;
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

/**
 * Each entry point throws on a null callback before checking the request, so a missing callback is
 * never reported through onFailure.
 */
public class OfficeService extends BaseParser implements OfficeApi {

    /**
     * Holds the RequestQueue singleton; it is fetched again in every method just before queueing.
     */
    private RequestQueue requestSender;
    /**
     * Server root URL, read once from CloudManager when the service is constructed; every endpoint
     * path is appended to it.
     */
    String baseUrl = "";


    public OfficeService() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Performs a create. It returns early with code 406 when offline, or with -100 when the items
     * cannot be serialized; otherwise the reply arrives later through the listener.
     */
    private ErrorInfo executeCreateOffice(final ItemListResponse request, final CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(className + " : WiSeCloudOfficeRequest");
        }

        // A nonzero validation status is stored in errorInfo but does not stop the request; once
        // queueing succeeds, its result code replaces this value.
        int status = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();

        if (status != 0)
            errorInfo.setCode(status);

        int netStatus = CloudManager.getContextHelper().getNetworkStatus();

        // Any network status other than okCode is treated as offline, so the callback fails with
        // 406 and nothing is queued.
        if (netStatus != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406,
                    "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;

        }

        // The listener runs once the HTTP call completes; transport errors pass the library's code
        // and message straight to onFailure.
        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {

                if (callback != null) {
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));

                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onSuccess(JSONObject jsonObj) {

                ItemPageResponse response = new ItemPageResponse(jsonObj);

                JSONObject obj = null;
                JSONObject status = null;

                // The reply must have a "Response" object; without one the callback gets 106
                // "Server response empty".
                if ((obj = jsonObj.optJSONObject("Response")) != null) {

                    // Only statusCode 20001 counts as success; the status code and message are
                    // copied, and requestId is set to the current time in milliseconds.
                    if ((status = obj.optJSONObject("Status")) != null && obj.optJSONObject("Status").optInt("statusCode") == 20001){
                        response.setStatusCode(obj.optJSONObject("Status").optInt("statusCode"));
                        response.setStatusMessage(obj.optJSONObject("Status").optString("statusMessage"));
                        response.setRequestId(System.currentTimeMillis());

                        JSONArray itemList;

                        // A missing or empty "Data" array is reported as 105 "Invalid Response",
                        // even though the status was 20001.
                        if ((itemList = obj.optJSONArray("Data")) != null && itemList.length() > 0) {

                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic List<ExportOptions> type
                            // at runtime; a plain List.class would make Gson return untyped maps.
                            Type type = new TypeToken<List<ExportOptions>>() {
                            }.getType();

                            //noinspection unchecked
                            String jsonItems = itemList.toString();
                            System.out.println(jsonItems);
                            List<ExportOptions> items = (List<ExportOptions>) gson.fromJson(jsonItems, type);

                            response.setItems(items);
                            callback.onSuccess(request, response);

                        } else //noinspection StatementWithEmptyBody
                            if (callback == null) {
                            } else {
                                // Reached when the status is 20001 but "Data" is absent or has no
                                // elements.
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                    } else if (status != null) {

                        // A Status object with any other code is forwarded as the failure, keeping
                        // the server's own code and message, and the message is also logged.
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(jsonObj.optJSONObject("Response").optJSONObject("Status").optInt("statusCode"),
                                    jsonObj.optJSONObject("Response").optJSONObject("Status").optString("statusMessage")));
                        }

                        LogBridge.error(className, jsonObj.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                    } else //noinspection StatementWithEmptyBody
                        if (callback == null) {
                        } else {
                            // Reached when "Response" exists but has no "Status" object.
                            callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                } else //noinspection StatementWithEmptyBody
                    if (callback == null) {
                    } else {
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                    }

            }
        };

        // Token, phone id and organization id travel as extra headers, added after the auth
        // headers and request options.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("token", request.getToken());
        requestParams.put("phoneId", "" + request.getPhoneId());
        requestParams.put("organizationId", "" + request.getOrganizationId());

        String jsonRequest = "";

        // The request's items are serialized as a JSON array of ExportOptions to form the POST
        // body.
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ExportOptions>>() {
            }.getType();
            jsonRequest = gson.toJson(request.getItems(), type);
        } catch (Exception e) {
            // Serialization failure is reported with code -100 and the exception message, through
            // both the callback and the return value, and no request is queued.
            ApiError apiError = new ApiError(-100,
                    e.getLocalizedMessage());

            if (callback != null)
                callback.onFailure(request, apiError);

            return apiError.toErrorInfo();
        }

        // The auth headers from the request are always sent with subOrganizationId "0" on this
        // call.
        HashMap<String, String> headers = buildAuthParams(request);
        headers.put("subOrganizationId", "0");

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addHeaders(headers);
        // applyRequestOptions may return a different builder, so the result is reassigned before
        // the remaining headers are added.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder,request);
        requestBuilder.addHeaders(requestParams);
        requestBuilder.setBody(jsonRequest);
        requestBuilder.setListener(listener);
        // Create always goes to "office" under the server root, with no per-request override.
        requestBuilder.setUrl(baseUrl + "office");

        // Timeouts below 10000 ms are ignored and the builder keeps its own setting; for example,
        // 5000 leaves the default and 15000 is applied.
        if(request.getConnectTimeout() >= 10000)
            requestBuilder.setConnectTimeout(request.getConnectTimeout());

        if(request.getReadTimeout() >= 10000)
            requestBuilder.setReadTimeout(request.getReadTimeout());

        // A retry count equal to failureCode means it was not set, and create then retries once.
        requestBuilder.setRetryCount(request.getRetryCount() == ApiConstants.failureCode ? 1 :
                request.getRetryCount());

        HttpRequest httpRequest = new HttpRequest(requestBuilder);

        requestSender = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setPriority(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        // The code is what the queue's add returns, and extraCode is the item's position in the
        // queue.
        errorInfo.setCode(requestSender.add(queueItem));
        errorInfo.setExtraCode(requestSender.indexOf(queueItem));

        return errorInfo;
    }

    @Override
    public ErrorInfo createOffice(final ItemListResponse request, final CloudCallback callback) {
        // Uses the shared create path with no extra handling.
        return executeCreateOffice(request, callback);
    }

    /**
     * Posts a list of office ids to the "bulk-office" endpoint and parses a result for each office.
     */
    @Override
    public ErrorInfo deleteOffices(final DeleteOfficeRequest request,
                                                 final CloudCallback callback) {

        // Unlike create and get, delete does not call validateSubOrganization before sending.
        if (callback == null) {
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(className + " : WiSeCloudDeleteSubOrganizationRequest is null");
        }

        int networkStatus = CloudManager.getContextHelper().getNetworkStatus();

        LogBridge.debug(className, "INTERNET CONNECTION "+networkStatus);

        ErrorInfo errorInfo = new ErrorInfo();

        // Delete treats only acceptedCode as offline and reports 406 with a null request, whereas
        // the other calls pass the request.
        if (networkStatus == ApiConstants.acceptedCode){
            callback.onFailure(null, new ApiError(406,
                    "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener listener = new HttpResponseListener() {
            // Every transport error becomes 101 "Server response empty"; the library's code and
            // message are dropped.
            @Override
            public void onError(int i, String s) {
                if(callback != null)
                    callback.onFailure(request,
                            new ApiError(101, "Server response empty"));
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                if(jsonObject != null) {

                    // Any Status object leads to the success callback when "Data" is an array,
                    // whatever statusCode it holds; parseStatus decides how the code is stored on
                    // the response.
                    OfficeListResponse listResponse = new OfficeListResponse(jsonObject);
                    JSONObject responseObj = jsonObject.optJSONObject("Response");
                    JSONObject statusObj = getStatusObject(responseObj);
                    if (statusObj != null) {
                        ApiResponse apiResponse = parseStatus(responseObj.optJSONObject("Status"), listResponse);

                        JSONArray dataArray = getDataArray(responseObj);

                        if(dataArray != null){

                            ArrayList<ExportOptions> scenes = new ArrayList<>();

                            // One ExportOptions is built per Data entry, from the common status
                            // fields plus officeId, status and message, so the caller sees a
                            // result for each office.
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject sceneObj = dataArray.optJSONObject(j);
                                ExportOptions scene = new ExportOptions();
                                scene = (ExportOptions) parseStatusModel(sceneObj, scene);
                                scene.setOfficeId(sceneObj.optLong("officeId"));
                                scene.setStatus(sceneObj.optInt("status"));
                                scene.setMessage(sceneObj.optString("message"));
                                scenes.add(scene);
                            }
                            ((OfficeListResponse) apiResponse).setOffices(scenes);
                            callback.onSuccess(request,apiResponse);
                        }
                        else if(callback == null)
                            return;
                        else
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));

                    }
                    else if(callback == null)
                        return;

                    else
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                } else if(callback == null)
                    return;
                else
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
            }
        };

        // This local path shadows the baseUrl field; the field is reached as this.baseUrl when the
        // URL is built.
        String baseUrl = "bulk-office";

        // The organization id is passed to the auth header builder and also sent as its own
        // header.
        HashMap<String, String> headers = buildAuthParamsWithOrg(request, request.getOrganizationId());
        headers.put("organizationId", ""+request.getOrganizationId());

        // The request body is a list of the office ids to delete
        JSONArray jsonArray = new JSONArray();

        // The body is an array of {"officeId": id} objects. A JSONException ends the loop, and the
        // array built so far is still sent.
        try {
            for (ExportOptions scene : request.getScenes()){
                JSONObject officeObj = new JSONObject();
                officeObj.put("officeId", scene.getOfficeId());
                jsonArray.put(officeObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addHeaders(headers);
        requestBuilder.setBody(jsonArray.toString());

        // A non-empty base URL on the request replaces "bulk-office" but is still appended to the
        // server root.
        if(!TextUtils.isEmpty(request.getBaseUrl()))
            baseUrl = request.getBaseUrl();
        requestBuilder.setListener(listener);
        requestBuilder.setUrl(this.baseUrl + baseUrl);

        if (request.getConnectTimeout() >= 10000)
            requestBuilder.setConnectTimeout(request.getConnectTimeout());

        if (request.getReadTimeout() >= 10000)
            requestBuilder.setReadTimeout(request.getReadTimeout());

        // As with create, an unset retry count becomes one retry.
        requestBuilder.setRetryCount(request.getRetryCount() == ApiConstants.failureCode ? 1 :
                request.getRetryCount());

        HttpRequest httpRequest = new HttpRequest(requestBuilder);

        requestSender = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setPriority(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        errorInfo.setCode(requestSender.add(queueItem));
        errorInfo.setExtraCode(requestSender.indexOf(queueItem));

        return errorInfo;
    }

    @Override
    public ErrorInfo createOffice(final AltItemListResponse request,
                                                 final CloudCallback callback) {
        // Shares the create path used by the ItemListResponse overload, so both variants send the
        // same body and headers.
        return executeCreateOffice(request, callback);
    }

    /**
     * Reads one page of offices. Here "Data" is an object holding officeCount and officeDetails,
     * not an array.
     */
    @Override
    public ErrorInfo getOffice(final PagingRequest request, final CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(className + " : WiSeCloudGetOfficeRequest");
        }

        int status = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();

        if (status != 0){
            errorInfo.setCode(status);
        }

        int netStatus = CloudManager.getContextHelper().getNetworkStatus();

        // Offline handling matches create: any status other than okCode fails with 406 and nothing
        // is queued.
        if (netStatus != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406,
                    "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;

        }

        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {

                if (callback != null) {
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));

                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onSuccess(JSONObject jsonObj) {

                CountedItemResponse response = new CountedItemResponse(jsonObj);

                JSONObject obj;
                JSONObject status;

                if ((obj = jsonObj.optJSONObject("Response")) != null) {

                    if ((status = obj.optJSONObject("Status")) != null && obj.optJSONObject("Status").optInt("statusCode") == 20001){
                        response.setStatusCode(obj.optJSONObject("Status").optInt("statusCode"));
                        response.setStatusMessage(obj.optJSONObject("Status").optString("statusMessage"));
                        response.setRequestId(System.currentTimeMillis());

                        JSONObject itemList;

                        // An absent or empty "Data" object is reported as 105. An object holding
                        // officeCount 0 still succeeds, with a total of 0 and no items set.
                        if ((itemList = obj.optJSONObject("Data")) != null && itemList.length() > 0) {

                            int count = itemList.optInt("officeCount");
                            response.setTotal(count);

                            // officeDetails is read and parsed only when the count is positive;
                            // the count comes from the server and is not checked against the array
                            // length.
                            if (count > 0){
                                JSONArray itemArray = itemList.optJSONArray("officeDetails");

                                Gson gson = new Gson();
                                Type type = new TypeToken<List<ExportOptions>>() {
                                }.getType();

                                //noinspection unchecked
                                String jsonItems = itemArray.toString();
                                System.out.println(jsonItems);
                                List<ExportOptions> items = (List<ExportOptions>) gson.fromJson(jsonItems, type);

                                response.setItems(items);

                            }

                            // Success is reported whether or not any items were parsed.
                            callback.onSuccess(request, response);

                        } else //noinspection StatementWithEmptyBody
                            if (callback == null) {

                            } else {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }

                    } else if (status != null) {

                        if (callback != null){
                            callback.onFailure(request, new ApiError(jsonObj.optJSONObject("Response").optJSONObject("Status").optInt("statusCode"),
                                    jsonObj.optJSONObject("Response").optJSONObject("Status").optString("statusMessage")));
                        }

                        LogBridge.error(className, jsonObj.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                    } else
                        //noinspection StatementWithEmptyBody
                        if (callback == null) {

                        } else {
                            callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                } else
                    //noinspection StatementWithEmptyBody
                    if (callback == null) {

                    } else {
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                    }
            }
        };

        HashMap<String, String> headers = buildAuthParams(request);
        headers.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addHeaders(headers);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder,request);
        // The page query is built from four request fields. For example, cursor 0, limit 20, since
        // 5 and offset 1 give "office/1?start=0&limit=20&regionId=5&isExport=1".
        String getOrgUrl = "office/1";

        getOrgUrl += "?start=" + request.getCursor();
        getOrgUrl += "&limit=" + request.getLimit();
        getOrgUrl += "&regionId=" + request.getSince();
        getOrgUrl += "&isExport=" + request.getOffset();

        // A base url set on the request replaces the generated query
        if(!TextUtils.isEmpty(request.getBaseUrl()))
            getOrgUrl = request.getBaseUrl();

        requestBuilder.setListener(listener);
        requestBuilder.setUrl(this.baseUrl + getOrgUrl);

        if(request.getConnectTimeout() >= 10000)
            requestBuilder.setConnectTimeout(request.getConnectTimeout());

        if(request.getReadTimeout() >= 10000)
            requestBuilder.setReadTimeout(request.getReadTimeout());


        // Unlike create and delete, an unset retry count here means no retries.
        if(request.getRetryCount() != ApiConstants.failureCode){
            requestBuilder.setRetryCount(request.getRetryCount());
        }else {
            requestBuilder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);

        requestSender = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setPriority(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        // As in the other calls, the returned code and extraCode come from the queue, not from the
        // server reply.
        errorInfo.setCode(requestSender.add(queueItem));
        errorInfo.setExtraCode(requestSender.indexOf(queueItem));

        return errorInfo;
    }
}
