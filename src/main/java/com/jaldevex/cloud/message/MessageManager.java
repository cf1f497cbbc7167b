/*
 * Sends message requests to the cloud server over HTTP and turns the JSON replies into response
 * objects that are delivered through callbacks. getMessages, getMessageEx and updateMessage each
 * build headers (token, phoneId, organizationId) and a URL relative to the server base URL, wrap
 * an HttpRequest in a QueueItem, add it to the shared RequestQueue, and return at once with the
 * queue's add result and the item's index; the callbacks run later from the HTTP listener.
 * fetchMessages parses version 2 replies into MessagePage objects and version 1 replies into
 * MessageDetail objects, getMessageEx parses into MessageItem objects, and updateMessage sends a
 * comma-joined list of message ids.
 */
package com.jaldevex.cloud.message;

import android.text.TextUtils;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.message.ack.DeleteStatus;
import com.jaldevex.cloud.message.fetch.GetMessageRequest;
import com.jaldevex.cloud.message.fetch.GetMessageResponse;
import com.jaldevex.cloud.message.fetch.MessageCallback;
import com.jaldevex.cloud.message.fetch.MessageItem;
import com.jaldevex.cloud.message.update.MessageListResponse;
import com.jaldevex.cloud.message.update.MessageListStatus;
import com.jaldevex.cloud.message.read.SyncStatus;
import com.jaldevex.cloud.message.delete.UpdateMessageRequest;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager implements MessageService {
    /**
     * The version selects the path segment ("message/1" or "message/2"), and in fetchMessages it
     * also selects which parser handles the reply.
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    final String TAG = "WiSeCloudMessageManager";
    RequestQueue requestQueue;

    /**
     * Resolved once in the constructor; every request URL is this value plus a relative path, so
     * this instance keeps using the URL it saw at construction.
     */
    String baseUrl;

    public MessageManager() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Builds and queues a fetch, then returns an ErrorInfo whose code is the queue's add result
     * and whose extraCode is the item's queue index. The server's answer reaches the caller only
     * through the callback, and every use of the callback is guarded so that a null callback is
     * tolerated.
     */
    private ErrorInfo fetchMessages(final GetMessageRequest messageRequest, final int version,
                                    final MessageCallback callback) {

        final ErrorInfo errorInfo = new ErrorInfo();

        HttpResponseListener listener = new HttpResponseListener() {

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onMessagesFailed(messageRequest, new ApiError(code, message));
                }
            }

            @Override
            public void onResponse(JSONArray response) {
            }

            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonResponse = response.optJSONObject("Response");
                // The response object is built before the null check, so it exists even when
                // "Response" is missing; in that case the request fails with code 105.
                GetMessageResponse messageResponse = new GetMessageResponse(jsonResponse);
                if (jsonResponse != null) {
                    JSONObject status = jsonResponse.optJSONObject("Status");
                    // Success requires a statusCode of exactly 20001. Any other code is passed
                    // back as an ApiError carrying the server's own code and message, and is
                    // logged. A reply with no Status block fails with 101 "Server response empty".
                    if (status == null || status.optInt("statusCode") != 20001) {
                        if (status != null) {
                            if (callback != null) {
                                callback.onMessagesFailed(messageRequest, new ApiError()
                                        .setCode(jsonResponse.optJSONObject("Status").optInt("statusCode"))
                                        .setMessage(jsonResponse.optJSONObject("Status").optString("statusMessage")));
                            }
                            com.jaldevex.cloud.utils.log.LogBridge.e(TAG, jsonResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onMessagesFailed(messageRequest, new ApiError().setCode(101).setMessage("Server response empty"));
                            }
                        }
                    } else {
                        messageResponse.setStatusCode(status.optInt("statusCode"));
                        messageResponse.setStatusMessage(status.optString("statusMessage"));
                        // The request id is the current time in milliseconds at the moment the
                        // reply is parsed, not when the request was sent.
                        long requestId = System.currentTimeMillis();
                        messageResponse.setRequestId(requestId);
                        // VERSION_1 fills a MessageDetail list and calls onMessagesUpdated; any
                        // other version fills a MessagePage list and calls onMessagesReceived.
                        if (version == VERSION_1) {
                            parseMessageDetails(messageRequest, messageResponse, jsonResponse, callback);
                        } else {
                            parseMessages(messageRequest, messageResponse, jsonResponse, callback);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMessagesFailed(messageRequest, new ApiError().setCode(105).setMessage("Invalid Response"));
                    }
                }
            }
        };
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("token", messageRequest.getToken());
        headerMap.put("phoneId", messageRequest.getPhoneId() + "");
        headerMap.put("organizationId", messageRequest.getOrganizationId() + "");

        // Version 2 uses getRecipient as start, and version 1 uses getSender. For example,
        // recipient 0, page size 20 and request id 12 give "message/2?start=0&limit=20&orgId=12".
        String targetUrl = "message/2?start=" + messageRequest.getRecipient()
                + "&limit=" + messageRequest.getPageSize()
                + "&orgId=" + messageRequest.getRequestId();
        if (version == VERSION_1) {
            targetUrl = "message/1?start=" + messageRequest.getSender()
                    + "&limit=" + messageRequest.getPageSize()
                    + "&orgId=" + messageRequest.getRequestId();
        }
        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(headerMap);
        // The builder may be replaced by applyRequestOptions, so the listener, URL, timeouts and
        // retries are set on the returned builder after this call.
        builder = RequestUtils.applyRequestOptions(builder, messageRequest);
        // A non-empty base URL on the request replaces the whole relative path, including the
        // query, but it is still appended to this manager's baseUrl.
        if (!TextUtils.isEmpty(messageRequest.getBaseUrl())) {
            targetUrl = messageRequest.getBaseUrl();
        }
        builder.setListener(listener);
        builder.setUrl(baseUrl + targetUrl);
        // Timeouts below 10000 are ignored and the builder keeps its own default; for example,
        // 5000 is dropped while 15000 is applied.
        if (messageRequest.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(messageRequest.getConnectTimeout());
        }
        if (messageRequest.getReadTimeout() >= 10000) {
            builder.setReadTimeout(messageRequest.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode means no count was given, and the fetch
        // then gets 0 retries.
        if (messageRequest.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(messageRequest.getRetryCount());
        } else {
            builder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(builder);
        RequestQueue queue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        // The queue priority is the operation id plus one, so an operation id of 3 gives priority
        // 4; updateMessage uses the operation id without adding one.
        queueItem.setPriority(messageRequest.getOperationId() + 1);
        errorInfo.setCode(queue.add(queueItem));
        errorInfo.setExtraCode(queue.indexOf(queueItem));
        return errorInfo;
    }

    /**
     * Parses a version 2 "Data" block into MessagePage objects and always reports them through
     * onMessagesReceived, even when the list is empty because "Data" is missing.
     */
    private void parseMessages(CloudRequest desiredRequest, GetMessageResponse messageResponse,
                               JSONObject jsonObject, MessageCallback callback) {
        ArrayList<MessagePage> threads = new ArrayList<>();
        try {
            JSONObject nestedJSONObject = jsonObject.optJSONObject("Data");
            if (nestedJSONObject != null) {
                JSONArray jsonArray = nestedJSONObject.optJSONArray("messageDetails");
                int threadCount = nestedJSONObject.optInt("messageCount", 0);
                // The loop is bounded by the server's "messageCount", not by the array length, and
                // it stops at once if "messageDetails" is absent.
                for (int i = 0; jsonArray != null && i < threadCount; i++) {
                    JSONObject nextObject = jsonArray.optJSONObject(i);
                    MessagePage thread = new MessagePage();
                    // JSON keys land in MessagePage fields whose names differ: messageId goes to
                    // statusCode, type to messageCount, message to requestUrl, opid to pageIndex,
                    // uuid to errorDetail, operatePhoneId to timestamp, time to messageText, and
                    // deviceId to responseTime. Readers must follow this mapping.
                    int messageId = nextObject.optInt("messageId");
                    thread.setStatusCode(messageId);
                    JSONObject messageObject = nextObject.optJSONObject("message");
                    thread.setMessageCount(messageObject.optInt("type"));
                    thread.setRequestUrl(messageObject.optString("message"));
                    thread.setPageSize(messageObject.optInt("grpDvc"));
                    thread.setDataVersion(messageObject.optLong("grpDvcId"));
                    thread.setPageIndex(messageObject.optInt("opid"));
                    thread.setErrorDetail(messageObject.optString("uuid"));
                    thread.setPriority(messageObject.optInt("status"));
                    thread.setSortOrder(messageObject.optInt("deviceType"));
                    thread.setErrorCode(messageObject.optString("rgb"));
                    // When the timestamp key is missing, "0.00" is stored, and it is stored in
                    // nextPageToken.
                    thread.setNextPageToken(messageObject.optString("timestamp", "0.00"));
                    thread.setTimestamp(messageObject.optLong("operatePhoneId"));
                    thread.setMessageText(messageObject.optString("time"));
                    thread.setMaxRetries(messageObject.optInt("intensity"));
                    thread.setTimeoutSeconds(messageObject.optInt("warmCool"));
                    thread.setStatusMessage(messageObject.optString("applicationData"));
                    thread.setResponseTime(messageObject.optLong("deviceId"));
                    threads.add(thread);
                }
            }
        } catch (Exception e) {

        }
        messageResponse.setThreads(threads);

        if (callback != null) {
            callback.onMessagesReceived(desiredRequest, messageResponse);
        }
    }

    /**
     * Parses a version 1 "Data" block into MessageDetail objects and reports them through
     * onMessagesUpdated. This method has no exception handling, so an exception raised while
     * reading an entry leaves onResponse before the callback is called.
     */
    private void parseMessageDetails(GetMessageRequest messageRequest, GetMessageResponse messageResponse,
                                     JSONObject jsonObject, MessageCallback callback) {
        ArrayList<MessageDetail> messages = new ArrayList<>();
        JSONObject dataJSONObject = jsonObject.optJSONObject("Data");
        if (dataJSONObject != null) {
            JSONArray jsonArray = dataJSONObject.optJSONArray("messageDetails");
            int threadCount = dataJSONObject.optInt("messageCount", 0);
            // As in parseMessages, the count comes from "messageCount" and the loop only runs when
            // the "messageDetails" array is present.
            for (int i = 0; jsonArray != null && i < threadCount; i++) {
                JSONObject nextObject = jsonArray.optJSONObject(i);
                MessageDetail messageDetail = new MessageDetail();
                messageDetail.setMessageId(nextObject.optInt("messageId"));
                messageDetail.setMessageOperationId(nextObject.optInt("operationId"));
                messageDetail.setGroupDevice(nextObject.optInt("grpDvc"));
                messageDetail.setGroupDeviceMeshId(nextObject.optInt("grpDvcMeshId"));
                messageDetail.setGroupDeviceId(nextObject.optLong("grpDvcId"));
                messageDetail.setUuid(nextObject.optString("uuid"));
                messageDetail.setTimestamp(nextObject.optString("timestamp", "0.00"));
                messageDetail.setSequenceNumber(nextObject.optInt("sequenceNumber"));
                messageDetail.setOperateLogId(nextObject.optLong("operateLogId"));
                messageDetail.setBridgeData(nextObject.optString("bridgeData"));
                messageDetail.setEncKey(nextObject.optString("encKey"));
                messageDetail.setEncryptedData(nextObject.optString("encData"));
                // Stores the organization id through setRequestId, which MessageDetail backs with
                // messageOrganizationId.
                messageDetail.setRequestId(nextObject.optLong("organizationId"));
                messageDetail.setTime(nextObject.optString("time"));
                messages.add(messageDetail);
            }
        }
        // When "Data" is missing, an empty list is set and onMessagesUpdated is still called.
        messageResponse.setMessages(messages);

        if (callback != null) {
            callback.onMessagesUpdated(messageRequest, messageResponse);
        }
    }

    private ErrorInfo getMessagesV2(GetMessageRequest messageRequest, MessageCallback messageCallback) {
        return fetchMessages(messageRequest, VERSION_2, messageCallback);
    }

    private ErrorInfo getMessagesV1(GetMessageRequest messageRequest, MessageCallback messageCallback) {
        return fetchMessages(messageRequest, VERSION_1, messageCallback);
    }

    @Override
    public ErrorInfo ackMessage(MessageListStatus messageListStatus, CloudCallback cloudCallback) {
        return null;
    }

    @Override
    public ErrorInfo getMessageEx(final GetMessageRequest messageRequest, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudMessageManager : WiSeCloudResponseCallback is Null");
        }
        if (messageRequest == null) {
            throw new NullPointerException("WiSeCloudMessageManager : getMessageEx");
        }

        // A non-zero validation status is returned in a new ErrorInfo, and nothing is queued.
        int status = messageRequest.validateSubOrganization();
        if (status != 0) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(status);
            return errorInfo;
        }


        HttpResponseListener listener = new HttpResponseListener() {

            @Override
            public void onError(int code, String message) {
                callback.onFailure(messageRequest, new ApiError(code, message));
            }

            @Override
            public void onResponse(JSONArray response) {
            }

            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonResponse = response.optJSONObject("Response");
                MessageListResponse messageResponse = new MessageListResponse(jsonResponse);
                // Three cases fail with 105 "Invalid Response": a missing "Response", a missing
                // "Data", and an empty or missing "messageDetails" array.
                if (jsonResponse == null) {
                    callback.onFailure(messageRequest, new ApiError(105, "Invalid Response"));
                    return;
                }
                JSONObject status = jsonResponse.optJSONObject("Status");
                // A missing Status block is reported as code 101.
                if (status == null || status.optInt("statusCode") != 20001) {
                    com.jaldevex.cloud.utils.log.LogBridge.e(TAG, "JSON OBJECT 'DATA' IS NULL");
                    callback.onFailure(messageRequest, status == null
                            ? new ApiError(101, "Server response empty")
                            : new ApiError(status.optInt("statusCode"), status.optString("statusMessage")));
                    return;
                }
                messageResponse.setStatusCode(status.optInt("statusCode"));
                messageResponse.setStatusMessage(status.optString("statusMessage"));
                // As in fetchMessages, the request id is set to the time the reply is parsed.
                messageResponse.setRequestId(System.currentTimeMillis());
                JSONObject dataObject = jsonResponse.optJSONObject("Data");
                if (dataObject == null) {
                    callback.onFailure(messageRequest, new ApiError(105, "Invalid Response"));
                    return;
                }
                // The server's messageCount is stored as the count, but the loop walks the whole
                // array, so getCount can differ from the number of items added.
                int messageCount = dataObject.optInt("messageCount");
                messageResponse.setCount(messageCount);
                JSONArray messageArray = dataObject.optJSONArray("messageDetails");
                // A reply holding zero messages counts as a failure and never reaches onSuccess.
                if (messageArray == null || messageArray.length() <= 0) {
                    callback.onFailure(messageRequest, new ApiError(105,
                            "Invalid Response"));
                    return;
                }

                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject messageObject = messageArray.optJSONObject(i);
                    MessageItem messageItem = new MessageItem();
                    // Keys map onto MessageItem setters with different names: organizationId goes
                    // to sentTime, tagId to receivedTime, infantId to readTime, infantName to
                    // preview, batteryLevel to flags, extraMessage to sender, timestamp to
                    // subject, createdTime to body, ruleName to threadId, listenerId to
                    // createdTime, mapLongId to size, and assignName to location.
                    messageItem.setMessageId(messageObject.optLong("messageId"));
                    messageItem.setTitle(messageObject.optString("message"));
                    messageItem.setType(messageObject.optInt("messageType"));
                    messageItem.setSentTime(messageObject.optLong("organizationId"));
                    messageItem.setReceivedTime(messageObject.optLong("tagId"));
                    messageItem.setPriority(messageObject.optInt("tagMeshId"));
                    messageItem.setCategory(messageObject.optString("tagName"));
                    messageItem.setReadTime(messageObject.optLong("infantId"));
                    messageItem.setPreview(messageObject.optString("infantName"));
                    messageItem.setFlags(messageObject.optInt("batteryLevel"));
                    messageItem.setLatitude(messageObject.optDouble("latitude"));
                    messageItem.setLongitude(messageObject.optDouble("longitude"));
                    messageItem.setAttachmentCount(messageObject.optInt("layerId"));
                    messageItem.setSender(messageObject.optString("extraMessage"));
                    messageItem.setSubject(messageObject.optString("timestamp"));
                    messageItem.setBody(messageObject.optString("createdTime"));
                    messageItem.setState(messageObject.optInt("status"));
                    messageItem.setFolder(messageObject.optInt("assignStatus"));
                    messageItem.setThreadId(messageObject.optString("ruleName"));
                    messageItem.setCreatedTime((long) messageObject.optInt("listenerId"));
                    messageItem.setSignature(messageObject.optString("listenerName"));
                    messageItem.setSize(messageObject.optLong("mapLongId"));
                    messageItem.setVersion(messageObject.optInt("priority"));
                    messageItem.setLocation(messageObject.optString("assignName"));
                    messageResponse.addMessage(messageItem);
                }
                callback.onSuccess(messageRequest, messageResponse);
            }
        };
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("token", messageRequest.getToken());
        headerMap.put("phoneId", messageRequest.getPhoneId() + "");
        headerMap.put("organizationId", messageRequest.getOrganizationId() + "");
        // The path segment comes from getLimit, start from getUrl, limit from the page size,
        // infantId from getSince, and grouped from getUntil. For example, a limit of 2, url "0",
        // page size 20, type 1, since 5, request id 12 and until 1 give
        // "message/2?start=0&limit=20&type=1&infantId=5&orgId=12&grouped=1".
        String targetUrl = String.format("message/%s?start=%s&limit=%s&type=%s&infantId=%s&orgId=%s&grouped=%s",
                String.valueOf(messageRequest.getLimit()),
                messageRequest.getUrl(),
                String.valueOf(messageRequest.getPageSize()),
                String.valueOf(messageRequest.getMessageType()),
                String.valueOf(messageRequest.getSince()),
                String.valueOf(messageRequest.getRequestId()),
                String.valueOf(messageRequest.getUntil()));

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headerMap);
        builder = RequestUtils.applyRequestOptions(builder, messageRequest);
        if (!TextUtils.isEmpty(messageRequest.getBaseUrl())) {
            targetUrl = messageRequest.getBaseUrl();
        }
        builder.setListener(listener);
        builder.setUrl(baseUrl + targetUrl);
        if (messageRequest.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(messageRequest.getConnectTimeout());
        }
        if (messageRequest.getReadTimeout() >= 10000) {
            builder.setReadTimeout(messageRequest.getReadTimeout());
        }
        // As in fetchMessages, an unset retry count gives 0 retries.
        if (messageRequest.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(messageRequest.getRetryCount());
        } else {
            builder.setRetryCount(0);
        }

        HttpRequest request = new HttpRequest(builder);
        RequestQueue queue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(request);
        // The priority is again the operation id plus one.
        queueItem.setPriority(messageRequest.getOperationId() + 1);
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setCode(queue.add(queueItem));
        errorInfo.setExtraCode(queue.indexOf(queueItem));
        return errorInfo;
    }

    @Override
    public ErrorInfo getMessages(GetMessageRequest messageRequest, MessageCallback callback) {
        ErrorInfo errorInfo = new ErrorInfo();
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudMessageManager: " + "WiSeCloudGetMessageCallback should not be null.");
        }
        if (messageRequest == null) {
            throw new NullPointerException("WiSeCloudMessageManager: " + "WiSeCloudGetMessageRequest should not be null.");
        }

        if (CloudManager.getContextHelper().getNetworkState() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }

        if (messageRequest.validateSubOrganization() != 0) {
            errorInfo.setCode(501);
            return errorInfo;
        }

        return getMessagesV2(messageRequest, callback);
    }

    @Override
    public ErrorInfo syncMessages(SyncStatus syncStatus, CloudCallback cloudCallback) {
        return null;
    }

    @Override
    public ErrorInfo deleteMessages(DeleteStatus deleteStatus, CloudCallback cloudCallback) {
        return null;
    }

    @Override
    public ErrorInfo updateMessage(UpdateMessageRequest messageRequest, CloudCallback callback) {
        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(messageRequest, new ApiError(code, message));
                }
            }

            @Override
            public void onResponse(JSONArray array) {

            }

            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonResponse = response.optJSONObject("Response");
                ApiResponse apiResponse = null;
                JSONObject status = jsonResponse == null ? null : jsonResponse.optJSONObject("Status");
                if (status != null && status.optInt("statusCode") != 20001) {
                    if (callback != null) {
                        callback.onFailure(messageRequest, new ApiError(
                                status.optInt("statusCode"), status.optString("statusMessage")));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(messageRequest, apiResponse);
                }
            }
        };
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("token", messageRequest.getToken());
        headerMap.put("phoneId", messageRequest.getPhoneId() + "");
        headerMap.put("organizationId", messageRequest.getOrganizationId() + "");

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headerMap);
        JSONObject body = new JSONObject();
        // Message ids are joined with commas, so [4, 9, 15] becomes "4,9,15" and an empty list
        // becomes "". The result is sent as a single string under msgIdArray, not as a JSON array.
        String messageIds = "";
        for (Integer messageId : messageRequest.getMessageIds()) {
            if (TextUtils.isEmpty(messageIds)) {
                messageIds = messageId + "";
            } else {
                messageIds += "," + messageId;
            }
        }
        try {
            body.put("msgIdArray", messageIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.setBody(body.toString());
        // Relative path; the base url is prepended when the request url is set
        String targetUrl = "message/" + VERSION_2;
        // A message type equal to VERSION_1 selects "message/1"; any other type selects
        // "message/2".
        if (messageRequest.getMessageType() == VERSION_1) {
            targetUrl = "message/" + VERSION_1;
        }
        if (!TextUtils.isEmpty(messageRequest.getBaseUrl())) {
            targetUrl = messageRequest.getBaseUrl();
        }
        builder.setListener(listener);
        builder.setUrl(baseUrl + targetUrl);
        if (messageRequest.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(messageRequest.getConnectTimeout());
        }
        if (messageRequest.getReadTimeout() >= 10000) {
            builder.setReadTimeout(messageRequest.getReadTimeout());
        }
        if (messageRequest.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(messageRequest.getRetryCount());
        } else {
            // An unset retry count gives 2 retries here, unlike the 0 retries used by the fetch
            // paths.
            builder.setRetryCount(2);
        }

        HttpRequest request = new HttpRequest(builder);
        RequestQueue queue = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(request);
        // The priority is the operation id itself, with no plus one.
        queueItem.setPriority(messageRequest.getOperationId());
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setCode(queue.add(queueItem));
        errorInfo.setExtraCode(queue.indexOf(queueItem));
        return errorInfo;
    }

}
