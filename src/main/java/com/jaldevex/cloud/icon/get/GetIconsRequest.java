package com.jaldevex.cloud.icon.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of icons.
 */
public class GetIconsRequest extends CloudRequest {
}
