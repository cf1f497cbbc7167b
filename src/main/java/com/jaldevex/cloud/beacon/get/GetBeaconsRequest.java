package com.jaldevex.cloud.beacon.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of beacons.
 */
public class GetBeaconsRequest extends CloudRequest {
}
