/*
 * Holds a time window, range, mode and totals as plain fields that stay zero until set. It
 * overrides neither id nor validation, so it uses the archive operation id and group 166 unless
 * the inherited operation id is positive.
 */
package com.jaldevex.cloud.archive.statistics;

import com.jaldevex.cloud.archive.ArchiveRequest;

public class StatisticsRequest extends ArchiveRequest
{
    /**
     * None of these fields is checked by validateArchiveRequest; only the inherited limit and
     * start index are.
     */
    private long startTime;
    private long endTime;
    private long rangeMillis;
    private long totalCount;
    private long totalBytes;
    private int mode;

    public StatisticsRequest()
    {

    }

    public void setStartTime(long startTime)  { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime;  }
    public void setRangeMillis(long rangeMillis)  {this.rangeMillis = rangeMillis;  }
    public void setMode(int mode)  {this.mode = mode; }
    public void setTotalCount(long totalCount) { this.totalCount = totalCount; }
    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }

    public long getStartTime() { return startTime; }
    public long getEndTime()  {   return endTime;  }
    public long getRangeMillis()    {  return rangeMillis;  }
    public long getTotalCount(){  return totalCount; }
    public long getTotalBytes()    {  return totalBytes;  }
    public int getMode(){  return mode; }

}
