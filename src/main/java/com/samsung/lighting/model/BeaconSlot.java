/*
 * Pairs a beacon model with a list position. The beacon is fixed at construction, while
 * setPosition can move it.
 */
package com.samsung.lighting.model;

public class BeaconSlot {
    private BeaconModel beacon;
    private int position;

    public BeaconSlot(BeaconModel beacon, int position) {
        this.beacon = beacon;
        this.position = position;
    }

    public BeaconModel getBeacon() {
        return beacon;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
