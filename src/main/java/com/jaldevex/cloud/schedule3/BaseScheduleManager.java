/*
 * Builds and queues HTTP calls to the cloud schedule service. Most public entry points either do
 * the work inline or hand it to one of three private builders: createWiseSchedule,
 * addSceneSchedule and addOrEditSchedule. The inline methods and these builders share one order of
 * steps. They throw on a null callback or request, return code 406 when the connection status is
 * not ok, and return the sub-organization check's code when it is non-zero. Otherwise they build a
 * response listener, parameters, a JSON body or query URL, timeouts and a retry count, then add
 * one HttpRequest to the shared RequestQueue. The returned ErrorInfo only describes that queueing
 * step; the server's answer arrives later through the listener, which parses the
 * Response/Status/Data envelope and calls the callback's onSuccess or onFailure. The association
 * fetch instead hands its request to PagedFetch, and getGeoPoints passes its request to a submit
 * overload.
 */
package com.jaldevex.cloud.schedule3;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.schedule.request2.AddOrEditScheduleRequest;
import com.jaldevex.cloud.schedule.request2.ScheduleDetailsResponse;
import com.jaldevex.cloud.schedule.request2.ScheduleItemRequest;
import com.jaldevex.cloud.schedule.request2.ScheduleItemResponse;
import com.jaldevex.cloud.schedule.request2.ScheduleListRequest;
import com.jaldevex.cloud.schedule.request2.SchedulerResponse;
import com.jaldevex.cloud.schedule.cancel.ScheduleCancelRequest;
import com.jaldevex.cloud.schedule.cancel.ScheduleReference;
import com.jaldevex.cloud.schedule.cancel.ScheduleReferenceResponse;
import com.jaldevex.cloud.schedule4.GetScheduleRequest;
import com.jaldevex.cloud.schedule4.GetScheduleRequestAlt;
import com.jaldevex.cloud.schedule4.ScheduleListResponse;
import com.jaldevex.cloud.schedule4.ScheduleResponse;
import com.jaldevex.cloud.scene3.SchedulerInfo;
import com.jaldevex.cloud.scene.association.SceneScheduleAssociationRequest;
import com.jaldevex.cloud.scene.association.SceneScheduleAssociationResponse;
import com.jaldevex.cloud.scene.geo.GeoPointRequest;
import com.jaldevex.cloud.scene.geo.GeoPointResponse;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ColorUtils;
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

/**
 * Implements ScheduleService by turning each supported request type into one queued HttpRequest.
 * Apart from the server root, the only instance state is the last queue reference, so a single
 * instance can serve many calls.
 */
public class BaseScheduleManager implements ScheduleService{
    /**
     * Prefix for log lines and for the messages of the IllegalArgumentException and
     * NullPointerException thrown when a callback or request is null.
     */
    private String TAG = "WiseCloudScheduleManager";

    /**
     * Server root, resolved once at construction. Each URL below is this string concatenated
     * directly with a path such as scheduler, with no separator added, so the root must already
     * end with whatever the path needs in front of it.
     */
    private String baseUrl;

    /**
     * Reassigned to RequestQueue.getInstance() just before each enqueue and read only immediately
     * afterwards to add the item and look up its index.
     */
    private RequestQueue requestQueue;

    /**
     * Reads the server URL from the CloudManager singleton, so CloudManager must be ready before
     * this manager is built; a server change made afterwards is not picked up by this instance.
     */
    public BaseScheduleManager() {
        this.baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Posts a list of ScheduleParams as a JSON array to wise-scheduler, or to the request's own
     * base path, and later reports the parsed items through the callback. It returns as soon as
     * the request is queued. A null callback throws IllegalArgumentException, and a null request
     * throws NullPointerException; both are checked before any network state is read.
     */
    private ErrorInfo createWiseSchedule(final ScheduleItemRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudSchedulerRequest");
        }

        // This value is only logged; the gate below queries the connection status a second time.
        int connectionStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || ADD WISE SCHEDULE " + connectionStatus);

        final ErrorInfo error = new ErrorInfo();

        // Any status other than ApiConstants.ok returns code 406 here, before a listener or
        // request exists, so the callback is never invoked for an offline call.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.ok) {
            error.setCode(406);
            return error;
        }

        // A non-zero result from the sub-organization check becomes the returned code and nothing
        // is queued; zero lets the call proceed. The check runs a second time to fill the code.
        if (request.validateSubOrganization() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }

        // Runs later, when the queued HttpRequest completes. It closes over the final request and
        // callback, so each outcome is reported against the request that produced it.
        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorResponse));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                // The expected envelope is {Response: {Status: {statusCode, statusMessage}, Data:
                // [...]}}. A null body, a missing Response object or a missing Status object each
                // end in ApiError 105 Invalid Response.
                if (response != null) {
                    ScheduleItemResponse schedulerItemResponse = new ScheduleItemResponse(response);

                    JSONObject jsonResponse = response.optJSONObject("Response");

                    if (jsonResponse != null) {

                        if (jsonResponse.optJSONObject("Status") != null) {

                            JSONObject jsonStatus = jsonResponse.optJSONObject("Status");

                            schedulerItemResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                            schedulerItemResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                            // The response's request id is the local clock in milliseconds at
                            // parse time, not a value sent by the server.
                            schedulerItemResponse.setRequestId(System.currentTimeMillis());

                            // Only statusCode 20001 counts as success. Any other code goes to
                            // onFailure with the server's own code and message, so a Status of
                            // {statusCode: 40001, statusMessage: "x"} becomes an ApiError with
                            // code 40001 and message "x".
                            if (jsonStatus.optInt("statusCode") == 20001) { // success

                                // Success without a Data array is reported as ApiError 101 Server
                                // response empty. An empty Data array still succeeds, with an
                                // empty item list.
                                if (jsonResponse.optJSONArray("Data") != null) {

                                    JSONArray jsonData = jsonResponse.optJSONArray("Data");

                                    ArrayList<ScheduleParams> scheduleParamsList = new ArrayList<>();

                                    for (int i = 0; i < jsonData.length(); i++) {

                                        // Data entries that are not JSON objects are skipped, so
                                        // the item list can be shorter than the Data array.
                                        JSONObject jsonSchedulerData = jsonData.optJSONObject(i);

                                        if (jsonSchedulerData != null) {

                                            // Each field is filled from the server key named in
                                            // its opt call, so read the key, not the setter name,
                                            // to know what a field holds. Missing keys become 0 or
                                            // an empty string through opt, never null.
                                            ScheduleParams schedulerParams = new ScheduleParams();

                                            schedulerParams.setRequestId(jsonSchedulerData.optLong("deviceId"));
                                            schedulerParams.setSchedulerCount(jsonSchedulerData.optInt("category"));
                                            schedulerParams.setPhoneId(jsonSchedulerData.optInt("schedulerId"));
                                            schedulerParams.setRecurrence(jsonSchedulerData.optInt("deviceMeshId"));
                                            schedulerParams.setToken(jsonSchedulerData.optString("schedulerName"));
                                            schedulerParams.setLastUpdated(jsonSchedulerData.optLong("startTime"));
                                            schedulerParams.setTimestamp(jsonSchedulerData.optLong("endTime"));

                                            schedulerParams.setIntensity(jsonSchedulerData.optInt("days"));
                                            schedulerParams.setOperationId((jsonSchedulerData.optInt("operationId")));
                                            schedulerParams.setSchedulerStatus((jsonSchedulerData.optInt("recurrence")));
                                            schedulerParams.setOrganizationId(jsonSchedulerData.optString("rgb"));
                                            schedulerParams.setRgb((jsonSchedulerData.optInt("intensity")));
                                            schedulerParams.setSchedulerMeshId(jsonSchedulerData.optInt("cool"));
                                            schedulerParams.setErrorCode(jsonSchedulerData.optInt("schedulerStatus"));
                                            schedulerParams.setEndTime(jsonSchedulerData.optInt("organizationId"));
                                            schedulerParams.setCategory(jsonSchedulerData.optInt("tempId"));
                                            schedulerParams.setDays(jsonSchedulerData.optInt("isPending"));
                                            schedulerParams.setLimit(jsonSchedulerData.optInt("status"));
                                            schedulerParams.setMessage((jsonSchedulerData.optString("message")));


                                            scheduleParamsList.add(schedulerParams);

                                        }
                                    }

                                    // The list is attached before onSuccess, so the callback
                                    // always sees a populated or empty list, never a null one from
                                    // this path.
                                    schedulerItemResponse.setScheduleItems(scheduleParamsList);

                                    if (callback != null) {
                                        callback.onSuccess(request, schedulerItemResponse);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    int code = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                    String message = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new ApiError().setCode(code).setMessage(message));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };


        // Sent as request parameters. Numbers are turned into text with + "", so phoneId 7 becomes
        // "7". The key is spelled phoneID here, while the GET and cancel methods use phoneId.
        HashMap<String, String> pathParam = new HashMap<>();
        pathParam.put("token", request.getToken());
        pathParam.put("phoneID", request.getPhoneId() + "");
        pathParam.put("organizationId", request.getOrganizationId() + "");

        // The body holds one JSON object per ScheduleParams, in list order. The single try around
        // the loop means a JSONException stops it: the error is printed and the objects built so
        // far are still sent.
        JSONArray scheduleParamsList = new JSONArray();
        try {
            for (int i = 0; i < request.getScheduleItems().size(); i++) {
                JSONObject schedulerObject = new JSONObject();
                ScheduleParams schedulerParams = request.getScheduleItems().get(i);

                schedulerObject.put("id", schedulerParams.getRequestId());
                schedulerObject.put("iconId", schedulerParams.getStatusCode());
                schedulerObject.put("category", schedulerParams.getSchedulerCount());
                schedulerObject.put("schedulerId", schedulerParams.getPhoneId());
                schedulerObject.put("schedulerMeshId", schedulerParams.getRecurrence());
                schedulerObject.put("schedulerName", schedulerParams.getToken());
                schedulerObject.put("startTime", schedulerParams.getLastUpdated());
                schedulerObject.put("endTime", schedulerParams.getTimestamp());

                schedulerObject.put("days", schedulerParams.getIntensity());
                schedulerObject.put("operationId", schedulerParams.getOperationId());
                schedulerObject.put("recurrence", schedulerParams.getSchedulerStatus());
                schedulerObject.put("rgb", schedulerParams.getOrganizationId());
                schedulerObject.put("intensity", schedulerParams.getRgb());
                schedulerObject.put("cool", schedulerParams.getSchedulerMeshId());
                schedulerObject.put("schedulerStatus", schedulerParams.getErrorCode());
                schedulerObject.put("organizationId", schedulerParams.getEndTime());
                schedulerObject.put("tempId", schedulerParams.getCategory());
                schedulerObject.put("isPending", schedulerParams.getDays());


                scheduleParamsList.put(schedulerObject);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(pathParam);
        requestBuilder.setBody(scheduleParamsList.toString());

        String baseUrl;
        // A non-empty per-request base URL replaces the default path wise-scheduler. Either way it
        // is appended to the server root, so getBaseUrl() acts as a path suffix rather than a full
        // address.
        if (!TextUtils.isEmpty(request.getBaseUrl())) { // API Specific URL
            baseUrl = request.getBaseUrl();
        } else { // Default BaseUrl
            baseUrl = "wise-scheduler";
        }

        // The listener is set before the builder is turned into an HttpRequest; an HttpRequest
        // built without it would have no way to reach the callback.
        requestBuilder.setListener(listener);

        String url = this.baseUrl + baseUrl;
        requestBuilder.setUrl(url);

        // Timeouts under 10000 ms are ignored and the builder keeps its own default; for example
        // 5000 is dropped and 15000 is applied. The same rule applies to the read timeout below.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }


        // The retry count defaults to 1 here. Any value other than ApiConstants.unset_code,
        // including 0, replaces it.
        int retryCount = 1;
        if (request.getRetryCount() != ApiConstants.unset_code) {
            retryCount = request.getRetryCount();
        }

        requestBuilder.setRetryCount(retryCount);

        // Building the HttpRequest does not start it; from add onwards the shared queue owns it
        // and decides when it runs.
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        this.requestQueue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        // The request's operation id becomes the queue priority.
        queueItem.setPriority(request.getOperationId());

        // The returned code is whatever RequestQueue.add reports, and the extra code is the item's
        // index looked up right after adding. Both describe queueing only, not the server's
        // result.
        error.setCode(this.requestQueue.add(queueItem));
        error.setExtraCode(this.requestQueue.indexOf(queueItem));

        return error;
    }

    /**
     * Same flow as createWiseSchedule, but it posts SchedulerInfo entries to
     * device-scheduler-association and reports a SceneScheduleAssociationResponse. Both submit and
     * fetch for SceneScheduleAssociationRequest route here, so they behave identically.
     */
    private ErrorInfo addSceneSchedule(final SceneScheduleAssociationRequest request, final CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudSchedulerRequest");
        }

        int connectionStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || ADD WISE SCHEDULE " + connectionStatus);

        final ErrorInfo error = new ErrorInfo();

        // Offline returns 406 without building anything, exactly as in the other builders.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.ok) {
            error.setCode(406);
            return error;
        }

        if (request.validateSubOrganization() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // HTTP failures reach the callback with the raw status and body.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorResponse));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                // The envelope rules match createWiseSchedule: 20001 with a Data array succeeds,
                // 20001 without Data gives 101, other status codes pass through with the server's
                // code and message, and a broken envelope gives 105.
                if (response != null) {
                    SceneScheduleAssociationResponse schedulerItemResponse = new SceneScheduleAssociationResponse(response);

                    JSONObject jsonResponse = response.optJSONObject("Response");

                    if (jsonResponse != null) {

                        if (jsonResponse.optJSONObject("Status") != null) {

                            JSONObject jsonStatus = jsonResponse.optJSONObject("Status");

                            schedulerItemResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                            schedulerItemResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                            // Local parse time in milliseconds, not a server value.
                            schedulerItemResponse.setRequestId(System.currentTimeMillis());

                            if (jsonStatus.optInt("statusCode") == 20001) { // success

                                if (jsonResponse.optJSONArray("Data") != null) {

                                    JSONArray jsonData = jsonResponse.optJSONArray("Data");

                                    ArrayList<SchedulerInfo> scheduleParamsList = new ArrayList<>();

                                    for (int i = 0; i < jsonData.length(); i++) {

                                        // Non-object entries are skipped.
                                        JSONObject jsonSchedulerData = jsonData.optJSONObject(i);

                                        if (jsonSchedulerData != null) {

                                            // Missing keys read as 0 or an empty string. The
                                            // outgoing body below sends only seven of these keys,
                                            // so category, status and message come only from the
                                            // server.
                                            SchedulerInfo schedulerParams = new SchedulerInfo();

                                            schedulerParams.setSchedulerId(jsonSchedulerData.optLong("deviceId"));
                                            schedulerParams.setStartTime(jsonSchedulerData.optLong("sceneId"));
                                            schedulerParams.setEndTime(jsonSchedulerData.optInt("schedulerId"));
                                            schedulerParams.setRepeatType(jsonSchedulerData.optInt("action"));
                                            schedulerParams.setEnabled(jsonSchedulerData.optInt("isPending"));
                                            schedulerParams.setCreatedTime(jsonSchedulerData.optInt("tempId"));
                                            schedulerParams.setInterval(jsonSchedulerData.optInt("category"));
                                            schedulerParams.setUpdatedTime(jsonSchedulerData.optInt("organizationId"));
                                            schedulerParams.setStatus(jsonSchedulerData.optInt("status"));
                                            schedulerParams.setDescription(jsonSchedulerData.optString("message"));


                                            scheduleParamsList.add(schedulerParams);

                                        }
                                    }

                                    // The list is attached before onSuccess; an empty Data array
                                    // gives an empty list, not a failure.
                                    schedulerItemResponse.setSchedulers(scheduleParamsList);

                                    if (callback != null) {
                                        callback.onSuccess(request, schedulerItemResponse);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    int code = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                    String message = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new ApiError().setCode(code).setMessage(message));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };


        // Same parameters and phoneID spelling as createWiseSchedule.
        HashMap<String, String> pathParam = new HashMap<>();
        pathParam.put("token", request.getToken());
        pathParam.put("phoneID", request.getPhoneId() + "");
        pathParam.put("organizationId", request.getOrganizationId() + "");

        // One object per SchedulerInfo, in list order. A JSONException ends the loop and the
        // partial array is still sent.
        JSONArray scheduleParamsList = new JSONArray();
        try {
            for (int i = 0; i < request.getSchedulers().size(); i++) {
                JSONObject schedulerObject = new JSONObject();
                SchedulerInfo schedulerParams = request.getSchedulers().get(i);

                schedulerObject.put("deviceId", schedulerParams.getSchedulerId());
                schedulerObject.put("sceneId", schedulerParams.getStartTime());
                schedulerObject.put("schedulerId", schedulerParams.getEndTime());
                schedulerObject.put("action", schedulerParams.getRepeatType());
                schedulerObject.put("isPending", schedulerParams.getEnabled());
                schedulerObject.put("tempId", schedulerParams.getCreatedTime());
                schedulerObject.put("organizationId", schedulerParams.getUpdatedTime());


                scheduleParamsList.put(schedulerObject);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(pathParam);
        requestBuilder.setBody(scheduleParamsList.toString());

        String baseUrl;
        // A non-empty per-request path overrides device-scheduler-association and is appended to
        // the server root.
        if (!TextUtils.isEmpty(request.getBaseUrl())) { // API Specific URL
            baseUrl = request.getBaseUrl();
        } else { // Default BaseUrl
            baseUrl = "device-scheduler-association";
        }

        requestBuilder.setListener(listener);

        String url = this.baseUrl + baseUrl;
        requestBuilder.setUrl(url);

        // Timeouts below 10000 ms are left at the builder default.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }


        // The retry count defaults to 1, as in the other posting builders; any value other than
        // unset_code replaces it.
        int retryCount = 1;
        if (request.getRetryCount() != ApiConstants.unset_code) {
            retryCount = request.getRetryCount();
        }

        requestBuilder.setRetryCount(retryCount);

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        this.requestQueue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        // The operation id sets the queue priority; the index returned below reflects the queue
        // after this add.
        queueItem.setPriority(request.getOperationId());

        error.setCode(this.requestQueue.add(queueItem));
        error.setExtraCode(this.requestQueue.indexOf(queueItem));

        return error;
    }

    /**
     * Posts device-grouped schedules to scheduler and later reports them as a SchedulerResponse.
     * addSchedule and editSchedule both delegate here, so this method builds the same kind of
     * request for both.
     */
    private ErrorInfo addOrEditSchedule(final AddOrEditScheduleRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudAddOrEditScheduleRequest");
        }

        int connectionStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || ADD SCHEDULE " + connectionStatus);

        final ErrorInfo error = new ErrorInfo();

        // Offline returns 406 before the listener or body exists.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.ok) {
            error.setCode(406);
            return error;
        }

        if (request.validateSubOrganization() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // HTTP failures pass through with the raw status and body.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorResponse));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Unlike the flat list parsers, Data here is an array of device objects, each
                    // holding a nested schedulerDetails array.
                    SchedulerResponse addOrEditScheduleResponse = new SchedulerResponse(response);


                    JSONObject jsonResponse = response.optJSONObject("Response");

                    if (jsonResponse != null) {

                        if (jsonResponse.optJSONObject("Status") != null) {

                            JSONObject jsonStatus = jsonResponse.optJSONObject("Status");

                            addOrEditScheduleResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                            addOrEditScheduleResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                            addOrEditScheduleResponse.setRequestId(System.currentTimeMillis());

                            // Only 20001 is success; other codes go to onFailure with the server's
                            // code and message.
                            if (jsonStatus.optInt("statusCode") == 20001) { // success

                                if (jsonResponse.optJSONArray("Data") != null) {

                                    JSONArray jsonData = jsonResponse.optJSONArray("Data");

                                    ArrayList<SchedulerData> schedulerDataArrayList = new ArrayList<>();

                                    for (int i = 0; i < jsonData.length(); i++) {

                                        JSONObject jsonDeviceObject = jsonData.optJSONObject(i);

                                        // Non-object device entries are skipped.
                                        if (jsonDeviceObject != null) {

                                            SchedulerData schedulerData = new SchedulerData();

                                            schedulerData.setDeviceCloudId(jsonDeviceObject.optLong("deviceId"));
                                            schedulerData.setDeviceShortId(jsonDeviceObject.optInt("deviceMeshId"));
                                            schedulerData.setDeviceUuid(jsonDeviceObject.optString("deviceUuid"));

                                            // A missing schedulerDetails array gives that device
                                            // an empty schedule list rather than an error, because
                                            // the loop condition tests for null before reading the
                                            // length.
                                            JSONArray scheduleDetailsJsonArray = jsonDeviceObject.optJSONArray("schedulerDetails");

                                            ArrayList<ScheduleDetails> scheduleDetailsList = new ArrayList<>();

                                            for (int j = 0; scheduleDetailsJsonArray != null && j < scheduleDetailsJsonArray.length(); j++) {

                                                JSONObject jsonSchedulerObject = scheduleDetailsJsonArray.optJSONObject(j);


                                                // Non-object detail entries are skipped. Only the
                                                // schedule id, temp id, status and message are read
                                                // back for each schedule.
                                                if (jsonSchedulerObject != null) {

                                                    ScheduleDetails scheduleDetails = new ScheduleDetails();

                                                    scheduleDetails.setScheduleId(jsonSchedulerObject.optInt("schedulerId"));
                                                    scheduleDetails.setCreatedTime(jsonSchedulerObject.optInt("tempId"));
                                                    scheduleDetails.setLegacyStatus(jsonSchedulerObject.optInt("status"));
                                                    scheduleDetails.setPayload(jsonSchedulerObject.optString("message"));

                                                    scheduleDetailsList.add(scheduleDetails);
                                                }

                                            }

                                            schedulerData.setSchedules(scheduleDetailsList);

                                            schedulerDataArrayList.add(schedulerData);
                                        }
                                    }

                                    // Every parsed device is attached, even one whose schedule
                                    // list ended up empty.
                                    addOrEditScheduleResponse.setSchedulerDataList(schedulerDataArrayList);

                                    if (callback != null) {
                                        callback.onSuccess(request, addOrEditScheduleResponse);
                                    }

                                } else {
                                    if (callback != null) {
                                        // A success status without Data is reported as 101.
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    int code = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                    String message = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new ApiError().setCode(code).setMessage(message));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };


        // Same parameters and phoneID spelling as the other posting builders.
        HashMap<String, String> pathParam = new HashMap<>();
        pathParam.put("token", request.getToken());
        pathParam.put("phoneID", request.getPhoneId() + "");
        pathParam.put("organizationId", request.getOrganizationId() + "");

        // The body nests each device's schedules under schedulerDetails. getSchedules() is
        // iterated directly, so it must be non-null for every device; otherwise the for-each
        // throws before anything is queued.
        JSONArray schedulerDataArray = new JSONArray();
        try {
            for (int i = 0; i < request.getSchedulerDataList().size(); i++) {

                JSONObject schedulerDataObject = new JSONObject();

                SchedulerData schedulerData = request.getSchedulerDataList().get(i);

                schedulerDataObject.put("deviceId", schedulerData.getDeviceCloudId());
                schedulerDataObject.put("deviceMeshId", schedulerData.getDeviceShortId());
                schedulerDataObject.put("deviceUuid", schedulerData.getDeviceUuid());
                schedulerDataObject.put("organizationId", schedulerData.getOrganisationId());

                JSONArray scheduleDetailsJsonArray = new JSONArray();
                for (ScheduleDetails schedule : schedulerData.getSchedules()) {

                    JSONObject schedulerObject = new JSONObject();

                    schedulerObject.put("schedulerId", schedule.getScheduleId());
                    schedulerObject.put("startTime", schedule.getStartTime());
                    schedulerObject.put("endTime", schedule.getEndTime());
                    schedulerObject.put("days", schedule.getDays());
                    schedulerObject.put("operationId", schedule.getOperationType());
                    schedulerObject.put("recurrence", schedule.getRecurrence());
                    schedulerObject.put("rgb", schedule.getWeekMask());
                    schedulerObject.put("intensity", schedule.getHourOfDay());
                    schedulerObject.put("warmCool", schedule.getDuration());
                    schedulerObject.put("schedulerStatus", schedule.getLegacyStatus());
                    schedulerObject.put("tempId", schedule.getCreatedTime());
                    schedulerObject.put("scheduleName", schedule.getName());

                    scheduleDetailsJsonArray.put(schedulerObject);
                }

                schedulerDataObject.put("schedulerDetails", scheduleDetailsJsonArray);

                schedulerDataArray.put(schedulerDataObject);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(pathParam);
        requestBuilder.setBody(schedulerDataArray.toString());

        String baseUrl;
        // A non-empty per-request path replaces scheduler.
        if (!TextUtils.isEmpty(request.getBaseUrl())) { // API Specific URL
            baseUrl = request.getBaseUrl();
        } else { // Default BaseUrl
            baseUrl = "scheduler";
        }

        requestBuilder.setListener(listener);

        String url = this.baseUrl + baseUrl;
        requestBuilder.setUrl(url);

        // Timeouts below 10000 ms keep the builder default.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }


        // The retry count defaults to 1 unless the request sets one.
        int retryCount = 1;
        if (request.getRetryCount() != ApiConstants.unset_code) {
            retryCount = request.getRetryCount();
        }

        requestBuilder.setRetryCount(retryCount);

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        this.requestQueue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        // The operation id becomes the queue priority.
        queueItem.setPriority(request.getOperationId());

        error.setCode(this.requestQueue.add(queueItem));
        error.setExtraCode(this.requestQueue.indexOf(queueItem));

        return error;
    }

    @Override
    public ErrorInfo submit(AddOrEditScheduleRequest request, CloudCallback callback) {
        return null;
    }

    /**
     * Posts a list of ScheduleDetails to wise-scheduler, the same default path as
     * createWiseSchedule, and reports the server's entries as a ScheduleDetailsResponse. The
     * argument checks, the 406 gate and the sub-organization gate come first, as in the builders.
     */
    @Override
    public ErrorInfo submit(ScheduleListRequest request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudSchedulerRequest");
        }

        int connectionStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || ADD WISE SCHEDULE " + connectionStatus);

        final ErrorInfo error = new ErrorInfo();

        // Offline returns 406 without queueing.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.ok) {
            error.setCode(406);
            return error;
        }

        if (request.validateSubOrganization() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // HTTP failures pass through with the raw status and body.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorResponse));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                // The same envelope rules apply: a null body, or a missing Response or Status,
                // gives 105.
                if (response != null) {
                    ScheduleDetailsResponse schedulerResponse = new ScheduleDetailsResponse(response);
                    JSONObject jsonResponse = response.optJSONObject("Response");

                    if (jsonResponse != null) {

                        if (jsonResponse.optJSONObject("Status") != null) {

                            JSONObject jsonStatus = jsonResponse.optJSONObject("Status");

                            schedulerResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                            schedulerResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                            schedulerResponse.setRequestId(System.currentTimeMillis());

                            // Any status other than 20001 is forwarded with the server's own code
                            // and message.
                            if (jsonStatus.optInt("statusCode") == 20001) { // success

                                if (jsonResponse.optJSONArray("Data") != null) {

                                    JSONArray jsonData = jsonResponse.optJSONArray("Data");

                                    ArrayList<ScheduleDetails> scheduleDetailsList = new ArrayList<>();

                                    for (int i = 0; i < jsonData.length(); i++) {

                                        JSONObject jsonSchedulerData = jsonData.optJSONObject(i);

                                        // Non-object entries are skipped. Each field below is
                                        // taken from the key in its opt call, with 0 or an empty
                                        // string for missing keys.
                                        if (jsonSchedulerData != null) {
                                            ScheduleDetails scheduleDetails = new ScheduleDetails();

                                            scheduleDetails.setVersion(jsonSchedulerData.optInt("category"));
                                            scheduleDetails.setUpdatedTime(jsonSchedulerData.optLong("id"));
                                            scheduleDetails.setScheduleId(jsonSchedulerData.optInt("schedulerId"));
                                            scheduleDetails.setPriority(jsonSchedulerData.optInt("deviceMeshId"));
                                            scheduleDetails.setName(jsonSchedulerData.optString("schedulerName"));
                                            scheduleDetails.setStartTime(jsonSchedulerData.optLong("startTime"));
                                            scheduleDetails.setEndTime(jsonSchedulerData.optLong("endTime"));
                                            scheduleDetails.setDays(jsonSchedulerData.optInt("days"));
                                            scheduleDetails.setRecurrence(jsonSchedulerData.optInt("recurrence"));
                                            scheduleDetails.setMode(jsonSchedulerData.optInt("isPending"));

                                            scheduleDetails.setOccurrenceCount(jsonSchedulerData.optInt("schedulerStatus"));

                                            // rgb arrives as a string and is converted with
                                            // ColorUtils.parseColor before it is stored; the
                                            // outgoing body later writes the stored int back under
                                            // the same rgb key.
                                            scheduleDetails.setWeekMask(ColorUtils.parseColor(jsonSchedulerData.optString("rgb")));
                                            scheduleDetails.setHourOfDay(jsonSchedulerData.optInt("intensity"));
                                            scheduleDetails.setDuration(jsonSchedulerData.optInt("cool"));
                                            scheduleDetails.setInterval(jsonSchedulerData.optInt("speed"));
                                            scheduleDetails.setSortOrder(jsonSchedulerData.optInt("direction"));

                                            scheduleDetails.setOperationType(jsonSchedulerData.optInt("operationId"));

                                            scheduleDetails.setNextRunTime(jsonSchedulerData.optInt("organizationId"));
                                            scheduleDetails.setCreatedTime(jsonSchedulerData.optInt("tempId"));

                                            scheduleDetails.setStatus(jsonSchedulerData.optInt("status"));
                                            scheduleDetails.setPayload(jsonSchedulerData.optString("message"));

                                            scheduleDetailsList.add(scheduleDetails);
                                        }
                                    }

                                    // An empty Data array still succeeds, with an empty list.
                                    schedulerResponse.setScheduleDetailsList(scheduleDetailsList);

                                    if (callback != null) {
                                        callback.onSuccess(request, schedulerResponse);
                                    }

                                } else {
                                    if (callback != null) {
                                        // A success status without a Data array gives 101.
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    int code = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                    String message = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new ApiError().setCode(code).setMessage(message));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };


        // These parameters match the posting builders, including the phoneID spelling.
        HashMap<String, String> pathParam = new HashMap<>();
        pathParam.put("token", request.getToken());
        pathParam.put("phoneID", request.getPhoneId() + "");
        pathParam.put("organizationId", request.getOrganizationId() + "");

        // Each ScheduleDetails is serialized in list order. A JSONException stops the loop, and
        // the partial array is still sent.
        JSONArray schedulersJsonArray = new JSONArray();
        try {
            for (int i = 0; i < request.getScheduleDetailsList().size(); i++) {
                JSONObject schedulerObject = new JSONObject();

                ScheduleDetails scheduleDetails = request.getScheduleDetailsList().get(i);

                schedulerObject.put("category", scheduleDetails.getVersion());
                schedulerObject.put("id", scheduleDetails.getUpdatedTime());
                schedulerObject.put("iconId", scheduleDetails.getRetryCount());
                schedulerObject.put("schedulerId", scheduleDetails.getScheduleId());
                schedulerObject.put("schedulerMeshId", scheduleDetails.getPriority());
                schedulerObject.put("schedulerName", scheduleDetails.getName());
                schedulerObject.put("startTime", scheduleDetails.getStartTime());
                schedulerObject.put("endTime", scheduleDetails.getEndTime());
                schedulerObject.put("days", scheduleDetails.getDays());
                schedulerObject.put("operationId", scheduleDetails.getOperationType());
                schedulerObject.put("recurrence", scheduleDetails.getRecurrence());
                schedulerObject.put("schedulerStatus", scheduleDetails.getOccurrenceCount());

                schedulerObject.put("rgb", scheduleDetails.getWeekMask());
                schedulerObject.put("intensity", scheduleDetails.getHourOfDay());
                schedulerObject.put("cool", scheduleDetails.getDuration());
                schedulerObject.put("speed", scheduleDetails.getInterval());
                schedulerObject.put("direction", scheduleDetails.getSortOrder());
                schedulerObject.put("organizationId", scheduleDetails.getNextRunTime());
                schedulerObject.put("tempId", scheduleDetails.getCreatedTime());
                schedulerObject.put("isPending", scheduleDetails.getMode());



                schedulersJsonArray.put(schedulerObject);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(pathParam);
        requestBuilder.setBody(schedulersJsonArray.toString());

        String baseUrl;
        // A non-empty per-request path replaces wise-scheduler.
        if (!TextUtils.isEmpty(request.getBaseUrl())) { // API Specific URL
            baseUrl = request.getBaseUrl();
        } else { // Default BaseUrl
            baseUrl = "wise-scheduler";
        }

        requestBuilder.setListener(listener);

        String url = this.baseUrl + baseUrl;
        requestBuilder.setUrl(url);

        // Timeouts below 10000 ms are ignored.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // The retry count defaults to 1 unless the request sets one.
        int retryCount = 1;
        if (request.getRetryCount() != ApiConstants.unset_code) {
            retryCount = request.getRetryCount();
        }

        requestBuilder.setRetryCount(retryCount);

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        this.requestQueue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        // The returned codes report the queue add and the item's index, not the server's outcome.
        error.setCode(this.requestQueue.add(queueItem));
        error.setExtraCode(this.requestQueue.indexOf(queueItem));

        return error;
    }

    /**
     * Delegates to createWiseSchedule; fetch with the same request type does exactly the same, so
     * both post to wise-scheduler.
     */
    @Override
    public ErrorInfo submit(ScheduleItemRequest request, CloudCallback callback) {
        return createWiseSchedule(request, callback);
    }

    @Override
    public ErrorInfo submit(ScheduleCancelRequest request, CloudCallback callback) {
        return null;
    }

    @Override
    public ErrorInfo submit(GetScheduleRequest request, CloudCallback callback) {
        return null;
    }

    /**
     * Reads one page of schedules through a query URL instead of a JSON body, and reports them as
     * a ScheduleResponse whose total is the server's schedulerCount.
     */
    @Override
    public ErrorInfo submit(GetScheduleRequestAlt request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudGetScheduleRequest");
        }

        int connectionStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || GET SCHEDULE " + connectionStatus);

        final ErrorInfo error = new ErrorInfo();

        // Offline returns 406 and nothing is queued.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.ok) {
            error.setCode(406);
            return error;
        }

        if (request.validateSubOrganization() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // HTTP failures pass through with the raw status and body.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorResponse));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    JSONObject jsonResponse = response.optJSONObject("Response");

                    if (jsonResponse != null) {

                        if (jsonResponse.optJSONObject("Status") != null) {

                            // The response object wraps the inner Response object, not the outer
                            // body as the posting parsers do, and it is created only once Status
                            // is known to be present.
                            ScheduleResponse getScheduleResponse = new ScheduleResponse(jsonResponse);

                            JSONObject jsonStatus = jsonResponse.optJSONObject("Status");

                            getScheduleResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                            getScheduleResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                            getScheduleResponse.setRequestId(System.currentTimeMillis());

                            // Here any status other than 20001 becomes ApiError 105 Invalid
                            // Response. The server's code and message are recorded only on the
                            // response object, which this failure path does not pass to the
                            // callback.
                            if (jsonStatus.optInt("statusCode") == 20001) { // success

                                // Data is an object here, shaped {schedulerCount,
                                // schedulerDetails: [...]}; a missing Data object gives 101.
                                if (jsonResponse.optJSONObject("Data") != null) {

                                    JSONObject jsonData = jsonResponse.optJSONObject("Data");

                                    int schedulerCount = jsonData.optInt("schedulerCount", 0);
                                    JSONArray schedulerDetailsJsonArray = jsonData.optJSONArray("schedulerDetails");

                                    // The total comes from schedulerCount, not from how many
                                    // entries are parsed below.
                                    getScheduleResponse.setTotal(schedulerCount);

                                    ArrayList<ScheduleDetails> scheduleDetailsList = new ArrayList<>();

                                    // Entries are read only while schedulerCount is above 0 and
                                    // the array exists. For example, count 0 with three entries
                                    // yields an empty list that still succeeds, and count 5 with
                                    // two entries yields two schedules and a total of 5.
                                    for (int i = 0; (schedulerCount > 0 && schedulerDetailsJsonArray != null && i < schedulerDetailsJsonArray.length()); i++) {

                                        JSONObject schedulerDetailsJson = schedulerDetailsJsonArray.optJSONObject(i);

                                        ScheduleDetails scheduleDetails = new ScheduleDetails();

                                        scheduleDetails.setVersion(schedulerDetailsJson.optInt("category"));
                                        scheduleDetails.setUpdatedTime(schedulerDetailsJson.optInt("id"));
                                        scheduleDetails.setScheduleId(schedulerDetailsJson.optInt("schedulerId"));
                                        scheduleDetails.setPriority(schedulerDetailsJson.optInt("schedulerMeshId"));
                                        scheduleDetails.setRetryCount(schedulerDetailsJson.optInt("iconId"));
                                        scheduleDetails.setName(schedulerDetailsJson.optString("schedulerName"));
                                        scheduleDetails.setStartTime(schedulerDetailsJson.optLong("startTime"));
                                        scheduleDetails.setEndTime(schedulerDetailsJson.optLong("endTime"));
                                        scheduleDetails.setDays(schedulerDetailsJson.optInt("days"));
                                        scheduleDetails.setRecurrence(schedulerDetailsJson.optInt("recurrence"));
                                        scheduleDetails.setMode(schedulerDetailsJson.optInt("isPending"));

                                        // The schedulerStatus key fills both the legacy status and
                                        // the occurrence count.
                                        scheduleDetails.setLegacyStatus(schedulerDetailsJson.optInt("schedulerStatus"));
                                        scheduleDetails.setOccurrenceCount(schedulerDetailsJson.optInt("schedulerStatus"));

                                        // rgb is read as an int here, while the list reader above
                                        // parses it from a string.
                                        scheduleDetails.setWeekMask(schedulerDetailsJson.optInt("rgb"));
                                        scheduleDetails.setHourOfDay(schedulerDetailsJson.optInt("intensity"));
                                        scheduleDetails.setDuration(schedulerDetailsJson.optInt("warmCool"));
                                        scheduleDetails.setInterval(schedulerDetailsJson.optInt("speed"));
                                        scheduleDetails.setSortOrder(schedulerDetailsJson.optInt("direction"));

                                        scheduleDetails.setOperationType(schedulerDetailsJson.optInt("operationId"));

                                        scheduleDetails.setNextRunTime(schedulerDetailsJson.optLong("organizationId"));

                                        scheduleDetails.setStatus(schedulerDetailsJson.optInt("status"));
                                        scheduleDetails.setPayload(schedulerDetailsJson.optString("message"));
                                        scheduleDetails.setNote((schedulerDetailsJson.optString("timestamp")));

                                        scheduleDetailsList.add(scheduleDetails);

                                    }

                                    getScheduleResponse.setSchedules(scheduleDetailsList);

                                    if (callback != null) {
                                        callback.onSuccess(request, getScheduleResponse);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };


        // The page window is sent both as these parameters (start and limit) and in the query
        // string below. The key is spelled phoneId here.
        HashMap<String, String> pathParam = new HashMap<>();
        pathParam.put("token", request.getToken());
        pathParam.put("phoneId", request.getPhoneId() + "");
        pathParam.put("start", request.getStartTime() + "");
        pathParam.put("limit", request.getLimit() + "");
        pathParam.put("organizationId", request.getOrganizationId() + "");

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(pathParam);
        // applyRequestOptions returns the builder used from here on, so every later setting goes
        // to optionsBuilder.
        RequestBuilder optionsBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        // The query carries start and limit from the request, orgId from getRequestId() and
        // category from getOffset(); for example, start 0 and limit 20 give
        // wise-scheduler/1?start=0&limit=20&orgId=…&category=….
        String url = this.baseUrl + "wise-scheduler/1?start=" + request.getStartTime() + "&limit=" + request.getLimit()
                + "&orgId=" + request.getRequestId() + "&category=" + request.getOffset();

        optionsBuilder.setListener(listener);
        optionsBuilder.setUrl(url);

        // Timeouts below 10000 ms are ignored.
        if (request.getConnectTimeout() >= 10000) {
            optionsBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            optionsBuilder.setReadTimeout(request.getReadTimeout());
        }

        // Read requests default to 0 retries, unlike the posting builders' 1. Both branches set
        // the count, so the builder always receives one.
        int retryCount = 0;
        if (request.getRetryCount() != ApiConstants.unset_code) {
            retryCount = request.getRetryCount();
            optionsBuilder.setRetryCount(retryCount);
        } else {
            retryCount = 0;
            optionsBuilder.setRetryCount(retryCount);
        }

        HttpRequest httpRequest = new HttpRequest(optionsBuilder);
        this.requestQueue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        // The operation id sets the queue priority, as for posting requests.
        queueItem.setPriority(request.getOperationId());

        error.setCode(this.requestQueue.add(queueItem));
        error.setExtraCode(this.requestQueue.indexOf(queueItem));

        return error;
    }

    /**
     * Delegates to addSceneSchedule, the same as fetch with this request type.
     */
    @Override
    public ErrorInfo submit(SceneScheduleAssociationRequest request, CloudCallback callback) {
        return addSceneSchedule(request, callback);

    }

    /**
     * Reads a page of scene-schedule associations and reports them as a GeoPointResponse of
     * SchedulerInfo points. Latitude fills the start of the window, precision fills the limit and
     * accuracy fills the schedulerId filter.
     */
    @Override
    public ErrorInfo submit(GeoPointRequest request, CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudGetSceneScheduleAssociationRequest");
        }

        int connectionStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || GET SCENE SCHEDULE ASSOCIATION" + connectionStatus);

        final ErrorInfo error = new ErrorInfo();

        // Offline returns 406 and nothing is queued.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.ok) {
            error.setCode(406);
            return error;
        }

        if (request.validateSubOrganization() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // HTTP failures pass through with the raw status and body.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorResponse));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    JSONObject jsonResponse = response.optJSONObject("Response");

                    if (jsonResponse != null) {

                        if (jsonResponse.optJSONObject("Status") != null) {

                            // The response wraps the inner Response object and is built only after
                            // Status is confirmed present.
                            GeoPointResponse sceneScheduleResponse = new GeoPointResponse(jsonResponse);

                            JSONObject jsonStatus = jsonResponse.optJSONObject("Status");

                            sceneScheduleResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                            sceneScheduleResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                            sceneScheduleResponse.setRequestId(System.currentTimeMillis());

                            // Any status other than 20001 gives 105, and the server's code is not
                            // passed on.
                            if (jsonStatus.optInt("statusCode") == 20001) { // success

                                if (jsonResponse.optJSONObject("Data") != null) {

                                    JSONObject jsonData = jsonResponse.optJSONObject("Data");

                                    // The count is stored on the response before any entry is
                                    // read, so it reflects the server's figure even if fewer
                                    // entries are parsed.
                                    int schedulerCount = jsonData.optInt("schedulerCount", 0);
                                    sceneScheduleResponse.setCount(schedulerCount);

                                    JSONArray sceneDetailsJsonArray = jsonData.optJSONArray("schedulerDetails");

                                    ArrayList<SchedulerInfo> schedulerInfoArrayList = new ArrayList<>();

                                    // Entries are read only when the count is above 0 and the
                                    // array exists; count 0 with entries present gives an empty
                                    // but successful result.
                                    for (int i = 0; (schedulerCount > 0 && sceneDetailsJsonArray != null && i < sceneDetailsJsonArray.length()); i++) {

                                        SchedulerInfo schedulerInfo = new SchedulerInfo();

                                        JSONObject sceneObject = sceneDetailsJsonArray.optJSONObject(i);
                                        schedulerInfo.setEndTime(sceneObject.optLong("schedulerId"));
                                        schedulerInfo.setStartTime(sceneObject.optLong("sceneId"));
                                        schedulerInfo.setSchedulerId(sceneObject.optLong("deviceId"));
                                        schedulerInfo.setEnabled(sceneObject.optInt("isPending"));
                                        schedulerInfo.setRepeatType(sceneObject.optInt("action"));
                                        schedulerInfo.setInterval(sceneObject.optInt("category"));
                                        schedulerInfo.setUpdatedTime(sceneObject.optLong("organizationId"));
                                        schedulerInfo.setTitle(sceneObject.optString("timestamp"));

                                        schedulerInfoArrayList.add(schedulerInfo);
                                    }

                                    sceneScheduleResponse.setPoints(schedulerInfoArrayList);
                                    if (callback != null) {
                                        callback.onSuccess(request, sceneScheduleResponse);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };


        // start carries the latitude and limit carries the precision, so these parameters and the
        // query below describe the same window.
        HashMap<String, String> pathParam = new HashMap<>();
        pathParam.put("token", request.getToken());
        pathParam.put("phoneId", request.getPhoneId() + "");
        pathParam.put("start", request.getLatitude() + "");
        pathParam.put("limit", request.getPrecision() + "");
        pathParam.put("organizationId", request.getOrganizationId() + "");

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(pathParam);
        RequestBuilder optionsBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        // The query is device-scheduler-association/1 with start, limit, orgId from getRequestId()
        // and schedulerId from getAccuracy().
        String url = this.baseUrl + "device-scheduler-association/1?start=" + request.getLatitude() + "&limit=" + request.getPrecision()
                + "&orgId=" + request.getRequestId() + "&schedulerId=" + request.getAccuracy();

        optionsBuilder.setListener(listener);
        optionsBuilder.setUrl(url);

        // Timeouts below 10000 ms are ignored.
        if (request.getConnectTimeout() >= 10000) {
            optionsBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            optionsBuilder.setReadTimeout(request.getReadTimeout());
        }

        // Defaults to 0 retries, as in the other read requests.
        int retryCount = 0;
        if (request.getRetryCount() != ApiConstants.unset_code) {
            retryCount = request.getRetryCount();
            optionsBuilder.setRetryCount(retryCount);
        } else {
            retryCount = 0;
            optionsBuilder.setRetryCount(retryCount);
        }

        HttpRequest httpRequest = new HttpRequest(optionsBuilder);
        this.requestQueue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        // The operation id sets the queue priority.
        queueItem.setPriority(request.getOperationId());

        error.setCode(this.requestQueue.add(queueItem));
        error.setExtraCode(this.requestQueue.indexOf(queueItem));

        return error;
    }

    @Override
    public ErrorInfo fetch(AddOrEditScheduleRequest request, CloudCallback callback) {
        return null;
    }

    /**
     * Delegates to createWiseSchedule, the same as submit with this request type.
     */
    @Override
    public ErrorInfo fetch(ScheduleItemRequest request, CloudCallback callback) {
        return createWiseSchedule(request, callback);
    }

    /**
     * Posts the schedule references to cancel to bulk-scheduler, and reports the server's result
     * for each schedule in a ScheduleReferenceResponse.
     */
    @Override
    public ErrorInfo fetch(ScheduleCancelRequest request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudDeleteScheduleRequest");
        }

        int connectionStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || DELETE SCHEDULE " + connectionStatus);

        final ErrorInfo error = new ErrorInfo();

        // Offline returns 406 before any listener or body exists.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.ok) {
            error.setCode(406);
            return error;
        }

        if (request.validateSubOrganization() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // HTTP failures pass through with the raw status and body.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorResponse));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    JSONObject jsonResponse = response.optJSONObject("Response");

                    if (jsonResponse != null) {

                        if (jsonResponse.optJSONObject("Status") != null) {

                            // Wraps the inner Response object, like the read parsers.
                            ScheduleReferenceResponse deleteScheduleResponse = new ScheduleReferenceResponse(jsonResponse);

                            JSONObject jsonStatus = jsonResponse.optJSONObject("Status");

                            deleteScheduleResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                            deleteScheduleResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                            deleteScheduleResponse.setRequestId(System.currentTimeMillis());


                            // In this parser, success without a Data array gives 105, while a
                            // non-20001 status, a missing Status, a missing Response or a null
                            // body all give 101.
                            if (jsonStatus.optInt("statusCode") == 20001) { // success

                                if (jsonResponse.optJSONArray("Data") != null) {

                                    JSONArray jsonData = jsonResponse.optJSONArray("Data");

                                    ArrayList<ScheduleReference> scheduleReferenceArrayList = new ArrayList<>();

                                    for (int i = 0; i < jsonData.length(); i++) {
                                        JSONObject jsonScheduleReference = jsonData.optJSONObject(i);

                                        // Non-object entries are skipped. Each reference keeps the
                                        // schedulerId, organizationId, status and message that the
                                        // server returns for it.
                                        if (jsonScheduleReference != null) {
                                            ScheduleReference scheduleReference = new ScheduleReference();
                                            scheduleReference.setScheduleId(jsonScheduleReference.optInt("schedulerId"));
                                            scheduleReference.setTimestamp(jsonScheduleReference.optLong("organizationId"));
                                            scheduleReference.setStatusCode(jsonScheduleReference.optInt("status"));
                                            scheduleReference.setDeviceUuid(jsonScheduleReference.optString("message"));

                                            scheduleReferenceArrayList.add(scheduleReference);
                                        }
                                    }

                                    deleteScheduleResponse.setScheduleReferences(scheduleReferenceArrayList);

                                    if (callback != null) {
                                        callback.onSuccess(request, deleteScheduleResponse);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(101, "Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }
        };


        // The parameter key is spelled phoneId here, unlike the phoneID of the posting builders.
        HashMap<String, String> pathParam = new HashMap<>();
        pathParam.put("token", request.getToken());
        pathParam.put("phoneId", request.getPhoneId() + "");
        pathParam.put("organizationId", request.getOrganizationId() + "");

        // Each reference becomes {schedulerId, organizationId}. The try sits inside the loop, so a
        // JSONException drops only that one reference and the rest are still sent.
        JSONArray scheduleReferenceArray = new JSONArray();

        for (int i = 0; i < request.getScheduleReferences().size(); i++) {
            ScheduleReference scheduleReference = request.getScheduleReferences().get(i);

            try {
                JSONObject scheduleReferenceJson = new JSONObject();
                scheduleReferenceJson.put("schedulerId", scheduleReference.getScheduleId());
                scheduleReferenceJson.put("organizationId", scheduleReference.getTimestamp());

                scheduleReferenceArray.put(scheduleReferenceJson);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(pathParam);
        requestBuilder.setBody(scheduleReferenceArray.toString());

        String baseUrl;
        // A non-empty per-request path replaces bulk-scheduler.
        if (!TextUtils.isEmpty(request.getBaseUrl())) { // API Specific URL
            baseUrl = request.getBaseUrl();
        } else { // Default BaseUrl
            baseUrl = "bulk-scheduler";
        }

        requestBuilder.setListener(listener);

        String url = this.baseUrl + baseUrl;
        requestBuilder.setUrl(url);

        // Timeouts below 10000 ms are ignored.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }


        // The retry count defaults to 1, as in the other posting calls.
        int retryCount = 1;
        if (request.getRetryCount() != ApiConstants.unset_code) {
            retryCount = request.getRetryCount();
        }

        requestBuilder.setRetryCount(retryCount);

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        this.requestQueue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        // The returned codes report the queue add and the index, not whether the cancel succeeded.
        error.setCode(this.requestQueue.add(queueItem));
        error.setExtraCode(this.requestQueue.indexOf(queueItem));

        return error;
    }

    /**
     * Reads one page of device schedules from device-scheduler. The envelope handling and the
     * count gating match the GetScheduleRequestAlt reader, but the query has no category, and each
     * entry also carries deviceId and sceneId.
     */
    @Override
    public ErrorInfo fetch(GetScheduleRequest request, CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudGetScheduleRequest");
        }

        int connectionStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || GET SCHEDULE " + connectionStatus);

        final ErrorInfo error = new ErrorInfo();

        // Offline returns 406 and nothing is queued.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.ok) {
            error.setCode(406);
            return error;
        }

        if (request.validateSubOrganization() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // HTTP failures pass through with the raw status and body.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(statusCode, errorResponse));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    JSONObject jsonResponse = response.optJSONObject("Response");

                    if (jsonResponse != null) {

                        if (jsonResponse.optJSONObject("Status") != null) {

                            // Wraps the inner Response object once Status is confirmed present.
                            ScheduleListResponse getScheduleListResponse = new ScheduleListResponse(jsonResponse);

                            JSONObject jsonStatus = jsonResponse.optJSONObject("Status");

                            getScheduleListResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                            getScheduleListResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                            getScheduleListResponse.setRequestId(System.currentTimeMillis());

                            // Any status other than 20001 gives 105, and the server's code is not
                            // forwarded.
                            if (jsonStatus.optInt("statusCode") == 20001) { // success

                                if (jsonResponse.optJSONObject("Data") != null) {

                                    JSONObject jsonData = jsonResponse.optJSONObject("Data");

                                    int schedulerCount = jsonData.optInt("schedulerCount", 0);
                                    JSONArray schedulerDetailsJsonArray = jsonData.optJSONArray("schedulerDetails");

                                    // The total is the server's schedulerCount, not the parsed
                                    // size.
                                    getScheduleListResponse.setTotal(schedulerCount);

                                    ArrayList<ScheduleDetails> scheduleDetailsList = new ArrayList<>();

                                    // Parsing is gated on a positive count and a present array;
                                    // for example, count 3 with five entries still parses all
                                    // five, because only the array length bounds i.
                                    for (int i = 0; (schedulerCount > 0 && schedulerDetailsJsonArray != null && i < schedulerDetailsJsonArray.length()); i++) {

                                        JSONObject schedulerDetailsJson = schedulerDetailsJsonArray.optJSONObject(i);

                                        ScheduleDetails scheduleDetails = new ScheduleDetails();

                                        scheduleDetails.setScheduleId(schedulerDetailsJson.optInt("schedulerId"));
                                        scheduleDetails.setPriority(schedulerDetailsJson.optInt("schedulerMeshId"));
                                        scheduleDetails.setLastRunTime(schedulerDetailsJson.optLong("deviceId"));
                                        // the scene, as ScheduleManager posts and reads it
                                        scheduleDetails.setRecurrenceEndTime(schedulerDetailsJson.optLong("sceneId"));
                                        scheduleDetails.setRetryCount(schedulerDetailsJson.optInt("iconId"));
                                        scheduleDetails.setName(schedulerDetailsJson.optString("schedulerName"));
                                        scheduleDetails.setStartTime(schedulerDetailsJson.optLong("startTime"));
                                        scheduleDetails.setEndTime(schedulerDetailsJson.optLong("endTime"));
                                        scheduleDetails.setDays(schedulerDetailsJson.optInt("days"));
                                        scheduleDetails.setWeekMask(schedulerDetailsJson.optInt("rgb"));
                                        scheduleDetails.setHourOfDay(schedulerDetailsJson.optInt("intensity"));
                                        scheduleDetails.setDuration(schedulerDetailsJson.optInt("warmCool"));

                                        scheduleDetails.setOperationType(schedulerDetailsJson.optInt("operationId"));
                                        scheduleDetails.setRecurrence(schedulerDetailsJson.optInt("recurrence"));

                                        scheduleDetails.setNextRunTime(schedulerDetailsJson.optLong("organizationId"));

                                        scheduleDetails.setMode(schedulerDetailsJson.optInt("isPending"));

                                        // schedulerStatus fills only the legacy status in this
                                        // reader.
                                        scheduleDetails.setLegacyStatus(schedulerDetailsJson.optInt("schedulerStatus"));
                                        scheduleDetails.setPayload(schedulerDetailsJson.optString("message"));
                                        scheduleDetails.setNote((schedulerDetailsJson.optString("timestamp")));


                                        scheduleDetailsList.add(scheduleDetails);

                                    }

                                    getScheduleListResponse.setSchedules(scheduleDetailsList);

                                    if (callback != null) {
                                        callback.onSuccess(request, getScheduleListResponse);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };


        // The page window goes both into these parameters and into the query below, under the
        // phoneId spelling.
        HashMap<String, String> pathParam = new HashMap<>();
        pathParam.put("token", request.getToken());
        pathParam.put("phoneId", request.getPhoneId() + "");
        pathParam.put("start", request.getStartTime() + "");
        pathParam.put("limit", request.getLimit() + "");
        pathParam.put("organizationId", request.getOrganizationId() + "");

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(pathParam);
        // Later settings apply to the builder returned by applyRequestOptions.
        RequestBuilder optionsBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        // The query carries start, limit and orgId from getRequestId(); for example, start 20 and
        // limit 10 give device-scheduler/1?start=20&limit=10&orgId=….
        String url = this.baseUrl + "device-scheduler/1?start=" + request.getStartTime() + "&limit=" + request.getLimit()
                + "&orgId=" + request.getRequestId();

        optionsBuilder.setListener(listener);
        optionsBuilder.setUrl(url);

        // Timeouts below 10000 ms are ignored.
        if (request.getConnectTimeout() >= 10000) {
            optionsBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            optionsBuilder.setReadTimeout(request.getReadTimeout());
        }

        // Defaults to 0 retries, as in the other read requests.
        int retryCount = 0;
        if (request.getRetryCount() != ApiConstants.unset_code) {
            retryCount = request.getRetryCount();
            optionsBuilder.setRetryCount(retryCount);
        } else {
            retryCount = 0;
            optionsBuilder.setRetryCount(retryCount);
        }

        HttpRequest httpRequest = new HttpRequest(optionsBuilder);
        this.requestQueue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        // The operation id sets the queue priority.
        queueItem.setPriority(request.getOperationId());

        error.setCode(this.requestQueue.add(queueItem));
        error.setExtraCode(this.requestQueue.indexOf(queueItem));

        return error;
    }

    /**
     * Delegates to addSceneSchedule, the same as submit with this request type.
     */
    @Override
    public ErrorInfo fetch(SceneScheduleAssociationRequest request, CloudCallback callback) {
        return addSceneSchedule(request, callback);
    }

    /**
     * addSchedule and editSchedule both call addOrEditSchedule with nothing else differing, so
     * only the request's contents distinguish an add from an edit.
     */
    @Override
    public ErrorInfo addSchedule(AddOrEditScheduleRequest request, CloudCallback callback) {
        return addOrEditSchedule(request, callback);
    }

    @Override
    public ErrorInfo editSchedule(AddOrEditScheduleRequest request, CloudCallback callback) {
        return addOrEditSchedule(request, callback);
    }

    /**
     * Unlike the methods above, this one passes the request, a relative path, a Page and the
     * callback to PagedFetch.fetch and returns its result. Only fill, which builds the typed
     * response, is defined here.
     */
    @Override
    public ErrorInfo fetch(final com.jaldevex.cloud.schedule.association.get.GetScheduleAssociationsRequest request,
                           CloudCallback callback) {
        // The path carries only start and limit, with no orgId; for example, start 40 and limit 20
        // give schedule-association/1?start=40&limit=20.
        return com.jaldevex.cloud.PagedFetch.fetch(request, "schedule-association/1?start=" + request.getStartTime()
                        + "&limit=" + request.getLimit(),
                new com.jaldevex.cloud.PagedFetch.Page() {
                    @Override
                    public com.jaldevex.cloud.ApiResponse fill(org.json.JSONObject response, org.json.JSONArray records, int count) {
                        com.jaldevex.cloud.schedule.association.get.GetScheduleAssociationsResponse result =
                                new com.jaldevex.cloud.schedule.association.get.GetScheduleAssociationsResponse(response);
                        java.util.ArrayList<com.jaldevex.cloud.schedule.association.CloudScheduleAssociation> associations =
                                com.jaldevex.cloud.PagedFetch.read(records,
                                        new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.jaldevex.cloud.schedule.association.CloudScheduleAssociation>>() {
                                        }.getType());
                        result.setAssociations(associations);
                        // The total is the count handed to fill, not the size of the parsed list.
                        result.setTotalCount(count);
                        return result;
                    }
                }, callback);
    }

    /**
     * Passes the request to whichever submit overload Java selects for the static type
     * ScheduleGeoPointRequest; the result and the callback behavior are that overload's.
     */
    @Override
    public ErrorInfo getGeoPoints(com.jaldevex.cloud.schedule.scene.geo.ScheduleGeoPointRequest request, CloudCallback callback) {
        return submit(request, callback);
    }
}
