/*
 * Login result model built on AppRegistrationResponse: the constructor passes the JSON to the base
 * class, and the session, token, timing, retry and profile values here are stored through setters
 * and read back through getters. Many numeric fields start at ApiConstants.failureCode, so an
 * unset value reads back as that constant rather than 0. sessionId, role, locale, timezone and
 * displayName start as empty strings, tokenExpiry as -1 and authMode as 1. Fields without an
 * initializer start at Java defaults, null or 0. Most fields are package-private, so code in this
 * package can also read or write them directly.
 */
package com.jaldevex.cloud.login;

import com.jaldevex.cloud.model.Journey;
import com.jaldevex.cloud.registration.AppRegistrationResponse;
import com.jaldevex.cloud.utils.ApiConstants;

import org.json.JSONObject;

public class LoginResponse extends AppRegistrationResponse {

    int accountStatus;
    String userId;
    String deviceId;
    long serverTime;
    String accessToken;
    String refreshToken;
    /**
     * Empty rather than null, so getSessionId returns a non-null string unless setSessionId(null)
     * is called.
     */
    String sessionId = "";
    /**
     * Starts at -1, unlike the other time values, which start at ApiConstants.failureCode.
     */
    long tokenExpiry = -1;
    /**
     * Private, unlike most fields, so only its setter changes it; timeoutSeconds, maxAttempts and
     * sessionToken follow the same rule.
     */
    private int pollInterval = ApiConstants.failureCode;
    private int timeoutSeconds = ApiConstants.failureCode;
    int retryCount = ApiConstants.failureCode;
    long lastLogin = ApiConstants.failureCode;
    /**
     * Defaults to 1, not the failure code, so an unset auth mode reads back as 1.
     */
    int authMode = 1;
    int retryAfter = ApiConstants.failureCode;
    String role = "";
    String locale = "";
    String timezone = "";
    int errorCode = ApiConstants.failureCode;
    String displayName = "";
    /**
     * No initializer, so 0 until setFailedAttempts runs; accountStatus and serverTime also start
     * at 0.
     */
    int failedAttempts;
    String emailAddress;
    /**
     * User data held as a Journey; this class fills it only through setUserModel.
     */
    Journey userModel;
    private int maxAttempts = ApiConstants.failureCode;
    /**
     * Stays null until setSessionToken is called and is kept apart from sessionId, accessToken and
     * refreshToken.
     */
    private String sessionToken;
    /**
     * createdAt, updatedAt and lastLogin all start at ApiConstants.failureCode.
     */
    long createdAt = ApiConstants.failureCode;
    long updatedAt = ApiConstants.failureCode;

    /**
     * Forwards the JSON; this constructor itself sets none of the fields declared in this class.
     */
    public LoginResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setUserModel(Journey userModel) {
        this.userModel = userModel;
    }

    public void setFailedAttempts(int failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRetryAfter(int retryAfter) {
        this.retryAfter = retryAfter;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTokenExpiry(long tokenExpiry) {
        this.tokenExpiry = tokenExpiry;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getFailedAttempts() {
        return failedAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Journey getUserModel() {
        return userModel;
    }

    public String getUserId() {
        return userId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public String getRole() {
        return role;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTokenExpiry() {
        return tokenExpiry;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public int getAuthMode() {
        return authMode;
    }

    public String getLocale() {
        return locale;
    }

    public int getRetryAfter() {
        return retryAfter;
    }

    public String getTimezone() {
        return timezone;
    }
}
