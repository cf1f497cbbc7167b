/*
 * Carries one page of archived organizations; the raw JSON goes to ApiResponse and nothing here
 * parses it, so organizations and totalCount come only from the setters.
 */
package com.jaldevex.cloud.archive.organization;

import com.jaldevex.cloud.model.CloudOrganization;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived organizations.
 */
public class OrganizationArchiveResponse extends ApiResponse {

    public OrganizationArchiveResponse(JSONObject response) {
        super(response);
    }

    /**
     * Initialised after super(response) returns, so a fresh response always starts with an empty,
     * non-null list.
     */
    private ArrayList<CloudOrganization> organizations = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudOrganization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(ArrayList<CloudOrganization> organizations) {
        this.organizations = organizations;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
