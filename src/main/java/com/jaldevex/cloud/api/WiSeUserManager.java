/*
 * Turns user-account requests into HTTP calls against one server URL and turns the JSON replies
 * into response objects passed to a CloudCallback. The requests cover login, logout, sign-up,
 * password change, forgot and reset, OTP generation and verification, user create, update, list
 * and sync, e-mail verification, privilege reads and writes, and user-exists checks. sendRequest
 * and invoke pick a visit overload by the request's runtime class. A typical overload validates
 * the request, builds a JSON body and headers, chooses the request's own path or a default one,
 * applies timeout and retry settings, and adds a QueueItem to the shared RequestQueue; logout
 * instead runs its HttpRequest at once and clears the queue after a JSON reply. Replies are read
 * from a Response object holding Status and often Data: status code 20001 leads to onSuccess, and
 * other shapes lead to onFailure with an ApiError.
 */
package com.jaldevex.cloud.api;

import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.BaseParser;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.account.AccountRequest;
import com.jaldevex.cloud.account.AccountResponse;
import com.jaldevex.cloud.api.users.UserListRequest;
import com.jaldevex.cloud.api.users.UserListResponse;
import com.jaldevex.cloud.password.ForgotPasswordRequest;
import com.jaldevex.cloud.password.ForgotPasswordResponse;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.login.LoginResponse;
import com.jaldevex.cloud.logout.LogoutRequest;
import com.jaldevex.cloud.logout.LogoutResponse;
import com.jaldevex.cloud.otp.generate.GenerateOtpRequest;
import com.jaldevex.cloud.otp.generate.GenerateOtpResponse;
import com.jaldevex.cloud.otp.verify.VerifyOtpRequest;
import com.jaldevex.cloud.api.password.ChangePasswordRequest;
import com.jaldevex.cloud.api.password.ChangePasswordResponse;
import com.jaldevex.cloud.api.records.DeviceInfo;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.group.CommandResponse;
import com.jaldevex.cloud.api.records.group.GroupListResult;
import com.jaldevex.cloud.api.records.timed.TimedCommandResponse;
import com.jaldevex.cloud.api.records.timed.TimedListResult;
import com.jaldevex.cloud.api.records.listing.WifiListResponse;
import com.jaldevex.cloud.api.records.listing.WifiListResult;
import com.jaldevex.cloud.api.profile.ProfileRequest;
import com.jaldevex.cloud.api.profile.ProfileResponse;
import com.jaldevex.cloud.api.password2.ResetPasswordRequest;
import com.jaldevex.cloud.api.password2.ResetPasswordResponse;
import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.api.signup.TokenResponse;
import com.jaldevex.cloud.api.sync.SyncRequest;
import com.jaldevex.cloud.api.sync.SyncResponse;
import com.jaldevex.cloud.api.userexists.CheckUserExistsRequest;
import com.jaldevex.cloud.api.userexists.CheckUserExistsResponse;
import com.jaldevex.cloud.users.GetUsersRequest;
import com.jaldevex.cloud.users.UsersResponse;
import com.jaldevex.cloud.export.ExportOptions;
import com.jaldevex.cloud.group2.ExportRequest;
import com.jaldevex.cloud.model.Journey;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.region.RegionItem;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.jaldevex.cloud.workspace.Workspace;
import com.jaldevex.cloud.zone_loc.WiSeCloudZoneLocation;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WiSeUserManager class has a Request-Response functions for the WiSeCloud
 * Users
 *
 */
public class WiSeUserManager extends BaseParser implements RequestVisitor {
    /**
     * Log tag passed to LogBridge by the response handlers and by the visit methods when they log
     * network state or server messages.
     */
    private static final String TAG = "WiSeUserManger";
    /**
     * Holds a reference to the RequestQueue singleton. Every visit that queues its call assigns
     * this field just before adding its QueueItem; logout uses a local reference instead. No other
     * state is kept here between calls.
     */
    private RequestQueue requestQueue;
    /**
     * Holds 20001, the Status.statusCode value that the handlers below treat as success. The
     * handlers compare against the same number written out in place.
     */
    private final int SUCCESS_CODE = 20001;
    /**
     * Server URL captured once by the constructor. Every request URL is this string followed by a
     * path, so a server URL that changes after construction is not seen by this instance.
     */
    private String baseUrl;

    /**
     * Instantiates a new WiSeUser Manager instance.
     */
    public WiSeUserManager() {
        // The URL is read from the CloudManager singleton only here. Building a new
        // WiSeUserManager is how a changed server URL gets picked up by these calls.
        baseUrl = CloudManager.getInstance().resolveServerUrl();
    }

    /**
     * Enqueue a change password request to the CloudApp.
     *
     * @param cloudterm The {@link ChangePasswordRequest}
     * @param callback  The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(ChangePasswordRequest cloudterm, final CloudCallback callback) {

        // checkPassword returns 0 when the request is acceptable. Any other value becomes the
        // ErrorInfo code and is returned at once, before a listener, body or queue item is built.
        int errorCode = cloudterm.checkPassword();
        ErrorInfo info = new ErrorInfo();
        info.setCode(errorCode);
        if (errorCode != 0) {
            return info;
        }
        final ChangePasswordRequest request = cloudterm;
        // The listener runs once the HTTP call finishes. Array replies are ignored, object replies
        // go to handleChangePasswordResponse, and transport failures reach the callback with the
        // HTTP layer's own code and message.
        HttpResponseListener responseLister = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                handleChangePasswordResponse(request, object, callback);
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));
                }
            }
        };
        // The body carries the old and new passwords, phoneId, and appId taken from getDeviceId.
        // In org.json, put with a null value removes the key, so a null getter result leaves that
        // key out of the body.
        JSONObject changePasswordJson = new JSONObject();
        try {
            changePasswordJson.put("oldPassword", request.getOldPassword());
            changePasswordJson.put("newPassword", request.getNewPassword());
            changePasswordJson.put("phoneId", request.getPhoneId());
            changePasswordJson.put("appId", request.getDeviceId());
        } catch (JSONException e) {
            // A JSONException from put is only printed. The request is still built and queued with
            // the keys that were put before the failure.
            ThrowableExtension.printStackTrace(e);
        }
        // This call is authenticated through the token header. The id headers are concatenated
        // with an empty string to turn them into text, e.g. a phoneId of 12 is sent as "12".
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", request.getToken());
        headers.put("phoneId", "" + request.getPhoneId());
        headers.put("organizationId", "" + request.getOrganizationId());
        headers.put("appId", "" + request.getDeviceId());
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(changePasswordJson.toString());
        // A non-empty getBaseUrl on the request replaces the default "change-password/1". It is
        // still appended to the manager's baseUrl, so it works as a path, not as a full URL.
        String urlPath = "";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "change-password/1";
        }
        requestBuilder.setListener(responseLister);
        requestBuilder.setUrl(baseUrl + urlPath);
        // Timeouts below 10000 are ignored and the RequestBuilder keeps its own default. For
        // example, a connect timeout of 5000 is dropped while 15000 is applied; the read timeout
        // follows the same rule.
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // ApiConstants.failureCode marks a retry count the caller never set. In that case this
        // call falls back to 2. Otherwise the request's own value is used, including 0.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(2);
        }

        // The HttpRequest is wrapped in a QueueItem whose priority is the request's operation id
        // and whose failure count starts at 0. The queue, not this method, decides when the call
        // runs.
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setPriority(request.getOperationId());
        queueItem.setTask(httpRequest);
        queueItem.setFailureCount(0);

        // The queue's add result overwrites the validation code of 0 in the returned ErrorInfo.
        // extraCode records the item's index in the queue as read right after adding.
        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Reads a change-password reply, which must sit under Response. Status.statusCode 20001 copies
     * the status fields onto a ChangePasswordResponse and calls onSuccess. Other codes go to
     * onFailure with the server's own code and message. A missing Response or Status produces
     * ApiError 105 "Invalid Response". With a null callback, nothing is delivered.
     */
    public void handleChangePasswordResponse(ChangePasswordRequest request, JSONObject responseobject, CloudCallback callback) {
        JSONObject response = null;
        response = responseobject.optJSONObject("Response");
        // The model is built from Response before Response is checked, so its constructor receives
        // null when Response is absent. The model is only handed on along the success path.
        final ChangePasswordResponse pwdResponse = new ChangePasswordResponse(response);

        if (response != null) {
            JSONObject status = response.optJSONObject("Status");
            if (status != null) {
                int statusCode = status.optInt("statusCode");
                if (statusCode == 20001) {

                    // Copies statusCode and statusMessage from Status onto the model before it is
                    // passed to onSuccess.
                    pwdResponse.setStatusCode(status.optInt("statusCode"));
                    pwdResponse.setStatusMessage(status.optString("statusMessage"));
                    pwdResponse.setStatusCode(status.optInt("statusCode"));

                    if (callback != null) {
                        callback.onSuccess(request, pwdResponse);
                    }
                } else {
                    // response is already known to be non-null here, so this return only happens
                    // when there is no callback.
                    if (callback == null || response == null) {
                        return;
                    }
                    // Status is read again to build the error; e.g. statusCode 3 with
                    // statusMessage "x" becomes ApiError code 3, message "x".
                    int code = response.optJSONObject("Status").optInt("statusCode");
                    String message = response.optJSONObject("Status").optString("statusMessage");

                    ApiError error = new ApiError().setCode(code).setMessage(message);
                    callback.onFailure(request, error);

                }
            } else {
                if (callback != null)
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
            }

        } else {
            if (callback != null)
                callback.onFailure(request, new ApiError(105, "Invalid Response"));
        }

    }

    /**
     * Uses the same Response/Status layout as the change-password handler. 20001 delivers a
     * ForgotPasswordResponse carrying the status fields. Any other code becomes an ApiError with
     * the server's code and message, and that message is also logged even when there is no
     * callback. A missing Response or Status becomes 105 "Invalid Response".
     */
    public void handleForgotPasswordResponse(ForgotPasswordRequest request, JSONObject responseobject, CloudCallback callback) {
        JSONObject response = null;
        response = responseobject.optJSONObject("Response");
        final ForgotPasswordResponse responsemodel = new ForgotPasswordResponse(response);
        if (response != null) {
            JSONObject status = response.optJSONObject("Status");
            if (status != null) {
                int statusCode = status.optInt("statusCode");
                if (statusCode == 20001) {

                    // forgotPasswordResponse and responsemodel are the same object; only its
                    // status code and message are filled in before delivery.
                    ForgotPasswordResponse forgotPasswordResponse = responsemodel;
                    forgotPasswordResponse.setStatusCode(status.optInt("statusCode"));
                    forgotPasswordResponse.setStatusMessage(status.optString("statusMessage"));

                    if (callback != null) {
                        callback.onSuccess(request, forgotPasswordResponse);
                    }

                } else {
                    if (callback != null)
                        callback.onFailure(request, new ApiError(response.optJSONObject("Status").optInt("statusCode"),
                                response.optJSONObject("Status").optString("statusMessage")));
                    LogBridge.error(TAG, response.optJSONObject("Status").optString("statusMessage"));

                }
            } else {
                if (callback != null)
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));

            }

        } else {
            if (callback != null)
                callback.onFailure(request, new ApiError(105, "Invalid Response"));
        }

    }

    /**
     * Enqueue a forgot password request to the CloudApp.
     *
     * @param request  The {@link ForgotPasswordRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(ForgotPasswordRequest request, final CloudCallback callback) {

        // validateRequest returns 0 for an acceptable request. A non-zero value is returned as the
        // ErrorInfo code before anything is built or queued.
        int errorCode = request.validateRequest();
        ErrorInfo info = new ErrorInfo();
        info.setCode(errorCode);
        if (errorCode != 0) {
            return info;
        }
        final ForgotPasswordRequest forgotrequest = request;

        // Object replies go to handleForgotPasswordResponse. Transport failures keep the HTTP
        // layer's code and message.
        HttpResponseListener responseLister = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                handleForgotPasswordResponse(forgotrequest, object, callback);
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(forgotrequest, new ApiError(errorCode, errorMessage));
                }
            }
        };

        // Body keys are filled from the getters as written: userName from getEmail, userPhone from
        // getNewPassword, userEmail from getPhone, appId from getDeviceId, and userType from
        // getCodeLength turned into a string.
        JSONObject forgotPasswordJson = new JSONObject();
        try {
            forgotPasswordJson.put("userName", forgotrequest.getEmail());
            forgotPasswordJson.put("userPhone", forgotrequest.getNewPassword());
            forgotPasswordJson.put("userEmail", forgotrequest.getPhone());
            forgotPasswordJson.put("appId", forgotrequest.getDeviceId());
            forgotPasswordJson.put("userType", "" + forgotrequest.getCodeLength());

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // No token header is sent. The call carries only customerId, taken from getExpiryMinutes,
        // and appId, both converted to text.
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setBody(forgotPasswordJson.toString());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("customerId", "" + forgotrequest.getExpiryMinutes());
        headers.put("appId", "" + forgotrequest.getDeviceId());
        requestBuilder.setHeaders(headers);
        // The default path is "forgot". A non-empty getBaseUrl replaces it and is appended to
        // baseUrl.
        String urlPath = "";
        if (!TextUtils.isEmpty(forgotrequest.getBaseUrl())) {
            urlPath = forgotrequest.getBaseUrl();
        } else {
            urlPath = "forgot";
        }
        requestBuilder.setListener(responseLister);
        requestBuilder.setUrl(baseUrl + urlPath);

        // Same 10000 floor for both timeouts as in the change-password call.
        if (forgotrequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(forgotrequest.getConnectTimeout());
        }

        if (forgotrequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(forgotrequest.getReadTimeout());
        }
        // When the retry count is unset (ApiConstants.failureCode), this call falls back to 1.
        if (forgotrequest.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(forgotrequest.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }

        HttpRequest httpRequestObj = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setPriority(forgotrequest.getOperationId());
        queueItem.setTask(httpRequestObj);
        queueItem.setFailureCount(0);

        // The queue's add result replaces the validation code of 0. extraCode holds the item's
        // queue index.
        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;

    }

    /**
     * Turns a login reply into a LoginResponse. After status 20001, Data must be present and must
     * carry a non-empty token, networkKey and phoneMeshId, plus userId and phoneLongId values
     * other than -1. If any is missing, the callback gets a specific ApiError and no response.
     * Otherwise many Data fields are copied onto the LoginResponse, the organizations become a
     * Journey of Segments, and onSuccess is called. A non-success status goes to onFailure with
     * the server's code and message.
     */
    public void handleLoginResponse(LoginRequest cloudLoginRequest, JSONObject responseObject, CloudCallback callback) {

        LoginRequest cloudLoginRequestobj = cloudLoginRequest;
        JSONObject response = responseObject.optJSONObject("Response");
        LogBridge.info("Response>>>>>>>>>", "" + response);
        // The model is created as the ApiResponse base type and is cast to LoginResponse only once
        // Data is known to be present.
        ApiResponse apiResponse = new LoginResponse(response);
        ApiError error = null;

        if (response != null) {
            JSONObject status = response.optJSONObject("Status");
            if (status != null) {
                int statusCode = status.optInt("statusCode");
                if (statusCode == 20001) {
                    apiResponse.setStatusCode(status.optInt("statusCode"));
                    apiResponse.setStatusMessage(status.optString("statusMessage"));

                    JSONObject requestData = response.optJSONObject("Data");

                    // A success status without Data is still reported as a failure. The error
                    // carries the success code and message from Status, so the callback sees code
                    // 20001 with the server's statusMessage.
                    if (requestData == null) {
                        if (callback != null) {
                            callback.onFailure(cloudLoginRequestobj, new ApiError(response.optJSONObject("Status").optInt("statusCode"),
                                    response.optJSONObject("Status").optString("statusMessage")));
                        }
                        LogBridge.error(TAG, response.optJSONObject("Status").optString("statusMessage"));
                    } else {

                        LoginResponse loginResponse = (LoginResponse) apiResponse;
                        String authToken = requestData.optString("token");
                        // userId is read into tokenExpiryTimeStamp, with -1 as the marker for an
                        // absent value. phoneLongId uses the same -1 marker two lines below.
                        long tokenExpiryTimeStamp = requestData.optLong("userId", -1L);
                        String serverKey = requestData.optString("networkKey");
                        int longPhoneId = requestData.optInt("phoneLongId", -1);
                        String shortPhoneId = requestData.optString("phoneMeshId");

                        // When several required fields are missing, each failing check overwrites
                        // error, so the last match in the order token, userId, networkKey,
                        // phoneLongId, phoneMeshId decides. For example, an empty token plus an
                        // empty phoneMeshId is reported as 211 "Invalid phone short id".
                        if (TextUtils.isEmpty(authToken) || tokenExpiryTimeStamp == -1L || TextUtils.isEmpty(serverKey)
                                || TextUtils.isEmpty(shortPhoneId) || longPhoneId == -1) {
                            if (TextUtils.isEmpty(authToken))
                                error = new ApiError(113, "Invalid token");
                            if (tokenExpiryTimeStamp == -1L)
                                error = new ApiError(208, "Invalid user id");
                            if (TextUtils.isEmpty(serverKey))
                                error = new ApiError(209, "Invalid network key");
                            if (longPhoneId == -1)
                                error = new ApiError(212, "Invalid phone long id");
                            if (TextUtils.isEmpty(shortPhoneId))
                                error = new ApiError(211, "Invalid phone short id");
                            // Entering this block needs at least one of the five conditions, and
                            // each condition has a matching assignment, so error is set by the
                            // time it is logged.
                            if (error != null) {
                                LogBridge.error(TAG, error.message);
                            }
                            if (callback == null) {
                                return;
                            }
                            callback.onFailure(cloudLoginRequestobj, error);
                            return;
                        }
                        // From here, Data keys are copied to LoginResponse setters as written.
                        // Absent keys give optInt's 0 or optString's empty string, unless a
                        // fallback such as "0.00" or -1 is passed.
                        loginResponse.setErrorCode(requestData.optInt("userDefaultGroupId"));
                        loginResponse.setTimezone(requestData.optString("userDisplayName"));
                        loginResponse.setEmailAddress(requestData.optString("userEmail"));
                        loginResponse.setLocale(requestData.optString("messageId"));
                        loginResponse.setRole(requestData.optString("networkKey"));
                        // The three message timestamps are kept as strings and default to "0.00"
                        // when the server omits them.
                        loginResponse.setAccessToken(requestData.optString("operationMessageTimestamp", "0.00"));
                        loginResponse.setRefreshToken(requestData.optString("otherMessageTimestamp", "0.00"));
                        loginResponse.setUserId(requestData.optString("trackingMessageTimestamp", "0.00"));
                        loginResponse.setDeviceId(requestData.optString("customerKey"));
                        loginResponse.setDisplayName(requestData.optString("userPhone"));
                        // networkId defaults to -1 when absent and is stored through
                        // setRetryAfter.
                        int networkId = requestData.optInt("networkId", -1);
                        // The rest of the copying sits in a try block. An exception while building
                        // the model is logged, and the success callback below still fires with
                        // whatever was filled in before it.
                        try {
                            loginResponse.setRetryAfter(networkId);
                            loginResponse.setAuthMode(requestData.optInt("isBridge"));
                            // longPhoneId is widened to long for setLastLogin. setRetryCount gets
                            // phoneMeshId read as an int: a numeric string such as "12" gives 12,
                            // and a non-numeric one such as "a1" gives -1.
                            loginResponse.setLastLogin((long) longPhoneId);
                            loginResponse.setRetryCount(requestData.optInt("phoneMeshId", -1));
                            loginResponse.setSessionId(authToken);
                            loginResponse.setTokenExpiry(tokenExpiryTimeStamp);
                            loginResponse.setAccountStatus(requestData.optInt("userType", -1));
                            loginResponse.setPollInterval(requestData.optInt("port"));
                            loginResponse.setTimeoutSeconds(requestData.optInt("sslPort"));
                            loginResponse.setUpdatedAt(requestData.optLong("sequenceNumber"));
                            loginResponse.setCreatedAt(requestData.optLong("assetId"));
                            loginResponse.setServerTime(requestData.optLong("tagId"));

                            // organizationCount limits the organizationDetails loop below and is
                            // also stored through setMaxAttempts.
                            int organizationCounts = requestData.optInt("organizationCount");
                            loginResponse.setMaxAttempts(organizationCounts);

                            // The top-level organization goes into a Journey, with its id through
                            // setEnd and its name through setName. Child organizations become
                            // Segments in that Journey.
                            Journey journey = new Journey();
                            long parentId = requestData.optLong("organizationId");
                            journey.setEnd(parentId);
                            String parentName = requestData.optString("organizationName");
                            journey.setName(parentName);

                            ArrayList<Segment> childOrgns = new ArrayList<Segment>();
                            // At most organizationCount entries are read, and only while the array
                            // exists. An index past the array end gives null from optJSONObject
                            // and is skipped, so organizationCount 3 with a two-entry array gives
                            // 2 Segments.
                            if (organizationCounts > 0) {
                                JSONArray array = requestData.optJSONArray("organizationDetails");
                                for (int i = 0; array != null && i < organizationCounts; i++) {
                                    JSONObject jsonObject = array.optJSONObject(i);
                                    if (jsonObject != null) {
                                        Segment segment = new Segment();
                                        String organizationName = jsonObject.optString("organizationName");
                                        long organziationId = jsonObject.optLong("organizationId");
                                        long organziationParentId = jsonObject.optLong("parentId");
                                        long organizationneetId = jsonObject.optLong("networkId");
                                        int organizationTrackingId = jsonObject.optInt("tracking_subscription_id");
                                        int organizationPermissionId = jsonObject.optInt("permissionId");
                                        // Organization fields map onto Segment setters: name to
                                        // setNote, organizationId to setDuration, parentId to
                                        // setCost, networkId to setElevation,
                                        // tracking_subscription_id to setSpeed, and permissionId
                                        // to setGear.
                                        segment.setNote(organizationName);
                                        segment.setDuration(organziationId);
                                        segment.setCost(organziationParentId);
                                        segment.setElevation(organizationneetId);
                                        segment.setSpeed(organizationTrackingId);
                                        segment.setGear(organizationPermissionId);
                                        childOrgns.add(segment);
                                    }
                                }
                                // setItems is only called when organizationCount is positive. With
                                // a count of 0, the Journey keeps the item list it was created
                                // with.
                                journey.setItems(childOrgns);

                            }
                            loginResponse.setUserModel(journey);

                            // timeSyncInterval is stored through setFailedAttempts, and the
                            // server's timestamp string through setSessionToken.
                            int timeSyncInterval = requestData.optInt("timeSyncInterval");
                            loginResponse.setFailedAttempts(timeSyncInterval);

                            String timestampOfUser = requestData.optString("timestamp");
                            loginResponse.setSessionToken(timestampOfUser);
                        } catch (Exception e) {
                            LogBridge.error(TAG, "Exception" + e.getLocalizedMessage());
                        }

                        if (callback != null) {
                            callback.onSuccess(cloudLoginRequestobj, loginResponse);
                        }
                    }
                } else {
                    // A null callback ends handling here. Otherwise the server's code is kept and
                    // an empty statusMessage is replaced, e.g. statusCode 7 with no message gives
                    // ApiError code 7, message "Invalid Response".
                    if (callback == null) {
                        return;
                    }
                    String msg = status.optString("statusMessage");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "Invalid Response";
                    }
                    error = new ApiError(statusCode, msg);
                    callback.onFailure(cloudLoginRequestobj, error);

                }
            } else {
                if (callback != null) {
                    callback.onFailure(cloudLoginRequestobj, new ApiError(105, "Invalid Response"));
                }
            }
        }
    }

    /**
     * Enqueue a login request to the CloudApp.
     *
     * @param request  The {@link LoginRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(LoginRequest request, final CloudCallback callback) {
        // validateLogin returns 0 for an acceptable request. Other values are returned as the
        // ErrorInfo code and nothing is queued.
        int errorCode = request.validateLogin();
        ErrorInfo info = new ErrorInfo();

        info.setCode(errorCode);
        if (errorCode != 0) {
            return info;
        }

        final LoginRequest cloudLoginRequest = request;

        // Object replies go to handleLoginResponse. Transport failures reach the callback with the
        // HTTP layer's code and message unchanged.
        HttpResponseListener responseLister = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                handleLoginResponse(cloudLoginRequest, object, callback);
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(cloudLoginRequest, new ApiError(errorCode, errorMessage));
                }
            }
        };
        // The body carries the user name, the password, and appId taken from getDeviceId.
        JSONObject loginJson = new JSONObject();
        try {

            loginJson.put("userName", cloudLoginRequest.getUserName());
            loginJson.put("userPassword", cloudLoginRequest.getPassword());
            loginJson.put("appId", cloudLoginRequest.getDeviceId());

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Login sends no token. Its only header is organizationId, taken from getLoginType. The
        // phone id is written to the error log but is not sent.
        HashMap<String, String> headers = new HashMap<String, String>();
        LogBridge.error(TAG, "PHONE ID" + cloudLoginRequest.getPhoneId());
        headers.put("organizationId", "" + cloudLoginRequest.getLoginType());

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(loginJson.toString());
        // The default path is "login". Logout's default "login/1" uses the same resource with a
        // suffix.
        String urlPath = "";
        if (!TextUtils.isEmpty(cloudLoginRequest.getBaseUrl())) {
            urlPath = cloudLoginRequest.getBaseUrl();
        } else {
            urlPath = "login";
        }

        requestBuilder.setListener(responseLister);
        requestBuilder.setUrl(baseUrl + urlPath);

        if (cloudLoginRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(cloudLoginRequest.getConnectTimeout());
        }

        if (cloudLoginRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(cloudLoginRequest.getReadTimeout());
        }
        // When the retry count is unset, login falls back to 1.
        if (cloudLoginRequest.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(cloudLoginRequest.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setPriority(cloudLoginRequest.getOperationId());
        queueItem.setTask(httpRequest);
        queueItem.setFailureCount(0);

        // The returned ErrorInfo only reports queueing. The login result arrives later, through
        // the listener and the callback.
        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;

    }

    /**
     * Sends a logout request to the CloudApp directly, without the request queue.
     *
     * @param request  The {@link LogoutRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(LogoutRequest request, final CloudCallback callback) {
        // Logout skips request validation and the network check that the other calls perform.
        final LogoutRequest logoutRequest = request;
        HttpResponseListener responseLister = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // The reply is handled first and then the shared RequestQueue is cleared. Queued
                // requests are dropped after any JSON-object reply, whatever its status code. A
                // transport failure or an array reply leaves the queue as it was.
                handleLogoutResponse(logoutRequest, object, callback);
                RequestQueue queue = null;
                queue = RequestQueue.getInstance();
                queue.clear();
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {

                if (callback != null) {
                    callback.onFailure(logoutRequest, new ApiError(errorCode, errorMessage));
                }
            }
        };
        // The body is an empty JSON object, sent as "{}". The caller is identified only by the
        // token, phoneId and organizationId headers.
        JSONObject logoutJson = new JSONObject();

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", logoutRequest.getToken());
        headers.put("phoneId", String.valueOf(logoutRequest.getPhoneId()));
        headers.put("organizationId", String.valueOf(logoutRequest.getOrganizationId()));

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(logoutJson.toString());
        String urlPath = "";
        // The default path is "login/1". A non-empty getBaseUrl replaces it.
        if (!TextUtils.isEmpty(logoutRequest.getBaseUrl())) {
            urlPath = logoutRequest.getBaseUrl();
        } else {
            urlPath = "login/1";
        }

        requestBuilder.setListener(responseLister);
        requestBuilder.setUrl(baseUrl + urlPath);

        if (logoutRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(logoutRequest.getConnectTimeout());
        }

        if (logoutRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(logoutRequest.getReadTimeout());
        }
        // When the retry count is unset, logout falls back to 4.
        if (logoutRequest.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(logoutRequest.getRetryCount());

        } else {
            requestBuilder.setRetryCount(4);
        }

        // The HttpRequest is executed at once with an empty Integer array instead of being queued,
        // so this method does not place logout behind requests waiting in the queue.
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        httpRequest.execute(new Integer[0]);

        // Nothing is queued, so there is no add result or index to report. The ErrorInfo carries
        // only ApiConstants.unsetCode.
        ErrorInfo info = new ErrorInfo();
        info.setCode(ApiConstants.unsetCode);
        return info;
    }

    /**
     * On status 20001, the LogoutResponse gets apiID, the status fields and the device's current
     * time from System.currentTimeMillis, and then goes to onSuccess. Any other status code, and a
     * missing Response or Status, all become ApiError 105 "Invalid Response". For logout, the
     * server's own failure code and message are not passed on.
     */
    public void handleLogoutResponse(LogoutRequest logoutRequest, JSONObject responseObject, CloudCallback callback) {
        JSONObject response = responseObject.optJSONObject("Response");
        LogBridge.info(TAG, "processLogOutResponseFromServer>>>" + response);
        ApiResponse cloudResponse = new LogoutResponse(response);
        if (response != null) {
            JSONObject status = response.optJSONObject("Status");
            if (status != null) {
                int statusCode = status.optInt("statusCode");
                if (statusCode == 20001) {
                    // apiID is read as an int and widened to long for setApiId.
                    cloudResponse.setApiId((long) status.optInt("apiID"));
                    cloudResponse.setStatusCode(status.optInt("statusCode"));
                    cloudResponse.setStatusMessage(status.optString("statusMessage"));
                    cloudResponse.setTimestamp(System.currentTimeMillis());
                    if (callback != null) {
                        callback.onSuccess(logoutRequest, cloudResponse);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(105, "Invalid Response");
                    callback.onFailure(logoutRequest, error);
                    return;
                }
            } else {
                if (callback != null)
                    callback.onFailure(logoutRequest, new ApiError(105, "Invalid Response"));
            }

        } else {
            if (callback != null)
                callback.onFailure(logoutRequest, new ApiError(105, "Invalid Response"));
        }
    }

    /**
     * Enqueue a sign up request to the CloudApp.
     *
     * @param request  The {@link SignupRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(SignupRequest request, CloudCallback callback) {
        // validateUserName gates the request. A non-zero result is returned as the ErrorInfo code.
        int errorCode = request.validateUserName();
        ErrorInfo info = new ErrorInfo();
        info.setCode(errorCode);
        if (errorCode != 0) {
            return info;
        }
        final SignupRequest signupRequest = request;
        // callback is not declared final, but the anonymous listener can still capture it because
        // the parameter is never reassigned, which makes it effectively final.
        HttpResponseListener responseLister = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                handleSignUpResponse(signupRequest, object, callback);
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(signupRequest, new ApiError(errorCode, errorMessage));
                }
            }
        };
        // Body keys come from the getters as written, e.g. userDisplayName from getPassword,
        // userPassword from getConfirmPassword, userType from getAge, userKey from getRegion,
        // organizationName from getCountryCode, and userOTP from getLastName.
        JSONObject signUpJson = new JSONObject();
        try {
            signUpJson.put("name", signupRequest.getFirstName());
            signUpJson.put("userDisplayName", signupRequest.getPassword());
            signUpJson.put("userEmail", signupRequest.getEmail());
            signUpJson.put("userPassword", signupRequest.getConfirmPassword());
            signUpJson.put("organizationId", signupRequest.getSignupOrganizationId());
            signUpJson.put("appId", signupRequest.getDeviceId());
            signUpJson.put("userType", signupRequest.getAge());
            signUpJson.put("userKey", signupRequest.getRegion());
            signUpJson.put("organizationName", signupRequest.getCountryCode());
            signUpJson.put("userPhone", signupRequest.getPhone());
            signUpJson.put("userOTP", signupRequest.getLastName());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // The only header is customerId, built as text from getUserName. No token is sent.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("customerId", "" + signupRequest.getUserName());

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(signUpJson.toString());
        String urlPath = "";
        // The default path is "signup". A non-empty getBaseUrl replaces it.
        if (!TextUtils.isEmpty(signupRequest.getBaseUrl())) {
            urlPath = signupRequest.getBaseUrl();
        } else {
            urlPath = "signup";
        }
        requestBuilder.setListener(responseLister);
        requestBuilder.setUrl(baseUrl + urlPath);

        if (signupRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(signupRequest.getConnectTimeout());
        }

        if (signupRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(signupRequest.getReadTimeout());
        }
        // When the retry count is unset, sign-up falls back to 1.
        if (signupRequest.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(signupRequest.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setPriority(signupRequest.getOperationId());
        queueItem.setTask(httpRequest);
        queueItem.setFailureCount(0);

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Accepts a sign-up only when Status is 20001 and Data.userDetails has a first entry that is
     * an object with a positive userId. The TokenResponse then carries that userId through
     * setExpiresIn and the entry's name through setToken. Several shape errors only set error and
     * then fall through to the single onFailure call after the branches. The paths that return
     * early deliver their own result.
     */
    public void handleSignUpResponse(SignupRequest signupRequest, JSONObject responseObject, CloudCallback callback) {

        final SignupRequest request = signupRequest;
        JSONObject response = responseObject.optJSONObject("Response");
        ApiResponse cloudResponse = new TokenResponse(response);
        ApiError error = null;

        if (response != null) {
            JSONObject status = response.optJSONObject("Status");
            if (status != null) {
                int statusCode = status.optInt("statusCode");
                if (statusCode == 20001) {

                    cloudResponse.setStatusCode(status.optInt("statusCode"));
                    cloudResponse.setStatusMessage(status.optString("statusMessage"));
                    JSONObject data = response.optJSONObject("Data");
                    if (data != null) {
                        JSONArray userdata = data.optJSONArray("userDetails");
                        if (userdata != null && userdata.length() > 0) {
                            JSONObject userObject = userdata.optJSONObject(0);
                            // A first entry that is not an object fails with 108 "Invalid Signup
                            // Request". The whole Response text is attached to the error as its
                            // tag.
                            if (userObject == null) {
                                if (callback != null) {
                                    error = new ApiError(108, "Invalid Signup Request");
                                    error.setTag(response.toString());
                                    callback.onFailure(request, error);
                                }
                                return;
                            }
                            TokenResponse tokenResponse = (TokenResponse) cloudResponse;

                            // userId is read twice: once for setExpiresIn and once to decide
                            // between success and failure.
                            int userName = userObject.optInt("userId");
                            tokenResponse.setExpiresIn(userName);

                            String token = userObject.optString("name");
                            tokenResponse.setToken(token);

                            int userId = userObject.optInt("userId");
                            // Success needs userId above 0. For example, userId 0 with status 5
                            // and message "m" gives ApiError code 5, message "m" through the
                            // shared failure call below.
                            if (userId > 0) {
                                if (callback != null) {
                                    callback.onSuccess(request, tokenResponse);
                                }
                                return;
                            } else {
                                // These early returns on a null callback stop the shared
                                // callback.onFailure call below from running without a callback,
                                // because that call has no null check of its own.
                                if (callback == null) {
                                    return;
                                }
                                int userStatus = userObject.optInt("status");
                                String message = userObject.optString("message");
                                error = new ApiError(userStatus, message);
                            }

                        } else {
                            // An empty or absent userDetails array fails with 108 "Invalid Signup
                            // Request".
                            if (callback == null) {
                                return;
                            }
                            error = new ApiError(108, "Invalid Signup Request");
                        }

                    } else {
                        if (callback == null) {
                            return;
                        }
                        error = new ApiError(108, "Invalid Signup Request");
                    }

                } else {
                    // A non-success status is delivered with the server's code and message and
                    // logged. The method then returns, so the shared failure call below is
                    // skipped.
                    if (callback != null) {
                        callback.onFailure(request, new ApiError(response.optJSONObject("Status").optInt("statusCode"),
                                response.optJSONObject("Status").optString("statusMessage")));
                    }
                    LogBridge.error(TAG, response.optJSONObject("Status").optString("statusMessage"));
                    return;
                }
            } else {
                if (callback == null) {
                    return;
                }
                error = new ApiError(105, "Invalid Response");
            }
            // Shared exit for the branches above that only set error. Each of them gets here only
            // after confirming that the callback is non-null.
            callback.onFailure(request, error);
        } else {
            if (callback == null) {
                return;
            }
            // A missing Response fails with 105 "Invalid Response".
            error = new ApiError(105, "Invalid Response");
            callback.onFailure(request, error);
        }
    }

    /**
     * Enqueue a create user request to the CloudApp.
     *
     * @param request  The {@link UserListRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final UserListRequest request, final CloudCallback callback) {
        // Unlike the validated calls, this one throws on a null callback or request instead of
        // returning an error code.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }

        // The network status comes from CloudManager's context helper. Only
        // ApiConstants.NO_NETWORK stops the call.
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        // info is pre-filled with 406 and a connection message for the no-network return. When the
        // call goes ahead, the codes are overwritten later, but this message stays on the returned
        // ErrorInfo.
        ErrorInfo info = new ErrorInfo();
        info.setCode(406);
        info.setMessage("The application was unable to connect to network.Please establish a network connection.");

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }
        final UserListRequest createRequest = request;
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // The reply is checked layer by layer. A null object gives 101, a Response without
                // Status gives 105, a non-20001 status gives the server's code and message, and a
                // missing Data or userDetails gives 105. Otherwise the parsed users go to
                // onSuccess.
                if (object != null) {
                    UserListResponse modelObject = new UserListResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        // parseStatus gets the Status object and the model. Its result, cast back
                        // to UserListResponse, supplies the status code and message tested next.
                        modelObject = (UserListResponse) parseStatus(response.optJSONObject("Status"), modelObject);
                        if (modelObject.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(createRequest, new ApiError(modelObject.getStatusCode(),
                                        modelObject.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject data = getDataObject(response);
                        if (data != null) {
                            ArrayList<WiSeCloudUser> users = new ArrayList<WiSeCloudUser>();
                            JSONArray array = data.optJSONArray("userDetails");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject userJson = array.optJSONObject(i);
                                    // optJSONObject returns null for a non-object entry, and the
                                    // reads on userJson below assume every entry is an object.
                                    JSONArray childArray = userJson.optJSONArray("organizationDetails");
                                    WiSeCloudUser user = new WiSeCloudUser();
                                    // parseStatusModel runs on the new user first, and the
                                    // explicit setters follow, so the values they set are the ones
                                    // in place afterwards.
                                    user = (WiSeCloudUser) parseStatusModel(userJson, user);
                                    // userId is read as an int, defaults to 0, and is widened to
                                    // long.
                                    user.setUserId((long) userJson.optInt("userId", 0));
                                    // Server keys map to user setters as written, e.g. userName to
                                    // setSignature, userEmail to setNickname, userPassword to
                                    // setEmail, userDisplayName to setPhone, fName to setAvatarUrl
                                    // and lName to setAddress. The request bodies below use the
                                    // same pairing in reverse, so a parsed user is sent back under
                                    // the same keys.
                                    user.setSignature(userJson.optString("userName"));
                                    user.setNickname(userJson.optString("userEmail"));
                                    user.setCountry(userJson.optString("designation"));
                                    user.setEmail(userJson.optString("userPassword"));
                                    user.setPhone(userJson.optString("userDisplayName"));
                                    user.setLevel(userJson.optInt("userType"));
                                    user.setPoints(userJson.optInt("userStatus"));
                                    user.setStatus(userJson.optInt("status"));
                                    user.setMessage(userJson.optString("message"));
                                    user.setTempId(userJson.optLong("tempId"));
                                    user.setAvatarUrl(userJson.optString("fName"));
                                    user.setAddress(userJson.optString("lName"));
                                    user.setCountry(userJson.optString("designation"));
                                    user.setGrade(userJson.optInt("overridePermission"));
                                    user.setCredit(userJson.optInt("nfcAssigned"));
                                    user.setVipLevel(userJson.optInt("wsAssigned"));
                                    user.setLastActive((long) userJson.optInt("iconId"));
                                    user.setTimestamp(userJson.optString("timestamp"));

                                    // organizationDetails entries become UserStats: organizationId
                                    // is the start time, permissionId the sessions and action the
                                    // alert count. These are the keys the request bodies write
                                    // from those getters.
                                    if (childArray != null) {
                                        ArrayList<WiSeCloudUser.UserStats> stats = new ArrayList<WiSeCloudUser.UserStats>();
                                        for (int j = 0; j < childArray.length(); j++) {
                                            JSONObject orgJson = childArray.optJSONObject(j);
                                            WiSeCloudUser.UserStats userStats = new WiSeCloudUser.UserStats();
                                            userStats = (WiSeCloudUser.UserStats) parseStatusModel(orgJson, userStats);
                                            userStats.setStartTime(orgJson.optLong("organizationId"));
                                            userStats.setSessions(orgJson.optInt("permissionId"));
                                            userStats.setAlertCount(orgJson.optInt("action"));
                                            stats.add(userStats);
                                        }
                                        user.setStatList(stats);
                                    }

                                    // assocDetails entries become UserZones, with each id wrapped
                                    // in its own holder: regionId in a RegionItem, officeId in
                                    // ExportOptions as start time, floorId in an ExportRequest as
                                    // office id, zoneId in a WiSeCloudZoneLocation and wsId in a
                                    // Workspace. parentId becomes the enter time and action the
                                    // order.
                                    JSONArray assocDetails = userJson.optJSONArray("assocDetails");
                                    if (assocDetails != null) {
                                        ArrayList<WiSeCloudUser.UserZone> assoc = new ArrayList<WiSeCloudUser.UserZone>();
                                        for (int k = 0; k < assocDetails.length(); k++) {
                                            JSONObject assocJson = assocDetails.optJSONObject(k);

                                            WiSeCloudUser.UserZone userZone = new WiSeCloudUser.UserZone();

                                            RegionItem regionItem = new RegionItem();
                                            regionItem.setRegionId(assocJson.optLong("regionId"));

                                            ExportOptions exportOptions = new ExportOptions();
                                            exportOptions.setStartTime(assocJson.optLong("officeId"));

                                            ExportRequest exportRequest = new ExportRequest();
                                            exportRequest.setOfficeId(assocJson.optLong("floorId"));

                                            WiSeCloudZoneLocation zoneLocation = new WiSeCloudZoneLocation();
                                            zoneLocation.setZoneId(assocJson.optLong("zoneId"));

                                            Workspace workSpace = new Workspace();
                                            workSpace.setWsId(assocJson.optLong("wsId"));

                                            userZone.setEnterTime(assocJson.optLong("parentId"));
                                            userZone.setSchedule(regionItem);
                                            userZone.setSpeedLimit(exportOptions);
                                            userZone.setGeofence(exportRequest);
                                            userZone.setLocation(zoneLocation);
                                            userZone.setTimer(workSpace);
                                            userZone.setOrder(assocJson.optInt("action"));

                                            assoc.add(userZone);
                                        }
                                        user.setZoneList(assoc);
                                    }

                                    users.add(user);
                                }
                                // The list is attached and delivered whenever userDetails is an
                                // array, even an empty one; an empty array gives onSuccess with no
                                // users.
                                modelObject.setUsers(users);
                                callback.onSuccess(createRequest, modelObject);
                            } else {
                                if (callback == null) {
                                    return;
                                }
                                ApiError error = new ApiError(105, "Invalid Response");
                                callback.onFailure(createRequest, error);
                            }
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(createRequest, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(createRequest, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(createRequest, error);
                }
            }

            // Transport failures are reported as 101 "Server response empty", and the HTTP layer's
            // own code and message are dropped.
            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(createRequest, new ApiError(101, "Server response empty"));
                }
            }
        };

        // Auth headers come from buildAuthParamsWithOrg with the request's organization id. The
        // update, list and sync calls use buildAuthParams instead.
        HashMap<String, String> headerParams = buildAuthParamsWithOrg(createRequest, createRequest.getOrganizationId());

        JSONObject profileJson = new JSONObject();
        try {
            // Every user writes into the same object, so the body holds the last user of the list
            for (WiSeCloudUser user : createRequest.getUsers()) {
                // appId is taken from the request, not from the user. The remaining keys reverse
                // the response mapping above.
                profileJson.put("fName", user.getAvatarUrl());
                profileJson.put("lName", user.getAddress());
                profileJson.put("userName", user.getSignature());
                profileJson.put("userEmail", user.getNickname());
                profileJson.put("designation", user.getCountry());
                profileJson.put("userPassword", user.getEmail());
                profileJson.put("userDisplayName", user.getPhone());
                profileJson.put("userType", user.getLevel());
                profileJson.put("userStatus", user.getPoints());
                profileJson.put("overridePermission", user.getGrade());
                profileJson.put("appId", createRequest.getDeviceId());
                // name comes from getBio, and organizationName from getSessionToken.
                profileJson.put("name", user.getBio());
                profileJson.put("organizationName", user.getSessionToken());
                profileJson.put("tempId", user.getTempId());
                profileJson.put("iconId", user.getLastActive());

                JSONArray childProfile = new JSONArray();
                // getUsers and each user's getStatList must be non-null, since both are iterated
                // directly. An empty stat list sends an empty organizationDetails array.
                for (WiSeCloudUser.UserStats userStats : user.getStatList()) {
                    JSONObject orgJson = new JSONObject();
                    orgJson.put("permissionId", userStats.getSessions());
                    orgJson.put("organizationId", userStats.getStartTime());
                    orgJson.put("action", userStats.getAlertCount());
                    childProfile.put(orgJson);
                }
                profileJson.put("organizationDetails", childProfile);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headerParams);
        requestBuilder.setBody(profileJson.toString());
        String urlPath = "";
        // The default path is "user"; update and list use "user/1". A non-empty getBaseUrl
        // replaces it.
        if (!TextUtils.isEmpty(createRequest.getBaseUrl())) {
            urlPath = createRequest.getBaseUrl();
        } else {
            urlPath = "user";
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (createRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(createRequest.getConnectTimeout());
        }
        if (createRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(createRequest.getReadTimeout());
        }
        // When the retry count is unset, user creation falls back to 1.
        if (createRequest.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(createRequest.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(createRequest.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue an update user request to the CloudApp.
     *
     * @param request  The {@link AccountRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(AccountRequest request, CloudCallback callback) {
        // A null callback or request throws. No request-level validation runs before the network
        // check.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }

        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        // As with user creation, the 406 message stays on the returned ErrorInfo even after a
        // successful enqueue, because only the codes are overwritten.
        ErrorInfo info = new ErrorInfo();
        info.setCode(406);
        info.setMessage("The application was unable to connect to network.Please establish a network connection.");

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }
        final AccountRequest profileRequest = request;
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // Handling follows user creation, with an AccountResponse as the model. Here a
                // missing userDetails array gives an empty user list and onSuccess rather than
                // 105, because the array check sits in the loop condition.
                if (object != null) {
                    AccountResponse modelObject = new AccountResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        // parseStatus's result is kept as an ApiResponse and is cast to
                        // AccountResponse only when the users are attached.
                        ApiResponse statusResponse = parseStatus(response.optJSONObject("Status"), modelObject);
                        if (statusResponse.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(profileRequest, new ApiError(statusResponse.getStatusCode(),
                                        statusResponse.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject data = getDataObject(response);
                        if (data != null) {
                            ArrayList<WiSeCloudUser> users = new ArrayList<WiSeCloudUser>();
                            JSONArray array = data.optJSONArray("userDetails");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject userJson = array.optJSONObject(i);
                                JSONArray childArray = userJson.optJSONArray("organizationDetails");
                                WiSeCloudUser user = new WiSeCloudUser();
                                user = (WiSeCloudUser) parseStatusModel(userJson, user);
                                // Same key-to-setter mapping as user creation, plus status and
                                // message. assocDetails is not read on this path.
                                user.setUserId((long) userJson.optInt("userId", 0));
                                user.setSignature(userJson.optString("userName"));
                                user.setEmail(userJson.optString("userPassword"));
                                user.setLevel(userJson.optInt("userType"));
                                user.setPoints(userJson.optInt("userStatus"));
                                user.setPhone(userJson.optString("userDisplayName"));
                                user.setNickname(userJson.optString("userEmail"));
                                user.setAvatarUrl(userJson.optString("fName"));
                                user.setAddress(userJson.optString("lName"));
                                user.setCountry(userJson.optString("designation"));
                                user.setGrade(userJson.optInt("overridePermission"));
                                user.setCredit(userJson.optInt("nfcAssigned"));
                                user.setVipLevel(userJson.optInt("wsAssigned"));
                                user.setLastActive((long) userJson.optInt("iconId"));
                                user.setTimestamp(userJson.optString("timestamp"));
                                user.setStatus(userJson.optInt("status"));
                                user.setMessage(userJson.optString("message"));

                                if (childArray != null) {
                                    ArrayList<WiSeCloudUser.UserStats> stats = new ArrayList<WiSeCloudUser.UserStats>();
                                    for (int j = 0; j < childArray.length(); j++) {
                                        JSONObject orgJson = childArray.optJSONObject(j);
                                        WiSeCloudUser.UserStats userStats = new WiSeCloudUser.UserStats();
                                        userStats = (WiSeCloudUser.UserStats) parseStatusModel(orgJson, userStats);
                                        userStats.setStartTime(orgJson.optLong("organizationId"));
                                        userStats.setSessions(orgJson.optInt("permissionId"));
                                        userStats.setAlertCount(orgJson.optInt("action"));
                                        stats.add(userStats);
                                    }
                                    user.setStatList(stats);
                                }

                                users.add(user);
                            }
                            ((AccountResponse) statusResponse).setUsers(users);
                            callback.onSuccess(profileRequest, statusResponse);
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(profileRequest, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(profileRequest, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(profileRequest, error);
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                // Transport failures become 101 "Server response empty".
                if (callback != null) {
                    callback.onFailure(profileRequest, new ApiError(101, "Server response empty"));
                }
            }
        };

        // Plain buildAuthParams headers, without the explicit organization id used for user
        // creation.
        HashMap<String, String> headerParams = buildAuthParams(profileRequest);

        JSONObject profileJson = new JSONObject();
        try {

            // getUsers must be non-null, and null users are skipped. The non-null users all write
            // into the same profileJson, so the body ends up describing the last non-null user.
            // Unlike creation, the body includes userId.
            for (WiSeCloudUser user : profileRequest.getUsers()) {
                if (user != null) {

                    profileJson.put("userId", user.getUserId());
                    profileJson.put("fName", user.getAvatarUrl());
                    profileJson.put("lName", user.getAddress());
                    profileJson.put("userName", user.getSignature());
                    profileJson.put("userEmail", user.getNickname());
                    profileJson.put("designation", user.getCountry());
                    profileJson.put("userPassword", user.getEmail());
                    profileJson.put("userDisplayName", user.getPhone());
                    profileJson.put("userType", user.getLevel());
                    profileJson.put("userStatus", user.getPoints());
                    profileJson.put("name", user.getBio());
                    profileJson.put("organizationName", user.getSessionToken());
                    profileJson.put("overridePermission", user.getGrade());
                    profileJson.put("tempId", user.getTempId());
                    profileJson.put("iconId", user.getLastActive());

                    JSONArray childProfile = new JSONArray();
                    // getStatList must be non-null for every non-null user, since it is iterated
                    // directly.
                    for (WiSeCloudUser.UserStats userStats : user.getStatList()) {
                        JSONObject orgJson = new JSONObject();
                        orgJson.put("permissionId", userStats.getSessions());
                        orgJson.put("organizationId", userStats.getStartTime());
                        orgJson.put("action", userStats.getAlertCount());
                        childProfile.put(orgJson);
                    }
                    profileJson.put("organizationDetails", childProfile);

                    // assocDetails is written only when the zone list is non-null. Each holder
                    // adds its id only when present, so a zone with no RegionItem sends no
                    // regionId key; action is put for every zone.
                    if (user.getZoneList() != null) {
                        JSONArray userZone = new JSONArray();
                        for (WiSeCloudUser.UserZone userZones : user.getZoneList()) {
                            JSONObject assocJson = new JSONObject();
                            if (userZones.getSchedule() != null)
                                assocJson.put("regionId", userZones.getSchedule().getRegionId());
                            if (userZones.getSpeedLimit() != null)
                                assocJson.put("officeId", userZones.getSpeedLimit().getStartTime());
                            if (userZones.getGeofence() != null)
                                assocJson.put("floorId", userZones.getGeofence().getFloorId());
                            if (userZones.getLocation() != null)
                                assocJson.put("zoneId", userZones.getLocation().getZoneId());
                            if (userZones.getTimer() != null)
                                assocJson.put("wsId", userZones.getTimer().getWsId());
                            assocJson.put("action", userZones.getOrder());

                            userZone.put(assocJson);
                        }
                        profileJson.put("assocDetails", userZone);
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headerParams);
        requestBuilder.setBody(profileJson.toString());
        String urlPath = "";
        // The default path is "user/1", shared with the list and lookup calls. A non-empty
        // getBaseUrl replaces it.
        if (!TextUtils.isEmpty(profileRequest.getBaseUrl())) {
            urlPath = profileRequest.getBaseUrl();
        } else {
            urlPath = "user/1";
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (profileRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(profileRequest.getConnectTimeout());
        }
        if (profileRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(profileRequest.getReadTimeout());
        }
        // When the retry count is unset, the update falls back to 2.
        if (profileRequest.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(profileRequest.getRetryCount());

        } else {
            requestBuilder.setRetryCount(2);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);

        queueItem.setPriority(profileRequest.getOperationId());
        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue an e-mail verification request to the CloudApp.
     *
     * @param request  The {@link ProfileRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final ProfileRequest request, final CloudCallback callback) {
        // validateRequest returns null when the request is acceptable. A non-null ErrorInfo is
        // returned as it is, before the callback and request checks below.
        ErrorInfo errorInfo = request.validateRequest();
        if (errorInfo != null) {
            return errorInfo;
        }

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudVerifyEmailRequest is null");
        }

        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        // Here info carries only the 406 code, with no message.
        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }
        final ProfileRequest verifyEmailRequest = request;
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // The reply needs Status 20001. The model then takes Data's message through
                // setNickname and its status through setVersion before going to onSuccess.
                if (object != null) {
                    ProfileResponse profileResponse = new ProfileResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        profileResponse = (ProfileResponse) parseStatus(response.optJSONObject("Status"), profileResponse);
                        if (profileResponse.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(verifyEmailRequest, new ApiError(profileResponse.getStatusCode(),
                                        profileResponse.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject data = getDataObject(response);
                        // profileResponse is already known to be non-null and successful at this point,
                        // so only the first branch below can run. data, however, can be null when
                        // Response has no Data object.
                        if (profileResponse != null) {
                            if (profileResponse.getStatusCode() == 20001) {
                                profileResponse.setNickname(data.optString("message"));
                                profileResponse.setVersion(data.optInt("status"));
                                if (callback != null) {
                                    callback.onSuccess(verifyEmailRequest, profileResponse);
                                }
                            } else {
                                if (callback != null)
                                    callback.onFailure(verifyEmailRequest, new ApiError(profileResponse.getStatusCode(),
                                            profileResponse.getStatusMessage()));
                            }
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(verifyEmailRequest, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(verifyEmailRequest, error);
                    }

                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(verifyEmailRequest, error);
                }

            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                // Transport failures become 101 "Server response empty".
                if (callback != null) {
                    callback.onFailure(verifyEmailRequest, new ApiError(101, "Server response empty"));
                }

            }
        };
        // The default path is "user-email-verification/1". A non-empty getBaseUrl replaces it.
        String urlPath = "";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "user-email-verification/1";
        }

        // The body holds appId, userName, userEmail and a type value taken from getPassword. No
        // headers are set for this call.
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("appId", request.getDeviceId());
            loginJson.put("userName", request.getUserName());
            loginJson.put("userEmail", request.getEmail());
            loginJson.put("type", request.getPassword());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setBody(loginJson.toString());
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (verifyEmailRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(verifyEmailRequest.getConnectTimeout());
        }
        if (verifyEmailRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(verifyEmailRequest.getReadTimeout());
        }
        // When the retry count is unset, this call falls back to 1.
        if (verifyEmailRequest.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(verifyEmailRequest.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(verifyEmailRequest.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));

        return info;
    }

    /**
     * Enqueue a get Users request to the CloudApp.
     *
     * @param request  The {@link GetUsersRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final GetUsersRequest request, final CloudCallback callback) {
        // A null callback or request throws before the network check.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }
        final GetUsersRequest userRequest = request;

        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            // A Response with Status 20001 and Data is read according to userCount. A count of 0
            // delivers an empty list at once. A positive count is stored through setTotalUsers,
            // and userDetails must then be an array, or the call fails with 105.
            @Override
            public void onSuccess(final JSONObject object) {
                if (object != null) {
                    UsersResponse usersResponse = new UsersResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        usersResponse = (UsersResponse) parseStatus(response.optJSONObject("Status"), usersResponse);
                        if (usersResponse.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(userRequest, new ApiError(usersResponse.getStatusCode(),
                                        usersResponse.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject data = getDataObject(response);
                        ArrayList<WiSeCloudUser> users = new ArrayList<WiSeCloudUser>();
                        if (data != null) {
                            int userCount = data.optInt("userCount");
                            // userDetails is not read when the count is 0, so userCount 0 with
                            // three entries in the array still returns zero users.
                            if (userCount == 0) {
                                usersResponse.setUsers(users);
                                // The callback was checked for null on entry, so it is called here
                                // without a check.
                                callback.onSuccess(userRequest, usersResponse);
                            } else {
                                usersResponse.setTotalUsers(userCount);
                                JSONArray array = data.optJSONArray("userDetails");
                                if (array != null) {

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject userJson = array.optJSONObject(i);

                                        JSONArray childArray = userJson.optJSONArray("organizationDetails");
                                        WiSeCloudUser user = new WiSeCloudUser();
                                        user = (WiSeCloudUser) parseStatusModel(userJson, user);
                                        user.setUserId((long) userJson.optInt("userId", 0));
                                        user.setSignature(userJson.optString("userName"));
                                        user.setEmail(userJson.optString("userPassword"));
                                        user.setLevel(userJson.optInt("userType"));
                                        user.setPhone(userJson.optString("userDisplayName"));
                                        user.setNickname(userJson.optString("userEmail"));
                                        user.setPoints(userJson.optInt("userStatus"));
                                        user.setAvatarUrl(userJson.optString("fName"));
                                        user.setAddress(userJson.optString("lName"));
                                        user.setCountry(userJson.optString("designation"));
                                        user.setGrade(userJson.optInt("overridePermission"));
                                        user.setCredit(userJson.optInt("nfcAssigned"));
                                        user.setVipLevel(userJson.optInt("wsAssigned"));
                                        user.setLastActive((long) userJson.optInt("iconId"));
                                        user.setTimestamp(userJson.optString("timestamp"));

                                        if (childArray != null) {
                                            ArrayList<WiSeCloudUser.UserStats> stats = new ArrayList<WiSeCloudUser.UserStats>();
                                            for (int j = 0; j < childArray.length(); j++) {
                                                JSONObject orgJson = childArray.optJSONObject(j);
                                                WiSeCloudUser.UserStats userStats = new WiSeCloudUser.UserStats();
                                                userStats = (WiSeCloudUser.UserStats) parseStatusModel(orgJson, userStats);
                                                userStats.setStartTime(orgJson.optLong("organizationId"));
                                                userStats.setSessions(orgJson.optInt("permissionId"));
                                                // Unlike the other user parsers, UserStats here
                                                // takes parentId as total time and does not read
                                                // action.
                                                userStats.setTotalTime(orgJson.optLong("parentId"));

                                                stats.add(userStats);
                                            }

                                            user.setStatList(stats);

                                        }

                                        // The user is added before its assocDetails are parsed.
                                        // The list holds the same object, so zones set afterwards
                                        // still appear in the delivered list.
                                        users.add(user);

                                        JSONArray assocDetails = userJson.optJSONArray("assocDetails");
                                        if (assocDetails != null) {
                                            ArrayList<WiSeCloudUser.UserZone> assoc = new ArrayList<WiSeCloudUser.UserZone>();
                                            for (int k = 0; k < assocDetails.length(); k++) {
                                                JSONObject assocJson = assocDetails.optJSONObject(k);

                                                WiSeCloudUser.UserZone userZone = new WiSeCloudUser.UserZone();

                                                RegionItem regionItem = new RegionItem();
                                                regionItem.setRegionId(assocJson.optLong("regionId"));

                                                ExportOptions exportOptions = new ExportOptions();
                                                exportOptions.setStartTime(assocJson.optLong("officeId"));

                                                ExportRequest exportRequest = new ExportRequest();
                                                exportRequest.setOfficeId(assocJson.optLong("floorId"));

                                                WiSeCloudZoneLocation zoneLocation = new WiSeCloudZoneLocation();
                                                zoneLocation.setZoneId(assocJson.optLong("zoneId"));

                                                Workspace workSpace = new Workspace();
                                                workSpace.setWsId(assocJson.optLong("wsId"));

                                                userZone.setEnterTime(assocJson.optLong("parentId"));
                                                userZone.setSchedule(regionItem);
                                                userZone.setSpeedLimit(exportOptions);
                                                userZone.setGeofence(exportRequest);
                                                userZone.setLocation(zoneLocation);
                                                userZone.setTimer(workSpace);
                                                userZone.setOrder(assocJson.optInt("action"));
                                                // This parser also keeps each association's
                                                // timestamp, stored through setZoneName.
                                                userZone.setZoneName(assocJson.optString("timestamp"));

                                                assoc.add(userZone);
                                            }
                                            user.setZoneList(assoc);
                                        }
                                    }

                                    usersResponse.setUsers(users);
                                    callback.onSuccess(userRequest, usersResponse);
                                } else {
                                    if (callback == null) {
                                        return;
                                    }
                                    ApiError error = new ApiError(105, "Invalid Response");
                                    callback.onFailure(userRequest, error);
                                }
                            }

                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(userRequest, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(userRequest, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(userRequest, error);
                }

            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(userRequest, new ApiError(101, "Server response empty"));
                }
            }
        };

        // A raw HashMap lets limit and start be added to what buildAuthParams returned. limit
        // carries getPageNumber as text, and start carries the search query without encoding.
        HashMap headerParams = buildAuthParams(request);
        final String SEARCH_SIZE = "limit";
        headerParams.put(SEARCH_SIZE, "" + request.getPageNumber());
        String SEARCH_QUERY = "start";
        headerParams.put(SEARCH_QUERY, request.getSearchQuery());

        RequestBuilder requestBuilder = new RequestBuilder();

        requestBuilder.setHeaders(headerParams);

        // applyRequestOptions returns the builder that is used from here on, so the listener and
        // URL below are set on its result.
        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        // Without a custom path, the query string is built by hand and only the search text goes
        // through Uri.encode. For example, requestId 7, sinceTime 3, pageSize 1, query "a b" and
        // pageNumber 20 give user/1?orgId=7&user=3&status=1&start=a%20b&limit=20.
        String urlPath = "";
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "user/1";
            urlPath += "?orgId=" + request.getRequestId();
            urlPath += "&user=" + request.getSinceTime();
            urlPath += "&status=" + request.getPageSize();
            urlPath += "&" + SEARCH_QUERY + "=" + Uri.encode(request.getSearchQuery());
            urlPath += "&" + SEARCH_SIZE + "=" + request.getPageNumber();

        }

        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, the list fetch falls back to 0.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(userRequest.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue a sync request to the CloudApp.
     *
     * @param request  The {@link SyncRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final SyncRequest request, final CloudCallback callback) {
        // A null callback or request throws before the network check.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }

        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }
        final SyncRequest syncRequest = request;

        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            // Sync replies need Status 20001 and Data.userDetails as an array. After
            // parseStatusModel, each user gets only an id and a name, with userName going to
            // setSignature.
            @Override
            public void onSuccess(final JSONObject object) {

                if (object != null) {
                    SyncResponse syncResponse = new SyncResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        syncResponse = (SyncResponse) parseStatus(response.optJSONObject("Status"), syncResponse);
                        if (syncResponse.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(syncRequest, new ApiError(syncResponse.getStatusCode(),
                                        syncResponse.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject data = getDataObject(response);
                        if (data != null) {
                            JSONArray array = data.optJSONArray("userDetails");
                            if (array != null) {
                                ArrayList<WiSeCloudUser> logUsers = new ArrayList<WiSeCloudUser>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject userJson = array.optJSONObject(i);

                                    WiSeCloudUser user = new WiSeCloudUser();
                                    user = (WiSeCloudUser) parseStatusModel(userJson, user);
                                    user.setUserId((long) userJson.optInt("userId", 0));
                                    user.setSignature(userJson.optString("userName"));

                                    logUsers.add(user);
                                }
                                syncResponse.setUsers(logUsers);
                                callback.onSuccess(syncRequest, syncResponse);
                            } else {
                                if (callback == null) {
                                    return;
                                }
                                ApiError error = new ApiError(105, "Invalid Response");
                                callback.onFailure(syncRequest, error);
                            }
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(syncRequest, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(syncRequest, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(syncRequest, error);
                }

            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(syncRequest, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> headerParams = buildAuthParams(request);

        // No body is set. Only the auth headers and the URL say what to sync.
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headerParams);

        String urlPath = "";
        // The default path is "user/" followed by the request's timestamp, e.g. timestamp 1500
        // gives "user/1500". A non-empty getBaseUrl replaces it.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "user/" + request.getTimestamp();
        }

        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, sync falls back to 4.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(4);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(syncRequest.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue a verify otp request to the CloudApp.
     *
     * @param request  The {@link VerifyOtpRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final VerifyOtpRequest request, final CloudCallback callback) {
        // validateRequest returns null for an acceptable request. Otherwise its ErrorInfo is
        // returned directly, before the null checks below.
        ErrorInfo errorInfo = request.validateRequest();
        if (errorInfo != null) {
            return errorInfo;
        }
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }

        HttpResponseListener responseLister = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            // The reply is read into a GenerateOtpResponse. On 20001 it takes Data's message as
            // the reference id and Data's status as the resend cooldown. Because the success
            // branch reads both from Data, it expects Response to include a Data object.
            @Override
            public void onSuccess(final JSONObject object) {
                if (object != null) {
                    GenerateOtpResponse otpResponse = new GenerateOtpResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        otpResponse = (GenerateOtpResponse) parseStatus(response.optJSONObject("Status"), otpResponse);
                        if (otpResponse.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(otpResponse.getStatusCode(), otpResponse.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject dataObject = getDataObject(response);
                        if (otpResponse != null) {
                            if (otpResponse.getStatusCode() == 20001) {
                                otpResponse.setReferenceId(dataObject.optString("message"));
                                otpResponse.setResendCooldown(dataObject.optInt("status"));
                                if (callback != null) {
                                    callback.onSuccess(request, otpResponse);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(otpResponse.getStatusCode(), otpResponse.getStatusMessage()));
                                }
                            }
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(request, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(request, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                // Transport failures become 101 "Server response empty".
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        String urlPath = "";
        // The default path is "otpverification/1"; OTP generation posts to "otpverification"
        // without the suffix.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "otpverification/1";
        }
        // Body keys come from the getters as written: userName from getCode, userEmail from
        // getPhone, userPhone from getReferenceId, and otp from getEmail. No headers are set.
        JSONObject verifyOtpJson = new JSONObject();
        try {
            verifyOtpJson.put("userName", request.getCode());
            verifyOtpJson.put("userEmail", request.getPhone());
            verifyOtpJson.put("userPhone", request.getReferenceId());
            verifyOtpJson.put("otp", request.getEmail());

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setBody(verifyOtpJson.toString());
        requestBuilder.setListener(responseLister);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, OTP verification falls back to 2.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(2);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;

    }

    /**
     * Enqueue a user lookup by e-mail to the CloudApp.
     *
     * @param request  The {@link AccountRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visitFallback(AccountRequest request, CloudCallback callback) {
        // sendRequest routes AccountRequest to visit, so this lookup only runs when it is called
        // directly. A null callback or request throws.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }

        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }
        final AccountRequest profileRequest = request;
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // The reply layout matches the update call. Each user gets only id, name,
                // password, type, status, display name and e-mail fields. A missing userDetails
                // array gives an empty list and onSuccess.
                if (object != null) {
                    AccountResponse modelObject = new AccountResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        ApiResponse statusResponse = parseStatus(response.optJSONObject("Status"), modelObject);
                        if (statusResponse.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(profileRequest, new ApiError(statusResponse.getStatusCode(),
                                        statusResponse.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject data = getDataObject(response);
                        if (data != null) {
                            ArrayList<WiSeCloudUser> users = new ArrayList<WiSeCloudUser>();
                            JSONArray array = data.optJSONArray("userDetails");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject userJson = array.optJSONObject(i);

                                WiSeCloudUser user = new WiSeCloudUser();
                                user = (WiSeCloudUser) parseStatusModel(userJson, user);
                                user.setUserId((long) userJson.optInt("userId", 0));
                                user.setSignature(userJson.optString("userName"));
                                user.setEmail(userJson.optString("userPassword"));
                                user.setLevel(userJson.optInt("userType"));
                                user.setPoints(userJson.optInt("userStatus"));
                                user.setPhone(userJson.optString("userDisplayName"));
                                user.setNickname(userJson.optString("userEmail"));

                                users.add(user);
                            }
                            ((AccountResponse) statusResponse).setUsers(users);
                            callback.onSuccess(profileRequest, statusResponse);
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(profileRequest, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(profileRequest, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(profileRequest, error);
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(profileRequest, new ApiError(101, "Server response empty"));
                }
            }
        };

        HashMap<String, String> headerParams = buildAuthParams(profileRequest);

        JSONObject profileJson = new JSONObject();
        try {
            // The only body key is userEmail, filled from getAccountType.
            profileJson.put("userEmail", profileRequest.getAccountType());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headerParams);
        requestBuilder.setBody(profileJson.toString());
        String urlPath = "";
        // The default path is "user/1", shared with the update and list calls; only the body and
        // headers tell them apart.
        if (!TextUtils.isEmpty(profileRequest.getBaseUrl())) {
            urlPath = profileRequest.getBaseUrl();
        } else {
            urlPath = "user/1";
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (profileRequest.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(profileRequest.getConnectTimeout());
        }
        if (profileRequest.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(profileRequest.getReadTimeout());
        }
        // When the retry count is unset, the lookup falls back to 2.
        if (profileRequest.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(profileRequest.getRetryCount());

        } else {
            requestBuilder.setRetryCount(2);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);

        queueItem.setPriority(profileRequest.getOperationId());
        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue a generate otp request to the CloudApp.
     *
     * @param request  The {@link GenerateOtpRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final GenerateOtpRequest request, final CloudCallback callback) {

        // validateRequest returns null for an acceptable request. A non-null ErrorInfo is returned
        // before the null checks below.
        ErrorInfo errorInfo = request.validateRequest();
        if (errorInfo != null) {
            return errorInfo;
        }
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }
        // The network status is logged but does not stop the request. Unlike the other calls that
        // check it, there is no 406 return here.
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        HttpResponseListener responseLister = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // On 20001 the model gets Data's otpId through setExpiresIn, its message as the
                // reference id and its status as the resend cooldown. Data is read directly, so
                // the success reply is expected to include it.
                if (object != null) {
                    GenerateOtpResponse otpResponse = new GenerateOtpResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        otpResponse = (GenerateOtpResponse) parseStatus(response.optJSONObject("Status"), otpResponse);
                        if (otpResponse.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(otpResponse.getStatusCode(), otpResponse.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject dataObject = getDataObject(response);
                        if (otpResponse != null) {
                            if (otpResponse.getStatusCode() == 20001) {
                                otpResponse.setExpiresIn(dataObject.optInt("otpId"));
                                otpResponse.setReferenceId(dataObject.optString("message"));
                                otpResponse.setResendCooldown(dataObject.optInt("status"));
                                if (callback != null) {
                                    callback.onSuccess(request, otpResponse);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(otpResponse.getStatusCode(), otpResponse.getStatusMessage()));
                                }
                            }
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(request, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(request, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        String urlPath = "";
        // The default path is "otpverification". A non-empty getBaseUrl replaces it.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "otpverification";
        }
        // The body holds userName from getPurpose and userEmail and userPhone from their getters.
        // No headers are set.
        JSONObject generateOtpJson = new JSONObject();
        try {
            generateOtpJson.put("userName", request.getPurpose());
            generateOtpJson.put("userEmail", request.getEmail());
            generateOtpJson.put("userPhone", request.getPhone());

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // info is created only here, so its code comes only from the queue's add result.
        ErrorInfo info = new ErrorInfo();
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setBody(generateOtpJson.toString());

        requestBuilder.setListener(responseLister);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, OTP generation falls back to 1.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);

        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue an update privilege settings request to the CloudApp.
     *
     * @param request  The {@link WifiListResponse}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final WifiListResponse request, final CloudCallback callback) {
        // Posts a list of privilege entries. A null callback or request throws.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudEditGroupRequest");
        }
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION || EDIT GROUP " + connectionState);
        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }

        // Here the network check runs before validation. validate() is called a second time to get
        // the code, and a non-zero result is returned as the ErrorInfo code.
        if (request.validate() != 0) {
            info.setCode(request.validate());
            return info;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // Here Data is an array. Each object entry becomes a ScheduleRecord: userId is the
                // start time, organizationId the end time, privilegeValue the description,
                // defaultPrivilegeValue the name, indexId the created time and maskingValue the
                // updated time. A 20001 status without a Data array fails with the server's own
                // code and message.
                if (object != null) {
                    final WifiListResult result = new WifiListResult(object);
                    JSONObject data = object.optJSONObject("Response");
                    if (data != null) {
                        if (data.optJSONObject("Status") != null) {
                            JSONObject statusObj = data.optJSONObject("Status");
                            result.setStatusCode(statusObj.optInt("statusCode"));
                            result.setStatusMessage(statusObj.optString("statusMessage"));
                            // Status fields and the local receipt time are recorded before the
                            // success check, but the result is only delivered on success.
                            result.setTimestamp(System.currentTimeMillis());

                            if (statusObj.optInt("statusCode") == 20001) {
                                if (data.optJSONArray("Data") != null) {
                                    JSONArray dataArray = data.optJSONArray("Data");
                                    ArrayList<ScheduleRecord> deviceInfoList = new ArrayList<ScheduleRecord>();
                                    for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.optJSONObject(i);
                                        if (dataObj != null) {
                                            ScheduleRecord deviceInfo = new ScheduleRecord();
                                            int status = dataObj.optInt("status", dataObj.optInt("status"));
                                            // Entries without a message get the default "No
                                            // Response Message From Server".
                                            String message = dataObj.optString("message",
                                                    "No Response Message From Server");
                                            deviceInfo.setStartTime(dataObj.optLong("userId"));
                                            deviceInfo.setEndTime(dataObj.optLong("organizationId"));
                                            deviceInfo.setDescription(dataObj.optString("privilegeValue"));
                                            deviceInfo.setName(dataObj.optString("defaultPrivilegeValue"));
                                            deviceInfo.setCreatedTime(dataObj.optInt("indexId"));
                                            deviceInfo.setUpdatedTime(dataObj.optLong("maskingValue"));
                                            deviceInfo.setStatus(status);
                                            deviceInfo.setMessage(message);
                                            deviceInfoList.add(deviceInfo);
                                        }
                                    }
                                    result.setWifiList(deviceInfoList);
                                    // The callback was checked for null on entry, so this listener
                                    // calls it without checks.
                                    callback.onSuccess(request, result);
                                } else {
                                    callback.onFailure(request, new ApiError()
                                            .setCode(data.optJSONObject("Status")
                                                    .optInt("statusCode"))
                                            .setMessage(data.optJSONObject("Status")
                                                    .optString("statusMessage")));
                                }
                            } else {
                                callback.onFailure(request, new ApiError()
                                        .setCode(data.optJSONObject("Status")
                                                .optInt("statusCode"))
                                        .setMessage(data.optJSONObject("Status")
                                                .optString("statusMessage")));
                            }
                        } else {
                            callback.onFailure(request, new ApiError(105, "Invalid Response"));
                        }
                    } else {
                        callback.onFailure(request, new ApiError(105, "Invalid Response"));
                    }
                } else {
                    callback.onFailure(request, new ApiError(105, "Invalid Response"));
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                // Transport failures pass the HTTP layer's code and message through unchanged.
                callback.onFailure(request, new ApiError(errorCode, errorMessage));
            }
        };

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", request.getToken());
        // The header key is "phoneID" with a capital D; header names are case-insensitive in HTTP.
        headers.put("phoneID", "" + request.getPhoneId());
        headers.put("organizationId", "" + request.getOrganizationId());

        // The body is a JSON array with one object per non-null ScheduleRecord, so a list of [a,
        // null, b] sends two objects. getWifiList must be non-null.
        JSONArray group = new JSONArray();

        try {
            for (int i = 0; i < request.getWifiList().size(); i++) {
                JSONObject obj = new JSONObject();
                ScheduleRecord deviceInfo = request.getWifiList().get(i);

                if (deviceInfo != null) {
                    obj.put("userId", deviceInfo.getStartTime());
                    obj.put("organizationId", deviceInfo.getEndTime());
                    obj.put("privilegeValue", deviceInfo.getDescription());
                    obj.put("indexId", deviceInfo.getCreatedTime());
                    // maskingValue is sent from getStatus. The default privilege value is not
                    // sent.
                    obj.put("maskingValue", deviceInfo.getStatus());
                    group.put(obj);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headers);
        requestBuilder.setBody(group.toString());
        String urlPath = "";
        // The default path is "user-privilege-settings". A non-empty getBaseUrl replaces it.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "user-privilege-settings";
        }

        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, this call falls back to 1.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }
        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue a get privileges request to the CloudApp.
     *
     * @param request  The {@link CommandResponse}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final CommandResponse request, final CloudCallback callback) {

        // A null callback or request throws before the network check.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudGetPrivilegesRequest is null");
        }
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);
        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }
        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // On 20001 with a Data object, privilegeCount (default 0) is stored as the group
                // count and gates the loop. Each privilegeDetails entry becomes a DeviceInfo with
                // apiId as its code and its apiName. A non-20001 status becomes 105 rather than
                // the server's code, and 20001 without Data becomes 101.
                if (object != null) {
                    final GroupListResult result = new GroupListResult(object);

                    JSONObject data = object.optJSONObject("Response");
                    if (data != null) {
                        if (data.optJSONObject("Status") != null) {
                            JSONObject statusObj = data.optJSONObject("Status");
                            result.setStatusCode(statusObj.optInt("statusCode"));
                            result.setStatusMessage(statusObj.optString("statusMessage"));
                            result.setTimestamp(System.currentTimeMillis());

                            if (statusObj.optInt("statusCode") == 20001) {
                                if (data.optJSONObject("Data") != null) {
                                    JSONObject dataJson = data.optJSONObject("Data");
                                    int privilegeCount = dataJson.optInt("privilegeCount", 0);

                                    result.setGroupCount(privilegeCount);
                                    JSONArray groups = dataJson.optJSONArray("privilegeDetails");

                                    ArrayList<DeviceInfo> groupList = new ArrayList<DeviceInfo>();
                                    // The count only decides whether the loop runs; the number of
                                    // items follows the array length. For example, privilegeCount
                                    // 1 with three entries gives three DeviceInfo items, and
                                    // privilegeCount 0 gives none.
                                    for (int i = 0; privilegeCount > 0 && groups != null && i < groups.length(); i++) {
                                        JSONObject group = groups.optJSONObject(i);
                                        DeviceInfo groupItem = new DeviceInfo();
                                        groupItem.setCode(group.optInt("apiId"));
                                        groupItem.setApiName(group.optString("apiName"));
                                        groupList.add(groupItem);
                                    }
                                    result.setGroupList(groupList);
                                    if (callback != null) {
                                        callback.onSuccess(request, result);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new ApiError(101, "Server response empty"));
                                    }
                                }
                            } else {
                                if (callback == null) {
                                    return;
                                }
                                ApiError error = new ApiError(105, "Invalid Response");
                                callback.onFailure(request, error);
                            }
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(request, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(request, error);
                    }
                }

            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        // The headers add limit from getPriority and start from getLabel. The default URL below
        // sends start as a fixed 0 instead of the label.
        HashMap headerParams = buildAuthParams(request);
        final String SEARCH_SIZE = "limit";
        headerParams.put(SEARCH_SIZE, "" + request.getPriority());
        String SEARCH_QUERY = "start";
        headerParams.put(SEARCH_QUERY, request.getLabel());

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headerParams);

        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        String urlPath = "";
        // Default URL example: priority 50 and delay 3 give
        // user-privilege/1?&start=0&limit=50&featureId=3.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "user-privilege/1";
            urlPath += "?&" + SEARCH_QUERY + "=" + "0";
            urlPath += "&" + SEARCH_SIZE + "=" + request.getPriority();
            urlPath += "&featureId=" + request.getDelay();
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, this call falls back to 0.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue a get privilege settings request to the CloudApp.
     *
     * @param request  The {@link TimedCommandResponse}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final TimedCommandResponse request, final CloudCallback callback) {
        // A null callback or request throws before the network check.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudGetPrivilegeSettingsRequest is null");
        }
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);
        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }

        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // Same layout as the privilege list: privilegeCount gates the loop and is stored
                // through setCount. Each privilegeDetails entry becomes a ScheduleRecord with
                // userId as start time, organizationId as end time, indexId as created time,
                // defaultPrivilegeValue as name, privilegeValue as description, and its timestamp.
                // The callback was checked on entry, so it is called without checks.
                if (object != null) {
                    final TimedListResult result = new TimedListResult(object);

                    JSONObject data = object.optJSONObject("Response");
                    if (data != null) {
                        if (data.optJSONObject("Status") != null) {
                            JSONObject statusObj = data.optJSONObject("Status");
                            result.setStatusCode(statusObj.optInt("statusCode"));
                            result.setStatusMessage(statusObj.optString("statusMessage"));
                            result.setTimestamp(System.currentTimeMillis());

                            if (statusObj.optInt("statusCode") == 20001) {
                                if (data.optJSONObject("Data") != null) {
                                    JSONObject dataJson = data.optJSONObject("Data");
                                    int privilegeCount = dataJson.optInt("privilegeCount", 0);

                                    result.setCount(privilegeCount);
                                    JSONArray groups = dataJson.optJSONArray("privilegeDetails");

                                    ArrayList<ScheduleRecord> groupList = new ArrayList<ScheduleRecord>();
                                    for (int i = 0; privilegeCount > 0 && groups != null && i < groups.length(); i++) {
                                        JSONObject group = groups.optJSONObject(i);
                                        ScheduleRecord groupItem = new ScheduleRecord();
                                        groupItem.setStartTime(group.optLong("userId"));
                                        groupItem.setEndTime(group.optLong("organizationId"));
                                        groupItem.setCreatedTime(group.optInt("indexId"));
                                        groupItem.setName(group.optString("defaultPrivilegeValue"));
                                        groupItem.setDescription(group.optString("privilegeValue"));
                                        groupItem.setTimestamp(group.optString("timestamp"));
                                        groupList.add(groupItem);
                                    }
                                    result.setItems(groupList);
                                    callback.onSuccess(request, result);
                                } else {
                                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                                }
                            } else {
                                ApiError error = new ApiError(105, "Invalid Response");
                                callback.onFailure(request, error);
                            }
                        } else {
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(request, error);
                        }
                    } else {
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(request, error);
                    }
                }

            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                callback.onFailure(request, new ApiError(101, "Server response empty"));
            }
        };

        // The headers add limit from getLevel and start from getLabel.
        HashMap headerParams = buildAuthParams(request);
        final String SEARCH_SIZE = "limit";
        headerParams.put(SEARCH_SIZE, "" + request.getLevel());
        String SEARCH_QUERY = "start";
        headerParams.put(SEARCH_QUERY, request.getLabel());

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headerParams);

        requestBuilder = RequestUtils.applyRequestOptions(requestBuilder, request);
        String urlPath = "";
        // Default URL example: level 10, userId 4, deadline 1 and requestId 2 give
        // user-privilege-settings/1?&start=0&limit=10&userId=4&self=1&orgId=2.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "user-privilege-settings/1";
            urlPath += "?&" + SEARCH_QUERY + "=" + "0";
            urlPath += "&" + SEARCH_SIZE + "=" + request.getLevel();
            urlPath += "&userId=" + request.getUserId();
            urlPath += "&self=" + request.getDeadline();
            urlPath += "&orgId=" + request.getRequestId();
        }

        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, this call falls back to 0.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());

        } else {
            requestBuilder.setRetryCount(0);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue a reset password request to the CloudApp.
     *
     * @param request  The {@link ResetPasswordRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final ResetPasswordRequest request, final CloudCallback callback) {
        // validateSubOrganization gates the call. Its code, 0 when the request is acceptable, is
        // stored in info and returned at once if non-zero.
        int errorCode = request.validateSubOrganization();
        ErrorInfo info = new ErrorInfo();
        info.setCode(errorCode);
        if (errorCode != 0) {
            return info;
        }

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(
                    "WiSeUserManger : WiSeCloudResetPasswordRequest is null");
        }
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);
        // 406 is written into info only on this no-network path, overwriting the validation code
        // of 0.
        if (connectionState == ApiConstants.NO_NETWORK) {
            info.setCode(406);
            return info;
        }

        HttpResponseListener responseLister = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // Reset replies need only Status. 20001 delivers the ResetPasswordResponse
                // returned by parseStatus, and other codes give the server's code and message.
                // Data is not read.
                if (object != null) {
                    ResetPasswordResponse resetResponse = new ResetPasswordResponse(object);
                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        resetResponse = (ResetPasswordResponse) parseStatus(
                                response
                                        .optJSONObject("Status"), resetResponse);
                        if (resetResponse != null) {
                            if (resetResponse.getStatusCode() == 20001) {
                                callback.onSuccess(request, resetResponse);
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new ApiError(resetResponse.getStatusCode(), resetResponse.getStatusMessage()));
                                }
                            }
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(request, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(request, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }

            // Unlike the user list and lookup calls, transport failures here keep the HTTP layer's
            // code and message.
            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(errorCode, errorMessage));
                }
            }
        };

        // The body carries the new password, the OTP and appId. The headers are customerId from
        // getChannel and appId, with no token.
        JSONObject resetPasswordJson = new JSONObject();
        try {
            resetPasswordJson.put("userPassword", request.getPassword());
            resetPasswordJson.put("otp", request.getOtp());
            resetPasswordJson.put("appId", request.getDeviceId());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setBody(resetPasswordJson.toString());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("customerId", "" + request.getChannel());
        headers.put("appId", "" + request.getDeviceId());

        requestBuilder.setHeaders(headers);
        String urlPath = "";
        // The default path is "reset/1". A non-empty getBaseUrl replaces it.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "reset/1";
        }
        requestBuilder.setListener(responseLister);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, reset falls back to 2.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());

        } else {
            requestBuilder.setRetryCount(2);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /**
     * Enqueue a check user exists request to the CloudApp.
     *
     * @param request  The {@link CheckUserExistsRequest}
     * @param callback The callback to be attached to this request.
     */
    @Override
    public ErrorInfo visit(final CheckUserExistsRequest request, final CloudCallback callback) {
        // A null callback or request throws before the network check.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }
        int connectionState = CloudManager.getContextHelper().getNetworkStatus();
        LogBridge.info(TAG, "INTERNET CONNECTION " + connectionState);

        ErrorInfo info = new ErrorInfo();
        info.setCode(406);

        if (connectionState == ApiConstants.NO_NETWORK) {
            return info;
        }

        HttpResponseListener responseListener = new HttpResponseListener() {
            @Override
            public void onSuccess(final JSONArray array) {
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // On 20001 with Data, Data.status (default -1) is stored through setStatus.
                // Data.message (default "No Status from Server") replaces the status message, so
                // the callback sees the Data message rather than the one from Status.
                if (object != null) {
                    CheckUserExistsResponse existsResponse = new CheckUserExistsResponse(object);

                    JSONObject response = object.optJSONObject("Response");
                    if (getStatusObject(response) != null) {
                        existsResponse = (CheckUserExistsResponse) parseStatus(response.optJSONObject("Status"), existsResponse);
                        if (existsResponse.getStatusCode() != 20001) {
                            if (callback != null) {
                                callback.onFailure(request, new ApiError(existsResponse.getStatusCode(),
                                        existsResponse.getStatusMessage()));
                            }
                            return;
                        }
                        JSONObject data = getDataObject(response);
                        if (data != null) {
                            int status = data.optInt("status", -1);
                            String message = data.optString("message", "No Status from Server");
                            existsResponse.setStatus(status);
                            existsResponse.setStatusMessage(message);
                            callback.onSuccess(request, existsResponse);
                        } else {
                            if (callback == null) {
                                return;
                            }
                            ApiError error = new ApiError(105, "Invalid Response");
                            callback.onFailure(request, error);
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        ApiError error = new ApiError(105, "Invalid Response");
                        callback.onFailure(request, error);
                    }
                } else {
                    if (callback == null) {
                        return;
                    }
                    ApiError error = new ApiError(101, "Server response empty");
                    callback.onFailure(request, error);
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                if (callback != null) {
                    callback.onFailure(request, new ApiError(101, "Server response empty"));
                }
            }
        };

        // The body holds only userName, and the headers come from buildAuthParams.
        HashMap<String, String> headerParams = buildAuthParams(request);
        JSONObject userExistsJson = new JSONObject();
        try {
            userExistsJson.put("userName", request.getUserName());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(headerParams);
        requestBuilder.setBody(userExistsJson.toString());
        String urlPath = "";
        // The default path is "check-user-exists". A non-empty getBaseUrl replaces it.
        if (!TextUtils.isEmpty(request.getBaseUrl())) {
            urlPath = request.getBaseUrl();
        } else {
            urlPath = "check-user-exists";
        }
        requestBuilder.setListener(responseListener);
        requestBuilder.setUrl(baseUrl + urlPath);
        if (request.getConnectTimeout() >= 10000) {
            requestBuilder.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            requestBuilder.setReadTimeout(request.getReadTimeout());
        }
        // When the retry count is unset, this call falls back to 1.
        if (request.getRetryCount() != ApiConstants.failureCode) {
            requestBuilder.setRetryCount(request.getRetryCount());
        } else {
            requestBuilder.setRetryCount(1);
        }

        HttpRequest httpRequest = new HttpRequest(requestBuilder);
        requestQueue = RequestQueue.getInstance();
        QueueItem queueItem = new QueueItem();
        queueItem.setFailureCount(0);
        queueItem.setTask(httpRequest);
        queueItem.setPriority(request.getOperationId());

        info.setCode(requestQueue.add(queueItem));
        info.setExtraCode(requestQueue.indexOf(queueItem));
        return info;
    }

    /** Sends the request through the visit overload of its class. */
    @Override
    public ErrorInfo sendRequest(com.jaldevex.cloud.CloudRequest request, CloudCallback callback) {
        // The instanceof tests run in this order and the first match wins. A request class that
        // extends another listed class reaches its own overload only if it is tested earlier.
        // AccountRequest goes to visit here, not to visitFallback.
        if (request instanceof AccountRequest) return visit((AccountRequest) request, callback);
        if (request instanceof UserListRequest) return visit((UserListRequest) request, callback);
        if (request instanceof ChangePasswordRequest) return visit((ChangePasswordRequest) request, callback);
        if (request instanceof SyncRequest) return visit((SyncRequest) request, callback);
        if (request instanceof ProfileRequest) return visit((ProfileRequest) request, callback);
        if (request instanceof ForgotPasswordRequest) return visit((ForgotPasswordRequest) request, callback);
        if (request instanceof GetUsersRequest) return visit((GetUsersRequest) request, callback);
        if (request instanceof LoginRequest) return visit((LoginRequest) request, callback);
        if (request instanceof LogoutRequest) return visit((LogoutRequest) request, callback);
        if (request instanceof GenerateOtpRequest) return visit((GenerateOtpRequest) request, callback);
        if (request instanceof VerifyOtpRequest) return visit((VerifyOtpRequest) request, callback);
        if (request instanceof WifiListResponse) return visit((WifiListResponse) request, callback);
        if (request instanceof CommandResponse) return visit((CommandResponse) request, callback);
        if (request instanceof TimedCommandResponse) return visit((TimedCommandResponse) request, callback);
        if (request instanceof ResetPasswordRequest) return visit((ResetPasswordRequest) request, callback);
        if (request instanceof SignupRequest) return visit((SignupRequest) request, callback);
        if (request instanceof CheckUserExistsRequest) return visit((CheckUserExistsRequest) request, callback);
        // A request of no listed class throws, naming the request through its string form. A null
        // request fails every instanceof test and also ends up here.
        throw new IllegalArgumentException("WiSeUserManger : no visit for " + request);
    }

    /**
     * A plain alias for sendRequest with the same dispatch, return value and exceptions.
     */
    @Override
    public ErrorInfo invoke(com.jaldevex.cloud.CloudRequest request, CloudCallback callback) {
        return sendRequest(request, callback);
    }
}
