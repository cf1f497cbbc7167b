/*
 * Groups scan detections under a label and a timestamp, with a completion flag. The list is kept
 * by reference and stays null until setDetections runs. complete starts false.
 */
package com.samsung.lighting.model;

import java.util.ArrayList;

public class DetectionBatch {
    String label;
    long timestamp;
    boolean complete;
    ArrayList<WiseBeaconDetection> detections;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDetections(ArrayList<WiseBeaconDetection> detections) {
        this.detections = detections;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getLabel() {
        return label;
    }

    public boolean isComplete() {
        return complete;
    }

    public ArrayList<WiseBeaconDetection> getDetections() {
        return detections;
    }

    public DetectionBatch() {

    }
}
