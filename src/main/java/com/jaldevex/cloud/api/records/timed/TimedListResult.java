/*
 * Reply holding a list of ScheduleRecord items and a count, both set after the base class reads
 * the JSON.
 */
package com.jaldevex.cloud.api.records.timed;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.api.records.ScheduleRecord;

import java.util.ArrayList;

import org.json.JSONObject;

public class TimedListResult extends ApiResponse {

    private ArrayList<ScheduleRecord> items = new ArrayList<>();

    /**
     * Kept apart from items.size(): a caller that sets only the list gets 0 here.
     */
    private int count;

    public void setItems(ArrayList<ScheduleRecord> itemsList) {
        this.items = itemsList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public TimedListResult(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<ScheduleRecord> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

}
