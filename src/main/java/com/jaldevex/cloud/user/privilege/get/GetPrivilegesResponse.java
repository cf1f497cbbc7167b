package com.jaldevex.cloud.user.privilege.get;

import com.jaldevex.cloud.user.privilege.CloudPrivilege;
import java.util.ArrayList;

import com.jaldevex.cloud.ApiResponse;

import org.json.JSONObject;

/**
 * One page of user privileges.
 */
public class GetPrivilegesResponse extends ApiResponse {

    public GetPrivilegesResponse(JSONObject response) {
        super(response);
    }

    private ArrayList<CloudPrivilege> privileges = new ArrayList<>();

    private int totalCount;

    public ArrayList<CloudPrivilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(ArrayList<CloudPrivilege> privileges) {
        this.privileges = privileges;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
