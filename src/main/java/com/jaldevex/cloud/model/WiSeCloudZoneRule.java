/*
 * Holds three rule values, a delay, a level and a window, that zone classes inherit, and parcels
 * them as a long, an int and a long. WiSeCloudZone writes these first and reads them back through
 * super(in), so it depends on this exact order.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevex.cloud.utils.ApiConstants;

public class WiSeCloudZoneRule extends StatusModel implements Parcelable {
	/**
	 * Each value starts at ApiConstants.failureCode until a setter or the Parcel constructor
	 * replaces it.
	 */
	long ruleDelay = ApiConstants.failureCode;
	int ruleLevel = ApiConstants.failureCode;

	long ruleWindow = ApiConstants.failureCode;
	public static final Parcelable.Creator<WiSeCloudZoneRule> CREATOR
			= new Parcelable.Creator<WiSeCloudZoneRule>() {
		public WiSeCloudZoneRule createFromParcel(Parcel in) {
			return parseParcel(in);
		}

		public WiSeCloudZoneRule[] newArray(int size) {
			return newTypedArray(size);
		}

		public WiSeCloudZoneRule parseParcel(Parcel in) {
			return new WiSeCloudZoneRule(in);
		}


		public WiSeCloudZoneRule[] newTypedArray(int size) {
			return new WiSeCloudZoneRule[size];
		}
	};
	public WiSeCloudZoneRule() {
	}
	protected WiSeCloudZoneRule(Parcel in) {
		ruleDelay = in.readLong();
		ruleLevel = in.readInt();
		ruleWindow = in.readLong();
	}

	public void setRuleLevel(int ruleLevel) {
		this.ruleLevel = ruleLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setRuleDelay(long ruleDelay) {
		this.ruleDelay = ruleDelay;
	}

	public void setRuleWindow(long ruleWindow) {
		this.ruleWindow = ruleWindow;
	}

	public long getRuleDelay() {
		return ruleDelay;
	}

	public int getRuleLevel() {
		return ruleLevel;
	}

	public long getRuleWindow() {
		return ruleWindow;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
     // No super call here: only these three values are written, in the order the Parcel
     // constructor reads them.
     dest.writeLong(ruleDelay);
      dest.writeInt(ruleLevel);
        dest.writeLong(ruleWindow);
	}
}
