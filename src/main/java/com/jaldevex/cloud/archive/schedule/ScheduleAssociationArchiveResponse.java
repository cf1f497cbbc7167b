/*
 * Carries one page of archived schedule associations; the constructor forwards the raw JSON to
 * ApiResponse, and the association list and total count are set afterwards, starting as an empty
 * list and 0.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.schedule.association.CloudScheduleAssociation;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived schedule associations.
 */
public class ScheduleAssociationArchiveResponse extends ApiResponse {

    public ScheduleAssociationArchiveResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudScheduleAssociation> associations = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudScheduleAssociation> getAssociations() {
        return associations;
    }

    /**
     * Replaces the reference, so the caller's list and this response share contents from then on.
     */
    public void setAssociations(ArrayList<CloudScheduleAssociation> associations) {
        this.associations = associations;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
