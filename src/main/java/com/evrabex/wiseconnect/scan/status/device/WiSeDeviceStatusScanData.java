/*
 * Holds the settings for one device status scan (scan type, period in milliseconds, RSSI
 * threshold, target mesh id, sequence number and network info) and carries them across Android
 * Parcels. The defaults are scan type 1, period 7000 ms and threshold 127. The scan type is also
 * the value that a status reply must echo for WiSeDeviceStatusScanResult to accept it.
 */
package com.evrabex.wiseconnect.scan.status.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.util.WiSeSdkException;

/******************************************************************
 * Class to manage[create/update] of the scan[status] data
 */
public class WiSeDeviceStatusScanData implements Parcelable
{
    private int           scanType       = 1;
    private int           scanPeriod     = 7000;
    private int           rssiThreshold  = 127;

    /**
     * Stays null until setNetworkInfo is called. It must be set before a result is decoded with
     * this data, because WiSeDeviceStatusScanResult reads the network id, channel and key from it
     * without a null check.
     */
    private WiseNetworkInfo networkInfo;

    public WiSeDeviceStatusScanData()
    {
    }

    public WiseNetworkInfo getNetworkInfo()
    {
        return networkInfo;
    }

    public void setScanType(int power)
    {
        this.scanType = power;
    }

    public void setNetworkInfo(WiseNetworkInfo networkInfo)
    {
        this.networkInfo = networkInfo;
    }

    public int getScanType()
    {
        return scanType;
    }

    public void setScanPeriod(@IntRange(from = 500) int tScanPeriodMilliSec)
    {
        // Zero and negative periods throw WiSeSdkException and leave the previous value in place.
        // Any positive value, even 1, is stored as given.
        if (tScanPeriodMilliSec <= 0)
        {
            throw new WiSeSdkException("Scanning Failed !!!, Scan period should be a positive value greater than 1. : PLEASE PROVIDE SCAN TIME GREATER THAN 0");
        }
        else
        {
            this.scanPeriod = tScanPeriodMilliSec;
        }
    }

    public int getScanPeriod()
    {
        return scanPeriod;
    }

    public void setRssiThreshold(int tRssiRange)
    {
        this.rssiThreshold = tRssiRange;
    }

    public int getRssiThreshold()
    {
        return rssiThreshold;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // The write order here (network info, type, period, threshold, mesh id, sequence number)
		 // must match the read order in the Parcel constructor. Changing one side alone shifts
		 // every later field.
		 dest.writeValue(networkInfo);
	        dest.writeInt(scanType);
	        dest.writeInt(scanPeriod);
	        dest.writeInt(rssiThreshold);
	        dest.writeInt(meshId);
	        dest.writeInt(sequenceNumber);
	}
	
	/**
	 * Used only by CREATOR. It reads the fields back in exactly the order writeToParcel wrote
	 * them.
	 */
	protected WiSeDeviceStatusScanData(Parcel in) {
        networkInfo = (WiseNetworkInfo) in.readValue(WiseNetworkInfo.class.getClassLoader());
        scanType = in.readInt();
        scanPeriod = in.readInt();
        rssiThreshold = in.readInt();
        meshId = in.readInt();
        sequenceNumber = in.readInt();
    }

    public static final Parcelable.Creator<WiSeDeviceStatusScanData> CREATOR = new Parcelable.Creator<WiSeDeviceStatusScanData>() {
        @Override
        public WiSeDeviceStatusScanData createFromParcel(Parcel in) {
            return new WiSeDeviceStatusScanData(in);
        }

        @Override
        public WiSeDeviceStatusScanData[] newArray(int size) {
            return new WiSeDeviceStatusScanData[size];
        }
    };

    /**
     * The sequence number the status request carries: the scan type, which the replies echo and
     * are matched on (WiSeDeviceStatusScanManager, WiSeDeviceStatusScanResult).
     */
    public int getDeviceId() {
        return scanType;
    }

    int sequenceNumber;

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /** Mesh id of the device the scan asks. */
    int meshId;

    public int getMeshId() {
        return meshId;
    }

    public void setMeshId(int meshId) {
        this.meshId = meshId;
    }
}
