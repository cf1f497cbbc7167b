package com.jaldevex.cloud.response.alternate;

import com.jaldevex.cloud.response.list.ModelDataResponse;

import org.json.JSONObject;

/**
 * Adds nothing of its own; all parsing is done by the parent constructor.
 */
public class AlternateDataResponse extends ModelDataResponse
{

    /**
     * Constructs a new instance of {@link AlternateDataResponse} with the response data
     * obtained from the server response.
     *
     * @param response An instance of {@link JSONObject} which contains the response data
     *                 obtained from the server.
     */
    public AlternateDataResponse(JSONObject response)
    {
        super(response);
    }
}
