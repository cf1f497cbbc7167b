package com.jaldevex.cloud.bridge.update;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * Response model for a bridge update.
 */
public class BridgeUpdateResponse extends ApiResponse {

    /**
     * All parsing of the JSON body is left to ApiResponse; this type adds no fields.
     */
    public BridgeUpdateResponse(JSONObject jsonObject) {
        super(jsonObject);
    }
}
