/*
 * Holds one page of scenes and a separate count, both attached after construction through their
 * setters. The reply JSON itself goes to ApiResponse.
 */
package com.jaldevex.cloud.scene.get;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.scene2.SceneResponse;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of scenes and the total count the server holds.
 */
public class GetAllScenesResponse extends ApiResponse {

    /**
     * Stays 0 until setSceneCount is called. Nothing in this class ties it to sceneList's size, so
     * the two can differ.
     */
    private int sceneCount;

    private ArrayList<SceneResponse> sceneList = new ArrayList<>();

    public GetAllScenesResponse(JSONObject response) {
        super(response);
    }

    public void setSceneCount(int sceneCount) {
        this.sceneCount = sceneCount;
    }

    public int getSceneCount() {
        return sceneCount;
    }

    public void setSceneList(ArrayList<SceneResponse> sceneList) {
        this.sceneList = sceneList;
    }

    public ArrayList<SceneResponse> getSceneList() {
        return sceneList;
    }
}
