/*
 * Reports pairing progress: a scanned device with per-device status codes, or that device with an
 * OperationError.
 */
package com.evrabex.wiseconnect.commissioning;

import com.evrabex.wiseconnect.WiseStatusCode;
import com.evrabex.wiseconnect.util.OperationError;

import java.util.List;

public interface PairingCallback
{
	public  void onPairingDevices(WiSeScanResult currentInfo,List<WiseStatusCode> devices);
	void onPairingError(WiSeScanResult result,OperationError error);

}
