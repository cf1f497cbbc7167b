/*
 * Sends settings, store-status and bridge-update calls to the cloud server. Each execute checks
 * its inputs and the context status, then builds an HTTP request from headers, body, URL, timeouts
 * and retries. It adds the request to the RequestQueue and returns the queue's code plus the
 * item's position. Settings and store-status replies go through handleSettingsInfoResponse and
 * handleStoreStatusResponse, which report via the shared callback field. Bridge replies are parsed
 * inline with their own final callback. A success is reported only when Status carries statusCode
 * 20001.
 */
package com.jaldevex.cloud.settings;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.bridge.update.BridgeUpdateRequest;
import com.jaldevex.cloud.bridge.update.BridgeUpdateResponse;
import com.jaldevex.cloud.store.status.PagedStatusResponse;
import com.jaldevex.cloud.store.status.StoreStatusRequest;
import com.jaldevex.cloud.store.settings.SettingsStatusResponse;
import com.jaldevex.cloud.store.settings.StoreSettingsStatusRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManagerImpl implements SettingsManager {
	private static final String LOG_TAG = "WiSeCloudSettingsManager";
	/**
	 * Assigned from RequestQueue.getInstance() in each execute just before the item is added, and
	 * then used for the indexOf lookup.
	 */
	RequestQueue transport;
	/**
	 * Shared by every call on this instance. The settings and store-status handlers read this
	 * field, so each listener sets it to its own call's callback before handing over the response.
	 */
	CloudCallback callback;
	final int apiCode = 20001;
	/**
	 * Read once in the constructor, so every request URL is this prefix joined directly to the
	 * resource path.
	 */
	String baseUrl;

	public SettingsManagerImpl() {
		baseUrl = CloudManager.getInstance().resolveServerUrl();
	}

	@Override
	public ErrorInfo execute(final StoreSettingsStatusRequest request,
			CloudCallback callback) {

		// Both null checks throw before anything is queued or the callback field is touched.
		if (request == null) {
			throw new NullPointerException("Null pointer exception....WiSeCloudStoreSettingsStatusRequest should not be null..");
		}

		if (callback == null) {
			throw new IllegalArgumentException("WiSeCloudResponseCallback should not be null..");
		}

		ErrorInfo info = new ErrorInfo();
		// Any context status other than okCode returns 406 at once; nothing is queued and the
		// callback is not invoked.
		if (CloudManager.getContextHelper().getStatus() != ApiConstants.okCode) {
			info.setCode(406);
			return info;
		}

		this.callback = callback;

		HttpResponseListener responseListener = new HttpResponseListener() {

			@Override
			public void onSuccess(JSONArray response) {

			}

			@Override
			public void onSuccess(JSONObject response) {
				LogBridge.debug("onsuccess>>>>>ghjkl>>>>>>", "inside");
				// Holding the instance lock keeps the field assignment and the handler call
				// together. Another listener on this instance cannot swap the callback between the
				// two steps.
				synchronized (SettingsManagerImpl.this) {
					SettingsManagerImpl.this.callback = callback;
					handleSettingsInfoResponse(request, response);
				}

			}

			@Override
			public void onFailure(int statusCode, String responseMessage) {
				// The failure path reports through the callback captured from this call rather
				// than the shared field.
				if (callback != null) {
					callback.onFailure(request, new ApiError()
							.setCode(statusCode).setMessage(responseMessage));
				}

			}
		};

		// The body carries only the session id, under "subscriptionId". A JSONException is printed
		// and the request is still sent with whatever the object holds.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("subscriptionId", request.getSessionId());
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("token", request.getToken());
		headers.put("phoneId",
				String.valueOf(request.getPhoneId()));
		headers.put("organizationId", String.valueOf(request.getOrganizationId()));

		RequestBuilder builder = new RequestBuilder();
		builder.setHeaders(headers);
		builder.setBody(jsonObject.toString());
		String resource = request.getBaseUrl();
		// A null or empty base URL from the request falls back to "subscription/1".
		if (TextUtils.isEmpty(resource)) {
			resource = "subscription/1";
		}
		builder.setResponseListener(responseListener);
		builder.setUrl(baseUrl + resource);
		// Timeouts below 10 000 ms are ignored and the builder keeps its own default. For example,
		// 5000 is dropped while 15000 is applied; the same rule holds for the read timeout.
		if (request.getConnectTimeout() >= 10 * 1000) {
			builder.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 10 * 1000) {
			builder.setReadTimeout(request.getReadTimeout());
		}
		int retries = request.getRetryCount();
		// An unset retry count becomes 2 here and in the bridge call, while the store-status call
		// uses 0 instead.
		if (retries == ApiConstants.failureCode) {
			retries = 2;
		}
		builder.setRetryCount(retries);

		HttpRequest httpRequest = new HttpRequest(builder);
		transport = RequestQueue.getInstance();
		QueueItem item = new QueueItem();
		item.setFailureCount(0);
		item.setTask(httpRequest);
		// The queue priority is the request's operation id.
		item.setPriority(request.getOperationId());
		// The value from add becomes the ErrorInfo code, and the item's queue index goes into
		// extraCode for the caller.
		int errorCode = transport.add(item);
		info.setCode(errorCode);
		info.setExtraCode(transport.indexOf(item));
		return info;

	}

	@Override
	public ErrorInfo execute(final StoreStatusRequest request,
			CloudCallback callback) {

		if (request == null) {
			throw new NullPointerException("Null pointer exception....WiSeCloudStoreSettingsStatusRequest should not be null..");
		}

		if (callback == null) {
			throw new IllegalArgumentException("WiSeCloudResponseCallback should not be null..");
		}

		ErrorInfo info = new ErrorInfo();
		if (CloudManager.getContextHelper().getStatus() != ApiConstants.okCode) {
			info.setCode(406);
			return info;
		}

		this.callback = callback;

		HttpResponseListener responseListener = new HttpResponseListener() {

			@Override
			public void onSuccess(JSONArray response) {

			}

			@Override
			public void onSuccess(JSONObject response) {
				// The same lock pairs the callback assignment with the store-status handler.
				synchronized (SettingsManagerImpl.this) {
					SettingsManagerImpl.this.callback = callback;
					handleStoreStatusResponse(request, response);
				}

			}

			@Override
			public void onFailure(int statusCode, String responseMessage) {
				if (callback != null) {
					callback.onFailure(request, new ApiError(statusCode,
							responseMessage));
				}

			}
		};

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("token", request.getToken());
		headers.put("phoneId",
				String.valueOf(request.getPhoneId()));
		headers.put("organizationId", String.valueOf(request.getOrganizationId()));

		RequestBuilder builder = new RequestBuilder();
		builder.setHeaders(headers);
		// The listener, URL, timeouts and retries below are set on the builder returned by
		// applyRequestOptions, after its options are applied.
		builder = RequestUtils.applyRequestOptions(builder, request);
		String resource = request.getBaseUrl();
		if (TextUtils.isEmpty(resource)) {
			// The default resource asks for the first page: start 0, limit 100.
			resource = "subscription/1?start=0&limit=100";
		}
		builder.setResponseListener(responseListener);
		builder.setUrl(baseUrl + resource);
		if (request.getConnectTimeout() >= 10 * 1000) {
			builder.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 10 * 1000) {
			builder.setReadTimeout(request.getReadTimeout());
		}
		int retries = request.getRetryCount();
		// An unset retry count means no retries for this call.
		if (retries != ApiConstants.failureCode) {
			builder.setRetryCount(retries);
		} else {
			builder.setRetryCount(0);
		}

		HttpRequest httpRequest = new HttpRequest(builder);
		transport = RequestQueue.getInstance();
		QueueItem item = new QueueItem();
		item.setFailureCount(0);
		item.setTask(httpRequest);
		item.setPriority(request.getOperationId());
		int errorCode = transport.add(item);
		info.setCode(errorCode);
		info.setExtraCode(transport.indexOf(item));
		return info;

	}

	@Override
	public ErrorInfo execute(final BridgeUpdateRequest request,
			final CloudCallback callback) {
		// Validation runs first but is acted on only after the context check, so 406 takes
		// precedence over 601 when both apply.
		int validation = request.validate();

		ErrorInfo info = new ErrorInfo();
		if (CloudManager.getContextHelper().getStatus() != ApiConstants.okCode) {
			info.setCode(406);
			return info;
		}

		// Invalid parameters are reported twice, once through callback.onFailure and once as 601
		// in the returned ErrorInfo; nothing is queued.
		if (validation != 0) {

			ApiError error = new ApiError();
			error.setCode(601);
			error.setMessage("Invalid request parameters, please check log for more details.");
			callback.onFailure(request, error);
			info.setCode(601);
			return info;
		}

		HttpResponseListener responseListener = new HttpResponseListener() {

			@Override
			public void onFailure(int statusCode, String responseMessage) {

				if (callback != null) {
					callback.onFailure(request, new ApiError(statusCode,
							responseMessage));
				}
			}

			@Override
			public void onSuccess(JSONArray response) {

			}

			@Override
			public void onSuccess(JSONObject response) {

				// Unwraps the "Response" object. The BridgeUpdateResponse is built even when that
				// object is null, and the null case ends in onFailure with 105 "Invalid Response".
				response = response.optJSONObject("Response");
				BridgeUpdateResponse updateResponse = new BridgeUpdateResponse(
						response);
				if (response != null) {
					JSONObject jsonStatus = response.optJSONObject("Status");
					if (jsonStatus != null && jsonStatus.optInt("statusCode") == 20001) {
						updateResponse.setStatusCode(jsonStatus.optInt("statusCode"));
						updateResponse.setStatusMessage(jsonStatus
								.optString("statusMessage"));
						// The request id is the time the reply arrived, in milliseconds, rather
						// than a value taken from the request.
						updateResponse.setRequestId(System.currentTimeMillis());
						if (callback != null) {
							callback.onSuccess(request, updateResponse);
						}

					} else  if (jsonStatus != null) {

						if (callback != null) {
							int errorCode = response.optJSONObject(
									"Status").optInt(
									"statusCode");
							String errorMessage = response
									.optJSONObject("Status")
									.optString(
											"statusMessage");
							callback.onFailure(request, new ApiError()
									.setCode(errorCode).setMessage(
											errorMessage));
						}

						LogBridge.e(
								LOG_TAG,
								response.optJSONObject(
										"Status").optString(
										"statusMessage"));
					}

				} else {
					if (callback != null) {
						callback.onFailure(request, new ApiError(
								105,
								"Invalid Response"));
					}
				}

			}

		};
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("token", request.getToken());
		headers.put("phoneId", ""
				+ request.getPhoneId());
		headers.put("organizationId", request.getOrganizationId() + "");

		JSONObject jsonObject = new JSONObject();
		try {
			// The body holds only the action code, converted to a string under "action".
			jsonObject.put("action", "" + request.getActionCode());
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		RequestBuilder builder = new RequestBuilder();
		builder.setHeaders(headers);
		builder.setBody(jsonObject.toString());
		String resource = request.getBaseUrl();
		if (TextUtils.isEmpty(resource)) {
			resource = "bridge/1";
		}

		builder.setResponseListener(responseListener);
		builder.setUrl(baseUrl + resource);
		if (request.getConnectTimeout() >= 10 * 1000) {
			builder.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 10 * 1000) {
			builder.setReadTimeout(request.getReadTimeout());
		}
		int retries = request.getRetryCount();
		if (retries == ApiConstants.failureCode) {
			retries = 2;
		}
		builder.setRetryCount(retries);

		HttpRequest httpRequest = new HttpRequest(builder);
		transport = RequestQueue.getInstance();
		QueueItem item = new QueueItem();
		item.setFailureCount(0);
		item.setTask(httpRequest);
		item.setPriority(request.getOperationId());
		int errorCode = transport.add(item);
		info.setCode(errorCode);
		info.setExtraCode(transport.indexOf(item));
		return info;

	}

	/**
	 * Expects {"Response":{"Status":{...},"Data":[...]}}. It reports through the callback field,
	 * so it depends on the listener having set that field under the instance lock. Outcomes are
	 * onSuccess, 304 for a rejected data entry, the server's own code for a bad status, or 105
	 * when Response is missing.
	 */
	public void handleSettingsInfoResponse(StoreSettingsStatusRequest request,
										   JSONObject response) {
		response = response.optJSONObject("Response");
		LogBridge.debug("Response>>>>>>>>>", response + "");
		SettingsStatusResponse statusResponse = new SettingsStatusResponse(
				response);
		if (response != null) {
			JSONObject jsonStatus = response.optJSONObject("Status");
			JSONArray data = response.optJSONArray("Data");

			// Success requires all three together: a Status object, a Data array, and statusCode
			// 20001.
			if (jsonStatus != null && data != null	&& jsonStatus.optInt("statusCode") == 20001) {
				statusResponse.setStatusCode(jsonStatus
						.optInt("statusCode"));
				statusResponse.setStatusMessage(jsonStatus
						.optString("statusMessage"));

				// Only the first Data element is read, and its "status" must equal 1.
				// [{"status":1,"subscriptionId":7}] gives onSuccess with status 7. "status":0
				// gives 304 with that element's statusMessage. An empty array gives 304 with an
				// empty message.
				JSONObject jsonStoreListData = data.optJSONObject(0);
				if (jsonStoreListData != null && jsonStoreListData.optInt("status") == 1) {
					statusResponse
							.setStatus(jsonStoreListData
									.optInt("subscriptionId"));
					if (callback != null) {
						callback.onSuccess(request, statusResponse);
					}
				} else {
					if (callback != null) {
						String errorMessage = jsonStoreListData != null
								? jsonStoreListData.optString("statusMessage") : "";
						callback.onFailure(request, new ApiError()
								.setMessage(errorMessage)
								.setCode(304));
					}
				}
			} else {
				// Reached when Status is missing, Data is missing, or the code is not 20001. When
				// Status is present, the server's status code and message are forwarded as they are.
				if (callback != null) {
					int errorCode = jsonStatus != null ? jsonStatus.optInt("statusCode") : 105;
					String errorMessage = jsonStatus != null ? jsonStatus.optString("statusMessage") : "Invalid Response";
					callback.onFailure(request, new ApiError().setMessage(
							errorMessage).setCode(errorCode));
				}
				LogBridge.e(LOG_TAG, jsonStatus != null ? jsonStatus.optString(
						"statusMessage") : "Invalid Response");

			}
		} else {
			// A reply with no "Response" object fails with 105 and, unlike the status-failure
			// branch, is not logged.
			if (callback != null) {
				callback.onFailure(request, new ApiError()
						.setMessage("Invalid Response")
						.setCode(105));
			}
		}

	}

	/**
	 * Uses the same envelope as the settings handler, but Data is a single object. Success needs
	 * statusCode 20001 and Data present. A missing Data gives 304 "Invalid settings status info",
	 * another status forwards the server's code, and a missing Response gives 105.
	 */
	public void handleStoreStatusResponse(StoreStatusRequest request,
			JSONObject response) {
		response = response.optJSONObject("Response");
		LogBridge.debug("Response>>>>>>>>>", response + "");
		PagedStatusResponse statusResponse = new PagedStatusResponse(response);
		if (response != null) {

			JSONObject jsonStatus = response.optJSONObject("Status");

			if (jsonStatus != null && jsonStatus.optInt("statusCode") == 20001) {
				statusResponse.setStatusCode(jsonStatus
						.optInt("statusCode"));
				statusResponse.setStatusMessage(jsonStatus
						.optString("statusMessage"));

				JSONObject data = response.optJSONObject("Data");
				if (data != null) {
					// On success, subscriptionId is stored as the offset and isBridge as the
					// limit. optInt yields 0 for absent keys, so missing fields give 0 rather than
					// a failure.
					statusResponse
							.setOffset(data
									.optInt("subscriptionId"));

					statusResponse.setLimit(data
							.optInt("isBridge"));
					if (callback != null) {
						callback.onSuccess(request, statusResponse);
					}
				}else {
					if (callback != null) {
						callback.onFailure(request,
								new ApiError()
										.setMessage(
												"Invalid settings status info")
										.setCode(304));
					}
				}
			} else {
				if (callback != null) {
					int errorCode = jsonStatus != null ? jsonStatus.optInt(
							"statusCode") : 105;
					String errorMessage = jsonStatus != null ? jsonStatus
							.optString(
									"statusMessage") : "Invalid Response";
					callback.onFailure(request, new ApiError().setMessage(
							errorMessage).setCode(errorCode));
				}
				LogBridge.e(
						LOG_TAG,
						jsonStatus != null ? jsonStatus
								.optString(
										"statusMessage") : "Invalid Response");

			}
		} else {
			// A reply without "Response" reports 105 and skips the error log that the
			// status-failure branch writes.
			if (callback != null) {
				callback.onFailure(request, new ApiError()
						.setMessage("Invalid Response")
						.setCode(105));
			}
		}

	}

}
