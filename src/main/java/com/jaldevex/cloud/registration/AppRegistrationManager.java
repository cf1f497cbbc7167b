/*
 * Sends app or device registration details to the cloud server as a JSON body and reports the
 * outcome through a CloudCallback. Each method builds an HttpResponseListener that parses the
 * reply, fills a RequestBuilder with URL, timeouts, retry count and body, then calls execute on an
 * HttpRequest. registerApp accepts a null callback and can take a custom path, while
 * registerDevice requires both arguments and uses a fixed path. The server URL is resolved once,
 * when the manager is created.
 */
package com.jaldevex.cloud.registration;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRegistrationManager {

	private static final String TAG = "WiSeAppRegistrationManger";

	CloudCallback registrationListener;

	/**
	 * Resolved from the CloudManager singleton at construction, and every later call reuses this
	 * stored string.
	 */
	String baseUrl = CloudManager.getInstance().resolveServerUrl();

	AppRegistrationRequest request;

	/**
	 * The returned ErrorInfo always carries ApiConstants.unsetCode and extra code 0 whatever the
	 * outcome; success or failure reaches the callback through the listener.
	 */
	public ErrorInfo registerApp(AppRegistrationRequest request,
			CloudCallback callback) {

		// Stored on the instance, but the listener captures the method parameters, so a later call
		// that overwrites these fields does not redirect this reply.
		this.registrationListener = callback;
		this.request = request;
		ErrorInfo errorInfo = null;
		

		final HttpResponseListener listener = new HttpResponseListener() {

			@Override
			public void onError(int statusCode,
					String errorMessage) {
				
				// Each callback use in this listener is null-checked because registerApp accepts a
				// null callback.
				if(callback!=null){
					callback.onFailure(request, new ApiError(statusCode, errorMessage));
				}
				
			}
	
			@Override
			public void onArrayResponse(JSONArray arrayResonse) {
	
			}
	
			@Override
			public void onObjectResponse(JSONObject objectResonse) {
	
				JSONObject content = objectResonse
						.optJSONObject("Response");
	
				ApiResponse response = new AppRegistrationResponse(content);
	
				if (content != null) {
	
					if (content.optJSONObject("Status") != null) {
	
						response.setStatusCode(content.optJSONObject("Status")
								.optInt("statusCode"));
	
						// The request id is the local clock time in milliseconds when the reply is
						// parsed, not a value sent by the server.
						response.setRequestId(System.currentTimeMillis());
	
						response.setStatusMessage(content.optJSONObject("Status")
								.optString("statusMessage"));
	
						// 20001 is the only status code taken as success; any other code goes to
						// onFailure with the server's own code and message.
						if (content.optJSONObject("Status").optInt(
								"statusCode") == 20001) {

							// A missing appId defaults to -1, which is reported as ApiError 104
							// instead of a success.
							int appId = content.optJSONObject("Data")
									.optInt("appId", -1);

							if (appId == -1) {
								if (callback != null) {
                                    callback.onFailure(request,new ApiError(104,"Invalid App Id"));
                                }
							} else {

								((AppRegistrationResponse) response).setTimestamp(appId);

								// On success the app id has already been stored in the response's
								// timestamp field, which is where callers read it.
								if (callback != null)
									callback
											.onSuccess(request,response);
							}

						} else {

							if (callback != null)
								callback.onFailure(request,new ApiError(content
										.optJSONObject("Status")
										.optInt("statusCode"), content
										.optJSONObject("Status")
										.optString("statusMessage")));
							
							LogBridge.error(TAG, content
									.optJSONObject("Status")
									.optString("statusMessage"));

						}
	
					} else {
						// A Response without a Status object, like a reply without Response at
						// all, maps to ApiError 105.
						if (callback != null) {
							callback.onFailure(request,new ApiError(105,
									"Invalid Response"));
						}
					}
	
				} else
					if (callback != null) {
	
						callback.onFailure(request,new ApiError(105,
								"Invalid Response"));
					}
	
			}
	
		};

		RequestBuilder requestBuilder = new RequestBuilder();

		requestBuilder.setListener(listener);

		JSONObject body = new JSONObject();

		try {

			body.put("deviceId", request.getAppDeviceId());
			body.put("modelInfo", request.getModelInfo());
			body.put("osInfo", request.getOsInfo());
			body.put("deviceToken", request.getDeviceToken());
			body.put("appVersion", request.getAppVersion());
			body.put("projectId", request.getProjectId());
			body.put("bundleClientId", request.getBundleClientId());
			body.put("bundlePackage", request.getBundlePackage());

		} catch (JSONException e) {
			// A failed put is only printed, and the request is still sent with the keys added
			// before the failure.
			ThrowableExtension.printStackTrace(e);
		}

		String path = "";

		// Any type other than TYPE_APP, the default TYPE_APP_REGISTRATION included, selects "app";
		// only TYPE_APP selects "app-registration".
		if(request.getRegistrationType() != AppRegistrationRequest.TYPE_APP){
			
			path = "app";
			
		}else{
			
			path = "app-registration";
		}

		
		// A non-empty request base URL replaces only the path and is still appended to the server
		// URL, so a base URL of "v2/reg" sends to the server URL followed by "v2/reg".
		if (!TextUtils.isEmpty(request.getBaseUrl()))
			path = request.getBaseUrl();

		requestBuilder.setUrl(baseUrl + path);

		// Values below 10000 leave the builder's timeout untouched: 9999 is skipped and 10000 is
		// applied.
		if (request.getConnectTimeout() >= 10000) {
			requestBuilder.setConnectTimeout(request.getConnectTimeout());
		}

		if (request.getReadTimeout() >= 10000) {
			requestBuilder.setReadTimeout(request.getReadTimeout());
		}

		// A retry count equal to the failure sentinel counts as unset and becomes 1; any other
		// value, 0 included, is passed through.
		if (request.getRetryCount() != ApiConstants.failureCode) {

			requestBuilder.setRetryCount(request.getRetryCount());

		} else {
			// Default to 1
			requestBuilder.setRetryCount(1);
		}

		requestBuilder.setBody(body.toString());

		HttpRequest httpRequest = new HttpRequest(requestBuilder);

		httpRequest.execute();

		errorInfo = new ErrorInfo();
		errorInfo.setCode(ApiConstants.unsetCode);
		errorInfo.setExtraCode(0);

		return errorInfo;

	}
	
	/**
	 * Works like registerApp, but it throws NullPointerException for a null request or callback
	 * before anything is built, so this listener calls the callback without checks.
	 */
	public void registerDevice(AppRegistrationRequest request,
			CloudCallback callback) {

		if (request == null) {
			throw new NullPointerException("Invalid request data");
		}

		if (null == callback) {
			throw new NullPointerException("Invalid callback");
		}

		this.registrationListener = callback;
		this.request = request;
		ErrorInfo errorInfo = null;


		final HttpResponseListener listener = new HttpResponseListener() {

			@Override
			public void onError(int statusCode,
					String errorMessage) {

				callback.onFailure(request, new ApiError(statusCode, errorMessage));
			}

			@Override
			public void onArrayResponse(JSONArray arrayResonse) {

			}

			@Override
			public void onObjectResponse(JSONObject objectResonse) {

				JSONObject content = objectResonse
						.optJSONObject("Response");

				ApiResponse response = new AppRegistrationResponse(content);

				if (content != null) {

					if (content.optJSONObject("Status") != null) {

						response.setStatusCode(content.optJSONObject("Status")
								.optInt("statusCode"));

						response.setRequestId(System.currentTimeMillis());

						response.setStatusMessage(content.optJSONObject("Status")
								.optString("statusMessage"));

						if (content.optJSONObject("Status").optInt(
								"statusCode") == 20001) {

							int appId = content.optJSONObject("Data")
									.optInt("appId", -1);

							if (appId == -1) {
                                callback.onFailure(request,new ApiError(104,"Invalid App Id"));
							} else {

								((AppRegistrationResponse) response).setTimestamp(appId);

								callback
										.onSuccess(request,response);
							}

						} else {

							callback.onFailure(request,new ApiError(content
									.optJSONObject("Status")
									.optInt("statusCode"), content
									.optJSONObject("Status")
									.optString("statusMessage")));
							LogBridge.error(TAG, content
									.optJSONObject("Status")
									.optString("statusMessage"));

						}

					} else {
						callback.onFailure(request,new ApiError(105,
								"Invalid Response"));
					}

				} else
					callback.onFailure(request,new ApiError(105,
							"Invalid Response"));

			}

		};


		RequestBuilder requestBuilder = new RequestBuilder();

		requestBuilder.setListener(listener);

		JSONObject body = new JSONObject();

		try {

			// Sends a smaller body than registerApp, without modelInfo, bundleClientId or
			// bundlePackage.
			body.put("deviceId", request.getAppDeviceId());
			body.put("osInfo", request.getOsInfo());
			body.put("deviceToken", request.getDeviceToken());
			body.put("appVersion", request.getAppVersion());
			body.put("projectId", request.getProjectId());

		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		// The path is fixed here; the request's registration type and base URL are not consulted.
		String path = "app/1";

		requestBuilder.setUrl(baseUrl + path);

		if (request.getConnectTimeout() >= 10000) {
			requestBuilder.setConnectTimeout(request.getConnectTimeout());
		}

		if (request.getReadTimeout() >= 10000) {
			requestBuilder.setReadTimeout(request.getReadTimeout());
		}  

		if (request.getRetryCount() != ApiConstants.failureCode) {

			requestBuilder.setRetryCount(request.getRetryCount());

		} else {
			// Default to 1
			requestBuilder.setRetryCount(1);
		}

		requestBuilder.setBody(body.toString());

		HttpRequest httpRequest = new HttpRequest(requestBuilder);

		httpRequest.execute();

		errorInfo = new ErrorInfo();
		errorInfo.setCode(ApiConstants.unsetCode);
		errorInfo.setExtraCode(0);

	}
	
}
