/*
 * Sends a dashboard fetch through RequestQueue and turns the JSON reply into a DashBoardResponse
 * holding one TrackRecord per infant entry. fetchDashBoard first checks its arguments and the
 * connection. It then builds an HttpResponseListener that parses a Response object with Status and
 * data parts. After that it fills a RequestBuilder from the request's auth params, options,
 * timeouts and retry count, wraps it in an HttpRequest and queues it. The returned ErrorInfo
 * reports only local outcomes: 406 when offline, otherwise the queue's add result and position.
 * Parsed results reach the callback from the listener's methods.
 */
package com.jaldevex.cloud.dashboard;

import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.dashboard.request.DashBoardRequest;
import com.jaldevex.cloud.dashboard.request.DashBoardResponse;
import com.jaldevex.cloud.model.TrackRecord;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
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
import org.json.JSONObject;

/**
 * <h1>DashBoardManager</h1> This class helps to manage the dashboard related
 * cloud requests and its response.
 * <p>
 * <p>
 * DashBoardManager dashBoardManager  = new DashBoardManager();
 * dashBoardManager.fetchDashBoard(......);
 * </p>
 */
public class DashBoardManager extends BaseParser implements DashBoardProvider {

    private static final String TAG = "WiSeCloudDashBoardManager";

    /**
     * Initialized when the manager is constructed, so creating a DashBoardManager already calls
     * CloudManager.getInstance() and resolveServerUrl().
     */
    String sessionKey = CloudManager.getInstance().resolveServerUrl();
    private RequestQueue requestExecutor;

    /**
     * Returns a local status right away. Any parsed result goes to callback.onSuccess or onFailure
     * with the same request object. Arguments are checked before the connection, so null input
     * throws even when offline.
     */
    @Override
    public ErrorInfo fetchDashBoard(final DashBoardRequest request, final CloudCallback callback) {

        if (callback == null)
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");

        if (request == null)
            throw new NullPointerException(TAG + " : WiSeCloudGetDashBoardRequest is null");

        LogBridge.info(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getConnectionStatus());

        ErrorInfo errorInfo = new ErrorInfo();

        // Return in case of no Internet.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            // Offline is reported only through the returned code 406: no listener is created,
            // nothing is queued and the callback is never called.
            errorInfo.setCode(406);
            return errorInfo;
        }

        HttpResponseListener responseListener = new HttpResponseListener() {

            @Override
            public void onFailure(int statusCode, String message) {

                // The status code and message are dropped, so every transport failure reaches the
                // caller as ApiError 101.
                if (callback != null)
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
            }

            // A top-level JSON array reply triggers no callback at all.
            @Override
            public void onSuccess(JSONArray response) {
            }

            @Override
            public void onSuccess(JSONObject response) {

                // Parsing goes in this order: the Response object, then its Status, which
                // parseStatus copies into the bundle, then its data object, then the infantDetails
                // array. Any missing step yields ApiError 105.
                if (response != null) {
                    DashBoardResponse bundle = new DashBoardResponse(response);
                    JSONObject responseObj = response.optJSONObject("Response");

                    if (getStatusObject(responseObj) != null) { // Status
                        bundle = (DashBoardResponse) parseStatus(responseObj.optJSONObject("Status"), bundle);

                        JSONObject jsonObject = getDataObject(responseObj);

                        if (jsonObject != null) {
                            // infantCount falls back to 0 when the key is missing; below it only
                            // decides whether any entries are read.
                            int infantCount = jsonObject.optInt("infantCount", 0);
                            bundle.setInfantCount(infantCount);
                            JSONArray jsonArray = jsonObject.optJSONArray("infantDetails");

                            // A missing or empty infantDetails array counts as an invalid reply
                            // (105), even when Status and infantCount were present.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Array
                                int maxValue = infantCount;
                                ArrayList<TrackRecord> array = new ArrayList<>();

                                // With infantCount 0 the body never runs and an empty list is
                                // still sent as success. Otherwise entries are read in order until
                                // the array ends or an element is not a JSON object; for example
                                // object, object, string, object gives two records.
                                for (int i = 0; (maxValue > 0) && (i < jsonArray.length()) && (jsonArray.optJSONObject(i) != null); i++) {

                                    JSONObject object = jsonArray.optJSONObject(i);
                                    // parseStatusModel fills the common fields first. The setters
                                    // below then take values from the infant fields.
                                    TrackRecord record = (TrackRecord) parseStatusModel(object, new TrackRecord());

                                    // organizationId goes into the endTime slot.
                                    record.setEndTime(object.optInt("organizationId", 0));

                                    // infantId and tagId are read with optLong, so a missing key
                                    // stores 0 in startTime or duration.
                                    record.setStartTime(object.optLong("infantId"));
                                    record.setDuration(object.optLong("tagId"));

                                    // The below items are stored without any change
                                    record.setStartAddress(object.optString("infantFname"));
                                    // Absent keys do not fail an entry: optInt stores 0 and
                                    // optString stores the library default, so a sparse entry
                                    // still yields a record.
                                    record.setEndAddress(object.optString("infantLname"));
                                    record.setDistance(object.optInt("assetType"));
                                    record.setStops(object.optInt("batteryLevel"));
                                    record.setMaxSpeed(object.optInt("checkOutStatus"));
                                    record.setAvgSpeed(object.optInt("tamperStatus"));
                                    record.setIdleTime(object.optInt("zoneStatus"));
                                    array.add(record);
                                }

                                // The list replaces the empty one the response starts with.
                                // Success then returns at once, so the empty-reply failure at the
                                // end is not also sent.
                                bundle.setInfants(array);
                                callback.onSuccess(request, bundle);
                                return;
                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));

                                return;
                            }
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));

                            return;
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));

                        return;
                    }
                }

                if (callback != null)
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
            }
        };

        HashMap<String, String> params = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setParams(params);

        builder = RequestUtils.applyRequestOptions(builder, request);

        // Timeouts under 10,000 are ignored and the builder keeps what it already holds; for
        // example 5000 is skipped while 15000 goes to setOption.
        if (request.getConnectTimeout() >= 10 * 1000) {
            builder.setOption(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10 * 1000) {
            builder.setOption(request.getReadTimeout());
        }

        // Any retry count other than the negated failureCode is passed on; exactly that value
        // makes the builder reset the option to 0 instead.
        if (request.getRetryCount() != -ApiConstants.failureCode) {
            builder.setOption(request.getRetryCount());
        } else {
            builder.resetOption(0);
        }

        HttpRequest httpRequest = new HttpRequest(builder);

        requestExecutor = RequestQueue.getInstance();

        // Each new item starts with zero failures and takes its priority from the request's
        // operation id.
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        // The code is whatever add returns, and extraCode is the item's index looked up right
        // after adding.
        errorInfo.setCode(requestExecutor.add(queueItem));
        errorInfo.setExtraCode(requestExecutor.indexOf(queueItem));

        return errorInfo;
    }
}
