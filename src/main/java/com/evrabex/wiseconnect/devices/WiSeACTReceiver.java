/*
 * Mesh device type that adds no state of its own: parcel writing and the Parcel constructor just
 * defer to WiSeMeshOperatableDevice, and CREATOR rebuilds instances through that constructor so
 * the type survives a round trip through a Parcel.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeACTReceiver extends WiSeMeshOperatableDevice implements Parcelable {
	
	public WiSeACTReceiver() {
	}

	protected WiSeACTReceiver(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<WiSeACTReceiver> CREATOR = new Parcelable.Creator<WiSeACTReceiver>() {
		@Override
		public WiSeACTReceiver createFromParcel(Parcel in) {
			return new WiSeACTReceiver(in);
		}

		@Override
		public WiSeACTReceiver[] newArray(int size) {
			return new WiSeACTReceiver[size];
		}
	};

}
