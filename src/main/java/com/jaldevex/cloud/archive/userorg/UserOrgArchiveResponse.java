/*
 * Carries one page of archived user-organization associations; the raw JSON goes to ApiResponse,
 * and the ArchivedUserOrgAssociation list and total count are set afterwards, starting as an empty
 * list and 0.
 */
package com.jaldevex.cloud.archive.userorg;

import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived user-organization associations.
 */
public class UserOrgArchiveResponse extends ApiResponse {

    public UserOrgArchiveResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<ArchivedUserOrgAssociation> associations = new ArrayList<>();

    private int totalCount;

    public ArrayList<ArchivedUserOrgAssociation> getAssociations() {
        return associations;
    }

    /**
     * Replaces the reference without copying; null is kept as given.
     */
    public void setAssociations(ArrayList<ArchivedUserOrgAssociation> associations) {
        this.associations = associations;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
