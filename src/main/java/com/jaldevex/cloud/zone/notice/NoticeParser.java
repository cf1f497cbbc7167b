/*
 * Holds a zone list and a code beside the base JSON response. The code is zero until set, and the
 * list is empty until replaced.
 */
package com.jaldevex.cloud.zone.notice;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeParser extends ApiResponse {
    int code;
    ArrayList<WiSeCloudZone> zones = new ArrayList<>();
    public NoticeParser(JSONObject json) { super(json); }
    public void setZones(ArrayList<WiSeCloudZone> zones) { this.zones = zones; }
    public void setCode(int code) { this.code = code; }
    public ArrayList<WiSeCloudZone> getZones() { return zones; }
    public int getCode() { return code; }
}
