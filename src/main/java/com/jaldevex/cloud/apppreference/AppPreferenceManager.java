/*
 * Sends add, fetch and delete requests for an organization's app preferences to the cloud server
 * through the shared RequestQueue, and reports each result through a CloudCallback. Each public
 * method follows the same sequence: reject null arguments, store the callback in a shared field,
 * return early if offline (406) or if sub-organization validation fails (1019), then build a
 * response listener, headers, an optional JSON body, the URL, timeouts and retries on a
 * RequestBuilder, and queue the request. The listener reads Response.Status, treats statusCode
 * 20001 as success, maps Data into SyncPageInfo lists on the typed response, and calls onSuccess
 * or onFailure. Listeners read the callback field when the reply arrives, so concurrent calls on
 * one manager share whichever callback was stored last. The returned ErrorInfo reports the
 * queueing result, not the server outcome.
 */
package com.jaldevex.cloud.apppreference;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.RequestUtils;
import com.jaldevex.cloud.appprefs.add.AddAppPreferenceRequest;
import com.jaldevex.cloud.appprefs.add.AddAppPreferenceResponse;
import com.jaldevex.cloud.appprefs.delete.DeleteAppPreferenceRequest;
import com.jaldevex.cloud.appprefs.delete.DeleteAppPreferenceResponse;
import com.jaldevex.cloud.appprefs.get.GetAppPreferenceDetailsRequest;
import com.jaldevex.cloud.appprefs.get.GetAppPreferenceDetailsResponse;
import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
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

public class AppPreferenceManager
{

	/**
	 * Prefixes every log line and the messages of the argument exceptions thrown below.
	 */
	private static final String TAG = "WiSeCloudAppPreferenceManager";
	/**
	 * Reassigned from RequestQueue.getInstance() on every call and used only to add the item and
	 * look up its index.
	 */
	private RequestQueue apiClient;
	// response callback
	private CloudCallback callback;
	/**
	 * Request URLs are built as baseUrl + relative path with no separator added, so the stored
	 * value must already end where a path such as "app-preference" can be appended.
	 */
	private String baseUrl;

	public AppPreferenceManager()
	{
		// Resolved once per instance, so a server URL that changes later in CloudManager is only
		// picked up by a new manager.
		baseUrl = CloudManager.getInstance().resolveServerUrl();

	}

	/**
	 * Adds application preferences for the organization.
	 *
	 */
	public ErrorInfo addAppPreference(final AddAppPreferenceRequest request, final CloudCallback responseCallback)
	{
		// Both checks run before any state changes; when both arguments are null the callback
		// check wins and IllegalArgumentException is thrown.
		if (responseCallback == null)
		{
			throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
		}
		if (request == null)
		{
			throw new NullPointerException(TAG + " : WiSeCloudAddAppPreferenceRequest");
		}

		// The listener below reads this field rather than the parameter, so a later call on the
		// same manager replaces the target of this call's pending reply.
		callback = responseCallback;
		// Check the internet connection
		int phoneStatus = CloudManager.getContextHelper().getConnectionStatus();
		LogBridge.log(TAG, "INTERNET CONNECTION || ADD APP PREFERENCE DETAILS " + phoneStatus);

		ErrorInfo error = new ErrorInfo();
		// 406 is the value returned when offline; every later path either returns 1019 or
		// overwrites it with the queue's result.
		error.setCode(406);

		if (phoneStatus == ApiConstants.noInternetCode)
		{
			return error;
		}

		// Any nonzero validation result returns 1019 without building or queueing a request, and
		// the callback is not invoked.
		if (request.validateSubOrganization() != 0)
		{
			error.setCode(1019);
			return error;
		}

		/*
		 * Step 2: Http Response listener
		 */

		HttpResponseListener mHttpListner = new HttpResponseListener()
		{

			@Override
			public void onObjectResponse(JSONObject response)
			{
				LogBridge.log(TAG, "Get api details resp >> " + response.toString());
				if (response != null)
				{
					ApiResponse baseResponse = new AddAppPreferenceResponse(response);
					// Expected shape is
					// {"Response":{"Status":{"statusCode","statusMessage"},"Data":[...]}}; a
					// missing Response or Status object fails with ApiError 105 "Invalid
					// Response".
					JSONObject model = response.optJSONObject("Response");
					if (model == null)
					{
						if (callback == null)
						{
							return;
						}
						callback.onFailure(request, new ApiError(105, "Invalid Response"));
						return;
					}

					JSONObject statusObj = model.optJSONObject("Status");
					if (statusObj == null)
					{
						if (callback == null)
						{
							return;
						}
						callback.onFailure(request, new ApiError(105, "Invalid Response"));
						return;
					}

					// Status is copied onto the response before the success check so that the
					// failure branches can build their ApiError from it.
					baseResponse.setStatusCode(statusObj.optInt("statusCode"));
					baseResponse.setStatusMessage(statusObj.optString("statusMessage"));
					baseResponse.setTimestamp(System.currentTimeMillis());
					// Only 20001 counts as success; any other code, including 0 when statusCode is
					// missing, goes to onFailure with the server's code and message.
					if (statusObj.optInt("statusCode") == 20001)
					{

						// For add, Data must be an array; if it is absent or not an array the call
						// fails even though the status was 20001, carrying that status in the
						// ApiError.
						JSONArray dataArray = model.optJSONArray("Data");
						if (dataArray == null)
						{
							if (callback == null)
							{
								return;
							}
							callback.onFailure(request,
									new ApiError(baseResponse.getStatusCode(), baseResponse.getStatusMessage()));
							return;

						}

						ArrayList<SyncPageInfo> appPreferenceList = new ArrayList<>();
						int count = dataArray.length();
						if (count > 0)
						{
							for (int i = 0; i < count; i++)
							{
								JSONObject _obj = dataArray.optJSONObject(i);
								SyncPageInfo _info = new SyncPageInfo();

								// Each entry maps onto SyncPageInfo's generic slots: allPhone to
								// count, type to offset, customData to json, plus the per-entry
								// status and message, mirroring the request body built below.
								_info.setCount(_obj.optInt("allPhone"));
								_info.setOffset(_obj.optInt("type"));
								_info.setJson(_obj.optJSONObject("customData"));
								_info.setStatusCode(_obj.optInt("status"));
								_info.setStatusMessage(_obj.optString("message"));

								appPreferenceList.add(_info);
							}
						}
						((AddAppPreferenceResponse) baseResponse).setAppPreferences(appPreferenceList);
						// Success is reported even when Data is an empty array, in which case the
						// preference list is empty.
						if (callback != null)
						{
							callback.onSuccess(request, baseResponse);

						}
						return;

					}
					else
					{
						if (callback == null)
						{
							return;
						}

						callback.onFailure(request,
								new ApiError(baseResponse.getStatusCode(), baseResponse.getStatusMessage()));
						return;
					}
				}
			}

			// Responses whose root is a JSON array are ignored, so no callback fires for them.
			@Override
			public void onArrayResponse(JSONArray response)
			{

			}

			@Override
			public void onError(int error, String message)
			{
				// Transport-level errors are passed through with the HTTP layer's own code and
				// message.
				if (callback != null)
				{
					callback.onFailure(request, new ApiError(error, message));

				}
			}
		};

		/*
		 * Step 3 : Build Parameters
		 */

		HashMap<String, String> methodParams = new HashMap<String, String>();
		// Credentials and ids travel as request headers; the numeric ids are turned into strings
		// by concatenation with "".
		methodParams.put("token", request.getToken());
		methodParams.put("phoneId", request.getPhoneId() + "");
		methodParams.put("organizationId", request.getOrganizationId() + "");

		RequestBuilder builder = new RequestBuilder();
		builder.setHeaders(methodParams);

		String postData = null;
		ArrayList<SyncPageInfo> appPreferenceList = request.getAppPreferences();
		// The body is set only for a non-empty list; with a null or empty list the request is
		// queued without a body.
		if (appPreferenceList != null && appPreferenceList.size() > 0)
		{
			JSONArray array = new JSONArray();
			for (SyncPageInfo appPref : appPreferenceList)
			{
				JSONObject obj = new JSONObject();
				try
				{
					// Uses the same key mapping as the response parsing; customData is left out
					// when the entry has no JSON.
					obj.put("allPhone", appPref.getCount());
					obj.put("type", appPref.getOffset());
					if (appPref.getJson() != null)
					{
						obj.put("customData", appPref.getJson());
					}
					array.put(obj);
				}
				catch (JSONException e)
				{
					// The put and array.put share one try block, so an entry that fails to
					// serialize is logged and left out of the body.
					ThrowableExtension.printStackTrace(e);
				}
			}
			postData = array.toString();
			builder.setBody(postData);
		}

		/**
		 * Step 4: make http client call and queue the request
		 */

		String tempUrl = request.getBaseUrl();
		// A non-empty getBaseUrl() overrides the default relative path; null or empty falls back
		// to "app-preference".
		if (TextUtils.isEmpty(tempUrl))
		{
			tempUrl = "app-preference";
		}
		builder.setListener(mHttpListner);
		builder.setUrl(baseUrl + tempUrl);

		// Timeouts under 10,000 ms are ignored and the builder keeps its own default; for example,
		// 5000 is dropped while 15000 is applied.
		if (request.getConnectTimeout() >= 10 * 1000)
		{
			builder.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 10 * 1000)
		{
			builder.setReadTimeout(request.getReadTimeout());
		}
		// failureCode marks an unset retry count; add then retries once, the same as delete, while
		// the fetch call defaults to zero.
		if (request.getRetryCount() != ApiConstants.failureCode)
		{
			builder.setRetryCount(request.getRetryCount());
		}
		else
		{
			builder.setRetryCount(1);
		}

		HttpRequest httpRequest = new HttpRequest(builder);
		apiClient = RequestQueue.getInstance();
		QueueItem item = new QueueItem();
		item.setRequestType(0);
		item.setRequest(httpRequest);
		item.setOperationId(request.getOperationId());
		// Overwrites the initial 406 with the queue's add result, and the index is read afterwards
		// so it reflects the item's position once queued.
		error.setCode(apiClient.add(item));
		error.setExtraCode(apiClient.indexOf(item));
		return error;
	}

	/**
	 * Fetches the application preference details of the organization.
	 *
	 */

	public ErrorInfo getAppPreferenceDetails(final GetAppPreferenceDetailsRequest request,
			final CloudCallback responseCallback)
	{
		// Same guards and early returns as the add call, with the callback checked before the
		// request.
		if (responseCallback == null)
		{
			throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
		}

		if (request == null)
		{
			throw new NullPointerException(TAG + " : WiSeCloudGetAppPreferenceRequest");
		}

		callback = responseCallback;
		// Check the internet connection
		int phoneStatus = CloudManager.getContextHelper().getConnectionStatus();
		LogBridge.log(TAG, "INTERNET CONNECTION || GET APP PREFERANCE DETAILS " + phoneStatus);

		ErrorInfo error = new ErrorInfo();
		error.setCode(406);

		if (phoneStatus == ApiConstants.noInternetCode)
		{
			return error;
		}

		if (request.validateSubOrganization() != 0)
		{
			error.setCode(1019);
			return error;
		}

		/*
		 * Step 2: Http Response listener
		 */

		HttpResponseListener mHttpListner = new HttpResponseListener()
		{

			@Override
			public void onObjectResponse(JSONObject response)
			{
				LogBridge.log(TAG, "Get api details resp >> " + response.toString());
				if (response != null)
				{
					ApiResponse baseResponse = new GetAppPreferenceDetailsResponse(response);
					JSONObject model = response.optJSONObject("Response");
					if (model == null)
					{
						if (callback == null)
						{
							return;
						}
						callback.onFailure(request, new ApiError(105, "Invalid Response"));
						return;
					}

					JSONObject statusObj = model.optJSONObject("Status");
					if (statusObj == null)
					{
						if (callback == null)
						{
							return;
						}
						callback.onFailure(request, new ApiError(105, "Invalid Response"));
						return;
					}

					baseResponse.setStatusCode(statusObj.optInt("statusCode"));
					baseResponse.setStatusMessage(statusObj.optString("statusMessage"));
					baseResponse.setTimestamp(System.currentTimeMillis());

					if (statusObj.optInt("statusCode") == 20001)
					{

						// For the fetch call, Data is an object holding appPreferenceCount and an
						// appPreferenceDetails array, not an array as in add and delete.
						JSONObject dataObj = model.optJSONObject("Data");
						if (dataObj == null)
						{
							if (callback == null)
							{
								return;
							}
							callback.onFailure(request,
									new ApiError(baseResponse.getStatusCode(), baseResponse.getStatusMessage()));
							return;
						}

						ArrayList<SyncPageInfo> appPreferenceList = new ArrayList<SyncPageInfo>();
						// The loop is bounded by the reported count rather than the array length;
						// with count 5 and three entries, the out-of-range slots come back null
						// and are skipped, giving 3 items, while count 2 with three entries keeps
						// only the first 2.
						int count = dataObj.optInt("appPreferenceCount");
						((GetAppPreferenceDetailsResponse) baseResponse).setLimit(count);
						if (count > 0)
						{
							JSONArray array = dataObj.optJSONArray("appPreferenceDetails");

							for (int i = 0; array != null && i < count; i++)
							{
								JSONObject _obj = array.optJSONObject(i);
								if (_obj == null)
								{
									continue;
								}
								SyncPageInfo _info = new SyncPageInfo();

								// Fetched entries use a different mapping: appId to limit, type to
								// offset, phoneId to count, customData to json, and the timestamp
								// string to key.
								_info.setLimit(_obj.optInt("appId"));
								_info.setOffset(_obj.optInt("type"));
								_info.setCount(_obj.optInt("phoneId"));
								_info.setJson(_obj.optJSONObject("customData"));
								_info.setKey(_obj.optString("timestamp"));

								appPreferenceList.add(_info);
							}
						}

						((GetAppPreferenceDetailsResponse) baseResponse).setAppPreferences(appPreferenceList);
						if (callback != null)
						{
							callback.onSuccess(request, baseResponse);
						}
						return;
					}
					else
					{
						if (callback == null)
						{
							return;
						}

						callback.onFailure(request,
								new ApiError(baseResponse.getStatusCode(), baseResponse.getStatusMessage()));
						return;
					}

				}

			}

			@Override
			public void onArrayResponse(JSONArray response)
			{

			}

			@Override
			public void onError(int error, String message)
			{
				if (callback != null)
				{
					callback.onFailure(request, new ApiError(error, message));

				}
			}
		};

		/*
		 * Step 3 : Build Parameters
		 */

		HashMap<String, String> methodParams = new HashMap<String, String>();
		methodParams.put("token", request.getToken());
		methodParams.put("phoneId", request.getPhoneId() + "");
		methodParams.put("organizationId", request.getOrganizationId() + "");

		RequestBuilder builder = new RequestBuilder();
		builder.setHeaders(methodParams);
		// Only the fetch call applies the shared request options; the builder it returns is used
		// for all later settings.
		builder=RequestUtils.applyRequestOptions(builder,request);
		/**
		 * Step 4: make http client call and queue the request
		 */

		String tempUrl = request.getBaseUrl();
		if (TextUtils.isEmpty(tempUrl))
		{
			// The default path carries paging as query parameters appended as-is; for example,
			// startTime 0 and limit 50 give "app-preference/1?start=0&limit=50".
			tempUrl = "app-preference/1?start=" + request.getStartTime() + "&limit=" + request.getLimit();
		}
		builder.setListener(mHttpListner);
		builder.setUrl(baseUrl + tempUrl);

		if (request.getConnectTimeout() >= 10 * 1000)
		{
			builder.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 10 * 1000)
		{
			builder.setReadTimeout(request.getReadTimeout());
		}
		if (request.getRetryCount() != ApiConstants.failureCode)
		{
			builder.setRetryCount(request.getRetryCount());
		}
		else
		{
			// Unlike add and delete, an unset retry count here means no retries.
			builder.setRetryCount(0);
		}

		HttpRequest httpRequest = new HttpRequest(builder);
		apiClient = RequestQueue.getInstance();
		QueueItem item = new QueueItem();
		item.setRequestType(0);
		item.setRequest(httpRequest);
		item.setOperationId(request.getOperationId());
		error.setCode(apiClient.add(item));
		error.setExtraCode(apiClient.indexOf(item));
		return error;

	}

	/**
	 * Deletes application preferences of the organization.
	 * 
	 */
	public ErrorInfo deleteAppPreference(final DeleteAppPreferenceRequest request, final CloudCallback responseCallback)
	{

		// Same guards as add; the null-request message also reuses the add request's name.
		if (responseCallback == null)
		{
			throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
		}

		if (request == null)
		{
			throw new NullPointerException(TAG + " : WiSeCloudAddAppPreferenceRequest");
		}

		callback = responseCallback;
		// Check the internet connection
		int phoneStatus = CloudManager.getContextHelper().getConnectionStatus();
		LogBridge.log(TAG, "INTERNET CONNECTION || DELETE APP PREFERENCE DETAILS " + phoneStatus);

		ErrorInfo error = new ErrorInfo();
		error.setCode(406);
		if (phoneStatus == ApiConstants.noInternetCode)
		{
			return error;
		}

		if (request.validateSubOrganization() != 0)
		{
			error.setCode(1019);
			return error;
		}

		/*
		 * Step 2: Http Response listener
		 */

		HttpResponseListener mHttpListner = new HttpResponseListener()
		{

			@Override
			public void onObjectResponse(JSONObject response)
			{

				LogBridge.log(TAG, "Get api details resp >> " + response.toString());
				if (response != null)
				{

					ApiResponse baseResponse = new DeleteAppPreferenceResponse(response);
					JSONObject model = response.optJSONObject("Response");
					if (model == null)
					{
						if (callback == null)
						{
							return;
						}
						callback.onFailure(request, new ApiError(105, "Invalid Response"));
						return;
					}

					JSONObject statusObj = model.optJSONObject("Status");
					if (statusObj == null)
					{
						if (callback == null)
						{
							return;
						}
						callback.onFailure(request, new ApiError(105, "Invalid Response"));
						return;
					}

					baseResponse.setStatusCode(statusObj.optInt("statusCode"));
					baseResponse.setStatusMessage(statusObj.optString("statusMessage"));
					baseResponse.setTimestamp(System.currentTimeMillis());
					if (statusObj.optInt("statusCode") == 20001)
					{
						// Delete replies carry a per-entry status and message but no customData,
						// so json stays unset on each SyncPageInfo.
						JSONArray dataArray = model.optJSONArray("Data");
						if (dataArray == null)
						{
							if (callback == null)
							{
								return;
							}
							callback.onFailure(request,
									new ApiError(baseResponse.getStatusCode(), baseResponse.getStatusMessage()));
							return;
						}
						ArrayList<SyncPageInfo> appPreferenceList = new ArrayList<SyncPageInfo>();
						int count = dataArray.length();
						if (count > 0)
						{
							for (int i = 0; i < count; i++)
							{
								JSONObject _obj = dataArray.optJSONObject(i);
								SyncPageInfo _info = new SyncPageInfo();

								// A mapping error here aborts the whole reply handling before any
								// callback fires, because the loop has no per-entry guard.
								_info.setCount(_obj.optInt("allPhone"));
								_info.setOffset(_obj.optInt("type"));
								_info.setStatusCode(_obj.optInt("status"));
								_info.setStatusMessage(_obj.optString("message"));

								appPreferenceList.add(_info);
							}
						}

						((DeleteAppPreferenceResponse) baseResponse).setAppPreferences(appPreferenceList);
						if (callback != null)
						{
							callback.onSuccess(request, baseResponse);

						}
						return;
					}
					else

					{
						if (callback == null)
						{
							return;
						}

						callback.onFailure(request,
								new ApiError(baseResponse.getStatusCode(), baseResponse.getStatusMessage()));
						return;
					}

				}
			}

			@Override
			public void onArrayResponse(JSONArray response)
			{

			}

			@Override
			public void onError(int error, String message)
			{
				if (callback != null)
				{
					callback.onFailure(request, new ApiError(error, message));

				}
			}
		};

		/*
		 * Step 3 : Build Parameters
		 */

		HashMap<String, String> methodParams = new HashMap<String, String>();
		methodParams.put("token", request.getToken());
		methodParams.put("phoneId", request.getPhoneId() + "");
		methodParams.put("organizationId", request.getOrganizationId() + "");

		RequestBuilder builder = new RequestBuilder();
		builder.setHeaders(methodParams);

		String postData = null;
		ArrayList<SyncPageInfo> appPreferenceList = request.getAppPreferences();
		if (appPreferenceList != null && appPreferenceList.size() > 0)
		{
			JSONArray array = new JSONArray();
			for (SyncPageInfo appPref : appPreferenceList)
			{
				JSONObject obj = new JSONObject();
				try
				{
					// Only allPhone and type are sent for deletion; customData on the request
					// entries is never serialized.
					obj.put("allPhone", appPref.getCount());
					obj.put("type", appPref.getOffset());
					array.put(obj);
				}
				catch (JSONException e)
				{
					ThrowableExtension.printStackTrace(e);
				}
			}
			postData = array.toString();
			builder.setBody(postData);
		}

		/**
		 * Step 4: make http client call and queue the request
		 */

		String tempUrl = request.getBaseUrl();
		if (TextUtils.isEmpty(tempUrl))
		{
			// The default delete path is the fetch path without its paging query.
			tempUrl = "app-preference/1";
		}

		builder.setListener(mHttpListner);
		builder.setUrl(baseUrl + tempUrl);

		if (request.getConnectTimeout() >= 10 * 1000)
		{
			builder.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 10 * 1000)
		{
			builder.setReadTimeout(request.getReadTimeout());
		}
		if (request.getRetryCount() != ApiConstants.failureCode)
		{
			builder.setRetryCount(request.getRetryCount());
		}
		else
		{
			// As in add, an unset retry count falls back to one retry.
			builder.setRetryCount(1);
		}

		HttpRequest httpRequest = new HttpRequest(builder);
		apiClient = RequestQueue.getInstance();
		QueueItem item = new QueueItem();
		item.setRequestType(0);
		item.setRequest(httpRequest);
		item.setOperationId(request.getOperationId());
		// The caller gets the queueing result and queue index here; the server outcome arrives
		// later through the stored callback.
		error.setCode(apiClient.add(item));
		error.setExtraCode(apiClient.indexOf(item));
		return error;
	}

}
