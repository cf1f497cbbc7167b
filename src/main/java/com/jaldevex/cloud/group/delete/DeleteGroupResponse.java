/*
 * Carries the outcome of a group-deletion reply as two separate RequestMeta lists, primary and
 * secondary; the constructor hands the JSON to ApiResponse and both lists, empty by default, are
 * set afterwards.
 */
package com.jaldevex.cloud.group.delete;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.RequestMeta;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeleteGroupResponse extends ApiResponse {
    ArrayList<RequestMeta> primaryItems = new ArrayList<>();
    /**
     * The two lists are independent; setting one leaves the other untouched.
     */
    ArrayList<RequestMeta> secondaryItems = new ArrayList<>();

    public DeleteGroupResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setSecondaryItems(ArrayList<RequestMeta> secondaryItems) {
        this.secondaryItems = secondaryItems;
    }

    public void setPrimaryItems(ArrayList<RequestMeta> primaryItems) {
        this.primaryItems = primaryItems;
    }

    public ArrayList<RequestMeta> getSecondaryItems() {
        return secondaryItems;
    }

    public ArrayList<RequestMeta> getPrimaryItems() {
        return primaryItems;
    }
}
