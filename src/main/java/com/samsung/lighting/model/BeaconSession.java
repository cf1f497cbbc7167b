package com.samsung.lighting.model;

/**
 * Holds one beacon session's range, times and notes; each instance keeps its own session key.
 */
public class BeaconSession {
    private int start, end;

    public int getStart() {
        return start;
    }

    /**
     * Replaces the key of this BeaconSession only.
     */
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getEnd() {
        return end;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getLevel() {
        return level;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSessionKey() { return sessionKey; }

    public String getNote() { return note; }

    public BeaconSession(int start, int end, String sessionKey, String description, int level, String note,
                         long startTime, long endTime) {
        this.start = start;
        this.end = end;
        // Each session keeps its own key.
        this.sessionKey = sessionKey;
        this.note = note;
        this.description = description;
        this.level = level;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private String description;
    // Held per instance
    private String sessionKey;
    private String note;
    private long startTime;
    private long endTime;
    private int level;
    private int mode;

    public String label;
}
