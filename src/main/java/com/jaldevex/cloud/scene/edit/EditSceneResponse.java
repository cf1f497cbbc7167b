/*
 * Adds nothing to AddSceneResponse, so an edit reply carries the same scene list and the same
 * copying getItems.
 */
package com.jaldevex.cloud.scene.edit;

import com.jaldevex.cloud.scene.add.AddSceneResponse;

import org.json.JSONObject;

/**
 * Answer to an edit of scenes: the scenes the server accepted.
 */
public class EditSceneResponse extends AddSceneResponse {

    public EditSceneResponse(JSONObject response) {
        super(response);
    }
}
