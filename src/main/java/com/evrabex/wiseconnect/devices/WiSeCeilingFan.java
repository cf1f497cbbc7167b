/*
 * Ceiling fan state: power, speed, brightness and light level, held in plain fields with getters
 * and setters. Only brightness and power are normalised by their setters; speed and light level
 * store any value. The parcel carries brightness, power and light level after the parent's data,
 * but not speed.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeCeilingFan extends WiSeMeshDeviceV2 implements Parcelable {

    public static final int POWER_OFF = 0;
    public static final int POWER_ON = 1;

    /**
     * Preset speeds; setSpeed itself does not restrict values to these.
     */
    public static final int SPEED_LOW = 35;
    public static final int SPEED_MEDIUM = 75;
    public static final int SPEED_HIGH = 100;

	final String	logTag	= getClass().getSimpleName();

    int		brightness	= 50;
    int     power = 0;
    int     lightLevel = 75;
    int		speed	        	= 50;

	public WiSeCeilingFan() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getSpeed() {
		return speed;
	}

	public int getBrightness() {
		return brightness;
	}

	public int getPower() {
		return power;
	}

	public int getLightLevel() {
		return lightLevel;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setBrightness(int brightness) {

		if (brightness > 100) {
			brightness = 100;
		}
		if (brightness < 0) {
			brightness = 0;
		}
		this.brightness = brightness;
	}

	public void setPower(int power) {
		// Any value of 1 or more becomes 1, so 5 is stored as 1; 0 and negative values are kept as
		// given.
		if (power >= POWER_ON) {
			power = POWER_ON;
		}
		this.power = power;
	}

    public void setLightLevel(int lightLevel) {
        this.lightLevel = lightLevel;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(brightness);
		dest.writeInt(power);
		dest.writeInt(lightLevel);
	}

	/**
	 * Speed is not read here, so a rebuilt fan keeps the default speed of 50.
	 */
	protected WiSeCeilingFan(Parcel in) {
		super(in);
		brightness = in.readInt();
		power = in.readInt();
		lightLevel = in.readInt();
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<WiSeCeilingFan> CREATOR = new Parcelable.Creator<WiSeCeilingFan>() {
	    @Override
	    public WiSeCeilingFan createFromParcel(Parcel in) {
	        return new WiSeCeilingFan(in);
	    }

	    @Override
	    public WiSeCeilingFan[] newArray(int size) {
	        return new WiSeCeilingFan[size];
	    }
	};
}
