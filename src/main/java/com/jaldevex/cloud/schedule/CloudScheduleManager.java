/*
 * Sends schedule-related cloud requests (archive statistics, adding schedules, bulk deletion and
 * scheduler reports) by building an HttpRequest, wrapping it in a QueueItem and adding it to the
 * shared RequestQueue. The JSON reply is parsed later in an HttpResponseListener. Each public
 * method follows the same order: reject a null callback or request, check network status, build
 * the listener, assemble headers, body and URL from the request, apply timeouts and retries, then
 * enqueue. Results arrive through CloudCallback: onSuccess with a list response holding
 * Gson-parsed Schedule items, or onFailure with an ApiError. When a request is queued, the
 * returned ErrorInfo carries the queue's add result and the item's position, not the server
 * result.
 */
package com.jaldevex.cloud.schedule;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.archive.statistics.StatisticsListResponse;
import com.jaldevex.cloud.archive.statistics.StatisticsRequest;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.schedule.add.AddOrEditScheduleRequest;
import com.jaldevex.cloud.schedule.add.ScheduleListResponse;
import com.jaldevex.cloud.schedule.delete.DeleteScheduleListResponse;
import com.jaldevex.cloud.schedule.delete.DeleteScheduleResponse;
import com.jaldevex.cloud.report.ReportListResponse;
import com.jaldevex.cloud.report.ReportSummaryResponse;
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

public class CloudScheduleManager extends BaseParser implements CloudScheduleApi {
    /**
     * Prefix for the exception messages thrown on null arguments and for the LogBridge error logs
     * written on non-success statuses.
     */
    private String tag = "WiseCloudScheduleManager";
    /**
     * Holds the RequestQueue singleton; every public method reassigns it just before enqueueing,
     * so it is only read after being set in the same call.
     */
    private RequestQueue requestManager;

    /**
     * Server root, captured once when the manager is constructed; every request URL is this value
     * followed by a relative path, so a later change to the resolved server URL does not reach an
     * existing instance.
     */
    private String baseUrl = CloudManager.getInstance().resolveServerUrl();

    /**
     * Queues a request for scheduler archive statistics and reports the archive count and the
     * parsed Schedule list through the callback.
     */
    @Override
    public ErrorInfo getStatistics(final StatisticsRequest request, final CloudCallback callback) {
        // The callback is checked before the request, so when both are null an
        // IllegalArgumentException is thrown rather than a NullPointerException.
        if (callback == null){
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null){
            throw new NullPointerException(tag + " : WiSeCloudGetOfficeRequest");
        }
        int errorcode = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (errorcode != 0){
            errorInfo.setCode(errorcode);
        }

        //Checking Internet connection status
        int code = CloudManager.getContextHelper().getNetworkStatus();
        // Any status other than ApiConstants.okCode ends the call here: the callback fires
        // synchronously on the caller's thread with a 406 ApiError, and nothing is queued.
        if (code != ApiConstants.okCode){
            //Return if internet is not available
            errorInfo.setCode(406);
            callback.onFailure(request,new ApiError(406,"The application was unable to connect to network." +
                    "Please establish a network connection."));
            return errorInfo;
        }

        // Parses the server's JSON object reply; a reply counts as success only when
        // Response.Status.statusCode is 20001, and every other shape is turned into an ApiError
        // for the callback.
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray jsonArray) {

            }

            @Override
            public void onObjectResponse(JSONObject jsonObject) {
                // Built from the raw JSON before any checks, but filled with status, count and
                // items only on the success path.
                StatisticsListResponse statisticsListResponse = new StatisticsListResponse(jsonObject);

                // optJSONObject returns null both when Response is missing and when it is not an
                // object, so both cases fall through to the 106 branch at the end.
                if (jsonObject.optJSONObject("Response") != null){
                    JSONObject jsonObjectResponse = jsonObject.optJSONObject("Response");
                    JSONObject jsonObjectStatus = jsonObjectResponse.optJSONObject("Status");
                    if (jsonObjectStatus != null && jsonObjectStatus.optInt("statusCode") == 20001){
                        statisticsListResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                        statisticsListResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                        // requestId is set to the time the reply was parsed, not the time the
                        // request was sent.
                        statisticsListResponse.setRequestId(System.currentTimeMillis());

                        JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("Data");
                        // Data must be an object with at least two keys; for example, a Data of
                        // {"schedulerArchiveCount":0} has length 1 and fails with 105 even though
                        // the status was 20001.
                        if (jsonObjectData == null || jsonObjectData.length() <= 1){
                            if (callback != null){
                                callback.onFailure(request,new ApiError(105,"Invalid Response"));
                            }
                            return;
                        }
                        // optInt yields 0 when the key is absent or not numeric, so a missing
                        // count is treated as an empty result.
                        int count = jsonObjectData.optInt("schedulerArchiveCount");
                        statisticsListResponse.setCount(count);

                        // With a count of 0 or less no items are set at all, yet onSuccess below
                        // still fires with only the status fields and count filled.
                        if (count > 0){
                            JSONArray jsonArray = jsonObjectData.optJSONArray("schedulerArchiveDetails");
                            Gson gson = new Gson();
                            java.lang.reflect.Type listType = new TypeToken<List<Schedule>>() {}.getType();
                            List<Schedule> customerUser = null;
                            try {
                                String responseSwitchJson = jsonArray.toString();
                                System.out.println(responseSwitchJson);
                                // Gson fills a List<Schedule> through the TypeToken; on
                                // JsonSyntaxException the list stays null, is still stored, and
                                // onSuccess still fires.
                                customerUser = gson.fromJson(responseSwitchJson, listType);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            statisticsListResponse.setItems(customerUser);
                        }
                        callback.onSuccess(request,statisticsListResponse);
                    } else {
                        // A Status object with a code other than 20001 is passed through as the
                        // ApiError code and message and is also logged; a missing Status gives
                        // 106.
                        if (jsonObjectStatus != null){
                            if (callback != null){
                                int statusCode = jsonObjectResponse.optJSONObject("Status").optInt("statusCode");
                                String statusMsg =jsonObjectResponse.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request,new ApiError(statusCode,statusMsg));
                            }
                            LogBridge.e(tag,jsonObjectResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null){
                                callback.onFailure(request,new ApiError(106,"Server response empty"));
                            }
                        }
                    }
                } else {
                    // A reply with no Response object is reported the same way as a missing
                    // Status, with code 106.
                    if (callback != null){
                        callback.onFailure(request,new ApiError(106,"Server response empty"));
                    }
                }
            }

            // Transport-level errors from the HTTP layer are forwarded with their own response
            // code and detail text.
            @Override
            public void onError(int responseCode, String errorDetail) {
                if (callback != null){
                    callback.onFailure(request,new ApiError(responseCode,errorDetail));
                }
            }
        };

        // The auth parameters derived from the request become the headers; subOrganizationId is
        // then forced to "0", replacing any value buildAuthParams put under that key.
        java.util.HashMap map = buildAuthParams(request);
        map.put("subOrganizationId","0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        // applyRequestOptions returns the builder to use from here on, so its result replaces the
        // local reference before the URL and listener are set.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);


        // Default relative path with its query string; with startIndex 0 and limit 20 it begins
        // scheduler-archive/1?start=0&limit=20, and the remaining parameters take the request
        // getters exactly as written, for example officeId from getEndTime() and floorId from
        // getRangeMillis().
        StringBuilder sb = new StringBuilder();
        sb.append("scheduler-archive/");
        sb.append(1).append("?");
        sb.append("start=").append(request.getStartIndex());
        sb.append("&limit=").append(request.getLimit());
        sb.append("&officeId=").append(request.getEndTime());
        sb.append("&floorId=").append(request.getRangeMillis());
        sb.append("&zoneId=").append(request.getTotalCount());
        sb.append("&wsId=").append(request.getTotalBytes());
        sb.append("&category=").append(request.getMode());

        // A nonempty getBaseUrl() on the request replaces this whole relative path and query, not
        // the server root; this local name shadows the field, which still supplies the root below.
        String baseUrl = TextUtils.isEmpty(request.getBaseUrl()) ? sb.toString() : request.getBaseUrl();

        requestBuilder.setResponseListener(responseListener);
        requestBuilder.setUrl(this.baseUrl + baseUrl);
        // Timeouts below 10000 are ignored, so 5000 leaves the builder's own default in place
        // while 15000 is applied.
        if (request.getConnectTimeout() >= 10000){
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000){
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // ApiConstants.failureCode serves as the unset marker and maps to no retries here; any
        // other value, including 0, is used as given.
        if (request.getRetryCount() != ApiConstants.failureCode){
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        // Each queued item starts with a failure count of 0 and uses the request's operation id as
        // its priority.
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());
        // The code becomes whatever RequestQueue.add returns, and the extra code is the item's
        // position in the queue as reported by indexOf right after adding.
        errorInfo.setCode(requestManager.add(queueItem));
        errorInfo.setExtraCode(requestManager.indexOf(queueItem));
        return errorInfo;
    }

    /**
     * Serializes the request's schedules as a JSON array body, queues it to the scheduler path,
     * and parses the reply's Data array back into Schedule objects.
     */
    @Override
    public ErrorInfo addSchedule(final AddOrEditScheduleRequest request, final CloudCallback callback) {
        if (callback == null){
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null){
            throw new NullPointerException(tag + " : WiSeCloudAddCloudScheduleRequest");
        }
        int errorcode = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (errorcode != 0){
            errorInfo.setCode(errorcode);
        }

        //Checking Internet connection status
        int code = CloudManager.getContextHelper().getNetworkStatus();
        if (code != ApiConstants.okCode){
            //Return if internet is not available
            errorInfo.setCode(406);
            callback.onFailure(request,new ApiError(406,"The application was unable to connect to network." +
                    "Please establish a network connection."));
            return errorInfo;
        }

        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray jsonArray) {

            }

            @Override
            public void onObjectResponse(JSONObject jsonObject) {
                ScheduleListResponse cloudScheduleListResponse = new ScheduleListResponse(jsonObject);
                if (jsonObject.optJSONObject("Response") != null){
                    JSONObject jsonObjectResponse = jsonObject.optJSONObject("Response");

                    JSONObject jsonObjectStatus = jsonObjectResponse.optJSONObject("Status");

                    // The success test is the same as in getStatistics: only statusCode 20001 with
                    // a Status object present.
                    if (jsonObjectStatus != null && jsonObjectStatus.optInt("statusCode") == 20001){
                        cloudScheduleListResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                        cloudScheduleListResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                        cloudScheduleListResponse.setRequestId(System.currentTimeMillis());


                        // Unlike the statistics reply, Data here must be a nonempty array; an
                        // empty array, or an object under Data, for which optJSONArray returns
                        // null, fails with 105 despite a 20001 status.
                        JSONArray jsonArrayData = jsonObjectResponse.optJSONArray("Data");
                        if (jsonArrayData != null && jsonArrayData.length() > 0){
                            Gson gson = new Gson();
                            java.lang.reflect.Type listType = new TypeToken<List<Schedule>>() {}.getType();
                            List<Schedule> schedulerList = null;
                            try {
                                String responseSwitchJson = jsonArrayData.toString();
                                System.out.println(responseSwitchJson);
                                schedulerList = gson.fromJson(responseSwitchJson, listType);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            // As in getStatistics, a Gson parse failure leaves schedulerList null
                            // and onSuccess still fires with it.
                            cloudScheduleListResponse.setSchedules(schedulerList);

                            callback.onSuccess(request,cloudScheduleListResponse);
                        } else {
                            if (callback != null){
                                callback.onFailure(request,new ApiError(105,"Invalid Response"));
                            }
                            return;
                        }

                    } else {
                        // Non-success mapping matches getStatistics: the server's code and message
                        // when Status exists, otherwise 106.
                        if (jsonObjectStatus != null){
                            if (callback != null){
                                int statusCode = jsonObjectResponse.optJSONObject("Status").optInt("statusCode");
                                String statusMsg =jsonObjectResponse.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request,new ApiError(statusCode,statusMsg));
                            }
                            LogBridge.e(tag,jsonObjectResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null){
                                callback.onFailure(request,new ApiError(106,"Server response empty"));

                            }
                        }
                    }
                } else {
                    if (callback != null){
                        callback.onFailure(request,new ApiError(106,"Server response empty"));
                    }
                }
            }

            @Override
            public void onError(int responseCode, String errorDetail) {
                if (callback != null){
                    callback.onFailure(request,new ApiError(responseCode,errorDetail));
                }
            }
        };

        // These three headers come straight from the request; phoneId and organizationId are
        // turned into strings by concatenating an empty string.
        HashMap<String,String> headers = new HashMap<>();
        headers.put("token", request.getToken());
        headers.put("phoneId", request.getPhoneId() + "");
        headers.put("organizationId", request.getOrganizationId() + "");

        // Uses the same List<Schedule> TypeToken as the parsing side, so the body is a JSON array
        // of Schedule objects.
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<Schedule>>() {}.getType();
        String json = "";
        try {
            // Serialization happens before any request is built, so a failure here reports -100
            // with the exception message to the callback and returns that error's ErrorInfo
            // without queueing anything.
            json = gson.toJson(request.getSchedules(), type);

        } catch (Exception e) {
            ApiError error = new ApiError(-100, e.getLocalizedMessage());
            if (callback != null) {
                callback.onFailure(request, error);
            }
            return error.toErrorInfo();
        }

        // The auth map, with subOrganizationId forced to "0", is set before applyRequestOptions
        // runs, and the token headers are set after it.
        java.util.HashMap map = buildAuthParams(request);
        map.put("subOrganizationId","0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(json);
        requestBuilder.setResponseListener(responseListener);
        // There is no getBaseUrl() override here; the path is always the server root followed by
        // scheduler.
        requestBuilder.setUrl(baseUrl + "scheduler");

        if (request.getConnectTimeout() >= 10000){
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000){
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        if (request.getRetryCount() != ApiConstants.failureCode){
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            // An unset retry count defaults to one retry for adds, where the two read methods
            // default to none.
            requestBuilder.setRetryCount(1);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());
        errorInfo.setCode(requestManager.add(queueItem));
        errorInfo.setExtraCode(requestManager.indexOf(queueItem));
        return errorInfo;
    }

    /**
     * Used to delete one or more schedules in bulk.
     * @see DeleteScheduleResponse
     * @param scheduleResponse delete schedules request object.
     * @param callback  Callback to provide the success or failure response.
     * @return {@link ErrorInfo} Error info object.
     */
    @Override
    public ErrorInfo deleteSchedules(final DeleteScheduleResponse scheduleResponse, final CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (scheduleResponse == null) {
            throw new NullPointerException(tag + " : WiSeCloudDeleteSubOrganizationRequest is null");
        }
        // Unlike the other methods, the early 406 exit happens only when the status equals
        // ApiConstants.acceptedCode, and that failure callback receives null instead of the
        // request object.
        int networkStatus = CloudManager.getContextHelper().getNetworkStatus();

        LogBridge.debug(tag, "INTERNET CONNECTION " + networkStatus);

        ErrorInfo errorInfo = new ErrorInfo();

        if (networkStatus == ApiConstants.acceptedCode) {
            callback.onFailure(null, new ApiError(406, "The application was unable to connect to network." +
                    "Please establish a network connection."));
            errorInfo.setCode(406);//No network
            return errorInfo;
        }

        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray jsonArray) {

            }

            @Override
            public void onObjectResponse(JSONObject jsonObject) {
                // A null reply object gives code 101 here, while a Response without a Status gives
                // 105.
                if (jsonObject != null){
                    DeleteScheduleListResponse deleteScheduleListResponse = new DeleteScheduleListResponse(jsonObject);
                    JSONObject jsonObjectResponse = jsonObject.optJSONObject("Response");
                    // Status lookup and copying go through the BaseParser helpers; parseStatus
                    // returns the response object, which is cast back to
                    // DeleteScheduleListResponse.
                    if (getStatusObject(jsonObjectResponse) != null){

                        deleteScheduleListResponse = (DeleteScheduleListResponse) parseStatus(jsonObjectResponse.optJSONObject("Status")
                                ,deleteScheduleListResponse);

                        JSONArray jsonArrayData = getDataArray(jsonObjectResponse);
                        // Any non-null Data array counts as success, even an empty one; an empty
                        // array parses to an empty list, so onSuccess still fires.
                        if (jsonArrayData != null){

                            Gson gson = new Gson();
                            java.lang.reflect.Type listType = new TypeToken<List<Schedule>>() {}.getType();
                            List<Schedule> schedulerList = null;
                            try {
                                String responseSwitchJson = jsonArrayData.toString();
                                System.out.println(responseSwitchJson);
                                schedulerList = gson.fromJson(responseSwitchJson, listType);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            // A Gson parse failure leaves schedulerList null, and it is stored and
                            // sent to onSuccess all the same.
                            deleteScheduleListResponse.setSchedules(schedulerList);
                            callback.onSuccess(scheduleResponse,deleteScheduleListResponse);
                            return;
                        } else {
                            if (callback != null){
                                callback.onFailure(scheduleResponse,new ApiError(105,"Invalid Response"));
                            }
                        }

                    } else {
                        if (callback != null){
                            callback.onFailure(scheduleResponse,new ApiError(105,"Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null){
                        callback.onFailure(scheduleResponse,new ApiError(101,"Server response empty"));
                    }
                }

            }

            @Override
            public void onError(int responseCode, String errorDetail) {

                // Every transport error is reported as code 101 with the same message, whatever
                // responseCode and errorDetail the HTTP layer passed.
                if (callback != null) {
                    callback.onFailure(scheduleResponse, new ApiError(101, "Server response empty"));
                }
            }


        };


        // Auth headers are built with the request's organization id, and organizationId is then
        // set explicitly as a string; unlike the other methods, subOrganizationId is not forced
        // and applyRequestOptions is not called.
        java.util.HashMap map = buildAuthParamsWithOrg(scheduleResponse,scheduleResponse.getOrganizationId());
        map.put("organizationId",scheduleResponse.getOrganizationId() + "");

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<Schedule>>() {}.getType();
        String json = "";
        try {
            // Same serialization guard as addSchedule: a Gson failure reports -100 to the callback
            // and nothing is queued.
            json = gson.toJson(scheduleResponse.getSchedules(), type);

        } catch (Exception e) {
            ApiError error = new ApiError(-100, e.getLocalizedMessage());
            if (callback != null) {
                callback.onFailure(scheduleResponse, error);
            }
            return error.toErrorInfo();
        }


        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder.setBody(json);

        // The default path is bulk-scheduler; a nonempty getBaseUrl() replaces it and is appended
        // to the server root field.
        String baseUrl = TextUtils.isEmpty(scheduleResponse.getBaseUrl()) ? "bulk-scheduler" : scheduleResponse.getBaseUrl();

        requestBuilder.setResponseListener(responseListener);
        requestBuilder.setUrl(this.baseUrl + baseUrl);
        if (scheduleResponse.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(scheduleResponse.getConnectTimeout());
        }

        if (scheduleResponse.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(scheduleResponse.getReadTimeout());
        }

        // An unset retry count defaults to one retry, as in addSchedule.
        if (scheduleResponse.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(scheduleResponse.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(scheduleResponse.getOperationId());
        errorInfo.setCode(requestManager.add(queueItem));
        errorInfo.setExtraCode(requestManager.indexOf(queueItem));
        return errorInfo;
    }

    /**
     * Queues a paged read of scheduler reports; the reply's schedulerCount and schedulerDetails
     * supply the total count and the report list.
     */
    @Override
    public ErrorInfo getReports(final ReportSummaryResponse report, final CloudCallback callback) {
        if (callback == null){
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (report == null){
            throw new NullPointerException(tag + " : WiSeCloudGetOfficeRequest");
        }
        int errorcode = report.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (errorcode != 0){
            errorInfo.setCode(errorcode);
        }

        //Checking Internet connection status
        int code = CloudManager.getContextHelper().getNetworkStatus();
        if (code != ApiConstants.okCode){
            //Return if internet is not available
            errorInfo.setCode(406);
            callback.onFailure(report,new ApiError(406,"The application was unable to connect to network." +
                    "Please establish a network connection."));
            return errorInfo;
        }

        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray jsonArray) {

            }

            @Override
            public void onObjectResponse(JSONObject jsonObject) {

                ReportListResponse cloudReportsListResponse = new ReportListResponse(jsonObject);

                if (jsonObject.optJSONObject("Response") != null){
                    JSONObject jsonObjectResponse = jsonObject.optJSONObject("Response");
                    JSONObject jsonObjectStatus = jsonObjectResponse.optJSONObject("Status");
                    if (jsonObjectStatus != null && jsonObjectStatus.optInt("statusCode") == 20001){
                        cloudReportsListResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                        cloudReportsListResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                        cloudReportsListResponse.setRequestId(System.currentTimeMillis());

                        JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("Data");
                        // Same Data rule as getStatistics: a Data object with fewer than two keys
                        // fails with 105.
                        if (jsonObjectData == null || jsonObjectData.length() <= 1){
                            if (callback != null){
                                callback.onFailure(report,new ApiError(105,"Invalid Response"));
                            }
                            return;
                        }
                        // The total comes from schedulerCount; when it is 0, negative or absent,
                        // onSuccess fires with no reports set.
                        int count = jsonObjectData.optInt("schedulerCount");
                        cloudReportsListResponse.setTotalCount(count);

                        if (count > 0){
                            JSONArray jsonArray = jsonObjectData.optJSONArray("schedulerDetails");
                            Gson gson = new Gson();
                            java.lang.reflect.Type listType = new TypeToken<List<Schedule>>() {}.getType();
                            List<Schedule> customerUser = null;
                            try {
                                String responseSwitchJson = jsonArray.toString();
                                System.out.println(responseSwitchJson);
                                customerUser = gson.fromJson(responseSwitchJson, listType);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            // Reports are parsed as Schedule objects; a parse failure stores null
                            // and still reaches onSuccess.
                            cloudReportsListResponse.setReports(customerUser);
                        }
                        callback.onSuccess(report,cloudReportsListResponse);
                    } else {
                        // Non-success mapping matches the other read method: the server's code and
                        // message when Status exists, otherwise 106.
                        if (jsonObjectStatus != null){
                            if (callback != null){
                                int statusCode = jsonObjectResponse.optJSONObject("Status").optInt("statusCode");
                                String statusMsg =jsonObjectResponse.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(report,new ApiError(statusCode,statusMsg));
                            }
                            LogBridge.e(tag,jsonObjectResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null){
                                callback.onFailure(report,new ApiError(106,"Server response empty"));
                            }

                        }
                    }
                } else {
                    if (callback != null){
                        callback.onFailure(report,new ApiError(106,"Server response empty"));
                    }
                }


            }

            @Override
            public void onError(int responseCode, String errorDetail) {
                if (callback != null){
                    callback.onFailure(report,new ApiError(responseCode,errorDetail));
                }
            }
        };


        // Same header setup as getStatistics, with subOrganizationId forced to "0" before
        // applyRequestOptions replaces the builder.
        java.util.HashMap map = buildAuthParams(report);
        map.put("subOrganizationId","0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, report);


        // The default path is scheduler/1, with the query filled from the report getters as
        // written, for instance start from getLabel() and limit from getItemCount(); with values 0
        // and 10 it begins scheduler/1?start=0&limit=10.
        StringBuilder sb = new StringBuilder();
        sb.append("scheduler/");
        sb.append(1).append("?");
        sb.append("start=").append(report.getLabel());
        sb.append("&limit=").append(report.getItemCount());
        sb.append("&officeId=").append(report.getStartTime());
        sb.append("&floorId=").append(report.getEndTime());
        sb.append("&zoneId=").append(report.getDuration());
        sb.append("&wsId=").append(report.getLastUpdate());
        sb.append("&category=").append(report.getAlertCount());

        // A nonempty getBaseUrl() replaces this whole path and query and is appended to the server
        // root field.
        String baseUrl = TextUtils.isEmpty(report.getBaseUrl()) ? sb.toString() : report.getBaseUrl();

        requestBuilder.setResponseListener(responseListener);
        requestBuilder.setUrl(this.baseUrl + baseUrl);
        if (report.getConnectTimeout() >= 10000){
            requestBuilder.setConnectTimeout(report.getConnectTimeout());
        }

        if (report.getReadTimeout() >= 10000){
            requestBuilder.setReadTimeout(report.getReadTimeout());
        }

        // An unset retry count means no retries, matching getStatistics.
        if (report.getRetryCount() != ApiConstants.failureCode){
            requestBuilder.setRetryCount(report.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(report.getOperationId());
        // As in the other methods, the returned ErrorInfo holds the queue's add result and the
        // item's index; the server outcome reaches only the callback.
        errorInfo.setCode(requestManager.add(queueItem));
        errorInfo.setExtraCode(requestManager.indexOf(queueItem));
        return errorInfo;
    }
}
