package com.jaldevex.cloud.organization.get;

import com.jaldevex.cloud.model.CloudOrganization;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of organizations.
 */
public class GetOrganizationsResponse extends ApiResponse {

    public GetOrganizationsResponse(JSONObject response) {
        super(response);
    }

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
