/*
 * Fetches a single map file record and a paged list of maps, with the same flow for both. Each
 * call checks connectivity, builds an HTTP request with auth headers from the inherited
 * buildAuthParams, queues it on the shared RequestQueue and returns the queue code and position at
 * once. Responses arrive later on an anonymous listener that needs Response and Status objects.
 * The listener lets the inherited parse helpers fill the status fields, then reads the Data object
 * into a MapFileResponse or a MapListResponse of MapDetails. Failures reach the callback as
 * ApiError 101 or 105, while an offline state returns 406 directly.
 */
package com.jaldevex.cloud.map;

import android.text.TextUtils;

import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.map.file.MapFileRequest;
import com.jaldevex.cloud.map.file.MapFileResponse;
import com.jaldevex.cloud.map.list.MapListRequest;
import com.jaldevex.cloud.map.list.MapListResponse;
import com.jaldevex.cloud.model.WiSeCloudMap;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapManager extends BaseParser implements MapHandler {

    private static final String TAG = "WiSeCloudMapManager";
    /**
     * Fetched again as the RequestQueue singleton on each call.
     */
    private RequestQueue client;
    /**
     * The constructor always replaces the empty default with the resolved server URL, which every
     * request then reuses.
     */
    private String baseUrl = "";

    public MapManager() {
        this.baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    @Override
    public ErrorInfo getMapFile(final MapFileRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudMapManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudMapManager : WiSeCloudCreateInfantRequest is null");
        }

        LogBridge.log(TAG, "INTERNET CONNECTION" + " " + CloudManager.getContextHelper().getConnectionState());
        final ErrorInfo errorInfo = new ErrorInfo();
        // Only ApiConstants.okCode counts as connected; any other state returns code 406 without
        // queuing, and the callback is not invoked.
        if (CloudManager.getContextHelper().getConnectionState() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }

        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onError(int code, String errorString) {
                // The network code and message are dropped; every transport error is reported as
                // 101 "Server response empty".
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            @Override
            public void onResponseArray(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    MapFileResponse mapInfo = new MapFileResponse(response);
                    JSONObject jsonResponse = response.optJSONObject("Response");
                    // A Status object is required before anything else is read; without it the
                    // call fails with 105.
                    JSONObject statusResponse = getStatusObject(jsonResponse);
                    if (statusResponse != null) {
                        // The cast holds only if parseStatus returns a MapFileResponse, such as
                        // the object passed in.
                        MapFileResponse mapResponse = (MapFileResponse) parseStatus(jsonResponse.optJSONObject("Status"), mapInfo);
                        JSONObject dataObject = getDataObject(jsonResponse);
                        // Success depends only on a Data object being present, and the parsed
                        // status code is not checked; the Data's own status and message are copied
                        // for the caller to inspect.
                        if (dataObject != null) {
                            mapResponse.setStatus(dataObject.optInt("status"));
                            mapResponse.setMessage(dataObject.optString("message"));
                            // No null check is needed here because a null callback was rejected
                            // before the request was built.
                            callback.onSuccess(request, mapResponse);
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
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }
        };

        HashMap<String, String> headers = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        // The body carries mapId and floorId. On JSONException the stack trace is printed and the
        // request is still sent with whatever was put before the failure.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("mapId", request.getMapId());
            requestObject.put("floorId", request.getFloorId());
        } catch (JSONException exception) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(exception);
        }
        builder.setBody(requestObject.toString());
        // Applied after the headers and body, and the returned builder is the one configured from
        // here on.
        builder = RequestUtils.applyRequestOptions(builder, request);
        String url = "map-file/1";

        // A non-empty request base URL replaces the map-file/1 path but is still appended to the
        // server URL.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        builder.setListener(listener);
        builder.setUrl(baseUrl + url);

        // Timeouts below 10000 are skipped, leaving the builder's default; values of 10000 and
        // above are applied as given.
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }

        // An unset retry count, marked by ApiConstants.failureCode, becomes two retries for this
        // call, unlike zero for the map list.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(2);
        }

        HttpRequest task = new HttpRequest(builder);
        client = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(task);
        item.setPriority(request.getOperationId());
        // Returns immediately with the queue's add result and the item's queue position; the
        // server's answer arrives later through the callback.
        errorInfo.setCode(client.add(item));
        errorInfo.setExtraCode(client.indexOf(item));
        return errorInfo;
    }

    @Override
    public ErrorInfo getMapList(final MapListRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudMapManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudMapManager : WiSeCloudCreateInfantRequest is null");
        }

        LogBridge.log(TAG, "INTERNET CONNECTION" + " " + CloudManager.getContextHelper().getConnectionState());
        final ErrorInfo errorInfo = new ErrorInfo();
        if (CloudManager.getContextHelper().getConnectionState() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }

        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onError(int code, String errorString) {
                // As with the map file call, transport errors are flattened to 101, whatever code
                // is received.
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            @Override
            public void onResponseArray(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    MapListResponse mapListing = new MapListResponse(response);
                    JSONObject jsonResponse = response.optJSONObject("Response");
                    JSONObject statusResponse = getStatusObject(jsonResponse);
                    if (statusResponse != null) {
                        // Status fields are filled as for the map file, and the cast needs
                        // parseStatus to hand back a MapListResponse.
                        MapListResponse listingResponse = (MapListResponse) parseStatus(jsonResponse.optJSONObject("Status"), mapListing);
                        JSONObject dataObject = getDataObject(jsonResponse);
                        if (dataObject != null) {
                            // mapListCount defaults to 0 when absent and is stored as reported,
                            // however many maps are parsed.
                            int count = dataObject.optInt("mapListCount", 0);
                            listingResponse.setCount(count);
                            JSONArray devicesArray = dataObject.optJSONArray("mapListDetails");
                            // A missing or empty mapListDetails array fails with 105, so an empty
                            // page is never a success.
                            if ((devicesArray != null) && (devicesArray.length() > 0)) {
                                ArrayList<WiSeCloudMap> maps = new ArrayList<>();
                                // The loop stops at the first entry that is not a JSON object, and
                                // it does not run at all when the count is zero or less. For
                                // example, count 0 with three entries succeeds with an empty list,
                                // and entries [map, "x", map] yield only the first map.
                                for (int i = 0; (count > 0) && (i < devicesArray.length()) && (devicesArray.optJSONObject(i) != null); i++) {
                                    JSONObject jsonObject = devicesArray.optJSONObject(i);
                                    // parseStatusModel receives a fresh MapDetails, and its result
                                    // must be a MapDetails for the cast to hold; the fields below
                                    // are set on that result.
                                    MapDetails map = (MapDetails) parseStatusModel(jsonObject, new MapDetails());
                                    // Absent numeric fields read as 0, absent strings as empty,
                                    // and an absent scalingFactor as NaN from optDouble.
                                    map.setLayerId(jsonObject.optInt("layerId", 0));
                                    map.setVersion(jsonObject.optString("version"));
                                    map.setFileName(jsonObject.optString("fileName"));
                                    map.setScalingFactor(jsonObject.optDouble("scalingFactor"));
                                    map.setFileSize(jsonObject.optInt("fileSize"));
                                    map.setMaxZoom(jsonObject.optInt("maxZoom"));
                                    map.setMinZoom(jsonObject.optInt("minZoom"));
                                    map.setOrganizationId(jsonObject.optLong("organizationId"));
                                    map.setMapId(jsonObject.optLong("mapId"));
                                    map.setOrganizationName(jsonObject.optString("organizationName"));
                                    map.setStatus(jsonObject.optInt("status"));
                                    map.setTimestamp(jsonObject.optString("timestamp"));
                                    map.setLayerName(jsonObject.optString("layerName"));
                                    map.setImageHeight(jsonObject.optInt("imgHeight"));
                                    map.setImageWidth(jsonObject.optInt("imgWidth"));
                                    HashMap<String, String> scales = new HashMap<String, String>();
                                    JSONObject scaleObject = jsonObject.optJSONObject("scalingFactors");
                                    try {
                                        // The three paths are URL-decoded, so "a%20b+c" becomes "a
                                        // b c". The checked UnsupportedEncodingException must be
                                        // caught even though UTF-8 is a standard charset, and the
                                        // handler only prints a stack trace.
                                        map.setFilePath(URLDecoder.decode(jsonObject.optString("filePath"), "UTF-8"));
                                        map.setEdgeFilePath(URLDecoder.decode(jsonObject.optString("edgefilePath"), "UTF-8"));
                                        map.setOriginalFilePath(URLDecoder.decode(jsonObject.optString("filePathOriginal"), "UTF-8"));
                                    } catch (UnsupportedEncodingException exception) {
                                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(exception);
                                    }
                                    map.setFloorId(jsonObject.optLong("floorId"));
                                    map.setOfficeId(jsonObject.optLong("officeId"));
                                    map.setImageWidthMeters(jsonObject.optInt("imgWidthMeters"));
                                    map.setImageHeightMeters(jsonObject.optInt("imgHeightMeters"));
                                    // Boundaries are copied as strings in order and set only when
                                    // the array is non-empty; otherwise the map's boundaries stay
                                    // unset.
                                    JSONArray tagsArray = jsonObject.optJSONArray("mapBoundaries");
                                    if ((tagsArray != null) && (tagsArray.length() > 0)) {
                                        ArrayList<String> tags = new ArrayList<String>();
                                        for (int tag = 0; tag < tagsArray.length(); tag++) {
                                            tags.add(tagsArray.optString(tag));
                                        }
                                        map.setMapBoundaries(tags);
                                    }
                                    maps.add(map);
                                }
                                // Reached after the loop even when it added no maps, so the
                                // response can carry an empty list next to a non-zero count.
                                listingResponse.setMaps(maps);
                                callback.onSuccess(request, listingResponse);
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
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            }
        };

        HashMap<String, String> headers = buildAuthParams(request);
        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        builder = RequestUtils.applyRequestOptions(builder, request);
        // Example: sub-organization 5, start 0, limit 10 and floor 7 give
        // map-file?orgId=5&start=0&limit=10&floorId=7; a non-empty request base URL replaces this
        // whole path.
        String url  = "map-file?orgId=" + request.getSubOrganizationId() + "&start=" + request.getStart() + "&limit=" + request.getLimit() + "&floorId=" + request.getFloorId();
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            url = request.getBaseUrl();
        }
        builder.setListener(listener);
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
            // An unset retry count means no retries for the list call.
            builder.setRetryCount(0);
        }

        HttpRequest task = new HttpRequest(builder);
        client = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(task);
        item.setPriority(request.getOperationId());
        // As with the map file call, the caller gets the queue's add code and the item's index,
        // and parsed maps arrive only through the callback.
        errorInfo.setCode(client.add(item));
        errorInfo.setExtraCode(client.indexOf(item));
        return errorInfo;
    }
}
