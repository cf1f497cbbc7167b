/*
 * Carries one page of archived device-group associations; the constructor only hands the raw JSON
 * to ApiResponse, and the list and total count are filled afterwards through the setters.
 */
package com.jaldevex.cloud.archive.devicegroup;

import com.jaldevex.cloud.device.association.CloudDeviceGroupAssociation;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of archived device-group associations.
 */
public class DeviceGroupAssociationArchiveResponse extends ApiResponse {

    public DeviceGroupAssociationArchiveResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudDeviceGroupAssociation> associations = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudDeviceGroupAssociation> getAssociations() {
        return associations;
    }

    /**
     * Stores the given list itself, not a copy; a null passed here is what getAssociations
     * returns.
     */
    public void setAssociations(ArrayList<CloudDeviceGroupAssociation> associations) {
        this.associations = associations;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
