package com.evrabex.wiseconnect.beacon;

import android.text.TextUtils;

import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * This class contains information about Eddystone Beacon.
 *
 */

public class WiSeEddystoneBeacon extends WiSeMeshBeacon {


	int beaconTxPower;
	byte[] namespaceId;
	byte[] instanceId;
	byte[] frameData;
	final String logTag=getClass().getSimpleName();

	/**
	 * Transmitted power in dBm.
	 * @param txPower
	 */
	public void setBeaconTxPower(int txPower) {
		this.beaconTxPower = txPower;
	}



	/**
	 * Frame data.
	 * @param frameData
	 */
	public void setFrameData(byte[] frameData) {
		this.frameData = frameData;
	}

	public byte[] getFrameData() {
		return frameData;
	}



	/**
	 * This method always returns 3, whatever frame data is set.
	 */
	public int getFrameType(){

		return 3;
	}


	/**
	 * 10 byte namespace identifier.
	 * @param namespaceId
	 */
	public void setNamespaceId(byte[] namespaceId) {
		this.namespaceId = namespaceId;
	}

	/**
	 * 6 byte instance id
	 * @param instanceId
	 */
	public void setInstanceId(byte[] instanceId) {
		this.instanceId = instanceId;
	}

	public byte[] getServiceUuid() {

		// Two fixed bytes making up the service UUID.
		return new byte[]{-2, -86};

	}

	public int getMaxAdvSize() {
		return 23;
	}

	public int getServiceDataLength() {
		return 22;
	}

	public int getFlags() {

		return 0;
	}

	/**
	 * Transmitted power value.
	 * @return
	 */
	public int getBeaconTxPower() {
		return beaconTxPower;
	}

	/**
	 * A predefined 10 byte namespace.
	 * @return
	 */
	public byte[] getNamespaceId() {
		return namespaceId;
	}

	/**
	 * A predefined instance id for the beacon to uniquely identify.
	 * @return
	 */
	public byte[] getInstanceId() {
		return instanceId;
	}

	/**
	 * Only checks for null namespace and instance ids; their lengths are not checked.
	 */
	public OperationResult validate()
	{
		OperationResult result=new OperationResult();

		String errorDescription="";

		if(getNamespaceId()==null){
			errorDescription+="Invalid name space id";
		}

		if(getInstanceId()==null){
			errorDescription+=" | Invalid instance id";
		}



		if(TextUtils.isEmpty(errorDescription)){
			result.setCode(0);
			result.setMessage("Valid beacon");
		}
		else{
			result.setCode(3005);
			result.setMessage(errorDescription);
			Logger.error(logTag, errorDescription);
		}

		return result;
	}





}
