/*
 * Carries the settings one cloud call needs: token, phone, device, group, organization and
 * sub-organization ids, base URL, timeouts, retry count and an optional encryption choice. Callers
 * fill it with setters. validate and validateSubOrganization check the required values, log the
 * problems and return 0 or 204. RequestUtils and BaseParser read the request to configure the
 * outgoing call and build its auth parameters.
 */
package com.jaldevex.cloud;

import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ResponseKeys;
import com.jaldevex.cloud.utils.log.LogBridge;

public class CloudRequest {

    long timeout = ResponseKeys.errorCode;
    private String tag = "WiSeCloudRequest";

    private long requestId;

    private long phoneId;

    private int deviceId;

    private int groupId;

    private int operationId = ApiConstants.failureCode;

    private String token;

    private String baseUrl = ApiConstants.token;

    private long organizationId = ApiConstants.failureCode;

    private long subOrganizationId = ApiConstants.failureCode;

    private int connectTimeout = 30000;

    private int readTimeout = 30000;

    private int retryCount = ApiConstants.failureCode;


    private boolean encrypted = false;
    /**
     * Records whether setEncrypted was ever called, so RequestUtils can tell an explicit false
     * from no choice at all.
     */
    private boolean encryptionSet = false;

    public long getRequestId() {
        return requestId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Any call marks encryption as specified, and nothing in this class clears that mark again.
     */
    public void setEncrypted(boolean encrypt) {
        this.encryptionSet = true;
        this.encrypted = encrypt;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    public long getPhoneId() {
        return phoneId;
    }

    public void setConnectTimeout(@IntRange(from = 10000)
                                  int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setReadTimeout(@IntRange(from = 10000)
                               int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getToken() {
        return token;
    }

    /**
     * The 0 to 6 range is advisory only; until this is called the field keeps
     * ApiConstants.failureCode.
     */
    public void setRetryCount(@IntRange(from = 0, to = 6)
                              int retryCount) {
        this.retryCount = retryCount;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public long getOrganizationId() {
        return organizationId;
    }


    public boolean getEncryptionSet() {
        return encryptionSet;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    /**
     * Runs validate() first and returns its 204 if base parameters are invalid, then checks
     * getOrganizationId(); subOrganizationId itself is not checked. Returns 0 or 204.
     */
    public int validateSubOrganization() {
        // Logs any base parameter problems and stops when they are found
        if (validate() != 0)
            return 204;

        String message = "";

        if (getOrganizationId() == -1) {
            message += " || INVALID SUB ORGANIZATION ID";
        }

        if (TextUtils.isEmpty(message))
            return 0;

        else {
            LogBridge.e(tag, message);
            return 204;
        }

    }

    /**
     * Collects every failed check before logging, so one log line lists all problems. Example:
     * phone id -1 and a null token give " || INVALID PHONE ID PARAM || INVALID TOKEN" and return
     * 204.
     */
    public int validate() {

        String message = "";

        if (getPhoneId() == -1) {

            message += " || INVALID PHONE ID PARAM";

        }

        // TextUtils.isEmpty treats both null and the empty string as missing.
        if (TextUtils.isEmpty(getToken())) {

            message += " || INVALID TOKEN";

        }

        if (getOrganizationId() == -1) {

            message += " || INVALID ROOT ORGANIZATION ID";

        }

        if (TextUtils.isEmpty(message))
            return 0;

        else {
            LogBridge.e(tag, message);
            return 204;
        }
    }

    // Names the app sets the session by: the web token is the token, the root organization the
    // organization id, and the app id travels in the device id slot (sent as "appId").
    public void setWebToken(String webToken) {
        setToken(webToken);
    }

    public void setRootOrgId(long rootOrgId) {
        setOrganizationId(rootOrgId);
    }

    public void setAppId(int appId) {
        setDeviceId(appId);
    }
}
