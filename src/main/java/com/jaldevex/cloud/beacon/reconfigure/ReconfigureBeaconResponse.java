package com.jaldevex.cloud.beacon.reconfigure;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the beacon list for a reconfigure reply; the constructor only passes the JSON to
 * ApiResponse.
 */
public class ReconfigureBeaconResponse extends ApiResponse {

    /**
     * Empty by default, so getBeacons returns an empty list rather than null until set.
     */
    ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();
   /**
    * this is the constructor that takes a JSON object
    * @param jsonResults JSON results
    */
    public ReconfigureBeaconResponse(JSONObject jsonResults) {
        super(jsonResults);
    }

    /**
     * set beacons
     * @param beacons list of beacons
     */
    public void setBeacons(ArrayList<WiseCloudBeacon> beacons) {
        this.beacons = beacons;
    }

    /**
     * get beacons
     * @return beacons
     */
    public ArrayList<WiseCloudBeacon> getBeacons() {
        return beacons;
    }

}
