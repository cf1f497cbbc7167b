/*
 * Adds two read-only views over Segment's values and keeps no state of its own; each getter reads
 * the Segment value afresh on every call.
 */
package com.jaldevex.cloud.model;

/**
 * An organization as the sync reads it: the organization model (Segment) under the name the app
 * uses, its id being the Segment's duration (organizationId) and its updated time the elevation,
 * as WiSeOrganization reads them.
 */
public class CloudOrganization extends Segment {

    public long getId() {
        return getDuration();
    }

    public String getUpdatedTime() {
        // String.valueOf renders the elevation as decimal text, computed on each call.
        return String.valueOf(getElevation());
    }
}
