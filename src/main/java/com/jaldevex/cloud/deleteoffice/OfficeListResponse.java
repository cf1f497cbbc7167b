/*
 * Response wrapper holding a list of offices as ExportOptions. The JSON goes to ApiResponse, and
 * the list starts empty until setOffices replaces it.
 */
package com.jaldevex.cloud.deleteoffice;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.export.ExportOptions;

import java.util.ArrayList;

import org.json.JSONObject;

public class OfficeListResponse extends ApiResponse {
    ArrayList<ExportOptions> offices = new ArrayList<>();

    public OfficeListResponse(JSONObject response) {
        super(response);
    }

    public void setOffices(ArrayList<ExportOptions> offices) {
        this.offices = offices;
    }

    public ArrayList<ExportOptions> getOffices() {
        return offices;
    }
}
