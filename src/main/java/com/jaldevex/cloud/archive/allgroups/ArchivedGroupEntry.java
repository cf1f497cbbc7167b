/*
 * Holds one archived group row on top of ArchiveRequest, adding a count, a status, a level and a
 * timestamp; status, level and timestamp start at -1 until they are set.
 */
package com.jaldevex.cloud.archive.allgroups;

import com.jaldevex.cloud.archive.ArchiveRequest;

public class ArchivedGroupEntry extends ArchiveRequest {

    int count;
    int status = -1;
    int level = -1;
    long timestamp = -1;

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The name lives in the inherited startIndex field, so setName overwrites the start index and
     * the two always read the same value.
     */
    public String getName() {
        return startIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setName(String name) {
        this.startIndex = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
