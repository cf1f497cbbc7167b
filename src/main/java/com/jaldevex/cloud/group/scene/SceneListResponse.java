/*
 * An ApiResponse built from JSON that also holds an ExportRequest list, created empty; setGroups
 * replaces the reference, which can then be null.
 */
package com.jaldevex.cloud.group.scene;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.group2.ExportRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class SceneListResponse extends ApiResponse {

    ArrayList<ExportRequest> groups = new ArrayList<>();

    public SceneListResponse(JSONObject json) {
        super(json);
    }

    public void setGroups(ArrayList<ExportRequest> groups) {
        this.groups = groups;
    }

    public ArrayList<ExportRequest> getGroups() {
        return groups;
    }
}
