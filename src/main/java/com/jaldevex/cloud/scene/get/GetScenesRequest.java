package com.jaldevex.cloud.scene.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of scenes.
 */
public class GetScenesRequest extends CloudRequest {
}
