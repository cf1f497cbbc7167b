/*
 * Response model for a report list: the raw JSON goes to ApiResponse, and the total count and
 * report entries, typed as Schedule, are set afterwards.
 */
package com.jaldevex.cloud.report;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule.Schedule;

import java.util.List;

import org.json.JSONObject;

/**
 * <h1>ReportListResponse</h1> This class represents the response model
 * for the list of reports requested for
 */
public class ReportListResponse extends ApiResponse {

    private int totalCount;
    /**
     * Null until setReports is called; the getter hands back the stored list itself.
     */
    private List<Schedule> reports;

    public ReportListResponse(JSONObject resp) {
        super(resp);
    }

    public void setReports(List<Schedule> reports) {
        this.reports = reports;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<Schedule> getReports() {
        return reports;
    }
}
