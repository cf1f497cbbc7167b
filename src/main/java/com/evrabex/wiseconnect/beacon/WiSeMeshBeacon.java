/*
 * Extends beacon data with mesh type, channel, label, mesh network id and network info, and
 * parcels these extra fields after the superclass ones. The Parcel constructor calls super first
 * and then reads in the order writeToParcel writes. networkInfo is never parcelled, and
 * getNetworkInfo falls back to the global WiSeConnect network info when none is set.
 */
package com.evrabex.wiseconnect.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;

public class WiSeMeshBeacon extends WiSeBeaconData implements Parcelable {

	/**
	 * meshType and channel default to -1, and the copy constructor also sets meshType to -1
	 * explicitly.
	 */
	private int meshType = -1;
	 private int channel = -1;
	private String label;
	private WiseNetworkInfo networkInfo;

	public WiSeMeshBeacon()
	{

	}


	/**
	 * Only meshType and the values taken by WiSeBeaconData's five-argument constructor are stored;
	 * channel stays -1.
	 */
	public WiSeMeshBeacon(int meshType, int txPower, int interval, int mintxPower, int maxTxPower, byte[] uuid, byte[] majorId, byte[] minorId, int rssi) {
		super(txPower, interval, uuid, majorId, minorId);
		this.meshType = meshType;
	}


	/**
	 * The superclass fields are read first, then meshType, channel, label and meshNetworkId,
	 * matching writeToParcel.
	 */
	protected WiSeMeshBeacon(Parcel in) {
		super(in);
		meshType = in.readInt();
		channel = in.readInt();
		label = in.readString();
		meshNetworkId = in.createByteArray();
	}

	public WiSeMeshBeacon(WiSeBeaconData secondaryBeacon) {
		// Copies txPower, interval and the id arrays by reference, so both beacons share the same
		// uuid, major and minor arrays.
		super(secondaryBeacon.getTxPower(), secondaryBeacon.getInterval(), secondaryBeacon.getUuid(), secondaryBeacon.getMajorId(), secondaryBeacon.getMinorId());
		this.meshType = -1;

	}


	/*Mesh network information.*/
	public void setNetworkInfo(WiseNetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	/**
	 * A label associated with the beacon.
	 *
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setMeshType(int meshType) {
		this.meshType = meshType;
	}

	public String getLabel() {
		return label;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// super must write first because the Parcel constructor calls super(in) before it reads
		// meshType.
		super.writeToParcel(dest, flags);

		dest.writeInt(meshType);
		dest.writeInt(channel);

		dest.writeString(label);
		dest.writeByteArray(meshNetworkId);
	}

	public int getChannel() {
		return channel;
	}

	public WiseNetworkInfo getNetworkInfo()
	{
		// A beacon rebuilt from a Parcel has no networkInfo, so it always takes this fallback
		// until setNetworkInfo is called.
		if(networkInfo==null)
			return WiSeConnect.getNetworkInfo();
		else
			return networkInfo;
	}


	public static final Creator<WiSeMeshBeacon> CREATOR = new Creator<WiSeMeshBeacon>() {
		@Override
		public WiSeMeshBeacon createFromParcel(Parcel in) {
			return new WiSeMeshBeacon(in);
		}

		@Override
		public WiSeMeshBeacon[] newArray(int size) {
			return new WiSeMeshBeacon[size];
		}
	};

	public int getMeshType() {
		return meshType;
	}

    /** Network id bytes the beacon advertises. */
    byte[] meshNetworkId;

    public byte[] getMeshNetworkId() {
        return meshNetworkId;
    }

    public void setMeshNetworkId(byte[] meshNetworkId) {
        this.meshNetworkId = meshNetworkId;
    }

	public byte[] getMajor() {
		return getMajorId();
	}

	public byte[] getMinor() {
		return getMinorId();
	}

	/** The label as the beacon data carries it, UTF-8 bytes. */
	public void setLabel(byte[] label) {
		this.label = label == null ? null : new String(label, java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Beacon name and label are the same value, and setBeaconName goes through setLabel(String).
	 */
	public String getBeaconName() {
		return getLabel();
	}

	public void setBeaconName(String beaconName) {
		setLabel(beaconName);
	}
}
