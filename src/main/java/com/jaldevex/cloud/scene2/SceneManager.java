/*
 * Sends scene add (and create), delete and list requests to the cloud server and reports each
 * outcome through a CloudCallback. Every dispatch method follows the same sequence. It rejects a
 * null callback or request, and it stops with code 406 when the network status equals
 * ApiConstants.acceptedCode. It then builds an HttpResponseListener that unpacks the
 * Response/Status/Data envelope, and puts headers, a URL under baseUrl, timeouts and a priority on
 * a RequestBuilder. The resulting HttpRequest goes into the shared RequestQueue. The returned
 * ErrorInfo carries only the queue's add result and index; parsed results reach the caller solely
 * through the callback.
 */
package com.jaldevex.cloud.scene2;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestMeta;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.scene.add.AddSceneRequest;
import com.jaldevex.cloud.scene.add.AddSceneResponse;
import com.jaldevex.cloud.scene.delete.DeleteSceneRequest;
import com.jaldevex.cloud.scene.delete.DeleteSceneResponse;
import com.jaldevex.cloud.scene.create.CreateSceneRequest;
import com.jaldevex.cloud.scene.get.GetAllScenesRequest;
import com.jaldevex.cloud.scene.get.GetAllScenesResponse;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ColorUtils;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * the class <b>SceneManager</b> contain methods to create new scene, delete a scene and get all scenes.
 * 
 */
public class SceneManager implements RequestDispatcher {
    /** Debugging tag */
    public static final String TAG = "WiSeCloudSceneManager";

    /** to make the http request */
    RequestQueue networkManager;

    /** callback that receives the results */
    CloudCallback responseCallback;

    /** server url to make the Http Request */
    String baseUrl = CloudManager.getInstance().resolveServerUrl();

    /**
     * Method to get the timestamp from the specified date string
     *
     * @param strDate - date string
     * @return - timestamp
     * @throws ParseException
     */
    public long parseTimestamp(String strDate) throws ParseException {

        // A new formatter is created on each call, so SimpleDateFormat's mutable parse state is
        // never shared between callers. Locale.ENGLISH fixes how the text is read whatever the
        // device locale is. The time zone is the JVM default, so the same string can give
        // different epoch values on devices in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH);
        // parse throws ParseException when the start of strDate does not match the pattern.
        // getTime converts the parsed Date to milliseconds since the epoch.
        long timestamp = sdf.parse(strDate).getTime();
        // The value is also written to standard output, separately from LogBridge.
        System.out.println(timestamp);

        return timestamp;
    }

    /**
     * (non-Javadoc)
     * 
     * @see RequestDispatcher#dispatch(AddSceneRequest,
     *      CloudCallback)
     */
    @Override
    public ErrorInfo dispatch(final AddSceneRequest request,
            CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(
                    "WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        }

        // The callback is checked first, so when both arguments are null the caller gets
        // IllegalArgumentException, not NullPointerException.
        if (request == null) {
            throw new NullPointerException(
                    "WiSeCloudSceneManager : WiSeCloudAddSceneRequest");
        }

        //check the connectivity here
        int networkStatus = CloudManager.getContextHelper()
                .getNetworkStatus();

        LogBridge.log(TAG,
                "INTERNET CONNECTION || ADD Scene " + networkStatus);
        ErrorInfo error = new ErrorInfo();

        // 406 is preset so the offline branch can hand the same object to both the callback and
        // the caller. Later it is overwritten by a validation code or by the queue's add result.
        error.setCode(406);

        //return the error code when internet not available
        if (networkStatus == ApiConstants.acceptedCode) {
            // Offline here means the status equals ApiConstants.acceptedCode. The failure goes to
            // the callback before this method returns and is also the return value, and nothing is
            // queued.
            if (callback != null) {
                callback.onFailure(request, error.toApiError());
            }
            return error;
        }

        // The field keeps the latest callback, but the listeners below read a local copy of the
        // callback passed in, so a later dispatch on the same instance does not change who
        // receives results for requests still pending.
        responseCallback = callback;
        final CloudCallback responseCallback = callback;

        //validation steps for add scene request
        if (request.validate() != 0) {
            // A nonzero validate result becomes the returned code. Unlike the offline case, the
            // callback is not invoked, so callers must inspect the returned ErrorInfo.
            error.setCode(request.validate());
            return error;
        }

        //create a responseHandler to get the response from the HttpRequest
        HttpResponseListener httpResponseListener = new HttpResponseListener() {

            // Transport-level failures from the HTTP layer are passed on with that layer's own
            // code and message.
            @Override
            public void onError(int errorCode, String errorMessage) {
                // if http request failed.

                if (responseCallback != null) {
                    responseCallback.onFailure(request, new ApiError(
                            errorCode, errorMessage));
                }
            }

            @Override
            public void onObjectResponse(JSONObject response) {

                LogBridge.log(TAG, "SCENES >> Add Scene Response "
                        + response.toString());

                // A missing body, a missing Response object and a missing Status object all map to
                // code 105 with the same message, so the callback cannot tell them apart.
                if (response == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }

                // The wrapper is built from the raw JSON up front. Its status fields and scene
                // list are filled in below only after the envelope checks pass.
                ApiResponse apiResponse = new AddSceneResponse(response);

                JSONObject responseObj = response.optJSONObject("Response");
                if (responseObj == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }
                JSONObject statusObj = responseObj
                        .optJSONObject("Status");
                if (statusObj == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }

                // set status object as a response to the calling method
                statusObj = responseObj.optJSONObject("Status");
                // The wrapper carries the server's status code and message even on success, where
                // the code is 20001.
                apiResponse.setStatusCode(statusObj
                        .optInt("statusCode"));
                apiResponse.setStatusMessage(statusObj
                        .optString("statusMessage"));

                // The request id is the local clock time when the response was handled, not an id
                // taken from the server.
                apiResponse.setRequestId(System.currentTimeMillis());

                // Only statusCode 20001 continues to per-scene parsing. Any other value, including
                // a missing code read as 0 by optInt, is forwarded with the server's own code and
                // message.
                if (statusObj.optInt("statusCode") != 20001) {
                    // server reported an error status.
                    if (responseCallback != null) {

                        int errorCode = responseObj.optJSONObject(
                                "Status").optInt("statusCode");
                        String errorMessage = responseObj.optJSONObject(
                                "Status").optString("statusMessage");

                        responseCallback
                                .onFailure(request, new ApiError()
                                        .setCode(errorCode).setMessage(
                                                errorMessage));
                    }

                    return;
                }

                // Data must be an array here. When it is absent or not an array, optJSONArray
                // yields null and the callback gets 101.
                JSONArray dataArray = responseObj.optJSONArray("Data");
                if (dataArray == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(101, "Server response empty"));
                    return;
                }
                JSONObject data;
                // sceneList stays null until the first successful item, and the check after the
                // loop relies on that.
                ArrayList<SceneResponse> sceneList = null;
                String sceneResultMessage = null;
                int statusCode = -1;
                // Items are processed in order, and the first item whose status is not 1 aborts
                // the whole response. For Data = [{status:1,...},{status:0,message:"dup"}] the
                // callback gets onFailure(0, "dup") and the scene already parsed is dropped. Null
                // entries are skipped without counting as failures.
                for (int i = 0; i < dataArray.length(); i++) {
                    data = dataArray.optJSONObject(i);
                    if (data == null) continue;

                    SceneResponse scene = new SceneResponse();

                    // A missing status defaults to -1, which is not 1, so an item without it fails
                    // the whole response with code -1.
                    statusCode = data.optInt("status", -1);

                    sceneResultMessage = data.optString("message", "No Response Message From Server");

                    if (statusCode == 1) {

                        if (sceneList == null) {
                            sceneList = new ArrayList<SceneResponse>();
                        }

                        scene.setSceneName(data
                                .optString("sceneName"));

                        // Numeric fields use opt getters, so a missing key becomes 0 rather than
                        // an exception.
                        scene.setOrganizationId(Long
                                .valueOf(data
                                        .optLong("organizationId")));

                        scene.setSceneId(Long
                                .valueOf(data.optLong("sceneId")));

                        scene.setSceneMeshId(data
                                .optInt("sceneMeshId"));

                        scene.setSceneSequenceNumber(data
                                .optInt("sceneSequenceNumber"));

                        scene.setStatus(statusCode);

                        scene.setMessage(sceneResultMessage);

                        scene.setOperationId(data.optInt("operationId"));

                        scene.setIconId(data
                                .optInt("iconId"));

                        scene.setIntensity(data.optInt("intensity"));

                        // rgb arrives as a string and is converted with ColorUtils.parseRgb before
                        // it is stored.
                        scene.setRgb(ColorUtils.parseRgb(data.optString("rgb")));

                        scene.setCool(data
                                .optInt("cool"));

                        scene.setSpeed(data.optInt("speed"));

                        scene.setDirection(data.optInt("direction"));

                        scene.setSceneStatus(data
                                .optInt("sceneStatus"));

                        // customData is taken only when it arrives as a JSON object; a string
                        // value yields null here. The get-all parser, by contrast, also tries to
                        // parse strings.
                        scene.setCustomData(data.optJSONObject("customData"));

                        scene.setTempId(data
                                .optLong("tempId"));

                        sceneList.add(scene);

                    } else {

                        if (responseCallback != null) {
                            responseCallback.onFailure(request, new ApiError(statusCode, sceneResultMessage));
                        }

                        return;
                    }

                }

                // The else branch is reached only when Data held no object entries, for example an
                // empty array, because any object either adds a scene or returns early.
                // sceneResultMessage is then still null, and the message falls back to "No
                // Scenes".
                if (sceneList != null && sceneList.size() > 0) {
                    // add or edit success
                    ((AddSceneResponse) apiResponse).setSceneList(sceneList);

                    if (responseCallback != null) {
                        responseCallback.onSuccess(request,
                                apiResponse);
                    }

                } else {
                    // error while creating / editing the scene.
                    if (responseCallback == null) return;
                    if (sceneResultMessage != null && !TextUtils.isEmpty(sceneResultMessage)) {
                        responseCallback.onFailure(request,
                                new ApiError(101, sceneResultMessage));
                    } else {
                        responseCallback.onFailure(request,
                                new ApiError(101, "No Scenes"));
                    }

                }

            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }
        };

        // parameters needed for session and authentication
        HashMap<String, String> header = new HashMap<String, String>();
        // The add, delete and get-all paths send the same three headers. The numeric ids become
        // text by concatenation with an empty string.
        header.put("token", request.getToken());
        header.put("phoneId", ""
                + request.getPhoneId());
        header.put("organizationId", ""
                + request.getOrganizationId());

        //request body with the scenes to add
        JSONArray dataArr = new JSONArray();
        try {
            // getSceneList() is read on every iteration and must not be null. Null entries are
            // skipped, so the body can hold fewer objects than the list, or be an empty array.
            for (int index = 0; index < request.getSceneList().size(); index++) {
                JSONObject sceneJson = new JSONObject();
                SceneResponse sceneResponse = request.getSceneList().get(index);
                if (sceneResponse == null) continue;
                long sceneId = sceneResponse.getSceneId();

                // Negative ids are sent as 0, so a local id of -1 becomes sceneId 0. Zero and
                // positive ids pass through unchanged.
                if (sceneId < 0) {
                    sceneId = 0;
                }

                sceneJson.put("sceneId", sceneId);

                sceneJson.put("sceneName",
                        sceneResponse.getSceneName());

                sceneJson.put("organizationId",
                        sceneResponse.getOrganizationId());

                sceneJson.put("sceneMeshId",
                        sceneResponse.getSceneMeshId());

                sceneJson.put("sceneSequenceNumber",
                        sceneResponse.getSceneSequenceNumber());

                sceneJson.put("iconId",
                        sceneResponse.getIconId());

                sceneJson.put("operationId",
                        sceneResponse.getOperationId());

                // customData is written only when it has at least one key, since length() on a
                // JSONObject counts its keys.
                if (sceneResponse.getCustomData() != null &&
                        sceneResponse.getCustomData().length() > 0) {
                    sceneJson.put("customData",
                            sceneResponse.getCustomData());
                }

                // The field is omitted when formatRgb returns null or an empty string; otherwise
                // the formatted text is sent.
                if (!TextUtils.isEmpty(ColorUtils.formatRgb(sceneResponse.getRgb()))) {
                    sceneJson.put("rgb",
                            ColorUtils.formatRgb(sceneResponse
                                    .getRgb()));
                }

                // cool, intensity, direction and speed use negative values to mean not set. A
                // value of -1 omits the key entirely, while 0 is sent as 0.
                if (sceneResponse.getCool() >= 0) {
                    sceneJson.put("cool",
                            sceneResponse.getCool());

                }

                if (sceneResponse.getIntensity() >= 0) {
                    sceneJson.put("intensity",
                            sceneResponse.getIntensity());
                }

                if (sceneResponse.getDirection() >= 0) {
                    sceneJson.put("direction",
                            sceneResponse.getDirection());
                }

                if (sceneResponse.getSpeed() >= 0) {
                    sceneJson.put("speed",
                            sceneResponse.getSpeed());
                }

                // tempId is always written, unlike the optional fields above, and the add response
                // parser reads tempId back for each scene.
                sceneJson.put("tempId",
                        sceneResponse.getTempId());

                dataArr.put(sceneJson);
            }

        } catch (JSONException e) {
            // A JSONException while building the body is reported with code -100, both to the
            // callback and as the returned ErrorInfo, and no request is queued.
            ApiError apiError = new ApiError(
                    -100,
                    e.getLocalizedMessage());
            if (callback != null) {
                callback.onFailure(request, apiError);
            }
            return apiError.toErrorInfo();
        }

        RequestBuilder httpRequestBuilder = new RequestBuilder();

        httpRequestBuilder.setHeaders(header);
        // The body is always a JSON array, even for a single scene.
        httpRequestBuilder.setBody(dataArr.toString());

        // The endpoint defaults to "scene" and is appended directly to baseUrl with no separator
        // added. A nonempty urlPath from the request replaces it.
        String value = "scene";

        if (!TextUtils.isEmpty(request.getUrlPath())) {
            value = request.getUrlPath();
        }

        httpRequestBuilder.setListener(httpResponseListener);
        httpRequestBuilder.setUrl((baseUrl + value));

        //set the waiting and reading time to the http request

        if (request.getConnectionTimeout() >= 10000) {
            // Timeouts below 10000, including 0 and negative values, are ignored, and the builder
            // keeps whatever setting it already has.
            httpRequestBuilder.setConnectionTimeout(request.getConnectionTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            httpRequestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // A priority equal to ApiConstants.failureCode is treated as unset and replaced by 1. The
        // get-all path uses 0 for the same case.
        httpRequestBuilder.setPriority(
                request.getPriority() == ApiConstants.failureCode
                        ? 1
                        : request.getPriority());

        HttpRequest httpRequest = new HttpRequest(
                httpRequestBuilder);

        // add the http request to the queue and start processing them
        networkManager = RequestQueue.getInstance();

        // The singleton queue is fetched on each dispatch and kept in the field. QueueItem type 0
        // and the caller's tag travel with the request.
        QueueItem queueItem = new QueueItem();

        queueItem.setType(0);
        queueItem.setRequest(httpRequest);
        queueItem.setTag(request.getTag());

        // The returned code is whatever RequestQueue.add reports, replacing the preset 406. The
        // extra code is the item's position as read right after adding.
        error.setCode(networkManager.add(queueItem));
        error.setExtraCode(networkManager.indexOf(
                queueItem));

        return error;
    }

    /**
     * (non-Javadoc)
     *
     * @see RequestDispatcher#dispatch(DeleteSceneRequest,
     * CloudCallback)
     */
    @Override
    public ErrorInfo dispatch(final DeleteSceneRequest request,
            CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(
                    "WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(
                    "WiSeCloudSceneManager : WiSeCloudDeleteSceneRequest");
        }

        //check the connectivity here
        int networkStatus = CloudManager.getContextHelper()
                .getNetworkStatus();

        LogBridge.log(TAG,
                "INTERNET CONNECTION || Delete Scene " + networkStatus);

        ErrorInfo error = new ErrorInfo();

        // The same 406 preset and offline branch as in the add path apply here.
        error.setCode(406);

        //return the error code when internet not available
        if (networkStatus == ApiConstants.acceptedCode) {

            if (callback != null) {
                callback.onFailure(request, error.toApiError());
            }

            return error;
        }

        // The field keeps the latest callback; the listener reads a local copy of the one passed in.
        responseCallback = callback;
        final CloudCallback responseCallback = callback;

        //validation steps for delete scene request
        if (request.validate() != 0) {
            // Validation failures return without calling the callback, as in the add path.
            error.setCode(request.validate());
            return error;
        }

        //create a responseHandler to get the response from the HttpRequest

        HttpResponseListener httpResponseListener = new HttpResponseListener() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                // if http request failed.

                if (responseCallback != null) {
                    responseCallback.onFailure(request, new ApiError(
                            errorCode, errorMessage));
                }
            }

            @Override
            public void onObjectResponse(JSONObject response) {

                LogBridge.log(TAG, "SCENES >> Delete Scene Response "
                        + response.toString());

                // As in the add parser, a missing body, Response or Status all become 105 "Invalid
                // Response".
                if (response == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }

                // The delete wrapper is created from the raw JSON before any checks, and its
                // result list is set only on success.
                ApiResponse apiResponse = new DeleteSceneResponse(response);

                JSONObject responseObj = response.optJSONObject("Response");
                if (responseObj == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }
                JSONObject statusObj = responseObj
                        .optJSONObject("Status");
                if (statusObj == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }

                // set status object as a response to the calling method
                statusObj = responseObj.optJSONObject("Status");
                apiResponse.setStatusCode(statusObj
                        .optInt("statusCode"));
                apiResponse.setStatusMessage(statusObj
                        .optString("statusMessage"));

                apiResponse.setRequestId(System.currentTimeMillis());

                // A status other than 20001 is forwarded with the server's own code and message.
                if (statusObj.optInt("statusCode") != 20001) {
                    // server reported an error status.
                    if (responseCallback != null) {

                        int errorCode = responseObj.optJSONObject(
                                "Status").optInt("statusCode");
                        String errorMessage = responseObj.optJSONObject(
                                "Status").optString("statusMessage");

                        responseCallback
                                .onFailure(request, new ApiError()
                                        .setCode(errorCode).setMessage(
                                                errorMessage));
                    }

                    return;
                }

                JSONArray dataArray = responseObj.optJSONArray("Data");
                if (dataArray == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(101, "Server response empty"));
                    return;
                }
                JSONObject data;
                // Unlike the add parser, every Data entry is collected regardless of its own
                // status. A response whose entries all report failure still reaches onSuccess, and
                // per-scene outcomes are visible only in each RequestMeta's type and name.
                ArrayList<RequestMeta> sceneList = new ArrayList<RequestMeta>();
                for (int i = 0; i < dataArray.length(); i++) {
                    data = dataArray.optJSONObject(i);

                    // RequestMeta holds the scene id as its request id, the organization id as
                    // its timestamp, the message as its name and the status as its type.
                    RequestMeta scene = new RequestMeta();

                    scene.setRequestId(Long.valueOf(data.optLong("sceneId")));

                    scene.setTimestamp(data.optLong("organizationId"));

                    scene.setName(data.optString("message"));

                    scene.setType(data.optInt("status"));

                    sceneList.add(scene);
                }

                // Success needs at least one Data entry; an empty Data array gives code 101 "No
                // Scenes".
                if (sceneList != null && sceneList.size() > 0) {

                    // delete success
                    ((DeleteSceneResponse) apiResponse).setResultList(sceneList);

                    if (responseCallback != null) {
                        responseCallback.onSuccess(request,
                                apiResponse);
                    }

                } else {

                    if (responseCallback == null) return;
                    // no scenes in the delete response.
                    responseCallback.onFailure(request,
                            new ApiError(101, "No Scenes"));

                }

            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }
        };

        // parameters needed for session and authentication
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("token", request.getToken());
        header.put("phoneId", ""
                + request.getPhoneId());
        header.put("organizationId", ""
                + request.getOrganizationId());

        //request body with the scenes to delete
        JSONArray dataArr = new JSONArray();
        try {
            // Only sceneId and organizationId are sent per scene. Ids go out as stored, without
            // the clamping of negatives done in the add body.
            for (int index = 0; index < request.getSceneList().size(); index++) {
                JSONObject sceneJson = new JSONObject();
                SceneResponse scene = request.getSceneList().get(index);
                if (scene == null) continue;

                sceneJson.put("sceneId", scene.getSceneId());

                sceneJson.put("organizationId",
                        scene.getOrganizationId());

                dataArr.put(sceneJson);
            }

        } catch (JSONException e) {
            ApiError apiError = new ApiError(
                    -100,
                    e.getLocalizedMessage());
            if (callback != null) {
                callback.onFailure(request, apiError);
            }
            return apiError.toErrorInfo();
        }

        RequestBuilder httpRequestBuilder = new RequestBuilder();

        httpRequestBuilder.setHeaders(header);
        httpRequestBuilder.setBody(dataArr.toString());

        // The default endpoint is "bulkscene", a different path from the add and list calls;
        // urlPath overrides it.
        String value = "bulkscene";

        if (!TextUtils.isEmpty(request.getUrlPath())) {
            value = request.getUrlPath();
        }

        httpRequestBuilder.setListener(httpResponseListener);
        httpRequestBuilder.setUrl((baseUrl + value));

        //set the waiting and reading time to the http request

        if (request.getConnectionTimeout() >= 10000) {
            httpRequestBuilder.setConnectionTimeout(request.getConnectionTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            httpRequestBuilder.setReadTimeout(request.getReadTimeout());
        }

        // An unset priority, equal to ApiConstants.failureCode, becomes 1, matching the add path.
        httpRequestBuilder.setPriority(
                request.getPriority() == ApiConstants.failureCode
                        ? 1
                        : request.getPriority());

        HttpRequest httpRequest = new HttpRequest(
                httpRequestBuilder);

        // add the http request to the queue and start processing them
        networkManager = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();

        queueItem.setType(0);
        queueItem.setRequest(httpRequest);
        queueItem.setTag(request.getTag());

        // The queue's add result replaces the preset 406, and the item's index right after adding
        // becomes the extra code.
        error.setCode(networkManager.add(queueItem));
        error.setExtraCode(networkManager.indexOf(
                queueItem));

        return error;
    }

    /**
     * (non-Javadoc)
     *
     * @see RequestDispatcher#dispatch(CreateSceneRequest,
     *      CloudCallback)
     */
    @Override
    public ErrorInfo dispatch(CreateSceneRequest request,
            CloudCallback callback) {
        // The cast selects the AddSceneRequest overload at compile time; without it, overload
        // resolution would pick this same method and recurse. Creating a scene therefore uses the
        // add endpoint, body format and response parsing unchanged. The object must be an
        // AddSceneRequest at run time, or the cast throws ClassCastException.
        return dispatch((AddSceneRequest)request, callback);

    }

    /**
     * (non-Javadoc)
     *
     * @see RequestDispatcher#dispatch(GetAllScenesRequest,
     * CloudCallback)
     */
    @Override
    public ErrorInfo dispatch(final GetAllScenesRequest request,
            CloudCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException(
                    "WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(
                    "WiSeCloudSceneManager : WiSeCloudGetAllScenesRequest");
        }

        //check the connectivity here
        int networkStatus = CloudManager.getContextHelper()
                .getNetworkStatus();

        LogBridge.log(TAG,
                "INTERNET CONNECTION || GET ALL SCENES " + networkStatus);
        ErrorInfo error = new ErrorInfo();

        error.setCode(406);

        //return the error code when internet not available
        if (networkStatus == ApiConstants.acceptedCode) {
            if (callback != null) {
                callback.onFailure(request, error.toApiError());
            }
            return error;
        }

        // The field keeps the latest callback; the listener reads a local copy of the one passed in.
        responseCallback = callback;
        // This request type has no validate step, so the request is queued as soon as the network
        // check passes.
        final CloudCallback responseCallback = callback;

        //create a responseHandler to get the response from the HttpRequest
        HttpResponseListener httpResponseListener = new HttpResponseListener() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                // if http request failed.

                if ((responseCallback != null)) {
                    responseCallback.onFailure(request, new ApiError(
                            errorCode, errorMessage));
                }
            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onObjectResponse(JSONObject response) {

                LogBridge.log(TAG, "Get all scenes resp >> "
                        + response.toString());

                // A null response ends the handler without notifying the callback, unlike the add
                // and delete parsers, which report 105.
                if (response == null) return;

                ApiResponse apiResponse = new GetAllScenesResponse(response);

                JSONObject responseObj = response.optJSONObject("Response");
                if (responseObj == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }
                JSONObject statusObj = responseObj
                        .optJSONObject("Status");
                if (statusObj == null) {
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }

                // set status object as a response to the calling method
                statusObj = responseObj.optJSONObject("Status");
                apiResponse.setStatusCode(statusObj
                        .optInt("statusCode"));
                apiResponse.setStatusMessage(statusObj
                        .optString("statusMessage"));

                apiResponse.setRequestId(System.currentTimeMillis());

                // Any status other than 20001 is reported as 105 "Invalid Response". The server's
                // own code and message are not forwarded here, unlike in the add and delete paths.
                if (statusObj.optInt("statusCode") != 20001) {
                    // server reported an error status.
                    if (responseCallback == null) return;
                    responseCallback.onFailure(request,
                            new ApiError(105, "Invalid Response"));
                    return;
                }

                // Here Data is an object holding sceneCount and sceneDetails, not the array used
                // by add and delete.
                JSONObject dataObj = responseObj.optJSONObject("Data");

                if (dataObj == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(request,
                                new ApiError(101, "Server response empty"));
                    }
                    return;
                }

                // sceneCount defaults to 0 when absent and is stored as reported, independent of
                // how many details are parsed.
                int totalScenesFromServer = dataObj.optInt(
                        "sceneCount", 0);

                ((GetAllScenesResponse) apiResponse)
                        .setSceneCount(totalScenesFromServer);

                JSONArray resultArray = dataObj.optJSONArray(
                        "sceneDetails");

                ArrayList<SceneResponse> sceneList = new ArrayList<SceneResponse>();

                // the scene details are only read when the server reports a positive scene count
                for (int i = 0; totalScenesFromServer > 0 && resultArray != null
                        && i < resultArray.length(); i++) {

                    // The loop stops at once when sceneDetails is missing or not an array. With
                    // sceneCount 0 and three details, the list is empty and onSuccess still fires
                    // with count 0. The count does not cap the loop: sceneCount 1 with three
                    // details yields three scenes.
                    JSONObject scenesJsonObj = resultArray.optJSONObject(i);

                    SceneResponse scene = new SceneResponse();

                    scene.setSceneId(scenesJsonObj
                            .optLong("sceneId"));

                    scene.setSceneName(scenesJsonObj
                            .optString("sceneName"));

                    scene.setIconId(scenesJsonObj
                            .optInt("iconId"));

                    // The icon URL is built by removing every occurrence of
                    // ApiConstants.publicPath from baseUrl and appending the server's iconUrl. A
                    // missing iconUrl leaves just the trimmed base.
                    scene.setIconUrl((baseUrl.replace(
                            ApiConstants.publicPath, ""))
                            + scenesJsonObj.optString("iconUrl"));

                    scene.setSceneMeshId(scenesJsonObj
                            .optInt("sceneMeshId"));

                    // The sequence number is read as a long here but as an int in the add parser.
                    scene.setSceneSequenceNumber(scenesJsonObj
                            .optLong("sceneSequenceNumber"));

                    // timestamp is kept as the raw string, whereas createdTime below is converted
                    // to milliseconds and updatedTime is read as a number.
                    scene.setTimestamp(scenesJsonObj
                            .optString("timestamp"));

                    scene.setOperationId(scenesJsonObj
                            .optInt("operationId"));

                    scene.setOrganizationId(scenesJsonObj
                            .optLong("organizationId"));

                    scene.setNetworkId(scenesJsonObj.optLong("networkId"));

                    scene.setIntensity(scenesJsonObj
                            .optInt("intensity"));

                    scene.setRgb(ColorUtils.parseRgb(scenesJsonObj
                            .optString("rgb")));

                    scene.setCool(scenesJsonObj
                            .optInt("cool"));

                    scene.setSpeed(scenesJsonObj
                            .optInt("speed"));

                    scene.setDirection(scenesJsonObj
                            .optInt("direction"));

                    scene.setSceneStatus(scenesJsonObj
                            .optInt("sceneStatus"));

                    scene.setCustomData(scenesJsonObj.optJSONObject("customData"));

                    // customData may also arrive as a JSON string
                    try {
                        // When customData is an object, optString returns its JSON text and this
                        // parse yields an equal object. When it is a string holding JSON, this
                        // parse supplies the object that optJSONObject missed. When the parse
                        // fails, the exception is swallowed and the value set above is kept.
                        scene.setCustomData(new JSONObject(scenesJsonObj
                                .optString("customData")));
                    } catch (Exception ignored) {

                    }

                    String createdTime = scenesJsonObj
                            .optString("createdTime");

                    // createdTime falls back to 0 when it is missing or does not match
                    // parseTimestamp's pattern. The exception is only printed, and the scene is
                    // still added.
                    long timeStampMs = 0;
                    try {
                        timeStampMs = parseTimestamp(createdTime);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    scene.setCreatedTime(timeStampMs);

                    // updatedTime is read as a plain number, and optLong gives 0 for a missing or
                    // non-numeric value.
                    scene.setUpdatedTime(scenesJsonObj
                            .optLong("updatedTime"));

                    sceneList.add(scene);
                }

                {
                    // get all scene list success
                    ((GetAllScenesResponse) apiResponse)
                            .setSceneList(sceneList);

                    // onSuccess is called even when the list is empty, so no scenes is not an
                    // error for this request.
                    if (responseCallback != null) {
                        responseCallback.onSuccess(request,
                                apiResponse);
                    }

                }

            }
        };

        // parameters needed for session and authentication
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("token", request.getToken());
        // String.valueOf gives the same text as the concatenation used by the other paths.
        header.put("phoneId", String.valueOf(request.getPhoneId()));
        header.put("organizationId", String.valueOf(request.getOrganizationId()));

        RequestBuilder httpRequestBuilder = new RequestBuilder();

        httpRequestBuilder.setHeaders(header);

        // The builder returned by RequestUtils.applyRequestOptions replaces the local one, and the
        // listener, URL, timeouts and priority below are set on that returned builder.
        httpRequestBuilder = RequestUtils.applyRequestOptions(httpRequestBuilder,
                request);

        // Paging goes in the query string: orgId 7, start 0 and limit 20 give
        // scene/1?orgId=7&start=0&limit=20. A nonempty urlPath replaces the whole string, query
        // included, so paging must then be part of that path.
        String value = "scene/1?" + "orgId=" + request.getOrgId()
                + "&start=" + request.getStart()
                + "&limit=" + request.getLimit();

        if (!TextUtils.isEmpty(request.getUrlPath())) {
            value = request.getUrlPath();
        }

        httpRequestBuilder.setListener(httpResponseListener);
        httpRequestBuilder.setUrl((baseUrl + value));

        //set the waiting and reading time to the http request

        if (request.getConnectionTimeout() >= 10000) {
            // As in the other paths, only timeouts of at least 10000 are applied.
            httpRequestBuilder.setConnectionTimeout(request.getConnectionTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            httpRequestBuilder.setReadTimeout(request.getReadTimeout());
        }

        if (request.getPriority() != ApiConstants.failureCode) {
            httpRequestBuilder.setPriority(request.getPriority());
        } else {
            // An unset priority maps to 0 here, rather than the 1 used by add and delete.
            httpRequestBuilder.setPriority(0);
        }

        HttpRequest httpRequest = new HttpRequest(
                httpRequestBuilder);

        // add the http request to the queue and start processing them
        networkManager = RequestQueue.getInstance();

        QueueItem queueItem = new QueueItem();

        queueItem.setType(0);
        queueItem.setRequest(httpRequest);
        queueItem.setTag(request.getTag());

        // The queue's add result replaces the preset 406, and the item's index becomes the extra
        // code.
        error.setCode(
                networkManager.add(queueItem));
        error.setExtraCode(networkManager.indexOf(queueItem));

        return error;

    }

}
