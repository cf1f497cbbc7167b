/*
 * Carries a beacon list and a count alongside the base JSON response. The count starts at zero and
 * the list starts empty until the setters replace them.
 */
package com.jaldevex.cloud.archive.beacon;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class BeaconListResponse extends ApiResponse
{
    int count = 0;
    ArrayList<WiSeCloudArchiveBeacon> beacons = new ArrayList<>();
    public BeaconListResponse(JSONObject json) { super(json); }

    /**
     * Stores the given list reference. Passing null makes getBeacons return null.
     */
    public void setBeacons(ArrayList<WiSeCloudArchiveBeacon> beacons)  {    this.beacons = beacons;    }
    public void setCount(int count)     {    this.count = count;  }

    public ArrayList<WiSeCloudArchiveBeacon> getBeacons()   {    return beacons;    }
    public int getCount()  {return count;}

}
