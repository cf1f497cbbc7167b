package com.evrabex.wiseconnect.commissioning;

import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeBulkPairService;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.ArrayList;

/**
 *<p>WiSeConnect uses commissioning services to commission the tag. </p>
 *<p>
 *<b>Scan:</b> During scan it will scan for commissioning and configuring nearby devices.<br>
 *To scan, call the {@link #startScan(ScanCallback2)} or {@link #startScanWithTimeout(ScanCallback2, int)} method. 
 *During scanning time, if devices found then it will inform the developer via {@link ScanCallback2}.
 *Scanning will be stopped if any of the following occurs:</p>
 * <ul>
 * <li> The user calls {@link #stopScan(ScanCallback2)}. </li>
 * <li>The {@link #startScanWithTimeout(ScanCallback2, int)} method has a specific timeout, which will stop after that timeout.</li>
 * <li>If any ble error occurs.</li>
 * </ul>
 */
public interface DeviceCommissioning<T>
{

	
	/**
	 * Scan process will continue until {@link #stopScan(ScanCallback2)} was called.The callback
	 * will be informed after nearby devices will found. If you want to stop scanning 
	 * after continuous stop then call {@link #startScanWithTimeout(ScanCallback2,int)} method.
	 * @param scanCallback - {@link ScanCallback2}
	 * @return {@link OperationResult} scan start result
	 */
	@RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION" })
	OperationResult startScan(ScanCallback2 scanCallback);


	/**
	 * Scan process will continue until {@code timeoutMillis} milliseconds has elapsed since scanning was started.
	 * The callback will be informed after nearby devices will found.
	 * If you want to continuous scanning then please call {@link #startScan(ScanCallback2)} method instead.
	 * @param scanCallback - {@link ScanCallback2}
	 * @param timeoutMillis - timeout time in milliseconds
	 * @return {@link OperationResult} scan start result
	 */
	
	@RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION" })
	OperationResult startScanWithTimeout(ScanCallback2 scanCallback,int timeoutMillis);
	
	
	/**
	 * Starts the bulk pair service for devices which are currently on prepared state for 
	 * pairing/commissioing.
	 * @param bulkPairData - Devices list for bulk pair service. 
	 * @param bulkPairCallBack- Callback on found matched devices
	 * @return {@link OperationResult}  bulk pair start result
	 */
	@RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION" })
	OperationResult startBulkPairing(ArrayList<WiSeMeshDevice> bulkPairData, WiSeBulkPairService.BulkPairCallback bulkPairCallBack);
	
	
	/**
	 * When true, WiSeConnect will not deliver duplicate devices (by uuid) to Callbacks.
	 * @param isDuplicatesFilterEnabled
	 */
	void setFilterDuplicates(boolean isDuplicatesFilterEnabled);
	/**
	 * @return true if currently scanning or false otherwise.
	 */
	boolean isScanning();


	
	
	/**
	 * This method stop scanning if it was started for the same {@link ScanCallback2}
	 * passed by developer had been called.
	 */
	@RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION" })
	OperationResult stopScan(ScanCallback2 scanCallback);

	
}
