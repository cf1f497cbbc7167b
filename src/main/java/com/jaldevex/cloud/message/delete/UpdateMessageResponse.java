/*
 * Hands its JSON payload unchanged to ApiResponse and declares nothing else.
 */
package com.jaldevex.cloud.message.delete;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class UpdateMessageResponse extends ApiResponse{
	
	public UpdateMessageResponse(JSONObject payload)
	{
		super(payload);
	}
}
