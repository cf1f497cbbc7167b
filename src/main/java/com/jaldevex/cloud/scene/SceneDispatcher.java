/*
 * Declares one dispatch overload per scene request type, each taking a CloudCallback and returning
 * an ErrorInfo. The overload is chosen at compile time from the request's declared type, and none
 * of them takes a SceneCallRequest.
 */
package com.jaldevex.cloud.scene;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.scene.add.AddSceneRequest;
import com.jaldevex.cloud.scene.create.CreateSceneRequest;
import com.jaldevex.cloud.scene.delete.DeleteSceneRequest;
import com.jaldevex.cloud.scene.get.GetAllScenesRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * Scene calls as the app makes them: one overload per request type (scene2.SceneManager).
 */
public interface SceneDispatcher {

    ErrorInfo dispatch(AddSceneRequest request, CloudCallback callback);

    ErrorInfo dispatch(DeleteSceneRequest request, CloudCallback callback);

    ErrorInfo dispatch(CreateSceneRequest request, CloudCallback callback);

    ErrorInfo dispatch(GetAllScenesRequest request, CloudCallback callback);
}
