/*
 * Carries one page of archived sensor associations, whose items are ArchivedSensorAssociation
 * beans; the raw JSON goes to ApiResponse, and the list and total count are filled through the
 * setters.
 */
package com.jaldevex.cloud.archive.sensor;

import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived sensor associations.
 */
public class SensorAssociationArchiveResponse extends ApiResponse {

    public SensorAssociationArchiveResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<ArchivedSensorAssociation> associations = new ArrayList<>();

    private int totalCount;

    public ArrayList<ArchivedSensorAssociation> getAssociations() {
        return associations;
    }

    /**
     * Stores the given list itself, with no copy and no null check.
     */
    public void setAssociations(ArrayList<ArchivedSensorAssociation> associations) {
        this.associations = associations;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
