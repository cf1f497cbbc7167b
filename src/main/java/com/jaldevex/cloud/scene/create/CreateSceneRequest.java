package com.jaldevex.cloud.scene.create;

import com.jaldevex.cloud.scene.edit.EditSceneRequest;

/**
 * Scenes to update; sent through the same path as an add.
 */
public class CreateSceneRequest extends EditSceneRequest {
}
