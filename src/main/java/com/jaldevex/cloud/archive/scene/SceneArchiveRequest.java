package com.jaldevex.cloud.archive.scene;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived scenes.
 */
public class SceneArchiveRequest extends CloudRequest {
}
