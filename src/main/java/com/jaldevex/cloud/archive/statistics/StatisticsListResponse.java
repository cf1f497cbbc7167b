/*
 * Holds a count and a schedule list next to the base JSON response.
 */
package com.jaldevex.cloud.archive.statistics;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule.Schedule;

import java.util.List;

import org.json.JSONObject;

public class StatisticsListResponse extends ApiResponse
{
    private int count;
    /**
     * Unlike the list fields of the other responses, this starts as null until setItems is called.
     */
    private List<Schedule> items;
    public StatisticsListResponse(JSONObject json)  { super(json);   }

    public void setItems(List<Schedule> items)  { this.items = items; }
    public void setCount(int count)    {  this.count = count;  }
    public int getCount() { return count; }
    public List<Schedule> getItems(){  return items; }
}
