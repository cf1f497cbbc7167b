/*
 * Declares how each of the four scene request types is handed off together with a callback, on top
 * of the scene dispatcher contract.
 */
package com.jaldevex.cloud.scene2;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.scene.SceneDispatcher;
import com.jaldevex.cloud.scene.add.AddSceneRequest;
import com.jaldevex.cloud.scene.create.CreateSceneRequest;
import com.jaldevex.cloud.scene.delete.DeleteSceneRequest;
import com.jaldevex.cloud.scene.get.GetAllScenesRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * Every overload returns an ErrorInfo; the compiler picks the overload from the request's declared
 * type, not its runtime class.
 */
public interface RequestDispatcher extends SceneDispatcher {
     ErrorInfo dispatch(AddSceneRequest request, CloudCallback callback);
     ErrorInfo dispatch(DeleteSceneRequest request, CloudCallback callback);
     ErrorInfo dispatch(CreateSceneRequest request, CloudCallback callback);
     ErrorInfo dispatch(GetAllScenesRequest request, CloudCallback callback);
}
