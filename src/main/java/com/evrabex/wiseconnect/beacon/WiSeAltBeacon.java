package com.evrabex.wiseconnect.beacon;

import android.text.TextUtils;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * This class contains information about Alt Beacon.
 * 
 */
public class WiSeAltBeacon extends WiSeMeshBeacon {

	int adType;
	byte[] manufacturerId;
	int beaconTxPower;
	byte[] beaconCode;
	int beaconRssi;
	byte[] beaconId;

	final String logTag=getClass().getSimpleName();

	/**
	 * Advertisement type; -1 is treated as invalid by {@link #validate()}.
	 * @return
	 */
	public int getAdType() {
		return adType;
	}
	/**
	 * Advertisement type; -1 is treated as invalid by {@link #validate()}.
	 * @param adType
	 */

	public void setAdType(int adType) {
		this.adType = adType;
	}
	/**
	 * Manufacturer id of the beacon.

	 * @param manufacturerId
	 */
	public void setManufacturerId(byte[] manufacturerId) {
		this.manufacturerId = manufacturerId;
	}
	/**
	 * Transmit power of the beacon.
	 * @param txPower
	 */
	public void setBeaconTxPower(int txPower) {
		this.beaconTxPower = txPower;
	}
	/**
	 * Beacon code, at least 2 bytes to be valid.
	 * @param beaconCode
	 */
	public void setBeaconCode(byte[] beaconCode) {
		this.beaconCode = beaconCode;
	}

	/**
	 * Manufacturer id, at least 2 bytes to be valid.
	 * @return
	 */
	public byte[] getManufacturerId() {
		return manufacturerId;
	}

	/**
	 * RSSI value of the beacon.
	 * @param rssi
	 */
	public void setBeaconRssi(int rssi) {
		this.beaconRssi = rssi;
	}

	/**
	 * Beacon id, at least 6 bytes to be valid.
	 * @param beaconId
	 */
	public void setBeaconId(byte[] beaconId) {
		this.beaconId = beaconId;
	}
	/**
	 * Beacon code.
	 * @return
	 */
	public byte[] getBeaconCode() {
		return beaconCode;
	}
	/**
	 * Returns the beacon id, zero-padded to 20 bytes when it is shorter.
	 * @return
	 */
	public byte[] getBeaconId() {

		// A shorter non-null id is copied into a zero-filled 20-byte array; null or 20 or more
		// bytes are returned as stored.
		if(beaconId!=null&&beaconId.length<20){

			byte[] data=new byte[20];

			for(int i=0;i<beaconId.length;i++){
				data[i]=beaconId[i];
			}
			return data;
		}
		return beaconId;
	}
	public int getBeaconTxPower() {
		return beaconTxPower;
	}
	public int getBeaconRssi() {
		return beaconRssi;
	}

	/**
	 * Checks the ad type, manufacturer id, beacon code and beacon id.
	 */
	public OperationResult validate() {

		String message="";

		if(getAdType()==-1){

			message="Invalid ad type";
		}
		// Needs at least 2 bytes, so a 1-byte id fails.
		if(getManufacturerId()==null||getManufacturerId().length<=1){
			message+=" | Invalid manufacture id";
		}

		if(getBeaconCode()==null||getBeaconCode().length<=1){
			message+=" | Invalid beacon code";
		}

		// getBeaconId pads any non-null id to 20 bytes, so this length check fails only on null.
		if(getBeaconId()==null||getBeaconId().length<=5){
			message+=" | Invalid beacon id id";
		}

		OperationResult result=new OperationResult();

		if(TextUtils.isEmpty(message)){
			result.setCode(0);
			result.setMessage("Valid beacon");
		}
		else{
			result.setCode(3005);
			result.setMessage(message);
			Logger.error(logTag, message);
		}
		return result;

	}

    /** On time of the beacon, in seconds. */
    int onTime;

    public int getOnTime() {
        return onTime;
    }

    public void setOnTime(int onTime) {
        this.onTime = onTime;
    }

    /** Product code byte of the advertisement. */
    int productCode;

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }
}
