/*
 * Passes the JSON to ApiResponse and keeps the deleted organizations as a list of Token, which
 * only setModels fills.
 */
package com.jaldevex.cloud.organization.delete;

import com.jaldevex.cloud.model.Token;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * The organizations the server deleted.
 */
public class DeleteOrganizationResponse extends ApiResponse {

    public DeleteOrganizationResponse(JSONObject response) {
        super(response);
    }

    /**
     * Starts empty, so getModels returns an empty list rather than null before it is set, and it
     * hands out the list itself.
     */
    private ArrayList<Token> models = new ArrayList<>();

    public ArrayList<Token> getModels() {
        return models;
    }

    public void setModels(ArrayList<Token> models) {
        this.models = models;
    }
}
