/*
 * Builds and queues HTTP calls that add or edit, delete and list scene schedules on the server
 * whose root URL CloudManager resolves. Each public method throws on a null callback or request.
 * It returns ErrorInfo code 406 when the connection status is not ApiConstants.okCode, and returns
 * the request's own validate() code when that is non-zero. Otherwise it builds an
 * HttpResponseListener, query params, body or URL, timeouts and retry count, wraps them in an
 * HttpRequest and adds a QueueItem to the shared RequestQueue singleton. The outcome reaches the
 * caller later through CloudCallback: onSuccess when Response.Status.statusCode is 20001 and Data
 * is present, onFailure in every other case the listener handles.
 */
package com.jaldevex.cloud.schedule3;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.schedule.request2.AddOrEditScheduleRequest;
import com.jaldevex.cloud.schedule.request2.SchedulerResponse;
import com.jaldevex.cloud.schedule.cancel.ScheduleCancelRequest;
import com.jaldevex.cloud.schedule.cancel.ScheduleReference;
import com.jaldevex.cloud.schedule.cancel.ScheduleReferenceResponse;
import com.jaldevex.cloud.schedule4.GetScheduleRequest;
import com.jaldevex.cloud.schedule4.ScheduleListResponse;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ScheduleManager</h1>
 *
 * <p>
 *     This class has the access to all the scheduler
 *     Api's.
 * </p>
 */
public class ScheduleManager extends BaseScheduleManager implements ScheduleService{


    /**
     * Prefixed to log lines and to the messages of the exceptions thrown for null arguments.
     */
    private String tag = "WiseCloudScheduleManager";
    /**
     * Set to the RequestQueue singleton inside each call, just before queuing; nothing else here
     * reads it.
     */
    private RequestQueue requestManager;

    /**
     * Server root read once in the constructor; endpoint paths are appended to it with no
     * separator added, so any slash must already be part of this value.
     */
    private String baseUrl;

    /**
     * Captures the server URL at creation, so a later change in what CloudManager resolves is not
     * seen by this instance.
     */
    public ScheduleManager(){
        CloudManager manager = CloudManager.getInstance();
        baseUrl =  manager.resolveServerUrl();

    }
    /**
     * <p>
     *     Wise Cloud to add or edit Scene schedules by providing
     *     the details in the input
     *     {@link AddOrEditScheduleRequest} request.
     * </p>
     *
     * @param request  {@link AddOrEditScheduleRequest}
     *                 request to add or edit schedules of a scene.
     * @param callback response callback
     * @return {@link ErrorInfo}
     */

    private ErrorInfo addOrEditSchedule(final AddOrEditScheduleRequest request, final CloudCallback callback) {


        // Argument checks run before any network or validation work: a null callback throws
        // IllegalArgumentException, a null request throws NullPointerException.
        if (callback == null)
            throw new IllegalArgumentException(tag+" : CloudCallback is Null");

        if (request == null)
            throw new NullPointerException(tag+" : WiseCloudaddOrEditSceneScheduleRequest");



        // Connection status is read here only for the log line; the check below reads it again
        // with a second call.
        int networkStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.info(tag,"INTERNET CONNECTION || ADD SCHEDULE "+networkStatus);

        ErrorInfo error = new ErrorInfo();
        // With no usable connection the method returns code 406 at once; nothing is queued and the
        // callback is never called.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            error.setCode(406);
            return error;
        }

        // validate() is called once to test and again to copy its non-zero code into the result,
        // so the caller gets the request's own error code and no callback fires.
        if (request.validate() != 0) {
            error.setCode(request.validate());
            return error;
        }

        // Runs when the queued HttpRequest completes and is the only path to the callback;
        // onFailure and every branch of onResponse end in exactly one callback call.
        HttpResponseListener listener = new HttpResponseListener() {


            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // Transport-level failure: the HTTP status and raw error body go to the caller
                // unchanged inside an ApiError.
                if(callback!=null)
                    callback.onFailure(request,new ApiError(statusCode,errorResponse));
            }

            // Array replies are ignored, so no callback fires for them.
            @Override
            public void onArrayResponse(JSONArray serverResponse) {

            }

            // Expected shape is {"Response": {"Status": {statusCode, statusMessage}, "Data":
            // [...]}}; a null reply or a missing Response or Status object ends in ApiError 105
            // "Invalid Response".
            @Override
            public void onResponse(JSONObject serverResponse) {
                if(serverResponse!= null){
                    // This response object wraps the whole server JSON; status, message and
                    // timestamp are then copied onto it.
                    SchedulerResponse arduinoResponse = new SchedulerResponse(serverResponse);

                    JSONObject jsonObject = serverResponse.optJSONObject("Response");
                    if(jsonObject!=null){
                        JSONObject status = jsonObject.optJSONObject("Status");
                        if(status != null){
                            JSONObject statusObject = jsonObject.optJSONObject("Status");
                            arduinoResponse.setStatusCode(statusObject.optInt("statusCode"));
                            arduinoResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            // The timestamp is the device clock at parse time, not a value from
                            // the server.
                            arduinoResponse.setTimestamp(System.currentTimeMillis());

                            // Only status 20001 counts as success; any other status is passed back
                            // with the server's own code and message.
                            if(statusObject.optInt("statusCode")==20001){
                                // Success also needs a Data array: a 20001 reply without one fails
                                // with ApiError 101 "Server response empty", while an empty array
                                // still succeeds with an empty list.
                                if(jsonObject.optJSONArray("Data")!=null){

                                    JSONArray jsonArray = jsonObject.optJSONArray("Data");

                                    ArrayList<ScheduleDetails> scheduleDetailsList  = new ArrayList<>();
                                    // Entries of Data that are not JSON objects are skipped, so
                                    // the list can be shorter than the array.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject settingMethodObject = jsonArray.optJSONObject(i);
                                        if (settingMethodObject != null) {
                                            ScheduleDetails scheduleDetails = new ScheduleDetails();

                                            // Server keys map onto ScheduleDetails setters with
                                            // different names (for example sceneId into
                                            // recurrenceEndTime, rgb into weekMask, organizationId
                                            // into nextRunTime); the body builder below uses the
                                            // same pairs in reverse, so a change on one side needs
                                            // the other changed too. Missing keys read as 0 or an
                                            // empty string through the opt calls.
                                            scheduleDetails.setCreatedTime(settingMethodObject.optLong("tempId"));
                                            scheduleDetails.setScheduleId(settingMethodObject.optInt("schedulerId"));
                                            scheduleDetails.setRecurrenceEndTime(settingMethodObject.optLong("sceneId"));
                                            scheduleDetails.setRetryCount(settingMethodObject.optInt("iconId"));
                                            scheduleDetails.setPriority(settingMethodObject.optInt("schedulerMeshId"));
                                            scheduleDetails.setName(settingMethodObject.optString("schedulerName"));
                                            scheduleDetails.setStartTime(settingMethodObject.optLong("startTime"));
                                            scheduleDetails.setEndTime(settingMethodObject.optLong("endTime"));
                                            scheduleDetails.setDays(settingMethodObject.optInt("days"));
                                            scheduleDetails.setWeekMask(settingMethodObject.optInt("rgb"));
                                            scheduleDetails.setVersion(settingMethodObject.optInt("category"));
                                            scheduleDetails.setHourOfDay(settingMethodObject.optInt("intensity"));
                                            scheduleDetails.setDuration(settingMethodObject.optInt("warmCool"));
                                            scheduleDetails.setOperationType(settingMethodObject.optInt("operationId"));
                                            scheduleDetails.setRecurrence(settingMethodObject.optInt("recurrence"));
                                            scheduleDetails.setNextRunTime(settingMethodObject.optLong("organizationId"));
                                            scheduleDetails.setLegacyStatus(settingMethodObject.optInt("schedulerStatus"));
                                            scheduleDetails.setPayload(settingMethodObject.optString("message"));

                                            scheduleDetailsList.add(scheduleDetails);
                                        }
                                    }

                                    arduinoResponse.setScheduleDetailsList(scheduleDetailsList);

                                    if(callback!=null)
                                        callback.onSuccess(request,arduinoResponse);

                                }else{
                                    if(callback!=null)
                                        callback.onFailure(request,new ApiError(101,"Server response empty"));
                                }


                            }else{
                                // The code and message for the failure are read from Status again
                                // and set on a fresh ApiError.
                                int statusCode = 0;
                                String errorMessage ="";
                                if(callback!=null){
                                    statusCode = jsonObject.optJSONObject("Status").optInt("statusCode");
                                    errorMessage = jsonObject.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request,new ApiError().setCode(statusCode).setMessage(errorMessage));
                                }


                            }

                        }else{
                            if(callback!=null)
                                callback.onFailure(request,new ApiError(105,"Invalid Response"));
                        }

                    }else{
                        if(callback!=null)
                            callback.onFailure(request,new ApiError(105,"Invalid Response"));
                    }
                }else{
                    if(callback!=null)
                        callback.onFailure(request,new ApiError(105,"Invalid Response"));
                }
            }
        };

        // Query parameters; numeric ids become strings by concatenation with "". The phone key is
        // spelled phoneID here, while the delete and get calls send phoneId.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneID", request.getPhoneId()+"");
        params.put("organizationId", request.getOrganizationId()+"");

        // The body is a JSON array holding one object per ScheduleDetails, in list order; an empty
        // list sends [].
        JSONArray rootArray = new JSONArray();

        try {

            for(int j=0;j<request.getScheduleDetailsList().size();j++){
                JSONObject jsonObject = new JSONObject();
                ScheduleDetails scheduleDetails = request.getScheduleDetailsList().get(j);
                // Each key takes the getter that the reply parser above fills from that same key;
                // payload, which the parser reads from message, is not sent.
                jsonObject.put("tempId", scheduleDetails.getCreatedTime());
                jsonObject.put("organizationId", scheduleDetails.getNextRunTime());
                jsonObject.put("sceneId", scheduleDetails.getRecurrenceEndTime());
                jsonObject.put("iconId", scheduleDetails.getRetryCount());
                jsonObject.put("schedulerId", scheduleDetails.getScheduleId());
                jsonObject.put("schedulerMeshId", scheduleDetails.getPriority());
                jsonObject.put("schedulerName", scheduleDetails.getName());
                jsonObject.put("startTime", scheduleDetails.getStartTime());
                jsonObject.put("endTime", scheduleDetails.getEndTime());
                jsonObject.put("days", scheduleDetails.getDays());
                jsonObject.put("operationId", scheduleDetails.getOperationType());
                jsonObject.put("recurrence", scheduleDetails.getRecurrence());
                jsonObject.put("rgb", scheduleDetails.getWeekMask());
                jsonObject.put("intensity", scheduleDetails.getHourOfDay());
                jsonObject.put("warmCool", scheduleDetails.getDuration());
                jsonObject.put("schedulerStatus", scheduleDetails.getLegacyStatus());
                jsonObject.put("tempId", scheduleDetails.getCreatedTime());
                jsonObject.put("category", scheduleDetails.getVersion());
                rootArray.put(jsonObject);

            }

        } catch (JSONException e) {
            // A JSONException ends the loop, so the body keeps only the schedules built before it
            // and the request is still sent.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }


        RequestBuilder builder = new RequestBuilder();
        builder.setParams(params);
        builder.setBody(rootArray.toString());
        String path;
        // A non-empty getBaseUrl() on the request replaces only the endpoint path, not the server
        // root; otherwise scene-scheduler is used for both add and edit.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            path = request.getBaseUrl();
        } else {
            path = "scene-scheduler";
        }
        builder.setListener(listener);
        builder.setUrl(baseUrl+ path);

        // Timeouts under 10 000 ms are ignored and the builder's default stays; for example 5000
        // leaves the default, 15000 is applied.
        if (request.getConnectTimeout() >= 10 * 1000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10 * 1000) {
            builder.setReadTimeout(request.getReadTimeout());
        }

        // A retry count equal to ApiConstants.failureCode is treated as unset and becomes 1; any
        // other value, 0 included, is used as given.
        int retryCount = request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1;
        builder.setRetryCount(retryCount);

        // The HttpRequest is built from the finished builder, so every setting has to be on the
        // builder before this line.
        HttpRequest task = new HttpRequest(builder);

        // The request runs when the shared queue executes it, not during this call.
        requestManager = RequestQueue.getInstance();

        // Create queue item
        final QueueItem item = new QueueItem();
        // A new item starts with no failures, and the request's operation id becomes its queue
        // priority.
        item.setFailureCount(0);
        item.setTask(task);
        item.setPriority(request.getOperationId());

        // Add to Queue
        error.setCode(requestManager.add(item));
        // The returned ErrorInfo carries the queue's add result as its code and the item's queue
        // position as extra code, both read right after adding.
        error.setExtraCode(requestManager.indexOf(item));
        return error;

    }

    /**
     * <p>
     *     Wise Cloud to edit the Scene schedule by providing the details of
     *     schedule
     *     {@link AddOrEditScheduleRequest} request.
     * </p>
     *
     * @param request         {@link AddOrEditScheduleRequest}
     *
     * @param callback response callback
     * @return {@link ErrorInfo}
     */

    @Override
    public ErrorInfo editSchedule(final AddOrEditScheduleRequest request, final CloudCallback callback){
        // Same path, params and body as addSchedule; nothing in what is sent marks this call as an
        // edit.
        return addOrEditSchedule(request,callback);

    }

    /**
     * <p>
     *     Wise Cloud to delete Schedules by providing
     *     the details at input param
     *     {@link ScheduleCancelRequest} with the list of
     *     Schedule references.
     * </p>
     *
     * @param request  {@link ScheduleCancelRequest}
     *                 This {@link ScheduleCancelRequest} request to delete Schedules.
     *
     * @param callback response callback
     * @return {@link ErrorInfo}
     */

    public ErrorInfo deleteSchedule(final ScheduleCancelRequest request, final CloudCallback callback) {

            // Same guards and early returns as the add path: exceptions for null arguments, 406
            // when offline, the validate() code when non-zero.
            if (callback == null)
                throw new IllegalArgumentException(tag+" : CloudCallback is Null");

            if (request == null)
                throw new NullPointerException(tag+" : WiseCloudDeleteScheduleRequest");


            int networkStatus = CloudManager.getContextHelper().getConnectionStatus();
            LogBridge.info(tag,"INTERNET CONNECTION || DELETE SCHEDULE "+networkStatus);

            ErrorInfo error = new ErrorInfo();
            if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
                error.setCode(406);
                return error;
            }

            if (request.validate() != 0) {
                error.setCode(request.validate());
                return error;
            }

            // Same listener shape as the add path, but the failure codes differ: a missing Data
            // array gives 105, while a non-20001 status or a missing level gives 101 "Server
            // response empty", and the server's own status code is not passed on.
            HttpResponseListener listener = new HttpResponseListener() {


                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    if(callback!=null)
                        callback.onFailure(request,new ApiError(statusCode,errorResponse));
                }

                @Override
                public void onArrayResponse(JSONArray serverResponse) {

                }

                @Override
                public void onResponse(JSONObject serverResponse) {
                    if(serverResponse!= null){

                        JSONObject jsonObject = serverResponse.optJSONObject("Response");
                        if(jsonObject!=null){
                            JSONObject status = jsonObject.optJSONObject("Status");
                            if(status != null){
                                // Wraps the inner Response object, whereas the add path wraps the
                                // whole server JSON.
                                ScheduleReferenceResponse scheduleReferenceResponse = new ScheduleReferenceResponse(jsonObject);
                                JSONObject statusObject = jsonObject.optJSONObject("Status");
                                scheduleReferenceResponse.setStatusCode(statusObject.optInt("statusCode"));
                                scheduleReferenceResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                scheduleReferenceResponse.setTimestamp(System.currentTimeMillis());

                                if(statusObject.optInt("statusCode")==20001){
                                    if(jsonObject.optJSONArray("Data")!=null){

                                        JSONArray jsonArray = jsonObject.optJSONArray("Data");

                                        ArrayList<ScheduleReference> scheduleReferenceList  = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject settingMethodObject = jsonArray.optJSONObject(i);
                                            if (settingMethodObject != null) {
                                                ScheduleReference ref = new ScheduleReference();
                                                // Each Data object becomes a ScheduleReference:
                                                // schedulerId, organizationId read with optInt and
                                                // cast to long for setTimestamp, status into the
                                                // status code, and message into the device uuid
                                                // field.
                                                ref.setScheduleId(settingMethodObject.optInt("schedulerId"));
                                                ref.setTimestamp((long)settingMethodObject.optInt("organizationId"));
                                                ref.setStatusCode(settingMethodObject.optInt("status"));
                                                ref.setDeviceUuid(settingMethodObject.optString("message"));
                                                scheduleReferenceList.add(ref);
                                            }
                                        }

                                        scheduleReferenceResponse.setScheduleReferences(scheduleReferenceList);

                                        if(callback!=null)
                                            callback.onSuccess(request,scheduleReferenceResponse);

                                    }else{
                                        if(callback!=null)
                                            callback.onFailure(request,new ApiError(105,"Invalid Response"));
                                    }


                                }else{
                                    if(callback!=null)
                                        callback.onFailure(request,new ApiError(101,"Server response empty"));


                                }

                            }else{

                                if(callback!=null)
                                    callback.onFailure(request,new ApiError(101,"Server response empty"));
                            }

                        }else{

                            if(callback!=null)
                                callback.onFailure(request,new ApiError(101,"Server response empty"));
                        }
                    }else{
                        if(callback!=null)
                            callback.onFailure(request,new ApiError(101,"Server response empty"));
                    }
                }
            };

            // Query key here is phoneId.
            HashMap<String, String> params = new HashMap<>();
            params.put("token", request.getToken());
            params.put("phoneId", request.getPhoneId()+"");
            params.put("organizationId", request.getOrganizationId()+"");

            JSONArray rootJsonArray  = new JSONArray();

            // The body lists one {schedulerId, organizationId} object per reference; the try sits
            // inside the loop, so a JSONException drops only that one reference.
            for(int i=0;i<request.getScheduleReferences().size();i++){
                ScheduleReference scheduleReference = request.getScheduleReferences().get(i);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("schedulerId",scheduleReference.getScheduleId());
                    // organizationId in the body comes from getTimestamp(), the same field the
                    // reply parser fills from organizationId.
                    jsonObject.put("organizationId",scheduleReference.getTimestamp());
                    rootJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }

            }


            RequestBuilder builder = new RequestBuilder();
            builder.setParams(params);
            builder.setBody(rootJsonArray.toString());
            String path;
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                path = request.getBaseUrl();
            } else {
                // Default endpoint is bulk-scene-scheduler; a non-empty getBaseUrl() on the
                // request replaces it.
                path = "bulk-scene-scheduler";
            }
            builder.setListener(listener);
            builder.setUrl(baseUrl + path);

            if (request.getConnectTimeout() >= 10 * 1000) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 10 * 1000) {
                builder.setReadTimeout(request.getReadTimeout());
            }

            // An unset retry count falls back to ScheduleParams.RequestType.TYPE_DELETE, which is
            // 4, against 1 for add or edit and 0 for get.
            int retryCount = request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : ScheduleParams.RequestType.TYPE_DELETE;
            builder.setRetryCount(retryCount);

            HttpRequest task = new HttpRequest(builder);

            requestManager = RequestQueue.getInstance();

            // Create queue item
            final QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(task);
            // Queued the same way as the add path, with the operation id as priority and the add
            // result and queue index returned.
            item.setPriority(request.getOperationId());

            // Add to Queue
            error.setCode(requestManager.add(item));
            error.setExtraCode(requestManager.indexOf(item));
            return error;

    }

    /**
     * <p>
     *     Wise Cloud to get Schedule by providing the details
     *     of startTime , limit and organizationId
     *     {@link GetScheduleRequest} request. All thse details are passed at input param.
     * </p>
     *
     * @param request {@link GetScheduleRequest}
     *                This {@link GetScheduleRequest} request to get Schedules.
     * @param callback response callback
     * @return {@link ErrorInfo}
     */

    public ErrorInfo getSchedule(final GetScheduleRequest request, final CloudCallback callback){

        // Same guards and early returns as the add and delete calls.
        if (callback == null)
            throw new IllegalArgumentException(tag+" : CloudCallback is Null");

        if (request == null)
            throw new NullPointerException(tag+" : WiseCloudGetScheduleRequest");


        int networkStatus = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.info(tag,"INTERNET CONNECTION || GET SCHEDULE "+networkStatus);

        ErrorInfo error = new ErrorInfo();
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            error.setCode(406);
            return error;
        }

        if (request.validate() != 0) {
            error.setCode(request.validate());
            return error;
        }

        // Here Data must be an object, not an array. A non-20001 status or a missing level gives
        // 105 without the server's message, and a missing Data object gives 101.
        HttpResponseListener listener = new HttpResponseListener() {


            @Override
            public void onFailure(int statusCode, String errorResponse) {
                if(callback!=null)
                    callback.onFailure(request,new ApiError(statusCode,errorResponse));
            }

            @Override
            public void onArrayResponse(JSONArray serverResponse) {

            }

            @Override
            public void onResponse(JSONObject serverResponse) {
                if(serverResponse!= null){

                    JSONObject jsonObject = serverResponse.optJSONObject("Response");
                    if(jsonObject!=null){
                        JSONObject status = jsonObject.optJSONObject("Status");
                        if(status != null){
                            // Wraps the inner Response object, as the delete path does.
                            ScheduleListResponse scheduleReferenceResponse = new ScheduleListResponse(jsonObject);
                            JSONObject statusObject = jsonObject.optJSONObject("Status");
                            scheduleReferenceResponse.setStatusCode(statusObject.optInt("statusCode"));
                            scheduleReferenceResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            scheduleReferenceResponse.setTimestamp(System.currentTimeMillis());

                            if(statusObject.optInt("statusCode")==20001){
                                if(jsonObject.optJSONObject("Data")!=null){

                                    JSONObject dataObj               = jsonObject.optJSONObject("Data");
                                    // A missing schedulerCount counts as 0; the value is stored as
                                    // the total whatever the array holds.
                                    int total                         = dataObj.optInt("schedulerCount",0);
                                    JSONArray schedulerArray         = dataObj.optJSONArray("schedulerDetails");
                                    scheduleReferenceResponse.setTotal(total);

                                    ArrayList<ScheduleDetails> scheduleDetailsList  = new ArrayList<>();
                                    // The loop runs only while total is above 0 and
                                    // schedulerDetails exists; for example, schedulerCount 0 with
                                    // three entries gives an empty list, and schedulerCount 5 with
                                    // two entries gives two schedules.
                                    for (int i = 0; total > 0 && schedulerArray != null && i < schedulerArray.length(); i++) {
                                        JSONObject schedulerJson = schedulerArray.optJSONObject(i);
                                        ScheduleDetails scheduleDetails = new ScheduleDetails();

                                        // Same key-to-setter pairs as the add parser, plus the
                                        // timestamp key read as a string into note; tempId is not
                                        // read here.
                                        scheduleDetails.setScheduleId(schedulerJson.optInt("schedulerId"));
                                        scheduleDetails.setPriority(schedulerJson.optInt("schedulerMeshId"));
                                        scheduleDetails.setRecurrenceEndTime(schedulerJson.optLong("sceneId"));
                                        scheduleDetails.setRetryCount(schedulerJson.optInt("iconId"));
                                        scheduleDetails.setVersion(schedulerJson.optInt("category"));
                                        scheduleDetails.setName(schedulerJson.optString("schedulerName"));
                                        scheduleDetails.setStartTime(schedulerJson.optLong("startTime"));
                                        scheduleDetails.setEndTime(schedulerJson.optLong("endTime"));
                                        scheduleDetails.setDays(schedulerJson.optInt("days"));
                                        scheduleDetails.setWeekMask(schedulerJson.optInt("rgb"));
                                        scheduleDetails.setHourOfDay(schedulerJson.optInt("intensity"));
                                        scheduleDetails.setDuration(schedulerJson.optInt("warmCool"));
                                        scheduleDetails.setOperationType(schedulerJson.optInt("operationId"));
                                        scheduleDetails.setRecurrence(schedulerJson.optInt("recurrence"));
                                        scheduleDetails.setNextRunTime(schedulerJson.optLong("organizationId"));
                                        scheduleDetails.setLegacyStatus(schedulerJson.optInt("schedulerStatus"));
                                        scheduleDetails.setPayload(schedulerJson.optString("message"));
                                        scheduleDetails.setNote(schedulerJson.optString("timestamp"));

                                        scheduleDetailsList.add(scheduleDetails);

                                    }

                                    scheduleReferenceResponse.setSchedules(scheduleDetailsList);

                                    if(callback!=null)
                                        callback.onSuccess(request,scheduleReferenceResponse);

                                }else{
                                    if(callback!=null)
                                        callback.onFailure(request,new ApiError(101,"Server response empty"));
                                }


                            }else{
                                if(callback!=null)
                                    callback.onFailure(request,new ApiError(105,"Invalid Response"));


                            }

                        }else{

                            if(callback!=null)
                                callback.onFailure(request,new ApiError(105,"Invalid Response"));
                        }

                    }else{

                        if(callback!=null)
                            callback.onFailure(request,new ApiError(105,"Invalid Response"));
                    }
                }else{
                    if(callback!=null)
                        callback.onFailure(request,new ApiError(105,"Invalid Response"));
                }
            }
        };

        // Paging values are sent both as query params and inside the URL string built below.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId()+"");
        params.put("start", request.getStartTime()+"");
        params.put("limit", request.getLimit()+"");
        params.put("organizationId", request.getOrganizationId()+"");

        RequestBuilder builder = new RequestBuilder();
        builder.setParams(params);
        // The builder returned by RequestUtils.applyRequestOptions replaces the local one; the
        // listener, URL, timeouts and retry count are set on it afterwards.
        builder = RequestUtils.applyRequestOptions(builder, request);

        // This path is fixed; unlike add and delete, getBaseUrl() on the request is not consulted.
        String str = "scene-scheduler";

        // The URL and the params map both take getOrganizationId.
        String urlStr = baseUrl + str+"/1"+"?start="+request.getStartTime()+"&limit="+request.getLimit()+"&orgId="+request.getOrganizationId() ;

        builder.setListener(listener);
        // For example start 0, limit 20 and organization 7 give baseUrl +
        // "scene-scheduler/1?start=0&limit=20&orgId=7"; the values are concatenated with no URL
        // encoding.
        builder.setUrl(urlStr);

        if (request.getConnectTimeout() >= 10 * 1000)
            builder.setConnectTimeout(request.getConnectTimeout());

        if (request.getReadTimeout() >= 10 * 1000)
            builder.setReadTimeout(request.getReadTimeout());

        // An unset retry count becomes 0 here, against 1 for add or edit and TYPE_DELETE for
        // delete.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);

        HttpRequest task = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();

        // Create queue item
        final QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(task);
        // Queued like the other calls; the result holds the add result and the queue index.
        item.setPriority(request.getOperationId());

        // Add to Queue
        error.setCode(requestManager.add(item));
        error.setExtraCode(requestManager.indexOf(item));
        return error;

    }

    @Override
    public ErrorInfo addSchedule(AddOrEditScheduleRequest request, CloudCallback callback) {
        // Same call as editSchedule.
        return addOrEditSchedule(request,callback);
    }

}
