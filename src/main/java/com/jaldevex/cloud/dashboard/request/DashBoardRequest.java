package com.jaldevex.cloud.dashboard.request;

import com.jaldevex.cloud.CloudRequest;

/**
 * <h1>DashBoardRequest</h1> This class contains the parameters
 * to be passed in get dashboard count request to retrieve the details from
 * cloud
 */
public class DashBoardRequest extends CloudRequest {

    /**
     * Type and name as set by the caller. They default to 0 and null.
     */
    int type;
    String name;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

}
