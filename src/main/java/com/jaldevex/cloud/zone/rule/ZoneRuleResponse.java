/*
 * API response built from a JSONObject by the base class, holding a list of zone rules that starts
 * empty.
 */
package com.jaldevex.cloud.zone.rule;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudZoneRule;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZoneRuleResponse extends ApiResponse {

  ArrayList<WiSeCloudZoneRule> zoneRules = new ArrayList<WiSeCloudZoneRule>();

  public ZoneRuleResponse(JSONObject response) {
    super(response);
  }

  /**
   * Stores the given list itself, so later changes by the caller show through getZoneRules.
   */
  public void setZoneRules(ArrayList<WiSeCloudZoneRule> zoneRules) {
    this.zoneRules = zoneRules;
  }

  public ArrayList<WiSeCloudZoneRule> getZoneRules() {
    return zoneRules;
  }

}
