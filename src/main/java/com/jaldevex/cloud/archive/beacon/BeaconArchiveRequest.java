package com.jaldevex.cloud.archive.beacon;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived beacons.
 */
public class BeaconArchiveRequest extends CloudRequest {
}
