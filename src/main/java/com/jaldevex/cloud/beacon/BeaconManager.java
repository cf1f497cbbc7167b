/*
 * Builds, queues and interprets the cloud calls for beacons: each handler takes one request type,
 * turns it into an HttpRequest placed on the shared RequestQueue, and later reports the parsed
 * server reply to a CloudCallback. Each handle method first checks validateSubOrganization and
 * returns that code at once when it is non-zero, while dispatch skips that check. Next comes an
 * HttpResponseListener that unwraps the reply's Response, Status and Data parts, then headers, an
 * optional body, the endpoint, timeouts and a retry count. The returned ErrorInfo only reports how
 * queuing went; the server's answer arrives later through onSuccess or onFailure.
 */
package com.jaldevex.cloud.beacon;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.beacon.addlibrary.AddLibraryRequest;
import com.jaldevex.cloud.beacon.addlibrary.AddLibraryResponse;
import com.jaldevex.cloud.beacon.battery.BatteryStatusRequest;
import com.jaldevex.cloud.beacon.battery.BatteryStatusResponse;
import com.jaldevex.cloud.beacon.configure.ConfigureRequest;
import com.jaldevex.cloud.beacon.configure.ConfigureResponse;
import com.jaldevex.cloud.beacon.configure.GetConfigureRequest;
import com.jaldevex.cloud.beacon.configure.GetConfigureResponse;
import com.jaldevex.cloud.beacon.datalog.DataLogRequest;
import com.jaldevex.cloud.beacon.datalog.DataLogResponse;
import com.jaldevex.cloud.beacon.delete.BulkDeleteBeaconRequest;
import com.jaldevex.cloud.beacon.delete.BulkDeleteBeaconResponse;
import com.jaldevex.cloud.beacon.delete.DeleteBeaconResponse;
import com.jaldevex.cloud.beacon.delete.DeleteConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.legacy.LegacyBeaconResponse;
import com.jaldevex.cloud.beacon.library.GetBeaconFromLibraryRequest;
import com.jaldevex.cloud.beacon.library.GetBeaconFromLibraryResponse;
import com.jaldevex.cloud.beacon.listen.get.GetBeaconDeviceListenRequest;
import com.jaldevex.cloud.beacon.listen.get.GetBeaconDeviceListenResponse;
import com.jaldevex.cloud.beacon.listen.set.SetBeaconAlreadyAddedListenRequest;
import com.jaldevex.cloud.beacon.listen.set.SetBeaconListenRequest;
import com.jaldevex.cloud.beacon.listen.set.SetBeaconListenResponse;
import com.jaldevex.cloud.beacon.reconfigure.ReconfigureBeaconRequest;
import com.jaldevex.cloud.beacon.reconfigure.ReconfigureBeaconResponse;
import com.jaldevex.cloud.beacon.update.UpdateBeaconRequest;
import com.jaldevex.cloud.beacon.update.UpdateBeaconResponse;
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
 * Each request type has its own overload of handle, so the compiler picks the handler from the
 * static type of the request argument. AddLibraryRequest is the one type with two entry points,
 * handle and dispatch, and they differ in endpoint, body and response class. The instance fields
 * are shared by all the methods and are overwritten on every call.
 */
public class BeaconManager implements BeaconRequestHandler {
    /**
     * Set from the callback argument at the start of every handle method except the DataLogRequest
     * one, and also by dispatch. A later call replaces the value, so on an instance used for
     * several requests this field only holds the callback of the most recent one.
     */
    CloudCallback listener;
    /**
     * Log tag for every LogBridge call in this class. Success replies are logged through
     * LogBridge.e as well, so this tag also marks lines that are not errors.
     */
    private static String TAG = "WiseCloudBeaconManager";
    /**
     * Reassigned from RequestQueue.getInstance() in every method just before the new QueueItem is
     * added. The same reference is then used for the add and indexOf calls that fill the returned
     * ErrorInfo.
     */
    RequestQueue requestManager;
    /**
     * Prefix for every URL this class builds. It is joined to the endpoint by plain string
     * concatenation, and no endpoint here starts with a slash, so whatever separator the two need
     * has to be part of this value.
     */
    String baseUrl;

    public BeaconManager() {
        // The server URL is read once, when the instance is created. If CloudManager resolves a
        // different server later, this instance keeps sending to the old one until a new
        // BeaconManager is made.
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }


    /**
     * Sends the device ids of the request's beacons to beaconbattery/1. The reply's Data array is
     * turned into one WiseCloudBeacon per entry, holding that device's beaconStatus and deviceId.
     */
    @Override
    public ErrorInfo handle(BatteryStatusRequest request, CloudCallback listener) {
        // Stores this caller in the shared field. Two requests running on one instance overwrite
        // each other's value here.
        this.listener = listener;
        ErrorInfo cloudLibraryErrorInfo;

        // A non-zero result ends the call at once: the caller gets that code back, nothing is
        // queued and no callback fires. On zero, the code is kept only until the queue's add
        // result replaces it near the end of the method.
        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        // The listener is built now but runs only when the queued HttpRequest finishes. Its
        // JSONArray overload has an empty body, so a reply whose top level is an array produces no
        // callback at all.
        HttpResponseListener _eventListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray responseArray) {
            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.e(TAG, "get beacon beaconStatus success" + response);
                // The response object is created before any check, straight from the raw JSON. Its
                // status, message and request id are filled in only on the success path, and it
                // reaches the caller only through onSuccess.
                BatteryStatusResponse beaconResponse = new BatteryStatusResponse(response);

                // A null reply object is simply dropped in this handler: there is no else branch,
                // so the caller hears nothing. The DataLog, Configure and Reconfigure handlers
                // report 101 in this case instead.
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            // 20001 is the only status code that leads to onSuccess. optInt reads
                            // a missing or non-numeric statusCode as 0, so such a reply takes the
                            // failure branch and passes the server's code and message on.
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                // The request id is the local clock in milliseconds at the moment
                                // the reply is parsed, not a value sent by the server. Two replies
                                // parsed in the same millisecond get the same id.
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                /*Process data object*/
                                if (null != _response.optJSONArray("Data")) {
                                    JSONArray dataArray = _response.optJSONArray("Data");
                                    ArrayList<WiseCloudBeacon> _beaconArray = new ArrayList<>();
                                    // Elements that are not JSON objects give null from
                                    // optJSONObject and are skipped, so the list can be shorter
                                    // than Data. An empty Data array still counts as success, with
                                    // an empty list.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject _jsonObject = dataArray.optJSONObject(i);
                                        if (null != _jsonObject) {
                                            // A missing beaconStatus gives -1 rather than optInt's
                                            // usual 0, so a caller can tell "not reported" apart
                                            // from a real status of 0.
                                            int priorityObj = _jsonObject.optInt("beaconStatus", -1);
                                            _jsonObject.optString("detailMessage", "No Response Message From Server");
                                            WiseCloudBeacon _beacon = new WiseCloudBeacon();
                                            _beacon.setPriority(priorityObj);
                                            // deviceId is read as a long and stored through
                                            // setTimeout. The request body below fills deviceId
                                            // from getTimeout, so a beacon sent out and one parsed
                                            // back use the same field for the device id.
                                            _beacon.setTimeout(_jsonObject.optLong("deviceId"));
                                            _beaconArray.add(_beacon);
                                        }
                                    }
                                    beaconResponse.setBeacons(_beaconArray);
                                    // onSuccess fires only after the whole list has been set on
                                    // the response, so the callback always sees the complete
                                    // parse.
                                    if (null != listener) listener.onSuccess(request, beaconResponse);

                                } else {
                                    if (null != listener) {
                                        ApiError error = new ApiError(101, "Server response empty");
                                        listener.onFailure(request, error);
                                    }
                                    _statusCode = true;
                                }
                            } else {
                                _statusCode = true;
                                if (null != listener) {
                                    // Status is fetched again rather than reusing the variable. It
                                    // cannot be null on this branch, because the outer check
                                    // already passed.
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                }
                                LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                            }
                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                // Code 106 is used when Response is present but carries no Status
                                // object. This is different from the 101 used when Response itself
                                // is missing.
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        // Every failure branch above sets the flag, so any code added after this
                        // check would run only after a successful parse.
                        if (_statusCode) return;
                    } else {
                        // A reply with no Response object is reported as 101 "Server response
                        // empty".
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Transport-level failures reach the caller with the HTTP layer's own code and
                // message, not the server's status codes.
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        // The token goes into the header map as it is. phoneId is turned into its string form by
        // appending an empty string, so a value of any type ends up as text.
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");

        //Request body
        JSONArray requestBody = new JSONArray();
        // The body is a JSON array with one object per beacon, and each object carries only
        // deviceId, taken from getTimeout. getBeacons() is called on every pass and must not be
        // null; an empty list sends "[]".
        for (int index = 0; index < request.getBeacons().size(); index++) {
            JSONObject requestParams = new JSONObject();
            WiseCloudBeacon beacon = request.getBeacons().get(index);
            try {
                requestParams.put("deviceId", beacon.getTimeout());
                requestBody.put(requestParams);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        RequestBuilder builder = new RequestBuilder();


        builder.setHeaders(params);
        builder.setBody(requestBody.toString());

        // A non-empty getBaseUrl on the request replaces this path completely; it is not added to
        // it. The result is then appended to the instance's baseUrl, so an override such as "x/y"
        // gives baseUrl + "x/y".
        String endPoint = "beaconbattery/1";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        // Timeouts below 10000 are ignored, which leaves the builder's own default in place. For
        // example, 5000 is dropped, while 15000 is passed through to setConnectTimeout.
        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        // When the request's retry count equals ApiConstants.failureCode, this handler uses 2
        // instead. Any other value, including 0, is passed on unchanged.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(2);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        // Each call gets a new QueueItem with a failure count of 0, the built HttpRequest as its
        // task, and the request's operation id as its priority.
        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        // The validation code of 0 is replaced by whatever the queue's add returns. extraCode is
        // the item's index right after adding, so it shows the queue position at that moment,
        // before any reply exists.
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }

    /**
     * Fetches one page of configured beacons from configure/1, with the paging values in the query
     * string. No body is sent.
     */
    @Override
    public ErrorInfo handle(GetConfigureRequest request, CloudCallback listener) {

        this.listener = listener;
        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;


        HttpResponseListener _eventListener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONArray responseArray) {
            }

            @Override
            public void onResponse(JSONObject response) {

                LogBridge.e(TAG, "Get Configure Beacon" + response);
                GetConfigureResponse beaconResponse = new GetConfigureResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            // The nesting differs from the battery handler. A status other than
                            // 20001 leads to 101 at the end of this block, not the server's own
                            // code. A missing Data object reports the server's status, which is
                            // 20001 at that point.
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                if (null != _response.optJSONObject("Data")) {
                                    JSONObject _data = _response.optJSONObject("Data");
                                    // The count uses -1 as its default, but the loop below uses 0
                                    // for the same missing key. A reply without beaconCount
                                    // therefore gives getCount of -1 together with an empty beacon
                                    // list.
                                    beaconResponse.setCount(_data.optInt("beaconCount", -1));
                                    if (null != _data.optJSONArray("beaconDetails")) {
                                        JSONArray beaconJSONArray = _data.optJSONArray("beaconDetails");
                                        int count = _data.optInt("beaconCount", 0);
                                        ArrayList<WiseCloudBeacon> _beaconList = new ArrayList<>();
                                        // The loop runs to beaconCount, not to the array's length.
                                        // With a count of 5 and 3 details, indices 3 and 4 give
                                        // null from optJSONObject and are skipped, so 3 beacons
                                        // are parsed. With a count of 2 and 3 details, only the
                                        // first 2 are read.
                                        for (int i = 0; i < count; i++) {
                                            JSONObject _jsonObject = beaconJSONArray.optJSONObject(i);
                                            if (null != _jsonObject) {

                                                WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
                                                // Each server key is stored through the setter
                                                // beside it, and the setter names do not follow the
                                                // keys. Callers read beaconMajor through
                                                // getInterval, beaconMinor through getRssi and
                                                // beaconUuid through getVersion. The Configure
                                                // handler writes these same keys from the matching
                                                // getters.
                                                wiseCloudBeacon.setRangeRssi(_jsonObject.optInt("rangeRssi"));
                                                wiseCloudBeacon.setBeaconName(_jsonObject.optString("beaconName"));
                                                wiseCloudBeacon.setPriority(_jsonObject.optInt("beaconStatus"));
                                                wiseCloudBeacon.setChannel(_jsonObject.optInt("advInterval"));
                                                wiseCloudBeacon.setMinor(_jsonObject.optInt("txPower"));
                                                wiseCloudBeacon.setOffset(_jsonObject.optInt("beaconMeshId"));
                                                wiseCloudBeacon.setInterval(_jsonObject.optInt("beaconMajor"));
                                                wiseCloudBeacon.setRssi(_jsonObject.optInt("beaconMinor"));
                                                wiseCloudBeacon.setVersion(_jsonObject.optString("beaconUuid"));
                                                wiseCloudBeacon.setDelay(_jsonObject.optInt("beaconType"));
                                                wiseCloudBeacon.setTag(_jsonObject.optString("beaconPrefix"));
                                                // beaconId is read with optInt here, while the
                                                // listen-association parser reads the same key with
                                                // optLong. Both store it through setTimestamp.
                                                wiseCloudBeacon.setTimestamp(_jsonObject.optInt("beaconId"));
                                                wiseCloudBeacon.setSlot(_jsonObject.optInt("beaconSlot"));
                                                wiseCloudBeacon.setRetries(_jsonObject.optInt("capability"));
                                                wiseCloudBeacon.setTimeout(_jsonObject.optLong("deviceId"));
                                                wiseCloudBeacon.setValue(_jsonObject.optString("timestamp"));
                                                wiseCloudBeacon.setGain(_jsonObject.optInt("calibratedValue"));

                                                wiseCloudBeacon.setUuid(_jsonObject.optString("bcnEuuid"));
                                                wiseCloudBeacon.setNamespaceId(_jsonObject.optString("bcnEnsid"));
                                                wiseCloudBeacon.setInstanceId(_jsonObject.optString("bcnEid"));
                                                wiseCloudBeacon.setUrl(_jsonObject.optString("bcnEUrl"));
                                                wiseCloudBeacon.setTitle(_jsonObject.optString("bcnEres"));
                                                wiseCloudBeacon.setManufacturer(_jsonObject.optString("bcnEst"));
                                                wiseCloudBeacon.setAddress(_jsonObject.optString("bcnEft"));
                                                wiseCloudBeacon.setModel(_jsonObject.optString("bcnEsd"));

                                                wiseCloudBeacon.setFirmware(_jsonObject.optString("bcnAtype"));
                                                wiseCloudBeacon.setSerial(_jsonObject.optString("bcnAmid"));
                                                wiseCloudBeacon.setLabel(_jsonObject.optString("bcnAcode"));
                                                wiseCloudBeacon.setType(_jsonObject.optString("bcnAid"));
                                                wiseCloudBeacon.setDescription(_jsonObject.optString("bcnAmres"));

                                                // bcnConType is stored as the signal level. The
                                                // Configure body sends it back from getSignalLevel.
                                                wiseCloudBeacon.setSignalLevel(_jsonObject.optInt("bcnConType"));

                                                _beaconList.add(wiseCloudBeacon);
                                            }
                                        }
                                        beaconResponse.setBeacons(_beaconList);
                                        // onSuccess fires once the whole list has been set, and
                                        // the list may be empty when beaconCount is 0 or missing.
                                        if (null != listener) listener.onSuccess(request, beaconResponse);
                                    } else {
                                        if (null != listener) {
                                            // Data is present but beaconDetails is not an array:
                                            // the result is 105 "Invalid Response". This path
                                            // leaves the flag false.
                                            ApiError error = new ApiError(105, "Invalid Response");
                                            listener.onFailure(request, error);
                                        }
                                    }

                                } else {
                                    _statusCode = true;
                                    if (null != listener) {
                                        // This failure fires when Data is missing, so the code the
                                        // caller gets is the server's status, 20001, with its
                                        // message.
                                        int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                        ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                        listener.onFailure(request, error);
                                    }
                                    LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                                }
                            } else {
                                // Any status other than 20001 is reported as 101 "Server response
                                // empty". The server's real code is not passed to the caller here.
                                _statusCode = true;
                                if (null != listener) {
                                    ApiError error = new ApiError(101, "Server response empty");
                                    listener.onFailure(request, error);
                                }
                            }
                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                ApiError error = new ApiError(101, "Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");
        // This handler also sends organizationId as a header, using the same empty-string
        // concatenation as phoneId.
        params.put("organizationId", request.getOrganizationId() + "");

        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        // The builder that applyRequestOptions returns replaces the local one. The listener, URL,
        // timeout and retry settings below are applied after it, so where it sets the same
        // property, the later call decides.
        builder = RequestUtils.applyRequestOptions(builder, request);

        // start comes from getStartLimit and limit from getEndLimit. Both are joined in without
        // encoding; for example, 0 and 20 give "configure/1?start=0&limit=20". An override from
        // getBaseUrl drops this query string too.
        String endPoint = "configure/1?start=" + request.getStartLimit() + "&limit=" + request.getEndLimit();
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            // When the request carries ApiConstants.failureCode, this handler retries 0 times.
            builder.setRetryCount(0);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }



    /**
     * Deletes several library beacons in one call to librarydelete. The server answers with a
     * result for each beacon id.
     */
    @Override
    public ErrorInfo handle(final BulkDeleteBeaconRequest request, CloudCallback listener) {
        this.listener = listener;

        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray responseArray) {

            }

            @Override
            public void onResponse(JSONObject response) {

                LogBridge.e(TAG, " Bulk delete Library Beacon success" + response);
                BulkDeleteBeaconResponse beaconResponse = new BulkDeleteBeaconResponse(response);

                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            // Only 20001 leads to the per-id list. Any other code reaches the
                            // caller as the server's code and message.
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                // Each entry in Data becomes a BeaconIdentifier holding beaconId,
                                // status and message. A success callback can still contain entries
                                // whose own status reports a failure, so callers need to check
                                // each one.
                                if (null != _response.optJSONArray("Data")) {
                                    JSONArray beaconJSONArray = _response.optJSONArray("Data");
                                    /*Parsing JSON array and extract the BeaconIdentifier from it*/
                                    ArrayList<BeaconIdentifier> beaconList = new ArrayList<>();
                                    for (int i = 0; i < beaconJSONArray.length(); i++) {
                                        JSONObject _jsonObject = beaconJSONArray.optJSONObject(i);
                                        if (null != _jsonObject) {

                                            BeaconIdentifier beaconIdentifier = new BeaconIdentifier();
                                            beaconIdentifier.setBeaconId(_jsonObject.optInt("beaconId"));
                                            beaconIdentifier.setStatus(_jsonObject.optInt("status"));
                                            beaconIdentifier.setMessage(_jsonObject.optString("message"));
                                            beaconList.add(beaconIdentifier);
                                        }
                                    }
                                    beaconResponse.setBeacons(beaconList);
                                    // The success callback receives the list in the order the
                                    // server sent it, with non-object entries left out.
                                    if (null != listener)
                                        listener.onSuccess(request, beaconResponse);
                                } else {
                                    if (null != listener) {
                                        ApiError error = new ApiError(101, "Server response empty");
                                        listener.onFailure(request, error);
                                    }
                                    _statusCode = true;
                                }
                            } else {
                                _statusCode = true;
                                if (null != listener) {
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                }
                                LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                            }
                        } else {
                            if (null != listener) {
                                // A missing Status object gives 106, the same as in most other
                                // handlers.
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                            _statusCode = true;
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = buildAuthParams(request);


        /*Configure the request body*/
        JSONArray requestBody = new JSONArray();

        // The body is a JSON array of {"beaconId": id} objects, one per requested id. Each element
        // is unboxed to int, so the list must not hold null values.
        for (int index = 0; index < request.getBeaconIds().size(); index++) {
            JSONObject requestParams = new JSONObject();
            int beaconId = request.getBeaconIds().get(index);

            try {
                requestParams.put("beaconId", beaconId);
                requestBody.put(requestParams);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder.setBody(requestBody.toString());

        // The default endpoint has no version segment or query. If the request carries
        // ApiConstants.failureCode, 1 retry is used.
        String endPoint = "librarydelete";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }

    /**
     * Uploads raw log text to beaconlog and reads back one beacon status. This handler does not
     * write the listener field, unlike every other method in the class.
     */
    @Override
    public ErrorInfo handle(final DataLogRequest request, CloudCallback listener) {

        ErrorInfo cloudLibraryErrorInfo;
        cloudLibraryErrorInfo = new ErrorInfo();

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONArray responseArray) {

            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.e(TAG, "Beacon success data log" + response);

                DataLogResponse beaconResponse = new DataLogResponse(response);
                // Uses early returns instead of nesting: a null reply object is reported as 101
                // here, rather than being dropped as in the battery handler.
                if (null == response) {
                    if (null != listener) {
                        ApiError error = new ApiError(101, "Server response empty");
                        listener.onFailure(request, error);
                    }
                    return;
                }
                JSONObject _response = response.optJSONObject("Response");

                // A reply with no Response object is also reported as 101, and the method stops
                // there.
                if (null == _response) {
                    if (null != listener) {
                        ApiError error = new ApiError(101, "Server response empty");
                        listener.onFailure(request, error);
                    }
                    return;
                }

                JSONObject status = _response.optJSONObject("Status");
                //statusCode flag
                if (null != status) {
                    int statusCode = status.optInt("statusCode");
                    // The code is read once into a local and then read again for the response
                    // object. Both reads give the same number, so only 20001 continues.
                    if (statusCode == 20001) {
                        beaconResponse.setStatusCode(status.optInt("statusCode"));
                        beaconResponse.setStatusMessage(status.optString("statusMessage"));
                        beaconResponse.setRequestId(System.currentTimeMillis());

                        /*Process data object*/
                        if (null != _response.optJSONObject("Data")) {
                            JSONObject dataObject = _response.optJSONObject("Data");
                            WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
                            if (null != dataObject) {
                                // The single beacon receives only a priority from beaconStatus.
                                // optInt gives 0 when the key is missing.
                                wiseCloudBeacon.setPriority(dataObject.optInt("beaconStatus"));
                            }
                            beaconResponse.setBeacon(wiseCloudBeacon);
                            if (null != listener) listener.onSuccess(request, beaconResponse);
                        } else if (null != listener) {
                            ApiError error = new ApiError(101, "Server response empty");
                            listener.onFailure(request, error);
                        }
                    } else {
                        if (null != listener) {
                            int status_code = _response.optJSONObject("Status").optInt("statusCode");
                            String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                            ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                            listener.onFailure(request, error);
                        }
                        // The server's status message is also logged under the class tag, whether
                        // or not a listener was given.
                        LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                    }
                } else {
                    if (null != listener) {
                        // A Response without Status gives 106.
                        ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                        listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");
        // Content-Type is placed in the same header map as the token. Together with the body
        // below, this sends the log as plain text and not as JSON.
        params.put("Content-Type", "text/plain");

        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        // The body is getRawData() exactly as it is, with no JSON wrapping or escaping.
        builder.setBody(request.getRawData());

        String endPoint = "beaconlog";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            // If the request carries ApiConstants.failureCode, 1 retry is used.
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));
        return cloudLibraryErrorInfo;
    }

    /**
     * Uploads full configurations for the request's beacons to configure. For each beacon, the
     * server returns the fields it stored together with a status and message.
     */
    @Override
    public ErrorInfo handle(final ConfigureRequest request, CloudCallback listener) {

        this.listener = listener;

        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONArray responseArray) {

            }

            @Override
            public void onResponse(JSONObject response) {

                LogBridge.e(TAG, "Configure beacon add callback success" + response);
                ConfigureResponse beaconResponse = new ConfigureResponse(response);
                // A null reply object is reported as 101 and the handler returns, so every later
                // step can assume a non-null object.
                if (response == null) {
                    if (null != listener) {
                        ApiError error = new ApiError(101, "Server response empty");
                        listener.onFailure(request, error);
                    }
                    return;
                }

                JSONObject _response = response.optJSONObject("Response");
                if (null != _response) {
                    JSONObject status = _response.optJSONObject("Status");
                    //statusCode flag
                    boolean _statusCode = false;
                    if (null != status) {
                        if (status.optInt("statusCode") == 20001) {
                            beaconResponse.setStatusCode(status.optInt("statusCode"));
                            beaconResponse.setStatusMessage(status.optString("statusMessage"));
                            beaconResponse.setRequestId(System.currentTimeMillis());

                            /*Process data object*/
                            if (null != _response.optJSONArray("Data")) {
                                JSONArray dataArray = _response.optJSONArray("Data");
                                ArrayList<ConfigureResponse.BeaconEntry> _beaconArray = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    try {
                                        // getJSONObject throws instead of returning null when an
                                        // element is not an object. The catch below logs the stack
                                        // trace and skips that element, and the loop goes on.
                                        JSONObject _jsonObject = dataArray.getJSONObject(i);
                                        if (null != _jsonObject) {
                                            _jsonObject.optString("message", "No Response Message From Server");
                                            WiseCloudBeacon _beacon = new WiseCloudBeacon();
                                            _beacon.setBeaconName(_jsonObject.optString("beaconName"));
                                            _beacon.setVersion(_jsonObject.optString("beaconUuid"));
                                            _beacon.setSlot(_jsonObject.optInt("beaconSlot"));
                                            _beacon.setPriority(_jsonObject.optInt("beaconStatus"));
                                            _beacon.setTimeout(_jsonObject.optLong("deviceId"));
                                            _beacon.setGain(_jsonObject.optInt("calibratedValue"));
                                            _beacon.setTimestamp(_jsonObject.optInt("beaconId"));
                                            _beacon.setOffset(_jsonObject.optInt("beaconMeshId"));
                                            _beacon.setDelay(_jsonObject.optInt("beaconType"));
                                            // The fully qualified name is needed because the
                                            // simple name ErrorInfo in this class refers to the
                                            // imported utils type. This per-entry object is a
                                            // different class.
                                            com.jaldevex.cloud.ErrorInfo errorInfo = new com.jaldevex.cloud.ErrorInfo();
                                            errorInfo.setCode(_jsonObject.optInt("status"));
                                            errorInfo.setMessage(_jsonObject.optString("message"));
                                            // BeaconEntry is an inner class, so the .new form
                                            // needs an enclosing ConfigureResponse. A fresh one is
                                            // built from the same reply for each entry, separate
                                            // from beaconResponse, which collects the list.
                                            _beaconArray.add(new ConfigureResponse(response).new BeaconEntry(_beacon, errorInfo));
                                        }
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }
                                beaconResponse.setEntries(_beaconArray);
                                if (null != listener)
                                    listener.onSuccess(request, beaconResponse);

                            } else {
                                if (null != listener) {
                                    // Data missing or not an array gives 105 "Invalid Response".
                                    ApiError error = new ApiError(105, "Invalid Response");
                                    listener.onFailure(request, error);
                                }
                                _statusCode = true;
                            }
                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                listener.onFailure(request, error);
                            }
                            LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                        }
                    } else {
                        _statusCode = true;
                        if (null != listener) {
                            ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                            listener.onFailure(request, error);
                        }
                    }
                    if (_statusCode) return;
                } else {
                    ApiError error = new ApiError(101, "Server response empty");
                    if (null != listener) listener.onFailure(request, error);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = buildAuthParams(request);

        //Request body
        JSONArray requestBody = new JSONArray();
        // Each beacon becomes one object of about thirty keys. The key, not the getter name, is
        // what the server receives: for example, beaconSlot is sent from getMajor and deviceId
        // from getTimeout. Keep each key with its getter when editing.
        for (int index = 0; index < request.getBeacons().size(); index++) {
            JSONObject requestParams = new JSONObject();
            WiseCloudBeacon beacon = request.getBeacons().get(index);
            try {
                requestParams.put("beaconName", beacon.getBeaconName());
                requestParams.put("beaconUuid", beacon.getVersion());
                requestParams.put("beaconSlot", beacon.getMajor());
                requestParams.put("deviceId", beacon.getTimeout());
                requestParams.put("beaconMajor", beacon.getInterval());
                requestParams.put("beaconMinor", beacon.getRssi());
                requestParams.put("txPower", beacon.getTxPower());
                requestParams.put("capability", beacon.getRetries());
                requestParams.put("advInterval", beacon.getChannel());
                requestParams.put("rangeRssi", beacon.getRangeRssi());
                requestParams.put("beaconPrefix", beacon.getTag());
                requestParams.put("beaconType", beacon.getDelay());
                requestParams.put("beaconStatus", beacon.getPriority());
                requestParams.put("bcnConType", beacon.getSignalLevel());

                requestParams.put("calibratedValue", beacon.getGain());

                requestParams.put("bcnEuuid", beacon.getUuid());
                requestParams.put("bcnEnsid", beacon.getNamespaceId());
                requestParams.put("bcnEid", beacon.getInstanceId());
                requestParams.put("bcnEUrl", beacon.getUrl());
                requestParams.put("bcnEres", beacon.getTitle());
                requestParams.put("bcnEst", beacon.getManufacturer());
                requestParams.put("bcnEft", beacon.getAddress());
                requestParams.put("bcnEsd", beacon.getModel());

                requestParams.put("bcnAtype", beacon.getFirmware());
                requestParams.put("bcnAmid", beacon.getSerial());
                requestParams.put("bcnAcode", beacon.getLabel());
                requestParams.put("bcnAid", beacon.getType());
                requestParams.put("bcnAmres", beacon.getDescription());

                // The object is added to the array only after every put has succeeded. A
                // JSONException partway through leaves that beacon out entirely.
                requestBody.put(requestParams);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder.setBody(requestBody.toString());

        // If the request carries ApiConstants.failureCode, 1 retry is used.
        String endPoint = "configure";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }

    /**
     * Builds the header map shared by the bulk-delete, configure and already-added-listen
     * handlers: token, phoneId and organizationId. The AddLibraryRequest handle method and
     * dispatch build the same map inline.
     */
    private HashMap<String, String> buildAuthParams(CloudRequest request) {
        HashMap<String, String> params = new HashMap<>();
        // The token and phone id are written to the log before the map is filled, on every call
        // that uses this helper.
        LogBridge.e(TAG, "Token>>" + request.getToken() + "PHONE ID" + request.getPhoneId());
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");
        // The organization id goes through the same string conversion as phoneId, so a numeric id
        // arrives as its decimal text.
        params.put("organizationId", request.getOrganizationId() + "");
        return params;
    }

    /**
     * Deletes one configured beacon. Its id is part of the URL path, no body is sent, and only
     * token and phoneId go in the headers.
     */
    @Override
    public ErrorInfo handle(final DeleteConfigureBeaconRequest request, CloudCallback listener) {

        this.listener = listener;

        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONArray responseArray) {

            }

            @Override
            public void onResponse(JSONObject response) {

                LogBridge.e(TAG, "delete Library Beacon success" + response);
                DeleteBeaconResponse beaconResponse = new DeleteBeaconResponse(response);

                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            // Only 20001 leads to the BeaconIdentifier path. Any other code is
                            // passed to the caller as it is.
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                // Data has to be a single object here. In the reply, the status is
                                // read from beaconStatus, while the bulk-delete parser reads a key
                                // named status.
                                if (null != _response.optJSONObject("Data")) {

                                /*Process data object*/
                                    JSONObject dataObj = _response.optJSONObject("Data");
                                    BeaconIdentifier beaconObject = new BeaconIdentifier();
                                    if (null != dataObj) {
                                        beaconObject.setMessage(dataObj.optString("message"));
                                        beaconObject.setBeaconId(dataObj.optInt("beaconId"));
                                        beaconObject.setStatus(dataObj.optInt("beaconStatus"));
                                    }

                                    // The identifier is attached even if some of its keys are
                                    // missing: optString gives an empty string and optInt gives 0
                                    // for absent values.
                                    beaconResponse.setBeacon(beaconObject);
                                    if (null != listener)
                                        listener.onSuccess(request, beaconResponse);
                                } else {
                                    if (null != listener) {
                                        ApiError error = new ApiError(101, "Server response empty");
                                        listener.onFailure(request, error);
                                    }
                                    _statusCode = true;
                                }
                            } else {
                                _statusCode = true;
                                if (null != listener) {
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                }
                                LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                            }
                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");

        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);

        // The id is concatenated into the path, so an id of 42 gives "beaconconfigure/42". An
        // override from getBaseUrl replaces the whole path, so it must contain the id itself.
        String endPoint = "beaconconfigure/" + request.getBeaconId();
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }
        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            // If the request carries ApiConstants.failureCode, 4 retries are used, the highest
            // default in this class.
            builder.setRetryCount(4);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }

    /**
     * Fetches one page of beacon-to-device listen associations from listen/1, with start and limit
     * passed as both headers and query values.
     */
    @Override
    public ErrorInfo handle(GetBeaconDeviceListenRequest request, CloudCallback listener) {
        this.listener = listener;
        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray responseArray) {
            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.e(TAG, "Get Beacon DeviceListen Association response" + response);
                GetBeaconDeviceListenResponse beaconResponse = new GetBeaconDeviceListenResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    // There is no else branch here: a reply without a Response object, or a null
                    // reply, produces no callback in this handler.
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                if (null != _response.optJSONObject("Data")) {
                                    /*Process data object*/
                                    JSONObject _data = _response.optJSONObject("Data");
                                    // The count uses -1 as its default, while the loop uses 0, so
                                    // a missing beaconDeviceAssociationCount gives getCount of -1
                                    // and an empty list.
                                    beaconResponse.setCount(_data.optInt("beaconDeviceAssociationCount", -1));
                                    if (null != _data.optJSONArray("beaconDeviceAssociationDetails")) {
                                        ArrayList<WiseCloudBeacon> _beaconList = new ArrayList<>();
                                        JSONArray beaconJSONArray = _data.optJSONArray("beaconDeviceAssociationDetails");
                                        int count = _data.optInt("beaconDeviceAssociationCount", 0);
                                        // The loop is bounded by the reported count, not by the
                                        // array length. Entries past the end of the array give
                                        // null and are skipped, and entries beyond the count are
                                        // never read.
                                        for (int index = 0; index < count; index++) {
                                            JSONObject _jsonObject = beaconJSONArray.optJSONObject(index);
                                            if (null != _jsonObject) {
                                                WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
                                                wiseCloudBeacon.setTimeout(_jsonObject.optLong("deviceId"));
                                                wiseCloudBeacon.setWeight(_jsonObject.optInt("deviceMeshId"));
                                                // beaconId is read as a long here, and beaconMeshId
                                                // goes to setOffset, as in the other parsers.
                                                wiseCloudBeacon.setTimestamp(_jsonObject.optLong("beaconId"));
                                                wiseCloudBeacon.setOffset(_jsonObject.optInt("beaconMeshId"));
                                                // listenStatus is stored both as the action and as
                                                // the flags, with -1 when it is missing. Either
                                                // getter therefore returns the same value.
                                                wiseCloudBeacon.setAction(_jsonObject.optInt("listenStatus", -1));
                                                wiseCloudBeacon.setFlags(_jsonObject.optInt("listenStatus", -1));
                                                // deviceUuid is stored through setText. The
                                                // already-added listen and add-library bodies send
                                                // deviceUuid from getText.
                                                wiseCloudBeacon.setText(_jsonObject.optString("deviceUuid"));
                                                wiseCloudBeacon.setValue(_jsonObject.optString("timestamp"));
                                                _beaconList.add(wiseCloudBeacon);
                                            }
                                        }
                                        beaconResponse.setBeacons(_beaconList);
                                        if (null != listener)
                                            listener.onSuccess(request, beaconResponse);

                                    } else {
                                        if (null != listener) {
                                            // A Data object without the details array gives 101.
                                            // This path leaves the flag false.
                                            ApiError error = new ApiError(101, "Server response empty");
                                            listener.onFailure(request, error);
                                        }
                                    }

                                } else {
                                    _statusCode = true;
                                    if (null != listener) {
                                        // This branch fires when Data is missing, so the code
                                        // passed on is the server's 20001 with its message.
                                        int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                        ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                        listener.onFailure(request, error);
                                    }
                                    LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                                }
                            } else {
                                _statusCode = true;
                                if (null != listener) {
                                    // Any status other than 20001 is reported as 101, without the
                                    // server's own code.
                                    ApiError error = new ApiError(101, "Server response empty");
                                    listener.onFailure(request, error);
                                }
                            }
                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                ApiError error = new ApiError(101, "Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");
        // start and limit are sent as headers here as well as in the query string built below.
        params.put("start", request.getStart() + "");
        params.put("limit", request.getLimit() + "");
        params.put("organizationId", request.getOrganizationId() + "");

        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder = RequestUtils.applyRequestOptions(builder, request);

        // For example, start 0 and limit 50 give "listen/1?start=0&limit=50". Neither value is
        // URL-encoded.
        String endPoint = "listen/1?start=" + request.getStart() + "&limit=" + request.getLimit();
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            // If the request carries ApiConstants.failureCode, 0 retries are used.
            builder.setRetryCount(0);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));
        return cloudLibraryErrorInfo;
    }

    /**
     * Posts listen associations for beacons already in the library to listen. It sends the same
     * endpoint as SetBeaconListenRequest, but with one full object per beacon, and parses the
     * reply as AddLibraryResponse results.
     */
    @Override
    public ErrorInfo handle(final SetBeaconAlreadyAddedListenRequest request, CloudCallback listener) {
        this.listener = listener;
        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray responseArray) {
            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "Add Beacon To Library Response" + response);
                // This uses the same response class as the AddLibraryRequest handler, so callers
                // read the results the same way from both.
                AddLibraryResponse beaconResponse = new AddLibraryResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                /*Process data object*/
                                if (null != _response.optJSONArray("Data")) {
                                    JSONArray dataArray = _response.optJSONArray("Data");
                                    ArrayList<ConfigureResponse.BeaconEntry> _beaconArray = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject _jsonObject = dataArray.optJSONObject(i);
                                        if (null != _jsonObject) {
                                            _jsonObject.optInt("beaconStatus", -1);
                                            _jsonObject.optString("message", "No Response Message From Server");
                                            WiseCloudBeacon _beacon = new WiseCloudBeacon();
                                            // beaconId goes through setTimestamp and beaconMeshId
                                            // through setOffset, matching the keys this handler's
                                            // body sends.
                                            _beacon.setTimestamp(_jsonObject.optInt("beaconId"));
                                            _beacon.setBeaconName(_jsonObject.optString("beaconName"));
                                            _beacon.setVersion(_jsonObject.optString("beaconUuid"));
                                            _beacon.setOffset(_jsonObject.optInt("beaconMeshId"));
                                            _beacon.setInterval(_jsonObject.optInt("beaconMajor"));
                                            _beacon.setRssi(_jsonObject.optInt("beaconMinor"));
                                            _beacon.setWeight(_jsonObject.optInt("deviceMeshId"));
                                            _beacon.setTimeout(_jsonObject.optInt("deviceId"));
                                            // Here the flags come from listenStatus, whereas the
                                            // AddLibraryRequest handler fills them from the
                                            // entry's status.
                                            _beacon.setFlags(_jsonObject.optInt("listenStatus"));
                                            com.jaldevex.cloud.ErrorInfo errorInfo = new com.jaldevex.cloud.ErrorInfo();
                                            errorInfo.setCode(_jsonObject.optInt("status"));
                                            errorInfo.setMessage(_jsonObject.optString("message"));
                                            // As in the Configure handler, each entry needs its
                                            // own enclosing ConfigureResponse because BeaconEntry
                                            // is an inner class.
                                            _beaconArray.add(new ConfigureResponse(response).new BeaconEntry(_beacon, errorInfo));
                                        }
                                    }
                                    beaconResponse.setResults(_beaconArray);
                                    if (null != listener)
                                        listener.onSuccess(request, beaconResponse);

                                } else {
                                    if (null != listener) {
                                        ApiError error = new ApiError(101, "Server response empty");
                                        listener.onFailure(request, error);
                                    }
                                    _statusCode = true;
                                }
                            } else {
                                _statusCode = true;
                                // Status cannot be null on this branch, so with a listener present
                                // the server's code is passed on. The 106 branch is reached only
                                // in the case the condition excludes.
                                if (null != listener && null != _response.optJSONObject("Status")) {
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                } else if (null != listener) {
                                    ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                    listener.onFailure(request, error);
                                }
                            }

                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = buildAuthParams(request);

        /*Configure the request body*/
        JSONArray requestBody = new JSONArray();

        // Each beacon's name is logged before its object is built. listenStatus is taken from
        // getFlags and deviceUuid from getText, the same pairs the parsers fill.
        for (int index = 0; index < request.getBeacons().size(); index++) {
            JSONObject requestParams = new JSONObject();
            WiseCloudBeacon beacon = request.getBeacons().get(index);
            LogBridge.e(TAG, "Beacon Name>>" + beacon.getBeaconName());
            try {
                requestParams.put("beaconName", beacon.getBeaconName());
                requestParams.put("beaconUuid", beacon.getVersion());
                requestParams.put("beaconMeshId", beacon.getOffset());
                requestParams.put("beaconMajor", beacon.getInterval());
                requestParams.put("beaconMinor", beacon.getRssi());
                requestParams.put("beaconPrefix", beacon.getTag());
                requestParams.put("beaconId", beacon.getTimestamp());
                requestParams.put("deviceMeshId", beacon.getWeight());
                requestParams.put("deviceId", beacon.getTimeout());

                requestParams.put("listenStatus", beacon.getFlags());
                requestParams.put("deviceUuid", beacon.getText());

                // As elsewhere, a JSONException leaves only this beacon out of the array.
                requestBody.put(requestParams);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder.setBody(requestBody.toString());

        // If the request carries ApiConstants.failureCode, 1 retry is used, and the default
        // endpoint is the same "listen" used by the SetBeaconListenRequest handler.
        String endPoint = "listen";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }
        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }

    /**
     * Sends one listen action for a single beacon-device pair to listen. The server answers with
     * one entry per affected association.
     */
    @Override
    public ErrorInfo handle(final SetBeaconListenRequest request, CloudCallback listener) {

        this.listener = listener;

        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONArray responseArray) {

            }

            @Override
            public void onResponse(JSONObject response) {

                LogBridge.e(TAG, "Get Beacon DeviceListen Association response" + response);
                SetBeaconListenResponse beaconResponse = new SetBeaconListenResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            // Only 20001 leads to parsing the list. Any other code reaches the
                            // caller as the server sent it.
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                /*Process data object*/
                                if (null != _response.optJSONArray("Data")) {
                                    JSONArray dataArray = _response.optJSONArray("Data");
                                /*Parsing JSON array and extract the WiseCloudBeacon from it*/
                                    ArrayList<WiseCloudBeacon> beaconList = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject _jsonObject = dataArray.optJSONObject(i);
                                        if (null != _jsonObject) {
                                            WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
                                            // Each entry keeps deviceId as a long, beaconId
                                            // through setTimestamp, and action and beaconStatus as
                                            // separate fields. Missing numbers are read as 0.
                                            wiseCloudBeacon.setTimeout(_jsonObject.optLong("deviceId"));
                                            wiseCloudBeacon.setTimestamp(_jsonObject.optInt("beaconId"));
                                            wiseCloudBeacon.setAction(_jsonObject.optInt("action"));
                                            wiseCloudBeacon.setPriority(_jsonObject.optInt("beaconStatus"));
                                            beaconList.add(wiseCloudBeacon);
                                        }
                                    }
                                    // A Data array that is empty or has no object entries still
                                    // produces onSuccess, with an empty list.
                                    beaconResponse.setBeacons(beaconList);
                                    if (null != listener)
                                        listener.onSuccess(request, beaconResponse);

                                } else {
                                    if (null != listener) {
                                        ApiError error = new ApiError(101, "Server response empty");
                                        listener.onFailure(request, error);
                                    }
                                    _statusCode = true;
                                }
                            } else {
                                _statusCode = true;
                                if (null != listener) {
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                }
                                LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                            }
                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");

        //Request body
        JSONArray _jsonArray = new JSONArray();

        // The body is a one-element array: flag comes from getType, deviceId from getDeviceCloudId
        // and beaconId from getBeaconCloudId. If a put throws, the object is never added and "[]"
        // is sent.
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("flag", request.getType());
            requestParams.put("beaconUuid", request.getUuid());
            requestParams.put("deviceId", request.getDeviceCloudId());
            requestParams.put("action", request.getAction());
            requestParams.put("beaconId", request.getBeaconCloudId());
            _jsonArray.put(requestParams);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder.setBody(_jsonArray.toString());

        String endPoint = "listen";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            // If the request carries ApiConstants.failureCode, 1 retry is used.
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }

    /**
     * Fetches one page of library beacons from library/1, with start and limit in the query
     * string.
     */
    @Override
    public ErrorInfo handle(final GetBeaconFromLibraryRequest request, CloudCallback listener) {
        this.listener = listener;
        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONArray responseArray) {

            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.e(TAG, "Get Beacon From library response" + response);
                GetBeaconFromLibraryResponse beaconResponse = new GetBeaconFromLibraryResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            // Unlike the configured-beacons fetch, a status other than 20001 here
                            // passes the server's code and message to the caller.
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                if (null != _response.optJSONObject("Data")) {

                                    /*Process data object*/
                                    JSONObject _data = _response.optJSONObject("Data");
                                    // The count uses -1 as its default, while the loop uses 0, so
                                    // a missing beaconCount gives getCount of -1 and an empty
                                    // list.
                                    beaconResponse.setCount(_data.optInt("beaconCount", -1));
                                    if (null != _data.optJSONArray("beaconDetails")) {
                                        JSONArray beaconJSONArray = _data.optJSONArray("beaconDetails");
                                        int count = _data.optInt("beaconCount", 0);
                                        ArrayList<WiseCloudBeacon> _beaconList = new ArrayList<>();
                                        // The loop is bounded by beaconCount. With a count of 3
                                        // and 5 details, only the first 3 become beacons.
                                        for (int i = 0; i < count; i++) {
                                            JSONObject _jsonObject = beaconJSONArray.optJSONObject(i);
                                            if (null != _jsonObject) {
                                                WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
                                                wiseCloudBeacon.setTag(_jsonObject.optString("beaconPrefix"));
                                                wiseCloudBeacon.setBeaconName(_jsonObject.optString("beaconName"));
                                                wiseCloudBeacon.setTimestamp(_jsonObject.optInt("beaconId"));
                                                wiseCloudBeacon.setVersion(_jsonObject.optString("beaconUuid"));
                                                wiseCloudBeacon.setOffset(_jsonObject.optInt("beaconMeshId"));
                                                // Only this parser fills setData, from beaconData.
                                                // The other beacon fields follow the same
                                                // key-to-setter pairs used elsewhere.
                                                wiseCloudBeacon.setData(_jsonObject.optString("beaconData"));
                                                wiseCloudBeacon.setInterval(_jsonObject.optInt("beaconMajor"));
                                                wiseCloudBeacon.setRssi(_jsonObject.optInt("beaconMinor"));
                                                wiseCloudBeacon.setValue(_jsonObject.optString("timestamp"));
                                                _beaconList.add(wiseCloudBeacon);
                                            }
                                        }
                                        beaconResponse.setBeacons(_beaconList);
                                        if (null != listener)
                                            listener.onSuccess(request, beaconResponse);
                                    } else {
                                        if (null != listener) {
                                            // A Data object without beaconDetails is reported with
                                            // the server's status, which is 20001 here, where the
                                            // configured-beacons fetch reports 105.
                                            int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                            String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                            ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                            listener.onFailure(request, error);
                                        }
                                        LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                                    }

                                } else {
                                    if (null != listener) {
                                        // A missing Data object is also reported with the server's
                                        // 20001 and its message.
                                        int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                        ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                        listener.onFailure(request, error);
                                    }
                                    LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                                }

                            } else {
                                if (null != listener) {
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                }
                                LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                            }
                        } else {
                            if (null != listener) {
                                // A missing Status object gives 106.
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");
        params.put("organizationId", request.getOrganizationId() + "");

        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder = RequestUtils.applyRequestOptions(builder, request);

        // For example, start 10 and limit 10 give "library/1?start=10&limit=10". An override from
        // getBaseUrl replaces the whole string.
        String endPoint = "library/1?start=" + request.getStart() + "&limit=" + request.getLimit();
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            // If the request carries ApiConstants.failureCode, 0 retries are used.
            builder.setRetryCount(0);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));
        return cloudLibraryErrorInfo;
    }

    /**
     * Sends updated configurations for the request's beacons to beaconconfigure/1. The server
     * returns each beacon's basic identity fields.
     */
    @Override
    public ErrorInfo handle(ReconfigureBeaconRequest request, CloudCallback listener) {
        this.listener = listener;
        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray responseArray) {
            }

            @Override
            public void onResponse(JSONObject response) {

                LogBridge.e(TAG, "Recnfigure beacon  success callback" + response);
                ReconfigureBeaconResponse beaconResponse = new ReconfigureBeaconResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    // A missing Response object is reported as 101 and the method returns; a null
                    // reply object is handled by the else branch at the end.
                    if (null == _response) {
                        if (null != listener) {
                            ApiError error = new ApiError(101, "Server response empty");
                            listener.onFailure(request, error);
                        }
                        return;
                    }

                    JSONObject status = _response.optJSONObject("Status");
                    //statusCode flag
                    boolean _statusCode = false;


                    // A missing Status object gives 106. This branch does not set the flag.
                    if (null == status) {
                        if (null != listener) {
                            ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                            listener.onFailure(request, error);
                        }
                    } else {
                        int statCode = status.optInt("statusCode");
                        // The code read into statCode decides the path. Only 20001 continues to
                        // the Data array.
                        if (statCode == 20001) {
                            beaconResponse.setStatusCode(status.optInt("statusCode"));
                            beaconResponse.setStatusMessage(status.optString("statusMessage"));
                            beaconResponse.setRequestId(System.currentTimeMillis());

                            /*Process data object*/
                            if (null != _response.optJSONArray("Data")) {
                                JSONArray dataArray = _response.optJSONArray("Data");
                                ArrayList<WiseCloudBeacon> _beaconArray = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject _jsonObject = dataArray.optJSONObject(i);
                                    if (null != _jsonObject) {
                                        _jsonObject.optInt("beaconStatus", -1);
                                        _jsonObject.optString("message", "No Response Message From Server");

                                        WiseCloudBeacon _beacon = new WiseCloudBeacon();
                                        _beacon.setBeaconName(_jsonObject.optString("beaconName"));
                                        _beacon.setTimestamp(_jsonObject.optInt("beaconId"));
                                        _beacon.setOffset(_jsonObject.optInt("beaconMeshId"));
                                        _beacon.setVersion(_jsonObject.optString("beaconUuid"));

                                        _beacon.setSlot(_jsonObject.optInt("beaconSlot"));
                                        // Each entry keeps its name, id, mesh id, uuid, slot and
                                        // deviceId. Missing values are read as empty strings or 0.
                                        _beacon.setTimeout(_jsonObject.optLong("deviceId"));
                                        _beaconArray.add(_beacon);
                                    }
                                }
                                beaconResponse.setBeacons(_beaconArray);
                                if (null != listener)
                                    listener.onSuccess(request, beaconResponse);
                            } else {
                                if (null != listener) {
                                    ApiError error = new ApiError(105, "Invalid Response");
                                    listener.onFailure(request, error);
                                }
                                _statusCode = true;
                            }
                        } else {
                            _statusCode = true;

                            if (null != listener) {
                                int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                listener.onFailure(request, error);
                            }
                            LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                        }
                    }
                    if (_statusCode) return;
                } else {
                    ApiError error = new ApiError(101, "Server response empty");
                    if (null != listener) listener.onFailure(request, error);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");

        //Request body
        JSONArray requestBody = new JSONArray();
        // The body is one object per beacon. beaconSlot is sent from getMajor, and
        // beaconMobileDeviceId from getOffset, the field the parsers fill from beaconMeshId.
        for (int index = 0; index < request.getBeacons().size(); index++) {
            JSONObject requestParams = new JSONObject();
            WiseCloudBeacon beacon = request.getBeacons().get(index);
            try {
                requestParams.put("beaconName", beacon.getBeaconName());
                requestParams.put("beaconUuid", beacon.getVersion());
                requestParams.put("beaconSlot", beacon.getMajor());
                requestParams.put("deviceId", beacon.getTimeout());
                requestParams.put("beaconMobileDeviceId", beacon.getOffset());
                requestParams.put("beaconMajor", beacon.getInterval());
                requestParams.put("beaconMinor", beacon.getRssi());
                requestParams.put("txPower", beacon.getTxPower());
                requestParams.put("capability", beacon.getRetries());
                requestParams.put("advInterval", beacon.getChannel());
                requestParams.put("rangeRssi", beacon.getRangeRssi());
                requestParams.put("beaconType", beacon.getDelay());
                requestParams.put("beaconPrefix", beacon.getTag());
                requestParams.put("beaconStatus", beacon.getPriority());
                requestBody.put(requestParams);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder.setBody(requestBody.toString());

        // The default path shares the beaconconfigure prefix with the single delete. If the
        // request carries ApiConstants.failureCode, 2 retries are used.
        String endPoint = "beaconconfigure/1";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }
        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(2);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }

    /**
     * Renames library beacons by sending id and name pairs to beaconlibrary/1. For each beacon,
     * the server returns id, name and status.
     */
    @Override
    public ErrorInfo handle(UpdateBeaconRequest request, CloudCallback listener) {

        this.listener = listener;
        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray responseArray) {
            }

            @Override
            public void onResponse(JSONObject response) {

                LogBridge.e(TAG, "update  Beacon success" + response);
                UpdateBeaconResponse beaconResponse = new UpdateBeaconResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            // Only 20001 leads to parsing the Data array. Any other code is passed
                            // on as the server sent it.
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                /*data object processing*/
                                if (null != _response.optJSONArray("Data")) {
                                    JSONArray _array = _response.optJSONArray("Data");
                                    ArrayList<WiseCloudBeacon> _beacons = new ArrayList<>();
                                    for (int i = 0; i < _array.length(); i++) {
                                        JSONObject beaconObject = _array.optJSONObject(i);
                                        if (null != beaconObject) {

                                            WiseCloudBeacon _wiseCloudBeacon = new WiseCloudBeacon();
                                            _wiseCloudBeacon.setTimestamp(beaconObject.optInt("beaconId"));
                                            _wiseCloudBeacon.setBeaconName(beaconObject.optString("beaconName"));
                                            _wiseCloudBeacon.setPriority(beaconObject.optInt("beaconStatus"));
                                            _beacons.add(_wiseCloudBeacon);
                                        }
                                    }
                                    beaconResponse.setBeacons(_beacons);
                                    if (null != listener)
                                        listener.onSuccess(request, beaconResponse);

                                } else {
                                    if (null != listener) {
                                        ApiError error = new ApiError(101, "Server response empty");
                                        listener.onFailure(request, error);
                                    }
                                    _statusCode = true;
                                }
                            } else {
                                _statusCode = true;
                                if (null != listener) {
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                }
                                LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                            }
                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");

        JSONArray requestBody = new JSONArray();
        for (int index = 0; index < request.getBeacons().size(); index++) {
            JSONObject beaconObject = new JSONObject();
            WiseCloudBeacon beacon = request.getBeacons().get(index);
            try {
                // beaconId is taken from getTimestamp, the field every parser here fills from
                // beaconId, so a beacon taken from a library listing can be passed back without
                // changes.
                beaconObject.put("beaconId", beacon.getTimestamp());
                beaconObject.put("beaconName", beacon.getBeaconName());
                requestBody.put(beaconObject);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

        RequestBuilder builder = new RequestBuilder();


        builder.setHeaders(params);
        builder.setBody(requestBody.toString());

        // If the request carries ApiConstants.failureCode, 2 retries are used.
        String endPoint = "beaconlibrary/1";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }


        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(2);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;

    }

    /**
     * Adds beacons to the library at library and reports a result per beacon. Unlike dispatch, it
     * validates first and sends the full listen-association fields.
     */
    @Override
    public ErrorInfo handle(final AddLibraryRequest request, CloudCallback listener) {
        this.listener = listener;
        ErrorInfo cloudLibraryErrorInfo;

        int validation = request.validateSubOrganization();
        cloudLibraryErrorInfo = new ErrorInfo();
        cloudLibraryErrorInfo.setCode(validation);
        if (validation != 0) return cloudLibraryErrorInfo;

        HttpResponseListener _eventListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray responseArray) {
            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "Add Beacon To Library Response" + response);
                AddLibraryResponse beaconResponse = new AddLibraryResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                /*Process data object*/
                                if (null != _response.optJSONArray("Data")) {
                                    JSONArray dataArray = _response.optJSONArray("Data");
                                    ArrayList<ConfigureResponse.BeaconEntry> _beaconArray = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject _jsonObject = dataArray.optJSONObject(i);
                                        if (null != _jsonObject) {
                                            // Only 20001 leads to per-entry results. Any other
                                            // status is passed on as the server's code and
                                            // message.
                                            _jsonObject.optInt("beaconStatus", -1);
                                            _jsonObject.optString("message", "No Response Message From Server");
                                            WiseCloudBeacon _beacon = new WiseCloudBeacon();
                                            _beacon.setTimestamp(_jsonObject.optInt("beaconId"));
                                            _beacon.setBeaconName(_jsonObject.optString("beaconName"));
                                            _beacon.setVersion(_jsonObject.optString("beaconUuid"));
                                            _beacon.setOffset(_jsonObject.optInt("beaconMeshId"));
                                            _beacon.setInterval(_jsonObject.optInt("beaconMajor"));
                                            _beacon.setRssi(_jsonObject.optInt("beaconMinor"));
                                            _beacon.setWeight(_jsonObject.optInt("deviceMeshId"));
                                            // deviceId is read with optInt here and stored through
                                            // setTimeout, the field the body below reads deviceId
                                            // from.
                                            _beacon.setTimeout(_jsonObject.optInt("deviceId"));
                                            // The per-entry status goes both into the beacon's
                                            // flags and into the ErrorInfo.
                                            _beacon.setFlags(_jsonObject.optInt("status"));
                                            com.jaldevex.cloud.ErrorInfo errorInfo = new com.jaldevex.cloud.ErrorInfo();
                                            errorInfo.setCode(_jsonObject.optInt("status"));
                                            errorInfo.setMessage(_jsonObject.optString("message"));
                                            // A new enclosing ConfigureResponse is built for each
                                            // entry because BeaconEntry is an inner class. The
                                            // entries are then collected on the
                                            // AddLibraryResponse.
                                            _beaconArray.add(new ConfigureResponse(response).new BeaconEntry(_beacon, errorInfo));
                                        }
                                    }
                                    beaconResponse.setResults(_beaconArray);
                                    if (null != listener)
                                        listener.onSuccess(request, beaconResponse);

                                } else {
                                    if (null != listener) {
                                        ApiError error = new ApiError(101, "Server response empty");
                                        listener.onFailure(request, error);
                                    }
                                    _statusCode = true;
                                }
                            } else {
                                _statusCode = true;
                                if (null != listener) {
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                }
                                LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                            }

                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        // The token and phone id are logged, and the same three headers as buildAuthParams are
        // built inline.
        LogBridge.e(TAG, "Token>>" + request.getToken() + "PHONE ID" + request.getPhoneId());
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");
        params.put("organizationId", request.getOrganizationId() + "");

        /*Configure the request body*/
        JSONArray requestBody = new JSONArray();

        for (int index = 0; index < request.getBeacons().size(); index++) {
            JSONObject requestParams = new JSONObject();
            WiseCloudBeacon beacon = request.getBeacons().get(index);
            // Each beacon's name is logged before its object is built. A JSONException in the puts
            // below leaves only that beacon out.
            LogBridge.e(TAG, "Beacon Name>>" + beacon.getBeaconName());
            try {
                /*Frame the request for add library*/
                requestParams.put("beaconName", beacon.getBeaconName());
                requestParams.put("beaconUuid", beacon.getVersion());
                requestParams.put("beaconMeshId", beacon.getOffset());
                requestParams.put("beaconMajor", beacon.getInterval());
                requestParams.put("beaconMinor", beacon.getRssi());
                requestParams.put("beaconPrefix", beacon.getTag());
                // beaconId comes from getTimestamp, the same field the parsers fill from beaconId,
                // so the server receives whatever id the caller stored there.
                requestParams.put("beaconId", beacon.getTimestamp());
                // deviceMeshId is taken from the weight field, which the parsers fill from
                // deviceMeshId.
                requestParams.put("deviceMeshId", beacon.getWeight());
                requestParams.put("deviceId", beacon.getTimeout());
                requestParams.put("listenStatus", beacon.getFlags());
                requestParams.put("deviceUuid", beacon.getText());

                requestBody.put(requestParams);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder.setBody(requestBody.toString());

        // If the request carries ApiConstants.failureCode, 1 retry is used.
        String endPoint = "library";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }

    /**
     * A second way to add library beacons: it skips validateSubOrganization, so the request is
     * always queued. It posts to library/1 and wraps the per-beacon results in a
     * LegacyBeaconResponse.
     */
    @Override
    public ErrorInfo dispatch(final AddLibraryRequest request, CloudCallback listener) {

        ErrorInfo cloudLibraryErrorInfo;
        // With no validation step, the code in this ErrorInfo comes only from the queue's add
        // result.
        cloudLibraryErrorInfo = new ErrorInfo();
        this.listener = listener;
        HttpResponseListener _eventListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray responseArray) {
            }

            @Override
            public void onResponse(JSONObject response) {
                LogBridge.log(TAG, "Add Beacon To Library Response" + response);
                LegacyBeaconResponse beaconResponse = new LegacyBeaconResponse(response);
                if (null != response) {
                    JSONObject _response = response.optJSONObject("Response");
                    if (null != _response) {
                        JSONObject status = _response.optJSONObject("Status");
                        //statusCode flag
                        boolean _statusCode = false;
                        if (null != status) {
                            // Only 20001 leads to the per-entry results. Any other code is passed
                            // to the caller as the server sent it.
                            if (status.optInt("statusCode") == 20001) {
                                beaconResponse.setStatusCode(status.optInt("statusCode"));
                                beaconResponse.setStatusMessage(status.optString("statusMessage"));
                                beaconResponse.setRequestId(System.currentTimeMillis());

                                /*Process data object*/
                                if (null != _response.optJSONArray("Data")) {
                                    JSONArray dataArray = _response.optJSONArray("Data");
                                    ArrayList<ConfigureResponse.BeaconEntry> _beaconArray = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject _jsonObject = dataArray.optJSONObject(i);
                                        if (null != _jsonObject) {
                                            _jsonObject.optInt("beaconStatus", -1);
                                            _jsonObject.optString("message", "No Response Message From Server");
                                            WiseCloudBeacon _beacon = new WiseCloudBeacon();
                                            // Only the name and beaconId are kept on each beacon,
                                            // along with the entry's own status and message in the
                                            // paired ErrorInfo.
                                            _beacon.setBeaconName(_jsonObject.optString("beaconName"));
                                            _beacon.setTimestamp(_jsonObject.optInt("beaconId"));
                                            com.jaldevex.cloud.ErrorInfo errorInfo = new com.jaldevex.cloud.ErrorInfo();
                                            errorInfo.setCode(_jsonObject.optInt("status"));
                                            errorInfo.setMessage(_jsonObject.optString("message"));
                                            _beaconArray.add(new ConfigureResponse(response).new BeaconEntry(_beacon, errorInfo));
                                        }
                                    }
                                    // The results are set before the callback, so onSuccess always
                                    // receives the complete list, which may be empty.
                                    beaconResponse.setResults(_beaconArray);
                                    if (null != listener)
                                        listener.onSuccess(request, beaconResponse);

                                } else {
                                    if (null != listener) {
                                        ApiError error = new ApiError(101, "Server response empty");
                                        listener.onFailure(request, error);
                                    }
                                    _statusCode = true;
                                }
                            } else {
                                _statusCode = true;
                                if (null != listener) {
                                    int status_code = _response.optJSONObject("Status").optInt("statusCode");
                                    String statusMessage = _response.optJSONObject("Status").optString("statusMessage");
                                    // Here the status message is logged only inside the listener
                                    // check, so a failure with no listener leaves no log line.
                                    LogBridge.e(TAG, _response.optJSONObject("Status").optString("statusMessage"));
                                    ApiError error = new ApiError().setCode(status_code).setMessage(statusMessage);
                                    listener.onFailure(request, error);
                                }
                            }

                        } else {
                            _statusCode = true;
                            if (null != listener) {
                                ApiError error = new ApiError().setCode(106).setMessage("Server response empty");
                                listener.onFailure(request, error);
                            }
                        }
                        if (_statusCode) return;
                    } else {
                        ApiError error = new ApiError(101, "Server response empty");
                        if (null != listener) listener.onFailure(request, error);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ApiError errorInfo = new ApiError(errorCode, errorMessage);
                if (null != listener) listener.onFailure(request, errorInfo);
            }
        };
        //Request headers
        HashMap<String, String> params = new HashMap<>();
        LogBridge.e(TAG, "Token>>" + request.getToken() + "PHONE ID" + request.getPhoneId());
        params.put("token", request.getToken());
        params.put("phoneId", request.getPhoneId() + "");
        params.put("organizationId", request.getOrganizationId() + "");

        /*Configure the request body*/
        JSONArray requestBody = new JSONArray();

        for (int index = 0; index < request.getBeacons().size(); index++) {
            JSONObject requestParams = new JSONObject();
            WiseCloudBeacon beacon = request.getBeacons().get(index);
            LogBridge.e(TAG, "Beacon Name>>" + beacon.getBeaconName());
            try {
                /*Frame the request for add library*/
                requestParams.put("tempId", beacon.getTimestamp());
                requestParams.put("beaconName", beacon.getBeaconName());
                requestParams.put("beaconId", beacon.getTimestamp());

                requestBody.put(requestParams);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        RequestBuilder builder = new RequestBuilder();

        builder.setHeaders(params);
        builder.setBody(requestBody.toString());

        // If the request carries ApiConstants.failureCode, 2 retries are used, and the versioned
        // library/1 path is used instead of the handle method's "library".
        String endPoint = "library/1";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            endPoint = request.getBaseUrl();
        }

        builder.setListener(_eventListener);
        builder.setUrl(baseUrl + endPoint);

        if (request.getConnectTimeout() >= 10000)
            builder.setConnectTimeout(request.getConnectTimeout());
        if (request.getReadTimeout() >= 10000)
            builder.setReadTimeout(request.getReadTimeout());
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(2);
        }
        HttpRequest httpRequest = new HttpRequest(builder);

        requestManager = RequestQueue.getInstance();
        QueueItem _queueItem = new QueueItem();
        _queueItem.setFailureCount(0);
        _queueItem.setTask(httpRequest);
        _queueItem.setPriority(request.getOperationId());
        // As in the other methods, the caller gets the queue's add result and the item's index
        // right away. The server's answer comes later through the callback.
        cloudLibraryErrorInfo.setCode(requestManager.add(_queueItem));
        cloudLibraryErrorInfo.setExtraCode(requestManager.indexOf(_queueItem));

        return cloudLibraryErrorInfo;
    }


}
