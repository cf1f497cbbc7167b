/*
 * Holds the scene list for a delete call on top of SceneCallRequest's common fields. setScenes
 * replaces the list, and getSceneList hands back that same instance, so callers can edit it in
 * place.
 */
package com.jaldevex.cloud.scene.delete;

import com.jaldevex.cloud.scene.SceneCallRequest;
import com.jaldevex.cloud.scene2.SceneResponse;

import java.util.ArrayList;

/**
 * Scenes to delete; each goes out with its scene id and organization id.
 */
public class DeleteSceneRequest extends SceneCallRequest {

    private ArrayList<SceneResponse> scenes = new ArrayList<>();

    public void setScenes(ArrayList<SceneResponse> scenes) {
        this.scenes = scenes;
    }

    public ArrayList<SceneResponse> getSceneList() {
        return scenes;
    }
}
