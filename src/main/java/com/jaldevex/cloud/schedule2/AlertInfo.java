/*
 * A response object with a count and a text value, built on a JSON object passed to the parent
 * class; setLabel and getLabel read and write the category field.
 */
package com.jaldevex.cloud.schedule2;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

public class AlertInfo extends ApiResponse {

    private int count;

    private String category;

    public AlertInfo(JSONObject json) {
        super(json);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String category) {
        this.category = category;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return category;
    }
}
