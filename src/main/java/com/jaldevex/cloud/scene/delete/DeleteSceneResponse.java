/*
 * Wraps a delete reply. The JSON goes to ApiResponse, and the per-scene results are attached later
 * through setResultList. Until that is called, getItems returns an empty list, and it returns the
 * stored list itself, not a copy.
 */
package com.jaldevex.cloud.scene.delete;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.RequestMeta;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a scene delete: one result (scene id, organization id, status, message) per scene.
 */
public class DeleteSceneResponse extends ApiResponse {

    private ArrayList<RequestMeta> resultList = new ArrayList<>();

    public DeleteSceneResponse(JSONObject response) {
        super(response);
    }

    public void setResultList(ArrayList<RequestMeta> resultList) {
        this.resultList = resultList;
    }

    public List<RequestMeta> getItems() {
        return resultList;
    }
}
