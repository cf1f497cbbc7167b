/*
 * Carries a list of infants and an infant count parsed alongside the base JSON response. Both are
 * held as set, and start at zero and an empty list.
 */
package com.jaldevex.cloud.archive.infant;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;

import java.util.ArrayList;

import org.json.JSONObject;

public class InfantListResponse extends ApiResponse
{
    /**
     * Not derived from the list; it holds whatever setInfantCount was given.
     */
    private int infantCount;
    ArrayList<WiSeCloudInfant> infants = new ArrayList<>();
    public InfantListResponse(JSONObject json) { super(json); }

    public void setInfants(ArrayList<WiSeCloudInfant> infants) { this.infants = infants; }
    public void setInfantCount(int infantCount) { this.infantCount = infantCount; }
    public ArrayList<WiSeCloudInfant> getInfants() { return infants; }
    public int getInfantCount() { return infantCount; }
}
