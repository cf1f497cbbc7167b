/*
 * Passes its JSON payload straight to ApiResponse and adds nothing else.
 */
package com.jaldevex.cloud.message.ack;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class DeleteResponse extends ApiResponse{
	
	public DeleteResponse(JSONObject payload)
	{
		super(payload);
	}
}
