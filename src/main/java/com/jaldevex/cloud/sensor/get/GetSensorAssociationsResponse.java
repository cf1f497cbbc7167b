package com.jaldevex.cloud.sensor.get;

import com.jaldevex.cloud.sensor.model.CloudSensorAssociation;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of sensor associations.
 */
public class GetSensorAssociationsResponse extends ApiResponse {

    public GetSensorAssociationsResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudSensorAssociation> associations = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudSensorAssociation> getAssociations() {
        return associations;
    }

    public void setAssociations(ArrayList<CloudSensorAssociation> associations) {
        this.associations = associations;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
