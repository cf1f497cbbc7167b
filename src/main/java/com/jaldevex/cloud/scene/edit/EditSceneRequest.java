package com.jaldevex.cloud.scene.edit;

import com.jaldevex.cloud.scene.add.AddSceneRequest;

/**
 * An edit of existing scenes; carries the same scene list as an add.
 */
public class EditSceneRequest extends AddSceneRequest {
}
