/*
 * Holds a begin and end long, both 0 until set, and a list of Reading objects that starts empty;
 * setReadings stores the caller's list reference itself.
 */
package com.jaldevex.cloud.model;

import java.util.ArrayList;

public class Group extends StatusModel {
    long begin;
    long end;
    ArrayList<Reading> readings = new ArrayList<>();

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setReadings(ArrayList<Reading> readings) {
        this.readings = readings;
    }

    public long getBegin() {
        return begin;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public ArrayList<Reading> getReadings() {
        return readings;
    }
}
