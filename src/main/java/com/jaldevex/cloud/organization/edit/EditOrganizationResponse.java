/*
 * Passes the JSON to ApiResponse and keeps the edited organizations as a list of Segment, which
 * only setItems fills.
 */
package com.jaldevex.cloud.organization.edit;

import com.jaldevex.cloud.model.Segment;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * The organizations the server edited.
 */
public class EditOrganizationResponse extends ApiResponse {

    public EditOrganizationResponse(JSONObject response) {
        super(response);
    }

    /**
     * Starts empty, so getItems returns an empty list rather than null before it is set, and it
     * hands out the list itself.
     */
    private ArrayList<Segment> items = new ArrayList<>();

    public ArrayList<Segment> getItems() {
        return items;
    }

    public void setItems(ArrayList<Segment> items) {
        this.items = items;
    }
}
