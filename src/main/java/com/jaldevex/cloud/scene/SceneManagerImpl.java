/*
 * Sends room and scene requests to the cloud server. Each request becomes an HttpRequest on the
 * shared RequestQueue, and the parsed reply comes back through a CloudCallback. The AddRoomRequest
 * overload carries add, edit and delete: the edit and delete overloads cast into it, and it picks
 * the response type, path and retry default from the request's runtime class. The two listing
 * methods build a query-string URL and parse a Data object holding a count and an array of rooms.
 * Every public method checks the connection status, stores the callback in a field shared by all
 * listeners, then queues the request. The ErrorInfo it returns reports only the enqueue result;
 * the server's answer arrives later through the callback.
 */
package com.jaldevex.cloud.scene;

import android.text.TextUtils;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.room.add.AddRoomRequest;
import com.jaldevex.cloud.room.add.AddRoomResponse;
import com.jaldevex.cloud.room.delete.DeleteRoomRequest;
import com.jaldevex.cloud.room.delete.DeleteRoomResponse;
import com.jaldevex.cloud.room.edit.EditRoomRequest;
import com.jaldevex.cloud.room.edit.EditRoomResponse;
import com.jaldevex.cloud.room.list.GetAllRoomsRequest;
import com.jaldevex.cloud.room.list.GetAllRoomsResponse;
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

public class SceneManagerImpl implements SceneManager {

    public final static String TAG = "WiSeCloudSceneManager";

    /**
     * Server root read once in the constructor. Each request URL is this value with a relative
     * path appended, so the path strings below carry no leading slash.
     */
    String baseUrl;

    /**
     * Refetched from RequestQueue.getInstance() on each call just before an item is queued.
     */
    RequestQueue networkDispatcher;

    // Shared by all listeners; each listener puts its own call's callback here before reading it
    CloudCallback callback;

    /**
     * The server URL is resolved once here, so a later change in CloudManager does not reach an
     * existing instance.
     */
    public SceneManagerImpl() {
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    @Override
    public ErrorInfo addScene(final AddRoomRequest request, final CloudCallback callback) {
        // These checks throw before any network work, so a null callback or request is never
        // reported through a callback.
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        if (request == null)
            throw new NullPointerException("WiSeCloudSceneManager : WiSeCloudAddSceneRequest");

        // When the status equals ApiConstants.acceptedCode, the call stops with code 406. The
        // callback gets it as an ApiError, the caller gets the same ErrorInfo back, and nothing is
        // queued.
        int connection = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || ADD Scene " + connection);

        // One ErrorInfo serves the whole call: it holds 406 for the early exit and is later
        // overwritten with the queue result.
        ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (connection == ApiConstants.acceptedCode) {
            if (callback != null)
                callback.onFailure(request, error.toApiError());

            return error;
        }

        // The callback is stored in the shared field, and listeners read the field when a reply
        // arrives, after setting it back to their own call's callback.
        this.callback = callback;

        // The request was checked non-null and is declared as AddRoomRequest, so this flag is
        // false for every call, including edit and delete requests passed in by the casting
        // overloads.
        boolean isSubOrganizationValid = !(request instanceof AddRoomRequest);
        ApiError apiError = request.validate(isSubOrganizationValid);

        // A nonzero validation code ends the call with the code from validateSubOrganization. The
        // callback is not invoked on this path, so only the returned ErrorInfo carries the
        // failure.
        if (apiError.getCode() != 0) {
            error.setCode(request.validateSubOrganization());
            return error;
        }


        // The listener closes over this call's request and callback, so a reply is always reported
        // against the request that produced it.
        HttpResponseListener listener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                SceneManagerImpl.this.callback = callback;
                LogBridge.log(TAG, "SCENES >> Add Scene Response " + response);
                // A null body fails with 105, and no response object is built.
                if (response == null) {
                    if (SceneManagerImpl.this.callback == null)
                        return;
                    SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    return;
                }

                // The request's runtime class picks the response type: edit and delete replies get
                // their own AddRoomResponse subclasses, and anything else stays an
                // AddRoomResponse.
                AddRoomResponse resp = new AddRoomResponse(response);


                if (request instanceof EditRoomRequest)
                    resp = new EditRoomResponse(response);

                if (request instanceof DeleteRoomRequest)
                    resp = new DeleteRoomResponse(response);


                JSONObject jsonResponse = null;

                // The payload sits under a Response object holding Status and Data; a missing
                // Response or Status fails with 105.
                jsonResponse = response.optJSONObject("Response");

                if (jsonResponse == null) {
                    if (SceneManagerImpl.this.callback == null)
                        return;
                    SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    return;
                }


                if (jsonResponse.optJSONObject("Status") == null) {
                    if (SceneManagerImpl.this.callback == null)
                        return;
                    SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    return;
                }

                JSONObject statusObj = jsonResponse.optJSONObject("Status");


                // Status fields are copied before the outcome is known, so the response object
                // carries them on success. The request id is the local receive time in
                // milliseconds, not a server value.
                resp.setStatusCode(statusObj.optInt("statusCode"));
                resp.setStatusMessage(statusObj.optString("statusMessage"));
                resp.setRequestId(System.currentTimeMillis());
                // Only statusCode 20001 counts as success; any other value reaches the callback
                // with the server's own code and message.
                if (statusObj.optInt("statusCode") == 20001) {

                    // On success Data must be an array; without it the call fails with 101 Server
                    // response empty.
                    if (jsonResponse.optJSONArray("Data") != null) {
                        JSONArray data = jsonResponse.optJSONArray("Data");
                        ArrayList<SceneRequest> sceneRequests = null;
                        String message = null;
                        // Entries that are not JSON objects are skipped. The first object whose
                        // status is not 1 aborts the whole reply, and rooms already collected are
                        // dropped. Example: [{status:1, room:A}, {status:0, message:dup}] reports
                        // ApiError(0, dup) and no success.
                        for (int i = 0; i < data.length(); i++) {


                            JSONObject jsonZone = data.optJSONObject(i);


                            if (jsonZone != null) {
                                SceneRequest sceneRequest = new SceneRequest();


                                // A missing status reads as -1, so an entry without one counts as
                                // a failure.
                                int status = jsonZone.optInt("status", -1);

                                message = jsonZone.optString("message", "No Response Message From Server");

                                if (status != 1) {
                                    if (SceneManagerImpl.this.callback != null)
                                        SceneManagerImpl.this.callback.onFailure(request, new ApiError(status, message));
                                    return;
                                }



                                if (sceneRequests == null) {
                                    sceneRequests = new ArrayList<SceneRequest>();
                                }

                                // Only room, organizationId, roomId and layerId are copied back;
                                // other fields of the entry are ignored.
                                sceneRequest.setRoomName(jsonZone.optString("room"));
                                sceneRequest.setOrganizationId(jsonZone.optLong("organizationId"));
                                sceneRequest.setRoomId(jsonZone.optLong("roomId"));
                                sceneRequest.setLayerId(jsonZone.optInt("layerId"));
                                sceneRequests.add(sceneRequest);
                            }
                        }

                        // Success needs at least one collected room, and the list is attached to
                        // the response before the callback sees it.
                        if (sceneRequests != null && sceneRequests.size() > 0) {
                            resp.setRooms(sceneRequests);
                            if (SceneManagerImpl.this.callback != null)
                                SceneManagerImpl.this.callback.onSuccess(request, resp);
                            return;
                        } else {
                            if(SceneManagerImpl.this.callback==null)
                                return;

                            // Reached only when Data held no object entries, since any status-1
                            // entry would have been collected and any other would have returned.
                            // So message is still null here and the failure is 101 No Scenes.
                            if (message != null && !TextUtils.isEmpty(message))
                                SceneManagerImpl.this.callback.onFailure(request, new ApiError(101, message));
                            else
                                SceneManagerImpl.this.callback.onFailure(request, new ApiError(101, "No Scenes"));

                            return;

                        }

                    } else {
                        if (SceneManagerImpl.this.callback == null)
                            return;
                        SceneManagerImpl.this.callback.onFailure(request, new ApiError(101, "Server response empty"));
                        return;
                    }


                } else {
                    // The server's statusCode and statusMessage go to the caller unchanged. The
                    // list methods differ: they turn a non-success status into 105.
                    if (SceneManagerImpl.this.callback != null) {

                        int errorCode = jsonResponse.optJSONObject("Status").optInt("statusCode");
                        String errorMessage = jsonResponse.optJSONObject("Status").optString("statusMessage");
                        SceneManagerImpl.this.callback.onFailure(request, new ApiError().setCode(errorCode).setMessage(errorMessage));
                    }

                }
            }

            // Failures from the HTTP layer are passed on with their own code and message.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                SceneManagerImpl.this.callback = callback;
                if (SceneManagerImpl.this.callback != null) {
                    SceneManagerImpl.this.callback.onFailure(request, new ApiError(errorCode, errorMsg));
                }

            }

            // Replies whose top level is a JSON array are ignored, and no callback fires for them.
            @Override
            public void onResponse(JSONArray response) {

            }
        };


        // Token and ids travel as headers; numeric ids become strings by concatenation with an
        // empty string.
        HashMap<String, String> mapValue = new HashMap<>();

        mapValue.put("token", request.getToken());
        mapValue.put("phoneId", "" + request.getPhoneId());
        mapValue.put("organizationId", "" + request.getOrganizationId());


        // The body is a JSON array with one object per non-null room in the request, in list
        // order.
        JSONArray roomArray = new JSONArray();
        try {


            for (int k = 0; k < request.getRooms().size(); k++) {
                JSONObject jsonRoom = new JSONObject();

                SceneRequest sceneRequest = request.getRooms().get(k);

                if (sceneRequest != null) {
                    long roomId = sceneRequest.getRoomId();
                    // roomId is sent only when positive, so a zero or negative id leaves the key
                    // out of that room's object.
                    if (roomId > 0) {
                        jsonRoom.put("roomId", roomId);
                    }
                    jsonRoom.put("room", sceneRequest.getRoomName());
                    // The room's own organization id goes under subOrganizationId, while the
                    // request-level id goes in the organizationId header.
                    jsonRoom.put("subOrganizationId", sceneRequest.getOrganizationId());
                    jsonRoom.put("layerId", sceneRequest.getLayerId());
                    roomArray.put(jsonRoom);
                }
            }


        } catch (JSONException jsonException) {

            // A JSON build failure is reported both to the callback and in the return value, with
            // code -100 and the exception message; nothing is queued.
            ApiError e = new ApiError(-100, jsonException.getLocalizedMessage());

            if (callback != null) {
                callback.onFailure(request, e);
            }

            return e.toErrorInfo();
        }


        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(mapValue);
        builder.setBody(roomArray.toString());


        // Deletes go to room/1 and everything else to room. A nonempty getBaseUrl replaces this
        // relative path entirely, and either one is appended to baseUrl.
        boolean isDeleteRequest = request instanceof DeleteRoomRequest;
        String baseAddRoomUrl = "room";

        if (isDeleteRequest)
            baseAddRoomUrl = "room/" + 1;

        String base = baseAddRoomUrl;

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            base = request.getBaseUrl();
        }

        builder.setListener(listener);
        builder.setUrl(baseUrl + base);

        // Timeouts below 10000 are not set on the builder at all.
        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }

        // A retry count equal to ApiConstants.failureCode is replaced by a default of 1, raised to
        // 2 for deletes.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(1);

            if (isDeleteRequest)
                builder.setRetryCount(2);
        }


        HttpRequest httpRequest = new HttpRequest(builder);

        networkDispatcher = RequestQueue.getInstance();

        // The item starts with zero failures and is prioritised by the request's operation id.
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        // The code is whatever RequestQueue.add reports, and the extra code is the item's position
        // in the queue right after adding; neither reflects the server's answer.
        error.setCode(networkDispatcher.add(item));

        error.setExtraCode(networkDispatcher.indexOf(item));
        return error;
    }


    @Override
    public ErrorInfo addScene(DeleteRoomRequest deleteRequest, CloudCallback callback) {

        // The cast makes this call bind to the AddRoomRequest overload instead of calling itself.
        // The shared path then checks the runtime type for the delete URL, retry default and
        // response class.
        return addScene((AddRoomRequest) deleteRequest, callback);
    }


    @Override
    public ErrorInfo addScene(EditRoomRequest editRoomRequest, CloudCallback callback) {
        // Edits take the add path unchanged except for the response type chosen in the listener,
        // since only deletes alter the URL and retries.
        return addScene((AddRoomRequest) editRoomRequest, callback);
    }

    /**
     * Lists rooms one page at a time. The checks, shared callback field and queueing match the add
     * path, but the reply carries a Data object with a total count and a details array.
     */
    @Override
    public ErrorInfo addScene(final GetAllRoomsRequest request, final CloudCallback callback) {

        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        if (request == null)
            throw new NullPointerException("WiSeCloudSceneManager : WiSeCloudGetAllScenesRequest");

        int connection = CloudManager.getContextHelper().getConnectionStatus();
        LogBridge.log(TAG, "INTERNET CONNECTION || GET ALL SCENES " + connection);

        ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (connection == ApiConstants.acceptedCode) {
            if (callback != null)
                callback.onFailure(request, error.toApiError());

            return error;
        }

        this.callback = callback;

        HttpResponseListener listener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                SceneManagerImpl.this.callback = callback;
                LogBridge.log(TAG, "Get all scenes resp >> " + response);
                // A null body falls through every branch, so no callback fires at all; the add
                // path reports 105 in this case instead.
                if (response != null) {

                    ApiResponse resp = new GetAllRoomsResponse(response);

                    JSONObject jsonResponse = response.optJSONObject("Response");
                    if (jsonResponse != null) {
                        if (jsonResponse.optJSONObject("Status") != null) {
                            JSONObject statusObj = jsonResponse.optJSONObject("Status");
                            resp.setStatusCode(statusObj.optInt("statusCode"));
                            resp.setStatusMessage(statusObj.optString("statusMessage"));
                            resp.setRequestId(System.currentTimeMillis());
                            // A non-20001 status is reported as 105 Invalid Response. The server's
                            // own code and message stay only on the response object, which is not
                            // passed on.
                            if (statusObj.optInt("statusCode") == 20001) {

                                if (jsonResponse.optJSONObject("Data") != null) {
                                    JSONObject dataResonse = jsonResponse.optJSONObject("Data");

                                    // The total comes from roomsCount, defaulting to 0, and is
                                    // stored even when the details array is absent.
                                    int roomCount = dataResonse.optInt("roomsCount", 0);

                                    ((GetAllRoomsResponse) resp).setTotal(roomCount);

                                    JSONArray otaGroups = dataResonse.optJSONArray("roomsDetails");

                                    ArrayList<SceneRequest> otaGroupReqs = new ArrayList<SceneRequest>();

                                    // Details are read only while roomsCount is positive and the
                                    // array exists; otherwise success is reported with an empty
                                    // list. Example: roomsCount 0 with three details entries gives
                                    // total 0 and no rooms.
                                    for (int i = 0; roomCount > 0 && otaGroups != null && i < otaGroups.length(); i++) {
                                        JSONObject jsonOtaGroup = otaGroups.optJSONObject(i);
                                        SceneRequest otaGroupRequest = new SceneRequest();


                                        if (otaGroupReqs == null)
                                            otaGroupReqs = new ArrayList<SceneRequest>();


                                        // Besides the four fields the add path copies, this maps
                                        // timestamp into organizationName and createdTime into
                                        // description.
                                        otaGroupRequest.setRoomName(jsonOtaGroup.optString("room"));

                                        otaGroupRequest.setOrganizationId(jsonOtaGroup.optLong("organizationId"));

                                        otaGroupRequest.setRoomId(jsonOtaGroup.optLong("roomId"));

                                        otaGroupRequest.setLayerId(jsonOtaGroup.optInt("layerId"));

                                        otaGroupRequest.setOrganizationName(jsonOtaGroup.optString("timestamp"));

                                        otaGroupRequest.setDescription(jsonOtaGroup.optString("updatedTime"));

                                        otaGroupRequest.setDescription(jsonOtaGroup.optString("createdTime"));

                                        otaGroupReqs.add(otaGroupRequest);
                                    }
                                    ((GetAllRoomsResponse) resp).setRooms(otaGroupReqs);
                                    if (SceneManagerImpl.this.callback != null)
                                        SceneManagerImpl.this.callback.onSuccess(request, resp);
                                    return;
                                }
                                {
                                    // This block runs only when Data is not an object, since the
                                    // branch above always returns; the failure is 101.
                                    if (SceneManagerImpl.this.callback != null)
                                        SceneManagerImpl.this.callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    return;
                                }

                            } else {
                                if (SceneManagerImpl.this.callback == null)
                                    return;
                                SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                return;

                            }
                        } else {
                            if (SceneManagerImpl.this.callback == null)
                                return;
                            SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            return;

                        }
                    } else {
                        if (SceneManagerImpl.this.callback == null)
                            return;

                        SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        return;

                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                SceneManagerImpl.this.callback = callback;
                if (SceneManagerImpl.this.callback != null) {
                    SceneManagerImpl.this.callback.onFailure(request, new ApiError(errorCode, errorMsg));
                }

            }

            @Override
            public void onResponse(JSONArray response) {

            }
        };


        HashMap<String, String> mapValue = new HashMap<String, String>();

        mapValue.put("token", request.getToken());
        mapValue.put("phoneId", String.valueOf(request.getPhoneId()));
        mapValue.put("organizationId", String.valueOf(request.getOrganizationId()));

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(mapValue);

        //orgId, limit, start


        builder = RequestUtils.applyRequestOptions(builder, request);

        // Example: requestId 7, startTime 0, limit 20 and page 3 give
        // room/1?orgId=7&start=0&limit=20&layerId=3. The orgId parameter takes the request id, and
        // layerId is added only for a positive page.
        String baseAddScene = "room/" + 1 + "?orgId=" + String.valueOf(request.getRequestId()) + "&start=" + String.valueOf(request.getStartTime() + "&limit=" + request.getLimit());

        if (request.getPage() > 0)
            baseAddScene = baseAddScene + "&layerId=" + request.getPage();

        String base = baseAddScene;

        // A nonempty getBaseUrl replaces the whole relative path, query string included.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            base = request.getBaseUrl();
        }

        builder.setListener(listener);
        builder.setUrl(baseUrl + base);

        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        // Unlike the add path, the default retry count here is 0.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            builder.setRetryCount(0);
        }


        HttpRequest httpRequest = new HttpRequest(builder);

        networkDispatcher = RequestQueue.getInstance();

        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        error.setCode(networkDispatcher.add(item));

        error.setExtraCode(networkDispatcher.indexOf(item));
        return error;
    }

    /**
     * Same flow as the room listing, but it uses the archive path and reads archive keys.
     */
    @Override
    public ErrorInfo getArchivedScenes(final GetAllRoomsRequest request, final CloudCallback callback) {

        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        if (request == null)
            throw new NullPointerException("WiSeCloudSceneManager : WiSeCloudGetAllScenesRequest");

        int connection = CloudManager.getContextHelper().getConnectionStatus();

        LogBridge.log(TAG, "INTERNET CONNECTION || GET ALL SCENES " + connection);

        ErrorInfo error = new ErrorInfo();
        error.setCode(406);
        if (connection == ApiConstants.acceptedCode) {
            if (callback != null)
                callback.onFailure(request, error.toApiError());

            return error;
        }

        this.callback = callback;

        HttpResponseListener listener = new HttpResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                SceneManagerImpl.this.callback = callback;
                LogBridge.log(TAG, "Get all scenes resp >> " + response);
                if (response != null) {

                    ApiResponse resp = new GetAllRoomsResponse(response);

                    JSONObject jsonResponse = response.optJSONObject("Response");
                    if (jsonResponse != null) {
                        if (jsonResponse.optJSONObject("Status") != null) {
                            JSONObject statusObj = jsonResponse.optJSONObject("Status");
                            resp.setStatusCode(statusObj.optInt("statusCode"));
                            resp.setStatusMessage(statusObj.optString("statusMessage"));
                            resp.setRequestId(System.currentTimeMillis());
                            if (statusObj.optInt("statusCode") == 20001) {

                                if (jsonResponse.optJSONObject("Data") != null) {
                                    JSONObject dataResonse = jsonResponse.optJSONObject("Data");

                                    // The total comes from roomArchiveCount and the rows from
                                    // roomArchiveDetails, with the same positive-count rule as the
                                    // live listing.
                                    int roomCount = dataResonse.optInt("roomArchiveCount", 0);

                                    ((GetAllRoomsResponse) resp).setTotal(roomCount);

                                    JSONArray otaGroups = dataResonse.optJSONArray("roomArchiveDetails");

                                    ArrayList<SceneRequest> otaGroupReqs = new ArrayList<SceneRequest>();

                                    for (int i = 0; roomCount > 0 && otaGroups != null && i < otaGroups.length(); i++) {
                                        JSONObject jsonOtaGroup = otaGroups.optJSONObject(i);
                                        SceneRequest otaGroupRequest = new SceneRequest();


                                        if (otaGroupReqs == null)
                                            otaGroupReqs = new ArrayList<SceneRequest>();


                                        otaGroupRequest.setRoomName(jsonOtaGroup.optString("room"));

                                        otaGroupRequest.setOrganizationId(jsonOtaGroup.optLong("organizationId"));

                                        otaGroupRequest.setRoomId(jsonOtaGroup.optLong("roomId"));

                                        otaGroupRequest.setLayerId(jsonOtaGroup.optInt("layerId"));

                                        // Unlike the live listing, no description is set on
                                        // archived rows.
                                        otaGroupRequest.setOrganizationName(jsonOtaGroup.optString("timestamp"));

                                        otaGroupReqs.add(otaGroupRequest);
                                    }
                                    ((GetAllRoomsResponse) resp).setRooms(otaGroupReqs);
                                    if (SceneManagerImpl.this.callback != null)
                                        SceneManagerImpl.this.callback.onSuccess(request, resp);
                                    return;
                                }
                                {
                                    // Reached only when Data is not an object; fails with 101.
                                    if (SceneManagerImpl.this.callback != null)
                                        SceneManagerImpl.this.callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    return;
                                }

                            } else {
                                if (SceneManagerImpl.this.callback == null)
                                    return;
                                SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                                return;

                            }
                        } else {
                            if (SceneManagerImpl.this.callback == null)
                                return;
                            SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                            return;

                        }
                    } else {
                        if (SceneManagerImpl.this.callback == null)
                            return;

                        SceneManagerImpl.this.callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        return;

                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                SceneManagerImpl.this.callback = callback;
                if (SceneManagerImpl.this.callback != null) {
                    SceneManagerImpl.this.callback.onFailure(request, new ApiError(errorCode, errorMsg));
                }

            }

            @Override
            public void onResponse(JSONArray response) {

            }
        };


        HashMap<String, String> mapValue = new HashMap<String, String>();

        mapValue.put("token", request.getToken());
        mapValue.put("phoneId", String.valueOf(request.getPhoneId()));
        mapValue.put("organizationId", String.valueOf(request.getOrganizationId()));

        RequestBuilder builder = new RequestBuilder();
        builder.setHeaders(mapValue);

        //orgId, limit, start


        builder = RequestUtils.applyRequestOptions(builder, request);

        // Example: startTime 0, limit 20 and requestId 7 give
        // room-archive/1?start=0&limit=20&orgId=7. The parameter order differs from the live
        // listing, but the values come from the same getters.
        String baseAddScene = "room-archive/" + 1 + "?start=" + String.valueOf(request.getStartTime() + "&limit=" + request.getLimit() + "&orgId=" + request.getRequestId());

        if (request.getPage() > 0)
            baseAddScene = baseAddScene + "&layerId=" + request.getPage();

        String base = baseAddScene;

        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            base = request.getBaseUrl();
        }


        builder.setListener(listener);
        builder.setUrl(baseUrl + base);

        if (request.getConnectTimeout() >= 10000) {
            builder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            builder.setReadTimeout(request.getReadTimeout());
        }
        if (request.getRetryCount() != ApiConstants.failureCode) {
            builder.setRetryCount(request.getRetryCount());
        } else {
            // A count equal to ApiConstants.failureCode falls back to 0 retries.
            builder.setRetryCount(0);
        }


        HttpRequest httpRequest = new HttpRequest(builder);

        networkDispatcher = RequestQueue.getInstance();

        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(httpRequest);
        item.setPriority(request.getOperationId());

        error.setCode(networkDispatcher.add(item));

        error.setExtraCode(networkDispatcher.indexOf(item));
        return error;
    }
}
