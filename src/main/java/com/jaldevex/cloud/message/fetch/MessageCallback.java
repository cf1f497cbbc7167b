/*
 * Listener for message fetch outcomes: received, failed and updated. Each outcome has one form
 * that also receives the originating CloudRequest and a deprecated form without it, so an
 * implementer must provide all six methods.
 */
package com.jaldevex.cloud.message.fetch;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiError;

public interface MessageCallback {
	public void onMessagesReceived(CloudRequest request, GetMessageResponse msgResponse);
	public void onMessagesFailed(CloudRequest request, ApiError mError);
	@Deprecated
	public void onMessagesReceived(GetMessageResponse msgResponse);
	@Deprecated
	public void onMessagesFailed(ApiError mError);
	public void onMessagesUpdated(CloudRequest request, GetMessageResponse msgResponse);
	@Deprecated
	public void onMessagesUpdated(GetMessageResponse msgResponse);
}
