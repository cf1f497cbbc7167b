/*
 * Plain holder for a timed entry: start and end times, a name, a description, and creation and
 * update times. All of them are set and read through accessors with no checks. Nothing ties the
 * start to the end, so an end before the start is kept as given.
 */
package com.jaldevex.cloud.api.records;

import com.jaldevex.cloud.model.StatusModel;

public class ScheduleRecord extends StatusModel {
    private long startTime;
    private long endTime;
    private String name;
    private String description;
    /**
     * The creation and update times stay at 0 until they are set.
     */
    private long createdTime;
    private long updatedTime;

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public long getStartTime()
    {
        return startTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setCreatedTime(long createdTime)
    {
        this.createdTime = createdTime;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }

    public long getCreatedTime()
    {
        return createdTime;
    }

    public void setUpdatedTime(long updatedTime)
    {
        this.updatedTime = updatedTime;
    }

    public long getUpdatedTime()
    {
        return updatedTime;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getDescription()
    {
        return description;
    }
}
