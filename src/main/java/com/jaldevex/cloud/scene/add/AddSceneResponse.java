/*
 * Carries the scene results of a scene write. The reply JSON goes to ApiResponse, and the list is
 * attached afterwards through setSceneList. getSceneList returns the stored list itself.
 */
package com.jaldevex.cloud.scene.add;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.scene.SceneInfo;
import com.jaldevex.cloud.scene2.SceneResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to an add (or create/update) of scenes: the scenes the server accepted.
 */
public class AddSceneResponse extends ApiResponse {

    private ArrayList<SceneResponse> sceneList = new ArrayList<>();

    public AddSceneResponse(JSONObject response) {
        super(response);
    }

    public void setSceneList(ArrayList<SceneResponse> sceneList) {
        this.sceneList = sceneList;
    }

    public ArrayList<SceneResponse> getSceneList() {
        return sceneList;
    }

    public List<SceneInfo> getItems() {
        // Returns a new ArrayList on each call, so adding to or removing from it leaves sceneList
        // unchanged. The SceneResponse elements are shared, not copied.
        return new ArrayList<SceneInfo>(sceneList);
    }
}
