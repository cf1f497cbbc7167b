/*
 * An archive-specific subtype that adds nothing to the beacon it extends.
 */
package com.jaldevex.cloud.archive.beacon;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;

public class WiSeCloudArchiveBeacon extends WiseCloudBeacon
{
    public WiSeCloudArchiveBeacon() { }

}
