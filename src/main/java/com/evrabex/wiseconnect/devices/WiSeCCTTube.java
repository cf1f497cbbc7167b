/*
 * Two-tone tube that keeps its own brightness and colour temperature, each starting at 50 and
 * clamped to 0–100 by its setter. getBrightness reads the tube's own field rather than anything
 * inherited. Both values are appended to the parent's parcel data and read back in the same order.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeCCTTube extends WiseMeshTwoToneBulb implements Parcelable {

	final String	logTag	= getClass().getSimpleName();

	int		tubeBrightness			= 50;
	int		colorTemperature	= 50;


	public WiSeCCTTube() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getBrightness() {
		return tubeBrightness;
	}

	public int getColorTemperature() {
		return colorTemperature;
	}

	@Override
	public void setBrightness(int brightness) {

		// Clamps instead of rejecting: 150 is stored as 100 and -5 as 0.
		if (brightness > 100) {
			brightness = 100;
		}
		if (brightness < 0) {
			brightness = 0;
		}
		this.tubeBrightness = brightness;
	}

	public void setColorTemperature(int colorTemperature) {
		if (colorTemperature > 100) {
			colorTemperature = 100;
		}
		if (colorTemperature < 0) {
			colorTemperature = 0;
		}
		this.colorTemperature = colorTemperature;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Order must match the Parcel constructor: tubeBrightness first, then colorTemperature.
		dest.writeInt(tubeBrightness);
		dest.writeInt(colorTemperature);
	}

	/**
	 * Reads the parent's data first so the two ints line up with what writeToParcel appended.
	 */
	protected WiSeCCTTube(Parcel in) {
		super(in);
		tubeBrightness = in.readInt();
		colorTemperature = in.readInt();
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<WiSeCCTTube> CREATOR = new Parcelable.Creator<WiSeCCTTube>() {
	    @Override
	    public WiSeCCTTube createFromParcel(Parcel in) {
	        return new WiSeCCTTube(in);
	    }

	    @Override
	    public WiSeCCTTube[] newArray(int size) {
	        return new WiSeCCTTube[size];
	    }
	};
}
