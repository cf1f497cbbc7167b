/*
 * Carries the paging state for a scene listing. start is a double bookmark, limit is the page
 * size, and getOrgId exposes the inherited organization id as a long.
 */
package com.jaldevex.cloud.scene.get;

import com.jaldevex.cloud.scene.SceneCallRequest;

/**
 * One page of the organization's scenes: "scene/1?orgId=..&start=..&limit=..", start being the
 * bookmark (updated time) to read from.
 */
public class GetAllScenesRequest extends SceneCallRequest {

    private double start;

    private int limit;

    /**
     * Paired with getStart, not a getter of the same name. Both work on the one start field, which
     * stays 0 until this is called.
     */
    public void setStartIndex(double start) {
        this.start = start;
    }

    public double getStart() {
        return start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public long getOrgId() {
        return getOrganizationId();
    }
}
