/*
 * Carries one page of archived scenes; the constructor only forwards the raw JSON, and the scene
 * list and total count are filled through the setters.
 */
package com.jaldevex.cloud.archive.scene;

import com.jaldevex.cloud.scene.CloudScene;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived scenes.
 */
public class SceneArchiveResponse extends ApiResponse {

    public SceneArchiveResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudScene> scenes = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudScene> getScenes() {
        return scenes;
    }

    /**
     * Stores the given list itself; passing null makes getScenes return null.
     */
    public void setScenes(ArrayList<CloudScene> scenes) {
        this.scenes = scenes;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
