/*
 * Turns tag-related calls into queued HTTP requests to the cloud server and turns the JSON replies
 * into lists of Invoice objects handed to a CloudCallback. Every public method follows the same
 * sequence: reject a null callback or request by throwing, sometimes stop on a sub-organization
 * code, return 406 when the network status is not ApiConstants.okCode, then build an anonymous
 * HttpResponseListener, a JSON body or query path, headers, timeouts and a retry count. Each
 * method enqueues the request on the RequestQueue singleton and returns an ErrorInfo holding the
 * queue's result code and index straight away. The outcome arrives later through the listener,
 * which treats only a Response.Status.statusCode of 20001 as success. Every method builds its URL
 * from baseUrl, which the constructor resolves once, and every method stores the queue in the
 * requestManager field.
 */
package com.jaldevex.cloud.tag;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.model.Invoice;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.tag.itemlist.ItemListRequest;
import com.jaldevex.cloud.tag.itemlist.ItemListResponse;
import com.jaldevex.cloud.tag.archive.ArchiveRequest;
import com.jaldevex.cloud.tag.batch.ItemBatchRequest;
import com.jaldevex.cloud.tag.batch.ItemBatchResponse;
import com.jaldevex.cloud.tag.detail.LinkDetailRequest;
import com.jaldevex.cloud.tag.detail.LinkDetailResponse;
import com.jaldevex.cloud.tag.upload.ItemUploadRequest;
import com.jaldevex.cloud.tag.upload.ItemUploadResponse;
import com.jaldevex.cloud.tag.status.StatusRequest;
import com.jaldevex.cloud.tag.status.StatusResponse;
import com.jaldevex.cloud.zone.single.ZoneItemResponse;
import com.jaldevex.cloud.zone.list.ZoneListResponse;
import com.jaldevex.cloud.zone.list.ZoneListDataResponse;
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
 * Cloud operations for tags: creation, pairing, settings, coordinates and validation.
 */
public class TagManager extends BaseParser implements CloudRequestHandler {

    /**
     * Every request URL is this value with a relative path appended, such as "tagdetail" or
     * "bulktag", and none of those paths starts with a slash, so any separator has to be part of
     * this value.
     */
    String baseUrl = "";
    /**
     * Used as the prefix of every exception message thrown on null arguments and as the tag for
     * each LogBridge call in this class.
     */
    String logTag = "WiSeCloudTagManager";
    /**
     * Each handler reassigns this field to RequestQueue.getInstance() just before it enqueues. It
     * keeps no per-call state between handlers.
     */
    private RequestQueue requestManager;

    public TagManager() {
        // Resolved only once, when the object is built. A server URL that CloudManager resolves
        // later is not seen by this instance, so a new TagManager is needed to pick it up.
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Sends tag details to the server to create new tags.
     *
     * @param request  the tag creation request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo handleItemList(final ItemListRequest request, final CloudCallback callback) {
        // Sends the request's items as a JSON array body to baseUrl plus "tagdetail" and reports
        // the per-tag results from Response.Data. A null callback throws IllegalArgumentException
        // and a null request throws NullPointerException, both before anything is queued.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddDeviceRequest");
        }
        // A non-zero sub-organization code is returned as the ErrorInfo code on its own. Nothing
        // is sent and the callback is not invoked, so the caller has to check the returned code.
        int subOrgErrorCode = request.validateSubOrganization();
        ErrorInfo error = new ErrorInfo();
        if (subOrgErrorCode != 0) {
            error.setCode(subOrgErrorCode);
            return error;
        }
        // When the network status differs from okCode, only the returned 406 signals the problem
        // and the callback is never called. Control then falls through to the final setCode(406)
        // below.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            error.setCode(406);
        } else {
            //HTTP Listener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {
                    // The entry check guarantees a non-null callback, so this guard always passes.
                    // The transport error code and reason go to the callback unchanged.
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(error, reason));
                    }
                }

                // Array replies are ignored. If the listener is handed a top-level JSON array, no
                // callback fires for this request.
                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    // The response object wraps the whole reply before any status is checked. It
                    // is only handed to the callback on the success path.
                    ItemListResponse response = new ItemListResponse(object);
                    JSONObject jsonResponse = object.optJSONObject("Response");
                    ApiError apiError;
                    if (jsonResponse != null) {
                        // This reads the same Response object as jsonResponse, so status is
                        // non-null throughout this branch.
                        JSONObject status = object.optJSONObject("Response");

                        // Only a Response.Status.statusCode equal to 20001 counts as success. Any
                        // other code, including a missing one that optInt reads as 0, goes to the
                        // failure branch below.
                        if (status != null && status.optJSONObject("Status") != null
                                && status.optJSONObject("Status").optInt("statusCode") == 20001) {

                            response.setStatusCode(status.optJSONObject("Status").optInt("statusCode"));
                            response.setStatusMessage(status.optJSONObject("Status").optString("statusMessage"));
                            // The request id is the local clock in milliseconds when the reply is
                            // parsed, not a value sent by the server.
                            response.setRequestId(System.currentTimeMillis());
                            if (object.optJSONObject("Response").optJSONArray("Data") != null) {

                                JSONArray data = object.optJSONObject("Response").optJSONArray("Data");
                                ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                // Entries in Data that are not JSON objects are skipped. The key
                                // mapping is tagId to Ref (read as int, then widened to long),
                                // channel to Temperature, advInterval to Tier, txPower to Voltage,
                                // and tagMajor and tagMinor to Major and Minor.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject iObject = data.optJSONObject(i);
                                    if (iObject != null) {
                                        int iStatus = iObject.optInt("status", -1);
                                        String iMessage = iObject.optString("message", "No Response Message From Server");
                                        Invoice item = new Invoice();
                                        item.setRef((long) iObject.optInt("tagId"));
                                        item.setDeviceUuid(iObject.optString("deviceUuid"));
                                        item.setTitle(iObject.optString("tagName"));
                                        item.setTemperature(iObject.optInt("channel"));
                                        item.setTier(iObject.optInt("advInterval"));
                                        item.setMajor(iObject.optInt("tagMajor"));
                                        item.setMinor(iObject.optInt("tagMinor"));
                                        item.setVoltage(iObject.optInt("txPower"));
                                        item.setTier(iObject.optInt("advInterval"));
                                        item.setSoftwareVersion(iObject.optString("swVersion"));
                                        item.setHardwareVersion(iObject.optString("hwVersion"));
                                        item.setFirmwareVersion(iObject.optString("fmVersion"));
                                        item.setDeviceType(iObject.optInt("deviceType"));
                                        item.setStatus(iObject.optInt("status"));
                                        item.setMessage(iObject.optString("message"));

                                        listValues.add(item);
                                    }
                                }

                                // An empty Data array still reaches onSuccess, with an empty item
                                // list.
                                response.setItems(listValues);

                                if (callback != null) {
                                    callback.onSuccess(request, response);
                                }
                            } else {
                                if (callback != null) {

                                    // Data missing or not an array while the status is 20001 is
                                    // reported as code 105, "Invalid Response".
                                    apiError = new ApiError();
                                    apiError.setCode(105);
                                    apiError.setMessage("Invalid Response");
                                    callback.onFailure(request, apiError);
                                }
                            }
                        } else if (status.optJSONObject("Status") != null) {
                            if (callback != null) {
                                // The failure carries the server's own status code and message,
                                // read from Response.Status. The same message is also written to
                                // the error log after the callback.
                                int statuscode = object.optJSONObject("Response").optJSONObject("Status").optInt("statusCode");
                                String statusMessage = object.optJSONObject("Response").optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new ApiError().setCode(statuscode).setMessage(statusMessage));

                            }
                            LogBridge.error(logTag, object.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {

                                // A Response object without a Status object is reported as code
                                // 106 with the message "Server response empty".
                                apiError = new ApiError();
                                apiError.setCode(106);
                                apiError.setMessage("Server response empty");
                                callback.onFailure(request, apiError);
                            }

                        }
                    } else {
                        if (callback != null) {

                            // A reply with no Response object at all is also code 106, but with
                            // the message "Invalid Response", so the message is what tells the two
                            // 106 cases apart.
                            apiError = new ApiError();
                            apiError.setCode(106);
                            apiError.setMessage("Invalid Response");
                            callback.onFailure(request, apiError);
                        }
                    }

                }
            };

            //Request frame creation
            JSONArray array = new JSONArray();
            // One try block wraps the whole loop. A JSONException stops the loop, the stack trace
            // is printed, and the body still goes out holding only the items added before the
            // failing one.
            try {
                for (int index = 0; index < request.getItems().size(); index++) {
                    Invoice time = request.getItems().get(index);
                    JSONObject item = new JSONObject();
                    // The body keys mirror the response mapping. Ref goes out as tagId, Voltage as
                    // txPower, Tier as advInterval, Temperature as channel and Title as tagName.
                    item.put("tagId", time.getRef());
                    item.put("deviceUuid", time.getDeviceUuid());
                    item.put("hwVersion", time.getHardwareVersion());
                    item.put("swVersion", time.getSoftwareVersion());
                    item.put("fmVersion", time.getFirmwareVersion());
                    item.put("txPower", time.getVoltage());
                    item.put("advInterval", time.getTier());
                    item.put("channel", time.getTemperature());
                    item.put("tagMajor", time.getMajor());
                    item.put("tagMinor", time.getMinor());
                    item.put("tagName", time.getTitle());
                    array.put(item);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // The auth headers come from the inherited buildAuthParams, given the request itself.
            HashMap<String, String> header = buildAuthParams(request);
            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(header);
            builder.setBody(array.toString());

            // A non-empty getBaseUrl replaces the default path entirely. With an empty one the URL
            // is baseUrl followed by "tagdetail".
            String version = (TextUtils.isEmpty(request.getBaseUrl())) ? "tagdetail" : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            // Only values of at least 10000 are passed on. A connect timeout of 5000 is ignored
            // and the builder keeps its own setting, while 15000 is applied as given. The read
            // timeout below follows the same rule.
            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }


            // When getRetryCount equals the ApiConstants.failureCode sentinel, the request retries
            // once. Any other value, zero included, is used as given.
            builder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 1);
            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            // Each queue item starts with a failure count of 0 and takes its priority from the
            // request's operation id.
            QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(httpRequest);
            item.setPriority(request.getOperationId());
            // The returned code is whatever RequestQueue.add reports for the item, and the extra
            // code is the item's index in the queue looked up just after adding. The callback
            // fires only later, when the queued HTTP request completes.
            error.setCode(requestManager.add(item));
            error.setExtraCode(requestManager.indexOf(item));
            return error;
        }
        // Reached only after the network check fails, since the online branch returns earlier. The
        // code is already 406.
        error.setCode(406);
        return error;
    }

    /**
     * Fetches a page of tag battery status entries from the server.
     *
     * @param request  the paged battery status request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo handleArchive(final ArchiveRequest request, final CloudCallback callback) {
        // Requests one page of battery status entries from "batterystatus/1", with paging in the
        // query string and no body. The reply is parsed into an ItemBatchResponse.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddDeviceRequest");
        }
        //sub organization id check
        int subOrgErrorCode = request.validateSubOrganization();
        // A non-zero sub-organization code is returned without calling the callback, the same as
        // in handleItemList.
        ErrorInfo mError = new ErrorInfo();
        if (subOrgErrorCode != 0) {
            mError.setCode(subOrgErrorCode);
            return mError;
        }
        // Unlike most handlers here, being offline also calls onFailure synchronously with 406 and
        // a connection message before the method returns, so the caller sees both the returned
        // code and the callback.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            mError.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
        } else {
            //HTTP listener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(error, reason));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    // The entire reply body is written to the info log before parsing.
                    LogBridge.info(logTag, "get pairing Device details" + object);
                    ItemBatchResponse response = new ItemBatchResponse(object);
                    if (object != null) {
                        if (object.optJSONObject("Response") != null) {
                            JSONObject jsonResponse = object.optJSONObject("Response");
                            JSONObject status = jsonResponse.optJSONObject("Status");
                            // Success again means a Response.Status.statusCode of exactly 20001.
                            // The code, message and a local-time request id are copied onto the
                            // response.
                            if (status != null && status.optInt("statusCode") == 20001) {
                                response.setStatusCode(status.optInt("statusCode"));
                                response.setStatusMessage(status.optString("statusMessage"));
                                response.setRequestId(System.currentTimeMillis());
                                if (object.optJSONObject("Response") != null) {
                                    JSONArray data = jsonResponse.optJSONArray("Data");
                                    ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                    for (int i = 0; data != null && i < data.length(); i++) {
                                        JSONObject iObject = data.optJSONObject(i);
                                        if (iObject != null) {
                                            // The inherited parseStatusModel fills the Invoice
                                            // from the entry first. The explicit setters then
                                            // overwrite those fields. This endpoint uses the keys
                                            // "major" and "minor", not "tagMajor" and "tagMinor".
                                            Invoice item = (Invoice) parseStatusModel(iObject, new Invoice());
                                            item.setDeviceUuid(iObject.optString("deviceUuid"));
                                            item.setPairingKey(iObject.optString("devicePairingKey"));
                                            item.setRef(iObject.optLong("tagId"));
                                            item.setMinor(iObject.optInt("minor"));
                                            item.setMajor(iObject.optInt("major"));
                                            item.setVoltage(iObject.optInt("txPower"));
                                            item.setTemperature(iObject.optInt("channel"));
                                            item.setTier(iObject.optInt("advInterval"));
                                            item.setTitle(iObject.optString("tagName"));

                                            listValues.add(item);
                                        }
                                    }
                                    response.setItems(listValues);

                                    if (callback != null) {
                                        callback.onSuccess(request, response);
                                    }
                                } else {

                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }
                            } else if (status != null) {
                                if (callback != null) {
                                    // On a non-success status, the code and message are looked up
                                    // in a Status object at the top level of the body, not inside
                                    // Response. If there is none there, the failure is code 101,
                                    // "Server response empty". The Response.Status message is
                                    // logged either way.
                                    if (object.optJSONObject("Status") != null) {
                                        int statuscode = object.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = object.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(statuscode).setMessage(statusMessage));
                                    } else {


                                        callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                    }
                                }
                                LogBridge.error(logTag, status.optString("statusMessage"));
                            } else {

                                if (callback != null) {
                                    // A Response object that has no Status object is reported as
                                    // code 101.
                                    callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));

                                }
                            }
                        } else {
                            if (callback != null) {
                                // A body with no Response object is also reported as code 101.
                                callback.onFailure(request, new ApiError(101, "Server response empty"));

                            }
                        }
                    }
                }
            };

            //Request frame creation
            HashMap<String, String> dataParams = new HashMap<>();
            // This handler sets organizationId, token and phoneId as headers itself instead of
            // calling buildAuthParams, so any other header that helper adds is absent here.
            dataParams.put("organizationId", String.valueOf(request.getOrganizationId()));
            dataParams.put("token", request.getToken());
            dataParams.put("phoneId", String.valueOf(request.getPhoneId()));

            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(dataParams);
            // The tagId parameter is always "0". For example, start index 10 and limit 25 give
            // "batterystatus/1?start=10&limit=25&tagId=0".
            String version = String.format("batterystatus/1?start=%s&limit=%s&tagId=%s", request.getStartIndex(), request.getLimit(), "0");
            // A non-empty getBaseUrl replaces the whole formatted path, query included, so the
            // start index and limit are then not sent by this code.
            version = (TextUtils.isEmpty(request.getBaseUrl())) ? version : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }


            // The failureCode sentinel maps to one retry, the same as the ternary form in the
            // other handlers.
            if (request.getRetryCount() != ApiConstants.failureCode) {
                builder.setRetryCount(request.getRetryCount());
            } else {
                builder.setRetryCount(1);
            }

            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(httpRequest);
            item.setPriority(request.getOperationId());
            // The code comes from RequestQueue.add and the extra code is the item's queue index,
            // found after insertion.
            mError.setCode(requestManager.add(item));
            mError.setExtraCode(requestManager.indexOf(item));
        }
        // A single return serves both paths. Offline it carries 406, and online it carries the
        // queue result.
        return mError;
    }

    /**
     * Sends the settings of several tags to the server in one bulk request.
     *
     * @param request  the bulk tag request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo handleItemBatch(final ItemBatchRequest request, final CloudCallback callback) {
        // Posts the radio settings of every item as one JSON array to "bulktag" and parses the
        // reply into an ItemBatchResponse, using the same branches as handleArchive.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddDeviceRequest");
        }
        //validate sub organization id
        request.validateSubOrganization();
        ErrorInfo error = new ErrorInfo();
        // When offline, only the returned 406 reports the problem. The callback is not called.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            error.setCode(406);
        } else {
            //HTTP listener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(error, reason));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    // The full reply is logged before parsing.
                    LogBridge.info(logTag, "get pairing Device details" + object);
                    ItemBatchResponse response = new ItemBatchResponse(object);
                    if (object != null) {
                        if (object.optJSONObject("Response") != null) {
                            JSONObject jsonResponse = object.optJSONObject("Response");
                            JSONObject status = jsonResponse.optJSONObject("Status");
                            // Success requires a Response.Status.statusCode of 20001. The entries
                            // are then parsed with parseStatusModel followed by explicit setters,
                            // as in handleArchive.
                            if (status != null && status.optInt("statusCode") == 20001) {
                                response.setStatusCode(status.optInt("statusCode"));
                                response.setStatusMessage(status.optString("statusMessage"));
                                response.setRequestId(System.currentTimeMillis());
                                if (object.optJSONObject("Response") != null) {
                                    JSONArray data = jsonResponse.optJSONArray("Data");
                                    ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                    // The data null check inside the loop condition means a
                                    // missing Data array yields an empty list that is still
                                    // reported as success.
                                    for (int i = 0; data != null && i < data.length(); i++) {
                                        JSONObject iObject = data.optJSONObject(i);
                                        if (iObject != null) {
                                            Invoice item = (Invoice) parseStatusModel(iObject, new Invoice());
                                            item.setDeviceUuid(iObject.optString("deviceUuid"));
                                            item.setPairingKey(iObject.optString("devicePairingKey"));
                                            item.setRef(iObject.optLong("tagId"));
                                            item.setMinor(iObject.optInt("minor"));
                                            item.setMajor(iObject.optInt("major"));
                                            item.setVoltage(iObject.optInt("txPower"));
                                            item.setTemperature(iObject.optInt("channel"));
                                            item.setTier(iObject.optInt("advInterval"));
                                            item.setTitle(iObject.optString("tagName"));

                                            listValues.add(item);
                                        }
                                    }
                                    response.setItems(listValues);

                                    if (callback != null) {
                                        callback.onSuccess(request, response);
                                    }
                                } else {

                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }
                            } else if (status != null) {
                                if (callback != null) {
                                    // The failure code and message come from a top-level Status
                                    // object. Without one, the failure is code 101, and the
                                    // Response.Status message is still logged.
                                    if (object.optJSONObject("Status") != null) {
                                        int statuscode = object.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = object.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(statuscode).setMessage(statusMessage));
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                        }
                                    }
                                }
                                LogBridge.error(logTag, status.optString("statusMessage"));
                            } else {

                                if (callback != null) {
                                    callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                }
                            }
                        } else {

                            if (callback != null) {
                                callback.onFailure(request, new ApiError(101, "Server response empty"));
                            }
                        }
                    }
                }
            };

            //Request frame creation
            HashMap<String, String> headers = buildAuthParams(request);
            // Here each item has its own try, unlike handleItemList, so an item that throws
            // JSONException is left out while the remaining items are still added.
            JSONArray groupParams = new JSONArray();
            for (int index = 0; index < request.getItems().size(); index++) {
                Invoice time = request.getItems().get(index);
                JSONObject item = new JSONObject();
                try {
                    // The key mapping is Temperature to channel, Ref to tagId, Weight to
                    // tagMeshId, Tier to advInterval and Voltage to txPower. The bulk body carries
                    // "major" and "minor", not the "tagMajor" and "tagMinor" keys.
                    item.put("channel", time.getTemperature());
                    item.put("tagId", time.getRef());
                    item.put("tagMeshId", time.getWeight());
                    item.put("major", time.getMajor());
                    item.put("minor", time.getMinor());
                    item.put("advInterval", time.getTier());
                    item.put("txPower", time.getVoltage());
                    groupParams.put(item);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(headers);
            builder.setBody(groupParams.toString());

            // The default path is "bulktag", and a non-empty getBaseUrl replaces it entirely.
            String version = (TextUtils.isEmpty(request.getBaseUrl())) ? "bulktag" : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }

            // The failureCode sentinel becomes one retry. Any other value passes through.
            builder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 1);
            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(httpRequest);
            item.setPriority(request.getOperationId());
            // The queue result and index are returned at once, and the outcome arrives later
            // through the listener.
            error.setCode(requestManager.add(item));
            error.setExtraCode(requestManager.indexOf(item));
            return error;
        }
        error.setCode(406);
        return error;
    }

    /**
     * Fetches a page of tag details from the server.
     *
     * @param request  the paged tag detail request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo handleLinkDetail(final LinkDetailRequest request, final CloudCallback callback) {

        // Fetches a page of tag details from a query-string URL with no body. Unlike the other
        // listeners, this one relies on the inherited getStatusObject, parseStatus and
        // getDataObject helpers to read the reply.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudCreateRuleRequest is null");
        }

        // The status read here is only logged. The decision below reads the network status a
        // second time.
        int networkStatus = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(logTag, "INTERNET CONNECTION " + networkStatus);

        ErrorInfo error = new ErrorInfo();
        // When offline, the ErrorInfo holds 406 and no callback is made. The method then reaches
        // the final return.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {

            error.setCode(406);
        } else {
            //HTTP listener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {

                    // Every transport error is reported as code 101, "Server response empty". The
                    // error code and reason given to onError are not forwarded.
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    if (object != null) {
                        // Parse tag detail response data
                        LinkDetailResponse response = new LinkDetailResponse(object);

                        //Check response content
                        JSONObject jObjectResponse = object.optJSONObject("Response");
                        // If getStatusObject finds no status in Response, the reply is reported as
                        // code 105, "Invalid Response".
                        JSONObject statusObject = getStatusObject(jObjectResponse);
                        if (statusObject != null) {

                            // parseStatus copies Response.Status onto the response, and its result
                            // is cast back to LinkDetailResponse.
                            response = (LinkDetailResponse) parseStatus(jObjectResponse.optJSONObject("Status"), response);
                            // Data is expected to be an object here, with tagCount and tagDetails
                            // inside it, not an array as in most other handlers.
                            JSONObject jsonResponse = getDataObject(jObjectResponse);
                            if (jsonResponse != null) {

                                // tagCount gates the loop but does not bound it. With tagCount 0
                                // and three entries, the list is empty and still reported as
                                // success. With tagCount 2 and five entries, all five are parsed.
                                int total = jsonResponse.optInt("tagCount", 0);
                                response.setCount(total);
                                JSONArray data = jsonResponse.optJSONArray("tagDetails");
                                if (data != null) {
                                    ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                    for (int i = 0; total > 0 && i < data.length(); i++) {
                                        JSONObject iObject = data.optJSONObject(i);
                                        Invoice item = (Invoice) parseStatusModel(iObject, new Invoice());
                                        // This endpoint also reads tagMeshId into Weight,
                                        // organizationId into Paid, active into Count and
                                        // timestamp into Label. The tag id defaults to 0 when
                                        // absent.
                                        item.setRef(iObject.optLong("tagId", 0));//tag id
                                        item.setTitle(iObject.optString("tagName"));//tag name
                                        item.setWeight(iObject.optInt("tagMeshId"));//tag mesh id
                                        item.setPaid(iObject.optLong("organizationId"));//org id
                                        item.setMajor(iObject.optInt("tagMajor"));//tag major
                                        item.setMinor(iObject.optInt("tagMinor"));//tag minor
                                        item.setDeviceUuid(iObject.optString("deviceUuid"));//tag device uuid
                                        item.setVoltage(iObject.optInt("txPower"));//tx power
                                        item.setTemperature(iObject.optInt("channel"));//channel
                                        item.setTier(iObject.optInt("advInterval"));//advertising interval
                                        item.setCount(iObject.optInt("active"));//active flag
                                        item.setLabel(iObject.optString("timestamp"));//timestamp
                                        item.setSoftwareVersion(iObject.optString("swVersion"));
                                        item.setHardwareVersion(iObject.optString("hwVersion"));
                                        item.setFirmwareVersion(iObject.optString("fmVersion"));
                                        listValues.add(item);
                                    }
                                    response.setItems(listValues);
                                    // onSuccess is called once, after the whole tagDetails array
                                    // has been read, together with the count taken from tagCount.
                                    callback.onSuccess(request, response);

                                } else {
                                    // When tagDetails is an object rather than an array, its
                                    // message field, or "Invalid Response" if it has none, is
                                    // reported with code 105.
                                    jsonResponse = jsonResponse.optJSONObject("tagDetails");
                                    if (jsonResponse != null) {
                                        // Parsing Failure Status
                                        String message = jsonResponse.optString("message", "Invalid Response");
                                        //Failure Callback
                                        callback.onFailure(request, new ApiError(105, message));
                                    }

                                }
                            } else {
                                // Data missing from Response is reported as code 105.
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        } else {
                            //WiSeCallback Error
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }

                    } else {
                        //on Failure error
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            };
            //Request frame creation
            //headers
            HashMap<String, String> headers = buildAuthParams(request);
            //http request builder
            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(headers);
            // The builder returned by RequestUtils.applyRequestOptions is used from here on. The
            // URL, listener, timeouts and retry count below are set after that call.
            builder = RequestUtils.applyRequestOptions(builder, request);

            //version and link for the request
            String version = "tagdetail/0?ind=0&stat=2&start=" + request.getLink() + "&limit=" + request.getLinkId();
            // A non-empty getBaseUrl replaces the whole path and query, including the paging
            // values.
            version = (TextUtils.isEmpty(request.getBaseUrl())) ? version : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            //request timeout
            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            // As with the connect timeout, a read timeout below 10000 is ignored.
            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }

            //retry count
            if (request.getRetryCount() != ApiConstants.failureCode) {
                builder.setRetryCount(request.getRetryCount());
            } else {
                // Here the failureCode sentinel maps to zero retries, not the single retry most
                // other handlers use.
                builder.setRetryCount(0);
            }

            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(httpRequest);
            item.setPriority(request.getOperationId());
            // The queue result code and the item's index are returned together in the ErrorInfo.
            error.setCode(requestManager.add(item));
            error.setExtraCode(requestManager.indexOf(item));
            return error;
        }

        // Reached only from the offline branch, with the code 406 set above.
        return error;
    }


    /**
     * Sends device UUIDs to the server to obtain the pairing details of secure tags.
     *
     * @param request  the secure tag pairing request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo handleItemUpload(final ItemUploadRequest request, final CloudCallback callback) {

        // Sends a list of device UUIDs to "securetag-pairing" and receives the pairing details of
        // each device in Response.Data.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddDeviceRequest");
        }
        //Sub organization validation
        request.validateSubOrganization();
        ErrorInfo error = new ErrorInfo();
        // When offline, only the returned 406 reports the problem. The callback is not called.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            error.setCode(406);
        } else {
            //HTTP listener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(error, reason));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    // The full reply is logged before parsing.
                    LogBridge.info(logTag, "get pairing Device details" + object);
                    ItemUploadResponse response = new ItemUploadResponse(object);
                    if (object != null) {
                        if (object.optJSONObject("Response") != null) {

                            JSONObject jsonResponse = object.optJSONObject("Response");
                            JSONObject status = jsonResponse.optJSONObject("Status");

                            // Only a Response.Status.statusCode of 20001 leads to onSuccess. The
                            // status code, message and a local-time request id are copied first.
                            if (status != null && status.optInt("statusCode") == 20001) {
                                response.setStatusCode(status.optInt("statusCode"));
                                response.setStatusMessage(status.optString("statusMessage"));
                                response.setRequestId(System.currentTimeMillis());
                                if (object.optJSONObject("Response") != null) {

                                    JSONArray data = jsonResponse.optJSONArray("Data");
                                    ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                    // Each object entry becomes an Invoice. Non-object entries in
                                    // Data are skipped.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject iObject = data.optJSONObject(i);
                                        if (iObject != null) {
                                            int iStatus = iObject.optInt("status", -1);
                                            Invoice item = new Invoice();
                                            item.setDeviceUuid(iObject.optString("deviceUuid"));

                                            // deviceType and devicePairingKey are stored, and the
                                            // tag fields use the "tagMajor" and "tagMinor" keys at
                                            // this endpoint.
                                            int deviceType = iObject.optInt("deviceType");
                                            //Setting device  type
                                            item.setDeviceType(deviceType);
                                            item.setPairingKey(iObject.optString("devicePairingKey"));
                                            item.setTitle(iObject.optString("tagName"));
                                            item.setRef(iObject.optLong("tagId"));
                                            item.setMinor(iObject.optInt("tagMinor"));
                                            item.setMajor(iObject.optInt("tagMajor"));
                                            item.setVoltage(iObject.optInt("txPower"));
                                            item.setTemperature(iObject.optInt("channel"));
                                            item.setTier(iObject.optInt("advInterval"));
                                            // The item's status comes from tagPairStatus, not from
                                            // the entry's status field. The message defaults to
                                            // "No Response Message From Server" when absent.
                                            item.setStatus(iObject.optInt("tagPairStatus"));
                                            item.setMessage(iObject.optString("message", "No Response Message From Server"));
                                            listValues.add(item);
                                        }
                                    }

                                    response.setItems(listValues);

                                    if (callback != null) {
                                        callback.onSuccess(request, response);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }
                            } else if (status != null) {
                                if (callback != null) {
                                    // A non-success status is reported with the code and message
                                    // of a top-level Status object, or as code 101 when there is
                                    // none. The Response.Status message is logged either way.
                                    if (object.optJSONObject("Status") != null) {
                                        int statuscode = object.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = object.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(statuscode).setMessage(statusMessage));
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                        }
                                    }
                                }
                                LogBridge.error(logTag, status.optString("statusMessage"));
                            } else {

                                // A Response object without a Status object is reported as code
                                // 101.
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                }

                            }

                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(101, "Server response empty"));
                            }
                        }
                    }
                }
            };

            //Request frame creation
            HashMap<String, String> headers = buildAuthParams(request);
            JSONArray jsonArray = new JSONArray();

            // Each body entry holds only deviceUuid. A JSONException on one item skips that item,
            // and the loop carries on.
            for (int iCount = 0; iCount < request.getItems().size(); iCount++) {
                Invoice time = request.getItems().get(iCount);
                JSONObject item = new JSONObject();
                try {
                    item.put("deviceUuid", time.getDeviceUuid());
                    jsonArray.put(item);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(headers);
            builder.setBody(jsonArray.toString());

            // The default path "securetag-pairing" is shared with handleStatus. Here the request
            // carries a JSON body, while handleStatus sends none.
            String version = (TextUtils.isEmpty(request.getBaseUrl())) ? "securetag-pairing" : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }


            // The failureCode sentinel becomes one retry.
            builder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 1);
            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(httpRequest);
            item.setPriority(request.getOperationId());
            // The code comes from RequestQueue.add and the extra code is the item's position in
            // the queue.
            error.setCode(requestManager.add(item));
            error.setExtraCode(requestManager.indexOf(item));
            return error;
        }
        error.setCode(406);
        return error;
    }

    /**
     * Fetches the secure tag pairing settings from the server.
     *
     * @param request  the pairing settings request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo handleStatus(final StatusRequest request, final CloudCallback callback) {
        // Fetches the pairing settings of tags from "securetag-pairing" with no body. Unlike the
        // other handlers, the entries sit in an array named tagSettingsDetails inside a Data
        // object.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddDeviceRequest");
        }
        //sub organization validation
        request.validateSubOrganization();
        ErrorInfo error = new ErrorInfo();
        // When offline, the returned ErrorInfo holds 406 and no callback is made.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            error.setCode(406);
        } else {
            //HTTPListener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(error, reason));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    LogBridge.info(logTag, "get pairing Device details" + object);
                    StatusResponse response = new StatusResponse(object);
                    if (object != null) {
                        if (object.optJSONObject("Response") != null) {
                            JSONObject jsonResponse = object.optJSONObject("Response");
                            JSONObject status = jsonResponse.optJSONObject("Status");
                            // Success requires a Response.Status.statusCode of exactly 20001.
                            if (status != null && status.optInt("statusCode") == 20001) {
                                response.setStatusCode(status.optInt("statusCode"));
                                response.setStatusMessage(status.optString("statusMessage"));
                                response.setRequestId(System.currentTimeMillis());
                                if (object.optJSONObject("Response") != null) {
                                    //Data object - list of tag settings
                                    JSONObject dataObject = jsonResponse.optJSONObject("Data");
                                    if (dataObject != null) {
                                        ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                        JSONArray data = dataObject.optJSONArray("tagSettingsDetails");
                                        for (int i = 0; data != null && i < data.length(); i++) {
                                            JSONObject iObject = data.optJSONObject(i);
                                            if (iObject != null) {
                                                // The per-entry status defaults to -1 and the
                                                // message to "No Response Message From Server". Both
                                                // are stored on the Invoice together with the
                                                // pairing key and radio fields.
                                                int iStatus = iObject.optInt("status", -1);
                                                String iMessage = iObject.optString("message", "No Response Message From Server");
                                                Invoice item = new Invoice();
                                                item.setDeviceUuid(iObject.optString("deviceUuid"));
                                                item.setPairingKey(iObject.optString("devicePairingKey"));
                                                item.setRef(iObject.optLong("tagId"));
                                                item.setMinor(iObject.optInt("minor"));
                                                item.setMajor(iObject.optInt("major"));
                                                item.setVoltage(iObject.optInt("txPower"));
                                                item.setTemperature(iObject.optInt("channel"));
                                                item.setTier(iObject.optInt("advInterval"));
                                                item.setTitle(iObject.optString("tagName"));
                                                item.setMessage(iMessage);
                                                item.setStatus(iStatus);
                                                listValues.add(item);

                                            }
                                        }
                                        response.setItems(listValues);

                                        if (callback != null) {
                                            callback.onSuccess(request, response);
                                        }

                                    } else {

                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                                        }
                                    }
                                } else {

                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }
                            } else if (status != null) {
                                if (callback != null) {
                                    // On a non-success status, the failure code and message are
                                    // read from a top-level Status object, falling back to code
                                    // 101. The Response.Status message is logged afterwards.
                                    if (object.optJSONObject("Status") != null) {
                                        int statuscode = object.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = object.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(statuscode).setMessage(statusMessage));
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                        }
                                    }
                                }
                                LogBridge.error(logTag, status.optString("statusMessage"));
                            } else {


                                // A Response object without a Status object is reported as code
                                // 101.
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                }

                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(101, "Server response empty"));
                            }
                        }
                    }
                }
            };

            //Request frame creation
            HashMap<String, String> headers = buildAuthParams(request);
            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(headers);
            // The builder returned by applyRequestOptions is used from here on. The URL, listener,
            // timeouts and retry count are applied after it.
            builder = RequestUtils.applyRequestOptions(builder, request);
            String version = (TextUtils.isEmpty(request.getBaseUrl())) ? "securetag-pairing" : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }

            if (request.getRetryCount() != ApiConstants.failureCode) {
                builder.setRetryCount(request.getRetryCount());
            } else {
                // The failureCode sentinel means zero retries here, the same as in
                // handleLinkDetail.
                builder.setRetryCount(0);
            }

            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(httpRequest);
            item.setPriority(request.getOperationId());
            // The queue result and the item's index are returned at once, and the parsed settings
            // arrive later through the callback.
            error.setCode(requestManager.add(item));
            error.setExtraCode(requestManager.indexOf(item));
            return error;
        }
        error.setCode(406);
        return error;
    }

    /**
     * Sends the coordinates and layer of a tag to the server.
     *
     * @param request  the tag coordinates request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo handleZoneItem(final ZoneItemResponse request, final CloudCallback callback) {
        // Sends the coordinates and layer of one tag to "tag-coordinates". A ZoneItemResponse acts
        // as the request, and the reply is parsed into a StatusResponse.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddDeviceRequest");
        }
        //sub organization id validation
        request.validateSubOrganization();
        ErrorInfo error = new ErrorInfo();
        // When offline, only the returned 406 reports the problem.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            error.setCode(406);
        } else {
            //HTTP listener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(error, reason));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    LogBridge.info(logTag, "get pairing Device details" + object);
                    StatusResponse response = new StatusResponse(object);
                    if (object != null) {
                        if (object.optJSONObject("Response") != null) {
                            JSONObject jsonResponse = object.optJSONObject("Response");
                            JSONObject status = jsonResponse.optJSONObject("Status");
                            // Success requires a Response.Status.statusCode of 20001. Only then is
                            // Data read.
                            if (status != null && status.optInt("statusCode") == 20001) {
                                response.setStatusCode(status.optInt("statusCode"));
                                response.setStatusMessage(status.optString("statusMessage"));
                                response.setRequestId(System.currentTimeMillis());
                                if (object.optJSONObject("Response") != null) {
                                    JSONArray data = jsonResponse.optJSONArray("Data");
                                    ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject iObject = data.optJSONObject(i);
                                        if (iObject != null) {
                                            int iStatus = iObject.optInt("status", -1);
                                            String iMessage = iObject.optString("message", "No Response Message From Server");
                                            Invoice item = new Invoice();
                                            // Only tagId, the two coordinates and the status are
                                            // kept. tagLatitude goes into Latitude and
                                            // tagLongitude into Total, and the status defaults to
                                            // -1.
                                            item.setRef(iObject.optLong("tagId"));
                                            item.setLatitude(iObject.optDouble("tagLatitude"));
                                            item.setTotal(iObject.optDouble("tagLongitude"));

                                            item.setStatus(iStatus);
                                            listValues.add(item);

                                        }
                                    }
                                    response.setItems(listValues);

                                    if (callback != null) {
                                        callback.onSuccess(request, response);
                                    }
                                } else {

                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }
                            } else if (status != null) {
                                if (callback != null) {
                                    // On a non-success status, the failure code and message come
                                    // from a top-level Status object, or code 101 when there is
                                    // none. Unlike the other handlers, this branch writes nothing
                                    // to the error log.
                                    if (object.optJSONObject("Status") != null) {
                                        int statuscode = object.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = object.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(statuscode).setMessage(statusMessage));
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                        }
                                    }
                                }
                            } else {


                                // A Response object without a Status object is reported as code
                                // 101.
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                }

                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(101, "Server response empty"));
                            }
                        }
                    }
                }
            };

            //Request frame creation
            HashMap<String, String> headers = buildAuthParams(request);
            JSONArray array = new JSONArray();
            // getZoneItem must return a non-null Invoice. Otherwise the getRef call below throws
            // NullPointerException before anything is queued.
            Invoice item = request.getZoneItem();
            {
                JSONObject iObject = new JSONObject();
                try {
                    iObject.put("tagId", item.getRef());
                    // The single item is sent as a one-element array. Tax supplies latitude, Total
                    // supplies longitude and Created supplies layerId.
                    iObject.put("latitude", item.getTax());//latitude
                    iObject.put("longitude", item.getTotal());//longitude
                    iObject.put("layerId", item.getCreated());//layerId
                    array.put(iObject);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(headers);
            builder.setBody(array.toString());

            // The default path "tag-coordinates" is replaced entirely by a non-empty getBaseUrl.
            String version = (TextUtils.isEmpty(request.getBaseUrl())) ? "tag-coordinates" : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }


            // The failureCode sentinel becomes one retry.
            builder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 1);
            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            QueueItem mItem = new QueueItem();
            mItem.setFailureCount(0);
            mItem.setTask(httpRequest);
            mItem.setPriority(request.getOperationId());
            // mItem is named so as not to clash with the Invoice item above. Its add result and
            // queue index go into the ErrorInfo.
            error.setCode(requestManager.add(mItem));
            error.setExtraCode(requestManager.indexOf(mItem));
            return error;
        }
        error.setCode(406);
        return error;
    }


    /**
     * Sends tag major/minor pairs to the server, which reports for each whether it is already registered.
     *
     * @param request  the tag validation request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo handleZoneList(ZoneListResponse request, final CloudCallback callback) {

        // Sends major/minor pairs to "tagcheck". The reply gives a status for each tag, and the
        // result is delivered as a ZoneListDataResponse through setZones.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        } else if (request == null) {
            // The request parameter is not declared final, but the listener can capture it because
            // it is never reassigned.
            throw new NullPointerException(logTag + " : WiseCloudTagValidationRequest is null");
        }

        int networkStatus = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(logTag, "INTERNET CONNECTION " + networkStatus);

        ErrorInfo error = new ErrorInfo();
        // When offline, the code is 406 with no callback. The final return at the end delivers it.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {

            error.setCode(406);
        } else {
            //HTTP listener
            HttpResponseListener listener = new HttpResponseListener() {
                // Transport errors are passed on to the callback as a failure.
                @Override
                public void onError(int error, String reason) {
                    // Unlike handleLinkDetail, transport errors are forwarded with their own code
                    // and reason.
                    callback.onFailure(request, new ApiError(error, reason));
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    if (object != null) {
                        // Parse tag validation response data
                        ZoneListDataResponse response = new ZoneListDataResponse(object);

                        //Check response content
                        JSONObject jObjectResponse = object.optJSONObject("Response");
                        // A reply without a status object, as found by the inherited
                        // getStatusObject, is reported as code 105, "Invalid Response".
                        JSONObject statusObject = getStatusObject(jObjectResponse);
                        if (statusObject != null) {

                            // The status fields are copied onto the response by parseStatus. The
                            // code here does not compare statusCode against 20001.
                            response = (ZoneListDataResponse) parseStatus(jObjectResponse.optJSONObject("Status"), response);
                            //valid data object
                            JSONArray data = getDataArray(jObjectResponse);
                            if (data != null) {
                                ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject iObject = data.optJSONObject(i);
                                    Invoice item = new Invoice();
                                    // tagId is read as int and widened, and tagStatus is stored in
                                    // Count. Only these four fields are filled.
                                    item.setRef((long) iObject.optInt("tagId"));//tag id
                                    item.setMajor(iObject.optInt("tagMajor"));//tag major
                                    item.setMinor(iObject.optInt("tagMinor"));//tag minor
                                    item.setCount(iObject.optInt("tagStatus"));//tag count status
                                    //associate the data with response object
                                    listValues.add(item);
                                }
                                // The list goes into setZones, and onSuccess is called once after
                                // all entries are read.
                                response.setZones(listValues);
                                callback.onSuccess(request, response);

                            } else {

                                //WiSeCallback Error
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        } else {
                            //WiSeCallback Error
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }

                    } else {
                        //on Failure error
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }
            };
            //Request frame creation
            //headers
            HashMap<String, String> headers = buildAuthParams(request);
            JSONArray data = new JSONArray();
            try {
                // Each body entry has only tagMajor and tagMinor. For example, one zone with major
                // 1 and minor 5 gives the body [{"tagMajor":1,"tagMinor":5}]. A JSONException
                // stops the loop for the remaining zones.
                for (Invoice invoice : request.getZones()) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("tagMajor", invoice.getMajor());
                    jObject.put("tagMinor", invoice.getMinor());
                    //associate to data array
                    data.put(jObject);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            //Request object creation
            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(headers);
            builder.setBody(data.toString());

            //version and link for the request
            String version = (TextUtils.isEmpty(request.getBaseUrl())) ? "tagcheck" : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            //request connect timeout
            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            //request read timeout
            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }

            //retry mechanism for failure
            builder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 1);

            //request creation with request builder
            HttpRequest httpRequest = new HttpRequest(builder);
            //request processed through queue
            requestManager = RequestQueue.getInstance();
            // The queue item is built the same way as elsewhere, with a failure count of 0 and a
            // priority from the operation id. The add result and index are returned.
            QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(httpRequest);
            item.setPriority(request.getOperationId());
            error.setCode(requestManager.add(item));
            error.setExtraCode(requestManager.indexOf(item));
            return error;
        }
        // Reached only from the offline branch, with 406 already set.
        return error;
    }

    /**
     * Sends device UUIDs to the secure tag pairing endpoint and reports the status for each device.
     *
     * @param request  the secure tag pairing request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo checkConfig(final ItemUploadRequest request, final CloudCallback callback) {
        // This checkConfig overload is selected by the ItemUploadRequest parameter. It sends
        // device UUIDs to "securetag-pairing/1" and reports a status and message for each device.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddDeviceRequest");
        }
        //validate sub organization
        int subOrgErrorCode = request.validateSubOrganization();
        ErrorInfo error = new ErrorInfo();
        if (subOrgErrorCode != 0) {
            error.setCode(subOrgErrorCode);
            return error;
        }
        // Being offline calls onFailure synchronously with 406 as well as returning 406.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            error.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
        } else {
            //HTTP listener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {
                    // The callback is used without guards here, because the entry check already
                    // ensures it is non-null.
                    callback.onFailure(request, new ApiError(error, reason));
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    LogBridge.info(logTag, "get pairing Device details" + object);
                    ItemUploadResponse response = new ItemUploadResponse(object);
                    if (object != null) {
                        if (object.optJSONObject("Response") != null) {
                            JSONObject jsonResponse = object.optJSONObject("Response");
                            JSONObject status = jsonResponse.optJSONObject("Status");
                            // Success requires a Response.Status.statusCode of 20001. The status,
                            // message and a local-time request id are then copied.
                            if (status != null && status.optInt("statusCode") == 20001) {
                                response.setStatusCode(status.optInt("statusCode"));
                                response.setStatusMessage(status.optString("statusMessage"));
                                response.setRequestId(System.currentTimeMillis());
                                if (object.optJSONObject("Response") != null) {
                                    //Data array - Getting list pairing values
                                    JSONArray data = jsonResponse.optJSONArray("Data");
                                    ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                    // Each entry keeps only deviceUuid, status and message. The
                                    // message default here is "No Error Message From Server",
                                    // unlike the default in the other handlers.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject iObject = data.optJSONObject(i);
                                        if (iObject != null) {
                                            int iStatus = iObject.optInt("status", -1);
                                            Invoice item = new Invoice();
                                            item.setDeviceUuid(iObject.optString("deviceUuid"));

                                            item.setStatus(iObject.optInt("status"));
                                            item.setMessage(iObject.optString("message", "No Error Message From Server"));
                                            listValues.add(item);
                                        }
                                    }
                                    response.setItems(listValues);

                                    callback.onSuccess(request, response);
                                } else {

                                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                                }
                            } else if (status != null) {
                                // The failure code and message come from a top-level Status
                                // object, or code 101 when there is none. The Response.Status
                                // message is logged.
                                if (object.optJSONObject("Status") != null) {
                                    int statuscode = object.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = object.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new ApiError().setCode(statuscode).setMessage(statusMessage));
                                } else {

                                    callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                }
                                LogBridge.error(logTag, status.optString("statusMessage"));
                            } else {


                                // A Response object without a Status object is reported as code
                                // 101.
                                callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));

                            }
                        } else {

                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                        }
                    }
                }
            };

            //Request frame creation
            HashMap<String, String> headers = buildAuthParams(request);
            // The body is an array of deviceUuid-only objects. An item that throws JSONException
            // is skipped.
            JSONArray groupParams = new JSONArray();
            for (int iCount = 0; iCount < request.getItems().size(); iCount++) {
                Invoice time = request.getItems().get(iCount);
                JSONObject item = new JSONObject();
                try {
                    item.put("deviceUuid", time.getDeviceUuid());
                    groupParams.put(item);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(headers);
            builder.setBody(groupParams.toString());

            // The default path is "securetag-pairing/1". A non-empty getBaseUrl replaces it
            // entirely.
            String version = (TextUtils.isEmpty(request.getBaseUrl())) ? "securetag-pairing/1" : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }

            // The failureCode sentinel becomes one retry.
            builder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 1);
            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            QueueItem item = new QueueItem();
            item.setFailureCount(0);
            item.setTask(httpRequest);
            item.setPriority(request.getOperationId());
            // The queue result and index are returned immediately.
            error.setCode(requestManager.add(item));
            error.setExtraCode(requestManager.indexOf(item));
            return error;
        }
        error.setCode(406);
        return error;
    }

    /**
     * Sends new radio settings of a tag to the server.
     *
     * @param request  the tag settings request
     * @param callback receives the result of the request
     */
    @Override
    public ErrorInfo checkConfig(final ZoneItemResponse request, final CloudCallback callback) {
        // This checkConfig overload is selected by the ZoneItemResponse parameter. It posts new
        // radio settings for a single tag to "tagsettings/1" and parses the echoed tag entries
        // into a StatusResponse.
        if (callback == null) {
            throw new IllegalArgumentException(logTag + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(logTag + " : WiSeCloudAddDeviceRequest");
        }
        //sub organization id validation
        request.validateSubOrganization();
        ErrorInfo error = new ErrorInfo();
        // When offline, the returned code is 406 and the callback is not called.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            error.setCode(406);
        } else {
            //HTTP listener
            HttpResponseListener listener = new HttpResponseListener() {
                @Override
                public void onError(int error, String reason) {
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(error, reason));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray array) {

                }

                @Override
                public void onObjectResponse(JSONObject object) {
                    LogBridge.info(logTag, "get pairing Device details" + object);
                    StatusResponse response = new StatusResponse(object);
                    if (object != null) {
                        if (object.optJSONObject("Response") != null) {
                            JSONObject jsonResponse = object.optJSONObject("Response");
                            JSONObject status = jsonResponse.optJSONObject("Status");
                            // Only a Response.Status.statusCode of 20001 leads to parsing Data.
                            // Each entry supplies the pairing key, tag id, major, minor and radio
                            // fields.
                            if (status != null && status.optInt("statusCode") == 20001) {
                                response.setStatusCode(status.optInt("statusCode"));
                                response.setStatusMessage(status.optString("statusMessage"));
                                response.setRequestId(System.currentTimeMillis());
                                if (object.optJSONObject("Response") != null) {
                                    JSONArray data = jsonResponse.optJSONArray("Data");
                                    ArrayList<Invoice> listValues = new ArrayList<Invoice>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject iObject = data.optJSONObject(i);
                                        if (iObject != null) {
                                            int iStatus = iObject.optInt("status", -1);
                                            String iMessage = iObject.optString("message", "No Response Message From Server");
                                            Invoice item = new Invoice();
                                            item.setDeviceUuid(iObject.optString("deviceUuid"));
                                            item.setPairingKey(iObject.optString("devicePairingKey"));
                                            item.setRef(iObject.optLong("tagId"));
                                            item.setMinor(iObject.optInt("minor"));
                                            item.setMajor(iObject.optInt("major"));
                                            item.setVoltage(iObject.optInt("txPower"));
                                            item.setTemperature(iObject.optInt("channel"));
                                            item.setTier(iObject.optInt("advInterval"));
                                            item.setTitle(iObject.optString("tagName"));
                                            listValues.add(item);

                                        }
                                    }
                                    response.setItems(listValues);

                                    if (callback != null) {
                                        callback.onSuccess(request, response);
                                    }
                                } else {

                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }
                            } else if (status != null) {
                                if (callback != null) {
                                    // The failure code and message come from a top-level Status
                                    // object, or code 101 when there is none. The Response.Status
                                    // message is logged.
                                    if (object.optJSONObject("Status") != null) {
                                        int statuscode = object.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = object.optJSONObject("Status").optString("statusMessage");
                                        callback.onFailure(request, new ApiError().setCode(statuscode).setMessage(statusMessage));
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                        }
                                    }
                                }
                                LogBridge.error(logTag, status.optString("statusMessage"));
                            } else {


                                // A Response object without a Status object is reported as code
                                // 101.
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError().setCode(101).setMessage("Server response empty"));
                                }

                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(101, "Server response empty"));
                            }
                        }
                    }
                }
            };


            //Request frame creation
            HashMap<String, String> headers = buildAuthParams(request);
            JSONArray array = new JSONArray();

            // getZoneItem must be non-null, or getTemperature below throws before queuing. Only
            // one item is ever sent.
            Invoice item = request.getZoneItem();
            {
                JSONObject iObject = new JSONObject();
                try {
                    // The body carries channel, major, minor, advInterval and txPower from
                    // Temperature, Major, Minor, Tier and Voltage. No tagId key is sent.
                    iObject.put("channel", item.getTemperature());//tag channel
                    iObject.put("major", item.getMajor());//tag major
                    iObject.put("minor", item.getMinor());//tag minor
                    iObject.put("advInterval", item.getTier());//adv interval
                    iObject.put("txPower", item.getVoltage());//tx power
                    array.put(iObject);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            RequestBuilder builder = new RequestBuilder();
            builder.setHeaders(headers);
            builder.setBody(array.toString());

            // The default path "tagsettings/1" is replaced entirely by a non-empty getBaseUrl.
            String version = (TextUtils.isEmpty(request.getBaseUrl())) ? "tagsettings/1" : request.getBaseUrl();
            builder.setListener(listener);
            builder.setUrl(baseUrl + version);

            if (request.getConnectTimeout() >= 1000 * 10) {
                builder.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 1000 * 10) {
                builder.setReadTimeout(request.getReadTimeout());
            }

            // Here the failureCode sentinel maps to two retries, the highest default among these
            // handlers.
            builder.setRetryCount((request.getRetryCount() != ApiConstants.failureCode) ? request.getRetryCount() : 2);
            HttpRequest httpRequest = new HttpRequest(builder);
            requestManager = RequestQueue.getInstance();
            QueueItem mItem = new QueueItem();
            mItem.setFailureCount(0);
            mItem.setTask(httpRequest);
            mItem.setPriority(request.getOperationId());
            // The add result and the item's queue index are returned, and the parsed settings
            // arrive later through the callback.
            error.setCode(requestManager.add(mItem));
            error.setExtraCode(requestManager.indexOf(mItem));
            return error;
        }
        error.setCode(406);
        // Reached only when the network check fails, so the code stays 406.
        return error;
    }

}
