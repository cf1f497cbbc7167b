/*
 * Turns each alert-related request object into an HTTP call on the cloud server, queues it on the
 * shared RequestQueue, and later turns the JSON reply into a response model handed to the
 * CloudCallback. Every visitor method except the two heartbeat delegates at the end follows one
 * order: check the arguments, return code 406 when the connection status is not
 * ApiConstants.okCode, build a response listener, fill in headers, body and URL, apply timeouts
 * and retries, then enqueue. The returned ErrorInfo reports only the enqueue status and queue
 * position. Success or failure of the call itself arrives later through the listener.
 */
package com.jaldevex.cloud.alert;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.report.item.Item;
import com.jaldevex.cloud.report.item.ItemList;
import com.jaldevex.cloud.report.item.Status;
import com.jaldevex.cloud.report.attribute.Attribute;
import com.jaldevex.cloud.report.attribute.AttributeList;
import com.jaldevex.cloud.report.attribute.Result;
import com.jaldevex.cloud.files.list.ItemListResult;
import com.jaldevex.cloud.files.list.ItemRecord;
import com.jaldevex.cloud.files.list.ListResponse;
import com.jaldevex.cloud.files.list.PagedItemResponse;
import com.jaldevex.cloud.files.list.UsageCounts;
import com.jaldevex.cloud.files.info.FileItem;
import com.jaldevex.cloud.files.info.ObjectListResponse;
import com.jaldevex.cloud.files.info.TransferInfo;
import com.jaldevex.cloud.report.channel.Channel;
import com.jaldevex.cloud.report.channel.ChannelSet;
import com.jaldevex.cloud.report.channel.ModelList;
import com.jaldevex.cloud.report.alert.AlertBatch;
import com.jaldevex.cloud.report.alert.AlertList;
import com.jaldevex.cloud.report.alert.AlertSettings;
import com.jaldevex.cloud.report.alert.ItemBatch;
import com.jaldevex.cloud.report.viewport.AlertReport;
import com.jaldevex.cloud.report.viewport.Viewport;
import com.jaldevex.cloud.report.schedule.ChannelGroup;
import com.jaldevex.cloud.report.schedule.ChannelInfo;
import com.jaldevex.cloud.report.schedule.ExtendedModelList;
import com.jaldevex.cloud.report.schedule.ScheduleEntry;
import com.jaldevex.cloud.report.schedule.TargetInfo;
import com.jaldevex.cloud.model.DeviceStatus;
import com.jaldevex.cloud.model.VehicleInfo;
import com.jaldevex.cloud.model.WiSeCloudAlert;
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
 * Managers class for cloud alerts. This is used to handle queue operations related to cloud alerts based on request type.
 *
 */
public class AlertManager extends BaseParser implements ResultVisitor {
    /**
     * Prefix of every request URL. The constructor replaces this empty default with the server URL
     * from CloudManager. Each method then appends either its own path with a query, or the
     * request's own base URL, directly after this prefix with no separator added.
     */
    String baseUrl = "";
    /**
     * Used as the prefix of the IllegalArgumentException and NullPointerException messages thrown
     * for null arguments, and as the log tag for the LogBridge calls that record server status
     * messages and connection readings.
     */
    String tag = "WiSeCloudAlertManager";
    /**
     * Reassigned from RequestQueue.getInstance() just before each enqueue step, so it holds the
     * queue used by the most recent call. Within one call, add and getPosition both run on that
     * same instance, which keeps the reported position tied to the queue that received the item.
     */
    private RequestQueue networkClient;

    /**
     * Creates the manager and resolves the server base URL.
     */
    public AlertManager() {
        // The server URL is read once here. This instance keeps that prefix for all later
        // requests, so a server URL resolved differently after construction is not seen unless
        // baseUrl is assigned again.
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Sends the alerts of an AlertBatch as a JSON array body to the alert-settings path, or to the
     * request's own base URL, and reports the reply as an AlertReport whose count comes from the
     * Data array. A null callback or request throws before any connectivity check or network work,
     * so no partial queue entry exists in that case.
     */
    @Override
    public ErrorInfo summarizeAlertBatch(AlertBatch request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudAddDeviceRequest");
        }
        // A nonzero result from validateSubOrganization is recorded as the ErrorInfo code before
        // the connectivity check runs. A zero result leaves the ErrorInfo as its constructor made
        // it.
        int i = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (i != 0) {
            errorInfo.setCode(i);
        }

        // When the connection status differs from ApiConstants.okCode, the method returns code 406
        // without building a listener, body or queue item. No callback is invoked on this path, so
        // the caller learns of it only from the returned ErrorInfo.
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        if (internet != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }


        // The listener runs when the queued request completes and captures request and callback
        // from this call, so every outcome is reported against the original request object. The
        // callback null checks inside it never fail, because a null callback already threw above.
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            // This listener does nothing in onArrayResponse, so any reply delivered through it
            // reaches no callback at all.
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                int statusCode;
                String statusMessage;
                // The response model is built from the whole reply first. It is filled in only
                // when Response.Status.statusCode equals 20001, the single code this handler
                // treats as success; every other status takes the failure branches below.
                AlertReport cloudResponse = new AlertReport(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseObject.optJSONObject("Status");

                    if (statusObject != null && statusObject.optInt("statusCode") == (20001)) {

                        cloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                        cloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                        // The request id is the local clock time at the moment of parsing, not a
                        // value taken from the server, so two replies parsed in the same
                        // millisecond share an id.
                        cloudResponse.setRequestId(System.currentTimeMillis());

                        JSONArray dataArray = responseObject.optJSONArray("Data");

                        if (dataArray != null) {
                            JSONObject dataJson;

                            // Each Data element overwrites the same count, so only the last
                            // object's status survives. For Data [{status:1},{status:3}] the count
                            // ends as 3. A trailing element without status gives -1, and
                            // non-object elements are skipped by the null check.
                            for (int i = 0; i < dataArray.length(); i++) {
                                dataJson = dataArray.optJSONObject(i);
                                if (dataJson != null) {
                                    cloudResponse.setCount(dataJson.optInt("status", -1));
                                }
                            }

                            // An empty Data array still reaches onSuccess, with the count left as
                            // the AlertReport constructor set it.
                            if (callback != null) {
                                callback.onSuccess(request, cloudResponse);
                            }
                        } else {
                            // A success status with no Data array, or with Data that is not an
                            // array, is reported as failure 105 Invalid Response.
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                            }
                        }

                    } else if (statusObject != null) {
                        // Any other status code is passed to onFailure with the server's own code
                        // and message unchanged. The message is then logged even when no callback
                        // is present, so server-side rejections always leave a log line.
                        if (callback != null) {

                            statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError().setCode(statusCode).setMessage(statusMessage));
                        }
                        LogBridge.e(tag, responseObject.optJSONObject("Status").optString("statusMessage"));

                    } else {
                        // A Response object without Status fails with 106 and the text Server
                        // response empty.
                        if (callback != null) {
                            callback.onFailure(request, new ApiError().setCode(106).setMessage("Server response empty"));
                        }
                    }

                } else {
                    // A reply lacking the Response object fails with 106 but with the text Invalid
                    // Response, so the two 106 cases differ only in their message.
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(106).setMessage("Invalid Response"));
                    }
                }
            }

            // Transport-level errors keep the listener's own code and response text in the
            // ApiError, so the caller sees the HTTP layer's code rather than one of this class's
            // codes.
            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, response));
                }
            }
        };

        // One object per alert carries organizationId, snoozeTime, alertType and snoozeCount. Two
        // alerts give a two-element array, and an empty alert list gives the body [].
        JSONArray jsonArray = new JSONArray();
        try {
            // Each alert's getOrganizationId() value is sent as organizationId. The parsers below fill
            // that same field from the organizationId key.
            for (WiSeCloudAlert alert : request.getAlerts()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("organizationId", alert.getOrganizationId());
                jsonObject.put("snoozeTime", alert.getSnoozeTime());
                jsonObject.put("alertType", alert.getAlertType());
                jsonObject.put("snoozeCount", alert.getSnoozeCount());

                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            // On JSONException the loop stops. The array keeps only the alerts added before the
            // failure, and that shorter array is still sent as the body.
            ThrowableExtension.printStackTrace(e);
        }

        // Headers come from buildAuthParams on the request and are sent unchanged. This method
        // does not pass the builder through RequestUtils.applyRequestOptions, unlike the fetch
        // methods further down.
        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder.setBody(jsonArray.toString());


        String url = "";

        // A nonempty getBaseUrl replaces the default path entirely. With a custom value reports/x,
        // the URL is the server prefix followed directly by reports/x.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        } else
            url = "alert-settings";
        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        // Timeouts below 10000 are ignored, and the builder keeps its own setting. A request value
        // of 15000 is applied, while 9999 or 0 is not. The same threshold guards the read timeout
        // on the next lines.
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode is treated as unset and falls back to 1
        // here. Any other value, including 0, is passed through as given.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        // The queue singleton is fetched again for this call and stored in networkClient before
        // the item is added.
        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        // Every queue item built in this class uses method value 0. The request's operation id is
        // copied onto the item so it travels with the queued HTTP request.
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        // The returned ErrorInfo takes add's result as its code and the item's queue position as
        // its extra code. This replaces any subOrganization code set earlier, and the HTTP outcome
        // comes later through the listener.
        int queueStatus = networkClient.add(queueItem);

        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;

    }

    /**
     * Posts to the alert path for two request shapes. A ScheduleEntry is sent as one JSON object
     * and answered with a DeviceStatus inside a TargetInfo. A ChannelGroup is sent as an array of
     * channel objects and answered with an ExtendedModelList. The instanceof checks in the body
     * builder and in the listener must stay in step, because each branch parses the reply for its
     * own shape.
     */
    @Override
    public ErrorInfo visitSummary(CloudRequest request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudAddDeviceRequest");
        }
        int i = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (i != 0) {
            errorInfo.setCode(i);
        }

        // The same connectivity rule applies here: 406 is returned without queueing and without a
        // callback.
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        if (internet != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }


        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                int statusCode;
                String statusMessage;
                // A TargetInfo is created for every reply but delivered only for ScheduleEntry
                // requests. The ChannelGroup branch delivers its own ExtendedModelList instead,
                // carrying the status data differently.
                TargetInfo cloudResponse = new TargetInfo(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseObject.optJSONObject("Status");

                    if (statusObject != null && statusObject.optInt("statusCode") == (20001)) {

                        cloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                        cloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                        cloudResponse.setRequestId(System.currentTimeMillis());

                        // For a ScheduleEntry the Data object is read back under the same keys the
                        // body below writes (organizationId, tagId, messageType, messageId,
                        // infantId, assignName), plus status, message and assignStatus.
                        if (request instanceof ScheduleEntry) {

                            JSONObject dataObject = responseObject.optJSONObject("Data");
                            if (dataObject != null) {
                                DeviceStatus deviceStatus = new DeviceStatus();
                                // status defaults to -1 when absent. The other numeric keys
                                // default to 0 through optLong and optInt, and the string keys
                                // fall back to optString's default.
                                int status = dataObject.optInt("status", -1);
                                long timestamp = dataObject.optLong("tagId");
                                long updateTimestamp = dataObject.optLong("messageId");
                                int alertType = dataObject.optInt("messageType");
                                String remarks = dataObject.optString("assignName");
                                long organizationId = dataObject.optLong("organizationId");
                                long subOrganizationId = dataObject.optLong("infantId");
                                String reason = dataObject.optString("message");
                                int layerId = dataObject.optInt("assignStatus");

                                // The key-to-field mapping is fixed as it stands: tagId to
                                // lastSeen, messageId to updateTime, messageType to signal,
                                // assignName to model, organizationId to firstSeen, infantId to
                                // createTime, message to firmware and assignStatus to
                                // batteryLevel. A body sent with tagId 12 therefore reads back as
                                // lastSeen 12.
                                deviceStatus.setStatus(status);
                                deviceStatus.setLastSeen(timestamp);
                                deviceStatus.setUpdateTime(updateTimestamp);
                                deviceStatus.setSignal(alertType);
                                deviceStatus.setModel(remarks);
                                deviceStatus.setFirstSeen(organizationId);
                                deviceStatus.setCreateTime(subOrganizationId);
                                deviceStatus.setFirmware(reason);
                                deviceStatus.setBatteryLevel(layerId);

                                cloudResponse.setTarget(deviceStatus);

                                if (callback != null) {
                                    callback.onSuccess(request, cloudResponse);
                                }

                            } else {
                                // A success status whose Data is not an object fails with 105 for
                                // the ScheduleEntry shape.
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        }

                        if (request instanceof ChannelGroup) {
                            JSONArray dataArray = responseObject.optJSONArray("Data");

                            // For a ChannelGroup the Data array must hold at least one element. A
                            // missing or empty array is reported as failure 105, unlike
                            // summarizeAlertBatch, which accepts an empty array.
                            if (dataArray != null && dataArray.length() > 0) {

                                JSONObject dataJson;
                                // ExtendedModelList is built from the Response object rather than
                                // the whole reply, as TargetInfo is.
                                ExtendedModelList extendedModelList = new ExtendedModelList(responseObject);

                                ArrayList<DeviceStatus> dataList = new ArrayList<>();

                                // Each element becomes one DeviceStatus in server order: alertType
                                // goes to updateTime, createdTimestamp to serial, message to
                                // firmware, and status (default -1) to status. The reply for two
                                // channels yields a two-entry model list.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    DeviceStatus deviceStatus = new DeviceStatus();
                                    dataJson = dataArray.optJSONObject(i);
                                    int status = dataJson.optInt("status", -1);

                                    deviceStatus.setUpdateTime(dataJson.optLong("alertType"));

                                    String remarks = dataJson.optString("createdTimestamp");
                                    String message = dataJson.optString("message");
                                    deviceStatus.setSerial(remarks);
                                    deviceStatus.setFirmware(message);
                                    deviceStatus.setStatus(status);

                                    dataList.add(deviceStatus);
                                }

                                extendedModelList.setModels(dataList);

                                if (callback != null) {
                                    callback.onSuccess(request, extendedModelList);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        }


                    } else if (statusObject != null) {
                        if (callback != null) {

                            statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError().setCode(statusCode).setMessage(statusMessage));
                        }
                        LogBridge.e(tag, responseObject.optJSONObject("Status").optString("statusMessage"));

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError().setCode(106).setMessage("Server response empty"));
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(106).setMessage("Invalid Response"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, response));
                }
            }
        };

        // Headers start from buildAuthParams as in the other methods.
        HashMap<String, String> authParams = buildAuthParams(request);
        // put replaces any subOrganizationId value that buildAuthParams added, so this call always
        // sends the header value 0.
        authParams.put("subOrganizationId", "0");
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        // The ScheduleEntry body maps getUpdatedAt to organizationId, getEndTime to tagId,
        // getStatus to messageType, getStartTime to messageId, getCreatedAt to infantId and
        // getLabel to assignName. setBody is the last step in the try, so a JSONException leaves
        // the builder without any body.
        if (request instanceof ScheduleEntry) {
            JSONObject jsonObject = null;
            ScheduleEntry entry = (ScheduleEntry) request;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("organizationId", entry.getUpdatedAt());
                jsonObject.put("tagId", entry.getEndTime());
                jsonObject.put("messageType", entry.getStatus());
                jsonObject.put("messageId", entry.getStartTime());
                jsonObject.put("infantId", entry.getCreatedAt());
                jsonObject.put("assignName", entry.getLabel());
                builder.setBody(jsonObject.toString());

            } catch (JSONException e) {

            }
        }

        // For a ChannelGroup, one object per ChannelInfo carries alertType and createdTimestamp,
        // so two channels give a two-element array. A null or empty channel list leaves the
        // request without a body. A JSONException part-way leaves no body either, because setBody
        // runs only after the loop finishes.
        if (request instanceof ChannelGroup) {
            JSONObject jsonObject = null;
            JSONArray jsonArray = new JSONArray();
            ChannelGroup entry = (ChannelGroup) request;
            try {
                ArrayList<ChannelInfo> channels = entry.getChannels();
                if(channels != null && channels.size() > 0) {
                    for (ChannelInfo channelInfo : channels) {
                        jsonObject = new JSONObject();
                        jsonObject.put("alertType", channelInfo.getAlertType());
                        jsonObject.put("createdTimestamp", channelInfo.getCreatedTimestamp());
                        jsonArray.put(jsonObject);
                    }
                    builder.setBody(jsonArray.toString());
                }

            } catch (JSONException e) {

            }
        }

        String url = "";

        // The default path is alert when the request has no base URL of its own. A custom base URL
        // replaces it, just as in summarizeAlertBatch.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        } else
            url = "alert";
        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // An unset retry count, equal to ApiConstants.failureCode, becomes 1 here.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        // Enqueueing and the returned code and position work exactly as in summarizeAlertBatch.
        int queueStatus = networkClient.add(queueItem);

        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;

    }

    /**
     * Fetches a page of subscriptions into an AlertList. The query carries userId, start, limit,
     * orgId and subscriptionLevel, and each element of the reply's subscriptionDetails array
     * becomes a WiSeCloudAlert.
     */
    @Override
    public ErrorInfo serializeAlertBatch(AlertBatch request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudCreateRuleRequest is null");
        }
        // The status read into internet is only logged. The check below calls getConnectionStatus
        // again, so the 406 return follows that second reading.
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.debug(tag, "INTERNET CONNECTION " + internet);

        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null reply fails with 101 Server response empty. A Response for which
                // getStatusObject returns null fails with 105.
                if (jsonObject != null) {

                    AlertList cloudResponse = new AlertList(jsonObject);

                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    if (getStatusObject(responseObject) != null) {
                        // parseStatus's result replaces cloudResponse and is cast back to
                        // AlertList, so it must return an AlertList, or the cast throws
                        // ClassCastException inside the listener.
                        cloudResponse = (AlertList) parseStatus(responseObject.optJSONObject("Status"), cloudResponse);

                        JSONObject dataObject = getDataObject(responseObject);
                        if (dataObject != null) {
                            JSONObject subscriptionJson;
                            int count;
                            int offset = 0;
                            // Missing subscriptionCount or userTypeSubscriptionId keys default to
                            // 0 for count and offset respectively.
                            count = dataObject.optInt("subscriptionCount", 0);
                            offset = dataObject.optInt("userTypeSubscriptionId", 0);


                            cloudResponse.setCount(count);
                            cloudResponse.setOffset(offset);
                            JSONArray subscriptionDetails = dataObject.optJSONArray("subscriptionDetails");

                            if (subscriptionDetails != null) {
                                ArrayList<WiSeCloudAlert> dataList = new ArrayList<>();

                                // Only alerts whose organizationId is above 1 are kept. An entry
                                // with organizationId 5 is added, while one with 1, or with the
                                // key missing (default 0), is dropped. The list can therefore be
                                // shorter than the count reported alongside it.
                                for (int j = 0; j < subscriptionDetails.length(); j++) {
                                    subscriptionJson = subscriptionDetails.optJSONObject(j);
                                    WiSeCloudAlert alert = new WiSeCloudAlert();
                                    alert = (WiSeCloudAlert) parseStatusModel(subscriptionJson, alert);
                                    alert.setOrganizationId(subscriptionJson.optLong("organizationId", 0));
                                    alert.setThisPhoneSubscriptionId(subscriptionJson.optInt("thisPhoneSubscriptionId", 0));
                                    // The JSON key is read with the spelling
                                    // overridenSubscriptionId as it stands. A server key spelled
                                    // otherwise yields the default 0.
                                    alert.setOverriddenSubscriptionId(subscriptionJson.optInt("overridenSubscriptionId", 0));

                                    if (alert.getOrganizationId() > 1) {
                                        dataList.add(alert);
                                    }
                                }
                                cloudResponse.setAlerts(dataList);
                                // Success is reported only when subscriptionDetails is present; a
                                // Data object without it fails with 105 below.
                                if (callback != null) {
                                    callback.onSuccess(request, cloudResponse);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            // When Status is present but Data is not an object, the failure
                            // carries the parsed status code from cloudResponse instead of 105,
                            // still with the text Invalid Response.
                            if (callback != null && cloudResponse != null) {
                                callback.onFailure(request, new ApiError(cloudResponse.getStatusCode(), "Invalid Response"));
                            } else if (callback != null) {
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
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                // Transport errors are reported as 101 Server response empty, dropping the
                // listener's code and text. The earlier methods pass those values through instead.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        // The builder returned by RequestUtils.applyRequestOptions replaces the local one, so
        // every later setter works on that returned instance. The headers set just before are
        // expected to survive on it.
        builder = RequestUtils.applyRequestOptions(builder, request);


        // The query is built from request getters as they stand, with userId taking getPageNumber.
        // With page number 5, start 0, limit 20, organization 3 and level 2 it reads
        // subscription/1?userId=5&start=0&limit=20&orgId=3&subscriptionLevel=2.
        String url = "subscription/1" + "?userId=" + request.getPageNumber() + "&start=" + request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getOrganizationId() + "&subscriptionLevel=" + request.getSubscriptionLevel();

        // A nonempty base URL replaces the whole path and query, so none of these parameters are
        // sent in that case.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // Here an unset retry count falls back to 0, whereas the methods that send a body fall
        // back to 1, or 2 in visitViewport.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);

        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());

        int queueStatus = networkClient.add(queueItem);
        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Fetches alert settings into an AlertList from alert-settings/1, reading alertSettingsCount
     * and alertSettingsDetails. It reads back the same four fields that summarizeAlertBatch sends.
     */
    @Override
    public ErrorInfo validateAlertBatch(AlertBatch request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudCreateRuleRequest is null");
        }
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.debug(tag, "INTERNET CONNECTION " + internet);

        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    AlertList cloudResponse = new AlertList(jsonObject);

                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    if (getStatusObject(responseObject) != null) {
                        cloudResponse = (AlertList) parseStatus(responseObject.optJSONObject("Status"), cloudResponse);

                        JSONObject dataObject = getDataObject(responseObject);
                        if (dataObject != null) {
                            JSONObject subscriptionJson;
                            int count;
                            // The total comes from alertSettingsCount and defaults to 0.
                            count = dataObject.optInt("alertSettingsCount", 0);


                            cloudResponse.setCount(count);
                            JSONArray subscriptionDetails = dataObject.optJSONArray("alertSettingsDetails");

                            // Unlike serializeAlertBatch, a missing alertSettingsDetails array
                            // still reaches onSuccess, with the count set and the alert list left
                            // as the AlertList constructor made it.
                            if (subscriptionDetails != null) {
                                ArrayList<WiSeCloudAlert> dataList = new ArrayList<>();

                                for (int j = 0; j < subscriptionDetails.length(); j++) {
                                    subscriptionJson = subscriptionDetails.optJSONObject(j);
                                    WiSeCloudAlert alert = new WiSeCloudAlert();
                                    alert = (WiSeCloudAlert) parseStatusModel(subscriptionJson, alert);
                                    // Each entry reads organizationId, alertType, snoozeCount and
                                    // snoozeTime, all defaulting to 0. Entries with organizationId
                                    // 0 or 1 are dropped by the check below.
                                    alert.setOrganizationId(subscriptionJson.optLong("organizationId", 0));
                                    alert.setAlertType(subscriptionJson.optInt("alertType", 0));
                                    alert.setSnoozeCount(subscriptionJson.optInt("snoozeCount", 0));
                                    alert.setSnoozeTime(subscriptionJson.optInt("snoozeTime", 0));

                                    if (alert.getOrganizationId() > 1) {
                                        dataList.add(alert);
                                    }
                                }
                                cloudResponse.setAlerts(dataList);
                            }
                            if (callback != null) {
                                callback.onSuccess(request, cloudResponse);
                            }
                        } else {
                            if (callback != null && cloudResponse != null) {
                                callback.onFailure(request, new ApiError(cloudResponse.getStatusCode(), "Invalid Response"));
                            } else if (callback != null) {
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
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                // Transport errors again collapse to 101 regardless of the listener's code.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder = RequestUtils.applyRequestOptions(builder, request);


        // The literal path puts & right after ?. For start 0 and limit 20 it gives
        // alert-settings/1?&start=0&limit=20, and no organization or level parameters are sent.
        String url = "alert-settings/1" + "?&start=" + request.getStart() + "&limit=" + request.getLimit();

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // The retry fallback is 0, as in the other fetch methods.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);

        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());

        int queueStatus = networkClient.add(queueItem);
        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Fetches messages into an AlertList from message/ followed by the request version. The parsed
     * entries get no organization filter: every element of messageDetails becomes one
     * WiSeCloudAlert.
     */
    @Override
    public ErrorInfo visitAlertBatch(AlertBatch request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudCreateRuleRequest is null");
        }
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.debug(tag, "INTERNET CONNECTION " + internet);

        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    AlertList cloudResponse = new AlertList(jsonObject);

                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    if (getStatusObject(responseObject) != null) {
                        cloudResponse = (AlertList) parseStatus(responseObject.optJSONObject("Status"), cloudResponse);

                        JSONObject dataObject = getDataObject(responseObject);
                        if (dataObject != null) {
                            JSONObject messageJson;
                            int count;
                            // The total comes from messageCount and defaults to 0.
                            count = dataObject.optInt("messageCount", 0);


                            cloudResponse.setCount(count);
                            JSONArray messageDetails = dataObject.optJSONArray("messageDetails");

                            if (messageDetails != null) {
                                ArrayList<WiSeCloudAlert> dataList = new ArrayList<>();

                                // Keys map to fields as they stand, for example messageId to
                                // startTime, messageType to rank, infantName to category,
                                // assignStatus to severity, ruleName to subtitle, assignName to
                                // label and room to detail. Changing a key here changes which
                                // alert field holds the value.
                                for (int j = 0; j < messageDetails.length(); j++) {
                                    messageJson = messageDetails.optJSONObject(j);
                                    WiSeCloudAlert alert = new WiSeCloudAlert();
                                    alert = (WiSeCloudAlert) parseStatusModel(messageJson, alert);
                                    alert.setStartTime(messageJson.optLong("messageId", 0));
                                    alert.setMessageText(messageJson.optString("message"));
                                    alert.setRank(messageJson.optInt("messageType"));
                                    alert.setOrganizationId(messageJson.optLong("organizationId"));
                                    // tagId and infantId are read with optInt and widened to long.
                                    // organizationId, listenerId and mapLongId are read with
                                    // optLong.
                                    alert.setTagId((long) messageJson.optInt("tagId"));
                                    alert.setTagMeshId(messageJson.optInt("tagMeshId"));
                                    alert.setTagName(messageJson.optString("tagName"));
                                    alert.setInfantId((long)messageJson.optInt("infantId"));
                                    alert.setCategory(messageJson.optString("infantName"));
                                    alert.setBatteryLevel(messageJson.optInt("batteryLevel"));
                                    // optDouble returns NaN when latitude or longitude is missing,
                                    // so a missing position is stored as NaN rather than 0.
                                    alert.setLatitude(messageJson.optDouble("latitude"));
                                    alert.setLongitude(messageJson.optDouble("longitude"));
                                    alert.setLayerId(messageJson.optInt("layerId"));
                                    alert.setExtraMessage(messageJson.optString("extraMessage"));
                                    alert.setTimestamp(messageJson.optString("timestamp"));
                                    alert.setCreatedTime(messageJson.optString("createdTime"));
                                    alert.setStatus(messageJson.optInt("status"));
                                    alert.setSeverity(messageJson.optInt("assignStatus"));
                                    alert.setSubtitle(messageJson.optString("ruleName"));
                                    alert.setListenerId(messageJson.optLong("listenerId"));
                                    alert.setListenerName(messageJson.optString("listenerName"));
                                    alert.setMapLongId(messageJson.optLong("mapLongId"));
                                    alert.setPriority(messageJson.optInt("priority"));
                                    alert.setLabel(messageJson.optString("assignName"));
                                    alert.setZoneName(messageJson.optString("zoneName"));
                                    alert.setDetail(messageJson.optString("room"));
                                    // escalatedMessageType defaults to 0 through optInt when
                                    // absent.
                                    alert.setEscalatedMessageType(messageJson.optInt("escalatedMessageType"));

                                    dataList.add(alert);
                                }
                                cloudResponse.setAlerts(dataList);
                                if (callback != null) {
                                    callback.onSuccess(request, cloudResponse);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null && cloudResponse != null) {
                                callback.onFailure(request, new ApiError(cloudResponse.getStatusCode(), "Invalid Response"));
                            } else if (callback != null) {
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
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder = RequestUtils.applyRequestOptions(builder, request);


        // For version 1, start 0, limit 50, type 2, infant 7 and organization 3, the path is
        // message/1?start=0&limit=50&type=2&infantId=7&orgId=3&grouped= followed by whatever
        // getGrouped returns, converted by string concatenation.
        String url = "message/" + request.getVersion() + "?start=" + request.getStart() + "&limit=" + request.getLimit() + "&type=" + request.getType() + "&infantId=" + request.getInfantId() + "&orgId=" + request.getOrganizationId() + "&grouped=" + request.getGrouped();

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // The retry fallback is 0.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);

        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());

        int queueStatus = networkClient.add(queueItem);
        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Posts the request's UsageCounts items to alert-configuration, then parses the Data array
     * back into UsageCounts inside a ListResponse.
     */
    @Override
    public ErrorInfo visitGroup(ItemListResult request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudAddDeviceRequest");
        }
        // A nonzero sub-organization validation result is recorded before the connectivity check,
        // as in the other posting methods.
        int i = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (i != 0) {
            errorInfo.setCode(i);
        }

        int internet = CloudManager.getContextHelper().getConnectionStatus();
        if (internet != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }


        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                int statusCode;
                String statusMessage;
                ListResponse cloudResponse = new ListResponse(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseObject.optJSONObject("Status");

                    if (statusObject != null && statusObject.optInt("statusCode") == (20001)) {

                        cloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                        cloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                        cloudResponse.setRequestId(System.currentTimeMillis());

                        JSONArray dataArray = responseObject.optJSONArray("Data");

                        if (dataArray != null) {
                            JSONArray dataArray1 = responseObject.optJSONArray("Data");
                            if (dataArray1 != null) {
                                List<UsageCounts> dataList = new ArrayList<>();
                                // The reply maps alertType to itemCount, rolePermission to
                                // fileCount, channelPermission to folderCount and alertLevel to
                                // sizeCount. This mirrors the body built below, so a sent item
                                // reads back into the same fields.
                                for (int i = 0; i < dataArray1.length(); i++) {
                                    JSONObject dataJson = dataArray1.optJSONObject(i);
                                    UsageCounts listResponse = new UsageCounts();
                                    listResponse = (UsageCounts) parseStatusModel(dataJson, listResponse);
                                    listResponse.setItemCount(dataJson.optInt("alertType", 0));
                                    listResponse.setFileCount(dataJson.optInt("rolePermission"));
                                    listResponse.setFolderCount(dataJson.optInt("channelPermission"));
                                    listResponse.setSizeCount(dataJson.optInt("alertLevel"));
                                    listResponse.setTimestamp(dataJson.optString("timestamp"));

                                    dataList.add(listResponse);
                                }

                                // An empty Data array gives an empty item list and still succeeds.
                                // A missing array fails with 105.
                                cloudResponse.setItems(dataList);


                                if (callback != null) {
                                    callback.onSuccess(request, cloudResponse);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                            }
                        }
                    } else if (statusObject != null) {
                        if (callback != null) {

                            statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                            // A non-success status is reported with the server's code and message,
                            // then logged.
                            callback.onFailure(request, new ApiError().setCode(statusCode).setMessage(statusMessage));
                        }
                        LogBridge.e(tag, responseObject.optJSONObject("Status").optString("statusMessage"));

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError().setCode(106).setMessage("Server response empty"));
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(106).setMessage("Invalid Response"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, response));
                }
            }
        };

        JSONArray jsonArray = new JSONArray();
        try {
            // The body holds one object per item. An item with fileCount 1, folderCount 2,
            // itemCount 4 and sizeCount 3 is sent as rolePermission 1, channelPermission 2,
            // alertType 4 and alertLevel 3. getItems is called on every pass, so the list it
            // returns must stay unchanged during the loop.
            for (int j = 0; j < request.getItems().size(); j++) {
                UsageCounts deviceControlEntry = request.getItems().get(j);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rolePermission", deviceControlEntry.getFileCount());
                jsonObject.put("channelPermission", deviceControlEntry.getFolderCount());
                jsonObject.put("alertType", deviceControlEntry.getItemCount());
                jsonObject.put("alertLevel", deviceControlEntry.getSizeCount());

                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            // A JSONException stops the loop, and the items added so far are still sent.
            ThrowableExtension.printStackTrace(e);
        }

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder.setBody(jsonArray.toString());

        String url = "";

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        } else
            url = "alert-configuration";
        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // An unset retry count becomes 1 for this call.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        int queueStatus = networkClient.add(queueItem);

        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Fetches alert configuration entries into a PagedItemResponse from alert-configuration/1,
     * filtered by alertType in the query.
     */
    @Override
    public ErrorInfo visitItemRecord(ItemRecord request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudCreateRuleRequest is null");
        }
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.debug(tag, "INTERNET CONNECTION " + internet);

        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    PagedItemResponse cloudResponse = new PagedItemResponse(jsonObject);

                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    if (getStatusObject(responseObject) != null) {
                        cloudResponse = (PagedItemResponse) parseStatus(responseObject.optJSONObject("Status"), cloudResponse);

                        JSONObject dataObject = getDataObject(responseObject);
                        if (dataObject != null) {
                            JSONObject settingJson;
                            int i, count;
                            count = dataObject.optInt("alertSettingsCount", 0);

                            // The total from alertSettingsCount is stored through setPage, the
                            // only count this model receives here.
                            cloudResponse.setPage(count);
                            JSONArray alertSettingsDetails = dataObject.optJSONArray("alertSettingsDetails");

                            if (alertSettingsDetails != null) {
                                List<UsageCounts> dataList = new ArrayList<>();
                                // Entries are parsed with the same key mapping as visitGroup's
                                // reply, so both calls yield UsageCounts filled in the same way.
                                // No organization filter applies.
                                for (i = 0; i < alertSettingsDetails.length(); i++) {
                                    settingJson = alertSettingsDetails.optJSONObject(i);
                                    UsageCounts deviceIndex = new UsageCounts();
                                    deviceIndex = (UsageCounts) parseStatusModel(settingJson, deviceIndex);
                                    deviceIndex.setItemCount(settingJson.optInt("alertType", 0));
                                    deviceIndex.setFileCount(settingJson.optInt("rolePermission"));
                                    deviceIndex.setFolderCount(settingJson.optInt("channelPermission"));
                                    deviceIndex.setSizeCount(settingJson.optInt("alertLevel"));
                                    deviceIndex.setTimestamp(settingJson.optString("timestamp"));

                                    dataList.add(deviceIndex);
                                }
                                cloudResponse.setItems(dataList);
                                if (callback != null) {
                                    callback.onSuccess(request, cloudResponse);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null && cloudResponse != null) {
                                callback.onFailure(request, new ApiError(cloudResponse.getStatusCode(), "Invalid Response"));
                            } else if (callback != null) {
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
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    // Transport errors become 101 Server response empty.
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder = RequestUtils.applyRequestOptions(builder, request);


        // For start 0, limit 20 and alert type 4, the path is
        // alert-configuration/1?start=0&limit=20&alertType=4.
        String url = "alert-configuration/1" + "?start=" + request.getStart() + "&limit=" + request.getLimit() + "&alertType=" + request.getAlertType();

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);

        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());

        int queueStatus = networkClient.add(queueItem);
        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Fetches alert types from alert-type/1, optionally filtered by category, and adds each one to
     * an ItemBatch as a VehicleInfo.
     */
    @Override
    public ErrorInfo visitAlertSettings(AlertSettings request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudGetAlertTypeRequest");
        }
        int i = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (i != 0) {
            errorInfo.setCode(i);
        }

        // Unlike the other methods, a missing connection both calls onFailure with 406 and returns
        // 406. A caller that handles both paths sees the condition twice.
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        if (internet != ApiConstants.okCode) {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));

            return errorInfo;
        }

        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                JSONArray channelDetails;
                JSONObject alertTypeJson;
                JSONObject dataObject;
                ItemBatch cloudResponse = new ItemBatch(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseObject.optJSONObject("Status");

                    if (statusObject != null && statusObject.optInt("statusCode") == (20001)) {

                        cloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                        cloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                        cloudResponse.setRequestId(System.currentTimeMillis());

                        // A missing Data object is treated like a missing alertTypeDetails array.
                        // Both cases, and an empty array, end in failure 105.
                        dataObject = responseObject.optJSONObject("Data");
                        if(dataObject != null) {
                            channelDetails = dataObject.optJSONArray("alertTypeDetails");
                        } else {
                            channelDetails = null;
                        }

                        if (channelDetails != null && channelDetails.length() > 0) {
                            VehicleInfo vehicleInfo;
                            // Each alert type is added in server order: alertId to channel,
                            // alertName to plateNo, alertValue to seatCount, alertType to
                            // vehicleType, alertTypeName to driverName, alertTypeValue to
                            // fuelLevel, alertCategory to speedLimit, alertCategoryName to remark
                            // and timestamp to timestamp.
                            for (int i = 0; i < channelDetails.length(); i++) {
                                alertTypeJson = channelDetails.optJSONObject(i);
                                vehicleInfo = new VehicleInfo();
                                vehicleInfo.setChannel(alertTypeJson.optInt("alertId"));
                                vehicleInfo.setPlateNo(alertTypeJson.optString("alertName"));
                                vehicleInfo.setSeatCount(alertTypeJson.optInt("alertValue"));
                                vehicleInfo.setVehicleType(alertTypeJson.optInt("alertType"));
                                vehicleInfo.setDriverName(alertTypeJson.optString("alertTypeName"));
                                vehicleInfo.setFuelLevel(alertTypeJson.optInt("alertTypeValue"));
                                vehicleInfo.setSpeedLimit(alertTypeJson.optInt("alertCategory"));
                                vehicleInfo.setRemark(alertTypeJson.optString("alertCategoryName"));
                                vehicleInfo.setTimestamp(alertTypeJson.optString("timestamp"));
                                cloudResponse.addItem(vehicleInfo);
                            }

                            if (callback != null) {
                                callback.onSuccess(request, cloudResponse);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }

                    } else if (statusObject != null) {
                        if (callback != null) {
                            int statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            // A non-success status passes the server's code and message to
                            // onFailure, then the message is logged.
                            callback.onFailure(request, new ApiError(statusCode, statusMessage));

                        }
                        LogBridge.e(tag, responseObject.optJSONObject("Status").optString("statusMessage"));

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

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, response));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        // The subOrganizationId header is forced to 0 here, replacing whatever buildAuthParams put
        // there.
        authParams.put("subOrganizationId", "0");
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder = RequestUtils.applyRequestOptions(builder, request);

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("alert-type/1?");
        urlBuilder.append("start=").append(request.getStart());
        urlBuilder.append("&limit=").append(request.getLimit());
        // alertCategory is appended only when it is 0 or more. With category -1, start 0 and limit
        // 20 the path is alert-type/1?start=0&limit=20. With category 2 the same path ends in
        // &alertCategory=2.
        if (request.getAlertCategory() >= 0) {
            urlBuilder.append("&alertCategory=").append(request.getAlertCategory());
        }
        String url = urlBuilder.toString();

        // A nonempty base URL discards the built query, including the category filter.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }

        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        int queueStatus = networkClient.add(queueItem);

        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }


    /**
     * Posts escalations to the escalate path and returns a ModelList holding one DeviceStatus per
     * Data element.
     */
    @Override
    public ErrorInfo visitChannelSet(ChannelSet request, CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudAlertEscalationRequest");
        }
        int i = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (i != 0) {
            errorInfo.setCode(i);
        }

        int internet = CloudManager.getContextHelper().getConnectionStatus();
        if (internet != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }


        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {

                int statusCode;
                String statusMessage;

                ModelList cloudResponse = new ModelList(jsonObject);
                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseObject.optJSONObject("Status");

                    if (statusObject != null && statusObject.optInt("statusCode") == (20001)) {

                        cloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                        cloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                        cloudResponse.setRequestId(System.currentTimeMillis());

                        JSONArray dataArray = responseObject.optJSONArray("Data");

                        // An empty or missing Data array fails with 105.
                        if (dataArray != null && dataArray.length() > 0) {

                            JSONObject dataJson;
                            ArrayList<DeviceStatus> dataList = new ArrayList<>();

                            for (int i = 0; i < dataArray.length(); i++) {
                                DeviceStatus deviceStatus = new DeviceStatus();
                                dataJson = dataArray.optJSONObject(i);
                                // The mapping matches the ChannelGroup branch of visitSummary,
                                // adding messageId. Each reply entry therefore keeps the message
                                // id it refers to, and status defaults to -1.
                                int status = dataJson.optInt("status", -1);

                                int messageId = dataJson.optInt("messageId");
                                long alertType = dataJson.optLong("alertType");

                                String remarks = dataJson.optString("createdTimestamp");
                                String message = dataJson.optString("message");
                                deviceStatus.setUpdateTime(alertType);
                                deviceStatus.setMessageId(messageId);
                                deviceStatus.setSerial(remarks);
                                deviceStatus.setFirmware(message);
                                deviceStatus.setStatus(status);

                                dataList.add(deviceStatus);
                            }
                            cloudResponse.setModels(dataList);


                            if (callback != null) {
                                callback.onSuccess(request, cloudResponse);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }

                    } else if (statusObject != null) {
                        if (callback != null) {

                            statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError().setCode(statusCode).setMessage(statusMessage));
                        }
                        LogBridge.e(tag, responseObject.optJSONObject("Status").optString("statusMessage"));

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError().setCode(106).setMessage("Server response empty"));
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(106).setMessage("Invalid Response"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, response));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        // The subOrganizationId header is forced to 0, as in visitSummary and visitAlertSettings.
        authParams.put("subOrganizationId", "0");

        JSONArray jsonArray = new JSONArray();
        try {

            // The body mixes two kinds of entries in one array: message-id objects first, then
            // alertType/createdTimestamp objects. Timestamps [7, 9] plus one channel give three
            // objects. With both lists null or empty, the body is [].
            ArrayList<Long> itemIds = request.getTimestamps();
            ArrayList<Channel> channels = request.getChannels();

            // Escalate by message id
            for (int j = 0; itemIds != null && j < itemIds.size(); j++) {
                Long id = itemIds.get(j);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("messageId", id);
                jsonArray.put(jsonObject);
            }

            // Escalate by alert type and creation time
            if(channels != null && channels.size() > 0) {
                // createdTimestamp takes the channel's getName and alertType takes its
                // getChannelId, as the getters stand.
                for(Channel channel : channels) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("alertType", channel.getChannelId());
                    jsonObject.put("createdTimestamp", channel.getName());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {

        }

        // A JSONException part-way leaves the objects added so far, and that partial array is
        // still sent.
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder.setBody(jsonArray.toString());

        // escalate has no query string, and a nonempty base URL replaces it.
        String url = "escalate";

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // An unset retry count becomes 1.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        int queueStatus = networkClient.add(queueItem);

        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Posts one subscription update to subscription/1 and reports the reply as an AlertReport
     * built from the Data elements.
     */
    @Override
    public ErrorInfo visitViewport(Viewport request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudAddDeviceRequest");
        }
        int i = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (i != 0) {
            errorInfo.setCode(i);
        }

        int internet = CloudManager.getContextHelper().getConnectionStatus();
        if (internet != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }


        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                int statusCode;
                String statusMessage;
                AlertReport cloudResponse = new AlertReport(jsonObject);

                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseObject.optJSONObject("Status");

                    if (statusObject != null && statusObject.optInt("statusCode") == (20001)) {

                        cloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                        cloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                        cloudResponse.setRequestId(System.currentTimeMillis());

                        // Only a Data array counts as success data. A missing one fails with 105.
                        if (responseObject.optJSONArray("Data") != null) {

                            JSONObject dataJson;
                            JSONArray jsonArray = responseObject.optJSONArray("Data");
                            List<WiSeCloudAlert> dataList = new ArrayList<>();

                            // Each element overwrites the same fields, so the model keeps the last
                            // element's values. Within one element, setTimestamp receives userId,
                            // then organizationId, then subscriptionLevel, so it ends holding
                            // subscriptionLevel, or -1 when absent. subscriptionId goes to level
                            // and status to count.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                dataJson = jsonArray.optJSONObject(i);
                                if (dataJson != null) {
                                    int count = dataJson.optInt("status", -1);
                                    String remarks = dataJson.optString("message");

                                    cloudResponse.setTimestamp(dataJson.optLong("userId", -1));
                                    cloudResponse.setLevel(dataJson.optInt("subscriptionId", -1));
                                    cloudResponse.setTimestamp(dataJson.optLong("organizationId", -1));
                                    cloudResponse.setTimestamp(dataJson.optLong("subscriptionLevel", -1));
                                    cloudResponse.setCount(count);
                                    // The element's message replaces the status message copied
                                    // from Status above.
                                    cloudResponse.setStatusMessage(remarks);
                                }
                            }

                            if (callback != null) {
                                callback.onSuccess(request, cloudResponse);
                            }

                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError().setCode(105).setMessage("Invalid Response"));
                            }
                        }

                    } else if (statusObject != null) {
                        if (callback != null) {

                            statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                            callback.onFailure(request, new ApiError().setCode(statusCode).setMessage(statusMessage));
                        }
                        LogBridge.e(tag, responseObject.optJSONObject("Status").optString("statusMessage"));

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new ApiError().setCode(106).setMessage("Server response empty"));
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError().setCode(106).setMessage("Invalid Response"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, response));
                }
            }
        };

        JSONArray jsonArray = new JSONArray();
        try {

            // The body is a one-element array holding isAllPhone, maskValue, organizationId,
            // subscriptionId, trackingSubscriptionId, subscriptionLevel and userId, all taken from
            // the request. A JSONException leaves the array empty or without that object.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isAllPhone", request.getAllPhone());
            jsonObject.put("maskValue", request.getMaskValue());
            jsonObject.put("organizationId", request.getOrganizationId());
            jsonObject.put("subscriptionId", request.getSubscriptionId());
            jsonObject.put("trackingSubscriptionId", request.getTrackingSubscriptionId());
            jsonObject.put("subscriptionLevel", request.getSubscriptionLevel());
            jsonObject.put("userId", request.getUserId());

            jsonArray.put(jsonObject);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder.setBody(jsonArray.toString());

        // The same subscription/1 path as serializeAlertBatch, but with no query and with a body.
        String url = "subscription/1";

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // An unset retry count becomes 2 here, the highest fallback in this class.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(2);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());
        int queueStatus = networkClient.add(queueItem);

        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Fetches alert details for a location and time window into an ObjectListResponse. The
     * alertDetails array is turned into FileItem objects with Gson.
     */
    @Override
    public ErrorInfo visitTransferInfo(TransferInfo request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudCreateRuleRequest is null");
        }
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.debug(tag, "INTERNET CONNECTION " + internet);

        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                ObjectListResponse cloudResponse = new ObjectListResponse(jsonObject);

                if (jsonObject.optJSONObject("Response") != null) {
                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObject = responseObject.optJSONObject("Status");

                    if (statusObject != null && statusObject.optInt("statusCode") == (20001)) {

                        cloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                        cloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                        cloudResponse.setRequestId(System.currentTimeMillis());

                        JSONObject dataObject = responseObject.optJSONObject("Data");
                        // An empty Data object counts as invalid and fails with 105, just as a
                        // missing one does.
                        if (dataObject != null && dataObject.length() > 0) {
                            // remainingCount goes to pageTotal and alertCount goes to pageNumber,
                            // both 0 when missing.
                            cloudResponse.setPageTotal(dataObject.optInt("remainingCount", 0));
                            cloudResponse.setPageNumber(dataObject.optInt("alertCount", 0));
                            JSONArray itemsArray = dataObject.optJSONArray("alertDetails");

                            // Gson maps each alertDetails element onto FileItem by field name
                            // through the TypeToken for List<FileItem>. Malformed JSON is caught
                            // and leaves the items null, and onSuccess is still called.
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<FileItem>>() {
                            }.getType();
                            List<FileItem> files = null;
                            try {
                                String servers = itemsArray.toString();
                                System.out.println(servers);
                                files = gson.fromJson(servers, type);
                            } catch (JsonSyntaxException e) {
                                files = null;
                            }
                            cloudResponse.setItems(files);

                            if (callback != null) {
                                callback.onSuccess(request, cloudResponse);
                            }

                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        }

                    } else if (statusObject != null) {
                        if (callback != null) {
                            int statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            // A non-success status passes the server's code and message, then the
                            // message is logged.
                            callback.onFailure(request, new ApiError(statusCode, statusMessage));

                        }
                        LogBridge.e(tag, responseObject.optJSONObject("Status").optString("statusMessage"));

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

            @Override
            public void onError(int code, String response) {
                // Transport errors become 101 Server response empty.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder = RequestUtils.applyRequestOptions(builder, request);


        // The query order is regionId, officeId, floorId, zoneId, wsId, startTime, endTime,
        // alertType, limit. Every value is concatenated straight from the request getters with no
        // URL encoding, so a value containing & or spaces changes the query.
        String url = "alert-details/1" + "?regionId=" + request.getRegionId() + "&officeId=" + request.getOfficeId() + "&floorId=" + request.getFloorId() + "&zoneId=" + request.getZoneId() + "&" + "wsId=" + request.getWsId() + "&" + "startTime=" + request.getStartTime() + "&endTime=" + request.getEndTime() + "&" + "alertType=" + request.getAlertType() + "&limit=" + request.getLimit();

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // The retry fallback is 0.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());

        int queueStatus = networkClient.add(queueItem);

        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }


    /**
     * Fetches alert categories from alert-category/1 into an ItemList of Item.
     */
    @Override
    public ErrorInfo visitGroupEntry(Status request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudCreateRuleRequest is null");
        }
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.debug(tag, "INTERNET CONNECTION " + internet);

        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    ItemList cloudResponse = new ItemList(jsonObject);

                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    if (getStatusObject(responseObject) != null) {
                        cloudResponse = (ItemList) parseStatus(responseObject.optJSONObject("Status"), cloudResponse);

                        JSONObject dataObject = getDataObject(responseObject);
                        if (dataObject != null) {
                            JSONObject categoryJson;
                            int i, count;

                            // The total from alertCategoryCount defaults to 0.
                            count = dataObject.optInt("alertCategoryCount", 0);
                            cloudResponse.setCount(count);

                            JSONArray alertCategoryDetails = dataObject.optJSONArray("alertCategoryDetails");

                            if (alertCategoryDetails != null) {
                                List<Item> dataList = new ArrayList<>();
                                // alertCategory (default 0) goes to typeId, alertCategoryName to
                                // label and timestamp to timestamp. No entries are filtered out.
                                for (i = 0; i < alertCategoryDetails.length(); i++) {
                                    categoryJson = alertCategoryDetails.optJSONObject(i);
                                    Item item = new Item();
                                    item = (Item) parseStatusModel(categoryJson, item);
                                    item.setTypeId(categoryJson.optInt("alertCategory", 0));
                                    item.setLabel(categoryJson.optString("alertCategoryName"));
                                    item.setTimestamp(categoryJson.optString("timestamp"));

                                    dataList.add(item);
                                }
                                cloudResponse.setItems(dataList);
                                if (callback != null) {
                                    callback.onSuccess(request, cloudResponse);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null && cloudResponse != null) {
                                callback.onFailure(request, new ApiError(cloudResponse.getStatusCode(), "Invalid Response"));
                            } else if (callback != null) {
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
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder = RequestUtils.applyRequestOptions(builder, request);


        // start is filled from getMessage and limit from getCode, as the getters stand. With
        // values 0 and 20 the path is alert-category/1?start=0&limit=20.
        String url = "alert-category/1" + "?start=" + request.getMessage() + "&limit=" + request.getCode();

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // The retry fallback is 0.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);

        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());

        int queueStatus = networkClient.add(queueItem);
        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Fetches alert channels from alert-channel/1 into an AttributeList of Attribute.
     */
    @Override
    public ErrorInfo visitResult(Result request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(tag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(tag + " : WiSeCloudCreateRuleRequest is null");
        }
        int internet = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.debug(tag, "INTERNET CONNECTION " + internet);

        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onArrayResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    AttributeList cloudResponse = new AttributeList(jsonObject);

                    JSONObject responseObject = jsonObject.optJSONObject("Response");
                    if (getStatusObject(responseObject) != null) {
                        cloudResponse = (AttributeList) parseStatus(responseObject.optJSONObject("Status"), cloudResponse);

                        JSONObject dataObject = getDataObject(responseObject);
                        if (dataObject != null) {
                            JSONObject channelJson;
                            int i, count;

                            // The total from alertChannelCount defaults to 0.
                            count = dataObject.optInt("alertChannelCount", 0);
                            cloudResponse.setCount(count);

                            JSONArray alertChannelDetails = dataObject.optJSONArray("alertChannelDetails");

                            if (alertChannelDetails != null) {
                                List<Attribute> dataList = new ArrayList<>();
                                // alertChannel (default 0) goes to typeId, alertChannelName to
                                // label, alertChannelValue to flags and timestamp to timestamp, in
                                // server order.
                                for (i = 0; i < alertChannelDetails.length(); i++) {
                                    channelJson = alertChannelDetails.optJSONObject(i);
                                    Attribute attribute = new Attribute();
                                    attribute = (Attribute) parseStatusModel(channelJson, attribute);
                                    attribute.setTypeId(channelJson.optInt("alertChannel", 0));
                                    attribute.setLabel(channelJson.optString("alertChannelName"));
                                    attribute.setFlags(channelJson.optInt("alertChannelValue"));
                                    attribute.setTimestamp(channelJson.optString("timestamp"));

                                    dataList.add(attribute);
                                }
                                cloudResponse.setItems(dataList);
                                if (callback != null) {
                                    callback.onSuccess(request, cloudResponse);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null && cloudResponse != null) {
                                callback.onFailure(request, new ApiError(cloudResponse.getStatusCode(), "Invalid Response"));
                            } else if (callback != null) {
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
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }

            @Override
            public void onError(int code, String response) {
                if (callback != null) {
                    // Transport errors become 101 Server response empty.
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> authParams = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(authParams);
        builder = RequestUtils.applyRequestOptions(builder, request);


        // As in visitGroupEntry, start comes from getMessage and limit from getCode. With values
        // 10 and 5 the path is alert-channel/1?start=10&limit=5.
        String url = "alert-channel/1" + "?start=" + request.getMessage() + "&limit=" + request.getCode();

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }

        builder.setResponseListener(httpResponseListener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);

        HttpRequest httpRequest = new HttpRequest(builder);

        networkClient = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setMethod(0);
        queueItem.setRequest(httpRequest);
        queueItem.setOperationId(request.getOperationId());

        int queueStatus = networkClient.add(queueItem);
        errorInfo.setCode(queueStatus);
        errorInfo.setExtraCode(networkClient.getPosition(queueItem));

        return errorInfo;
    }

    /**
     * Delegates remote operations to the heartbeat service obtained from CloudManager. No
     * connection check, listener or queue item is made here, so the returned ErrorInfo is whatever
     * operate returns.
     */
    @Override
    public ErrorInfo sendRemoteOperation(com.jaldevex.cloud.remote.RemoteOperationRequest request, CloudCallback callback) {
        return CloudManager.getInstance().getHeartbeatService().operate(request, callback);
    }

    /**
     * Direct operations are delegated the same way, through operateDevices on the heartbeat
     * service, with no local checks or queueing.
     */
    @Override
    public ErrorInfo execute(com.jaldevex.cloud.direct.DirectOperationRequest request, CloudCallback callback) {
        return CloudManager.getInstance().getHeartbeatService().operateDevices(request, callback);
    }
}
