/*
 * Sends shutter remote-link requests to the cloud server and turns its JSON replies into
 * ShutterRemoteLinkModel lists for the caller's CloudCallback. Each public operation follows the
 * same path: reject null arguments, check connectivity, act on the request's validate() result,
 * build an HttpResponseListener, fill a RequestBuilder with params, body, URL, timeouts and
 * method, then add it as a QueueItem to the RequestQueue singleton. The returned ErrorInfo reports
 * only that enqueue step, and the server's answer arrives later through the listener, which calls
 * onSuccess or onFailure. Link removal and link fetching share parseChannels, which expands a
 * channel bit mask into one model per set bit.
 */
package com.jaldevex.cloud.shutter;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.shutter.update.ShutterRemoteLinkUpdateRequest;
import com.jaldevex.cloud.shutter.get.GetShutterRemoteLinkRequest;
import com.jaldevex.cloud.shutter.get.GetShutterRemoteLinkResponse;
import com.jaldevex.cloud.shutter.link.ShutterRemoteLinkRequest;
import com.jaldevex.cloud.shutter.link.ShutterRemoteLinkResponse;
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
 * Each public method builds its own listener, params, body and ErrorInfo; the only fields are the
 * queue reference and the server URL prefix.
 */
public class ShutterOperationManager implements ShutterOperations {

    /**
     * Tag passed to LogBridge.e when a server Status is logged in a failure branch.
     */
    private static final String LOG_TAG = "WiSeCloudShutterOperationManager";

    /**
     * Set to RequestQueue.getInstance() near the end of every public call and read only right
     * after that assignment, so it is null until the first call.
     */
    RequestQueue requestManager;
    /**
     * Resolved once, when the instance is created, and put in front of every request path; a
     * request's getBaseUrl replaces only the part after this prefix.
     */
    String baseUrl = CloudManager.getInstance().resolveServerUrl();

    // Every bit set in the channel mask adds one link entry for that channel.
    private ArrayList<ShutterRemoteLinkModel> parseChannels(JSONObject channelObj, ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModelArrayList) {

        // A missing message falls back to the default text; channel defaults to -1 when absent or
        // not convertible to an int, which selects the branch below that adds a failure entry.
        String message = channelObj.optString("message", "No Response Message From Server");
        int channel =channelObj.optInt("channel",-1);
        // Any value other than -1 is read as a bit mask, and only bits 0x01 to 0x10 are tested, so
        // higher bits add nothing and 0 adds no entry at all. Example: 5 (binary 101) yields
        // entries for channels 1 and 3, while 31 yields channels 1 to 5.
        if(channel!=-1) {

            // This model is added only if bit 0x01 is set; otherwise it is dropped, and each later
            // bit creates its own model.
            ShutterRemoteLinkModel shutterRemoteLinkModel = new ShutterRemoteLinkModel();

            shutterRemoteLinkModel.setStatus(1);
            shutterRemoteLinkModel.setMessage(message);

            // Bit 0x01 maps to channel 1; every entry added from one object copies the same
            // deviceId and sensorId and gets status 1.
            if((channel & 0x01) == 0x01) {

                // optInt returns 0 when deviceId is missing, so the entry then carries device id
                // 0.
                shutterRemoteLinkModel.setDeviceId((long) channelObj.optInt("deviceId"));
                shutterRemoteLinkModel.setSensorId(channelObj.optInt("sensorId"));
                shutterRemoteLinkModel.setChannel(1);
                shutterRemoteLinkModel.setStatus(1);
                shutterRemoteLinkModel.setMessage(message);

                shutterRemoteLinkModelArrayList.add(shutterRemoteLinkModel);

            }

            // Bit 0x02 maps to channel 2; it and each later bit get a fresh model, so entries in
            // the list never share an instance.
            if((channel & 0x02) == 0x02) {

                ShutterRemoteLinkModel shutterChannelLinkModel = new ShutterRemoteLinkModel();
                shutterChannelLinkModel.setDeviceId((long) channelObj.optInt("deviceId"));
                shutterChannelLinkModel.setSensorId(channelObj.optInt("sensorId"));
                shutterChannelLinkModel.setChannel(2);
                shutterChannelLinkModel.setStatus(1);
                shutterChannelLinkModel.setMessage(message);

                shutterRemoteLinkModelArrayList.add(shutterChannelLinkModel);

            }

            // Bit 0x04 maps to channel 3.
            if((channel & 0x04) == 0x04) {

                ShutterRemoteLinkModel shutterChannelLinkModel = new ShutterRemoteLinkModel();
                shutterChannelLinkModel.setDeviceId((long) channelObj.optInt("deviceId"));
                shutterChannelLinkModel.setSensorId(channelObj.optInt("sensorId"));
                shutterChannelLinkModel.setChannel(3);
                shutterChannelLinkModel.setStatus(1);
                shutterChannelLinkModel.setMessage(message);

                shutterRemoteLinkModelArrayList.add(shutterChannelLinkModel);

            }

            // Bit 0x08 maps to channel 4.
            if((channel & 0x08) == 0x08) {

                ShutterRemoteLinkModel shutterChannelLinkModel = new ShutterRemoteLinkModel();
                shutterChannelLinkModel.setDeviceId((long) channelObj.optInt("deviceId"));
                shutterChannelLinkModel.setSensorId(channelObj.optInt("sensorId"));
                shutterChannelLinkModel.setChannel(4);
                shutterChannelLinkModel.setStatus(1);
                shutterChannelLinkModel.setMessage(message);

                shutterRemoteLinkModelArrayList.add(shutterChannelLinkModel);

            }

            // Bit 0x10 maps to channel 5, the highest channel this mask can produce.
            if((channel & 0x10) == 0x10) {

                ShutterRemoteLinkModel shutterChannelLinkModel = new ShutterRemoteLinkModel();
                shutterChannelLinkModel.setDeviceId((long) channelObj.optInt("deviceId"));
                shutterChannelLinkModel.setSensorId(channelObj.optInt("sensorId"));
                shutterChannelLinkModel.setChannel(5);
                shutterChannelLinkModel.setStatus(1);
                shutterChannelLinkModel.setMessage(message);

                shutterRemoteLinkModelArrayList.add(shutterChannelLinkModel);

            }
        }
        else if(channel==-1){
            // A channel of -1 yields one entry with status -1 and the server message but no
            // device, sensor or channel, so callers still receive a per-item failure.
            ShutterRemoteLinkModel shutterRemoteLinkModel = new ShutterRemoteLinkModel();
            shutterRemoteLinkModel.setStatus(-1);
            shutterRemoteLinkModel.setMessage(message);

            shutterRemoteLinkModelArrayList.add(shutterRemoteLinkModel);

        }

        // Returns the same list it was given, with new entries appended after the existing ones;
        // callers assign the result back, but the list object is the same.
        return shutterRemoteLinkModelArrayList;
    }

    @Override
    public ErrorInfo linkRemotes(final ShutterRemoteLinkRequest shutterRemoteLinkRequest, final CloudCallback cloudCallback) {

        // A null callback or request throws at once instead of returning an ErrorInfo, so neither
        // case reaches the callback.
        if (cloudCallback == null) {
            throw new IllegalArgumentException("WiSeCloudShutterOperationManager : WiSeCloudResponseCallback is Null");
        }

        if (shutterRemoteLinkRequest == null) {
            throw new NullPointerException("WiSeCloudShutterOperationManager : WiSeCloudShutterRemoteLinkRequest");
        }

        // validate() runs before the connectivity check, but its result is acted on only
        // afterwards, so an offline call returns 406 even for an invalid request.
        int validateError = shutterRemoteLinkRequest.validate();
        ErrorInfo errorInfo = new ErrorInfo();

        // Checking Internet Connectivity
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            // When offline, code 406 is returned to the caller and no callback is made.
            errorInfo.setCode(406);
            return errorInfo;
        }

        // A non-zero validate() result is both returned and passed synchronously to onFailure, so
        // the caller learns of it twice; the other two operations only return it.
        if (validateError != 0) {
            errorInfo.setCode(validateError);
            if (cloudCallback != null) {
                cloudCallback.onFailure(shutterRemoteLinkRequest, new ApiError(errorInfo.getCode(), "Validation error in request"));
            }
            return errorInfo;
        }

        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            // A top-level JSON array from the server is ignored here, and no callback is made for
            // it.
            @Override
            public void onResponse(JSONArray jsonArray) {

            }

            @Override
            public void onError(int statusCode, String statusMessage) {
                // Transport or HTTP errors pass their status code and message straight through to
                // onFailure.
                cloudCallback.onFailure(shutterRemoteLinkRequest, new ApiError(statusCode, statusMessage));
            }

            @Override
            public void onResponse(JSONObject parserObject) {

                // The response object is built from the raw JSON; status, message, request id and
                // links are set on it only in the success path below.
                ApiResponse shutterRemoteDeLinkResponse = new ShutterRemoteLinkResponse(parserObject);

                if (parserObject.optJSONObject("Response") != null) {
                    JSONObject response = parserObject.optJSONObject("Response");

                    // Only statusCode 20001 counts as success; any other Status goes to the
                    // failure branch further down with the server's own code and message.
                    if (response.optJSONObject("Status") != null && response.optJSONObject("Status").optInt("statusCode") == 20001) {

                        shutterRemoteDeLinkResponse.setStatusCode(response.optJSONObject("Status").optInt("statusCode"));
                        shutterRemoteDeLinkResponse.setStatusMessage(response.optJSONObject("Status").optString("statusMessage"));
                        // The request id is the wall-clock time in milliseconds at which the reply
                        // was parsed, not a value sent by the server.
                        shutterRemoteDeLinkResponse.setRequestId(System.currentTimeMillis());

                        // In this path Data must be an array with one object per link; if it is
                        // missing, the else-if below runs because Status is known to be present,
                        // so onFailure receives code 20001 with the server message.
                        if (response.optJSONArray("Data") != null) {
                            JSONArray data = response.optJSONArray("Data");
                            ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModels = new ArrayList<>();

                            for (int i = 0; i < data.length(); i++) {

                                // Entries that are not JSON objects are skipped, so the result
                                // list can be shorter than Data.
                                JSONObject jsonObject = data.optJSONObject(i);
                                if (jsonObject != null) {

                                    // A missing status counts as -1; only status 1 copies
                                    // grpDvcId, sensorId and channel, while any other status keeps
                                    // just status and message.
                                    int status = jsonObject.optInt("status", -1);
                                    String message = jsonObject.optString("message", "No Response Message From Server");


                                    ShutterRemoteLinkModel shutterRemoteLinkModel = new ShutterRemoteLinkModel();
                                    if(status == 1) {

                                        // Here the channel is taken as a plain number, whereas
                                        // delinkRemotes and fetchRemoteLinks expand it as a bit
                                        // mask through parseChannels.
                                        shutterRemoteLinkModel.setDeviceId((long) jsonObject.optInt("grpDvcId"));
                                        shutterRemoteLinkModel.setSensorId(jsonObject.optInt("sensorId"));
                                        shutterRemoteLinkModel.setChannel(jsonObject.optInt("channel"));

                                    }
                                    shutterRemoteLinkModel.setStatus(status);
                                    shutterRemoteLinkModel.setMessage(message);

                                    shutterRemoteLinkModels.add(shutterRemoteLinkModel);

                                }
                            }
                            ((ShutterRemoteLinkResponse) shutterRemoteDeLinkResponse).setLinks(shutterRemoteLinkModels);

                            // Links are set before onSuccess so the callback sees the whole list;
                            // an empty Data array gives an empty list and still counts as success.
                            if (cloudCallback != null) {
                                cloudCallback.onSuccess(shutterRemoteLinkRequest, shutterRemoteDeLinkResponse);
                            }

                        } else if (response.optJSONObject("Status") != null) {
                            if (cloudCallback != null) {
                                cloudCallback.onFailure(shutterRemoteLinkRequest, new ApiError().setCode(parserObject.optJSONObject("Response").optJSONObject("Status").optInt("statusCode")).setMessage(parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage")));
                            }
                            // The failure is logged after the callback has returned.
                            LogBridge.e(LOG_TAG, parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (cloudCallback != null) {
                                cloudCallback.onFailure(shutterRemoteLinkRequest, new ApiError().setCode(106).setMessage("Server response empty"));
                            }
                        }

                    } else if (response.optJSONObject("Status") != null) {
                        if (cloudCallback != null) {
                            // For any non-success Status, the server's code and message become the
                            // ApiError passed to onFailure.
                            cloudCallback.onFailure(shutterRemoteLinkRequest, new ApiError().setCode(parserObject.optJSONObject("Response").optJSONObject("Status").optInt("statusCode")).setMessage(parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage")));
                        }
                        LogBridge.e(LOG_TAG, parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                    } else {
                        if (cloudCallback != null) {
                            // A Response without a Status object gives code 106 with the message
                            // "Server response empty".
                            cloudCallback.onFailure(shutterRemoteLinkRequest, new ApiError().setCode(106).setMessage("Server response empty"));
                        }
                    }

                } else {
                    if (cloudCallback != null) {
                        // A reply with no Response object gives code 106 with the message "Invalid
                        // Response".
                        cloudCallback.onFailure(shutterRemoteLinkRequest, new ApiError().setCode(106).setMessage("Invalid Response"));
                    }
                }
            }
        };

        // These go to the RequestBuilder as params; the "" + prefix turns the numeric ids into
        // strings.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", shutterRemoteLinkRequest.getToken());
        params.put("phoneId", "" + shutterRemoteLinkRequest.getPhoneId());
        params.put("organizationId", "" + shutterRemoteLinkRequest.getOrganizationId());

        // The body is a JSON array with one object per requested link, in the order of getLinks().
        JSONArray jsonArray = new JSONArray();

        for (int i =0;i<shutterRemoteLinkRequest.getLinks().size();i++) {

            try {

                // A put that throws JSONException leaves only that link out of the body; the loop
                // goes on, and the request is still sent with the remaining entries.
                JSONObject jsonObject = new JSONObject();
                ShutterRemoteLinkModel shutterRemoteLinkModel = shutterRemoteLinkRequest.getLinks().get(i);

                // grpDvc and action are always 1; organizationId is repeated in every entry as
                // well as in the params, and sequenceNumber is sent only by this operation.
                jsonObject.put("grpDvcId", shutterRemoteLinkModel.getDeviceId());
                jsonObject.put("grpDvc", 1);
                jsonObject.put("action", 1);
                jsonObject.put("organizationId", shutterRemoteLinkRequest.getOrganizationId());
                jsonObject.put("sequenceNumber", shutterRemoteLinkModel.getSequenceNumber());
                jsonObject.put("sensorId", shutterRemoteLinkModel.getSensorId());
                jsonObject.put("channel", shutterRemoteLinkModel.getChannel());

                jsonArray.put(jsonObject);
            } catch (JSONException ex) {
                ThrowableExtension.printStackTrace(ex);
            }


        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(params);

        requestBuilder.setBody(jsonArray.toString());
        String customRequestUrl = "";
        // Default relative path, appended to baseUrl; a non-empty getBaseUrl on the request
        // replaces it, so "sensor/2" gives baseUrl + "sensor/2".
        customRequestUrl = "sensor/1";

        if (!TextUtils.isEmpty(shutterRemoteLinkRequest.getBaseUrl())) {
            customRequestUrl = shutterRemoteLinkRequest.getBaseUrl();
        }

        requestBuilder.setListener(httpResponseListener);
        requestBuilder.setUrl(baseUrl + customRequestUrl);

        // Timeouts below 10000 are ignored and the builder keeps its own value: 5000 is not
        // applied, while 15000 is.
        if (shutterRemoteLinkRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(shutterRemoteLinkRequest.getConnectTimeout());
        }

        if (shutterRemoteLinkRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(shutterRemoteLinkRequest.getReadTimeout());
        }

        // ApiConstants.failureCode marks an unset method, and this operation then falls back to
        // method 2, while delinkRemotes uses 1 and fetchRemoteLinks uses 0.
        if (shutterRemoteLinkRequest.getRequestMethod() != ApiConstants.failureCode) {
            requestBuilder.setMethod(shutterRemoteLinkRequest.getRequestMethod());
        } else {
            requestBuilder.setMethod(2);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        // Every operation in this class queues its item with type 0 and the request's own tag.
        queueItem.setType(0);
        queueItem.setRequest(httpRequest);
        queueItem.setTag(shutterRemoteLinkRequest.getTag());
        // The code returned by add becomes the ErrorInfo code and the queue status becomes its
        // extra code; both describe only the enqueue step, and the server result comes later
        // through the listener.
        errorInfo.setCode(requestManager.add(queueItem));
        errorInfo.setExtraCode(requestManager.getQueueStatus(queueItem));
        return errorInfo;
    }

    @Override
    public ErrorInfo delinkRemotes(final ShutterRemoteLinkUpdateRequest shutterRemoteLinkUpdateRequest, final CloudCallback cloudCallback) {

        // Same null checks as linkRemotes, but a validation failure below is only returned, with
        // no onFailure call.
        if (cloudCallback == null) {
            throw new IllegalArgumentException("WiSeCloudShutterOperationManager : WiSeCloudResponseCallback is Null");
        }

        if (shutterRemoteLinkUpdateRequest == null) {
            throw new NullPointerException("WiSeCloudShutterOperationManager : WiSeCloudShutterRemoteDeLinkRequest");
        }

        int validateError = shutterRemoteLinkUpdateRequest.validate();
        ErrorInfo errorInfo = new ErrorInfo();

        // Checking Internet Connectivity
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }

        if (validateError != 0) {
            // The non-zero validate() code is returned without calling the callback.
            errorInfo.setCode(validateError);
            return errorInfo;
        }

        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray jsonArray) {

            }

            @Override
            public void onError(int statusCode, String statusMessage) {
                cloudCallback.onFailure(shutterRemoteLinkUpdateRequest, new ApiError(statusCode, statusMessage));
            }

            @Override
            public void onResponse(JSONObject parserObject) {

                ApiResponse shutterRemoteDeLinkResponse = new ShutterRemoteLinkResponse(parserObject);

                if (parserObject.optJSONObject("Response") != null) {
                    JSONObject response = parserObject.optJSONObject("Response");

                    // Same success test and failure branches as linkRemotes, but each Data entry
                    // is parsed differently below.
                    if (response.optJSONObject("Status") != null && response.optJSONObject("Status").optInt("statusCode") == 20001) {

                        shutterRemoteDeLinkResponse.setStatusCode(response.optJSONObject("Status").optInt("statusCode"));
                        shutterRemoteDeLinkResponse.setStatusMessage(response.optJSONObject("Status").optString("statusMessage"));
                        shutterRemoteDeLinkResponse.setRequestId(System.currentTimeMillis());

                        if (response.optJSONArray("Data") != null) {
                            JSONArray data = response.optJSONArray("Data");
                            ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModels = new ArrayList<>();

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject jsonObject = data.optJSONObject(i);
                                if (jsonObject != null) {

                                    // A missing status counts as -1 and falls into the else branch
                                    // below, which adds one model with just status and message.
                                    int status = jsonObject.optInt("status", -1);
                                    String message = jsonObject.optString("message", "No Response Message From Server");

                                    ShutterRemoteLinkModel shutterRemoteLinkModel = new ShutterRemoteLinkModel();
                                    // Status 1 entries go through parseChannels, which reads
                                    // deviceId, sensorId and a channel bit mask and may add zero
                                    // to five models; the model created above is used only in the
                                    // else branch. Example: an entry with status 1 and channel 6
                                    // adds two models, for channels 2 and 3.
                                    if(status == 1) {

                                        shutterRemoteLinkModels = parseChannels(jsonObject,shutterRemoteLinkModels);

                                    }
                                    else {
                                        shutterRemoteLinkModel.setStatus(status);
                                        shutterRemoteLinkModel.setMessage(message);

                                        shutterRemoteLinkModels.add(shutterRemoteLinkModel);
                                    }
                                }
                            }
                            ((ShutterRemoteLinkResponse) shutterRemoteDeLinkResponse).setLinks(shutterRemoteLinkModels);

                            if (cloudCallback != null) {
                                cloudCallback.onSuccess(shutterRemoteLinkUpdateRequest, shutterRemoteDeLinkResponse);
                            }

                        } else if (response.optJSONObject("Status") != null) {
                            if (cloudCallback != null) {
                                cloudCallback.onFailure(shutterRemoteLinkUpdateRequest, new ApiError().setCode(parserObject.optJSONObject("Response").optJSONObject("Status").optInt("statusCode")).setMessage(parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage")));
                            }
                            LogBridge.e(LOG_TAG, parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (cloudCallback != null) {
                                cloudCallback.onFailure(shutterRemoteLinkUpdateRequest, new ApiError().setCode(106).setMessage("Server response empty"));
                            }
                        }

                    } else if (response.optJSONObject("Status") != null) {
                        if (cloudCallback != null) {
                            cloudCallback.onFailure(shutterRemoteLinkUpdateRequest, new ApiError().setCode(parserObject.optJSONObject("Response").optJSONObject("Status").optInt("statusCode")).setMessage(parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage")));
                        }
                        LogBridge.e(LOG_TAG, parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                    } else {
                        if (cloudCallback != null) {
                            cloudCallback.onFailure(shutterRemoteLinkUpdateRequest, new ApiError().setCode(106).setMessage("Server response empty"));
                        }
                    }

                } else {
                    if (cloudCallback != null) {
                        cloudCallback.onFailure(shutterRemoteLinkUpdateRequest, new ApiError().setCode(106).setMessage("Invalid Response"));
                    }
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike linkRemotes, no organizationId param is sent.
        params.put("token", shutterRemoteLinkUpdateRequest.getToken());
        params.put("phoneId", "" + shutterRemoteLinkUpdateRequest.getPhoneId());

        JSONArray jsonArray = new JSONArray();

        for (int i =0;i<shutterRemoteLinkUpdateRequest.getLinks().size();i++) {

            try {

                JSONObject jsonObject = new JSONObject();
                ShutterRemoteLinkModel shutterRemoteLinkModel = shutterRemoteLinkUpdateRequest.getLinks().get(i);

                // Each entry carries grpDvcId, grpDvc 1, action 1, sensorId and channel, with
                // neither organizationId nor sequenceNumber.
                jsonObject.put("grpDvcId", shutterRemoteLinkModel.getDeviceId());
                jsonObject.put("grpDvc", 1);
                jsonObject.put("action", 1);
                jsonObject.put("sensorId", shutterRemoteLinkModel.getSensorId());
                jsonObject.put("channel", shutterRemoteLinkModel.getChannel());

                jsonArray.put(jsonObject);
            } catch (JSONException ex) {
                ThrowableExtension.printStackTrace(ex);
            }


        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(params);

        requestBuilder.setBody(jsonArray.toString());
        String customRequestUrl = "";

        // Same default path and getBaseUrl override rule as linkRemotes.
        customRequestUrl = "sensor/1";

        if (!TextUtils.isEmpty(shutterRemoteLinkUpdateRequest.getBaseUrl())) {
            customRequestUrl = shutterRemoteLinkUpdateRequest.getBaseUrl();
        }

        requestBuilder.setListener(httpResponseListener);
        requestBuilder.setUrl(baseUrl + customRequestUrl);

        if (shutterRemoteLinkUpdateRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(shutterRemoteLinkUpdateRequest.getConnectTimeout());
        }

        if (shutterRemoteLinkUpdateRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(shutterRemoteLinkUpdateRequest.getReadTimeout());
        }

        // Falls back to method 1 when the request leaves the method unset.
        if (shutterRemoteLinkUpdateRequest.getRequestMethod() != ApiConstants.failureCode) {
            requestBuilder.setMethod(shutterRemoteLinkUpdateRequest.getRequestMethod());
        } else {
            requestBuilder.setMethod(1);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setType(0);
        queueItem.setRequest(httpRequest);
        queueItem.setTag(shutterRemoteLinkUpdateRequest.getTag());
        // As in linkRemotes, the ErrorInfo reflects only adding the item to the queue.
        errorInfo.setCode(requestManager.add(queueItem));
        errorInfo.setExtraCode(requestManager.getQueueStatus(queueItem));
        return errorInfo;
    }

    @Override
    public ErrorInfo fetchRemoteLinks(final GetShutterRemoteLinkRequest getShutterRemoteLinkRequest, final CloudCallback cloudCallback) {
        // Same null checks as the other operations; a validation failure is only returned.
        if (cloudCallback == null) {
            throw new IllegalArgumentException("WiSeCloudShutterOperationManager : WiSeCloudResponseCallback is Null");
        }

        if (getShutterRemoteLinkRequest == null) {
            throw new NullPointerException("WiSeCloudShutterOperationManager : WiSeCloudGetShutterRemoteLinkRequest");
        }

        int validateError = getShutterRemoteLinkRequest.validate();
        ErrorInfo errorInfo = new ErrorInfo();

        // Checking Internet Connectivity
        if (CloudManager.getContextHelper().getConnectionStatus() != ApiConstants.okCode) {
            errorInfo.setCode(406);
            return errorInfo;
        }

        if (validateError != 0) {
            errorInfo.setCode(validateError);
            return errorInfo;
        }

        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onResponse(JSONArray jsonArray) {

            }

            @Override
            public void onError(int statusCode, String statusMessage) {
                cloudCallback.onFailure(getShutterRemoteLinkRequest, new ApiError(statusCode, statusMessage));
            }

            @Override
            public void onResponse(JSONObject parserObject) {

                // GetShutterRemoteLinkResponse gets a count in addition to the links.
                ApiResponse getShutterRemoteLinkResponse = new GetShutterRemoteLinkResponse(parserObject);

                if (parserObject.optJSONObject("Response") != null) {
                    JSONObject response = parserObject.optJSONObject("Response");

                    if (response.optJSONObject("Status") != null && response.optJSONObject("Status").optInt("statusCode") == 20001) {

                        getShutterRemoteLinkResponse.setStatusCode(response.optJSONObject("Status").optInt("statusCode"));
                        getShutterRemoteLinkResponse.setStatusMessage(response.optJSONObject("Status").optString("statusMessage"));
                        getShutterRemoteLinkResponse.setRequestId(System.currentTimeMillis());

                        // Unlike the other two operations, Data is an object here, holding
                        // sensorAssociationCount and the sensorAssociationDetails array.
                        if (response.optJSONObject("Data") != null) {
                            JSONObject data = response.optJSONObject("Data");
                            // The count defaults to 0 when missing, which gives an empty link list
                            // with count 0.
                            int sensorAssignationCount = data.optInt("sensorAssociationCount");

                            JSONArray jsonArray = data.optJSONArray("sensorAssociationDetails");

                            ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModels = new ArrayList<>();

                            // The loop runs sensorAssociationCount times rather than over the
                            // array's length; optJSONObject returns null for indices past the end,
                            // and those positions are skipped.
                            for (int i = 0; i < sensorAssignationCount; i++) {

                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // Only entries that have a channel key are expanded; an explicit
                                // channel of -1 still adds a status -1 entry through
                                // parseChannels.
                                if (jsonObject != null && jsonObject.has("channel")) {

                                   shutterRemoteLinkModels =  parseChannels(jsonObject,shutterRemoteLinkModels);
                                }
                            }
                            ((GetShutterRemoteLinkResponse) getShutterRemoteLinkResponse).setLinks(shutterRemoteLinkModels);
                            ((GetShutterRemoteLinkResponse) getShutterRemoteLinkResponse).setCount(sensorAssignationCount);

                            if (cloudCallback != null) {
                                cloudCallback.onSuccess(getShutterRemoteLinkRequest, getShutterRemoteLinkResponse);
                            }

                        } else if (response.optJSONObject("Status") != null) {
                            if (cloudCallback != null) {
                                cloudCallback.onFailure(getShutterRemoteLinkRequest, new ApiError().setCode(parserObject.optJSONObject("Response").optJSONObject("Status").optInt("statusCode")).setMessage(parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage")));
                            }
                            LogBridge.e(LOG_TAG, parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (cloudCallback != null) {
                                cloudCallback.onFailure(getShutterRemoteLinkRequest, new ApiError().setCode(106).setMessage("Server response empty"));
                            }
                        }

                    } else if (response.optJSONObject("Status") != null) {
                        if (cloudCallback != null) {
                            cloudCallback.onFailure(getShutterRemoteLinkRequest, new ApiError().setCode(parserObject.optJSONObject("Response").optJSONObject("Status").optInt("statusCode")).setMessage(parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage")));
                        }
                        LogBridge.e(LOG_TAG, parserObject.optJSONObject("Response").optJSONObject("Status").optString("statusMessage"));
                    } else {
                        if (cloudCallback != null) {
                            cloudCallback.onFailure(getShutterRemoteLinkRequest, new ApiError().setCode(106).setMessage("Server response empty"));
                        }
                    }

                } else {
                    if (cloudCallback != null) {
                        cloudCallback.onFailure(getShutterRemoteLinkRequest, new ApiError().setCode(106).setMessage("Invalid Response"));
                    }
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getShutterRemoteLinkRequest.getToken());
        params.put("phoneId", "" + getShutterRemoteLinkRequest.getPhoneId());
        // start and limit are sent both as params and in the URL query string built below.
        params.put("start", "" + getShutterRemoteLinkRequest.getStartTime());
        params.put("limit", "" + getShutterRemoteLinkRequest.getLimit());
        params.put("organizationId", "" + getShutterRemoteLinkRequest.getOrganizationId());

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setParams(params);
        // The builder returned by RequestUtils.applyRequestOptions replaces the local one, so the
        // params set above must be on it and all later settings go on it.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, getShutterRemoteLinkRequest);

        String customRequestUrl = "";

        // For example, start 0 and limit 20 give "sensor/1?start=0&limit=20"; a non-empty
        // getBaseUrl replaces this whole path, query string included.
        customRequestUrl = "sensor/1?start="+getShutterRemoteLinkRequest.getStartTime()+"&limit="+getShutterRemoteLinkRequest.getLimit();

        if (!TextUtils.isEmpty(getShutterRemoteLinkRequest.getBaseUrl())) {
            customRequestUrl = getShutterRemoteLinkRequest.getBaseUrl();
        }

        requestBuilder.setListener(httpResponseListener);
        requestBuilder.setUrl(baseUrl + customRequestUrl);

        if (getShutterRemoteLinkRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(getShutterRemoteLinkRequest.getConnectTimeout());
        }

        if (getShutterRemoteLinkRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(getShutterRemoteLinkRequest.getReadTimeout());
        }

        if (getShutterRemoteLinkRequest.getRequestMethod() != ApiConstants.failureCode) {
            requestBuilder.setMethod(getShutterRemoteLinkRequest.getRequestMethod());
        } else {
            // Falls back to method 0 when the request leaves the method unset.
            requestBuilder.setMethod(0);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setType(0);
        queueItem.setRequest(httpRequest);
        queueItem.setTag(getShutterRemoteLinkRequest.getTag());
        // As in the other operations, the ErrorInfo reflects only adding the item to the queue.
        errorInfo.setCode(requestManager.add(queueItem));
        errorInfo.setExtraCode(requestManager.getQueueStatus(queueItem));
        return errorInfo;


    }
}
