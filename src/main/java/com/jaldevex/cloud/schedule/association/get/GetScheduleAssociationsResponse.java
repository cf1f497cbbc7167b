/*
 * One page of CloudScheduleAssociation records plus a count. In this document it is built only by
 * BaseScheduleManager's paged association fetch. That fetch passes the reply JSON to the
 * constructor and then sets the list and the count from the page it was given.
 */
package com.jaldevex.cloud.schedule.association.get;

import com.jaldevex.cloud.schedule.association.CloudScheduleAssociation;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of schedule associations.
 */
public class GetScheduleAssociationsResponse extends ApiResponse {

    public GetScheduleAssociationsResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudScheduleAssociation> associations = new ArrayList<>();

    /**
     * Set from the count handed to the page-fill step, not from associations.size(), so it can
     * differ from the number of records held.
     */
    private int totalCount;

    public ArrayList<CloudScheduleAssociation> getAssociations() {
        return associations;
    }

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
