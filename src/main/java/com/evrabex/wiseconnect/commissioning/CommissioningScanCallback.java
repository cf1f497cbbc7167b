package com.evrabex.wiseconnect.commissioning;

import com.evrabex.wiseconnect.util.OperationError;

/**
 * This Interface will inform all scan, errors etc
 *
 */
public interface CommissioningScanCallback
{


	/**
	 * Kept for compatibility; new code receives failures through onError and onErrorData.
	 */
	@Deprecated
	void onStatusCode(int status);

	/**
	 * Kept for compatibility; prefer onErrorData, which carries an OperationError with the raw
	 * bytes.
	 */
	@Deprecated
	void onStatusData(int status,byte[] data);
	/**
	 * This will be called with {@link OperationError}, 
	 * when scanning have some issue.
	 * @param error 
	 */
	void onError(OperationError error);

	/**
	 * Same as onError, with the raw bytes that came with the failure.
	 */
	void onErrorData(OperationError error,byte[] data);
	/**
	 * This will be called when scanning is accomplished successfully by a set timeout
	 * @param systemCurrentTimeInMillis - {@link System#currentTimeMillis()}
	 */
	void onTimeout(long systemCurrentTimeInMillis);
	/**
	 * This will be informed when any device found under continuos scanning or after timeout provided by developer.
	 * @param result - Instance of {@link WiSeScanResult} with devices found.
	 */
	void onDeviceFound(WiSeScanResult result);
	
	
	
}
