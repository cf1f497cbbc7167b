/*
 * Holds the scenes to add in a list that starts empty. setScenes replaces that list, and
 * getSceneList hands back the same list, so adding to it changes the request.
 */
package com.jaldevex.cloud.scene.add;

import com.jaldevex.cloud.scene.SceneCallRequest;
import com.jaldevex.cloud.scene2.SceneResponse;

import java.util.ArrayList;

/**
 * Scenes to add (POST "scene"); each one goes out as a JSON object of the body array.
 */
public class AddSceneRequest extends SceneCallRequest {

    private ArrayList<SceneResponse> scenes = new ArrayList<>();

    public void setScenes(ArrayList<SceneResponse> scenes) {
        this.scenes = scenes;
    }

    public ArrayList<SceneResponse> getSceneList() {
        return scenes;
    }
}
