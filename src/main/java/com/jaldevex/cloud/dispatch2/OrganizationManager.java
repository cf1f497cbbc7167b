/*
 * Turns organization requests into queued HTTP calls to the cloud server, and turns each JSON
 * reply into a response object that is passed to the caller's callback. Each dispatch method
 * follows the same path. It rejects a null callback or request, checks network status and fails
 * early with 406, builds an HttpResponseListener that parses the reply, sets headers, a JSON body
 * for all but the paged list, and the endpoint, and then adds the HttpRequest to the shared
 * RequestQueue as a QueueItem. The returned ErrorInfo only describes the enqueue step; the
 * server's outcome arrives later through onSuccess or onFailure on the callback. Reply parsing
 * reads a top-level "Response" object and uses the inherited BaseParser helpers for its status and
 * data parts.
 */
package com.jaldevex.cloud.dispatch2;

import android.text.TextUtils;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.response.alternate.AlternateResponse;
import com.jaldevex.cloud.dispatch.geo.GeoPointRequest;
import com.jaldevex.cloud.dispatch.geo.GeoPointResponse;
import com.jaldevex.cloud.response.list.ModelDataResponse;
import com.jaldevex.cloud.dispatch.model.ModelListRequest;
import com.jaldevex.cloud.dispatch.model.ModelListResponse;
import com.jaldevex.cloud.response.rate.RateDataResponse;
import com.jaldevex.cloud.response.rate.RateResponse;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.model.Token;
import com.jaldevex.cloud.organization.add.AddOrganizationResponse;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WiSe cloud Organization Manager class provides methods to perform operations
 * regarding Organizations on Cloud Server
 */
public class OrganizationManager extends BaseParser implements RequestDispatcher {

    /** Global static TAG for Logger */
    private static final String TAG = "WiSeCloudOrganizationManager";

    /** Request Queue Manager Instance */
    private RequestQueue requestHandler;

    /** Base URL of the Cloud Server */
    private String baseUrl;

    /**
     * The server URL is resolved once, here, and stored; every endpoint path below is appended to
     * this stored value, so the instance keeps the URL it had at construction for its whole
     * lifetime.
     */
    public OrganizationManager() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * This method passes the Organization Creation request sent from the user to Cloud Server.
     * The responseCallback interface is used for returning Organization Creation Response to the
     * application UI Layer
     */
    @Override
    public ErrorInfo dispatchDevice(final ModelListRequest request, final CloudCallback callback) {

        // Creates organizations: posts one JSON object per Segment in the request to the
        // organization endpoint, then reports the rows the server returns. Both null checks throw
        // synchronously before any network work, so the callback is never null once the listener
        // runs.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudAddSubOrganizationRequest is null");
        }

        LogBridge.info(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkStatus());

        // This ErrorInfo is the synchronous result. It holds 406 for the offline case, or the
        // queue's add result and the item's position at the end.
        final ErrorInfo errorInfo = new ErrorInfo();
        // This overload treats any network status other than okCode as offline. The callback
        // receives 406 with the request, and 406 is also returned.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode) {
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }

        // The listener runs when the queued HTTP request completes. It captures request and
        // callback, so each reply is reported against the request that produced it.
        final HttpResponseListener listener = new HttpResponseListener() {
            // Expected reply: a "Response" object with a status part and a data array. A null body
            // is reported as 101, and a missing status object or data array as 105 "Invalid
            // Response".
            @Override
            public void onSuccess(final JSONObject obj) {
                if (obj != null) {
                    // The response is built from the whole reply; parseStatus then fills status
                    // fields from the "Status" part, and its result is the object that later
                    // receives the model list.
                    ModelListResponse responses = new AddOrganizationResponse(obj);
                    final JSONObject objects = obj.optJSONObject("Response");
                    if (getStatusObject(objects) != null) {
                        final ApiResponse response = parseStatus(objects.optJSONObject("Status"), responses);
                        final JSONArray data = getDataArray(objects);
                        if (data != null) {
                            // Only rows with a positive organizationId are kept. For example, a
                            // data array with ids 0 and 57 yields a list holding only the Segment
                            // for 57.
                            final ArrayList<Segment> models = new ArrayList<Segment>();
                            // Holds the message of the last row read, whether or not that row is
                            // kept. It is used as failure text when no row passes the id filter,
                            // and it stays null only when the data array is empty.
                            String serverMsg = null;
                            for (int i = 0; i < data.length(); i++) {
                                final JSONObject details = data.optJSONObject(i);
                                final Segment token = new Segment();
                                // Server keys map to Segment setters: organizationId to duration,
                                // organizationName to note, networkId to elevation, regionId to
                                // margin, tempId to tempId, iconId to rows, favPosition to index
                                // and iconUrl to tag. The body-building loop further down reads
                                // the same getters back.
                                token.setDuration(details.optLong("organizationId"));
                                token.setNote(details.optString("organizationName"));
                                // parentId is written into cost here, but the rootOrgId call below
                                // writes the same field afterwards. Cost therefore ends as
                                // rootOrgId, which is 0 when that key is absent, since optInt
                                // defaults to 0.
                                token.setCost(details.optLong("parentId"));
                                token.setElevation(details.optLong("networkId"));
                                token.setTempId(details.optLong("tempId"));
                                token.setMargin(details.optLong("regionId"));
                                token.setStatus(details.optInt("status"));

                                // optInt returns 0 for absent or non-numeric keys, so a missing
                                // subscription or permission id reads as 0 rather than failing.
                                token.setSpeed(details.optInt("tracking_subscription_id"));
                                token.setGear(details.optInt("permissionId"));
                                token.setCost(details.optInt("rootOrgId"));

                                // Negative favorite positions are clamped to 0; for example, -2
                                // becomes 0 while 3 stays 3.
                                int index = details.optInt("favPosition");
                                if (index < 0) {
                                    index = 0;
                                }
                                token.setIndex(index);
                                token.setRows(details.optInt("iconId"));
                                // The icon address is built from the base URL with the public path
                                // segment removed, followed by the server's relative iconUrl. An
                                // empty iconUrl leaves just the trimmed base URL.
                                token.setTag(baseUrl.replace(ApiConstants.publicPath, "") + details.optString("iconUrl"));
                                serverMsg = details.optString("message");
                                token.setMessage(serverMsg);
                                if (details.optLong("organizationId") > 0)
                                    models.add(token);
                            }
                            // Success needs at least one kept row. Otherwise code 105 is reported
                            // with the last server message, or with "Validation error." when that
                            // message is null or empty.
                            if (models != null && models.size() > 0) {
                                ((ModelListResponse) response).setModels(models);
                                callback.onSuccess(request, response);
                            } else if (callback != null) {
                                if (serverMsg != null && !TextUtils.isEmpty(serverMsg))
                                    callback.onFailure(request, new ApiError(105, serverMsg));
                                else
                                    callback.onFailure(request, new ApiError(105, "Validation error."));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            // Replies whose root is a JSON array are ignored on this path, so such a reply
            // triggers neither onSuccess nor onFailure on the callback.
            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            // Transport and HTTP errors drop the given code and message and are always reported as
            // 101 "Server response empty".
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        // Headers come from buildAuthParamsWithOrg, keyed to the request's organization id.
        final HashMap<String, String> params = buildAuthParamsWithOrg(request, request.getOrganizationId());

        // The body is a JSON array with one object per Segment; an empty model list sends "[]". If
        // put throws, the exception is printed, later Segments are skipped and the partial array
        // is still sent.
        final JSONArray Jarray = new JSONArray();
        try {
            final ArrayList<Segment> models = request.getModels();
            for (Segment sub : models) {
                final JSONObject object = new JSONObject();
                object.put("organizationName", sub.getNote());
                object.put("tempId", sub.getTempId());
                object.put("regionId", sub.getMargin());
                object.put("iconId", sub.getRows());
                object.put("favPosition", sub.getIndex());
                Jarray.put(object);
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        final RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(params);
        builder.setBody(Jarray.toString());
        // The default path "organization" is replaced by any non-empty base URL set on the
        // request, and the chosen path is appended to baseUrl.
        String url = "organization";
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            url = request.getBaseUrl();

        builder.setListener(listener);
        builder.setUrl(baseUrl + url);
        // Timeouts below 10000 are not applied and the builder keeps its own; for example, 5000 is
        // ignored while 15000 is set. The read timeout follows the same rule.
        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        // A retry count equal to RETRY_FAILURE_CODE is replaced by 1; any other value, including
        // 0, is used as given.
        builder.setRetryCount(request.getRetryCount() != ApiConstants.RETRY_FAILURE_CODE ? request.getRetryCount() : 1);

        final HttpRequest httpRequest = new HttpRequest(builder);

        // The queue is a shared singleton; the field is just refreshed with it on each dispatch.
        requestHandler = RequestQueue.getInstance();

        // Each item starts with a failure count of 0 and takes the request's operation id as its
        // queue priority.
        final QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        // The value returned by add becomes the result code. The extra code is the item's index,
        // read straight after adding, so it reflects the queue as it stands at that moment.
        errorInfo.setCode(requestHandler.add(item));
        errorInfo.setExtraCode(requestHandler.indexOf(item));

        return errorInfo;
    }

    /**
     * This method passes the Organization Validation request sent from the user to Cloud Server.
     * The responseCallback interface is used for returning Organization Validation Response to the
     * application UI Layer
     */
    @Override
    public ErrorInfo dispatchDevice(final GeoPointRequest request, final CloudCallback callback) {

        // Checks an organization name: posts appId and orgName to check-organization-exists and
        // reports whether the server marks the entry enabled. Unlike the other methods, it sends a
        // single customerId header instead of the auth headers.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudAddSubOrganizationRequest is null");
        }

        final int network = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + network);

        final ErrorInfo errorInfo = new ErrorInfo();
        // Here only a status equal to acceptedCode counts as offline, and the 406 failure is
        // reported with a null request rather than the request itself.
        if (network == ApiConstants.acceptedCode) {
            callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONObject obj) {
                if (obj != null) {
                    final JSONObject objects = obj.optJSONObject("Response");
                    final JSONObject statusObj = getStatusObject(objects);
                    if (statusObj != null) {
                        // Only statusCode 20001 counts as success. Any other code is passed to the
                        // callback as an ApiError built from the status object's "status" and
                        // "statusMessage" fields.
                        if (statusObj.optInt("statusCode") == 20001) {
                            final JSONObject dataObj = objects.optJSONObject("Data");
                            if (dataObj != null) {
                                // The response is built from the inner "Response" object, not the
                                // whole reply, and is labelled with the name that was queried.
                                final GeoPointResponse response = new GeoPointResponse(objects);
                                response.setLabel(request.getName());
                                // Any non-zero status in "Data" means enabled; for example, 0
                                // gives false while 1 or 2 give true. A missing key reads as 0, so
                                // it gives false.
                                response.setEnabled(dataObj.optInt("status") == 0 ? false : true);
                                if (callback != null) {
                                    callback.onSuccess(request, response);
                                }
                            } else if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(statusObj.optInt("status"), statusObj.optString("statusMessage")));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        // The only header is customerId, set to the request's zoom value as text. No organization
        // header is added on this path.
        final HashMap<String, String> params = new HashMap<String, String>();
        LogBridge.error(TAG, "PHONE ID" + request.getPhoneId());
        params.put("customerId", "" + request.getZoom());

        final JSONObject object = new JSONObject();
        try {
            // The body is a single JSON object, not an array; appId holds the device id converted
            // to a string.
            object.put("appId", "" + request.getDeviceId());
            object.put("orgName", request.getName());
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        final RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(params);
        builder.setBody(object.toString());
        // The default path is replaced by any non-empty request base URL, as in the other methods.
        String url = "check-organization-exists";
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            url = request.getBaseUrl();

        builder.setListener(listener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        // A retry count equal to RETRY_FAILURE_CODE becomes 1; other values are used as given.
        builder.setRetryCount(request.getRetryCount() != ApiConstants.RETRY_FAILURE_CODE ? request.getRetryCount() : 1);

        final HttpRequest httpRequest = new HttpRequest(builder);

        requestHandler = RequestQueue.getInstance();

        // The fields are set in a different order than elsewhere, but the values match: priority
        // from the operation id and a failure count of 0.
        final QueueItem item = new QueueItem();
        item.setPriority(request.getOperationId());
        item.setTask(httpRequest);
        item.setFailureCount(0);

        errorInfo.setCode(requestHandler.add(item));
        errorInfo.setExtraCode(requestHandler.indexOf(item));

        return errorInfo;
    }

    /**
     * This method passes the bulk Organization request built from a Sub-Organization Delete request
     * to Cloud Server. The responseCallback interface is used for returning the Response to the
     * application UI Layer
     */
    @Override
    public ErrorInfo dispatchDevice(final com.jaldevex.cloud.response.list.ModelListResponse request, final CloudCallback callback) {

        // Sends a bulk request to bulkorganization with one organizationId per Token, and reports
        // a result row for each organization. The reply parsing is the same as in
        // dispatchDeviceStatus; only the endpoint and the body fields differ.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudDeleteSubOrganizationRequest is null");
        }

        final int network = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + network);

        final ErrorInfo errorInfo = new ErrorInfo();
        // As in the other non-creation paths, only acceptedCode counts as offline, and a null
        // request is passed to the 406 failure.
        if (network == ApiConstants.acceptedCode) {
            callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONObject obj) {
                if (obj != null) {
                    // The reply is parsed into a ModelDataResponse that receives a list of Tokens,
                    // one per data row.
                    final ModelDataResponse responses = new ModelDataResponse(obj);
                    final JSONObject objects = obj.optJSONObject("Response");
                    if (getStatusObject(objects) != null) {
                        final ApiResponse response = parseStatus(objects.optJSONObject("Status"), responses);
                        final JSONArray data = getDataArray(objects);
                        if (data != null) {
                            final ArrayList<Token> models = new ArrayList<Token>();
                            for (int i = 0; i < data.length(); i++) {
                                final JSONObject details = data.optJSONObject(i);
                                final Token token = new Token();

                                // parseStatusModel first fills the shared status fields from each
                                // row, then the row's organizationId is stored as the serial. Rows
                                // are kept whatever their id, unlike in the creation path.
                                final Token model = (Token) parseStatusModel(details, token);
                                model.setSerial(details.optLong("organizationId"));
                                // After each row is added, count and token on the response are
                                // overwritten, so they end with the last row's status and message.
                                // For example, rows with status 1 and then 0 leave count 0.
                                models.add(model);

                                ((ModelDataResponse) response).setCount(details.optInt("status"));
                                ((ModelDataResponse) response).setToken(details.optString("message"));
                            }
                            ((ModelDataResponse) response).setModels(models);
                            // An empty data array still counts as success and delivers an empty
                            // model list.
                            callback.onSuccess(request, response);
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        final HashMap<String, String> params = buildAuthParamsWithOrg(request, request.getOrganizationId());
        // Besides the helper's headers, the organization id is also set as an explicit
        // organizationId header.
        params.put("organizationId", "" + request.getOrganizationId());

        // The body carries only each Token's serial as organizationId; for example, two Tokens
        // with serials 4 and 9 send [{"organizationId":4},{"organizationId":9}].
        final JSONArray Jarray = new JSONArray();
        try {
            final ArrayList<Token> models = request.getModels();
            for (Token sub : models) {
                final JSONObject object = new JSONObject();
                object.put("organizationId", sub.getSerial());
                Jarray.put(object);
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        final RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(params);
        builder.setBody(Jarray.toString());
        // The default path "bulkorganization" is used unless the request carries a non-empty base
        // URL.
        String url = "bulkorganization";
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            url = request.getBaseUrl();

        builder.setListener(listener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        // A retry count equal to RETRY_FAILURE_CODE becomes 1.
        builder.setRetryCount(request.getRetryCount() != ApiConstants.RETRY_FAILURE_CODE ? request.getRetryCount() : 1);

        final HttpRequest httpRequest = new HttpRequest(builder);

        requestHandler = RequestQueue.getInstance();

        final QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        // The enqueue result and the queue index are returned at once, before any reply arrives.
        errorInfo.setCode(requestHandler.add(item));
        errorInfo.setExtraCode(requestHandler.indexOf(item));

        return errorInfo;
    }

    /**
     * This method passes the Organization Edit request sent from the user to Cloud Server.
     * The responseCallback interface is used for returning Organization Edit Response to the
     * application UI Layer
     */
    @Override
    public ErrorInfo dispatchDevice(final AlternateResponse request, final CloudCallback callback) {

        // Edits organizations: sends each Segment's name, id, region, tempId, favorite position
        // and icon to organization/1, then reports the rows the server returns.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudEditSubOrganizationRequest is null");
        }

        final int network = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + network);

        final ErrorInfo errorInfo = new ErrorInfo();
        // A network status equal to acceptedCode ends the call with 406 before any request is
        // built.
        if (network == ApiConstants.acceptedCode) {
            callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONObject obj) {
                if (obj != null) {
                    // Unlike the creation path, this path builds a plain ModelListResponse from
                    // the whole reply.
                    final ModelListResponse responses = new ModelListResponse(obj);
                    final JSONObject objects = obj.optJSONObject("Response");
                    if (getStatusObject(objects) != null) {
                        final ApiResponse response = parseStatus(objects.optJSONObject("Status"), responses);
                        final JSONArray data = getDataArray(objects);
                        if (data != null) {
                            final ArrayList<Segment> models = new ArrayList<Segment>();
                            for (int i = 0; i < data.length(); i++) {
                                final JSONObject details = data.optJSONObject(i);
                                final Segment token = new Segment();

                                // Every returned row is kept. There is no organizationId filter
                                // and no clamp on favPosition, so a negative position is passed on
                                // unchanged.
                                final Segment model = (Segment) parseStatusModel(details, token);
                                model.setNote(details.optString("organizationName"));
                                model.setMargin(details.optLong("regionId"));
                                model.setDuration(details.optLong("organizationId"));
                                // Cost is first set from rootOrgId, but the later call replaces it
                                // with the request's organization id, so every returned model
                                // carries the request's id in cost.
                                model.setCost(details.optInt("rootOrgId"));
                                model.setStatus(details.optInt("status"));
                                final String serverMsg = details.optString("message");
                                model.setRows(details.optInt("iconId"));
                                model.setIndex(details.optInt("favPosition"));
                                model.setMessage(serverMsg);
                                model.setCost(request.getOrganizationId());
                                models.add(model);
                            }
                            ((ModelListResponse) response).setModels(models);
                            // An empty data array still counts as success, with an empty model
                            // list.
                            callback.onSuccess(request, response);
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        final HashMap<String, String> params = buildAuthParamsWithOrg(request, request.getOrganizationId());

        final JSONArray Jarray = new JSONArray();
        try {
            final ArrayList<Segment> models = request.getModels();
            for (Segment sub : models) {
                final JSONObject object = new JSONObject();
                object.put("organizationName", sub.getNote());
                // Unlike creation, each object carries the existing organizationId, taken from the
                // Segment's duration.
                object.put("organizationId", sub.getDuration());
                object.put("regionId", sub.getMargin());
                object.put("tempId", sub.getTempId());
                object.put("favPosition", sub.getIndex());
                object.put("iconId", sub.getRows());
                Jarray.put(object);
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        final RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(params);
        builder.setBody(Jarray.toString());
        // The default path is organization/1, unless the request carries a non-empty base URL.
        String url = "organization/1";
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            url = request.getBaseUrl();

        builder.setListener(listener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        // On this path a retry count equal to RETRY_FAILURE_CODE is replaced by 2, not 1.
        builder.setRetryCount(request.getRetryCount() != ApiConstants.RETRY_FAILURE_CODE ? request.getRetryCount() : 2);

        final HttpRequest httpRequest = new HttpRequest(builder);

        requestHandler = RequestQueue.getInstance();

        final QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        errorInfo.setCode(requestHandler.add(item));
        errorInfo.setExtraCode(requestHandler.indexOf(item));

        return errorInfo;
    }

    /**
     * This method passes the paged Sub-Organization list request sent from the user to Cloud Server.
     * The responseCallback interface is used for returning the Sub-Organization list Response to the
     * application UI Layer
     */
    @Override
    public ErrorInfo dispatchDevice(final RateResponse request, final CloudCallback callback) {

        // Fetches one page of sub-organizations. The start offset comes from the request's rate
        // and the limit from its rank, and both are sent as headers and as query parameters. The
        // reply gives a total count and a page of Segments.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudEditSubOrganizationRequest is null");
        }

        final int network = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + network);

        final ErrorInfo errorInfo = new ErrorInfo();
        // As elsewhere, only acceptedCode triggers the early 406 and a null request is passed to
        // the failure.
        if (network == ApiConstants.acceptedCode) {
            callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONObject obj) {
                if (obj != null) {
                    final RateDataResponse responses = new RateDataResponse(obj);
                    final JSONObject objects = obj.optJSONObject("Response");
                    if (getStatusObject(objects) != null) {
                        final ApiResponse response = parseStatus(objects.optJSONObject("Status"), responses);
                        // This path reads a data object rather than an array, and that object must
                        // contain a subOrganizationDetails array. If either is missing, the result
                        // is 105 "Invalid Response".
                        final JSONObject data = getDataObject(objects);
                        if (data != null) {
                            // organizationCount defaults to 0 when absent and becomes the response
                            // total, which can be larger than the page returned.
                            final int length = data.optInt("organizationCount", 0);
                            final JSONArray array = data.optJSONArray("subOrganizationDetails");
                            if (array != null) {
                                final ArrayList<Segment> models = new ArrayList<Segment>();
                                for (int i = 0; i < array.length(); i++) {
                                    final JSONObject details = array.optJSONObject(i);
                                    final Segment token = new Segment();

                                    final Segment model = (Segment) parseStatusModel(details, token);
                                    model.setNote(details.optString("organizationName"));
                                    model.setDuration(details.optLong("organizationId"));
                                    model.setMargin(details.optLong("regionId"));
                                    model.setElevation(details.optLong("networkId"));
                                    // rootOrgId falls back to the request's organization id when
                                    // it is absent or not positive; for example, 0 gives the
                                    // request id while 12 stays 12.
                                    model.setCost(details.optInt("rootOrgId") > 0 ? details.optInt("rootOrgId") : request.getOrganizationId());
                                    // The row's timestamp is stored as the Segment's reserve
                                    // value; it reads as 0 when absent.
                                    model.setReserve(details.optLong("timestamp"));
                                    model.setRows(details.optInt("iconId"));
                                    // Negative favorite positions are clamped to 0, as in the
                                    // creation path.
                                    int index = details.optInt("favPosition");
                                    if (index < 0) {
                                        index = 0;
                                    }
                                    model.setIndex(index);

                                    // Rows with a non-positive organizationId are dropped after
                                    // parsing. The page list can therefore be shorter than the
                                    // array, while the total still reports organizationCount.
                                    if (model.getDuration() > 0)
                                        models.add(model);
                                }
                                ((RateDataResponse) response).setTotal(length);
                                ((RateDataResponse) response).setRates(models);
                                callback.onSuccess(request, response);
                            } else if (callback != null) {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        final HashMap<String, String> params = buildAuthParamsWithOrg(request, request.getOrganizationId());
        // limit and start are sent as headers in addition to the query string built below.
        params.put("limit", "" + request.getRank());
        params.put("start", "" + request.getRate());

        final RequestBuilder builderx = new RequestBuilder();
        builderx.setHeaders(params);
        // All later settings, namely listener, URL, timeouts and retries, are applied to the
        // builder returned by applyRequestOptions. No body is set on this path.
        final RequestBuilder builder = RequestUtils.applyRequestOptions(builderx, request);
        // For example, rate 20 and rank 10 give organization/1?start=20&limit=10. A non-empty
        // request base URL replaces this whole path, query included.
        String url = "organization/1?start=" + request.getRate() + "&limit=" + request.getRank();
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            url = request.getBaseUrl();

        builder.setListener(listener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        // On this path a retry count equal to RETRY_FAILURE_CODE becomes 0 retries; any other
        // value is used as given.
        if (request.getRetryCount() != ApiConstants.RETRY_FAILURE_CODE)
            builder.setRetryCount(request.getRetryCount());
        else
            builder.setRetryCount(0);

        final HttpRequest httpRequest = new HttpRequest(builder);

        requestHandler = RequestQueue.getInstance();

        final QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        errorInfo.setCode(requestHandler.add(item));
        errorInfo.setExtraCode(requestHandler.indexOf(item));

        return errorInfo;
    }

    /**
     * This method passes the Organization Delete request, including the user password, to Cloud Server.
     * The responseCallback interface is used for returning Organization Delete Response to the
     * application UI Layer
     */
    @Override
    public ErrorInfo dispatchDeviceStatus(final com.jaldevex.cloud.response.list.ModelListResponse request, final CloudCallback callback) {
        // Deletes organizations: posts each Token's serial as organizationId and its code as
        // userPassword to delete-organization. The reply is parsed as in the bulk method, so count
        // and token end with the last row's status and message.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudDeleteSubOrganizationRequest is null");
        }

        final int network = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + network);

        final ErrorInfo errorInfo = new ErrorInfo();
        // Only acceptedCode is treated as offline here; the 406 failure is reported with a null
        // request.
        if (network == ApiConstants.acceptedCode) {
            callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }

        final HttpResponseListener listener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONObject obj) {
                if (obj != null) {
                    final ModelDataResponse responses = new ModelDataResponse(obj);
                    final JSONObject objects = obj.optJSONObject("Response");
                    if (getStatusObject(objects) != null) {
                        final ApiResponse response = parseStatus(objects.optJSONObject("Status"), responses);
                        final JSONArray data = getDataArray(objects);
                        if (data != null) {
                            final ArrayList<Token> models = new ArrayList<Token>();
                            for (int i = 0; i < data.length(); i++) {
                                final JSONObject details = data.optJSONObject(i);
                                final Token token = new Token();

                                // Each row is parsed with parseStatusModel, then its
                                // organizationId is stored as the Token's serial, and the row is
                                // kept regardless of that id.
                                final Token model = (Token) parseStatusModel(details, token);
                                model.setSerial(details.optLong("organizationId"));
                                models.add(model);

                                ((ModelDataResponse) response).setCount(details.optInt("status"));
                                ((ModelDataResponse) response).setToken(details.optString("message"));
                            }
                            ((ModelDataResponse) response).setModels(models);
                            // An empty data array still reports success with an empty list.
                            callback.onSuccess(request, response);
                        } else if (callback != null) {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        final HashMap<String, String> params = buildAuthParamsWithOrg(request, request.getOrganizationId());
        // The organization id is added as an explicit header next to the helper's auth headers.
        params.put("organizationId", "" + request.getOrganizationId());

        final JSONArray Jarray = new JSONArray();
        try {
            final ArrayList<Token> models = request.getModels();
            for (Token sub : models) {
                final JSONObject object = new JSONObject();
                object.put("organizationId", sub.getSerial());
                // userPassword is taken from each Token's code and is sent inside the JSON body,
                // one entry per organization.
                object.put("userPassword", sub.getCode());
                Jarray.put(object);
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        final RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(params);
        builder.setBody(Jarray.toString());
        // The default path "delete-organization" is used unless the request carries a non-empty
        // base URL.
        String url = "delete-organization";
        if (!TextUtils.isEmpty(request.getBaseUrl()))
            url = request.getBaseUrl();

        builder.setListener(listener);
        builder.setUrl(baseUrl + url);
        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        // A retry count equal to RETRY_FAILURE_CODE becomes 1; other values pass through.
        builder.setRetryCount(request.getRetryCount() != ApiConstants.RETRY_FAILURE_CODE ? request.getRetryCount() : 1);

        final HttpRequest httpRequest = new HttpRequest(builder);

        requestHandler = RequestQueue.getInstance();

        final QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        // The caller gets only the enqueue result and queue index here; the delete outcome comes
        // later through the callback.
        errorInfo.setCode(requestHandler.add(item));
        errorInfo.setExtraCode(requestHandler.indexOf(item));

        return errorInfo;
    }
}
