/*
 * Collects the details sent for registration: device id, model, OS, app version, device token,
 * bundle data, project and client ids, and the registration type that
 * AppRegistrationManager.registerApp uses to pick its path. Unset strings start as
 * ApiConstants.token and ints as ApiConstants.failureCode. The overridden validateSubOrganization
 * checks the required fields.
 */
package com.jaldevex.cloud.registration;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class AppRegistrationRequest extends CloudRequest {

    /**
     * With the default type, registerApp sends to "app"; only TYPE_APP switches it to
     * "app-registration".
     */
    public static final int TYPE_APP = 1;

    public static final int TYPE_APP_REGISTRATION = 2;

	private static final String TAG = "WiSeCloudAppRegisterRequest";

	int clientId = ApiConstants.failureCode;

	int projectId = ApiConstants.failureCode;

	String deviceId = ApiConstants.token;

	String modelInfo = ApiConstants.token;

	String osInfo = ApiConstants.token;

	String appVersion = ApiConstants.token;
	String deviceToken = ApiConstants.token;
	String bundlePackage = ApiConstants.token;
	String bundleClientId = ApiConstants.token;


    /**
     * Default type is TYPE_APP_REGISTRATION.
     */
	int registrationType = TYPE_APP_REGISTRATION;


    public AppRegistrationRequest() {

	}
    @Override
    public int getGroupId(){

        // Returns 106 while the inherited operation id is zero or negative; otherwise returns the
        // inherited group id.
        int groupId = 106;

        if (super.getOperationId() <= 0) {
            return groupId;
        }

        return super.getGroupId();
    }


    public String getBundlePackage() {
		return bundlePackage;
	}

	public String getBundleClientId() {
		return bundleClientId;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setBundlePackage(String bundlePackage) {
		this.bundlePackage = bundlePackage;
	}

	public void setBundleClientId(String bundleClientId) {
		this.bundleClientId = bundleClientId;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	/**
	 * Named getAppDeviceId while the setter is setDeviceId; both use the deviceId field.
	 */
	public String getAppDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getModelInfo() {
		return modelInfo;
	}

    public int getRegistrationType() {
        return registrationType;
    }

	public void setRegistrationType(int registrationType) {
		this.registrationType = registrationType;
	}

	public void setModelInfo(String modelInfo) {
		this.modelInfo = modelInfo;
	}

	public String getOsInfo() {
		return osInfo;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public void setOsInfo(String osInfo) {
		this.osInfo = osInfo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Replaces the inherited check with field checks. The device id, model info and OS info must
	 * be non-empty and the project id must differ from the failure sentinel, and each failure adds
	 * to one message. For example, an empty device id and OS info give " || INVALID Phone unique
	 * id || INVALID OS_INFO" and a return of 102, while all fields present give 0. The device
	 * token, bundle fields and client id are not checked.
	 */
	@Override
	public int validateSubOrganization() {

		String errorMsg = "";

		// A missing app version is only reported, it does not fail the validation
		String warningMsg = "";

		if (TextUtils.isEmpty(getAppDeviceId())) {
			errorMsg += " || INVALID Phone unique id";
		}

		if (TextUtils.isEmpty(getModelInfo())) {
			errorMsg += " || INVALID MODEL_INFO";
		}

		if (TextUtils.isEmpty(getOsInfo())) {
			errorMsg += " || INVALID OS_INFO";
		}

		if (getProjectId() == ApiConstants.failureCode) {
			errorMsg += " || INVALID PROJECT ID";
		}

		if (TextUtils.isEmpty(getAppVersion())) {
			warningMsg += " || INVALID APP_VERSION";
		}

		if (!TextUtils.isEmpty(warningMsg)) {
			LogBridge.warn(TAG, warningMsg);
		}

		if (TextUtils.isEmpty(errorMsg)) {
			return 0;
		}

		LogBridge.error(TAG, errorMsg);
		return 102;
	}


}
