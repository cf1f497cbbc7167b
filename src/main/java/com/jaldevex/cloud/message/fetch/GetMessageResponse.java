/*
 * Carries a fetched result as two lists, MessageDetail entries and MessagePage threads, alongside
 * the payload kept by ApiResponse. Both lists stay null until their setters are called, so callers
 * must allow for null.
 */
package com.jaldevex.cloud.message.fetch;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.message.MessageDetail;
import com.jaldevex.cloud.message.MessagePage;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetMessageResponse extends ApiResponse{
   
	ArrayList<MessageDetail> messages;	
	ArrayList<MessagePage> threads;
	
	public GetMessageResponse(JSONObject payload)
	{
		super(payload);
	}

	public void setMessages(ArrayList<MessageDetail> messages) {
		this.messages = messages;
	}

	public void setThreads(ArrayList<MessagePage> threads) {
		this.threads = threads;
	}

	public ArrayList<MessageDetail> getMessages() {
		return messages;
	}

	public ArrayList<MessagePage> getThreads() {
		return threads;
	}
}
