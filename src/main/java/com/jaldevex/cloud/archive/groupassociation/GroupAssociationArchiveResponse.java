/*
 * Carries one page of archived group-to-group associations; ApiResponse receives the raw JSON,
 * while the associations list and total count are set separately through the setters, defaulting
 * to an empty list and 0.
 */
package com.jaldevex.cloud.archive.groupassociation;

import com.jaldevex.cloud.group.CloudGroupAssociation;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived group-to-group associations.
 */
public class GroupAssociationArchiveResponse extends ApiResponse {

    public GroupAssociationArchiveResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudGroupAssociation> associations = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudGroupAssociation> getAssociations() {
        return associations;
    }

    /**
     * Replaces the list reference; later edits to the passed list show through getAssociations.
     */
    public void setAssociations(ArrayList<CloudGroupAssociation> associations) {
        this.associations = associations;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
