package com.jaldevex.cloud.beacon.update;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * UpdateBeaconResponse class holds an array list of WiseCloudBeacons
 */
public class UpdateBeaconResponse extends ApiResponse {


    /**
     * Empty by default, so getBeacons never returns null until setBeacons is given null.
     */
    ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();

    /**
     * Constructor for UpdateBeaconResponse that takes the JSON results
     * @param jsonResults JSON results
     */
    public UpdateBeaconResponse(JSONObject jsonResults) {
        super(jsonResults);
    }

    /**
     * set beacons
     * @param beacons {@link ArrayList}{@link WiseCloudBeacon} of beacons
     */
    public void setBeacons(ArrayList<WiseCloudBeacon> beacons) {
        // Keeps the caller's list reference; later changes to that list show here.
        this.beacons = beacons;
    }

    /**
     * return beacons
     */
    public ArrayList<WiseCloudBeacon> getBeacons() {
        return beacons;
    }

}
