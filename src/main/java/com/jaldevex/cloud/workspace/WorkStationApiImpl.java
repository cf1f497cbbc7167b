/*
 * Sends workstation-related calls to the cloud server and turns the JSON replies into typed
 * response objects delivered to a CloudCallback. Each call path checks its arguments and the
 * network status, builds an HttpRequest through RequestBuilder with auth headers, optional
 * timeouts and a retry count, and enqueues it on the shared RequestQueue. It returns an ErrorInfo
 * holding the queue's add result and the item's index. Replies arrive through an anonymous
 * HttpResponseListener created per call; for most calls a Response.Status.statusCode of 20001
 * means success, after which the Data part is parsed with Gson or BaseParser helpers, and other
 * shapes go to callback.onFailure. The class's own fields hold only the base URL read at
 * construction and the last RequestQueue reference.
 */
package com.jaldevex.cloud.workspace;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.jaldevex.cloud.workspace.altscene.AltSceneRequest;
import com.jaldevex.cloud.workspace.scene.SceneListResponse;
import com.jaldevex.cloud.workspace.scene.SceneRequest;
import com.jaldevex.cloud.workspace.power.PowerLimit;
import com.jaldevex.cloud.workspace.power.PowerLimitRequest;
import com.jaldevex.cloud.workspace.power.PowerLimitResponse;
import com.jaldevex.cloud.workspace.list.WorkspaceListRequest;
import com.jaldevex.cloud.workspace.list.WorkspaceListResponse;
import com.jaldevex.cloud.workspace.status.PagedStatusResponse;
import com.jaldevex.cloud.workspace.status.StatusInfo;
import com.jaldevex.cloud.workspace.usage.DeviceUsageInfo;
import com.jaldevex.cloud.workspace.usage.UsageListPage;
import com.jaldevex.cloud.workspace.usage.UsageListRequest;
import com.jaldevex.cloud.workspace.usage.UsageListResponse;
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

/**
 * Each visit overload handles one request type and decides its URL, body, header set and reply
 * parser; the ErrorInfo it returns describes only the queueing step, never the server outcome,
 * which arrives later through the callback.
 */
public class WorkStationApiImpl extends BaseParser implements WorkspaceVisitor
{
    /**
     * Server root that every relative path in this class is appended to. It is read once in the
     * constructor, so a server URL that CloudManager resolves differently later does not reach an
     * existing instance. No separator is inserted between it and the path.
     */
    String baseUrl = "";
    /**
     * Refreshed from RequestQueue.getInstance() just before each enqueue, so it is only read after
     * it has been set in the same call.
     */
    private RequestQueue requestManager;

    public WorkStationApiImpl()
    {
        // CloudManager.getInstance() is consulted here and nowhere else in this class, so its
        // server URL must be resolvable by the time this object is built.
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Sends the request's workspace list to the workstation path and reports the parsed workspace
     * list to the callback; the AltSceneRequest overload uses it too. It returns 406 at once when
     * the network check fails, the -100 ErrorInfo when the body cannot be serialized, and
     * otherwise the queue's add result with the item's index as extra code.
     */
    private ErrorInfo sendOfficeRequest(final WorkspaceListRequest request, final CloudCallback callback)
    {
        // Null arguments throw instead of going through the callback, since a null callback leaves
        // nothing to report to and a null request leaves nothing to send.
        if (null == callback)
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");

        if (null == request)
            throw new NullPointerException(className + " : WiSeCloudOfficeRequest");

        int subOrgResult = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();
        if (subOrgResult != 0)
            errorInfo.setCode(subOrgResult);

        // Any network status other than ApiConstants.okCode stops here: the callback receives a
        // 406 failure synchronously, before anything is queued, and the same 406 is returned to
        // the caller.
        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode)
        {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }

        // Built before the request so it can be attached to the builder; it captures the final
        // request and callback and runs when the queued HttpRequest completes.
        final HttpResponseListener httpResponseListener = new HttpResponseListener()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                // The response object wraps the raw reply from the start, but it is passed to
                // onSuccess only once the status and data checks below pass.
                WorkspaceListResponse response = new WorkspaceListResponse(jsonObject);

                if (jsonObject.optJSONObject("Response") != null)
                {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObj = dataJsonObject.optJSONObject("Status");

                    // Only statusCode 20001 counts as success. For example a Status of statusCode
                    // 40001 with a message falls to the else branch, where that code and message
                    // become the ApiError given to onFailure.
                    if (statusObj != null && statusObj.optInt("statusCode") == 20001)
                    {
                        response.setStatusCode(statusObj.optInt("statusCode"));
                        response.setStatusMessage(statusObj.optString("statusMessage"));

                        // The request id is the local receive time in milliseconds, not a value
                        // taken from the reply or from the original request.
                        response.setRequestId(System.currentTimeMillis());

                        JSONArray data = dataJsonObject.optJSONArray("Data");
                        // An empty Data array is reported as failure 105 Invalid Response, so a
                        // successful status with zero workspaces never reaches onSuccess as an
                        // empty list.
                        if (data != null && data.length() > 0)
                        {
                            Gson gsonBuilder = null;
                            Type typeList = null;
                            List<Workspace> dataList = null;
                            gsonBuilder = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type,
                            // which Gson needs to build Workspace objects rather than untyped
                            // maps.
                            typeList = new TypeToken<List<Workspace>>()
                            {
                            }.getType();
                            try
                            {
                                String dataJson = data.toString();
                                System.out.println(dataJson);
                                dataList = gsonBuilder.fromJson(dataJson, typeList);

                            } catch (JsonSyntaxException error)
                            {
                            }
                            // If Gson rejects the array the exception is dropped and dataList
                            // stays null, so onSuccess then receives a response whose workspace
                            // list is null.
                            response.setWorkspaces(dataList);
                            callback.onSuccess(request, response);
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                    else
                    {
                        // Status present but not 20001: the server's own statusCode and
                        // statusMessage are forwarded as the ApiError, and the message is also
                        // logged through LogBridge.
                        if (statusObj != null)
                        {
                            if (callback != null)
                            {
                                int nStatusCode = dataJsonObject.optJSONObject("Status").optInt("statusCode");
                                String sStatusMesage = dataJsonObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new ApiError(nStatusCode, sStatusMesage));
                            }
                            LogBridge.e(className, dataJsonObject.optJSONObject("Status").optString("statusMessage"));
                        }
                        else
                        {
                            // A Response without a Status object, like a reply without a Response
                            // object at all, yields 106 Server response empty.
                            if (callback != null)
                                callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                    }
                }
                else
                {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                }
            }

            // If the HTTP layer delivers an array-shaped reply, nothing happens and the caller's
            // callback is never invoked for this call.
            @Override
            public void onResponse(JSONArray jsonArray)
            {
            }

            // Transport-level failures pass the HTTP layer's own code and message straight through
            // to the callback.
            @Override
            public void onFailure(int errorCode, String errorMessage)
            {
                if (callback != null)
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));
            }
        };

        // Identity headers taken from the request; numeric ids are turned into text by
        // concatenation with an empty string.
        HashMap<String, String> headerList = new HashMap();
        headerList.put("token", request.getToken());
        headerList.put("phoneId", "" + request.getPhoneId());
        headerList.put("organizationId", "" + request.getOrganizationId());

        String strOfficeListRequest = "";
        try
        {
            Gson gsonBuilder = new Gson();
            Type typeList = new TypeToken<List<Workspace>>()
            {
            }.getType();
            // The whole body is the request's workspace list as a JSON array. If serialization
            // throws, the failure is reported with code -100 and returned as ErrorInfo before any
            // request is built or queued.
            strOfficeListRequest = gsonBuilder.toJson(request.getWorkspaces(), typeList);
        } catch (Exception e)
        {
            ApiError apiError = new ApiError(-100, e.getLocalizedMessage());
            if (callback != null)
            {
                callback.onFailure(request, apiError);
            }
            return apiError.toErrorInfo();
        }

        // Auth parameters come from buildAuthParams in BaseParser; subOrganizationId is then set
        // to "0" in that map whatever value it held.
        HashMap<String, String> autoParamList = buildAuthParams(request);
        autoParamList.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(autoParamList);

        // The builder returned by applyRequestOptions is the one used from here on, so every later
        // setter works on it; the identity headers are applied only after this step.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        requestBuilder.setHeaders(headerList);
        requestBuilder.setBody(strOfficeListRequest);
        requestBuilder.setListener(httpResponseListener);

        // Relative path appended directly to baseUrl, so baseUrl has to end where the path begins.
        String url = baseUrl + "workstation";

        requestBuilder.setUrl(url);

        // Timeouts below 10000 are ignored and the builder keeps whatever value it already has;
        // for example 5000 leaves it untouched while 15000 is applied as given.
        if (request.getConnectTimeout() >= 10000)
        {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000)
        {

            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // A retry count equal to ApiConstants.failureCode is replaced by 1; any other value,
        // including 0, is passed through unchanged.
        int nRetryCount = request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1;
        requestBuilder.setRetryCount(nRetryCount);
        HttpRequest sendOfficeRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();

        // The queue item starts with zero failures and takes the request's operation id as its
        // priority; add's return value becomes the ErrorInfo code, and indexOf, read after add,
        // supplies the item's position as extraCode.
        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(sendOfficeRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;
    }

    @Override
    public ErrorInfo visit(WorkspaceListRequest request, CloudCallback callback)
    {
        // No checks of its own; all validation and sending happen in sendOfficeRequest.
        return sendOfficeRequest(request, callback);
    }

    /**
     * Sends the request's workspaces as wsId and zoneId pairs to bulk-workstation, or to the
     * request's own path when one is set, and returns each workspace's status and message. Unlike
     * the Gson-based overloads it reads the reply through BaseParser helpers, and it skips
     * sub-organization validation.
     */
    @Override
    public ErrorInfo visit(final SceneRequest request, final CloudCallback callback)
    {
        if (callback == null)
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");

        if (request == null)
            throw new NullPointerException(className + " : WiSeCloudDeleteSubOrganizationRequest is null");

        // Only a network status equal to ApiConstants.acceptedCode stops this call with 406; any
        // other value proceeds to building and queueing the request.
        int pingCode = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.log(className, "INTERNET CONNECTION" + " " + pingCode);
        ErrorInfo errorInfo = new ErrorInfo();
        if (pingCode == ApiConstants.acceptedCode)
        {
            callback.onFailure(null, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            errorInfo.setCode(406);
            return errorInfo;
        }

        final HttpResponseListener httpResponseListener = new HttpResponseListener()
        {

            @Override
            public void onResponse(JSONObject jsonObject)
            {

                // This listener checks for a null reply and reports 101 in that case.
                if (jsonObject != null)
                {

                    SceneListResponse iBeaconDeleteResponse = new SceneListResponse(jsonObject);
                    JSONObject responeJsonObject = jsonObject.optJSONObject("Response");
                    // Status lookup and parsing are delegated to getStatusObject and parseStatus;
                    // this listener does not compare statusCode with 20001 itself, so any Status
                    // that getStatusObject returns leads on to data parsing.
                    JSONObject statusObj = getStatusObject(responeJsonObject);
                    if (statusObj != null)
                    {
                        SceneListResponse iBeaconRemoveResponse = (SceneListResponse) parseStatus(responeJsonObject.optJSONObject("Status"), iBeaconDeleteResponse);

                        // A missing Data array fails with 105; a non-null empty array succeeds
                        // with an empty scene list, because the loop below then runs zero times.
                        JSONArray data = getDataArray(responeJsonObject);
                        if (data != null)
                        {
                            ArrayList<Workspace> iBeaconList = new ArrayList<Workspace>();

                            for (int i = 0; i < data.length(); i++)
                            {
                                // Each entry first goes through parseStatusModel, then wsId,
                                // zoneId, status and message are set from the same JSON object;
                                // missing keys give 0 or an empty string through the opt getters.
                                JSONObject responseObject = data.optJSONObject(i);
                                Workspace ibeacon = new Workspace();
                                Workspace iBeaconListInfoe = (Workspace) parseStatusModel(responseObject, ibeacon);
                                iBeaconListInfoe.setWsId(responseObject.optLong("wsId"));
                                iBeaconListInfoe.setZoneId(responseObject.optLong("zoneId"));
                                iBeaconListInfoe.setStatus(responseObject.optInt("status"));
                                iBeaconListInfoe.setMessage(responseObject.optString("message"));
                                iBeaconList.add(iBeaconListInfoe);
                            }
                            iBeaconRemoveResponse.setScenes(iBeaconList);
                            callback.onSuccess(request, iBeaconRemoveResponse);
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                    else
                    {
                        if (callback != null)
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                }
                else
                {
                    if (callback != null)
                    {
                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                    }
                }

            }

            @Override
            public void onResponse(JSONArray jsonArray)
            {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage)
            {
                if (callback != null)
                {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        // Headers come from buildAuthParamsWithOrg with the request's organization id, which is
        // also written as organizationId; unlike the other calls no subOrganizationId value is
        // forced to "0" here.
        HashMap<String, String> autoParamList = buildAuthParamsWithOrg(request, request.getOrganizationId());
        autoParamList.put("organizationId", "" + request.getOrganizationId());

        // Only wsId and zoneId are sent for each workspace; two workspaces with ids 1 and 2 in
        // zone 7 become [{"wsId":1,"zoneId":7},{"wsId":2,"zoneId":7}]. A JSONException is printed
        // and the array built up to that point is still sent.
        JSONArray jsonArrayData = new JSONArray();
        try
        {
            for (Workspace iBeaconListInfo : request.getScenes())
            {
                JSONObject dataObject = new JSONObject();
                dataObject.put("wsId", iBeaconListInfo.getWsId());
                dataObject.put("zoneId", iBeaconListInfo.getZoneId());
                jsonArrayData.put(dataObject);
            }
        } catch (JSONException e)
        {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(autoParamList);
        requestBuilder.setBody(jsonArrayData.toString());
        String url = "bulk-workstation";

        // A non-empty getBaseUrl replaces the bulk-workstation path; in both cases the result is
        // appended to baseUrl.
        if (!TextUtils.isEmpty(request.getBaseUrl()))
        {
            url = request.getBaseUrl();
        }

        requestBuilder.setListener(httpResponseListener);
        requestBuilder.setUrl(baseUrl + url);

        // Same 10000 threshold as the other calls; smaller values leave the builder's timeouts as
        // they are.
        if (request.getConnectTimeout() >= 10000)
        {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000)
        {

            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // ApiConstants.failureCode again becomes 1 retry.
        int nRetryCount = request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1;
        requestBuilder.setRetryCount(nRetryCount);
        HttpRequest bulkOfficeRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();

        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(bulkOfficeRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;
    }

    /**
     * Shares sendOfficeRequest, so this request goes to the workstation path with its workspace
     * list as body and expects a Data array of workspaces in reply.
     */
    @Override
    public ErrorInfo visit(AltSceneRequest request, CloudCallback callback)
    {
        return sendOfficeRequest(request, callback);
    }

    /**
     * Fetches one page of workstation status from workstation/1 with filter values in the query
     * string and fills a PagedStatusResponse with counts and, when the page size is positive,
     * workspace details. No body is set for this call.
     */
    @Override
    public ErrorInfo visit(StatusInfo request, CloudCallback callback)
    {
        if (null == callback)
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");

        if (null == request)
            throw new NullPointerException(className + " : WiSeCloudGetOfficeRequest");

        int subOrgResult = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();
        if (subOrgResult != 0)
            errorInfo.setCode(subOrgResult);

        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode)
        {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }

        final HttpResponseListener httpResponseListener = new HttpResponseListener()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                PagedStatusResponse response = new PagedStatusResponse(jsonObject);

                if (jsonObject.optJSONObject("Response") != null)
                {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObj = dataJsonObject.optJSONObject("Status");

                    if (statusObj != null && statusObj.optInt("statusCode") == 20001)
                    {
                        response.setStatusCode(statusObj.optInt("statusCode"));
                        response.setStatusMessage(statusObj.optString("statusMessage"));
                        response.setRequestId(System.currentTimeMillis());

                        JSONObject data = dataJsonObject.optJSONObject("Data");
                        // the data object must carry more than four fields to count as valid
                        if (data != null && 4 < data.length())
                        {
                            // Counts map onto paging fields as stored: wsCount becomes the page
                            // size, offCount the page, availableCount the total count and useCount
                            // the total pages; absent keys read as 0.
                            int pageSize = data.optInt("wsCount");
                            response.setPageSize(pageSize);
                            response.setPage(data.optInt("offCount"));
                            response.setTotalCount(data.optInt("availableCount"));
                            response.setTotalPages(data.optInt("useCount"));
                            // Workspace details are parsed from wsDetails only when wsCount is
                            // above zero; with wsCount 0 onSuccess still fires, and the items are
                            // never set.
                            if (pageSize > 0)
                            {
                                JSONArray wsList = data.optJSONArray("wsDetails");
                                Gson gsonBuilder =new Gson();
                                List<Workspace> dataList = null;
                                Type typeList = new TypeToken<List<Workspace>>()
                                {
                                }.getType();
                                try
                                {
                                    String wsListJson = wsList.toString();
                                    System.out.println(wsListJson);
                                    dataList = gsonBuilder.fromJson(wsListJson, typeList);
                                } catch (JsonSyntaxException error)
                                {
                                    ThrowableExtension.printStackTrace(error);
                                }
                                // A Gson syntax error is printed and leaves dataList null, which
                                // is set as the items before onSuccess still follows.
                                response.setItems(dataList);
                            }

                            callback.onSuccess(request, response);
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                    else
                    {
                        if (statusObj != null)
                        {
                            if (callback != null)
                            {
                                int nStatusCode = dataJsonObject.optJSONObject("Status").optInt("statusCode");
                                String sStatusMesage = dataJsonObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new ApiError(nStatusCode, sStatusMesage));
                            }
                            LogBridge.e(className, dataJsonObject.optJSONObject("Status").optString("statusMessage"));
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                    }
                }
                else
                {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                }
            }

            @Override
            public void onResponse(JSONArray jsonArray)
            {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage)
            {
                if (callback != null)
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));
            }
        };

        // Same auth map as the other calls, with subOrganizationId set to "0".
        HashMap<String, String> autoParamList = buildAuthParams(request);
        autoParamList.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(autoParamList);

        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        // Query parameters are filled from request getters as written: start from getVersion,
        // limit from getLevel, zoneId from getStartTime, floorId from getUsageSeconds, officeId
        // from getLimitSeconds, regionId from getRemainingSeconds, isExport from getMode and
        // userId from getEndTime. Values are concatenated without URL encoding.
        String url = "workstation/1?start=" + request.getVersion() + "&limit=" + request.getLevel();

        url += "&zoneId=" + request.getStartTime();
        url += "&floorId=" + request.getUsageSeconds();
        url += "&officeId=" + request.getLimitSeconds();
        url += "&regionId=" + request.getRemainingSeconds();
        url += "&isExport=" + request.getMode();
        url += "&userId=" + request.getEndTime();

        // A non-empty getBaseUrl discards the whole built path, query included, so a caller using
        // it has to supply every filter in that string.
        if (!TextUtils.isEmpty(request.getBaseUrl()))
        {
            url = request.getBaseUrl();
        }

        requestBuilder.setListener(httpResponseListener);
        requestBuilder.setUrl(baseUrl + url);

        if (request.getConnectTimeout() >= 10000)
        {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000)
        {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // For this lookup ApiConstants.failureCode becomes 0 retries, not the 1 used by the calls
        // that send a body.
        if (request.getRetryCount() != ApiConstants.failureCode)
            requestBuilder.setRetryCount(request.getRetryCount());
        else
            requestBuilder.setRetryCount(0);

        HttpRequest getOfficeRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();

        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(getOfficeRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;
    }

    /**
     * Sends the request's power limits as a JSON array to workstation-limit and reports the
     * server's Data array as a list of PowerLimit entries in a PowerLimitResponse.
     */
    @Override
    public ErrorInfo visit(PowerLimitRequest request, CloudCallback callback)
    {
        if (null == callback)
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");

        if (null == request)
            throw new NullPointerException(className + " : WiSeCloudUpdateWorkStationLimitRequest");

        int subOrgResult = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (subOrgResult != 0)
            errorInfo.setCode(subOrgResult);

        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode)
        {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }

        final HttpResponseListener httpResponseListener = new HttpResponseListener()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                PowerLimitResponse response = new PowerLimitResponse(jsonObject);

                if (jsonObject.optJSONObject("Response") != null)
                {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObj = dataJsonObject.optJSONObject("Status");

                    if (statusObj != null && statusObj.optInt("statusCode") == 20001)
                    {
                        response.setStatusCode(statusObj.optInt("statusCode"));
                        response.setStatusMessage(statusObj.optString("statusMessage"));
                        response.setRequestId(System.currentTimeMillis());

                        JSONArray data = dataJsonObject.optJSONArray("Data");
                        // As with workspaces, an empty Data array is failure 105 even when the
                        // status is 20001.
                        if (data != null && data.length() > 0)
                        {
                            Gson gsonBuilder = null;
                            Type typeList = null;
                            List<PowerLimit> dataList = null;
                            gsonBuilder = new Gson();
                            typeList = new TypeToken<List<PowerLimit>>()
                            {
                            }.getType();
                            try
                            {
                                String dataJson = data.toString();
                                System.out.println(dataJson);
                                dataList = gsonBuilder.fromJson(dataJson, typeList);
                            } catch (JsonSyntaxException error)
                            {
                                ThrowableExtension.printStackTrace(error);
                            }
                            // After a printed Gson syntax error dataList is still null here, and
                            // onSuccess receives that null list.
                            response.setPowerLimits(dataList);

                            callback.onSuccess(request, response);
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                    else
                    {
                        if (statusObj != null)
                        {
                            if (callback != null)
                            {
                                int nStatusCode = dataJsonObject.optJSONObject("Status").optInt("statusCode");
                                String sStatusMesage = dataJsonObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new ApiError(nStatusCode, sStatusMesage));
                            }
                            LogBridge.e(className, dataJsonObject.optJSONObject("Status").optString("statusMessage"));
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                    }
                }
                else
                {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                }
            }

            @Override
            public void onResponse(JSONArray jsonArray)
            {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage)
            {
                if (callback != null)
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));
            }
        };

        String strPowerLimitRequest = "";
        HashMap<String, String> headerList = new HashMap();
        headerList.put("token", request.getToken());
        headerList.put("phoneId", "" + request.getPhoneId());
        headerList.put("organizationId", "" + request.getOrganizationId());
        // Serialization failures are reported with code -100 and returned before queueing, as in
        // sendOfficeRequest.
        try
        {
            Gson gsonBuilder = new Gson();
            Type typeList = new TypeToken<List<Workspace>>()
            {
            }.getType();

            strPowerLimitRequest = gsonBuilder.toJson(request.getPowerLimits(), typeList);
        } catch (Exception e)
        {
            ApiError apiError = new ApiError(-100, e.getLocalizedMessage());
            if (callback != null)
            {
                callback.onFailure(request, apiError);
            }
            return apiError.toErrorInfo();
        }

        // Auth map with subOrganizationId set to "0", then the request options, then the identity
        // headers, in the same order as sendOfficeRequest.
        HashMap<String, String> autoParamList = buildAuthParams(request);
        autoParamList.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(autoParamList);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);

        requestBuilder.setHeaders(headerList);
        requestBuilder.setBody(strPowerLimitRequest);
        requestBuilder.setListener(httpResponseListener);
        // Relative path workstation-limit appended directly to baseUrl; this call offers no
        // getBaseUrl override.
        String url = baseUrl + "workstation-limit";

        requestBuilder.setUrl(url);

        if (request.getConnectTimeout() >= 10000)
        {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000)
        {

            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // ApiConstants.failureCode becomes 1 retry, matching the other calls that send a body.
        int nRetryCount = request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1;
        requestBuilder.setRetryCount(nRetryCount);
        HttpRequest sendOfficeRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();

        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(sendOfficeRequest);
        item.setPriority(request.getOperationId());
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;
    }

    /**
     * Looks up workstation reservations via ws-reserve/1 with query values taken from the request,
     * returning a reservation count and, when it is positive, the reservation details as
     * WorkspaceReservation entries.
     */
    @Override
    public ErrorInfo visit(DeviceUsageInfo request, CloudCallback callback)
    {
        if (null == callback)
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");

        if (null == request)
            throw new NullPointerException(className + " : WiSeCloudGetReservedWorkStationRequest");

        int subOrgResult = request.validateSubOrganization();

        ErrorInfo errorInfo = new ErrorInfo();
        if (subOrgResult != 0)
            errorInfo.setCode(subOrgResult);

        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode)
        {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }

        final HttpResponseListener httpResponseListener = new HttpResponseListener()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                UsageListResponse response = new UsageListResponse(jsonObject);

                if (jsonObject.optJSONObject("Response") != null)
                {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObj = dataJsonObject.optJSONObject("Status");

                    if (statusObj != null && statusObj.optInt("statusCode") == 20001)
                    {
                        response.setStatusCode(statusObj.optInt("statusCode"));
                        response.setStatusMessage(statusObj.optString("statusMessage"));
                        response.setRequestId(System.currentTimeMillis());

                        JSONObject data = dataJsonObject.optJSONObject("Data");
                        // the data object must carry more than four fields to count as valid
                        if (data != null && 4 < data.length())
                        {
                            // reservationCount becomes the total even when it is 0; details are
                            // read from reservationDetails only for a positive count, so a count
                            // of 0 still succeeds with no items set.
                            int nReservationCount = data.optInt("reservationCount");
                            response.setTotal(nReservationCount);
                            if (nReservationCount > 0)
                            {
                                JSONArray wsList = data.optJSONArray("reservationDetails");
                                Gson gsonBuilder =new Gson();
                                List<WorkspaceReservation> dataList = null;
                                Type typeList = new TypeToken<List<WorkspaceReservation>>()
                                {
                                }.getType();
                                try
                                {
                                    String wsListJson = wsList.toString();
                                    System.out.println(wsListJson);
                                    dataList = gsonBuilder.fromJson(wsListJson, typeList);
                                } catch (JsonSyntaxException error)
                                {
                                    ThrowableExtension.printStackTrace(error);
                                }
                                // After a printed Gson syntax error the items are set to null, and
                                // onSuccess still runs below.
                                response.setItems(dataList);
                            }

                            callback.onSuccess(request, response);
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                    else
                    {
                        if (statusObj != null)
                        {
                            if (callback != null)
                            {
                                int nStatusCode = dataJsonObject.optJSONObject("Status").optInt("statusCode");
                                String sStatusMesage = dataJsonObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new ApiError(nStatusCode, sStatusMesage));
                            }
                            LogBridge.e(className, dataJsonObject.optJSONObject("Status").optString("statusMessage"));
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                    }
                }
                else
                {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                }
            }

            @Override
            public void onResponse(JSONArray jsonArray)
            {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage)
            {
                if (callback != null)
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));
            }
        };

        HashMap<String, String> autoParamList = buildAuthParams(request);
        autoParamList.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(autoParamList);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        // Query mapping as written: wsId from getLastSeen, start from getDeviceId2, zoneId from
        // getFirstSeen, appended without encoding; a non-empty getBaseUrl replaces the whole path
        // and query.
        String url = "ws-reserve/1?wsId=" + request.getLastSeen();
        url += "&start=" + request.getDeviceId2();
        url += "&zoneId=" + request.getFirstSeen();

        if (!TextUtils.isEmpty(request.getBaseUrl()))
        {
            url = request.getBaseUrl();
        }

        requestBuilder.setListener(httpResponseListener);
        requestBuilder.setUrl(baseUrl + url);

        if (request.getConnectTimeout() >= 10000)
        {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000)
        {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // ApiConstants.failureCode becomes 0 retries here, as in the status lookup.
        if (request.getRetryCount() != ApiConstants.failureCode)
            requestBuilder.setRetryCount(request.getRetryCount());
        else
            requestBuilder.setRetryCount(0);

        HttpRequest getOfficeRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();

        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(getOfficeRequest);
        item.setPriority(request.getOperationId());
        // The returned ErrorInfo covers only queueing; the reservation data reaches the caller
        // later through the listener.
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;
    }

    /**
     * Sends the request's reservation items to ws-reserve, the same path as the lookup above
     * without its /1 segment and query, and reports the returned reservations in a UsageListPage.
     */
    @Override
    public ErrorInfo visit(UsageListRequest request, CloudCallback callback)
    {
        if (null == callback)
            throw new IllegalArgumentException(className + " : WiSeCloudResponseCallback is Null");

        if (null == request)
            throw new NullPointerException(className + " : WiSeCloudReserveWorkStationRequest");

        int subOrgResult = request.validateSubOrganization();
        ErrorInfo errorInfo = new ErrorInfo();
        if (subOrgResult != 0)
            errorInfo.setCode(subOrgResult);

        if (CloudManager.getContextHelper().getNetworkStatus() != ApiConstants.okCode)
        {
            errorInfo.setCode(406);
            callback.onFailure(request, new ApiError(406, "The application was unable to connect to network.Please establish a network connection."));
            return errorInfo;
        }

        final HttpResponseListener httpResponseListener = new HttpResponseListener()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                UsageListPage response = new UsageListPage(jsonObject);

                if (jsonObject.optJSONObject("Response") != null)
                {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("Response");
                    JSONObject statusObj = dataJsonObject.optJSONObject("Status");

                    if (statusObj != null && statusObj.optInt("statusCode") == 20001)
                    {
                        response.setStatusCode(statusObj.optInt("statusCode"));
                        response.setStatusMessage(statusObj.optString("statusMessage"));
                        response.setRequestId(System.currentTimeMillis());

                        // Data must be a non-empty array here; an empty array fails with 105 even
                        // under status 20001.
                        JSONArray data = dataJsonObject.optJSONArray("Data");
                        if (data != null && data.length() > 0)
                        {
                            Gson gsonBuilder = null;
                            Type typeList = null;
                            List<WorkspaceReservation> dataList = null;
                            gsonBuilder = new Gson();
                            typeList = new TypeToken<List<WorkspaceReservation>>()
                            {
                            }.getType();
                            try
                            {
                                String dataJson = data.toString();
                                System.out.println(dataJson);
                                dataList = gsonBuilder.fromJson(dataJson, typeList);

                            } catch (JsonSyntaxException error)
                            {
                            }
                            // JsonSyntaxException is swallowed without output, so a malformed
                            // array reaches onSuccess as null items.
                            response.setItems(dataList);
                            callback.onSuccess(request, response);
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    }
                    else
                    {
                        if (statusObj != null)
                        {
                            if (callback != null)
                            {
                                int nStatusCode = dataJsonObject.optJSONObject("Status").optInt("statusCode");
                                String sStatusMesage = dataJsonObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new ApiError(nStatusCode, sStatusMesage));
                            }
                            LogBridge.e(className, dataJsonObject.optJSONObject("Status").optString("statusMessage"));
                        }
                        else
                        {
                            if (callback != null)
                                callback.onFailure(request, new ApiError(106, "Server response empty"));
                        }
                    }
                }
                else
                {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(106, "Server response empty"));
                }
            }

            @Override
            public void onResponse(JSONArray jsonArray)
            {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage)
            {
                if (callback != null)
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));
            }
        };

        String strReserveRequest = "";
        HashMap<String, String> headerList = new HashMap();
        headerList.put("token", request.getToken());
        headerList.put("phoneId", "" + request.getPhoneId());
        headerList.put("organizationId", "" + request.getOrganizationId());
        try
        {
            Gson gsonBuilder = new Gson();
            Type typeList = new TypeToken<List<WorkspaceReservation>>()
            {
            }.getType();
            // The reservation items are serialized as the whole body; any exception is reported
            // with code -100 and returned before a request is built.
            strReserveRequest = gsonBuilder.toJson(request.getItems(), typeList);
        } catch (Exception e)
        {
            ApiError error = new ApiError(-100, e.getLocalizedMessage());
            if (callback != null)
                callback.onFailure(request, error);

            return error.toErrorInfo();
        }

        // Auth map with subOrganizationId forced to "0", request options next, and identity
        // headers last, in the same order as the other calls that send a body.
        HashMap<String, String> autoParamList = buildAuthParams(request);
        autoParamList.put("subOrganizationId", "0");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(autoParamList);
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        requestBuilder.setHeaders(headerList);
        requestBuilder.setBody(strReserveRequest);
        requestBuilder.setListener(httpResponseListener);

        // Relative path ws-reserve appended directly to baseUrl; no getBaseUrl override exists for
        // this call.
        String url = baseUrl + "ws-reserve";
        requestBuilder.setUrl(url);

        if (request.getConnectTimeout() >= 10000)
        {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000)
        {

            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // ApiConstants.failureCode becomes 1 retry; other values, 0 included, pass through.
        int nRetryCount = request.getRetryCount() != ApiConstants.failureCode ? request.getRetryCount() : 1;
        requestBuilder.setRetryCount(nRetryCount);
        HttpRequest sendOfficeRequest = new HttpRequest(requestBuilder);
        requestManager = RequestQueue.getInstance();

        QueueItem item = new QueueItem();
        item.setFailureCount(0);
        item.setTask(sendOfficeRequest);
        item.setPriority(request.getOperationId());
        // The code is whatever RequestQueue.add returns and the extra code is the item's index
        // read afterwards; the server's answer comes only through the callback.
        errorInfo.setCode(requestManager.add(item));
        errorInfo.setExtraCode(requestManager.indexOf(item));
        return errorInfo;
    }
}
