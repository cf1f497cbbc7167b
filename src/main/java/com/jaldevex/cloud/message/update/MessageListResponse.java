/*
 * Holds MessageItem entries and a separate count alongside the ApiResponse payload. The list
 * starts empty so addMessage can append at once, and count is never derived from the list size.
 */
package com.jaldevex.cloud.message.update;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.message.fetch.MessageItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageListResponse extends ApiResponse{
	
	private ArrayList<MessageItem>messages=new ArrayList<MessageItem>();	
	private int count;
	
	public MessageListResponse(JSONObject payload)
	{
		super(payload);
	}
	public void addMessage(MessageItem message) {
		this.messages.add(message);
	}
	/**
	 * This replaces the list reference, so passing null makes a later addMessage throw
	 * NullPointerException.
	 */
	public void setMessages(ArrayList<MessageItem> messages) {
		this.messages = messages;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public ArrayList<MessageItem> getMessages() {
		return messages;
	}

	public int getCount() {
		return count;
	}
	
}
