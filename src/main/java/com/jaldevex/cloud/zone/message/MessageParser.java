/*
 * Holds a zone list and a separate count beside the base JSON response. The count is not computed
 * from the list and stays zero until set.
 */
package com.jaldevex.cloud.zone.message;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageParser extends ApiResponse
{
    int count;
    ArrayList<WiSeCloudZone> zones = new ArrayList<>();
    public MessageParser(JSONObject json) { super(json); }
    public void setZones(ArrayList<WiSeCloudZone> zones) { this.zones = zones; }
    public void setCount(int count) { this.count = count; }
    public ArrayList<WiSeCloudZone> getZones() { return zones; }
    public int getCount() { return count; }
}
