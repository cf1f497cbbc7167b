/*
 * Response that carries a list of StatusUpdateModel results next to what ApiResponse holds; the
 * list starts empty, setResults swaps in the given list reference, and toString only defers to the
 * parent.
 */
package com.jaldevex.cloud.direct;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.StatusUpdateModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class DirectOperationResponse extends ApiResponse{

    private static final String DIRECT_RESPONSE_TAG = "WiSeCloudDirectOperationResponse";
    ArrayList<StatusUpdateModel> results = new ArrayList<>();

    public DirectOperationResponse(JSONObject responseObject) {
        super(responseObject);
    }

    public void setResults(ArrayList<StatusUpdateModel> results) {
        this.results = results;
    }

    public ArrayList<StatusUpdateModel> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
