package com.jaldevex.cloud.preference.app.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for the stored app preferences.
 */
public class GetAppPreferenceRequest extends CloudRequest {
}
