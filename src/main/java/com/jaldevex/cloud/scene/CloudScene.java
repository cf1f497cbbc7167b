/*
 * Adds two renamed read-only views over SceneResponse and keeps no state of its own. The devices
 * are whatever getItems returns, read on each call.
 */
package com.jaldevex.cloud.scene;

import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.scene2.SceneResponse;

import java.util.ArrayList;

/**
 * A scene as the cloud keeps it: the scene model (SceneResponse) under the name the sync uses,
 * with its devices and its mesh group id (the scene mesh id).
 */
public class CloudScene extends SceneResponse {

    public ArrayList<CloudDevice> getDevices() {
        return getItems();
    }

    public int getMeshGroupId() {
        return getSceneMeshId();
    }
}
