/*
 * Plain holder of subscription settings: a level range, a frequency, a channel and a delivery
 * value. WiSeCloudAlert builds on it, and it has no parcel support of its own.
 */
package com.jaldevex.cloud.model;

public class WiSeCloudAlertsubscription extends WiSeCloudInfantPosition {

    int minLevel, maxLevel, frequency;
    /**
     * These two default to -1 while the other three default to 0, so a fresh object reports -1 for
     * channel and delivery until they are set.
     */
    int channel = -1, delivery = -1;

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getChannel() {
        return channel;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }
}
