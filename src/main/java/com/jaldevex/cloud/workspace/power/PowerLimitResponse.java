/*
 * Response holding the PowerLimit records of a reply. The constructor only hands the JSON to
 * ApiResponse, so the list stays empty until setPowerLimits is called.
 */
package com.jaldevex.cloud.workspace.power;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PowerLimitResponse extends ApiResponse
{
    private List<PowerLimit> powerLimits = new ArrayList<>();


    public PowerLimitResponse(JSONObject response)
    {
        super(response);
    }


    public void setPowerLimits(List<PowerLimit> powerLimits) {
        this.powerLimits = powerLimits;
    }

    public List<PowerLimit> getPowerLimits() {
        return powerLimits;
    }
}
