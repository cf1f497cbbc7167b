/*
 * Data holder for one entry of a Journey's items list, with distance, duration, cost and similar
 * measures plus tag and note strings. Like Journey, it routes the temp id accessors to a field of
 * its own, and its fields, declared after the methods, start from a mix of 0, null and
 * ApiConstants values.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.ApiConstants;

public class Segment extends StatusModel {

    // Own temp id, kept apart from the inherited field
    long tempId2;

    /**
     * getTempId and setTempId both use tempId2, so a value set through setTempId comes back from
     * getTempId unchanged.
     */
    @Override
    public long getTempId() {
        return tempId2;
    }

    /**
     * Accepts any int; no range check is made on the index.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getTag() {
        return tag;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getRows() {
        return rows;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setMargin(long margin) {
        this.margin = margin;
    }

    public int getSpeed() {
        return speed;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public void setElevation(long elevation) {
        this.elevation = elevation;
    }

    public int getGear() {
        return gear;
    }

    public void setLanes(int lanes) {
        this.lanes = lanes;
    }

    public void setOdometer(long odometer) {
        this.odometer = odometer;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setReserve(long reserve) {
        this.reserve = reserve;
    }

    public String getNote() {
        return note;
    }

    public long getDistance() {
        return distance;
    }

    @Override
    public void setTempId(long tempId) {
        this.tempId2 = tempId;
    }

    public long getDuration() {
        return duration;
    }

    public long getCost() {
        return cost;
    }

    public long getMargin() {
        return margin;
    }

    public long getElevation() {
        return elevation;
    }

    public long getOdometer() {
        return odometer;
    }

    public long getReserve() {
        return reserve;
    }

    public int getLanes() {
        return lanes;
    }

    public int getSeats() {
        return seats;
    }

    /**
     * odometer, reserve, lanes, seats and rows start at 0 and tag at null, while note takes
     * ApiConstants.token.
     */
    long odometer;
    long reserve;
    int lanes;
    int seats;
    int rows;
    String tag;
    String note = ApiConstants.token;
    /**
     * These seven start at ApiConstants.failureCode, so getDistance() on a fresh Segment returns
     * that constant, not 0.
     */
    long distance = ApiConstants.failureCode;
    long duration = ApiConstants.failureCode;
    long cost = ApiConstants.failureCode;
    long elevation = ApiConstants.failureCode;
    long margin = ApiConstants.failureCode;
    int gear = ApiConstants.failureCode;
    int speed = ApiConstants.failureCode;
    /**
     * Set to 0 explicitly, the same value an int field would get without an initialiser.
     */
    int index = 0;


}
