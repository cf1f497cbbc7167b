/*
 * Registration reply whose timestamp field holds the app id that AppRegistrationManager stores on
 * success; it stays at ApiConstants.failureCode until set.
 */
package com.jaldevex.cloud.registration;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.utils.ApiConstants;

import org.json.JSONObject;

public class AppRegistrationResponse extends ApiResponse {

	long timestamp = ApiConstants.failureCode;

	public AppRegistrationResponse(JSONObject response) {
		super(response);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
