package com.jaldevex.cloud.organization.add;

import com.jaldevex.cloud.model.Segment;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * The organizations the server added.
 */
public class AddOrganizationResponse extends ApiResponse {

    public AddOrganizationResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<Segment> models = new ArrayList<>();

    public ArrayList<Segment> getModels() {
        return models;
    }

    public void setModels(ArrayList<Segment> models) {
        this.models = models;
    }
}
