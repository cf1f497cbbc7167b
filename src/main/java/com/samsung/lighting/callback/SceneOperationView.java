/*
 * Two outcomes of activating a scene: success with the scene, or failure with the scene and an
 * error code.
 */
package com.samsung.lighting.callback;

import com.evrabex.wiseconnect.scene.WiSeScene;

/**
 * The result of activating a scene through SceneOperationInteractor.
 */
public interface SceneOperationView {

    void onSceneOperationSuccess(WiSeScene scene);

    void onSceneOperationFailed(WiSeScene scene, int errorCode);
}
