/*
 * Holds the filters for fetching messages: sender, recipient, a message id, paging, a time window,
 * a type and a url. It also adjusts how the operation and group ids are reported.
 * validateSubOrganization only warns about missing filters and never changes the parent's status
 * code.
 */
package com.jaldevex.cloud.message.fetch;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class GetMessageRequest extends CloudRequest{
	final String logTag="WiSeCloudGetMessageRequest";
	
	
	private int limit;
	private long since;
	private long until;
	public static final int TYPE_ALL = 0x01;
	public static final int TYPE_SENT = 0x02;
	public static final int TYPE_INBOX = 0x02;
	public static final int TYPE_DRAFT = 0x03;
	
	String sender;
	String recipient;
	int messageId = 0;
	int startIndex;
	int pageSize;
	/**
	 * Defaults to TYPE_ALL, which is 1, so the type check in validateSubOrganization warns only
	 * when a caller explicitly sets 0.
	 */
	private int messageType = TYPE_ALL;
	private String url = ApiConstants.token;
	
	
	public GetMessageRequest()
	{
		// pageSize starts at ApiConstants.failureCode as an unset marker, while startIndex and
		// messageId start at 0.
		pageSize = ApiConstants.failureCode;
	}

	public int getLimit() {
		return limit;
	}

	public long getSince() {
		return since;
	}

	public long getUntil() {
		return until;
	}

	@Override
	public void setOperationId(int operationId) {
		// Whatever value is passed, the stored operation id becomes 111. After any call to this
		// setter, the operation id is positive, so getGroupId returns the parent's value instead
		// of 142.
		super.setOperationId(111);

	}

	/**
	 * Falls back to this request's own group id while no operation id is set.
	 */
	public int getGroupId() {

		if(super.getOperationId() <=0)
			return 142;
		else
			return super.getGroupId();

	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	
	public void setSince(long since) {
		this.since = since;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUntil(long until) {
		this.until = until;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	@Override
	public int validateSubOrganization() {
		String error = "";
		int statusCode = super.validateSubOrganization();
		if(statusCode == 0)
		{
			// A messageId of 0 is the default, so this warning appears whenever no id was set.
			if(getMessageId() == 0)error +="|| MESSAGE ID IS NOT SET YOU WILL GET MESSAGE FROM START INDEX ";
			if(getMessageType() == 0)error +="|| MESSAGE TYPE IS NOT SET YOU WILL GET NON OPERATION MESSAGES ";

			// Inside this block statusCode is already 0, so the method returns 0 whether or not
			// warnings were logged; warnings only go to LogBridge.w.
			if (TextUtils.isEmpty(error))
				return 0;
			else
				LogBridge.w(logTag,error);
		}
		return statusCode;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getSender() {
		return sender;
	}
	public String getRecipient() {
		return recipient;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public int getMessageType() {
		return messageType;
	}
	public int getMessageId() {
		return messageId;
	}
	public String getUrl() {
		return url;
	}
}
