/*
 * Request carrying a list of ZoneConfig items. It reports group 186 while the base class holds no
 * positive operation id, and inherits getOperationId unchanged.
 */
package com.jaldevex.cloud.zone.rule;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.ZoneConfig;

import java.util.ArrayList;

public class ZoneRuleBatch extends CloudRequest {
  
  ArrayList<ZoneConfig> items = new ArrayList<ZoneConfig>();  

  /**
   * Appends to the current list, which after setItems is the caller's own list.
   */
  public void addItem(ZoneConfig item) {
    items.add(item);
  }
  
  public void setItems(ArrayList<ZoneConfig> items) {
    this.items = items;
  }
  
  @Override
  public int getGroupId() {
    if (super.getOperationId() <= 0) {
      return 186;
    }
    return super.getGroupId();
  }
  
  public ArrayList<ZoneConfig> getItems() {
    return items;
  }

}
