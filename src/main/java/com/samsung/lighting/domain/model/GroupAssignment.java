/*
 * Ties an id to a group, a schedule and a list of devices, all set and read through plain
 * accessors.
 */
package com.samsung.lighting.domain.model;

import java.util.ArrayList;

public class GroupAssignment {

    ArrayList<WiSeDevice> devices;
    int id;
    WiSeGroup group;
    WiSeSchedule schedule;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroup(WiSeGroup group) {
        this.group = group;
    }

    public void setSchedule(WiSeSchedule schedule) {
        this.schedule = schedule;
    }

    /**
     * The list is stored as passed, so later changes the caller makes to it show up through
     * getDevices.
     */
    public void setDevices(ArrayList<WiSeDevice> devices) {
        this.devices = devices;
    }

    public WiSeSchedule getSchedule() {
        return schedule;
    }

    public WiSeGroup getGroup() {

        return group;
    }

    public ArrayList<WiSeDevice> getDevices() {
        return devices;
    }
}
