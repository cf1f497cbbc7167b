/*
 * Holds one region from the region list reply. Gson fills each field by reflection from the JSON
 * key named in its SerializedName annotation; the accessors only get and set values.
 */
package com.jaldevex.cloud.region;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionItem {
    @Expose
    @SerializedName("regionId")
    private long regionId;
    @Expose
    @SerializedName("regionName")
    private String regionName;
    /**
     * Kept as the raw string from the reply, without parsing.
     */
    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionName() {
        return regionName;
    }


    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }
    
}
