/*
 * Holds a light's behaviour as plain ints that a caller fills through setters and passes between
 * Android components as a Parcelable. The same fields are read back two ways: through the named
 * getters, and through the bit getters, which map them onto the positions of the behaviour
 * packet's configuration byte. Nothing is validated or masked on the way in or out, so keeping
 * values in range is up to the caller. The parcel constructor and writeToParcel must list the
 * fields in one shared order.
 */
package com.evrabex.wiseconnect.commissioning.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Behaviour of a light: what the behaviour dialog edits (configuration index, channels, mixing,
 * relay, DALI) and the light's startup, timer, occupancy and dimming modes. The behaviour packet
 * carries the configuration index and one configuration byte: bit 6 relay to intensity, bits 4-5
 * the number of channels less one, bit 3 relay present, bit 2 override zero intensity, bit 1
 * independent channel, bit 0 mixing.
 */
public class BehaviourSettings implements Parcelable {

    int behaviourType = 0;
    /**
     * Also the configuration index: getConfigurationIndex and setConfigurationIndex read and write
     * this same field, so setting either one changes both.
     */
    int behaviourValue = 0;
    int resetValue = 0;
    /**
     * Starts at 1 rather than 0 so that the default value from getBits45Value is 0. The two bits
     * hold 0 to 3, so only 1 to 4 channels fit, and nothing here clamps the value.
     */
    int numberOfChannels = 1;
    /**
     * This field and the flags down to daliAvailable are used as 0 or 1. The bit getters return
     * them unchanged, so any other value passes through unmasked.
     */
    int mixing = 0;
    int independentChannel = 0;
    int overrideZeroIntensity = 0;
    int relayPresent = 0;
    int relayToIntensity = 0;
    int daliAvailable = 0;
    int startupMode = 0;
    int timerDuration = 0;
    int wakeDelay = 0;
    int occupancyMode = 0;
    int sensorTimeout = 0;
    int powerState = 0;
    int dimmingMode = 0;

    public BehaviourSettings() {
    }

    /**
     * Reads the ints back in exactly the order writeToParcel wrote them. A field added at a
     * different position in one method than in the other shifts every later value.
     */
    protected BehaviourSettings(Parcel in) {
        behaviourType = in.readInt();
        behaviourValue = in.readInt();
        resetValue = in.readInt();
        numberOfChannels = in.readInt();
        mixing = in.readInt();
        independentChannel = in.readInt();
        overrideZeroIntensity = in.readInt();
        relayPresent = in.readInt();
        relayToIntensity = in.readInt();
        daliAvailable = in.readInt();
        startupMode = in.readInt();
        timerDuration = in.readInt();
        wakeDelay = in.readInt();
        occupancyMode = in.readInt();
        sensorTimeout = in.readInt();
        powerState = in.readInt();
        dimmingMode = in.readInt();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel. It must stay public,
     * static and named CREATOR for the Parcelable lookup to find it.
     */
    public static final Creator<BehaviourSettings> CREATOR = new Creator<BehaviourSettings>() {
        @Override
        public BehaviourSettings createFromParcel(Parcel in) {
            return new BehaviourSettings(in);
        }

        @Override
        public BehaviourSettings[] newArray(int size) {
            return new BehaviourSettings[size];
        }
    };

    public int getBehaviourType() {
        return behaviourType;
    }

    public void setBehaviourType(int behaviourType) {
        this.behaviourType = behaviourType;
    }

    public int getBehaviourValue() {
        return behaviourValue;
    }

    public void setBehaviourValue(int behaviourValue) {
        this.behaviourValue = behaviourValue;
    }

    public int getResetValue() {
        return resetValue;
    }

    public void setResetValue(int resetValue) {
        this.resetValue = resetValue;
    }

    public int getNumberOfChannels() {
        return numberOfChannels;
    }

    public void setNumberOfChannels(int numberOfChannels) {
        this.numberOfChannels = numberOfChannels;
    }

    public int getMixing() {
        return mixing;
    }

    public void setMixing(int mixing) {
        this.mixing = mixing;
    }

    public int getIndependentChannel() {
        return independentChannel;
    }

    public void setIndependentChannel(int independentChannel) {
        this.independentChannel = independentChannel;
    }

    public int getOverrideZeroIntensity() {
        return overrideZeroIntensity;
    }

    public void setOverrideZeroIntensity(int overrideZeroIntensity) {
        this.overrideZeroIntensity = overrideZeroIntensity;
    }

    public int getRelayPresent() {
        return relayPresent;
    }

    public void setRelayPresent(int relayPresent) {
        this.relayPresent = relayPresent;
    }

    public int getRelayToIntensity() {
        return relayToIntensity;
    }

    public void setRelayToIntensity(int relayToIntensity) {
        this.relayToIntensity = relayToIntensity;
    }

    public int getDaliAvailable() {
        return daliAvailable;
    }

    public void setDaliAvailable(int daliAvailable) {
        this.daliAvailable = daliAvailable;
    }

    public int getStartupMode() {
        return startupMode;
    }

    public void setStartupMode(int startupMode) {
        this.startupMode = startupMode;
    }

    public int getTimerDuration() {
        return timerDuration;
    }

    public void setTimerDuration(int timerDuration) {
        this.timerDuration = timerDuration;
    }

    public int getWakeDelay() {
        return wakeDelay;
    }

    public void setWakeDelay(int wakeDelay) {
        this.wakeDelay = wakeDelay;
    }

    public int getOccupancyMode() {
        return occupancyMode;
    }

    public void setOccupancyMode(int occupancyMode) {
        this.occupancyMode = occupancyMode;
    }

    public int getSensorTimeout() {
        return sensorTimeout;
    }

    public void setSensorTimeout(int sensorTimeout) {
        this.sensorTimeout = sensorTimeout;
    }

    public int getPowerState() {
        return powerState;
    }

    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    public int getDimmingMode() {
        return dimmingMode;
    }

    public void setDimmingMode(int dimmingMode) {
        this.dimmingMode = dimmingMode;
    }

    public int getConfigurationIndex() {
        return behaviourValue;
    }

    public void setConfigurationIndex(int index) {
        this.behaviourValue = index;
    }

    /**
     * Example of the byte these getters describe: relayToIntensity 1, numberOfChannels 2 and
     * relayPresent 1, with the rest 0, give bit 6, the value 1 in bits 4-5, and bit 3. That is
     * 0x40 + 0x10 + 0x08 = 0x58.
     */
    public int getBit6Flag() {
        return relayToIntensity;
    }

    /**
     * numberOfChannels 4 gives 3, binary 11. The subtraction is unguarded, so numberOfChannels
     * must be at least 1 for the result to fit the two bits.
     */
    public int getBits45Value() {
        return numberOfChannels - 1;
    }

    public int getBit3Flag() {
        return relayPresent;
    }

    public int getBit2Flag() {
        return overrideZeroIntensity;
    }

    public int getBit1Flag() {
        return independentChannel;
    }

    public int getBit0Flag() {
        return mixing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format; keep it in step with the Parcel constructor.
        dest.writeInt(behaviourType);
        dest.writeInt(behaviourValue);
        dest.writeInt(resetValue);
        dest.writeInt(numberOfChannels);
        dest.writeInt(mixing);
        dest.writeInt(independentChannel);
        dest.writeInt(overrideZeroIntensity);
        dest.writeInt(relayPresent);
        dest.writeInt(relayToIntensity);
        dest.writeInt(daliAvailable);
        dest.writeInt(startupMode);
        dest.writeInt(timerDuration);
        dest.writeInt(wakeDelay);
        dest.writeInt(occupancyMode);
        dest.writeInt(sensorTimeout);
        dest.writeInt(powerState);
        dest.writeInt(dimmingMode);
    }

    /** Startup mode of the behaviour; 0 selects the schedule configuration packet. */
    public int getMode() {
        // Returns startupMode itself, so getMode and getStartupMode always agree.
        return startupMode;
    }
}
