/*
 * Sends group and group-association requests to the cloud server and turns the JSON replies into
 * GroupInfo or GroupSettings objects for the caller's CloudCallback. Every request method first
 * rejects a null callback or request. It returns an ErrorInfo without sending when the connection
 * type is ApiConstants.noConnection. Otherwise it builds headers plus a JSON body or query string
 * and adds an HttpRequest carrying a response listener to the RequestQueue singleton. The returned
 * ErrorInfo describes that enqueue; the listener later unwraps the Response, Status and Data
 * objects and calls onSuccess or onFailure. Body writers and reply parsers use the same GroupInfo
 * and GroupSettings fields for each server key, so both sides change together.
 */
package com.jaldevex.cloud.group;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestMeta;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.group.add.AddGroupRequest;
import com.jaldevex.cloud.group.add.AddGroupResponse;
import com.jaldevex.cloud.group.delete.DeleteGroupRequest;
import com.jaldevex.cloud.group.delete.DeleteGroupResponse;
import com.jaldevex.cloud.group.edit.EditGroupRequest;
import com.jaldevex.cloud.group.edit.EditGroupResponse;
import com.jaldevex.cloud.group.association.edit.GroupListRequest;
import com.jaldevex.cloud.group.association.edit.GroupListResponse;
import com.jaldevex.cloud.group.fetch.GetAllGroupsRequest;
import com.jaldevex.cloud.group.fetch.GetAllGroupsResponse;
import com.jaldevex.cloud.group.association.get.GetGroupsSinceRequest;
import com.jaldevex.cloud.group.association.get.GetGroupsSinceResponse;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ColorUtils;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements GroupRequestHandler with one method per server operation. addGroupAsync,
 * editGroupAsync and getAllGroupsAsync target the wise-group paths and send and read more keys
 * than the deprecated addGroup, editGroup and getAllGroups, which use the group paths. Each
 * listener built inside a method captures that call's own request and callback as final locals. It
 * does not read them back from instance fields.
 */
public class GroupManager implements GroupRequestHandler{
    final int modeZero = 0, modeOne = 1, modeTwo = 2, modeThree = 3;
    public static final String TAG = "WiSeCloudGroupManager";
    /**
     * Reassigned from RequestQueue.getInstance() just before each enqueue. add and indexOf are
     * both called on this same reference for one item, so the position reported back belongs to
     * the queue that accepted it.
     */
    RequestQueue dispatcher;
    /**
     * Every public request method overwrites this field before enqueueing. The listeners report
     * to the callback passed to their own call, not to this field.
     */
    CloudCallback callback;
    /**
     * Set once in the constructor from CloudManager, so a later change to the resolved server URL
     * is not seen by this instance unless the field is set again. Every request path is appended
     * to it directly with no separator added. The getAllGroups parsers also build icon labels from
     * it.
     */
    String baseUrl;


    /**
     * Reads the server URL at construction time, so CloudManager.getInstance() must already be
     * able to resolve it when a GroupManager is created.
     */
    public GroupManager() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Parses text in the form year-month-day hour:minute:second with a 24-hour clock and returns
     * milliseconds since the epoch, read in the JVM's default time zone. A new SimpleDateFormat is
     * made on each call, so listeners running at the same time never share one formatter. Text
     * that does not match throws ParseException, and the fetch parsers catch it so the stored time
     * stays 0. This includes the empty string optString returns for a missing createdTime.
     */
    public long parseTimestamp(String timestampString) throws ParseException {
        String simpleDateFormat= "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(simpleDateFormat, Locale.ENGLISH);
        Date parsedDate = format.parse(timestampString);
        long timestamp = parsedDate.getTime();
        System.out.println(timestamp);
        return timestamp;
    }



    /**
     * Apply Custom data
     *
     * @param groupInfo - group info object
     * @param groupData - Group  data
     */
    public GroupInfo applyCustomData(GroupInfo groupInfo, JSONObject groupData) {
        // The branch runs when the key exists or when optString yields non-empty text. A nested
        // object reaches the parser as its JSON text and is rebuilt into an equal JSONObject, and
        // a string that holds JSON object text is parsed the same way. Any value that does not
        // parse as an object throws JSONException, which is caught here and leaves the extras as
        // they were.
        try {
            if (groupData.has("customData")
                    || !TextUtils.isEmpty(groupData.optString("customData"))) {
                JSONObject customData = new JSONObject(groupData.optString("customData"));
                // The parse above runs before this check, so a null groupInfo is simply returned
                // as null after the data has been read.
                if (groupInfo != null) {
                    groupInfo.setExtras(customData);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; nothing reaches the callback, and the entry keeps
            // going through the parser without extras from this step.
            ThrowableExtension.printStackTrace(e);
        }
        // Returns the same instance it received. Callers can either ignore the result or assign or
        // add it directly, as the parsers do.
        return groupInfo;
    }

    /**
     * Add Group
     *
     * @param request  - Add Group Request
     * @param callback - Response Callback
     * @return request status
     */
    @Override
    @Deprecated
    public ErrorInfo addGroup(final AddGroupRequest request, final CloudCallback callback) {
        // The callback is checked before the request, so when both are null the caller gets
        // IllegalArgumentException. Both checks fail before any connectivity test or queue work is
        // done.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudAddGroupRequest");
        }
        // The offline test comes before validateSubOrganization. A device with no connection
        // therefore gets the preset code back even when the request would also fail validation.
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || ADD GROUP " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        // The code is preset before the offline test so that the early return carries it. On the
        // normal path it is overwritten by the result of adding the item to the queue.
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        // A zero result lets the request go ahead. Any other value becomes the ErrorInfo code and
        // nothing is queued. The method is called a second time to read that code, so it must
        // return the same value on repeated calls.
        switch (request.validateSubOrganization()) {
            case 0:
                break;
            default:
                error.setCode(request.validateSubOrganization());
                return error;
        }
        // The listener runs on whatever thread the HTTP layer uses. It must not assume it is on
        // the UI thread, and it reports through the callback passed to this call.
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                // Failures reported by the HTTP layer pass through with that layer's own code and
                // message. They are kept apart from the 101 and 105 codes this listener uses for
                // payloads it cannot accept.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            // A reply whose top level is a JSON array arrives here and produces no callback at
            // all. Only object replies are handled by the parsing in onResponse.
            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "GROUPS >> Add Group Response " + response.toString());
                // The reply must be an object holding a Response object, which in turn holds a
                // Status object. Missing either level ends in code 105 "Invalid Response" further
                // down. Data is read only after Status reports 20001.
                if (response != null) {
                    ApiResponse apiResponse = new AddGroupResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            // The status fields are copied onto the ApiResponse before the code is
                            // examined. requestId is set to the local clock in milliseconds at
                            // parse time, not to any value from the server.
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            // Only 20001 is handled as success; every other status code goes to
                            // the default branch.
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    if (wrapper.optJSONArray("Data") != null) {
                                        JSONArray dataList = wrapper.optJSONArray("Data");
                                        // The list is created on the first object entry. It stays
                                        // null when Data is empty or holds no objects, and that
                                        // null sends the call to the failure branch below.
                                        ArrayList<GroupInfo> infoList = null;
                                        String tag = null;
                                        int itemStatus;
                                        for (int i = 0; i < dataList.length(); i++) {
                                            JSONObject dataObject = dataList.optJSONObject(i);
                                            if (dataObject != null) {
                                                GroupInfo info = new GroupInfo();
                                                // A missing status becomes -1 and a missing message
                                                // gets a placeholder text, so every parsed entry
                                                // carries a non-null tag. No entry is dropped
                                                // because of its status here, unlike the edit
                                                // parsers.
                                                itemStatus = dataObject.optInt("status", -1);
                                                tag = dataObject.optString("message", "No Response Message From Server");
                                                if (infoList == null) {
                                                    infoList = new ArrayList<>();
                                                }
                                                // Server keys land in GroupInfo fields with other
                                                // names: groupMeshId in role, groupLevel in
                                                // seqState, groupSequenceNumber in sequence,
                                                // parentGroupId in sentAt, parentGroupMeshId in
                                                // readAt and parentGroupPath in lastCursor. These
                                                // are the same fields the request body below reads
                                                // those keys from.
                                                info.setDisplayName(dataObject.optString("groupName"));
                                                info.setRole(dataObject.optInt("groupMeshId"));
                                                // The server's groupId is kept in lastSeen.
                                                // deleteGroup and editGroup send lastSeen back as
                                                // groupId, so an entry returned here already holds
                                                // the id those calls put on the wire.
                                                info.setLastSeen(dataObject.optLong("groupId"));
                                                info.setSeqState(dataObject.optInt("groupLevel"));
                                                info.setSequence(dataObject.optInt("groupSequenceNumber"));
                                                info.setSentAt(dataObject.optLong("parentGroupId"));
                                                info.setReadAt(dataObject.optInt("parentGroupMeshId"));
                                                info.setLastCursor(dataObject.optString("parentGroupPath"));
                                                info.setSenGrpStatus(dataObject.optInt("senGrpStatus"));
                                                info.setPinnedAt(dataObject.optLong("senTimeValue"));

                                                // The echoed tempId is stored in groupId and zoneId
                                                // in createdAt. The body below sends zoneId from
                                                // createdAt and tempId from getTempId, while groupId
                                                // itself goes out as groupIconId.
                                                info.setGroupId(dataObject.optLong("tempId"));
                                                info.setCreatedAt(dataObject.optLong("zoneId"));

                                                info.setLatitude(dataObject.optLong("latitude"));
                                                info.setLongitude(dataObject.optLong("longitude"));

                                                info.setSenGrpStatus(dataObject.optInt("senGrpStatus"));
                                                info.setPinnedAt(dataObject.optInt("senTimeValue"));
                                                // Runs after the plain fields, so parsed customData
                                                // becomes the entry's extras. A customData value
                                                // that cannot be parsed leaves extras unset without
                                                // failing the entry.
                                                info = applyCustomData(info, dataObject);
                                                // Each entry's own status and message travel with
                                                // its GroupInfo, so the caller can inspect them
                                                // after onSuccess. Every object entry is passed
                                                // through whatever its status.
                                                info.setResponseStatus(itemStatus);
                                                info.setTag(tag);
                                                infoList.add(info);
                                            }
                                        }
                                        // Success needs at least one parsed entry. An empty Data
                                        // array, or one with no object entries, ends in onFailure
                                        // with code 101 instead.
                                        if (infoList != null && infoList.size() > 0) {
                                            ((AddGroupResponse) apiResponse).setGroups(infoList);
                                            if (callback != null) {
                                                callback.onSuccess(request, apiResponse);
                                            }
                                        } else {
                                            if (callback != null) {
                                                if (tag != null && !TextUtils.isEmpty(tag)) {
                                                    callback.onFailure(request, new ApiError(101, tag));
                                                } else {
                                                    callback.onFailure(request, new ApiError(101, "No Groups"));
                                                }
                                            }
                                        }
                                    } else {
                                        // A 20001 status with no Data, or with Data that is not an
                                        // array, is reported as failure 101 "Server response
                                        // empty".
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                    break;
                                default:
                                    if (callback != null) {
                                        // The server's statusCode and statusMessage are forwarded
                                        // as the ApiError. Callers therefore see server codes on
                                        // this path and the local codes 101 and 105 on the others.
                                        int errorCode = wrapper.optJSONObject("Status").optInt("statusCode");
                                        String errorMessage = wrapper.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(errorCode).setMessage(errorMessage));
                                    }
                                    break;
                            }
                        } else {
                            // Reached when Response exists but holds no Status object.
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else {
                    if (callback == null) return;
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }
        };
        // Headers carry the request's token, phone id and organization id. Numbers are turned into
        // text by string concatenation.
        HashMap<String, String> map = new HashMap<>();
        // Header Param
        map.put("token", request.getToken());
        map.put("phoneId", "" + request.getPhoneId());
        map.put("phoneId", "" + request.getPhoneId());
        map.put("organizationId", "" + request.getOrganizationId());
        //Forming Body
        JSONArray groups = new JSONArray();
        // One try wraps the whole loop, so a JSONException stops building. The body then holds
        // only the groups written before the failing one.
        try {
            // Each group in request.getGroups() becomes one JSON object in a top-level array.
            // Neither the list nor its entries are null-checked here, so both must be non-null.
            for (int i = 0; i < request.getGroups().size(); i++) {
                JSONObject jsonGroup = new JSONObject();
                GroupInfo group = request.getGroups().get(i);
                jsonGroup.put("groupName", group.getDisplayName());
                // groupIconId is filled from groupId, and organizationId further down from
                // joinedAt.
                jsonGroup.put("groupIconId", group.getGroupId());
                jsonGroup.put("groupMeshId", group.getRole());
                jsonGroup.put("parentGroupId", group.getSentAt());
                jsonGroup.put("parentGroupMeshId", group.getReadAt());
                jsonGroup.put("parentGroupPath", group.getLastCursor());
                jsonGroup.put("organizationId", group.getJoinedAt());
                jsonGroup.put("groupSequenceNumber", group.getSequence());
                // level comes from pendingCount and groupLevel from seqState. rgb, warmCool and
                // intensity come from pinState, hiddenState and mutedState as stored, without the
                // ColorUtils conversion the wise-group calls use.
                jsonGroup.put("level", group.getPendingCount());
                jsonGroup.put("groupLevel", group.getSeqState());
                // senGrpStatus is sent from unread, while the reply's senGrpStatus is stored with
                // setSenGrpStatus.
                jsonGroup.put("senGrpStatus", group.getUnread());
                jsonGroup.put("senTimeValue", group.getPinnedAt());
                jsonGroup.put("rgb", group.getPinState());
                jsonGroup.put("warmCool", group.getHiddenState());
                jsonGroup.put("intensity", group.getMutedState());
                // customData is added only when extras is set, so a null extras leaves the key out
                // of the entry.
                if (group.getExtras() != null) {
                    jsonGroup.put("customData", group.getExtras());
                }
                jsonGroup.put("tempId", group.getTempId());
                jsonGroup.put("zoneId", group.getCreatedAt());

                jsonGroup.put("latitude", group.getLatitude());
                jsonGroup.put("longitude", group.getLongitude());
                groups.put(jsonGroup);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder.setBody(groups.toString());
        // This is the default relative path. A non-empty request.getBaseUrl() replaces it
        // completely, and whichever is chosen is appended straight to the baseUrl field.
        String url = "group";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        // Timeouts below 10000 are not applied and leave the builder's own setting in place. For
        // example, a connect timeout of 5000 is skipped while 15000 is used; the read timeout
        // follows the same rule.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode falls back to 1 here. Any other value,
        // including 0, is used as given.
        requestBuilder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1));
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        // Nothing is sent from this method itself. The HttpRequest is handed to the shared queue
        // inside a QueueItem whose failure count starts at 0.
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        // The request's operationId is used as the queue priority.
        item.setPriority(request.getOperationId());
        // The ErrorInfo code is replaced by the result of add and its extra code by the item's
        // position in the queue. The caller learns how the enqueue went and where the item sits,
        // not how the server answered.
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }

    /**
     * Delete Group
     *
     * @param request  - Delete Group Request
     * @param callback - Response Callback
     * @return request status
     */
    @Override
    public ErrorInfo deleteGroup(final DeleteGroupRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudDeleteGroupRequest");
        }
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || DELETE GROUP " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        switch (request.validateSubOrganization()) {
            case 0:
                break;
            default:
                error.setCode(request.validateSubOrganization());
                return error;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "Delete group response " + response.toString());
                if (response != null) {
                    ApiResponse apiResponse = new DeleteGroupResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    // Success needs a Data array. Its entries are sorted by status
                                    // into two lists that DeleteGroupResponse keeps separately.
                                    if (wrapper.optJSONArray("Data") != null) {
                                        ArrayList<RequestMeta> primaryItems = new ArrayList<>();
                                        ArrayList<RequestMeta> secondaryList = new ArrayList<>();
                                        JSONArray dataList = wrapper.optJSONArray("Data");
                                        for (int i = 0; i < dataList.length(); i++) {
                                            JSONObject dataObject = dataList.optJSONObject(i);
                                            if (dataObject != null) {
                                                // Status 1 puts an entry in the primary list and 0
                                                // in the secondary list. Any other value drops the
                                                // entry from both, including the -1 used when status
                                                // is missing. For example, statuses 1, 0 and 2 give
                                                // one primary item and one secondary item.
                                                int itemStatus = dataObject.optInt("status", -1);
                                                String tag = dataObject.optString("message", "No Response Message From Server");
                                                RequestMeta requestMeta = new RequestMeta();
                                                // Each RequestMeta carries the groupId as its
                                                // request id, the entry status as its type and the
                                                // message as its name.
                                                requestMeta.setRequestId(dataObject.optLong("groupId"));
                                                requestMeta.setType(dataObject.optInt("status", -1));
                                                requestMeta.setName(tag);
                                                if (itemStatus == 1) {
                                                    primaryItems.add(requestMeta);
                                                } else if (itemStatus == 0) {
                                                    secondaryList.add(requestMeta);
                                                }
                                            }
                                        }
                                        ((DeleteGroupResponse) apiResponse).setSecondaryItems(secondaryList);
                                        ((DeleteGroupResponse) apiResponse).setPrimaryItems(primaryItems);
                                        // Unlike addGroup, success is reported even when both
                                        // lists end up empty.
                                        if (callback != null) {
                                            callback.onSuccess(request, apiResponse);
                                        }
                                    } else {
                                        // A missing Data array gives 105 "Invalid Response" here,
                                        // not the 101 code the add and edit parsers use for the
                                        // same case.
                                        if (callback == null) return;
                                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                    }
                                    break;
                                default:
                                    if (callback != null) {
                                        int errorCode = wrapper.optJSONObject("Status").optInt("statusCode");
                                        String errorMessage = wrapper.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(errorCode).setMessage(errorMessage));
                                    }
                                    break;
                            }
                        } else {
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else {
                    if (callback == null) return;
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("token", request.getToken());
        // The phone id header is named phoneID in this call, while addGroup and the fetch calls
        // use phoneId.
        map.put("phoneID", "" + request.getPhoneId());
        map.put("organizationId", "" + request.getOrganizationId());
        //Forming Body
        JSONArray groups = new JSONArray();
        // The try sits inside the loop, so a JSONException skips only that group and the rest are
        // still sent.
        for (int i = 0; i < request.getGroups().size(); i++) {
            try {
                JSONObject jsonGroup = new JSONObject();
                GroupInfo group = request.getGroups().get(i);
                // groupId comes from lastSeen, where the add and fetch parsers store the server's
                // groupId. organizationId comes from joinedAt and category from order.
                jsonGroup.put("groupId", group.getLastSeen());
                jsonGroup.put("organizationId", group.getJoinedAt());
                jsonGroup.put("category", group.getOrder());
                groups.put(jsonGroup);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder.setBody(groups.toString());
        // The default path is bulkgroup, and the whole list travels as one JSON array body in a
        // single request.
        String url = "bulkgroup";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // As in addGroup, a retry count equal to ApiConstants.failureCode falls back to 1.
        requestBuilder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1));
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }

    /**
     * Edit Group
     *
     * @param request  - Edit Group Request
     * @param callback - Response Callback
     * @return request status
     */
    @Override
    @Deprecated
    public ErrorInfo editGroup(final EditGroupRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudEditGroupRequest");
        }
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || EDIT GROUP " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        switch (request.validateSubOrganization()) {
            case 0:
                break;
            default:
                error.setCode(request.validateSubOrganization());
                return error;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ApiResponse apiResponse = new EditGroupResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    if (wrapper.optJSONArray("Data") != null) {
                                        JSONArray dataList = wrapper.optJSONArray("Data");
                                        // Unlike addGroup, the list is created up front. An empty
                                        // Data array, or one where every entry is skipped, still
                                        // leads to onSuccess with an empty list.
                                        ArrayList<GroupInfo> infoList = new ArrayList<>();
                                        for (int i = 0; i < dataList.length(); i++) {
                                            JSONObject dataObject = dataList.optJSONObject(i);
                                            if (dataObject != null) {
                                                GroupInfo info = new GroupInfo();
                                                int itemStatus = dataObject.optInt("status", -1);
                                                // Only entries with status 1 are kept. Entries with
                                                // any other status, or with none, are left out of
                                                // the response together with their messages.
                                                if (itemStatus == 1) {
                                                    String tag = dataObject.optString("message", "No Response Message From Server");
                                                    info.setDisplayName(dataObject.optString("groupName"));
                                                    info.setRole(dataObject.optInt("groupMeshId"));
                                                    // groupId goes to lastSeen as in addGroup. This
                                                    // parser reads fewer keys than addGroup's, so
                                                    // tempId, zoneId and the position values are not set
                                                    // on these entries.
                                                    info.setLastSeen(dataObject.optLong("groupId"));
                                                    info.setSeqState(dataObject.optInt("groupLevel"));
                                                    info.setSequence(dataObject.optInt("groupSequenceNumber"));
                                                    info.setSentAt(dataObject.optLong("parentGroupId"));
                                                    info.setReadAt(dataObject.optInt("parentGroupMeshId"));
                                                    info.setLastCursor(dataObject.optString("parentGroupPath"));
                                                    info = applyCustomData(info, dataObject);
                                                    info.setResponseStatus(itemStatus);
                                                    info.setTag(tag);
                                                    infoList.add(info);
                                                }
                                            }
                                        }
                                        ((EditGroupResponse) apiResponse).setGroups(infoList);
                                        if (callback != null) {
                                            callback.onSuccess(request, apiResponse);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                    break;
                                default:
                                    if (callback != null) {
                                        int errorCode = wrapper.optJSONObject("Status").optInt("statusCode");
                                        String errorMessage = wrapper.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(errorCode).setMessage(errorMessage));
                                    }
                                    break;
                            }
                        } else {
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else {
                    if (callback == null) return;
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("token", request.getToken());
        // As in deleteGroup, the phone id header is named phoneID.
        map.put("phoneID", "" + request.getPhoneId());
        map.put("organizationId", "" + request.getOrganizationId());
        //Forming Body
        JSONArray groups = new JSONArray();
        try {
            for (int i = 0; i < request.getGroups().size(); i++) {
                JSONObject jsonGroup = new JSONObject();
                GroupInfo info = request.getGroups().get(i);
                jsonGroup.put("groupName", info.getDisplayName());
                // groupIconId comes from groupId and groupId from lastSeen. lastSeen must
                // therefore hold the server id taken from an earlier reply for the request to
                // carry that group's id.
                jsonGroup.put("groupIconId", info.getGroupId());
                jsonGroup.put("groupId", info.getLastSeen());
                jsonGroup.put("groupSequenceNumber", info.getSequence());
                jsonGroup.put("parentGroupId", info.getSentAt());
                jsonGroup.put("parentGroupMeshId", info.getReadAt());
                jsonGroup.put("parentGroupPath", info.getLastCursor());
                jsonGroup.put("groupMeshId", info.getRole());
                jsonGroup.put("organizationId", info.getJoinedAt());
                jsonGroup.put("level", info.getPendingCount());
                jsonGroup.put("groupLevel", info.getSeqState());
                jsonGroup.put("rgb", info.getPinState());
                jsonGroup.put("warmCool", info.getHiddenState());
                jsonGroup.put("intensity", info.getMutedState());
                if (info.getExtras() != null) {
                    jsonGroup.put("customData", info.getExtras());
                }
                groups.put(jsonGroup);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder.setBody(groups.toString());
        // The default path is group/1. A non-empty request.getBaseUrl() replaces it as in the
        // other calls.
        String url = "group/1";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode falls back to 2 here, one more than add
        // and delete.
        requestBuilder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 2));
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }


    /**
     * Get All Groups
     *
     * @param request  - Get All Groups Request
     * @param callback - Response Callback
     * @return request status
     */
    @Override
    @Deprecated
    public ErrorInfo getAllGroups(final GetAllGroupsRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudGetAllGroupsRequest");
        }
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || GET ALL GROUPS " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        // Fetches make no validateSubOrganization check. Besides the null checks, only the
        // connectivity test can stop the call before it is queued.
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "Get all groups resp >> " + response.toString());
                if (response != null) {
                    ApiResponse apiResponse = new GetAllGroupsResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    // Here Data is an object rather than an array. It holds
                                    // groupCount and a groupDetails array.
                                    if (wrapper.optJSONObject("Data") != null) {
                                        JSONObject dataObject = wrapper.optJSONObject("Data");
                                        // The response total is groupCount as reported,
                                        // independent of how many details arrive. The loop runs
                                        // only while groupCount is above 0 and groupDetails is an
                                        // array. For example, groupCount 3 with two details gives
                                        // total 3 and two groups, while groupCount 0 with two
                                        // details gives no groups.
                                        int groupCount = dataObject.optInt("groupCount", 0);
                                        ((GetAllGroupsResponse) apiResponse).setTotal(groupCount);
                                        JSONArray groupsList = dataObject.optJSONArray("groupDetails");
                                        ArrayList<GroupInfo> infoList = new ArrayList<>();
                                        for (int i = 0; groupCount > 0 && groupsList != null && i < groupsList.length(); i++) {
                                            JSONObject object = groupsList.optJSONObject(i);
                                            GroupInfo info = new GroupInfo();
                                            // groupId is read as an int into lastSeen, the field
                                            // the delete and edit bodies send back as groupId.
                                            info.setLastSeen(object.optInt("groupId"));
                                            info.setDisplayName(object.optString("groupName"));
                                            info.setVisibility(object.optInt("iconId"));
                                            // The icon label is baseUrl with
                                            // ApiConstants.publicPath removed, followed by iconUrl
                                            // as sent. A missing iconUrl leaves just the trimmed
                                            // base.
                                            info.setLabel(baseUrl.replace(ApiConstants.publicPath, "") + object.optString("iconUrl"));
                                            info.setSenGrpStatus(object.optInt("senGrpStatus"));
                                            info.setPinnedAt(object.optLong("senTimeValue"));
                                            info.setRole(object.optInt("groupMeshId"));
                                            info.setSequence(object.optLong("groupSequenceNumber"));
                                            info.setTheme(object.optString("timestamp"));
                                            // networkId goes to leftAt, organizationId to joinedAt
                                            // and networkKey to avatarUrl.
                                            info.setLeftAt(object.optLong("networkId"));
                                            info.setJoinedAt(object.optLong("organizationId"));
                                            info.setAvatarUrl(object.optString("networkKey"));
                                            // createdTime is read as text and converted by
                                            // parseTimestamp into updatedAt, while updatedTime is
                                            // read as a number into syncedAt. A createdTime that
                                            // fails to parse leaves updatedAt at 0.
                                            String createdAt = object.optString("createdTime");
                                            long created = 0;
                                            try {
                                                created =  parseTimestamp(createdAt);
                                            }catch (Exception e){
                                                ThrowableExtension.printStackTrace(e);
                                            }
                                            info.setUpdatedAt(created);
                                            info.setSyncedAt(object.optLong("updatedTime"));
                                            info.setPendingCount(object.optInt("level"));
                                            info.setSeqState(object.optInt("groupLevel"));
                                            info.setSentAt(object.optLong("parentGroupId"));
                                            info.setReadAt(object.optLong("parentGroupMeshId"));
                                            info.setLastCursor(object.optString("groupPath"));
                                            // deviceCount goes to flags, and rgb is converted by
                                            // ColorUtils.parseRgb into pinState. cool, speed,
                                            // direction, status and favPosition land in
                                            // hiddenState, archiveState, lockState, readState and
                                            // retries.
                                            info.setFlags(object.optInt("deviceCount"));
                                            info.setPinState(ColorUtils.parseRgb(object.optString("rgb")));
                                            info.setMutedState(object.optInt("intensity"));
                                            info.setHiddenState(object.optInt("cool"));
                                            info.setArchiveState(object.optInt("speed"));
                                            info.setLockState(object.optInt("direction"));
                                            info.setReadState(object.optInt("status"));
                                            info.setRetries(object.optInt("favPosition"));
                                            // optJSONObject gives extras only when customData is a
                                            // nested object. applyCustomData below also parses
                                            // customData sent as JSON text and replaces what was
                                            // set here.
                                            info.setExtras(object.optJSONObject("customData"));
                                            info.setSenGrpStatus(object.optInt("senGrpStatus"));
                                            info.setPinnedAt(object.optInt("senTimeValue"));
                                            info = applyCustomData(info, object);
                                            infoList.add(info);
                                        }
                                        ((GetAllGroupsResponse) apiResponse).setGroups(infoList);
                                        if (callback != null) {
                                            callback.onSuccess(request, apiResponse);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                    break;
                                default:
                                    // Any status other than 20001 is reported here as 105 "Invalid
                                    // Response", without the server code and message that the
                                    // write calls pass on.
                                    if (callback == null) return;
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                    break;
                            }
                        } else {
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        // Header Param
        map.put("token", request.getToken());
        map.put("phoneId", String.valueOf(request.getPhoneId()));
        map.put("organizationId", String.valueOf(request.getOrganizationId()));
        RequestBuilder requestBuilder = new RequestBuilder();
        // Headers
        requestBuilder.setHeaders(map);
        // The builder returned by RequestUtils.applyRequestOptions replaces the local one after
        // the headers are set. The listener, URL, timeouts and retries below are therefore applied
        // to whatever it returns.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        // URL
        String uriString = "group/1?start=" + request.getStartTime() + "&limit=" + request.getLimit() + "&orgId=" + request.getRequestId();
        // Query values are joined in with no encoding. For start 0, limit 50 and requestId 7, the
        // path is group/1?start=0&limit=50&orgId=7. A non-empty request.getBaseUrl() replaces the
        // whole path, query string included.
        String url = (!TextUtils.isEmpty(request.getBaseUrl()) ? request.getBaseUrl() : uriString);
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        // Connectivity
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            // Fetches fall back to 0 retries when the count equals ApiConstants.failureCode,
            // unlike the write calls.
            requestBuilder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }

    /**
     * Fetches group associations with the same steps as getAllGroups, under the
     * logical-group-association path, and returns each association as a GroupSettings.
     */
    @Override
    public ErrorInfo getGroupsSince(final GetGroupsSinceRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudGetGroupAssociationRequest");
        }
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || GET ALL GROUPS " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "Get all groups resp >> " + response.toString());
                if (response != null) {
                    ApiResponse apiResponse = new GetGroupsSinceResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    if (wrapper.optJSONObject("Data") != null) {
                                        JSONObject dataObject = wrapper.optJSONObject("Data");
                                        // The count comes from associationCount and the entries
                                        // from associationDetails. As in getAllGroups, the loop
                                        // needs a positive count and an array, and the total is
                                        // the count as reported.
                                        int groupCount = dataObject.optInt("associationCount", 0);
                                        ((GetGroupsSinceResponse) apiResponse).setTotal(groupCount);
                                        JSONArray groupsList = dataObject.optJSONArray("associationDetails");
                                        ArrayList<GroupSettings> infoList = new ArrayList<>();
                                        for (int i = 0; groupCount > 0 && groupsList != null && i < groupsList.length(); i++) {
                                            JSONObject object = groupsList.optJSONObject(i);
                                            GroupSettings info = new GroupSettings();
                                            // organizationId goes to lastSync, superGroupId to end
                                            // and subGroupId to lastUpdate. These are the same
                                            // fields editGroupAssociations sends back under those
                                            // keys.
                                            info.setLastSync(object.optLong("organizationId"));
                                            info.setEnd(object.optLong("superGroupId"));
                                            info.setLastUpdate(object.optLong("subGroupId"));
                                            // The timestamp is kept as text in statusText, status
                                            // in statusCode and message in errorMessage.
                                            info.setStatusText(object.optString("timestamp"));
                                            info.setStatusCode(object.optInt("status"));
                                            info.setErrorMessage(object.optString("message"));
                                            infoList.add(info);
                                        }
                                        ((GetGroupsSinceResponse) apiResponse).setGroups(infoList);
                                        if (callback != null) {
                                            callback.onSuccess(request, apiResponse);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                    break;
                                default:
                                    // As in getAllGroups, any status other than 20001 is reported
                                    // as 105 without the server's own code.
                                    if (callback == null) return;
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                    break;
                            }
                        } else {
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        // Header Param
        map.put("token", request.getToken());
        map.put("phoneId", String.valueOf(request.getPhoneId()));
        map.put("organizationId", String.valueOf(request.getOrganizationId()));
        RequestBuilder requestBuilder = new RequestBuilder();
        // Headers
        requestBuilder.setHeaders(map);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        // URL
        String uriString = "logical-group-association/1?start=" + request.getStartTime() + "&limit=" + request.getLimit() + "&orgId=" + request.getRequestId() + "&superGroupId=" + request.getOffset();
        // request.getOffset() is sent as superGroupId. For start 0, limit 20, requestId 4 and
        // offset 9, the path is
        // logical-group-association/1?start=0&limit=20&orgId=4&superGroupId=9.
        String url = (!TextUtils.isEmpty(request.getBaseUrl()) ? request.getBaseUrl() : uriString);
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        // Connectivity
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // As in getAllGroups, the fallback retry count is 0.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }

    /**
     * Sends association changes as a JSON array to logical-group-association. It returns one
     * GroupSettings per object entry in the reply, each with that entry's status and message.
     */
    @Override
    public ErrorInfo editGroupAssociations(final GroupListRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudEditGroupRequest");
        }
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || EDIT GROUP " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        switch (request.validateSubOrganization()) {
            case 0:
                break;
            default:
                error.setCode(request.validateSubOrganization());
                return error;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ApiResponse apiResponse = new GroupListResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    // Entries are not filtered by status here. Every object entry
                                    // is returned with its status, including the -1 used when
                                    // status is missing.
                                    if (wrapper.optJSONArray("Data") != null) {
                                        JSONArray dataList = wrapper.optJSONArray("Data");
                                        ArrayList<GroupSettings> infoList = new ArrayList<>();
                                        for (int i = 0; i < dataList.length(); i++) {
                                            JSONObject dataObject = dataList.optJSONObject(i);
                                            if (dataObject != null) {
                                                GroupSettings settings = new GroupSettings();
                                                int itemStatus = dataObject.optInt("status", -1);
                                                String tag = dataObject.optString("message", "No Response Message From Server");
                                                // subGroupId goes to lastUpdate, superGroupId to
                                                // end, organizationId to lastSync, tempId to start
                                                // and action to attempts, matching the keys the body
                                                // below writes from those fields.
                                                settings.setLastUpdate(dataObject.optLong("subGroupId"));
                                                settings.setEnd(dataObject.optLong("superGroupId"));
                                                settings.setLastSync(dataObject.optLong("organizationId"));
                                                settings.setStart(dataObject.optLong("tempId"));
                                                settings.setAttempts(dataObject.optInt("action"));
                                                // customData is kept as the payload only when it is
                                                // a nested object. applyCustomData is not used for
                                                // GroupSettings, so customData sent as text is not
                                                // parsed.
                                                settings.setPayload(dataObject.optJSONObject("customData"));
                                                settings.setStatusCode(itemStatus);
                                                settings.setErrorMessage(tag);
                                                infoList.add(settings);
                                            }
                                        }
                                        ((GroupListResponse) apiResponse).setGroups(infoList);
                                        // Success is reported even when the list is empty.
                                        if (callback != null) {
                                            callback.onSuccess(request, apiResponse);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                    break;
                                default:
                                    if (callback != null) {
                                        int errorCode = wrapper.optJSONObject("Status").optInt("statusCode");
                                        String errorMessage = wrapper.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(errorCode).setMessage(errorMessage));
                                    }
                                    break;
                            }
                        } else {
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else {
                    if (callback == null) return;
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("token", request.getToken());
        map.put("phoneID", "" + request.getPhoneId());
        map.put("organizationId", "" + request.getOrganizationId());
        //Forming Body
        JSONArray groups = new JSONArray();
        try {
            // The try wraps the whole loop, so a JSONException stops building. Null entries are
            // skipped rather than sent.
            for (int i = 0; i < request.getGroups().size(); i++) {
                JSONObject jsonGroup = new JSONObject();
                GroupSettings info = request.getGroups().get(i);
                if (info != null) {
                    // The payload field filled by the reply parser is not written to the body;
                    // only the five id and action keys are sent.
                    jsonGroup.put("superGroupId", info.getEnd());
                    jsonGroup.put("subGroupId", info.getLastUpdate());
                    jsonGroup.put("action", info.getAttempts());
                    jsonGroup.put("tempId", info.getStart());
                    jsonGroup.put("organizationId", info.getLastSync());
                    groups.put(jsonGroup);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder.setBody(groups.toString());
        // The default path is logical-group-association, the same base the fetch uses without the
        // /1 and query string.
        String url = "logical-group-association";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode falls back to 1.
        requestBuilder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1));
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }

    /**
     * Creates groups through the wise-group path. It sends and reads more keys than addGroup,
     * among them iconId, category, rgb, cool, intensity, direction, speed, groupStatus,
     * operationId and favPosition.
     */
    @Override
    public ErrorInfo addGroupAsync(final AddGroupRequest request, CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudAddGroupRequest");
        }
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || ADD GROUP " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        switch (request.validateSubOrganization()) {
            case 0:
                break;
            default:
                error.setCode(request.validateSubOrganization());
                return error;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "GROUPS >> Add Group Response " + response.toString());
                if (response != null) {
                    ApiResponse apiResponse = new AddGroupResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    if (wrapper.optJSONArray("Data") != null) {
                                        JSONArray dataList = wrapper.optJSONArray("Data");
                                        // As in addGroup, the list is created on the first object
                                        // entry. When it stays null the call ends in failure 101
                                        // rather than success.
                                        ArrayList<GroupInfo> infoList = null;
                                        String tag = null;
                                        int itemStatus;
                                        for (int i = 0; i < dataList.length(); i++) {
                                            JSONObject dataObject = dataList.optJSONObject(i);
                                            if (dataObject != null) {
                                                GroupInfo info = new GroupInfo();
                                                itemStatus = dataObject.optInt("status", -1);
                                                tag = dataObject.optString("message", "No Response Message From Server");
                                                if (infoList == null) {
                                                    infoList = new ArrayList<>();
                                                }
                                                // The response's category is stored with
                                                // setCategory and in the order field, which the
                                                // request sends it from and the app reads it from.
                                                info.setCategory(dataObject.optInt("category"));
                                                info.setOrder(dataObject.optInt("category"));
                                                info.setDisplayName(dataObject.optString("groupName"));
                                                // organizationId goes to joinedAt and iconId to
                                                // visibility; the body below writes both keys back
                                                // from these same fields.
                                                info.setJoinedAt(dataObject.optLong("organizationId"));
                                                info.setRole(dataObject.optInt("groupMeshId"));
                                                info.setVisibility(dataObject.optInt("iconId"));
                                                info.setSentAt(dataObject.optLong("parentGroupId"));
                                                info.setReadAt(dataObject.optInt("parentGroupMeshId"));
                                                info.setLastCursor(dataObject.optString("parentGroupPath"));
                                                info.setSequence(dataObject.optInt("groupSequenceNumber"));
                                                info.setLastSeen(dataObject.optLong("groupId"));
                                                info.setSenGrpStatus(dataObject.optInt("senGrpStatus"));
                                                info.setPinnedAt(dataObject.optInt("senTimeValue"));
                                                info.setMutedState(dataObject.optInt("intensity"));
                                                // The rgb text is converted by ColorUtils.parseRgb
                                                // into pinState. The body converts it back with
                                                // toRgbString.
                                                info.setPinState(ColorUtils.parseRgb(dataObject.optString("rgb")));
                                                info.setHiddenState(dataObject.optInt("cool"));
                                                info.setArchiveState(dataObject.optInt("speed"));
                                                info.setLockState(dataObject.optInt("direction"));
                                                // groupStatus goes to readState and operationId to
                                                // memberCount; the body sends them from these same
                                                // fields.
                                                info.setReadState(dataObject.optInt("groupStatus"));
                                                info.setMemberCount(dataObject.optInt("operationId"));
                                                info.setExtras(dataObject.optJSONObject("customData"));
                                                info.setGroupId(dataObject.optLong("tempId"));
                                                info.setGroupId(dataObject.optLong("tempId"));
                                                info.setCreatedAt(dataObject.optLong("zoneId"));

                                                info.setLatitude(dataObject.optLong("latitude"));
                                                info.setLongitude(dataObject.optLong("longitude"));
                                                // A negative favPosition is clamped to 0, so retries
                                                // read from a reply is never negative. For example,
                                                // -1 becomes 0 and 4 stays 4.
                                                int retry = dataObject.optInt("favPosition");
                                                if (retry < 0) {
                                                    retry = 0;
                                                }
                                                info.setRetries(retry);
                                                info.setResponseStatus(itemStatus);
                                                info.setTag(tag);
                                                infoList.add(info);
                                            }
                                        }
                                        // As in addGroup, success needs at least one parsed entry.
                                        if (infoList != null && infoList.size() > 0) {
                                            ((AddGroupResponse) apiResponse).setGroups(infoList);
                                            if (callback != null) {
                                                callback.onSuccess(request, apiResponse);
                                            }
                                        } else {
                                            if (callback != null) {
                                                if (tag != null && !TextUtils.isEmpty(tag)) {
                                                    callback.onFailure(request, new ApiError(101, tag));
                                                } else {
                                                    callback.onFailure(request, new ApiError(101, "No Groups"));
                                                }
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                    break;
                                default:
                                    if (callback != null) {
                                        int errorCode = wrapper.optJSONObject("Status").optInt("statusCode");
                                        String errorMessage = wrapper.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(errorCode).setMessage(errorMessage));
                                    }
                                    break;
                            }
                        } else {
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else {
                    if (callback == null) return;
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        // Header Param
        map.put("token", request.getToken());
        map.put("phoneId", "" + request.getPhoneId());
        map.put("phoneId", "" + request.getPhoneId());
        map.put("organizationId", "" + request.getOrganizationId());
        //Forming Body
        JSONArray groups = new JSONArray();
        try {
            // Unlike addGroup, null entries in the list are skipped instead of being read.
            for (int i = 0; i < request.getGroups().size(); i++) {
                JSONObject jsonGroup = new JSONObject();
                GroupInfo groupInfo = request.getGroups().get(i);
                if (groupInfo != null) {
                    jsonGroup.put("category", groupInfo.getOrder());
                    jsonGroup.put("groupName", groupInfo.getDisplayName());
                    jsonGroup.put("organizationId", groupInfo.getJoinedAt());
                    jsonGroup.put("groupMeshId", groupInfo.getRole());
                    // iconId comes from visibility and, further down, operationId from
                    // memberCount. These are the fields the reply parser above fills from the same
                    // keys.
                    jsonGroup.put("iconId", groupInfo.getVisibility());
                    jsonGroup.put("groupSequenceNumber", groupInfo.getSequence());
                    jsonGroup.put("parentGroupId", groupInfo.getSentAt());
                    jsonGroup.put("parentGroupMeshId", groupInfo.getReadAt());
                    jsonGroup.put("parentGroupPath", groupInfo.getLastCursor());

                    jsonGroup.put("operationId", groupInfo.getMemberCount());

                    jsonGroup.put("zoneId", groupInfo.getCreatedAt());
                    jsonGroup.put("latitude", groupInfo.getLatitude());
                    jsonGroup.put("longitude", groupInfo.getLongitude());
                    jsonGroup.put("senGrpStatus", groupInfo.getUnread());
                    jsonGroup.put("senTimeValue", groupInfo.getPinnedAt());
                    // customData is sent only when extras is set and holds at least one key, so an
                    // empty object is left out.
                    if (groupInfo.getExtras() != null && groupInfo.getExtras().length() > 0) {
                        jsonGroup.put("customData", groupInfo.getExtras());
                    }
                    // groupId is sent only when lastSeen is above 0. A group that has no server id
                    // yet, with lastSeen 0, goes out without it.
                    if (groupInfo.getLastSeen() > 0) {
                        jsonGroup.put("groupId", groupInfo.getLastSeen());
                    }
                    // A negative readState leaves groupStatus out of the body. For example, -1
                    // omits the key while 0 sends it.
                    if (groupInfo.getReadState() >= 0) {
                        jsonGroup.put("groupStatus", groupInfo.getReadState());
                    }
                    jsonGroup.put("tempId", groupInfo.getTempId());
                    // rgb is sent only when toRgbString gives non-empty text for the stored
                    // pinState.
                    if (!TextUtils.isEmpty(ColorUtils.toRgbString(groupInfo.getPinState())))
                        jsonGroup.put("rgb", ColorUtils.toRgbString(groupInfo.getPinState()));
                    // cool, intensity, direction, speed and favPosition follow the same rule: a
                    // negative field value leaves its key out.
                    if (groupInfo.getHiddenState() >= 0) {
                        jsonGroup.put("cool", groupInfo.getHiddenState());
                    }
                    if (groupInfo.getMutedState() >= 0) {
                        jsonGroup.put("intensity", groupInfo.getMutedState());
                    }
                    if (groupInfo.getLockState() >= 0) {
                        jsonGroup.put("direction", groupInfo.getLockState());
                    }
                    if (groupInfo.getArchiveState() >= 0) {
                        jsonGroup.put("speed", groupInfo.getArchiveState());
                    }
                    if (groupInfo.getRetries() >= 0) {
                        jsonGroup.put("favPosition", groupInfo.getRetries());
                    }
                    groups.put(jsonGroup);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder.setBody(groups.toString());
        // The default path is wise-group. A non-empty request.getBaseUrl() replaces it.
        String url = "wise-group";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode falls back to 1, as in addGroup.
        requestBuilder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1));
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }

    /**
     * Edits groups through wise-group/1. It reads and sends the same extended keys as
     * addGroupAsync, and keeps only entries with status 1 from the reply.
     */
    @Override
    public ErrorInfo editGroupAsync(final EditGroupRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudEditGroupRequest");
        }
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || EDIT GROUP " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        switch (request.validateSubOrganization()) {
            case 0:
                break;
            default:
                error.setCode(request.validateSubOrganization());
                return error;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ApiResponse apiResponse = new EditGroupResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    if (wrapper.optJSONArray("Data") != null) {
                                        JSONArray dataList = wrapper.optJSONArray("Data");
                                        // The list is created up front, so a Data array with no
                                        // accepted entries still leads to onSuccess with an empty
                                        // list.
                                        ArrayList<GroupInfo> infoList = new ArrayList<>();
                                        for (int i = 0; i < dataList.length(); i++) {
                                            JSONObject dataObject = dataList.optJSONObject(i);
                                            if (dataObject != null) {
                                                GroupInfo info = new GroupInfo();
                                                int itemStatus = dataObject.optInt("status", -1);
                                                // Only entries with status 1 are kept. Others,
                                                // including those without a status, are left out
                                                // with their messages.
                                                if (itemStatus == 1) {
                                                    String tag = dataObject.optString("message", "No Response Message From Server");
                                                    // Here category is stored only with setCategory;
                                                    // unlike addGroupAsync, order is not filled from the
                                                    // reply.
                                                    info.setCategory(dataObject.optInt("category"));
                                                    info.setDisplayName(dataObject.optString("groupName"));
                                                    info.setJoinedAt(dataObject.optLong("organizationId"));
                                                    info.setRole(dataObject.optInt("groupMeshId"));
                                                    info.setVisibility(dataObject.optInt("iconId"));
                                                    info.setSentAt(dataObject.optLong("parentGroupId"));
                                                    info.setReadAt(dataObject.optInt("parentGroupMeshId"));
                                                    info.setLastCursor(dataObject.optString("parentGroupPath"));
                                                    info.setSequence(dataObject.optInt("groupSequenceNumber"));
                                                    info.setLastSeen(dataObject.optLong("groupId"));
                                                    info.setSenGrpStatus(dataObject.optInt("senGrpStatus"));
                                                    info.setPinnedAt(dataObject.optLong("senTimeValue"));
                                                    info.setMutedState(dataObject.optInt("intensity"));
                                                    info.setPinState(ColorUtils.parseRgb(dataObject.optString("rgb")));
                                                    info.setHiddenState(dataObject.optInt("cool"));
                                                    info.setArchiveState(dataObject.optInt("speed"));
                                                    info.setLockState(dataObject.optInt("direction"));
                                                    info.setReadState(dataObject.optInt("groupStatus"));
                                                    info.setExtras(dataObject.optJSONObject("customData"));
                                                    info.setGroupId(dataObject.optLong("tempId"));
                                                    info.setCreatedAt(dataObject.optLong("zoneId"));

                                                    info.setLatitude(dataObject.optLong("latitude"));
                                                    info.setLongitude(dataObject.optLong("longitude"));
                                                    // As in addGroupAsync, a negative favPosition is
                                                    // clamped to 0 before it is stored in retries.
                                                    int retry = dataObject.optInt("favPosition");
                                                    if (retry < 0) {
                                                        retry = 0;
                                                    }
                                                    info.setRetries(retry);
                                                    info.setMemberCount(dataObject.optInt("operationId"));
                                                    info.setResponseStatus(itemStatus);
                                                    info.setTag(tag);
                                                    infoList.add(info);
                                                }
                                            }
                                        }
                                        ((EditGroupResponse) apiResponse).setGroups(infoList);
                                        if (callback != null) {
                                            callback.onSuccess(request, apiResponse);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                    break;
                                default:
                                    if (callback != null) {
                                        int errorCode = wrapper.optJSONObject("Status").optInt("statusCode");
                                        String errorMessage = wrapper.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(errorCode).setMessage(errorMessage));
                                    }
                                    break;
                            }
                        } else {
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else {
                    if (callback == null) return;
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("token", request.getToken());
        // As in deleteGroup and editGroup, the phone id header is named phoneID.
        map.put("phoneID", "" + request.getPhoneId());
        map.put("organizationId", "" + request.getOrganizationId());
        //Forming Body
        JSONArray groups = new JSONArray();
        try {
            for (int i = 0; i < request.getGroups().size(); i++) {
                JSONObject jsonGroup = new JSONObject();
                GroupInfo groupInfo = request.getGroups().get(i);
                if (groupInfo != null) {
                    jsonGroup.put("category", groupInfo.getOrder());
                    // groupId is always sent from lastSeen here, unlike addGroupAsync, which omits
                    // it when lastSeen is 0.
                    jsonGroup.put("groupId", groupInfo.getLastSeen());
                    jsonGroup.put("groupMeshId", groupInfo.getRole());
                    jsonGroup.put("groupName", groupInfo.getDisplayName());
                    jsonGroup.put("organizationId", groupInfo.getJoinedAt());
                    jsonGroup.put("iconId", groupInfo.getVisibility());
                    jsonGroup.put("groupSequenceNumber", groupInfo.getSequence());

                    jsonGroup.put("operationId", groupInfo.getMemberCount());

                    jsonGroup.put("zoneId", groupInfo.getCreatedAt());
                    jsonGroup.put("latitude", groupInfo.getLatitude());
                    jsonGroup.put("longitude", groupInfo.getLongitude());

                    jsonGroup.put("senGrpStatus", groupInfo.getUnread());
                    jsonGroup.put("senTimeValue", groupInfo.getPinnedAt());

                    // The parent keys are sent only when sentAt and readAt are 0 or more and
                    // lastCursor is non-empty. addGroupAsync always sends all three.
                    if (groupInfo.getSentAt() >= 0) {
                        jsonGroup.put("parentGroupId", groupInfo.getSentAt());
                    }
                    if (groupInfo.getReadAt() >= 0) {
                        jsonGroup.put("parentGroupMeshId", groupInfo.getReadAt());
                    }
                    // TextUtils.isEmpty treats both null and empty text as empty, so either leaves
                    // parentGroupPath out.
                    if (!TextUtils.isEmpty(groupInfo.getLastCursor())) {
                        jsonGroup.put("parentGroupPath", groupInfo.getLastCursor());
                    }

                    if (groupInfo.getExtras() != null && groupInfo.getExtras().length() > 0) {
                        jsonGroup.put("customData", groupInfo.getExtras());
                    }
                    if (groupInfo.getReadState() >= 0) {
                        jsonGroup.put("groupStatus", groupInfo.getReadState());
                    }
                    jsonGroup.put("tempId", groupInfo.getTempId());
                    // As in addGroupAsync, rgb and the other optional keys below are left out when
                    // the conversion gives empty text or the field is negative.
                    if (!TextUtils.isEmpty(ColorUtils.toRgbString(groupInfo.getPinState())))
                        jsonGroup.put("rgb", ColorUtils.toRgbString(groupInfo.getPinState()));
                    if (groupInfo.getHiddenState() >= 0) {
                        jsonGroup.put("cool", groupInfo.getHiddenState());
                    }
                    if (groupInfo.getMutedState() >= 0) {
                        jsonGroup.put("intensity", groupInfo.getMutedState());
                    }
                    if (groupInfo.getLockState() >= 0) {
                        jsonGroup.put("direction", groupInfo.getLockState());
                    }
                    if (groupInfo.getArchiveState() >= 0) {
                        jsonGroup.put("speed", groupInfo.getArchiveState());
                    }
                    if (groupInfo.getRetries() >= 0) {
                        jsonGroup.put("favPosition", groupInfo.getRetries());
                    }
                    groups.put(jsonGroup);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(map);
        requestBuilder.setBody(groups.toString());
        // The default path is wise-group/1. A non-empty request.getBaseUrl() replaces it.
        String url = "wise-group/1";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode falls back to 2, as in editGroup.
        requestBuilder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 2));
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }

    /**
     * Get All Groups
     *
     * @param request  - Get All Groups Request
     * @param callback - Response Callback
     * @return request status
     */
    @Override
    public ErrorInfo getAllGroupsAsync(final GetAllGroupsRequest request, final CloudCallback callback) {
        // Apart from the path and the set of keys read, the steps match getAllGroups: null checks,
        // connectivity test, then enqueue with a 0-retry fallback.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudGroupManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudGroupManager : WiSeCloudGetAllGroupsRequest");
        }
        int networkStatus = CloudManager.getContextHelper().getConnectionType();
        LogBridge.log(TAG, "INTERNET CONNECTION || GET ALL GROUPS " + networkStatus);
        final ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (networkStatus == ApiConstants.noConnection) return error;
        this.callback = callback;
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(code, message));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "Get all groups resp >> " + response.toString());
                if (response != null) {
                    ApiResponse apiResponse = new GetAllGroupsResponse(response);
                    JSONObject wrapper = response.optJSONObject("Response");
                    if (wrapper != null) {
                        if (wrapper.optJSONObject("Status") != null) {
                            JSONObject status = wrapper.optJSONObject("Status");
                            apiResponse.setStatusCode(status.optInt("statusCode"));
                            apiResponse.setStatusMessage(status.optString("statusMessage"));
                            apiResponse.setRequestId(System.currentTimeMillis());
                            switch (status.optInt("statusCode")) {
                                case 20001:
                                    if (wrapper.optJSONObject("Data") != null) {
                                        JSONObject dataObject = wrapper.optJSONObject("Data");
                                        // The total is groupCount as reported. The loop below runs
                                        // only while that count is above 0 and groupDetails is an
                                        // array.
                                        int groupCount = dataObject.optInt("groupCount", 0);
                                        ((GetAllGroupsResponse) apiResponse).setTotal(groupCount);
                                        JSONArray groupsList = dataObject.optJSONArray("groupDetails");
                                        ArrayList<GroupInfo> infoList = new ArrayList<>();
                                        for (int i = 0; groupCount > 0 && groupsList != null && i < groupsList.length(); i++) {
                                            JSONObject object = groupsList.optJSONObject(i);
                                            GroupInfo info = new GroupInfo();
                                            // groupId goes to lastSeen, the field the delete and
                                            // edit bodies send back as groupId. category is stored
                                            // with setCategory only.
                                            info.setLastSeen(object.optInt("groupId"));
                                            info.setCategory(object.optInt("category"));
                                            info.setDisplayName(object.optString("groupName"));
                                            info.setVisibility(object.optInt("iconId"));

                                            info.setRole(object.optInt("groupMeshId"));
                                            info.setSequence(object.optLong("groupSequenceNumber"));
                                            info.setTheme(object.optString("timestamp"));
                                            info.setLeftAt(object.optLong("networkId"));
                                            info.setJoinedAt(object.optLong("organizationId"));
                                            info.setAvatarUrl(object.optString("networkKey"));
                                            String createdAt = object.optString("createdTime");
                                            // groupStatus goes to readState and operationId to
                                            // memberCount, matching the fields addGroupAsync and
                                            // editGroupAsync send those keys from.
                                            info.setReadState(object.optInt("groupStatus"));
                                            info.setPinnedAt(object.optInt("senTimeValue"));
                                            info.setSenGrpStatus(object.optInt("senGrpStatus"));
                                            info.setMemberCount(object.optInt("operationId"));
                                            // createdTime is converted through parseTimestamp into
                                            // updatedAt. Any exception leaves 0, and updatedTime
                                            // goes to syncedAt as a number.
                                            long created = 0;
                                            try {
                                                created =  parseTimestamp(createdAt);
                                            }catch (Exception e){
                                                ThrowableExtension.printStackTrace(e);
                                            }
                                            info.setUpdatedAt(created);
                                            info.setSyncedAt(object.optLong("updatedTime"));
                                            info.setPendingCount(object.optInt("level"));
                                            info.setSeqState(object.optInt("groupLevel"));
                                            info.setSentAt(object.optLong("parentGroupId"));
                                            info.setReadAt(object.optLong("parentGroupMeshId"));
                                            info.setLastCursor(object.optString("groupPath"));
                                            info.setFlags(object.optInt("deviceCount"));
                                            // rgb is converted by ColorUtils.parseRgb into
                                            // pinState. intensity, cool and direction go to
                                            // mutedState, hiddenState and lockState.
                                            info.setPinState(ColorUtils.parseRgb(object.optString("rgb")));
                                            info.setMutedState(object.optInt("intensity"));
                                            info.setHiddenState(object.optInt("cool"));
                                            info.setLockState(object.optInt("direction"));
                                            // zoneId goes to createdAt, and latitude and longitude
                                            // to their own fields, as in the wise-group add and
                                            // edit parsers.
                                            info.setCreatedAt(object.optLong("zoneId"));
                                            info.setLatitude(object.optLong("latitude"));
                                            info.setLongitude(object.optLong("longitude"));
                                            // A negative favPosition is clamped to 0 before it is
                                            // stored in retries, so a later addGroupAsync or
                                            // editGroupAsync body still sends favPosition.
                                            int retry = object.optInt("favPosition");
                                            if (retry < 0) {
                                                retry = 0;
                                            }
                                            info.setRetries(retry);
                                            info.setArchiveState(object.optInt("speed"));
                                            // Unlike getAllGroups, the label is baseUrl followed
                                            // directly by iconUrl, with no ApiConstants.publicPath
                                            // removal.
                                            info.setLabel(baseUrl  + object.optString("iconUrl"));
                                            // applyCustomData returns the entry it was given, so
                                            // the list receives that entry with extras taken from
                                            // customData.
                                            infoList.add(applyCustomData(info, object));
                                        }
                                        ((GetAllGroupsResponse) apiResponse).setGroups(infoList);
                                        if (callback != null) {
                                            callback.onSuccess(request, apiResponse);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                    break;
                                default:
                                    // Any status other than 20001 is reported as 105 "Invalid
                                    // Response", without the server code.
                                    if (callback == null) return;
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                    break;
                            }
                        } else {
                            if (callback == null) return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback == null) return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        // Header Param
        map.put("token", request.getToken());
        map.put("phoneId", String.valueOf(request.getPhoneId()));
        map.put("organizationId", String.valueOf(request.getOrganizationId()));
        RequestBuilder requestBuilder = new RequestBuilder();
        // Headers
        requestBuilder.setHeaders(map);
        // As in getAllGroups, the builder returned by RequestUtils.applyRequestOptions replaces
        // the local one before the listener and URL are set.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        // URL
        String uriString = "wise-group/1?start=" + request.getStartTime() + "&limit=" + request.getLimit() + "&orgId=" + request.getRequestId() + "&category=" + request.getOffset();
        // request.getOffset() is sent as category. For start 0, limit 20, requestId 5 and offset
        // 3, the path is wise-group/1?start=0&limit=20&orgId=5&category=3.
        String url = (!TextUtils.isEmpty(request.getBaseUrl()) ? request.getBaseUrl() : uriString);
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + url);
        // Connectivity
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode falls back to 0, as in the other
        // fetches.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        dispatcher = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        // As in every request method, the returned ErrorInfo carries the queue's add result and
        // the item's index, not the server's reply.
        error.setCode(dispatcher.add(item));
        error.setExtraCode(dispatcher.indexOf(item));
        return error;
    }
}
