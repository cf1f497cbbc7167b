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
 *To scan, call the {@link #startScan(CommissioningScanCallback)} or {@link #startScanWithTimeout(CommissioningScanCallback, int)} method. 
 *During scanning time, if devices found then it will inform the developer via {@link CommissioningScanCallback}.
 *Scanning will be stopped if any of the following occurs:</p>
 * <ul>
 * <li> The user calls {@link #stopScan(CommissioningScanCallback)}. </li>
 * <li>The {@link #startScanWithTimeout(CommissioningScanCallback, int)} method has a specific timeout, which will stop after that timeout.</li>
 * <li>If any ble error occurs.</li>
 * </ul>
 */
public interface DeviceCommissioning<T>
{

	
	/**
	 * Scan process will continue until {@link #stopScan(CommissioningScanCallback)} was called.The callback
	 * will be informed after nearby devices will found. If you want to stop scanning 
	 * after continuous stop then call {@link #startScanWithTimeout(CommissioningScanCallback,int)} method.
	 * @param scanCallback - {@link CommissioningScanCallback}
	 * @return {@link OperationResult} scan start result
	 */
	@RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION" })
	OperationResult startScan(CommissioningScanCallback scanCallback);


	/**
	 * Scan process will continue until {@code timeoutMillis} milliseconds has elapsed since scanning was started.
	 * The callback will be informed after nearby devices will found.
	 * If you want to continuous scanning then please call {@link #startScan(CommissioningScanCallback)} method instead.
	 * @param scanCallback - {@link CommissioningScanCallback}
	 * @param timeoutMillis - timeout time in milliseconds
	 * @return {@link OperationResult} scan start result
	 */
	
	@RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION" })
	OperationResult startScanWithTimeout(CommissioningScanCallback scanCallback,int timeoutMillis);
	
	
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
	 * This method stop scanning if it was started for the same {@link CommissioningScanCallback}
	 * passed by developer had been called.
	 */
	@RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION" })
	OperationResult stopScan(CommissioningScanCallback scanCallback);

	
}
