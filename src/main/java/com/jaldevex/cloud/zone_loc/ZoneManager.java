/*
 * Sends zone location requests to the cloud server and turns each JSON reply into a typed response
 * for the caller's CloudCallback. Each public method checks its arguments and the network state,
 * then builds an HttpResponseListener that reads the Status and Data parts of the reply's Response
 * object. It then sets up a RequestBuilder with params, body, URL, timeouts and retry count, and
 * adds the resulting HttpRequest to the shared RequestQueue. The returned ErrorInfo reports only
 * the queueing result; the server's answer reaches the callback later through the listener.
 * Helpers such as getStatusObject, parseStatus and buildAuthParams come from BaseParser.
 */
package com.jaldevex.cloud.zone_loc;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.group2.ExportRequest;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.jaldevex.cloud.zone_loc.addedit.ZoneAddOrEditRequest;
import com.jaldevex.cloud.zone_loc.addedit.ZoneAddOrEditResponse;
import com.jaldevex.cloud.zone_loc.delete.ZoneDeleteRequest;
import com.jaldevex.cloud.zone_loc.delete.ZoneDeleteResponse;
import com.jaldevex.cloud.zone_loc.rule.ZoneRuleRequest;
import com.jaldevex.cloud.zone_loc.rule.ZoneRuleResponse;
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

public class ZoneManager extends BaseParser implements ZoneService {
    /**
     * Set to the RequestQueue singleton at the queueing step of each method, so all three
     * operations share one queue.
     */
    private RequestQueue requestManager;
    private static final String TAG = "WiSeCloudZoneManager";
    /**
     * Resolved once, when this manager is created; every endpoint path is appended straight onto
     * it with no separator added.
     */
    String baseUrl = CloudManager.getInstance().resolveServerUrl();

    @Override
    public ErrorInfo addOrEditZone(final ZoneAddOrEditRequest request, final CloudCallback callback) {
        // The callback is checked before the request, so when both are null the caller gets
        // IllegalArgumentException, not NullPointerException.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
        }

        if (null == request) {
            throw new NullPointerException("WiSeCloudZoneManager : WiSeCloudAddOrEditZoneRequest is null");
        }
        int internternet = CloudManager.getContextHelper().getNetworkState();
        LogBridge.log(TAG, "INTERNET CONNECTION " + internternet);
        ErrorInfo errorInfo = new ErrorInfo();
        // Any network state other than ApiConstants.okCode stops here with code 406 in the
        // returned ErrorInfo; the callback is not called and nothing is queued.
        if (CloudManager.getContextHelper().getNetworkState() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener response = new HttpResponseListener() {

            @Override
            public void onError(int errorCode, String message) {

                if (null != callback) {
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }

            }

            @Override
            public void onArrayResponse(JSONArray jsonArray) {

            }

            @Override
            public void onObjectResponse(JSONObject response) {

                // Success needs Response.Status.statusCode equal to 20001 and a non-empty Data
                // array. For example,
                // {"Response":{"Status":{"statusCode":20001},"Data":[{"zoneId":5}]}} yields one
                // WiSeCloudZoneLocation with zoneId 5. A 20001 status with missing or empty Data
                // gives 105. Any other status passes the server's own code and message to the
                // callback and logs them. A missing Status or Response gives 106.
                ZoneAddOrEditResponse zoneRes = new ZoneAddOrEditResponse(response);
                if (response.optJSONObject("Response") != null) {
                    JSONObject responseModel = response.optJSONObject("Response");
                    JSONObject status = responseModel.optJSONObject("Status");
                    if (status != null && status.optInt("statusCode") == 20001) {
                        zoneRes.setStatusCode(status.optInt("statusCode"));
                        zoneRes.setStatusMessage(status.optString("statusMessage"));
                        // The request id is the current time in milliseconds when the reply is
                        // handled, not when the request was sent.
                        zoneRes.setRequestId(System.currentTimeMillis());
                        JSONArray array = responseModel.optJSONArray("Data");
                        if (array != null && array.length() > 0) {
                            Gson gson = new Gson();
                            // Gson fills each WiSeCloudZoneLocation by matching JSON keys to its
                            // field names, so keys with no matching field are dropped and absent
                            // ones keep their Java defaults.
                            Type type = new TypeToken<List<WiSeCloudZoneLocation>>() {
                            }.getType();
                            String jsonString = array.toString();
                            System.out.println(jsonString);
                            List<WiSeCloudZoneLocation> listObj = (List<WiSeCloudZoneLocation>) gson.fromJson(jsonString, type);
                            zoneRes.setZoneLocations(listObj);
                            callback.onSuccess(request, zoneRes);
                        } else {
                            if (null != callback) {
                                ApiError error = new ApiError(105, "Invalid Response");
                                callback.onFailure(request, error);
                            }
                        }

                    } else if (status != null) {
                        if (null != callback) {
                            int statusCode = responseModel.optJSONObject("Status").optInt("statusCode");
                            String errorMessage = responseModel.optJSONObject("Status").optString("statusMessage");
                            ApiError error = new ApiError(statusCode, errorMessage);
                            callback.onFailure(request, error);
                        }
                        LogBridge.e(TAG, responseModel.optJSONObject("Status").optString("statusMessage"));
                    } else {
                        if (null != callback) {
                            ApiError error = new ApiError(106, "Server response empty");
                            callback.onFailure(request, error);
                        }
                    }
                } else {
                    if (null != callback) {
                        ApiError error = new ApiError(106, "Server response empty");
                        callback.onFailure(request, error);
                    }
                }

            }
        };
        HashMap<String, String> param = new HashMap<>();
        param.put("token", request.getToken());
        // Long ids become strings by concatenation with an empty string; for example, phoneId 42
        // is sent as "42".
        param.put("phoneId", "" + request.getPhoneId());
        param.put("organizationId", "" + request.getOrganizationId());

        String jsonString = null;
        try {
            Gson gson = new Gson();
            // The items are serialized as a List of ExportRequest. If that throws, the callback
            // gets ApiError -100 with the exception's message right away, the same error is
            // returned, and nothing is queued.
            Type type = new TypeToken<List<ExportRequest>>() {
            }.getType();
            jsonString = gson.toJson(request.getItems(), type);
        } catch (Exception e) {
            ApiError error = new ApiError(-100, e.getLocalizedMessage());
            if (null != callback) {
                callback.onFailure(request, error);
            }
            return error.toErrorInfo();
        }
        // Auth params plus subOrganizationId "0" are set first. The builder then goes through
        // RequestUtils.applyRequestOptions, whose returned builder is used from here on, and only
        // after that is the token, phoneId and organizationId map set.
        HashMap<String, String> header = buildAuthParams(request);
        header.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(header);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        requestBuilder.setParams(param);
        requestBuilder.setBody(jsonString);
        requestBuilder.setListener(response);
        requestBuilder.setUrl(baseUrl + "zonelocation");
        // A timeout is applied only when it is at least 10000; for example, 5000 or 0 leaves the
        // builder's default, while 15000 is used as given.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }


        // A retry count equal to ApiConstants.failureCode is replaced with 1; any other value,
        // including 0, is used as given.
        requestBuilder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 1);

        HttpRequest httpRequest = new HttpRequest(requestBuilder);

        requestManager = RequestQueue.getInstance();
        // The item starts with no failures and takes the request's operation id as its priority.
        // The returned code is whatever add reports, and the extra code is the item's index in the
        // queue right after it was added.
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;
    }

    @Override
    public ErrorInfo deleteZone(final ZoneDeleteRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
        }

        if (null == request) {
            throw new NullPointerException("WiSeCloudZoneManager : WiSeCloudDeleteZoneRequest is null");
        }
        int internternet = CloudManager.getContextHelper().getNetworkState();
        LogBridge.log(TAG, "INTERNET CONNECTION " + internternet);
        ErrorInfo errorInfo = new ErrorInfo();
        // Here only the ApiConstants.acceptedCode state counts as offline, and it is reported
        // twice: through the callback with a null request, and as code 406 in the returned
        // ErrorInfo. Every other state goes on to send.
        if (internternet == ApiConstants.acceptedCode) {
            ApiError error = new ApiError(406, "The application was unable to connect to network.Please establish a network connection.");
            callback.onFailure(null, error);
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener response = new HttpResponseListener() {

            @Override
            public void onError(int errorCode, String message) {

                if (null != callback) {
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }

            }

            @Override
            public void onArrayResponse(JSONArray jsonArray) {

            }

            @Override
            public void onObjectResponse(JSONObject zonesJson) {
                // A null reply gives 101, and a reply without a Status object or without a Data
                // array gives 105. This handler does not compare the statusCode itself: once
                // parseStatus has filled the response, any Data array, even an empty one, leads to
                // onSuccess.
                if (null != zonesJson) {
                    ZoneDeleteResponse zoneResponse = new ZoneDeleteResponse(zonesJson);
                    JSONObject statusObject = getStatusObject(zonesJson.optJSONObject("Response"));
                    ZoneDeleteResponse statusResponse = null;
                    if (null != statusObject) {
                        // The cast relies on parseStatus returning a ZoneDeleteResponse, such as
                        // the zoneResponse passed to it.
                        statusResponse = (ZoneDeleteResponse) parseStatus(zonesJson.optJSONObject("Response").optJSONObject("Status"), zoneResponse);
                        JSONArray arrayObject = getDataArray(zonesJson.optJSONObject("Response"));
                        if (null != arrayObject) {
                            JSONObject jsonObject = null;
                            WiSeCloudZoneLocation zoneLocation = null;
                            ArrayList<WiSeCloudZoneLocation> locationList = new ArrayList<>();
                            for (int i = 0; i < arrayObject.length(); i++) {
                                // Each element is read by hand rather than with Gson: StatusModel
                                // fields first through parseStatusModel, then officeId, floorId,
                                // zoneId, status and message. Missing keys fall back to 0 or an
                                // empty string, so {"zoneId":7,"floorId":3} gives officeId 0,
                                // status 0 and message "".
                                jsonObject = arrayObject.optJSONObject(i);
                                zoneLocation = new WiSeCloudZoneLocation();
                                zoneLocation = (WiSeCloudZoneLocation) parseStatusModel(jsonObject, zoneLocation);
                                zoneLocation.setOfficeId(jsonObject.optLong("officeId"));
                                zoneLocation.setFloorId(jsonObject.optLong("floorId"));
                                zoneLocation.setZoneId(jsonObject.optLong("zoneId"));
                                zoneLocation.setStatus(jsonObject.optInt("status"));
                                zoneLocation.setMessage(jsonObject.optString("message"));
                                locationList.add(zoneLocation);
                            }
                            statusResponse.setZoneLocations(locationList);
                            callback.onSuccess(request, statusResponse);
                        } else {
                            if (null != callback) {
                                ApiError error = new ApiError(105, "Invalid Response");
                                callback.onFailure(request, error);
                            }
                        }
                    } else {
                        if (null != callback) {
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(request, error);
                        }
                    }

                } else {
                    if (null != callback) {
                        ApiError error = new ApiError(101, "Server response empty");
                        callback.onFailure(request, error);
                    }
                }
            }
        };


        // organizationId is both passed to buildAuthParamsWithOrg and put into the params map as a
        // string.
        HashMap<String, String> params = buildAuthParamsWithOrg(request, request.getOrganizationId());
        params.put("organizationId", "" + request.getOrganizationId());

        JSONArray array = new JSONArray();
        try {
            JSONObject zoneLocation = null;
            // Only zoneId and floorId of each location are sent; for example, two locations give
            // [{"zoneId":4,"floorId":1},{"zoneId":9,"floorId":2}]. If put throws, the stack trace
            // is printed and the body holds the entries built so far.
            for (WiSeCloudZoneLocation zone : request.getZoneLocations()) {
                zoneLocation = new JSONObject();
                zoneLocation.put("zoneId", zone.getZoneId());
                zoneLocation.put("floorId", zone.getFloorId());
                array.put(zoneLocation);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Unlike the other two operations, this builder is not passed through
        // RequestUtils.applyRequestOptions.
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(params);

        requestBuilder.setBody(array.toString());
        String baseurl;
        // A non-empty path from the request replaces "bulk-zonelocation" but is still appended to
        // the manager's baseUrl; the local baseurl and the field baseUrl differ only in case.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            baseurl = request.getBaseUrl();
        } else {
            baseurl = "bulk-zonelocation";
        }

        requestBuilder.setListener(response);
        requestBuilder.setUrl(baseUrl + baseurl);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // As in addOrEditZone, a failureCode retry count turns into one retry.
        requestBuilder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 1);

        HttpRequest httpRequest = new HttpRequest(requestBuilder);

        requestManager = RequestQueue.getInstance();
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;

    }

    @Override
    public ErrorInfo createZoneRule(final ZoneRuleRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
        }

        if (null == request) {
            throw new NullPointerException("WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");
        }
        int internternet = CloudManager.getContextHelper().getNetworkState();
        LogBridge.log(TAG, "INTERNET CONNECTION " + internternet);
        ErrorInfo errorInfo = new ErrorInfo();
        // Same offline rule as addOrEditZone: only okCode proceeds, and any other state returns
        // 406 without a callback.
        if (CloudManager.getContextHelper().getNetworkState() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }
        HttpResponseListener response = new HttpResponseListener() {

            @Override
            public void onError(int errorCode, String message) {

                if (null != callback) {
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }

            }

            @Override
            public void onArrayResponse(JSONArray jsonArray) {

            }

            @Override
            public void onObjectResponse(JSONObject zonesJson) {
                // Here a null reply, a missing Status object and a missing Data object all give
                // ApiError 105.
                if (null != zonesJson) {
                    ZoneRuleResponse zoneResponse = new ZoneRuleResponse(zonesJson);
                    JSONObject statusObject = getStatusObject(zonesJson.optJSONObject("Response"));
                    ApiResponse statusResponse = null;
                    if (null != statusObject) {
                        statusResponse = parseStatus(zonesJson.optJSONObject("Response").optJSONObject("Status"), zoneResponse);
                        JSONObject dataObject = getDataObject(zonesJson.optJSONObject("Response"));
                        if (null != dataObject) {
                            // The cast relies on parseStatus handing back the ZoneRuleResponse
                            // passed to it.
                            ZoneRuleResponse ruleResponse = (ZoneRuleResponse) statusResponse;
                            // zoneCount defaults to 0. Only a positive count sets the count and
                            // parses zoneDetails with Gson, so a count of 0 still reaches
                            // onSuccess with neither set. For example, zoneCount 3 sets 3 and maps
                            // each zoneDetails entry to a WiSeCloudZoneLocation.
                            int totalCount = dataObject.optInt("zoneCount", 0);
                            if (totalCount > 0) {
                                ruleResponse.setZoneCount(totalCount);
                                JSONArray arrayObject = dataObject.optJSONArray("zoneDetails");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<WiSeCloudZoneLocation>>() {
                                }.getType();
                                String jsonString = arrayObject.toString();
                                System.out.println(jsonString);
                                List<WiSeCloudZoneLocation> listObj = (List<WiSeCloudZoneLocation>) gson.fromJson(jsonString, type);
                                ruleResponse.setZoneLocations(listObj);
                            }
                            callback.onSuccess(request, ruleResponse);
                        } else {
                            if (null != callback) {
                                ApiError error = new ApiError(105, "Invalid Response");
                                callback.onFailure(request, error);
                            }
                        }
                    } else {
                        if (null != callback) {
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(request, error);
                        }
                    }

                } else {
                    if (null != callback) {
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(request, error);
                    }
                }
            }
        };


        // No body is set for this call; paging and filter values travel in the query string.
        HashMap<String, String> params = buildAuthParams(request);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(params);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        // With start 0, limit 20 and floorId 12, the path is
        // "zonelocation/1?start=0&limit=20&floorId=12&isExport=" followed by the request's
        // isExport value.
        String url = "zonelocation/1?start=" + request.getStart() + "&limit=" + request.getLimit();
        String url_floor = url + "&floorId=" + request.getFloorId();
        String url_isExport = url_floor + "&isExport=" + request.getIsExport();

        String urlLast;
        // A non-empty path from the request replaces the whole built path, query string included,
        // so the paging and filter values above are then not sent.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlLast = request.getBaseUrl();
        } else {
            urlLast = url_isExport;
        }
        requestBuilder.setListener(response);
        requestBuilder.setUrl(baseUrl + urlLast);

        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // Unlike the other two operations, a failureCode retry count falls back to 0 here, not 1.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);

        requestManager = RequestQueue.getInstance();
        // Queued the same way as the other operations, with the request's operation id as
        // priority.
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));

        return errorInfo;
    }


}
