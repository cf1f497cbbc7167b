package com.jaldevex.cloud.schedule.scene.geo;

import com.jaldevex.cloud.CloudRequest;

/**
 * Geo points of a scene schedule.
 */
public class ScheduleGeoPointRequest extends CloudRequest {

    private double latitude;

    private int precision;

    private int accuracy;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }
}
