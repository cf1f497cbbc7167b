/*
 * Sends sensor requests to the cloud server over HTTP: trigger-data posts, sensor link and unlink
 * batches, paged association fetches, and group/device link updates. Each operation checks its
 * arguments and builds an anonymous HttpResponseListener. That listener parses the reply's
 * Response, Status and Data objects into an ApiResponse and calls the CloudCallback. The method
 * then collects token, phoneId and organizationId query parameters and serialises the request's
 * items into a JSON array body. It targets the stored base URL plus a default path or the
 * request's own override, and wraps the HttpRequest in a QueueItem on the RequestQueue singleton.
 * The returned ErrorInfo reports only validation and enqueueing; the server's answer reaches the
 * caller solely through the callback.
 */
package com.jaldevex.cloud.sensor;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.sensor.association.SensorAssociationRequest;
import com.jaldevex.cloud.sensor.association.SensorAssociationResponse;
import com.jaldevex.cloud.sensor.link.SensorLinkModel;
import com.jaldevex.cloud.sensor.link.SensorLinkRequest;
import com.jaldevex.cloud.sensor.link.SensorLinkResponse;
import com.jaldevex.cloud.sensor.trigger.SensorTriggerData;
import com.jaldevex.cloud.sensor.trigger.SensorTriggerDataRequest;
import com.jaldevex.cloud.sensor.trigger.SensorTriggerDataResponse;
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

public class SensorLinkManager implements SensorLinkApi {

    /**
     * Used both as the log tag and as the prefix of the messages in the argument-check exceptions
     * thrown by the public methods.
     */
    private static final String LOG_TAG = "WiSeCloudSensorLinkManager";

    /**
     * Server root resolved once in the constructor; every endpoint URL is this value concatenated
     * directly with a path, and no separator is inserted between them, so the root must end where
     * the path can begin.
     */
    String baseUrl;
    /**
     * Reassigned to RequestQueue.getInstance() by each request-sending method just before
     * enqueueing, then used for both add and indexOf on the same item.
     */
    RequestQueue networkManager;

    /**
     * Resolves the server root from the CloudManager singleton once; the methods below read only
     * the stored value and never resolve it again, so a change of server after construction needs
     * a new instance.
     */
    public SensorLinkManager() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Posts the request's trigger list to the sensor endpoint, or to the request's base-URL
     * override, and reports the server's list of trigger records through the callback. A non-zero
     * validation code is returned unchanged; otherwise the returned codes come from the queue.
     */
    @Override
    public ErrorInfo linkSensorTriggerData(final SensorTriggerDataRequest request, final CloudCallback callback) {
        // Argument checks come first and throw rather than return an ErrorInfo, so this method
        // never queues a request without a callback to report to.
        if (callback == null) {
            throw new IllegalArgumentException(LOG_TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(LOG_TAG + " : WiSeCloudSensorTriggerUpdateRequest");
        }
        // A non-zero sub-organization check result is returned as the ErrorInfo code before any
        // listener, body or queue item is built, so nothing is sent.
        int validationCode = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setCode(validationCode);
        if (validationCode != 0) {
            return errorInfo;
        }
        // The listener captures request and callback; every outcome it reports passes the original
        // request back, so the caller can match each reply to the request that caused it.
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The reply must wrap everything in a Response object; without it the final else
                // branch gives the callback code 105 "Invalid Response".
                JSONObject jo = jsonObject.optJSONObject("Response");
                // The response object is built from the Response JSON before any checks, but is
                // handed to the callback only on the success path.
                ApiResponse apiResponse = new SensorTriggerDataResponse(jo);
                if (jo != null) {
                    JSONObject status = jo.optJSONObject("Status");
                    // Only statusCode 20001 counts as success; any other code in a present Status
                    // object is forwarded as the failure's code and message and logged, e.g. a
                    // Status with 40001 reaches onFailure with 40001.
                    if (status != null && status.optInt("statusCode") == 20001) {
                        apiResponse.setStatusCode(status.optInt("statusCode"));
                        apiResponse.setStatusMessage(status.optString("statusMessage"));
                        // The request id is the time the reply was parsed, in milliseconds, not an
                        // id carried over from the request.
                        apiResponse.setRequestId(System.currentTimeMillis());
                        // A successful status still needs a Data array; if Data is absent the
                        // reply is reported as a failure carrying the 20001 code and its status
                        // message.
                        JSONArray ja = jo.optJSONArray("Data");
                        if (ja != null) {
                            ArrayList<SensorTriggerData> sensorTriggerDatas = new ArrayList<SensorTriggerData>();
                            // Each Data entry becomes one SensorTriggerData in reply order; an
                            // empty array yields an empty list that is still delivered through
                            // onSuccess.
                            for (int index = 0; index < ja.length(); index++) {
                                JSONObject jsonObj = ja.optJSONObject(index);
                                SensorTriggerData sensorTriggerData = new SensorTriggerData();
                                sensorTriggerData.setTriggerData(jsonObj.optString("trigger"));
                                sensorTriggerData.setMeshId(jsonObj.optInt("sensorMeshId"));
                                // In this reply the sequence number is read from the status key
                                // and the raw data from the message key, next to trigger and
                                // sensorMeshId.
                                sensorTriggerData.setSequenceNumber(jsonObj.optInt("status"));
                                sensorTriggerData.setRawData(jsonObj.optString("message"));
                                sensorTriggerDatas.add(sensorTriggerData);
                            }
                            ((SensorTriggerDataResponse) apiResponse).setTriggerDataList(sensorTriggerDatas);
                            // The list is attached to the response before the callback runs, so
                            // the callback receives the parsed records together with the status
                            // fields.
                            if (callback != null) {
                                callback.onSuccess(request, apiResponse);
                            }
                        } else {
                            if (status != null) {
                                if (callback != null) {
                                    callback.onFailure(request,
                                            new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                                    .setMessage(jo.optJSONObject("Status").optString("statusMessage")));
                                }
                                LogBridge.e(LOG_TAG, jo.optJSONObject("Status").optString("statusMessage"));
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                                }
                            }
                        }
                    } else {
                        // A Status object with any code other than 20001 lands here; a Response
                        // that has no Status at all instead gets code 101 "Server response empty".
                        if (status != null) {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                        .setMessage(jo.optJSONObject("Status")
                                                .optString("statusMessage")));
                            }
                            LogBridge.e(LOG_TAG, jo.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                            }

                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                    }
                }
            }

            // A reply whose top level is a JSON array is ignored: no callback is invoked for it,
            // so the caller hears nothing for that reply.
            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            // Transport failures pass the queue's failure code and text straight through as an
            // ApiError, without a log line.
            @Override
            public void onFailure(int failureCode, String failureString) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(failureCode, failureString));
                }
            }
        };
        // The link and fetch methods send the same three query parameters; phoneId and
        // organizationId are turned into strings by concatenation with an empty string.
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("token", request.getToken());
        queryParams.put("phoneId", "" + request.getPhoneId());
        queryParams.put("organizationId", "" + request.getOrganizationId());

        // Each trigger becomes one JSON object: sensorMeshId from the mesh id, trigger from the
        // trigger value, sequenceNumber from the trigger type and networkId from the timestamp.
        JSONArray jsonArray = new JSONArray();
        for (SensorTriggerData sensorTriggerData : request.getTriggerDataList()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("sensorMeshId", sensorTriggerData.getMeshId());
                jo.put("trigger", sensorTriggerData.getTriggerDataValue());
                jo.put("sequenceNumber", sensorTriggerData.getTriggerType());
                jo.put("networkId", sensorTriggerData.getTimestamp());
                jsonArray.put(jo);
            } catch (JSONException j) {
                ThrowableExtension.printStackTrace(j);
            }
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(queryParams);
        requestBuilder.setBody(jsonArray.toString());
        String apiName;
        // A non-empty base URL on the request replaces the whole path after the server root; null
        // and empty both fall back to "sensor".
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            apiName = request.getBaseUrl();
        } else {
            apiName = "sensor";
        }
        requestBuilder.setResponseListener(responseListener);
        requestBuilder.setUrl(baseUrl + apiName);
        // Timeouts under 10000 ms are not applied, so the builder keeps what it already holds;
        // e.g. 5000 is skipped while 15000 is set.
        if ((request.getConnectTimeout() >= 10000)) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if ((request.getReadTimeout() >= 10000)) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // The failure-code sentinel means no retry count was chosen, and this method then uses 1;
        // any other value, including 0, is passed on as is.
        requestBuilder.setRetryCount(request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1);
        HttpRequest aRequest = new HttpRequest(requestBuilder);
        this.networkManager = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        // Each item starts with zero failures, and the queue priority is the request's operation
        // id.
        item.setFailureCount(0);
        item.setTask(aRequest);
        item.setPriority(request.getOperationId());
        // The ErrorInfo code, which held the 0 from validation, is overwritten with the queue's
        // add result, and the extra code is the item's position from indexOf right after adding.
        errorInfo.setCode(this.networkManager.add(item));
        errorInfo.setExtraCode(this.networkManager.indexOf(item));
        return errorInfo;
    }

    /**
     * Links the sensors of the request (action 1).
     */
    @Override
    public ErrorInfo linkSensorDeprecated(final SensorLinkRequest request, final CloudCallback callback) {
        // The fixed 1 is passed as the retries argument, which the callee writes as the action of
        // every item; any mode stored in the request's models is not sent on this path.
        return linkSensorWithRetries(request, callback, 1);
    }

    /**
     * Unlinks the sensors of the request from their groups or devices (action 2).
     */
    @Override
    public ErrorInfo unlinkSensorDeprecated(final SensorLinkRequest request, final CloudCallback callback) {
        // Follows the same route as linking but puts 2 in every item's action field; the reply is
        // parsed identically.
        return linkSensorWithRetries(request, callback, 2);
    }

    /**
     * Sends the request's link models to sensor/1, or to the override, with the given int as every
     * item's action, then reports the echoed links with their per-target statuses. The retries
     * parameter never reaches the retry count, which comes from the request.
     */
    @Override
    public ErrorInfo linkSensorWithRetries(final SensorLinkRequest request, final CloudCallback callback, int retries) {
        if (callback == null) {
            throw new IllegalArgumentException(LOG_TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(LOG_TAG + " : WiSeCloudSensorLinkRequest");
        }
        ErrorInfo errorInfo = new ErrorInfo();
        int validationCode = request.validateSubOrganization();
        errorInfo.setCode(validationCode);
        if (validationCode != 0) {
            return errorInfo;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject jo = jsonObject.optJSONObject("Response");
                // The response is built from the Response JSON even when that object is null, and
                // is reused as the success result.
                ApiResponse apiResponse = new SensorLinkResponse(jo);
                if (jo != null) {
                    JSONObject status = jo.optJSONObject("Status");
                    // Same status contract as the trigger method: 20001 with a Data array
                    // succeeds, 20001 without it fails with that status, other codes fail with
                    // their own, no Status gives 101 and no Response gives 105.
                    if (status != null && status.optInt("statusCode") == 20001) {
                        apiResponse.setStatusCode(status.optInt("statusCode"));
                        apiResponse.setStatusMessage(status.optString("statusMessage"));
                        apiResponse.setRequestId(System.currentTimeMillis());
                        JSONArray ja = jo.optJSONArray("Data");
                        if (ja != null) {

                            ArrayList<SensorLinkModel> models = new ArrayList<>();
                            for (int j = 0; j < ja.length(); j++) {
                                JSONObject json = ja.optJSONObject(j);
                                SensorLinkModel model = new SensorLinkModel();
                                // The reply fields map onto the model as: grpDvc to sensor type,
                                // action to mode, sequenceNumber to timestamp, message to token,
                                // status to scope, controlElement to status and sensorElement to
                                // retries.
                                model.setSensorType(json.optInt("grpDvc"));
                                model.setGroupOrDeviceId(json.optLong("grpDvcId"));
                                // Both the group-or-device id and the device id take the same
                                // grpDvcId value in this reply, so the two getters agree
                                // afterwards.
                                model.setDeviceId(json.optLong("grpDvcId"));
                                model.setSensorId(json.optLong("sensorId"));
                                model.setMode(json.optInt("action"));
                                model.setTimestamp(json.optInt("sequenceNumber"));
                                model.setToken(json.optString("message"));
                                model.setScope(json.optInt("status"));
                                model.setStatus(json.optInt("controlElement"));
                                model.setRetries(json.optInt("sensorElement"));

                                // Per-target results come from sensorLinkIdstatus; when it is
                                // absent the model still gets an empty, not null, target list.
                                JSONArray inputObject = json.optJSONArray("sensorLinkIdstatus");
                                ArrayList<SensorLinkModel.SensorLinkTarget> targets = new ArrayList<>();
                                if (inputObject != null) {
                                    for (int obj_itr = 0; obj_itr < inputObject.length(); obj_itr++) {
                                        JSONObject stsObj = inputObject.optJSONObject(obj_itr);
                                        // Targets are created through the model itself, then
                                        // collected in a separate list that replaces the model's
                                        // targets in a single set call.
                                        SensorLinkModel.SensorLinkTarget target = model.newTarget();
                                        target.setType(stsObj.optInt("status"));
                                        target.setName(stsObj.optString("message"));
                                        target.setId(stsObj.optLong("deviceId"));
                                        targets.add(target);
                                    }
                                }
                                model.setTargets(targets);
                                models.add(model);
                            }
                            ((SensorLinkResponse) apiResponse).setModels(models);
                            if (callback != null) {
                                callback.onSuccess(request, apiResponse);
                            }
                        } else {
                            if (status != null) {
                                if (callback != null) {
                                    callback.onFailure(request,
                                            new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                                    .setMessage(jo.optJSONObject("Status").optString("statusMessage")));
                                }
                                LogBridge.e(LOG_TAG, jo.optJSONObject("Status").optString("statusMessage"));
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                                }
                            }

                        }
                    } else {
                        if (status != null) {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                        .setMessage(jo.optJSONObject("Status")
                                                .optString("statusMessage")));
                            }
                            LogBridge.e(LOG_TAG, jo.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                            }

                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                    }
                }

            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFailure(int failureCode, String failureString) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(failureCode, failureString));
                }
            }
        };
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("token", request.getToken());
        queryParams.put("phoneId", "" + request.getPhoneId());
        queryParams.put("organizationId", "" + request.getOrganizationId());

        JSONArray jsonArray = new JSONArray();
        // Items are serialised in list order; an empty model list still sends the body "[]" to the
        // server.
        for (int pos = 0; pos < request.getModels().size(); pos++) {
            SensorLinkModel sensorLinkModel = request.getModels().get(pos);

            JSONObject jo = new JSONObject();
            try {
                // The link id goes out under the organizationId key, separately from the
                // organizationId query parameter taken from the request.
                jo.put("organizationId", sensorLinkModel.getLinkId());
                jo.put("grpDvc", sensorLinkModel.getSensorType()); // device or group
                jo.put("grpDvcId", sensorLinkModel.getDeviceId()); // device id or group id
                jo.put("sensorId", sensorLinkModel.getSensorId()); // sensor id
                jo.put("action", retries); // 1 -> Add link; 2 -> Remove link
                jo.put("sequenceNumber", sensorLinkModel.getTimestamp());
                jo.put("controlElement", sensorLinkModel.getStatus());
                jo.put("sensorElement", sensorLinkModel.getRetries());
                jsonArray.put(jo);
            } catch (JSONException j) {
                ThrowableExtension.printStackTrace(j);
            }

        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(queryParams);
        requestBuilder.setBody(jsonArray.toString());
        String apiName;
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            apiName = request.getBaseUrl();
        } else {
            // The default path here is sensor/1, unlike the plain sensor path of the trigger
            // method.
            apiName = "sensor/1";
        }
        requestBuilder.setResponseListener(responseListener);
        requestBuilder.setUrl(baseUrl + apiName);
        if ((request.getConnectTimeout() >= 10000)) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if ((request.getReadTimeout() >= 10000)) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // An unset retry count falls back to 2 here.
        requestBuilder.setRetryCount(request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 2);
        HttpRequest aRequest = new HttpRequest(requestBuilder);
        this.networkManager = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(aRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(this.networkManager.add(item));
        errorInfo.setExtraCode(this.networkManager.indexOf(item));
        return errorInfo;
    }

    /**
     * Unlinks the sensor.
     */
    @Override
    public ErrorInfo unlinkSensor(final SensorLinkRequest request, final CloudCallback callback) {
        // Despite the unlink wording, removeSensorLink writes each model's getMode() as the
        // action, so the caller's modes decide what each item asks for.
        return removeSensorLink(request, callback);
    }

    /**
     * Fetches the sensor associations page by page.
     */
    @Override
    public ErrorInfo fetchSensorState(final SensorAssociationRequest request, final CloudCallback callback) {
        // Unlike the other senders, this method has no callback, request or sub-organization
        // checks; a null request throws a NullPointerException at the first getter, and the
        // returned code comes only from the queue.
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("token", request.getToken());
        // start and limit go out as query parameters and, by default, inside the path as well;
        // e.g. start 0 and limit 20 give sensor/1?start=0&limit=20, plus the same two entries in
        // the map.
        queryParams.put("start", "" + request.getStartTime());
        queryParams.put("limit", "" + request.getLimit());
        queryParams.put("phoneId", "" + request.getPhoneId());
        queryParams.put("organizationId", String.valueOf(request.getOrganizationId()));

        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject jo = jsonObject.optJSONObject("Response");
                ApiResponse apiResponse = new SensorAssociationResponse(jo);
                if (jo != null) {
                    JSONObject status = jo.optJSONObject("Status");
                    if (status != null && status.optInt("statusCode") == 20001) {
                        apiResponse.setStatusCode(status.optInt("statusCode"));
                        apiResponse.setStatusMessage(status.optString("statusMessage"));
                        apiResponse.setRequestId(System.currentTimeMillis());
                        // Here Data is an object, not an array: it carries the total count and the
                        // sensorAssociationDetails list.
                        if (jo.optJSONObject("Data") != null) {
                            JSONObject jData = jo.optJSONObject("Data");
                            ((SensorAssociationResponse) apiResponse).setTotal(jData.optInt("sensorAssociationCount"));
                            JSONArray ja = jData.optJSONArray("sensorAssociationDetails");

                            // The count is read again with a default of 0, and that value alone
                            // decides whether the detail list is parsed.
                            int totalResponse = jData.optInt("sensorAssociationCount", 0);

                            if (ja != null) {
                                ArrayList<SensorLinkModel> models = new ArrayList<>();
                                // Details are parsed only when the count is positive; a reply with
                                // count 0 but three detail entries still succeeds, with an empty
                                // association list.
                                if (totalResponse > 0)
                                    for (int j = 0; j < ja.length(); j++) {
                                        JSONObject json = ja.optJSONObject(j);
                                        SensorLinkModel model = new SensorLinkModel();
                                        model.setSensorType(json.optInt("grpDvc"));
                                        // Unlike the link replies, the device id comes from its
                                        // own deviceId key here, independently of grpDvcId.
                                        model.setDeviceId(json.optLong("deviceId"));
                                        // the group or device a link is sent with, as the link replies read it
                                        model.setGroupOrDeviceId(json.optLong("grpDvcId"));
                                        model.setSensorId(json.optLong("sensorId"));
                                        model.setStatus(json.optInt("controlElement"));
                                        model.setRetries(json.optInt("sensorElement"));

                                        try {
                                            // customData arrives as a JSON string; when it is
                                            // missing or not valid JSON the parse throws, so
                                            // extras and priority stay unset, and the item is
                                            // still added after a log line.
                                            JSONObject customData = new JSONObject(json.optString("customData"));
                                            model.setExtras(customData);
                                            // The priority is first the senosorAssociationStatus
                                            // value from customData, then replaced by a top-level
                                            // isPending when present; if customData lacks that
                                            // key, getInt throws after the extras were already
                                            // set, and isPending is then not read.
                                            model.setPriority(customData.getInt("senosorAssociationStatus"));
                                            if (json.has("isPending"))
                                                model.setPriority(json.getInt("isPending"));
                                        } catch (Exception e) {
                                            LogBridge.e(LOG_TAG, "CATCH IN custom data : " + e.getLocalizedMessage());
                                        }


                                        // The organizationId reply field is read as an int and
                                        // widened to long for the link id; removeSensorLink sends
                                        // the link id back under the same key.
                                        model.setLinkId((long) json.optInt("organizationId"));
                                        // timestamp is kept as a string label and channel as the
                                        // group type, which removeSensorLink sends back under
                                        // channel.
                                        model.setLabel(json.optString("timestamp"));
                                        model.setGroupType(json.optInt("channel"));
                                        models.add(model);
                                    }
                                ((SensorAssociationResponse) apiResponse).setAssociations(models);
                                if (callback != null) {
                                    callback.onSuccess(request, apiResponse);
                                }
                            } else {
                                // A 20001 status with a Data object but no detail array is
                                // reported as a failure carrying the Status code and message.
                                if (callback != null) {
                                    if (callback != null) {
                                        callback.onFailure(request,
                                                new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                                        .setMessage(jo.optJSONObject("Status").optString("statusMessage")));
                                    } else {
                                        callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                    }
                                }
                            }


                        } else {

                            // A 20001 status without a Data object is also reported as a failure
                            // with that status, then logged.
                            if (callback != null) {
                                if (callback != null) {
                                    callback.onFailure(request,
                                            new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                                    .setMessage(jo.optJSONObject("Status").optString("statusMessage")));
                                } else {
                                    callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                }
                            }

                            LogBridge.e(LOG_TAG, "JSON ARRAY 'DATA' IS NULL");
                        }
                    } else {
                        // Any other status code is forwarded with its own message; a Response with
                        // no Status gets 101.
                        if (callback != null) {
                            if (status != null) {
                                callback.onFailure(request,
                                        new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                                .setMessage(jo.optJSONObject("Status").optString("statusMessage")));
                            } else {
                                callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                            }
                        }
                        LogBridge.e(LOG_TAG, "JSON OBJECT 'DATA' IS NULL");
                    }
                } else {
                    // No Response object at all gives 105 "Invalid Response" and a log line.
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                    }
                    LogBridge.e(LOG_TAG, "JSON OBJECT 'DATA' IS NULL");
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            // Transport-level failures of this fetch are passed to the callback.
            @Override
            public void onFailure(int failureCode, String failureString) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(failureCode, failureString));
                }
            }

        };

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(queryParams);
        // Request-wide options are applied through RequestUtils before the URL, listener, timeouts
        // and retry count set below, which all run after it.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        String apiName = "sensor/1?start=" + request.getStartTime() + "&limit=" + request.getLimit();

        // An override replaces the whole default path, including its start and limit query,
        // leaving only the parameter map to carry those two values.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            apiName = request.getBaseUrl();
        }
        requestBuilder.setResponseListener(responseListener);
        requestBuilder.setUrl(baseUrl + apiName);
        if ((request.getConnectTimeout() >= 10000)) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if ((request.getReadTimeout() >= 10000)) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // With no retry count set, this fetch uses 0, unlike the 1 or 2 used by the sending
        // methods.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }
        HttpRequest aRequest = new HttpRequest(requestBuilder);
        this.networkManager = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(aRequest);
        item.setPriority(request.getOperationId());
        // The ErrorInfo is created only here, after the item is built, since this method has no
        // validation result to report.
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setCode(this.networkManager.add(item));
        errorInfo.setExtraCode(this.networkManager.indexOf(item));
        return errorInfo;
    }


    /**
     * Sends the sensor links of the request to the group/device link endpoint,
     * each with the action stored in its model.
     */
    @Override
    public ErrorInfo removeSensorLink(final SensorLinkRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(LOG_TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(LOG_TAG + " : WiSeCloudSensorLinkRequest");
        }
        ErrorInfo errorInfo = new ErrorInfo();
        int validationCode = request.validateSubOrganization();
        errorInfo.setCode(validationCode);
        // As in the link method, a non-zero validation code returns before any listener or body is
        // built.
        if (validationCode != 0) {
            return errorInfo;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject jo = jsonObject.optJSONObject("Response");
                // Replies are parsed like the link replies, with extra keys: deviceId on its own,
                // the group id from sequenceNumberGrp, and customData with isPending for the
                // priority, as in the fetch method.
                ApiResponse apiResponse = new SensorLinkResponse(jo);
                if (jo != null) {
                    JSONObject status = jo.optJSONObject("Status");
                    if (status != null && status.optInt("statusCode") == 20001) {
                        apiResponse.setStatusCode(status.optInt("statusCode"));
                        apiResponse.setStatusMessage(status.optString("statusMessage"));
                        apiResponse.setRequestId(System.currentTimeMillis());
                        JSONArray ja = jo.optJSONArray("Data");
                        if (ja != null) {

                            ArrayList<SensorLinkModel> models = new ArrayList<>();
                            for (int j = 0; j < ja.length(); j++) {
                                JSONObject json = ja.optJSONObject(j);
                                SensorLinkModel model = new SensorLinkModel();
                                model.setSensorType(json.optInt("grpDvc"));
                                model.setGroupOrDeviceId(json.optLong("grpDvcId"));
                                model.setSensorId(json.optLong("sensorId"));
                                model.setDeviceId(json.optLong("deviceId"));
                                model.setGroupId(json.optLong("sequenceNumberGrp"));
                                model.setMode(json.optInt("action"));
                                model.setTimestamp(json.optInt("sequenceNumber"));
                                model.setStatus(json.optInt("controlElement"));
                                model.setRetries(json.optInt("sensorElement"));
                                // A missing or malformed customData leaves extras and priority
                                // unset, but the model is still collected with its other fields
                                // and targets.
                                try {
                                    JSONObject customData = new JSONObject(json.optString("customData"));
                                    model.setExtras(customData);
                                    model.setPriority(customData.getInt("senosorAssociationStatus"));
                                    if (json.has("isPending"))
                                        model.setPriority(json.getInt("isPending"));
                                } catch (Exception e) {
                                    LogBridge.e(LOG_TAG, "CATCH IN custom data : " + e.getLocalizedMessage());
                                }


                                model.setToken(json.optString("message"));
                                model.setScope(json.optInt("status"));

                                JSONArray inputObject = json.optJSONArray("sensorLinkIdstatus");
                                ArrayList<SensorLinkModel.SensorLinkTarget> targets = new ArrayList<>();
                                if (inputObject != null) {
                                    for (int obj_itr = 0; obj_itr < inputObject.length(); obj_itr++) {
                                        JSONObject stsObj = inputObject.optJSONObject(obj_itr);
                                        SensorLinkModel.SensorLinkTarget target = model.newTarget();
                                        target.setType(stsObj.optInt("status"));
                                        target.setName(stsObj.optString("message"));
                                        target.setId(stsObj.optLong("deviceId"));
                                        targets.add(target);
                                    }
                                }
                                model.setTargets(targets);
                                models.add(model);
                            }
                            ((SensorLinkResponse) apiResponse).setModels(models);
                            if (callback != null) {
                                callback.onSuccess(request, apiResponse);
                            }
                        } else {
                            if (status != null) {
                                if (callback != null) {
                                    callback.onFailure(request,
                                            new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                                    .setMessage(jo.optJSONObject("Status").optString("statusMessage")));
                                }
                                LogBridge.e(LOG_TAG, jo.optJSONObject("Status").optString("statusMessage"));
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                                }
                            }

                        }
                    } else {
                        if (status != null) {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(jo.optJSONObject("Status").optInt("statusCode"))
                                        .setMessage(jo.optJSONObject("Status")
                                                .optString("statusMessage")));
                            }
                            LogBridge.e(LOG_TAG, jo.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                            }

                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFailure(int failureCode, String failureString) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(failureCode, failureString));
                }
            }
        };
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("token", request.getToken());
        queryParams.put("phoneId", "" + request.getPhoneId());
        queryParams.put("organizationId", "" + request.getOrganizationId());

        // Each model becomes one object whose action is the model's own mode, so items in one
        // batch can carry different actions.
        JSONArray jsonArray = new JSONArray();
        for (int pos = 0; pos < request.getModels().size(); pos++) {
            SensorLinkModel model = request.getModels().get(pos);

            JSONObject jo = new JSONObject();
            try {
                jo.put("organizationId", model.getLinkId());
                jo.put("grpDvc", model.getSensorType());
                // grpDvcId depends on the type: type 1 sends the device id and any other type
                // sends the group-or-device id; e.g. type 1 with device 42 and group 7 sends 42.
                jo.put("grpDvcId", model.getSensorType() == 1 ? model.getDeviceId() : model.getGroupOrDeviceId());
                jo.put("deviceId", model.getDeviceId());
                jo.put("sensorId", model.getSensorId());
                jo.put("action", model.getMode());
                jo.put("sequenceNumber", model.getTimestamp());
                jo.put("controlElement", model.getStatus());
                jo.put("sensorElement", model.getRetries());
                // The priority is written three times with one value: as isPending, inside
                // customData under senosorAssociationStatus, and again as isPending, where the
                // second put overwrites the first with the same number.
                jo.put("isPending", model.getPriority());
                JSONObject jData = new JSONObject();
                jData.put("senosorAssociationStatus", model.getPriority());
                jo.put("customData", jData);
                jo.put("channel", model.getGroupType());
                jo.put("isPending", model.getPriority());
                jsonArray.put(jo);
            } catch (JSONException j) {
                ThrowableExtension.printStackTrace(j);
            }

        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(queryParams);
        requestBuilder.setBody(jsonArray.toString());
        String apiName;
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            apiName = request.getBaseUrl();
        } else {
            // The default path is the group/device link endpoint sensor-grpdvc-link/1 rather than
            // a sensor path.
            apiName = "sensor-grpdvc-link/1";
        }
        requestBuilder.setResponseListener(responseListener);
        requestBuilder.setUrl(baseUrl + apiName);

        if ((request.getConnectTimeout() >= 10000)) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }

        if ((request.getReadTimeout() >= 10000)) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // An unset retry count falls back to 2, as in the link method.
        requestBuilder.setRetryCount(request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 2);
        HttpRequest aRequest = new HttpRequest(requestBuilder);
        this.networkManager = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(aRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(this.networkManager.add(item));
        errorInfo.setExtraCode(this.networkManager.indexOf(item));
        return errorInfo;
    }

    @Override
    public ErrorInfo updateSensorLink(final SensorLinkRequest request, final CloudCallback callback) {
        // Updating uses exactly the same body and endpoint as removal; what each item asks for
        // comes only from its model's mode, written as the action.
        return removeSensorLink(request, callback);
    }
}
