/*
 * Hands its JSON payload unchanged to ApiResponse and adds no fields.
 */
package com.jaldevex.cloud.message.read;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class SyncResponse extends ApiResponse{
	
	
	public SyncResponse(JSONObject payload)
	{
		super(payload);
	}	
}
