/*
 * Sends one GET for a page of records and turns the reply into a typed response for the caller's
 * callback. fetch checks its arguments and the connection, builds the request from the
 * CloudRequest's session values, URL and limits, and puts it on the shared RequestQueue, returning
 * the queue's result at once. When the reply arrives, the listener checks the status, splits Data
 * into a records array and a count, and passes them to the caller's Page; the response the Page
 * builds then goes to onSuccess. Every failure goes to onFailure instead, and read is the helper
 * Page implementations use to turn the array into a typed list.
 */
package com.jaldevex.cloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads one page of records (GET, the session in the headers) for the list requests that have no
 * handler of their own in the managers: organizations, privileges, schedule associations. Queued
 * on the shared RequestQueue like every other call; the answer's Data holds the records array and
 * a count ("...Count"), or is the array itself.
 */
public final class PagedFetch {

    /**
     * Prefix for log lines and for the messages of the argument exceptions that fetch throws.
     */
    private static final String TAG = "WiSeCloudPagedFetch";
    /**
     * Plain Gson with no custom adapters, so records are mapped to model fields purely by their
     * JSON names.
     */
    private static final Gson GSON = new Gson();

    /** Fills the typed response from the page's records and total count. */
    public interface Page {
        /**
         * Called only after a status of 20001 and a usable Data. records is never null here (an
         * empty array when an object Data holds none). count is the array length when Data is a
         * bare array, and 0 when an object Data has no numeric ...Count key.
         */
        ApiResponse fill(JSONObject response, JSONArray records, int count);
    }

    private PagedFetch() {
    }

    /**
     * Serializes the array back to text and parses it with Gson into the given element type; a
     * null result becomes an empty list, so callers never get null. A record that does not fit the
     * type throws a Gson parse exception (a RuntimeException), which the listener in fetch reports
     * as 105.
     */
    public static <T> ArrayList<T> read(JSONArray records, Type type) {
        ArrayList<T> list = GSON.fromJson(records.toString(), type);
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Returns at once, before any network traffic: the ErrorInfo holds 406 when there is no
     * connection, and otherwise the code and index the RequestQueue gives the queued item. The
     * outcome of the call itself only ever reaches callback. The callback is checked before the
     * request, so with both null it is the IllegalArgumentException that is thrown.
     */
    public static ErrorInfo fetch(final CloudRequest request, String path, final Page page,
                                  final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(TAG + " : request is Null");
        }
        ErrorInfo error = new ErrorInfo();
        // 406 is what the caller gets when offline; once the item is queued this code is
        // overwritten below.
        error.setCode(406);
        if (CloudManager.getContextHelper().getConnectionType() == ApiConstants.noConnection) {
            return error;
        }
        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onError(int code, String message) {
                // Transport-level failures pass the HTTP layer's code and message through
                // unchanged.
                callback.onFailure(request, new ApiError(code, message));
            }

            @Override
            public void onObjectResponse(JSONObject response) {
                LogBridge.log(TAG, "PAGE >> " + response);
                // A reply without a Response object, or whose Response has no Status object, is
                // reported as 105.
                JSONObject wrapper = response.optJSONObject("Response");
                JSONObject status = wrapper == null ? null : wrapper.optJSONObject("Status");
                if (status == null) {
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    return;
                }
                // Only statusCode 20001 goes on to parsing; any other value, including 0 when the
                // field is missing, goes to onFailure with the server's code and message.
                if (status.optInt("statusCode") != 20001) {
                    callback.onFailure(request, new ApiError(status.optInt("statusCode"),
                            status.optString("statusMessage")));
                    return;
                }
                Object data = wrapper.opt("Data");
                JSONArray records = null;
                int count = 0;
                // A bare array is the whole page, so the count is its length; e.g. Data [a, b, c]
                // gives count 3.
                if (data instanceof JSONArray) {
                    records = (JSONArray) data;
                    count = records.length();
                } else if (data instanceof JSONObject) {
                    JSONObject object = (JSONObject) data;
                    // Scans every key: the first array met becomes the records and later arrays
                    // are ignored, while each key ending in Count with a numeric value sets count,
                    // so the last such key seen wins. E.g.
                    // {"deviceCount":12,"deviceDetails":[...]} gives that array and count 12. An
                    // array is taken as records even if its key ends in Count, because that test
                    // comes first.
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = object.opt(key);
                        if (value instanceof JSONArray && records == null) {
                            records = (JSONArray) value;
                        } else if (key.endsWith("Count") && value instanceof Number) {
                            count = ((Number) value).intValue();
                        }
                    }
                    // An object Data without any array still succeeds, as an empty page with
                    // whatever count was found.
                    if (records == null) {
                        records = new JSONArray();
                    }
                } else {
                    // Missing Data, JSON null or a scalar such as a string or number ends the call
                    // as 101.
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                    return;
                }
                // Any RuntimeException from the Page, such as a Gson mapping failure inside read,
                // is reported as 105 instead of escaping the listener.
                try {
                    ApiResponse apiResponse = page.fill(response, records, count);
                    // The status fields are set after fill returns, so any values a Page put there
                    // are replaced by the server's.
                    apiResponse.setStatusCode(status.optInt("statusCode"));
                    apiResponse.setStatusMessage(status.optString("statusMessage"));
                    // The request id is the local time in milliseconds when the reply was handled,
                    // not a value from the server.
                    apiResponse.setRequestId(System.currentTimeMillis());
                    callback.onSuccess(request, apiResponse);
                } catch (RuntimeException e) {
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }
        };
        // The session headers are taken from the request as they are; phoneId and organizationId
        // are sent as their decimal text.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", request.getToken());
        headers.put("phoneId", String.valueOf(request.getPhoneId()));
        headers.put("organizationId", String.valueOf(request.getOrganizationId()));
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        // The returned builder replaces the current one, so the listener, URL and limits below are
        // set on it after the headers and options.
        builder = RequestUtils.applyRequestOptions(builder, request);
        builder.setListener(listener);
        // A non-empty base URL on the request replaces the path entirely; only with an empty or
        // null base URL is the page path appended to the server URL.
        builder.setUrl(CloudManager.getInstance().resolveServerUrl()
                + (TextUtils.isEmpty(request.getBaseUrl()) ? path : request.getBaseUrl()));
        // Timeouts under 10000 ms, including 0, leave the builder's own values; e.g. 5000 is
        // ignored and 15000 is applied. The read timeout below follows the same rule.
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode leaves the builder's own retry count in
        // place.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        }
        RequestQueue queue = RequestQueue.getInstance();
        // Each new item starts with no failures, and its queue priority is the request's operation
        // id.
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(new HttpRequest(builder));
        item.setPriority(request.getOperationId());
        // add's result becomes the returned code and the item's position in the queue the extra
        // code, both read right after queueing.
        error.setCode(queue.add(item));
        error.setExtraCode(queue.indexOf(item));
        return error;
    }
}
