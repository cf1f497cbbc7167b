/*
 * Collects a message type and a list of message ids for a CloudRequest and checks them before the
 * request is used. validateSubOrganization runs the parent check first. Only when that returns 0
 * does it log and reject an unset type or an empty id list, with status 213. Until an operation id
 * is set, getGroupId reports 146.
 */
package com.jaldevex.cloud.message.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class UpdateMessageRequest extends CloudRequest{

	final String logTag="WiSeCloudUpdateMessageRequest";
	
	public static final int TYPE_MARK_READ = 0x01;
	public static final int TYPE_MARK_UNREAD = 0x02;
	
	
	/**
	 * Starts at ApiConstants.failureCode as the unset marker that validation tests for.
	 */
	int messageType=ApiConstants.failureCode;
	/**
	 * The constructor creates this list, and addMessageId appends to it in call order without
	 * removing duplicates, so adding 5 twice sends [5, 5].
	 */
	ArrayList<Integer> messageIds;

	public UpdateMessageRequest()
	{
		messageIds = new ArrayList<Integer>();
	}
	@Override
	public int getGroupId() {

		if(super.getOperationId() <=0)
			return 146;
		else
			return super.getGroupId();

	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void addMessageId(int messageId) {
		if(messageIds == null)return ;
		this.messageIds.add(messageId);
	}
	@Override
	public int validateSubOrganization() {
		int statusCode = super.validateSubOrganization();
		String error = "";
		if(statusCode == 0)
		{
			// Problems are appended to one string so a single log line names every failure; with
			// no type and no ids both fragments appear.
			if(messageType == ApiConstants.failureCode)error +="| INVALID MESSAGE TYPE ";
			if(messageIds == null || messageIds.size() <= 0)error +="| INVALID MESSAGE ID(s) TO UPDATE ";
			if (TextUtils.isEmpty(error))
				return 0;
			else
			{
				LogBridge.e(logTag,error);
				statusCode = 213;
			}
		}
		return statusCode;
	}
	
	public int getMessageType() {
		return messageType;
	}
	public ArrayList<Integer> getMessageIds() {
		return messageIds;
	}
}
