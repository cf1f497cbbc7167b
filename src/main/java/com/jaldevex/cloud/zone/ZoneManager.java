/*
 * Sends zone calls to the cloud server through five addBulkZones overloads, and the static type of
 * the request object decides which one runs. Each overload follows the same order: reject a null
 * callback or request, and return code 406 when the connection status is not ApiConstants.okCode.
 * It then builds a listener that turns the server's "Response" object into model lists on a
 * parser, and builds headers, a JSON body or query URL, timeouts and a retry count. Finally it
 * wraps the HttpRequest in a QueueItem on the RequestQueue. The returned ErrorInfo carries only
 * the connection check or the queueing result, and the server outcome reaches the caller through
 * the listener and callback. All overloads share baseUrl and the requestQueue field.
 */
package com.jaldevex.cloud.zone;

import android.text.TextUtils;

import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.model.WiSeCloudZone;
import com.jaldevex.cloud.model.Reading;
import com.jaldevex.cloud.model.Stamp;
import com.jaldevex.cloud.model.Group;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.jaldevex.cloud.zone.list2.ZoneListParser;
import com.jaldevex.cloud.zone.list2.ZoneListResponse;
import com.jaldevex.cloud.zone.notice.NoticeParser;
import com.jaldevex.cloud.zone.notice.NoticeResponse;
import com.jaldevex.cloud.zone.message.MessageParser;
import com.jaldevex.cloud.zone.message.MessageResponse;
import com.jaldevex.cloud.zone.banner.BannerParser;
import com.jaldevex.cloud.zone.banner.BannerResponse;
import com.jaldevex.cloud.zone.info.ZoneInfoParser;
import com.jaldevex.cloud.zone.info.ZoneInfoResponse;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ZoneManager</h1>
 * ZoneManager is used to perform CRUD operations on a Zones
 */

public class ZoneManager extends BaseParser implements ZoneService {

    // REQUEST QUEUE
    private RequestQueue requestQueue;
    private static final String LOG_TAG = "WiSeCloudZoneManager";


    /**
     * Resolved once, when the manager is constructed; as a String it keeps that value, so a server
     * URL changed later in CloudManager is not seen by this instance. Every request URL below is
     * this prefix with a path appended directly, with no separator added.
     */
    String baseUrl = CloudManager.getInstance().resolveServerUrl();

    /**
     * Cloud Api to add or edit a list of Zones
     *
     * @return status
     */

    @Override
    public ErrorInfo addBulkZones(final ZoneListResponse request, final CloudCallback callback) {
        // The callback is checked before the request, so a call with both null throws
        // IllegalArgumentException rather than NullPointerException.
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
        if (request == null)
            throw new NullPointerException("WiSeCloudZoneManager : WiSeCloudAddOrEditZoneRequest is null");

        // The status is read once for logging and again for the test below, so the logged and
        // tested values come from two separate calls.
        LogBridge.log(LOG_TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getConnectionStatus());
        ErrorInfo errorInfo = new ErrorInfo();

        // An offline call stops here: no listener, headers or queue item are created, and the
        // caller gets code 406 with no extra code set.
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {  // Checking the internet connection
            errorInfo.setCode(406);
            return errorInfo;
        }

        // Runs when the HTTP request completes and is the only way the callback hears the outcome;
        // it captures request and callback, which is why both parameters are final.
        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onSuccess(JSONObject response) {

                // Outcomes: a null body gives error 101, a missing status or data array gives 105,
                // and otherwise the filled parser goes to onSuccess.
                if (response != null) {
                    ZoneListParser parser = new ZoneListParser(response);
                    JSONObject responseObject = response.optJSONObject("Response");

                    // The "Response" object must carry a status entry; without one the data is
                    // never read.
                    if (getStatusObject(responseObject) != null) {
                        // parseStatus fills the common status fields using the parser built from
                        // the whole response. Its result is cast back to ZoneListParser further
                        // down, so it must be a ZoneListParser or that cast throws
                        // ClassCastException.
                        ApiResponse status = parseStatus(responseObject.optJSONObject("Status"), parser);

                        // This endpoint's payload is an array of zone objects; an empty array
                        // still succeeds, with an empty zone list.
                        JSONArray jsonArray = getDataArray(responseObject);
                        if (jsonArray != null) {

                            ArrayList<WiSeCloudZone> zoneslist = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject zoneJSON = jsonArray.optJSONObject(i);
                                WiSeCloudZone zone = new WiSeCloudZone();
                                // parseStatusModel fills the common fields first, and the fields
                                // below are then set on the object it returned.
                                zone = (WiSeCloudZone) parseStatusModel(zoneJSON, zone);

                                // Mapping from wire key to model: zoneId to zoneId, zoneType to
                                // priority, organizationId to parentId, zoneName to zoneName.
                                // optInt yields 0 and optString yields an empty string for a
                                // missing key, so absent fields arrive as 0 or "".
                                zone.setZoneId(zoneJSON.optInt("zoneId"));
                                zone.setPriority(zoneJSON.optInt("zoneType"));
                                zone.setParentId(zoneJSON.optInt("organizationId"));
                                zone.setZoneName(zoneJSON.optString("zoneName"));
                                // The layerId value is stored through setEnterTime.
                                zone.setEnterTime(zoneJSON.optLong("layerId"));

                                zoneslist.add(zone);
                            }

                            ((ZoneListParser) status).setZones(zoneslist);

                            // The callback gets back the same request object it was queued with,
                            // plus the status object now holding the zone list.
                            callback.onSuccess(request, status);

                        } else {
                            if (callback == null)
                                return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }


                    } else {
                        if (callback == null)
                            return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }

                } else {
                    if (callback == null)
                        return;

                    // A null JSON body is reported as 101, the same code onError uses below.
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A transport error reaches the caller as ApiError 101 "Server response empty",
                // the same error as a null body. The errorCode and errorMessage passed in are not
                // forwarded.
                if (callback != null) {
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }
        };

        // Headers are derived from the request by buildAuthParams.
        HashMap<String, String> headers = buildAuthParams(request);

        // The body is a JSON array with one object per zone, using the parser's key mapping in
        // reverse: zoneName, zoneType from priority, organizationId from parentId, and zoneId.
        // layerId is not sent. An empty zone list sends "[]". getZones must not return null, since
        // the enhanced for would throw NullPointerException.
        JSONArray bulkArray = new JSONArray();
        try {
            for (WiSeCloudZone zone : request.getZones()) {
                JSONObject object = new JSONObject();
                object.put("zoneName", zone.getZoneName());
                object.put("zoneType", zone.getPriority());
                object.put("organizationId", zone.getParentId());
                object.put("zoneId", zone.getZoneId());
                bulkArray.put(object);
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }


        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        builder.setBody(bulkArray.toString());
        // The default path is "zone". A non-empty getBaseUrl replaces the whole path but not the
        // server prefix, so the URL is baseUrl + "zone" or baseUrl + the override.
        String requestAPI = "zone";
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            requestAPI = request.getBaseUrl();
        builder.setListener(listener);
        builder.setUrl(baseUrl + requestAPI);

        // Only values of 10000 or more are applied. For example, 5000 is ignored and leaves the
        // builder's connect timeout as it was, while 15000 is set.
        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());

        // The same 10000 threshold guards the read timeout.
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());

        // A retry count equal to ApiConstants.failureCode is replaced by 1 here. Any other value,
        // including 0, is passed through unchanged.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(1);

        HttpRequest httpRequest = new HttpRequest(builder);
        // getInstance is called on every request and its result stored in the field, replacing
        // whatever an earlier call left there.
        requestQueue = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        // A new item starts with zero failures, and the request's operation id becomes its queue
        // priority.
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        // The code is the queue's add result. The extra code is the item's position, looked up
        // right after adding, so the caller can locate its request in the queue.
        errorInfo.setCode(requestQueue.add(item));
        errorInfo.setExtraCode(requestQueue.indexOf(item));


        return errorInfo;
    }

    /**
     * Cloud Api to map a list of zones to their organizations
     *
     * @return status
     */
    @Override
    public ErrorInfo addBulkZones(final ZoneInfoResponse request, final CloudCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
        if (request == null)
            throw new NullPointerException("WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");

        LogBridge.log(LOG_TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getConnectionStatus());
        // This overload sends zone-to-organization pairs held as Stamp objects and reads the same
        // pairs back.
        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {  // Checking the internet connection
            errorInfo.setCode(406);
            return errorInfo;
        }

        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    ZoneInfoParser parser = new ZoneInfoParser(response);
                    JSONObject responseObject = response.optJSONObject("Response");

                    // The validation chain is the same as in the other overloads: a missing status
                    // or data array yields 105, and a null body yields 101.
                    if (getStatusObject(responseObject) != null) {
                        ApiResponse status = parseStatus(responseObject.optJSONObject("Status"), parser);

                        JSONArray jsonArray = getDataArray(responseObject);
                        if (jsonArray != null) {

                            // Each result is a Stamp whose offset holds zoneId and whose version
                            // holds organizationId.
                            ArrayList<Stamp> bulkZones = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject zoneJSON = jsonArray.optJSONObject(i);
                                Stamp zone = new Stamp();
                                zone = (Stamp) parseStatusModel(zoneJSON, zone);

                                // Example: {"zoneId":12,"organizationId":3} becomes a Stamp with
                                // offset 12 and version 3; a missing key gives 0.
                                zone.setOffset(zoneJSON.optInt("zoneId"));
                                zone.setVersion(zoneJSON.optInt("organizationId"));

                                bulkZones.add(zone);
                            }

                            ((ZoneInfoParser) status).setZones(bulkZones);

                            // The ZoneInfoParser cast just above only succeeds if parseStatus
                            // returned a ZoneInfoParser.
                            callback.onSuccess(request, status);

                        } else {
                            if (callback == null)
                                return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }


                    } else {
                        if (callback == null)
                            return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }

                } else {
                    if (callback == null)
                        return;

                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }
        };

        HashMap<String, String> headers = buildAuthParams(request);
        // The body is an array of {"zoneId": offset, "organizationId": version} objects, one per
        // Stamp from getZones, which must not be null.
        JSONArray bulkZone = new JSONArray();
        try {
            for (Stamp stamp : request.getZones()) {
                JSONObject obj = new JSONObject();
                obj.put("zoneId", stamp.getOffset());
                obj.put("organizationId", stamp.getVersion());
                bulkZone.put(obj);
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        builder.setBody(bulkZone.toString());

        // The default path "org/bulkzone" sits under baseUrl and is replaced entirely by a
        // non-empty getBaseUrl.
        String requestAPI = "org/bulkzone";
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            requestAPI = request.getBaseUrl();

        builder.setListener(listener);
        builder.setUrl(baseUrl + requestAPI);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());

        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());

        // The fallback retry count is 1 here, as in the zone list overload.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(1);

        HttpRequest httpRequest = new HttpRequest(builder);
        requestQueue = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        // Queue reporting matches the other overloads: the add result becomes the code and the
        // item's position becomes the extra code.
        errorInfo.setCode(requestQueue.add(item));
        errorInfo.setExtraCode(requestQueue.indexOf(item));


        return errorInfo;
    }

    /**
     * Cloud Api to fetch a page of zones together with the total zone count
     *
     * @return status
     */
    @Override
    public ErrorInfo addBulkZones(final MessageResponse request, final CloudCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
        if (request == null)
            throw new NullPointerException("WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");

        LogBridge.log(LOG_TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getConnectionStatus());
        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {  // Checking the internet connection
            errorInfo.setCode(406);
            return errorInfo;
        }

        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    MessageParser parser = new MessageParser(response);
                    JSONObject responseObject = response.optJSONObject("Response");

                    if (getStatusObject(responseObject) != null) {
                        ApiResponse status = parseStatus(responseObject.optJSONObject("Status"), parser);

                        // Unlike the bulk overloads, this payload is an object holding "zoneCount"
                        // and a "zoneDetails" array, read through getDataObject.
                        JSONObject jsonObject = getDataObject(responseObject);
                        if (jsonObject != null) {

                            // A missing count becomes 0. The count is stored as given, not derived
                            // from the array length, so it can differ from the number of zones
                            // parsed.
                            int count = jsonObject.optInt("zoneCount", 0);

                            JSONArray zoneArray = jsonObject.optJSONArray("zoneDetails");

                            // Both the data object and its zoneDetails array are required. An
                            // object with a count but no array fails with 105, and the count is
                            // dropped.
                            if (zoneArray != null) {
                                ArrayList<WiSeCloudZone> zones = new ArrayList<>();
                                for (int i = 0; i < zoneArray.length(); i++) {
                                    JSONObject zoneJSON = zoneArray.optJSONObject(i);

                                    WiSeCloudZone zone = new WiSeCloudZone();
                                    zone = (WiSeCloudZone) parseStatusModel(zoneJSON, zone);

                                    zone.setZoneId(zoneJSON.optInt("zoneId"));
                                    zone.setPriority(zoneJSON.optInt("zoneType"));
                                    // This path also reads timestamp as a string and listenerId,
                                    // which is stored through setStartTime via optInt; zoneName is
                                    // not read here.
                                    zone.setTimestamp(zoneJSON.optString("timestamp"));
                                    zone.setStartTime(zoneJSON.optInt("listenerId"));
                                    zone.setParentId(zoneJSON.optInt("organizationId"));
                                    // The layerId value is stored through setEnterTime.
                                    zone.setEnterTime(zoneJSON.optLong("layerId"));


                                    zones.add(zone);
                                }

                                // Count and zones are both set on the same parser before
                                // onSuccess, so the callback sees them together.
                                MessageParser result = (MessageParser) status;
                                result.setCount(count);
                                result.setZones(zones);

                                callback.onSuccess(request, status);
                            } else {
                                if (callback == null)
                                    return;
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }

                        } else {
                            if (callback == null)
                                return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }

                    } else {
                        if (callback == null)
                            return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }

                } else {
                    if (callback == null)
                        return;

                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }
        };

        HashMap<String, String> headers = buildAuthParams(request);

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        // applyRequestOptions returns the builder used from here on; the listener, URL, timeouts
        // and retry count are set on that returned builder. No body is set, because this call
        // carries its parameters in the query string.
        builder = RequestUtils.applyRequestOptions(builder, request);
        // Builds the paging query from getText as start and getCode as limit. For example, text
        // "20" and code 10 give "zone/0?start=20&limit=10". The values are concatenated as they
        // are.
        String fallbackUrl = "zone/0" + "?start=" + request.getText() + "&limit=" + request.getCode();

        // A non-empty getBaseUrl replaces the whole path including the query, so an override must
        // carry its own start and limit.
        String requestAPI = !TextUtils.isEmpty(request.getBaseUrl()) ? request.getBaseUrl() : fallbackUrl;

        builder.setListener(listener);
        builder.setUrl(baseUrl + requestAPI);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());

        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());

        // Here the failureCode fallback is 0 retries.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);


        HttpRequest httpRequest = new HttpRequest(builder);
        requestQueue = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestQueue.add(item));
        errorInfo.setExtraCode(requestQueue.indexOf(item));

        return errorInfo;

    }

    /**
     * Cloud Api to fetch a page of zones with their names and listener ids
     *
     * @return status
     */
    @Override
    public ErrorInfo addBulkZones(final NoticeResponse request, final CloudCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
        if (request == null)
            throw new NullPointerException("WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");

        LogBridge.log(LOG_TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getConnectionStatus());
        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {  // Checking the internet connection
            errorInfo.setCode(406);
            return errorInfo;
        }

        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    // The parser is built from the whole response, then replaced below by the
                    // result of parseStatus.
                    NoticeParser parser = new NoticeParser(response);
                    JSONObject responseObject = response.optJSONObject("Response");

                    if (getStatusObject(responseObject) != null) {
                        // The parseStatus result is cast straight back into parser, so a result
                        // that is not a NoticeParser throws ClassCastException at this point. The
                        // object that receives the zones and goes to onSuccess is whatever
                        // parseStatus returned.
                        parser = (NoticeParser) parseStatus(responseObject.optJSONObject("Status"), parser);

                        // This overload requests the same paged URL as the MessageResponse
                        // overload, but here the data must be a plain array with no count.
                        JSONArray jsonArray = getDataArray(responseObject);
                        if (jsonArray != null) {

                            ArrayList<WiSeCloudZone> bulkzones = new ArrayList<WiSeCloudZone>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject zoneJSON = jsonArray.optJSONObject(i);
                                WiSeCloudZone zone = new WiSeCloudZone();
                                zone = (WiSeCloudZone) parseStatusModel(zoneJSON, zone);

                                // Reads zoneName and zoneType as the zone list path does, and
                                // listenerId via optLong into startTime; layerId and timestamp are
                                // not read here.
                                zone.setZoneId(zoneJSON.optInt("zoneId"));
                                zone.setParentId(zoneJSON.optInt("organizationId"));
                                zone.setZoneName(zoneJSON.optString("zoneName"));
                                zone.setPriority(zoneJSON.optInt("zoneType"));
                                zone.setStartTime(zoneJSON.optLong("listenerId"));

                                bulkzones.add(zone);
                            }

                            parser.setZones(bulkzones);

                            // The callback receives the parser itself, holding both status fields
                            // and zones.
                            callback.onSuccess(request, parser);

                        } else {
                            if (callback == null)
                                return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }


                    } else {
                        if (callback == null)
                            return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }

                } else {
                    if (callback == null)
                        return;

                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }
        };

        HashMap<String, String> headers = buildAuthParams(request);

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        builder = RequestUtils.applyRequestOptions(builder, request);
        // The paged URL is the same as in the MessageResponse overload; for example, start 0 and
        // limit 50 give "zone/0?start=0&limit=50".
        String fallbackUrl = "zone/0" + "?start=" + request.getText() + "&limit=" + request.getCode();

        String requestAPI = !TextUtils.isEmpty(request.getBaseUrl()) ? request.getBaseUrl() : fallbackUrl;

        builder.setListener(listener);
        builder.setUrl(baseUrl + requestAPI);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());

        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());

        // The fallback retry count is 0, as in the other paged fetch.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);


        HttpRequest httpRequest = new HttpRequest(builder);
        requestQueue = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestQueue.add(item));
        errorInfo.setExtraCode(requestQueue.indexOf(item));

        return errorInfo;

    }

    /**
     * Cloud Api to map listeners and their actions to a list of zones
     *
     * @return status
     */
    @Override
    public ErrorInfo addBulkZones(final BannerResponse request, final CloudCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
        if (request == null)
            throw new NullPointerException("WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");

        LogBridge.log(LOG_TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getConnectionStatus());
        // This overload sends zones together with their listener and action pairs, each zone held
        // as a Group.
        ErrorInfo errorInfo = new ErrorInfo();

        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {  // Checking the internet connection
            errorInfo.setCode(406);
            return errorInfo;
        }

        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    BannerParser parser = new BannerParser(response);
                    JSONObject responseObject = response.optJSONObject("Response");

                    if (getStatusObject(responseObject) != null) {
                        ApiResponse status = parseStatus(responseObject.optJSONObject("Status"), parser);

                        JSONArray jsonArray = getDataArray(responseObject);
                        if (jsonArray != null) {

                            // Each result is a Group: begin holds zoneId, end holds
                            // organizationId, and its readings hold the listener map.
                            ArrayList<Group> groupList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject zoneJSON = jsonArray.optJSONObject(i);
                                Group zone = new Group();
                                zone = (Group) parseStatusModel(zoneJSON, zone);

                                // Group keeps the zone id as its begin and the organization id as its end.
                                zone.setBegin(zoneJSON.optInt("zoneId"));
                                zone.setEnd(zoneJSON.optInt("organizationId"));

                                // A missing or non-array "listenerMap" leaves the group without a
                                // readings list set, while an empty array sets an empty list.
                                JSONArray readingArray = zoneJSON.optJSONArray("listenerMap");
                                if (readingArray != null) {
                                    ArrayList<Reading> readingList = new ArrayList<>();

                                    for (int j = 0; j < readingArray.length(); j++) {
                                        Reading reading = new Reading();
                                        JSONObject readingJSON = readingArray.optJSONObject(j);
                                        reading = (Reading) parseStatusModel(zoneJSON, reading);

                                        // Each listener entry maps listenerId to total and action
                                        // to count; for example, {"listenerId":4,"action":1} gives
                                        // total 4 and count 1.
                                        reading.setTotal(readingJSON.optInt("listenerId"));
                                        reading.setCount(readingJSON.optInt("action"));

                                        readingList.add(reading);

                                    }

                                    zone.setReadings(readingList);

                                }

                                groupList.add(zone);
                            }

                            ((BannerParser) status).setBanners(groupList);

                            // Reached only after setBanners has stored the groups on the status
                            // cast to BannerParser, which requires parseStatus to have returned
                            // that type.
                            callback.onSuccess(request, status);

                        } else {
                            if (callback == null)
                                return;
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }


                    } else {
                        if (callback == null)
                            return;
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }

                } else {
                    if (callback == null)
                        return;

                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }
        };

        HashMap<String, String> headers = buildAuthParams(request);
        // The body mirrors the parsed shape: for each Group, zoneId from begin, organizationId
        // from end, and a listenerMap array of {action: count, listenerId: total}. getBanners and
        // each group's getReadings must be non-null, since the enhanced for loops would throw
        // NullPointerException. An empty readings list sends "listenerMap":[].
        JSONArray bulkZone = new JSONArray();
        try {
            for (Group group : request.getBanners()) {
                JSONObject obj = new JSONObject();
                obj.put("zoneId", group.getBegin());
                obj.put("organizationId", group.getEnd());

                JSONArray listenerMap = new JSONArray();
                for (Reading reading : group.getReadings()) {
                    JSONObject readingJSON = new JSONObject();
                    readingJSON.put("action", reading.getCount());
                    readingJSON.put("listenerId", reading.getTotal());

                    listenerMap.put(readingJSON);
                }

                obj.put("listenerMap", listenerMap);

                bulkZone.put(obj);
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(headers);
        builder.setBody(bulkZone.toString());

        // The default path "zone/1" is replaced entirely by a non-empty getBaseUrl.
        String requestAPI = "zone/1";
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            requestAPI = request.getBaseUrl();

        builder.setListener(listener);
        builder.setUrl(baseUrl + requestAPI);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());

        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());

        // This overload falls back to 2 retries, the highest fallback among the five.
        if (request.getRetryCount() != ApiConstants.failureCode)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(2);

        HttpRequest httpRequest = new HttpRequest(builder);
        requestQueue = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestQueue.add(item));
        // The extra code is the queue position of this item, read immediately after adding it.
        errorInfo.setExtraCode(requestQueue.indexOf(item));


        return errorInfo;
    }
}
