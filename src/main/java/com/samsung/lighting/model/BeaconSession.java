package com.samsung.lighting.model;

/**
 * Holds one beacon session's range, times and notes; the session key is static and shared by every
 * instance.
 */
public class BeaconSession {
    private int start, end;

    public int getStart() {
        return start;
    }

    /**
     * Although called on an instance, this replaces the key seen by all BeaconSession objects.
     */
    public void setSessionKey(String sessionKey) {
        BeaconSession.sessionKey = sessionKey;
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
        // Creating any session overwrites the shared key for all sessions made before it.
        BeaconSession.sessionKey = sessionKey;
        this.note = note;
        this.description = description;
        this.level = level;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private String description;
    // Shared by all instances
    private static String sessionKey;
    private String note;
    private long startTime;
    private long endTime;
    private int level;
    private int mode;

    public String label;
}
