/*
 * Builds, queues and parses the cloud HTTP calls for device status, infant records, bulk infant
 * lists, infant profiles, infant positions, zone rules and infant–tag links. Each visit method
 * rejects a null callback or request and checks the network state from CloudManager's context
 * helper. Only when that state equals ApiConstants.okCode does it build a RequestBuilder with
 * headers from buildAuthParams, a JSON body or query URL, timeouts and a retry count, then add an
 * HttpRequest to the shared RequestQueue singleton under the request's operation id. The returned
 * ErrorInfo holds the queue's add result and the item's index, or 406 when offline. Replies arrive
 * later on an anonymous HttpResponseListener, which unwraps the "Response" envelope through
 * BaseParser helpers, fills model objects and reports through the callback's onSuccess or
 * onFailure.
 */
package com.jaldevex.cloud.dispatch;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.alarm.AlarmBatch;
import com.jaldevex.cloud.alarm.AlarmResponse;
import com.jaldevex.cloud.dispatch.infantadd.InfantAddRequest;
import com.jaldevex.cloud.dispatch.infantadd.InfantAddResponse;
import com.jaldevex.cloud.dispatch.infantbatch.InfantBatchRequest;
import com.jaldevex.cloud.dispatch.infantbatch.InfantBatchResponse;
import com.jaldevex.cloud.infant.position.InfantPositionReading;
import com.jaldevex.cloud.infant.position.InfantPositionResponse;
import com.jaldevex.cloud.dispatch.profile.ProfileRequest;
import com.jaldevex.cloud.dispatch.profile.ProfileResponse;
import com.jaldevex.cloud.dispatch.status.DeviceStatusRequest;
import com.jaldevex.cloud.dispatch.status.DeviceStatusResponse;
import com.jaldevex.cloud.zone.rule.ZoneRuleBatch;
import com.jaldevex.cloud.zone.rule.ZoneRuleResponse;
import com.jaldevex.cloud.model.Timing;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.model.WiSeCloudInfantPosition;
import com.jaldevex.cloud.model.WiSeCloudZoneRule;
import com.jaldevex.cloud.model.ZoneConfig;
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
 * Issues the infant, tag link, zone rule and infant position requests to the cloud.
 */
public class InfantManager extends BaseParser implements RequestVisitor {
    /**
     * Log tag passed to LogBridge for the network-state line that every visit method writes before
     * dispatching.
     */
    private static final String TAG = "WiSeCloudInfantManager";
    /**
     * Prefix that every endpoint suffix is appended to. It is resolved once in the constructor, so
     * a server URL that CloudManager resolves differently later is not seen by an instance that
     * already exists.
     */
    private String baseUrl = "";
    /**
     * Reassigned from RequestQueue.getInstance() on every dispatch and read only straight after
     * that assignment, so it holds just the queue used by the most recent call.
     */
    private RequestQueue requestDispatcher;

    /**
     * Takes the server URL from the CloudManager singleton, so CloudManager must be ready to
     * resolve it before this object is created.
     */
    public InfantManager() {
        this.baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Sends the request's state and timestamp as a JSON object and reports a single
     * DeviceStatusResponse. A non-zero "status" in the reply's data counts as success. Unlike most
     * visitors here, it also calls onFailure with 406 when the device is offline, besides
     * returning 406.
     */
    @Override
    public ErrorInfo visitDeviceStatusRequest(final DeviceStatusRequest request, final CloudCallback callback) {
        // A null callback fails with IllegalArgumentException but a null request fails with
        // NullPointerException, so a caller that guards against one exception type will not catch
        // the other.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
        }
        // The network state is read once for the log and again for the test below, so the logged
        // value and the value that decides dispatch come from separate calls.
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        // Any state other than ApiConstants.okCode skips building the request entirely and falls
        // through to the 406 branch.
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null body and a transport error both map to code 101 with the same
                    // message, so callers cannot tell them apart by the ApiError alone.
                    if (response == null) {
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                        return;
                    }
                    DeviceStatusResponse responseBase = new DeviceStatusResponse(response);
                    // optJSONObject yields null when the reply has no "Response" object. Every
                    // parse step below reads from this inner object, not from the top-level reply.
                    JSONObject data = response.optJSONObject("Response");
                    // Without a status object the reply is rejected with 105 before any model is
                    // built.
                    if (getStatusObject(data) != null) {
                        // parseStatus fills the status fields into responseBase and hands back an
                        // ApiResponse. The cast assumes that object is still the
                        // DeviceStatusResponse passed in.
                        DeviceStatusResponse parseStatus = (DeviceStatusResponse) parseStatus(data.optJSONObject("Status"), responseBase);
                        JSONObject dataObject = getDataObject(data);
                        if (dataObject != null) {
                            String message = dataObject.optString("message", "Invalid Response");
                            int status = dataObject.optInt("status");
                            // Example: data
                            // {"status":3,"message":"ok","action":1,"checkOutInterval":600,"tagId":77}
                            // gives count 3, name "ok", status 1, timestamp 600 and device id 77.
                            // A status of 0, or a missing status, sends onFailure 105 carrying the
                            // server's message, or "Invalid Response" if no message is present.
                            if (status != 0) {
                                parseStatus.setCount(dataObject.optInt("status"));
                                parseStatus.setName(message);
                                parseStatus.setStatus(dataObject.optInt("action"));
                                parseStatus.setTimestamp(dataObject.optLong("checkOutInterval"));
                                parseStatus.setDeviceId(dataObject.optLong("tagId"));
                                callback.onSuccess(request, parseStatus);
                            } else {
                                callback.onFailure(request, new ApiError(105, message));
                            }
                        } else if (callback != null && parseStatus !=null) {
                            callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));
                        } else {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }

                    } else {
                        // The return adds nothing here, since the method ends after this branch
                        // anyway.
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        return;
                    }
                }

                // A reply whose top level is a JSON array produces no callback at all, so the
                // caller waits indefinitely for such a reply.
                @Override
                public void onArrayResponse(JSONArray response) {

                }

                // The HTTP status and body are ignored. Every transport-level error becomes
                // ApiError 101.
                @Override
                public void onError(int status, String response) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };
            // Auth headers are built from the request object by the BaseParser helper and set on
            // the builder before the body.
            HashMap<String, String> params = buildAuthParams(request);
            JSONObject mBody = new JSONObject();
            // Body example: state 2 and timestamp 600 give {"action":2,"checkOutInterval":600}. On
            // a JSONException the stack trace is printed and the request is still sent with
            // whatever keys were added before it.
            try {
                mBody.put("action", request.getState());
                mBody.put("checkOutInterval", request.getTimestamp());

            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setHeaders(params);
            requestBuilder.setBody(mBody.toString());
            // A non-empty base URL on the request replaces the whole default suffix. Otherwise a
            // timestamp of 600 gives the suffix "alert/600", appended directly to baseUrl.
            String BASE_URL_SUFFIX = "";
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            } else {
                BASE_URL_SUFFIX = "alert/" + request.getTimestamp();
            }

            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);

            // Timeouts under 10000 are not applied, so the builder keeps its own value for them.
            // Example: 8000 is ignored, 15000 is set.
            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            // ApiConstants.failureCode marks "no retry count given". In that case this endpoint
            // falls back to 2 retries, while the others in this class use 1 or 0.
            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                requestBuilder.setRetryCount(2);
            }
            // The HttpRequest takes its URL, headers, body, timeouts, retries and listener from
            // the builder, so every builder setting must come before this line.
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            // Each item starts with a failure count of 0, which the queue can compare against the
            // retry count set above.
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            // The request's operation id doubles as the queue priority.
            queueItem.setPriority(request.getOperationId());
            // The return value of the queue's add becomes the result code the caller sees straight
            // away. Parsed data only arrives later through the callback.
            result.setCode(requestDispatcher.add(queueItem));
            // The item's position in the queue right after insertion is stored as the extra code.
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline case: the result code and the onFailure error both use 406, so the caller is
            // told both synchronously and through the callback.
            result.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
        }
        return result;
    }

    /**
     * POSTs every infant of the request, each with its nested zone rules, as one JSON array to
     * "infant" and parses the returned infants into an InfantAddResponse. When offline it only
     * returns code 406 and does not call the callback.
     */
    @Override
    public ErrorInfo visitInfantAddRequest(final InfantAddRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateInfantRequest is null");
        }
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        // The response model wraps the raw reply first, and parseStatus then fills
                        // it from the "Status" object of the envelope.
                        InfantAddResponse responseBase = new InfantAddResponse(response);
                        JSONObject data = response.optJSONObject("Response");
                        if (getStatusObject(data) != null) {
                            ApiResponse parseStatus = parseStatus(data.optJSONObject("Status"), responseBase);
                            // Data is read as an array here. A reply whose data is a single object
                            // is treated like missing data and reported with the parsed status
                            // code.
                            JSONArray infantArray = getDataArray(data);

                            if (infantArray != null) {
                                ArrayList<WiSeCloudInfant> infants = new ArrayList<WiSeCloudInfant>();
                                for (int i = 0; i < infantArray.length(); i++) {
                                    JSONObject infantObject = infantArray.optJSONObject(i);
                                    // Read before the infant model is built, so each infant's zone
                                    // rules are parsed in the same pass as its other fields.
                                    JSONArray zoneRuleArray = infantObject.optJSONArray("zoneRules");

                                    WiSeCloudInfant infant = new WiSeCloudInfant();
                                    // parseStatusModel fills the fields that every model shares
                                    // from the infant object. The setters below then add the
                                    // infant-specific keys.
                                    WiSeCloudInfant parsedInfant = (WiSeCloudInfant) parseStatusModel(infantObject, infant);
                                    parsedInfant.setInfantId(infantObject.optInt("infantId"));
                                    parsedInfant.setOrganisationId(infantObject.optInt("organizationId"));
                                    parsedInfant.setHospitalId(infantObject.optString("infantHosId"));
                                    parsedInfant.setFirstName(infantObject.optString("infantFname"));
                                    parsedInfant.setLastName(infantObject.optString("infantLname"));
                                    parsedInfant.setTagId(infantObject.optLong("tagId"));
                                    parsedInfant.setStatus(infantObject.optInt("status"));
                                    // A missing "batteryLevel" becomes 0, which callers cannot
                                    // tell apart from a real zero reading.
                                    parsedInfant.setBatteryLevel(infantObject.optInt("batteryLevel", 0));
                                    parsedInfant.setMessage(infantObject.optString("message"));

                                    // When an infant has no "zoneRules" array, setZoneRules is not
                                    // called and the infant keeps whatever zone-rule list its
                                    // constructor gives it.
                                    if (zoneRuleArray != null) {
                                        ArrayList<WiSeCloudZoneRule> zoneRules = new ArrayList<WiSeCloudZoneRule>();
                                        for (int j = 0; j < zoneRuleArray.length(); j++) {
                                            JSONObject zoneRuleObject = zoneRuleArray.optJSONObject(j);
                                            WiSeCloudZoneRule zoneRule = new WiSeCloudZoneRule();
                                            WiSeCloudZoneRule parsedZoneRule = (WiSeCloudZoneRule) parseStatusModel(zoneRuleObject, zoneRule);
                                            // Only "zoneId" is read back for each rule and stored
                                            // through setRuleDelay, the same getter the request
                                            // body uses for "zoneId". "zoneSafeTime" and
                                            // "zoneType" in the reply are not read here.
                                            parsedZoneRule.setRuleDelay(zoneRuleObject.optLong("zoneId"));
                                            zoneRules.add(parsedZoneRule);
                                        }
                                        parsedInfant.setZoneRules(zoneRules);
                                    }
                                    infants.add(parsedInfant);
                                }
                                // An empty data array yields no infants and is reported as 105
                                // instead of success with an empty list.
                                if (infants != null && infants.size() > 0) {
                                    ((InfantAddResponse) parseStatus).setInfants(infants);
                                    callback.onSuccess(request, parseStatus);
                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }

                            } else if (callback != null && parseStatus != null) {
                                // Data array missing but status present: the failure carries the
                                // server's status code, such as an authorization or validation
                                // code, instead of the generic 105.
                                callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));

                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        // A null reply maps to 101, the same code onError uses.
                        if (callback != null)
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray response) {

                }

                @Override
                public void onError(int status, String response) {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };

            // Headers come from the same helper for every endpoint, so auth changes apply to all
            // of them at once.
            HashMap<String, String> params = buildAuthParams(request);
            JSONArray mBody = new JSONArray();
            try {
                // Example body for one infant with one rule:
                // [{"infantHosId":..,"infantFname":..,"infantLname":..,"infantId":..,"tagId":..,"organizationId":..,"zoneRules":[{"zoneSafeTime":..,"zoneId":..,"zoneType":..}]}].
                // An empty infant list sends "[]".
                for (WiSeCloudInfant infant : request.getInfants()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("infantHosId", infant.getHospitalId());
                    jsonObject.put("infantFname", infant.getFirstName());
                    jsonObject.put("infantLname", infant.getLastName());
                    jsonObject.put("infantId", infant.getInfantId());
                    jsonObject.put("tagId", infant.getTagId());
                    jsonObject.put("organizationId", infant.getOrganisationId());

                    JSONArray zoneRuleArray = new JSONArray();
                    for (WiSeCloudZoneRule zoneRule : infant.getZoneRules()) {
                        JSONObject zoneRuleJSON = new JSONObject();
                        // Rule fields are sent as zoneSafeTime from getRuleWindow, zoneId from
                        // getRuleDelay and zoneType from getRuleLevel. visitZoneRuleBatch uses the
                        // same pairing, so the two must change together.
                        zoneRuleJSON.put("zoneSafeTime", zoneRule.getRuleWindow());
                        zoneRuleJSON.put("zoneId", zoneRule.getRuleDelay());
                        zoneRuleJSON.put("zoneType", zoneRule.getRuleLevel());

                        zoneRuleArray.put(zoneRuleJSON);
                    }
                    // An infant whose rule list is empty still gets an empty "zoneRules" array, so
                    // the key is always present in the body.
                    jsonObject.put("zoneRules", zoneRuleArray);
                    mBody.put(jsonObject);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setHeaders(params);
            // The serialized array is the whole body. There is no wrapping object around it.
            requestBuilder.setBody(mBody.toString());
            String BASE_URL_SUFFIX = "";
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            } else {
                // Default endpoint "infant" is used only when the request gives no base URL of its
                // own.
                BASE_URL_SUFFIX = "infant";
            }

            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);
            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            // With no retry count given, this endpoint retries once.
            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                requestBuilder.setRetryCount(1);
            }
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestDispatcher.add(queueItem));
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline for this endpoint means only the 406 result code. The callback is not
            // invoked, so callers must check the returned ErrorInfo.
            result.setCode(406);
        }
        return result;
    }

    /**
     * Sends a list of infant id and organization pairs to "bulkinfant" and reports the infants
     * returned in the reply. Offline handling matches visitInfantAddRequest: a 406 result code
     * with no callback.
     */
    @Override
    public ErrorInfo visitInfantBatchRequest(final InfantBatchRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
        }
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        InfantBatchResponse responseBase = new InfantBatchResponse(response);
                        JSONObject data = response.optJSONObject("Response");
                        if (getStatusObject(data) != null) {
                            ApiResponse parseStatus = parseStatus(data.optJSONObject("Status"), responseBase);
                            // As in the other list endpoints, the data must be an array. Any other
                            // shape falls to the status-code failure branch.
                            JSONArray infantArray = getDataArray(data);

                            if (infantArray != null) {
                                ArrayList<WiSeCloudInfant> infants = new ArrayList<WiSeCloudInfant>();
                                for (int i = 0; i < infantArray.length(); i++) {
                                    JSONObject infantObject = infantArray.optJSONObject(i);
                                    WiSeCloudInfant infant = new WiSeCloudInfant();
                                    // Only the shared model fields plus "organizationId" and
                                    // "infantId" are read. "infantId" is read as a long here but
                                    // as an int in the add and profile handlers.
                                    WiSeCloudInfant parsedInfant = (WiSeCloudInfant) parseStatusModel(infantObject, infant);
                                    parsedInfant.setOrganisationId(infantObject.optInt("organizationId"));
                                    parsedInfant.setInfantId(infantObject.optLong("infantId"));
                                    infants.add(parsedInfant);
                                }
                                // An empty array gives no infants and becomes a 105 failure.
                                if (infants != null && infants.size() > 0) {
                                    ((InfantBatchResponse) parseStatus).setInfants(infants);
                                    callback.onSuccess(request, parseStatus);
                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }

                            } else if (callback != null && parseStatus != null) {
                                // Missing data with a parsed status passes the server's status
                                // code through.
                                callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));

                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray response) {

                }

                @Override
                public void onError(int status, String response) {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };

            HashMap<String, String> params = buildAuthParams(request);
            // Example body: [{"infantId":5,"organizationId":2}] for one infant, with no names,
            // tags or rules.
            JSONArray mBody = new JSONArray();
            try {
                for (WiSeCloudInfant infant : request.getInfants()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("infantId", infant.getInfantId());
                    jsonObject.put("organizationId", infant.getOrganisationId());
                    mBody.put(jsonObject);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setHeaders(params);
            requestBuilder.setBody(mBody.toString());
            String BASE_URL_SUFFIX = "";
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            } else {
                // Default endpoint "bulkinfant". visitSettingsSync uses the same path with "/1"
                // and query parameters added.
                BASE_URL_SUFFIX = "bulkinfant";
            }

            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);

            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                // Without an explicit retry count, one retry is used.
                requestBuilder.setRetryCount(1);
            }
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestDispatcher.add(queueItem));
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline returns 406 only, with no callback.
            result.setCode(406);
        }
        return result;
    }

    /**
     * Fetches one page of infant profiles through a query-string URL with no body and reports them
     * in a ProfileResponse together with the "infantCount" total. Offline, it both returns 406 and
     * calls onFailure with 406.
     */
    @Override
    public ErrorInfo visitProfileRequest(final ProfileRequest request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
        }
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        ProfileResponse responseBase = new ProfileResponse(response);
                        JSONObject data = response.optJSONObject("Response");
                        if (getStatusObject(data) != null) {
                            // The cast requires parseStatus to return the same ProfileResponse
                            // that was passed in.
                            ProfileResponse parseStatus = (ProfileResponse) parseStatus(data.optJSONObject("Status"), responseBase);
                            JSONObject dataObject = getDataObject(data);

                            // Profiles sit under a data object, not a data array: "infantCount"
                            // and "infantDetails" are its keys.
                            if (dataObject != null) {
                                // The total count is stored through setVersion, and only when
                                // "infantDetails" is present. A reply without details never
                                // delivers the count.
                                int version = dataObject.optInt("infantCount");
                                JSONArray profileArray = dataObject.optJSONArray("infantDetails");

                                // A data object without "infantDetails" is reported as 105, not
                                // with the parsed status code that the outer branch would use.
                                if (profileArray != null) {
                                    parseStatus.setVersion(version);
                                    ArrayList<WiSeCloudInfant> offlineDevices = new ArrayList<WiSeCloudInfant>();
                                    for (int i = 0; i < profileArray.length(); i++) {
                                        JSONObject profileObject = profileArray.optJSONObject(i);
                                        WiSeCloudInfant profile = new WiSeCloudInfant();
                                        // Each detail object is mapped key by key onto a
                                        // WiSeCloudInfant. Several keys land in setters with
                                        // different names, such as "tagMeshId" into
                                        // setGestationWeeks and "checkOutStatus" into
                                        // setHeadCircumference, and any code reading these models
                                        // must use the same pairing.
                                        WiSeCloudInfant parsedProfile = (WiSeCloudInfant) parseStatusModel(profileObject, profile);
                                        parsedProfile.setOrganisationId(profileObject.optInt("organizationId"));
                                        parsedProfile.setInfantId(profileObject.optInt("infantId"));
                                        parsedProfile.setHospitalId(profileObject.optString("infantHosId"));
                                        parsedProfile.setFirstName(profileObject.optString("infantFname"));
                                        parsedProfile.setLastName(profileObject.optString("infantLname"));
                                        parsedProfile.setTagId(profileObject.optLong("tagId"));
                                        parsedProfile.setGestationWeeks(profileObject.optInt("tagMeshId"));
                                        parsedProfile.setMiddleName(profileObject.optString("tagName"));
                                        parsedProfile.setHeadCircumference(profileObject.optInt("checkOutStatus"));
                                        // Unlike the add handler, "batteryLevel" here uses optInt
                                        // without an explicit default, which is also 0 in
                                        // org.json.
                                        parsedProfile.setBatteryLevel(profileObject.optInt("batteryLevel"));
                                        parsedProfile.setPulse(profileObject.optInt("active"));
                                        parsedProfile.setHeightCm(profileObject.optInt("checkOutInterval"));
                                        // "timestamp" is kept as the raw string from the reply,
                                        // not parsed into a number or date.
                                        parsedProfile.setTimestamp(profileObject.optString("timestamp"));
                                        parsedProfile.setWeightGrams(profileObject.optInt("assetType"));
                                        offlineDevices.add(parsedProfile);
                                    }
                                    // An empty "infantDetails" array fails with 105 even though
                                    // the count was already set on the response.
                                    if (offlineDevices != null && offlineDevices.size() > 0) {
                                        parseStatus.setInfants(offlineDevices);
                                        callback.onSuccess(request, parseStatus);
                                    } else {
                                        if (callback != null)
                                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                    }

                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }

                            } else if (callback != null && parseStatus != null) {
                                callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));

                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray response) {

                }

                @Override
                public void onError(int status, String response) {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };
            HashMap<String, String> params = buildAuthParams(request);
            // Only headers go on this builder. RequestUtils.applyRequestOptions then takes it with
            // the request, and every later setting is made on the builder it returns.
            RequestBuilder headerBuilder = new RequestBuilder();
            headerBuilder.setHeaders(params);
            RequestBuilder requestBuilder = RequestUtils.applyRequestOptions(headerBuilder, request);
            // Example: label 0 and kind 50 give
            // "infant/1?orgs=0&chkout=0&tag=0&discharge=0&start=0&limit=50". The values are
            // concatenated without URL encoding.
            String BASE_URL_SUFFIX = "infant/1?orgs=0&chkout=0&tag=0&discharge=0&start=" + request.getLabel()
                    + "&limit=" + request.getKind();
            // A request base URL replaces the whole suffix, including the paging query, so start
            // and limit are then up to the caller.
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            }
            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);

            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                // Read-only queries here default to no retries when none is given.
                requestBuilder.setRetryCount(0);
            }
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestDispatcher.add(queueItem));
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline reporting goes through both the return code and onFailure, as in
            // visitDeviceStatusRequest.
            result.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
        }
        return result;
    }

    /**
     * Fetches the current position of one device from "infantposition/<id>" and reports it as a
     * one-element list in an InfantPositionResponse. Offline returns 406 without a callback.
     */
    @Override
    public ErrorInfo visitInfantPosition(final InfantPositionReading request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
        }
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        InfantPositionResponse responseBase = new InfantPositionResponse(response);
                        JSONObject data = response.optJSONObject("Response");
                        if (getStatusObject(data) != null) {
                            InfantPositionResponse parseStatus = (InfantPositionResponse) parseStatus(data.optJSONObject("Status"), responseBase);
                            // The position arrives as one data object, so the result list always
                            // has exactly one entry when parsing succeeds.
                            JSONObject infantPosition = getDataObject(data);
                            if (infantPosition != null) {
                                ArrayList<WiSeCloudInfantPosition> infantsList = new ArrayList<WiSeCloudInfantPosition>();
                                WiSeCloudInfantPosition position = new WiSeCloudInfantPosition();
                                // parseStatusModel fills the shared model fields from the position
                                // object before the position-specific keys are copied.
                                WiSeCloudInfantPosition parsedPosition = (WiSeCloudInfantPosition) parseStatusModel(infantPosition, position);
                                // Reply keys go to setters with other names: "confidenceLevel" to
                                // setBattery, "rssi" to setAge, "layerId" to setSignal,
                                // "mapLongId" to setEndTime. Missing values default to 0.
                                parsedPosition.setBattery(infantPosition.optInt("confidenceLevel", 0));
                                parsedPosition.setAge(infantPosition.optInt("rssi", 0));
                                parsedPosition.setSignal(infantPosition.optInt("layerId", 0));
                                parsedPosition.setEndTime(infantPosition.optInt("mapLongId", 0));
                                // Missing coordinates become -1 rather than 0, so a caller can
                                // treat -1 as "no fix" instead of mistaking it for a point at 0,0.
                                parsedPosition.setLongitude(infantPosition.optDouble("longitude", -1));
                                parsedPosition.setLatitude(infantPosition.optDouble("latitude", -1));
                                parsedPosition.setListenerId(infantPosition.optLong("listenerId"));
                                parsedPosition.setName(infantPosition.optString("listenerName"));
                                parsedPosition.setOrganisationId(infantPosition.optLong("organizationId"));
                                parsedPosition.setTagId(infantPosition.optLong("tagId"));
                                parsedPosition.setInfantId(infantPosition.optLong("infantId"));
                                parsedPosition.setFirstName(infantPosition.optString("infantFname"));
                                parsedPosition.setLastName(infantPosition.optString("infantLname"));
                                // "radius" is stored through setAltitude with default 0.
                                // "battery", "rule" and "tamper" below go to setBatteryLevel,
                                // setMode and setState.
                                parsedPosition.setAltitude(infantPosition.optDouble("radius", 0));
                                parsedPosition.setBatteryLevel(infantPosition.optInt("battery", 0));
                                parsedPosition.setMode(infantPosition.optInt("rule", 0));
                                parsedPosition.setState(infantPosition.optInt("tamper", 0));
                                infantsList.add(parsedPosition);
                                // The list is attached only after the single position is fully
                                // populated.
                                parseStatus.setPositions(infantsList);
                                if (callback != null)
                                    callback.onSuccess(request, parseStatus);
                            } else {
                                // Without a data object, the failure carries the parsed status
                                // code when parseStatus returned a model, or 105 otherwise.
                                if (callback != null && parseStatus != null)
                                    callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));
                                else if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray response) {

                }

                @Override
                public void onError(int status, String response) {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };
            HashMap<String, String> params = buildAuthParams(request);
            RequestBuilder headerBuilder = new RequestBuilder();
            headerBuilder.setHeaders(params);
            RequestBuilder requestBuilder = RequestUtils.applyRequestOptions(headerBuilder, request);
            // Example: device long id 42 gives "infantposition/42". A request base URL replaces it
            // entirely.
            String BASE_URL_SUFFIX = "infantposition/" + request.getDeviceLongId();
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            }
            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);

            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                // Position lookups default to no retries.
                requestBuilder.setRetryCount(0);
            }
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestDispatcher.add(queueItem));
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline returns 406 without calling back.
            result.setCode(406);
        }
        return result;
    }

    /**
     * Sends zone rules for several infant–tag pairs as a JSON array to "tagrule" and reports the
     * rules the server returns in a ZoneRuleResponse. Offline returns 406 without a callback.
     */
    @Override
    public ErrorInfo visitZoneRuleBatch(final ZoneRuleBatch request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
        }
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        ZoneRuleResponse responseBase = new ZoneRuleResponse(response);
                        JSONObject data = response.optJSONObject("Response");
                        if (getStatusObject(data) != null) {
                            ApiResponse parseStatus = parseStatus(data.optJSONObject("Status"), responseBase);
                            // The reply must carry its rules as a data array. Other shapes fall to
                            // the status-code failure.
                            JSONArray ruleArray = getDataArray(data);

                            if (ruleArray != null) {
                                ArrayList<WiSeCloudZoneRule> zoneRules = new ArrayList<WiSeCloudZoneRule>();
                                for (int i = 0; i < ruleArray.length(); i++) {
                                    JSONObject ruleJSON = ruleArray.optJSONObject(i);
                                    WiSeCloudZoneRule zone = new WiSeCloudZoneRule();
                                    WiSeCloudZoneRule parsedZone = (WiSeCloudZoneRule) parseStatusModel(ruleJSON, zone);
                                    // Reply keys map back through the same pairing the request
                                    // uses: "zoneId" into setRuleDelay, "zoneType" into
                                    // setRuleLevel, "zoneSafeTime" into setRuleWindow. All three
                                    // are read as ints with default 0.
                                    parsedZone.setRuleDelay(ruleJSON.optInt("zoneId"));
                                    parsedZone.setRuleLevel(ruleJSON.optInt("zoneType"));
                                    parsedZone.setRuleWindow(ruleJSON.optInt("zoneSafeTime"));
                                    zoneRules.add(parsedZone);
                                }
                                // An empty rule array becomes a 105 failure instead of an empty
                                // success.
                                if (zoneRules != null && zoneRules.size() > 0) {
                                    ((ZoneRuleResponse) parseStatus).setZoneRules(zoneRules);
                                    callback.onSuccess(request, parseStatus);
                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }

                            } else if (callback != null && parseStatus != null) {
                                callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));

                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray response) {

                }

                @Override
                public void onError(int status, String response) {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };

            HashMap<String, String> params = buildAuthParams(request);
            JSONArray mBody = new JSONArray();
            try {
                // Each ZoneConfig becomes one object: getStart as "infantId", getEnd as "tagId",
                // getLimit as "organizationId". Example: start 5, end 77, limit 2 gives
                // {"infantId":5,"tagId":77,"organizationId":2,"zoneRules":[...]}.
                for (ZoneConfig zoneConfig : request.getItems()) {
                    JSONObject zoneConfigJSON = new JSONObject();
                    zoneConfigJSON.put("infantId", zoneConfig.getStart());
                    zoneConfigJSON.put("tagId", zoneConfig.getEnd());
                    zoneConfigJSON.put("organizationId", zoneConfig.getLimit());

                    JSONArray ruleJSONArray = new JSONArray();
                    // Rule objects use the same key pairing as visitInfantAddRequest, so both
                    // bodies stay consistent for the server.
                    for (WiSeCloudZoneRule rule : zoneConfig.getRules()) {
                        JSONObject ruleJSON = new JSONObject();
                        ruleJSON.put("zoneSafeTime", rule.getRuleWindow());
                        ruleJSON.put("zoneId", rule.getRuleDelay());
                        ruleJSON.put("zoneType", rule.getRuleLevel());

                        ruleJSONArray.put(ruleJSON);
                    }

                    // zoneRules is always written, as an empty array when the config has no rules.
                    zoneConfigJSON.put("zoneRules", ruleJSONArray);
                    mBody.put(zoneConfigJSON);

                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setHeaders(params);
            requestBuilder.setBody(mBody.toString());
            String BASE_URL_SUFFIX = "";
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            } else {
                // Default endpoint "tagrule", used only without a request base URL.
                BASE_URL_SUFFIX = "tagrule";
            }

            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);

            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                // Without a given retry count, one retry is used.
                requestBuilder.setRetryCount(1);
            }
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestDispatcher.add(queueItem));
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline returns 406 only.
            result.setCode(406);
        }
        return result;
    }

    /**
     * Sends infant–tag–organization triples as a JSON array to "infanttaglink" and reports the
     * links the server returns as Timing objects in an AlarmResponse. Offline returns 406 without
     * a callback.
     */
    @Override
    public ErrorInfo visitAlarmBatch(final AlarmBatch request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudAssociateTagToInfantRequest is null");
        }
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        AlarmResponse responseBase = new AlarmResponse(response);
                        JSONObject data = response.optJSONObject("Response");
                        if (getStatusObject(data) != null) {
                            ApiResponse parseStatus = parseStatus(data.optJSONObject("Status"), responseBase);
                            // Links come back as a data array, one object per link.
                            JSONArray timingArray = getDataArray(data);

                            if (timingArray != null) {
                                ArrayList<Timing> timings = new ArrayList<Timing>();
                                for (int i = 0; i < timingArray.length(); i++) {
                                    JSONObject timingObject = timingArray.optJSONObject(i);
                                    Timing timing = new Timing();
                                    Timing parsedTiming = (Timing) parseStatusModel(timingObject, timing);
                                    // Timing's three slots carry ids: first holds "infantId",
                                    // second "tagId", third "organizationId". The request body
                                    // below uses the same pairing, so both must change together.
                                    parsedTiming.setThird(timingObject.optInt("organizationId"));
                                    parsedTiming.setFirst(timingObject.optInt("infantId"));
                                    parsedTiming.setSecond(timingObject.optInt("tagId"));
                                    timings.add(parsedTiming);
                                }
                                // No returned links means a 105 failure.
                                if (timings != null && timings.size() > 0) {
                                    ((AlarmResponse) parseStatus).setAlarms(timings);
                                    callback.onSuccess(request, parseStatus);
                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }

                            } else if (callback != null && parseStatus != null) {
                                // Missing data with a parsed status passes the server's status
                                // code through.
                                callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));

                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray response) {

                }

                @Override
                public void onError(int status, String response) {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };

            HashMap<String, String> params = buildAuthParams(request);
            JSONArray mBody = new JSONArray();
            try {
                // Example: a Timing with first 5, second 77 and third 2 becomes
                // {"infantId":5,"organizationId":2,"tagId":77}.
                for (Timing timing : request.getAlarms()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("infantId", timing.getFirst());
                    jsonObject.put("organizationId", timing.getThird());
                    jsonObject.put("tagId", timing.getSecond());
                    mBody.put(jsonObject);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setHeaders(params);
            requestBuilder.setBody(mBody.toString());
            String BASE_URL_SUFFIX = "";
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            } else {
                // Default endpoint "infanttaglink".
                BASE_URL_SUFFIX = "infanttaglink";
            }

            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);

            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                // One retry when none is given.
                requestBuilder.setRetryCount(1);
            }
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestDispatcher.add(queueItem));
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline returns 406 without calling back.
            result.setCode(406);
        }
        return result;
    }

    /**
     * Fetches a list of infant positions for one device, filtered by a minimum probability in the
     * query, and reports them all in an InfantPositionResponse. Offline returns 406 without a
     * callback.
     */
    @Override
    public ErrorInfo visitSettingsUpdate(final InfantPositionReading request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
        }
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        InfantPositionResponse responseBase = new InfantPositionResponse(response);
                        JSONObject data = response.optJSONObject("Response");
                        if (getStatusObject(data) != null) {
                            InfantPositionResponse parseStatus = (InfantPositionResponse) parseStatus(data.optJSONObject("Status"), responseBase);
                            // Unlike visitInfantPosition, this endpoint's data is an array of
                            // positions.
                            JSONArray infantPosition = getDataArray(data);
                            ArrayList<WiSeCloudInfantPosition> positions = new ArrayList<WiSeCloudInfantPosition>();
                            // A missing or empty array is a failure, reported with the parsed
                            // status code when parseStatus returned a model, or 105 otherwise.
                            // There is no empty-success case.
                            if (infantPosition != null && infantPosition.length() > 0) {
                                for (int i = 0; i < infantPosition.length(); i++) {
                                    JSONObject item = infantPosition.optJSONObject(i);
                                    WiSeCloudInfantPosition tag = new WiSeCloudInfantPosition();
                                    WiSeCloudInfantPosition parsedItem = (WiSeCloudInfantPosition) parseStatusModel(item, tag);
                                    // Per-item mapping matches visitInfantPosition, with missing
                                    // coordinates as -1. Three more keys are read: "probability"
                                    // into setAccuracy, "radius" into setAltitude and "blur" into
                                    // setSpeed, each defaulting to 0.
                                    parsedItem.setBattery(item.optInt("confidenceLevel", 0));
                                    parsedItem.setAge(item.optInt("rssi", 0));
                                    parsedItem.setSignal(item.optInt("layerId", 0));
                                    parsedItem.setEndTime(item.optInt("mapLongId", 0));
                                    parsedItem.setLongitude(item.optDouble("longitude", -1));
                                    parsedItem.setLatitude(item.optDouble("latitude", -1));
                                    parsedItem.setListenerId(item.optLong("listenerId"));
                                    parsedItem.setName(item.optString("listenerName"));
                                    parsedItem.setOrganisationId(item.optLong("organizationId"));
                                    parsedItem.setTagId(item.optLong("tagId"));
                                    parsedItem.setInfantId(item.optLong("infantId"));
                                    parsedItem.setFirstName(item.optString("infantFname"));
                                    parsedItem.setLastName(item.optString("infantLname"));
                                    parsedItem.setBatteryLevel(item.optInt("battery", 0));
                                    parsedItem.setMode(item.optInt("rule", 0));
                                    parsedItem.setState(item.optInt("tamper", 0));
                                    parsedItem.setAccuracy(item.optDouble("probability", 0));
                                    parsedItem.setAltitude(item.optDouble("radius", 0));
                                    parsedItem.setSpeed(item.optDouble("blur", 0));
                                    positions.add(parsedItem);
                                }
                                // All items are attached in reply order, then success is reported
                                // once.
                                parseStatus.setPositions(positions);
                                if (callback != null)
                                    callback.onSuccess(request, parseStatus);
                            } else {
                                if (callback != null && parseStatus != null)
                                    callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));
                                else if (callback != null) {
                                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray response) {

                }

                @Override
                public void onError(int status, String response) {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };

            HashMap<String, String> params = buildAuthParams(request);
            RequestBuilder headerBuilder = new RequestBuilder();
            headerBuilder.setHeaders(params);
            // Headers go on headerBuilder, and the builder returned by
            // RequestUtils.applyRequestOptions receives every later setting.
            RequestBuilder requestBuilder = RequestUtils.applyRequestOptions(headerBuilder, request);

            // Example: device long id 42 gives a suffix starting
            // "infantposition/42?type=1&minProbability=" followed by the request's accuracy value,
            // concatenated without encoding.
            String BASE_URL_SUFFIX = "infantposition/" + request.getDeviceLongId() + "?type=1&minProbability=" + request.getAccuracy();
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            }

            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);

            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                // No retries by default for this query.
                requestBuilder.setRetryCount(0);
            }
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestDispatcher.add(queueItem));
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline returns 406 only.
            result.setCode(406);
        }
        return result;
    }

    /**
     * Fetches positions for a layer and organization from "bulkinfant/1" and reports them with the
     * reply's "positionCount" in an InfantPositionResponse. An empty position list is reported as
     * ApiError 1009 "NO_ITEMS".
     */
    @Override
    public ErrorInfo visitSettingsSync(final InfantPositionReading request, final CloudCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
        }
        LogBridge.log(TAG, "INTERNET CONNECTION " + CloudManager.getContextHelper().getNetworkState());
        final ErrorInfo result = new ErrorInfo();
        if (CloudManager.getContextHelper().getNetworkState() == ApiConstants.okCode) {
            HttpResponseListener httpResponseListener = new HttpResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        InfantPositionResponse responseBase = new InfantPositionResponse(response);
                        JSONObject data = response.optJSONObject("Response");
                        if (getStatusObject(data) != null) {
                            InfantPositionResponse parseStatus = (InfantPositionResponse) parseStatus(data.optJSONObject("Status"), responseBase);
                            // Positions are nested inside a data object here, under
                            // "positionDetails", next to a "positionCount" total.
                            JSONObject infantPosition = getDataObject(data);
                            if (infantPosition != null) {
                                ArrayList<WiSeCloudInfantPosition> positions = new ArrayList<WiSeCloudInfantPosition>();
                                // The total is stored through setIndex before the array is
                                // checked, and defaults to 0 when absent.
                                parseStatus.setIndex(infantPosition.optInt("positionCount", 0));
                                JSONArray positionArray = infantPosition.optJSONArray("positionDetails");
                                // A missing or empty "positionDetails" array is reported with code
                                // 1009 "NO_ITEMS", unlike the other list endpoints, which use 105
                                // or the status code.
                                if (positionArray != null && positionArray.length() > 0) {
                                    for (int i = 0; i < positionArray.length(); i++) {
                                        WiSeCloudInfantPosition tag = new WiSeCloudInfantPosition();
                                        WiSeCloudInfantPosition parsedItem = (WiSeCloudInfantPosition) parseStatusModel(infantPosition, tag);
                                        JSONObject item = positionArray.optJSONObject(i);
                                        // Item keys follow visitInfantPosition, but without
                                        // "listenerName", "mapLongId" and "radius".
                                        parsedItem.setBattery(item.optInt("confidenceLevel", 0));
                                        parsedItem.setAge(item.optInt("rssi", 0));
                                        parsedItem.setSignal(item.optInt("layerId", 0));
                                        parsedItem.setLongitude(item.optDouble("longitude", -1));
                                        parsedItem.setLatitude(item.optDouble("latitude", -1));
                                        parsedItem.setListenerId(item.optLong("listenerId"));
                                        parsedItem.setOrganisationId(item.optLong("organizationId"));
                                        parsedItem.setTagId(item.optLong("tagId"));
                                        parsedItem.setInfantId(item.optLong("infantId"));
                                        // Names use the keys "fname" and "lname" here, not
                                        // "infantFname" and "infantLname" as in the other position
                                        // handlers.
                                        parsedItem.setFirstName(item.optString("fname"));
                                        parsedItem.setLastName(item.optString("lname"));
                                        parsedItem.setBatteryLevel(item.optInt("battery", 0));
                                        parsedItem.setMode(item.optInt("rule", 0));
                                        parsedItem.setState(item.optInt("tamper", 0));
                                        positions.add(parsedItem);
                                    }

                                    if (positions != null && positions.size() > 0)
                                        parseStatus.setPositions(positions);
                                    else {
                                        if (callback != null)
                                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                    }
                                    if (callback != null)
                                        callback.onSuccess(request, parseStatus);
                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new ApiError(1009, "NO_ITEMS"));
                                }
                            } else if (callback != null && parseStatus != null) {
                                callback.onFailure(request, new ApiError(parseStatus.getStatusCode(), "Invalid Response"));
                            } else {
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            }
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

                @Override
                public void onArrayResponse(JSONArray response) {

                }

                @Override
                public void onError(int status, String response) {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            };
            HashMap<String, String> params = buildAuthParams(request);
            RequestBuilder headerBuilder = new RequestBuilder();
            headerBuilder.setHeaders(params);
            RequestBuilder requestBuilder = RequestUtils.applyRequestOptions(headerBuilder, request);

            // Example: request id 3 and group id 9 give "bulkinfant/1?layerId=3&orgId=9". A
            // request base URL replaces the whole suffix.
            String BASE_URL_SUFFIX = "bulkinfant/1?layerId=" + request.getRequestId() + "&orgId=" + request.getGroupId();
            if (!TextUtils.isEmpty(request.getBaseUrl())) {
                BASE_URL_SUFFIX = request.getBaseUrl();
            }
            //Setting HTTP Request Parameters here
            requestBuilder.setListener(httpResponseListener);
            requestBuilder.setUrl(baseUrl + BASE_URL_SUFFIX);

            if (request.getConnectTimeout() >= 10000)
                requestBuilder.setConnectTimeout(request.getConnectTimeout());

            if (request.getReadTimeout() >= 10000)
                requestBuilder.setReadTimeout(request.getReadTimeout());

            if (request.getRetryCount() != ApiConstants.failureCode) {
                requestBuilder.setRetryCount(request.getRetryCount());
            } else {
                // This query defaults to no retries.
                requestBuilder.setRetryCount(0);
            }
            HttpRequest dataTask = new HttpRequest(requestBuilder);
            requestDispatcher = RequestQueue.getInstance();
            QueueItem queueItem = new QueueItem();
            queueItem.setFailureCount(0);
            queueItem.setTask(dataTask);
            queueItem.setPriority(request.getOperationId());
            result.setCode(requestDispatcher.add(queueItem));
            result.setExtraCode(requestDispatcher.indexOf(queueItem));
        } else {
            // Offline returns 406 without calling the callback.
            result.setCode(406);
        }
        return result;
    }
}
