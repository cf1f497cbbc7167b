/*
 * Holds a list of zone rules, starting empty, plus start, end and limit longs, which start at
 * ApiConstants.failureCode.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.ApiConstants;
import java.util.ArrayList;

public class ZoneConfig extends StatusModel {
    ArrayList<WiSeCloudZoneRule> rules = new ArrayList<>();
    long start = ApiConstants.failureCode;
    long end = ApiConstants.failureCode;
    long limit = ApiConstants.failureCode;

    public void setStart(long start) {
        this.start = start;
    }

    /**
     * Appends to whatever list rules currently points at: after setRules(list) it adds to the
     * caller's list, and after setRules(null) it throws NullPointerException.
     */
    public void addRule(WiSeCloudZoneRule rule){
        rules.add(rule);
    }

    public void setRules(ArrayList<WiSeCloudZoneRule> rules) {
        this.rules = rules;
    }

    public ArrayList<WiSeCloudZoneRule> getRules() {
        return rules;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public long getEnd() {
        return end;
    }

    public long getLimit() {
        return limit;
    }
}
