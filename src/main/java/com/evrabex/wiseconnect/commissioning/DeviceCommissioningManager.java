/*
 * Turns BLE scan broadcasts into WiSeScanResult callbacks for commissioning subscribers. startScan
 * and startScanWithTimeout check Bluetooth, peripheral state and timeout, then register a
 * subscriber whose own BroadcastReceiver listens for BleScanResult, BleScanResultFailed and
 * BleScanFinished. Each result intent is decoded and classified by resolveDeviceType as a WiSe
 * device, a bulk-pair switch (type 2018) or dropped; the result is built and fanned out by
 * notifyScanResult to every commissioning callback. Failure and finish intents notify every
 * subscriber and unregister receivers, while stopScan or an optional Timer removes one subscriber.
 * seenDevices and filterDuplicates are shared by all subscribers and suppress repeated serial
 * numbers.
 */
package com.evrabex.wiseconnect.commissioning;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.ble.WiSeBulkPairService;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.scan.BleScanManager;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.commissioning.CommissioningScanSubscriber;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.PacketUtils;
import com.evrabex.wiseconnect.util.StateHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fans one shared BLE scan stream out to every registered CommissioningScanCallback subscriber and filters it
 * down to WiSe or bulk-pair packets.
 */
public class DeviceCommissioningManager implements DeviceCommissioning
{
	/**
	 * Used to register and unregister receivers and to start the bulk-pair service;
	 * startScanInternal answers code 106 when it is null.
	 */
	Context context;
	/**
	 * Holds the subscribers, each pairing a callback with its receiver and optional timer; they
	 * are found, added and removed by callback.
	 */
	CommissioningScanSubscriber scanManager;
	/**
	 * Used only for the isBluetoothEnabled check before a scan starts.
	 */
	BleScanManager bluetoothChecker;
	final String logTag = "WiSe SDK : DeviceCommissioningManager";
	/**
	 * scanning is set true by every successful start and false by every successful stopScan;
	 * filterDuplicates is changed only through setFilterDuplicates.
	 */
	boolean scanning,filterDuplicates;
	/**
	 * Serial numbers already delivered; cleared whenever a new subscriber starts, so duplicate
	 * filtering restarts for all callbacks at that point.
	 */
	List<String> seenDevices = new ArrayList<String>();

	/**
	 * @param ctx       Application context
	 */
 public DeviceCommissioningManager(Context ctx)
	{
		this.context=ctx;
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager.getAdapter();
		scanManager = CommissioningScanSubscriber.getInstance(context);
		seenDevices.clear();
		bluetoothChecker = new BleScanManager(ctx);
	}
    /**
     * Returns the device type id to report, 2018 for a bulk-pair packet, or -1 to drop the record.
     */
    private int resolveDeviceType(byte [] scanRecord,boolean isConnectible,String bleDeviceMacAddress){
        int deviceTypeId;
        // Byte 7 is read as a signed value, so any flag from 0x80 up becomes negative and lands in
        // the default case.
        int commissionMode = scanRecord[7]; // to differentiate 0x00 (non commission ) and 0x01 (commission)

        int dataType = scanRecord[2];

        // Only a WiSe packet that is also connectible is classified by its type id; every such
        // record returns from the switch, so the bulk-pair check further down runs only for other
        // records.
        boolean isWiSeDevice = isWiSePacket(scanRecord);
        if (isWiSeDevice && isConnectible)
        {

            deviceTypeId = parseDeviceType(scanRecord);

            switch (commissionMode) {
                case 0x00:
                    // Example: with mode 0x00 a type that is neither standard-range nor a tag
                    // gives -1, while with mode 0x01 the same type is returned unchanged.
                    if (DeviceTypes.isStandardRangeType(deviceTypeId) || DeviceTypes.isTagType(deviceTypeId)) {
                        return deviceTypeId;
                    }
                    else {
                        return -1;
                    }


                case 0x01:
                    return deviceTypeId;
                default:
                    return -1;
            }

        }else if((dataType == 0x03 || dataType == 0xDA) && scanRecord[0] == 0x1E /*Encoean data*/){

            // This branch only logs and then falls through to the bulk-pair check.
            Logger.debug(logTag, "Encoean data");

        }
		// Bytes 2 and 3 combined by ByteUtils.bytesToLong, together with byte 0 equal to 0x1d,
		// mark a bulk-pair packet; the caller routes 2018 to handleBulkPacket.
		byte [] dataReceived = new byte[]{scanRecord[2],scanRecord[3]};
		long data  = ByteUtils.bytesToLong(dataReceived);
            if ((data==986L || data==55811L) && scanRecord[0]==0x1d)
        {
            return 2018;
        }


        return -1;

    }
    /**
     * Copies the parsed fields into a new WiSeScanResult; the rssi goes into the state field and
     * the whole scan record is kept as the key.
     */
    private WiSeScanResult buildScanResult(int deviceTypeId, int rssi, String productCode, String serialNumber, BluetoothDevice bleDeviceObj, byte []scanRecord){
        WiSeScanResult scanResult = new WiSeScanResult();
        scanResult.setDeviceType(deviceTypeId);
        scanResult.setState(rssi);
        scanResult.setProductCode(productCode);
        scanResult.setUuid(serialNumber);
        scanResult.setBluetoothDevice(bleDeviceObj);
        scanResult.setKey(scanRecord);
        return scanResult;
    }
    /**
     * Schedules a one-shot Timer that, after msc milliseconds, stops the scan for the subscriber's
     * callback and then reports onTimeout; the timer is stored on the subscriber so stopScan can
     * cancel it early.
     */
    private ScanSubscriber startScanTimer(ScanSubscriber mScanSubscriber, int msc){



        Timer timer = new Timer();
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.error(logTag,"Device commissioning scan timer expired !!!!!");
                if(mScanSubscriber != null){
                    if (mScanSubscriber.getCallbackTarget()!=null && mScanSubscriber.getCallbackTarget()instanceof CommissioningScanCallback)
                    {

                        CommissioningScanCallback scanCallback=(CommissioningScanCallback)mScanSubscriber.getCallbackTarget();

                        // Stopping first removes the subscriber and unregisters its receiver, so
                        // no further onDeviceFound reaches this callback after onTimeout.
                        stopScan(scanCallback);
                        scanCallback.onTimeout(System.currentTimeMillis());


                    }


                }



            }
        }, msc);
		mScanSubscriber.setTimer(timer);

        return mScanSubscriber;
    }
    /**
     * Handles BleScanFinished: every commissioning callback gets onTimeout with the current time,
     * then its receiver is unregistered and any timer cancelled.
     */
    private void onScanFinished(Intent result){

        // Walks the live subscriber list, unlike notifyScanResult, which walks a clone.
        ArrayList<ScanSubscriber> list = (ArrayList<ScanSubscriber>) scanManager.getSubscribers();
        int total = list.size();
        for (int i = 0; i < total; i++) {
            ScanSubscriber scanSubscriber = list.get(i);
            if (scanSubscriber.getCallbackTarget()!=null && scanSubscriber.getCallbackTarget()instanceof CommissioningScanCallback)
            {
                CommissioningScanCallback scanCallback=(CommissioningScanCallback)scanSubscriber.getCallbackTarget();
                scanCallback.onTimeout(System.currentTimeMillis());
                context.unregisterReceiver(scanSubscriber.getReceiver());
                // A subscriber started without a timeout has no Timer to cancel.
                scanSubscriber.cancelTimer();

            }


        }

    }
    /**
     * Delivers one result to each commissioning callback, unless duplicate filtering is on and the
     * serial was already seen before this call.
     */
    private void notifyScanResult(WiSeScanResult scanResult, String serialNumber, boolean isSeenSerialNumber){
        // Iterating a clone lets a callback call stopScan from onDeviceFound without altering the
        // list being walked.
        List<ScanSubscriber> list = (Collections.synchronizedList ((ArrayList<ScanSubscriber>)scanManager.getSubscribers().clone()));
        int total = list.size();


        for (int i = 0; i < total; i++) {
            ScanSubscriber scanSubscriber = list.get(i);

            if(scanSubscriber.getCallbackTarget() instanceof CommissioningScanCallback ){


                CommissioningScanCallback scanCallback = (CommissioningScanCallback) scanSubscriber.getCallbackTarget();

                if(scanCallback != null){


                    // isSeenSerialNumber was computed before the loop, so within one call either
                    // every callback gets the result or none does.
                    if(filterDuplicates && isSeenSerialNumber)
                    {

                    }
                    else
                    {

                        scanResult.setStartTime(System.currentTimeMillis());
                        scanCallback.onDeviceFound(scanResult);
                        // Added once per callback that receives the result; contains only tests
                        // presence, so the repeats do not change filtering.
                        seenDevices.add(serialNumber);

                    }

                }

            }



        }
    }
    /**
     * Builds a bulk-pair result from fixed offsets up to byte 29, which the 32-byte length check
     * in onScanResultReceived keeps in bounds.
     */
    private void handleBulkPacket(byte[] scanRecord,BluetoothDevice bleDeviceObj) {


        byte[] orgIdByte = new byte[16];
        int arrPos = 0;

        int i = 8;
        // Bytes 8 through 23 give the 16-byte org id.
        for ( i = 8; i < 24; i++)
        {
            orgIdByte[arrPos] = scanRecord[i];
            arrPos++;
        }
        arrPos = 0;
        byte[] switchMacByte = new byte[6];
        // Bytes 24 through 29 give the 6-byte switch MAC.
        for ( i = 24; i < 24 + 6; i++)
        {
            switchMacByte[arrPos] = scanRecord[i];
            arrPos++;
        }
        // The serial joins a fixed prefix, the MAC hex, "OOB" and the org id hex, so the same
        // switch and org always yield the same serial for duplicate filtering.
        String serialNumber = "PTM215BID" +ByteUtils.toHexString(switchMacByte) + "OOB" + ByteUtils.toHexString(orgIdByte);

		int deviceTypeId = 2018;
        boolean isSeenSerialNumber =seenDevices.contains(serialNumber);
        // rssi is passed as 0 for bulk-pair results, so their state field carries no signal
        // strength.
        WiSeScanResult scanResult= buildScanResult(deviceTypeId,0,PacketUtils.getProductCode(deviceTypeId), serialNumber,bleDeviceObj,scanRecord);

        notifyScanResult(scanResult, serialNumber, isSeenSerialNumber);

    }
    
    private int parseDeviceType(byte [] scanRecord)
    {	
    	return  PacketUtils.getDeviceTypeId(scanRecord);
    }
    
    
    /**
     * Creates the per-subscriber receiver, mapping each of the three actions registered in
     * startScanInternal to its handler and ignoring any other action.
     */
    private BroadcastReceiver createScanReceiver()
    {
    	BroadcastReceiver receiver =new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {


                if (intent != null) {

                	
                    String action = intent.getAction();
                    switch (action){

                        case "BleScanResult" :

                            onScanResultReceived(intent);

                            break;
                        case "BleScanResultFailed" :

                            onScanFailed(intent);

                            break;

                        case "BleScanFinished" :

                            onScanFinished(intent);

                            break;

                        default:


                    }

                }
            }

        };
        
        return receiver;
    }
    /**
     * Handles BleScanResultFailed: every commissioning callback receives an OperationError
     * carrying the errorCode extra (0 if absent), then its receiver is unregistered and its timer
     * cancelled.
     */
    private void onScanFailed(Intent intent) {

        int errorCode= intent.getIntExtra("errorCode",0);

        ArrayList<ScanSubscriber> list = (ArrayList<ScanSubscriber>)scanManager.getSubscribers();
        int total = list.size();
        for (int i = 0; i < total; i++) {
            ScanSubscriber scanSubscriber = list.get(i);
            if (scanSubscriber.getCallbackTarget()!=null && scanSubscriber.getCallbackTarget()instanceof CommissioningScanCallback)
            {
                CommissioningScanCallback scanCallback=(CommissioningScanCallback)scanSubscriber.getCallbackTarget();
                OperationError operationError = new OperationError();
                operationError.setErrorCode(errorCode);
                operationError.setMessage("Ble stack returns error code :"+errorCode);
                scanCallback.onError(operationError);
                context.unregisterReceiver(scanSubscriber.getReceiver());
                // A subscriber started without a timeout has no Timer to cancel.
                scanSubscriber.cancelTimer();

            }

        }
    }
    /**
     * Decodes one result intent: rssi defaults to 0, connectible defaults to true, and the scan
     * record arrives as a hex string converted back to bytes.
     */
    private void onScanResultReceived(Intent result) {

        int rssi = result.getIntExtra("rssi",0);
        byte [] scanRecord = HexUtils.toBytes(result.getStringExtra("scanRecord"));
        boolean isConnectible =result.getBooleanExtra("isConnectible",true);
        BluetoothDevice bleDeviceObj=result.getParcelableExtra("device");

        // Records shorter than 32 bytes are dropped silently, which keeps every fixed index read
        // in the helpers within bounds.
        if (scanRecord.length >= 32) {


            // Check for device type and mode

            int deviceTypeId = resolveDeviceType(scanRecord, isConnectible, bleDeviceObj.getAddress());

            Logger.verbose(logTag, "Device Type Id received :" + deviceTypeId);

            if(deviceTypeId!= -1)
            {
                // 2018 takes the bulk-pair path; other positive ids take the WiSe path, and zero
                // or negative ids other than -1 are ignored.
                if(deviceTypeId==2018)
                {
                    handleBulkPacket(scanRecord,bleDeviceObj);
                }

                else
                {
                    if (deviceTypeId > 0)
                    {

                        String serialNumber = BleStatusChecker.extractSerialNumber(scanRecord);
                        // Bytes 25-26 are major and 27-28 minor; autoConnect is set only when both
                        // are nonzero, e.g. major 0 and minor 5 gives false.
                        byte []major=Arrays.copyOfRange(scanRecord, 25, 27);
                        byte []minor=Arrays.copyOfRange(scanRecord, 27, 29);

                        boolean isSeenSerialNumber = (
                                seenDevices.contains(serialNumber));

                        WiSeScanResult scanResult= buildScanResult(deviceTypeId, rssi,PacketUtils.getProductCode(deviceTypeId), serialNumber,bleDeviceObj, scanRecord);

                        if(ByteUtils.bytesToLong(major)>0 && ByteUtils.bytesToLong(minor)>0)
                            scanResult.setAutoConnect(true);
                        else
                            scanResult.setAutoConnect(false);


                        // Tag and mother-tag types each get an empty model object attached; the
                        // two checks are independent.
                        if(DeviceTypes.isTagType(deviceTypeId))
                            scanResult.setMeshTag(new WiSeMeshTag());

                        if(DeviceTypes.isMotherTagType(deviceTypeId))
                            scanResult.setMotherTag(new WiSeMeshMotherTag());
                        notifyScanResult(scanResult,serialNumber,isSeenSerialNumber);

                    }

                }




            }
            else
            {
                Logger.debug(logTag,"Scanning detected invalid WiSe packets...");
            }

        }
    }
    /**
     * True when the type id is standard-range, bytes 5-6 match a configured manufacturer id and
     * byte 7 is 0x00; this lets non-commission standard-range packets pass isWiSePacket.
     */
    private  boolean isSpecialDevice(byte [] scanRecord)
    {
        boolean isSpecialType=false;
        int deviceTypeId=parseDeviceType(scanRecord);

        int [] manufactureIds=WiSeConnect.getManufacturerIds();
        byte[] manufactureIdByte = new byte[2];
        manufactureIdByte[0] = scanRecord[5];
        manufactureIdByte[1] = scanRecord[6];
        long manufactureId = ByteUtils.bytesToLong(manufactureIdByte);
        for (int i=0;i< manufactureIds.length;i++)
        {
            if(DeviceTypes.isStandardRangeType(deviceTypeId) && manufactureIds[i]==(manufactureId & 0xFFFF) && scanRecord[7]==0x00)
                isSpecialType=true;
        }
        return isSpecialType;
    }



    /**
     * Scan process will continue until {@link #stopScan(CommissioningScanCallback)} was called.The callback
     * will be informed after nearby devices will found. If you want to stop scanning
     * after continuous stop then call {@link #startScanWithTimeout(CommissioningScanCallback,int)} method.
     *
     * @param scanCallback - {@link CommissioningScanCallback}
     */
    @Override
	public OperationResult startScan(CommissioningScanCallback scanCallback) {
		// Passes -1 with timeouts off, so the range check is skipped and no timer is armed.
		return startScanInternal(scanCallback, -1, false);
	}
    /**
     * Scan process will continue until {@code timeoutMillis} milliseconds has elapsed since scanning was started.
     * The callback will be informed after nearby devices will found.
     * If you want to continuous scanning then please call {@link #startScan(CommissioningScanCallback)} method instead.
     *
     * @param scanCallback  - {@link CommissioningScanCallback}
     * @param timeoutMillis - timeout time in milliseconds
     */
    @Override
	public OperationResult startScanWithTimeout(CommissioningScanCallback scanCallback, int timeoutMillis) {
		// Timeouts on: a value outside 1 to 3600000 milliseconds is rejected with code 1005.
		return startScanInternal(scanCallback, timeoutMillis, true);
	}

	/**
	 * Checks run in order: Bluetooth enabled (1000), not in peripheral state 4 (1002), timeout
	 * range (1005), non-null callback, then non-null context (106); a null callback therefore gets
	 * an error result instead of an exception when an earlier check fails.
	 */
	public OperationResult startScanInternal(CommissioningScanCallback scanCallback, int scanTimeout, boolean useScanTimeout) 
	{
		OperationResult result = new OperationResult();

        boolean bluetoothEnabled = bluetoothChecker.isBluetoothEnabled();
        if(!bluetoothEnabled){
            Logger.info(logTag, "Please enable Bluetooth, and retry performed operation.");
            OperationError operationError = new OperationError();
            if (scanCallback != null) {

                operationError.setErrorCode(1000);
                operationError.setMessage("Please enable Bluetooth, and retry performed operation.");
                scanCallback.onError(operationError);
            }
            // The error's result is returned even when there is no callback to notify.
            return operationError.getResult();
        }

        // state 4 is the peripheral mode
        if(StateHandler.getState() == 4){
            Logger.info(logTag, "Scanning Failed !!!, Its already in peripheral mode.");
            OperationError operationError = new OperationError();
            if (scanCallback != null) {

                operationError.setErrorCode(1002);
                operationError.setMessage("Scanning Failed !!!, Its already in peripheral mode.");
                scanCallback.onError(operationError);
            }
            return operationError.getResult();
        }

        if (useScanTimeout && (scanTimeout < 1 || scanTimeout > 3600000)) {
            Logger.info(logTag,"Scanning Failed !!!, Invalid scanning period.");
            OperationError operationError = new OperationError();
            if (scanCallback != null) {

                operationError.setErrorCode(1005);
                operationError.setMessage("Scanning Failed !!!, Invalid scanning period. Should be minimum 1 milliseconds and to maximum 1 hour");
                scanCallback.onError(operationError);
            }
            return operationError.getResult();
        }
        if(scanCallback==null)
        	throw new IllegalArgumentException("Invalid WiSeDeviceScanCallBack.Please implement interface and pass that instance.");

        if (context !=null) {
        	
        	ScanSubscriber scanSubscriber=null;
        	
        	// One subscriber per callback; a second start with the same callback is refused with
        	// code 1111.
        	scanSubscriber=scanManager.findSubscriber(scanCallback);

            if (scanSubscriber==null) {

            	BroadcastReceiver receiver=createScanReceiver();
            	
            	scanSubscriber=scanManager.addSubscriber(scanCallback);
            	
            	scanSubscriber.setReceiver(receiver);

                try {
                    IntentFilter scanFilter = new IntentFilter("BleScanResult");
                    scanFilter.addAction("BleScanResultFailed");
                    scanFilter.addAction("BleScanFinished");
                    // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from
                    // API 33 and keeps other apps' broadcasts out; older versions use the
                    // two-argument form.
                    if (Build.VERSION.SDK_INT >= 33) {
                        context.registerReceiver(receiver, scanFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(receiver, scanFilter);
                    }
                }catch (Exception e){
                    // A registration failure is only logged; the subscriber stays added and code 0
                    // is still returned.
                    ThrowableExtension.printStackTrace(e);
                }

                result.setCode(0);
                result.setMessage("Scanning   started.....");
                
                // Example: startScanWithTimeout(cb, 5000) arms a 5000 ms timer, while startScan
                // passes -1 and arms none.
                if (scanTimeout > 0)
                    startScanTimer(scanSubscriber, scanTimeout);
                
                // Clearing here restarts duplicate filtering for every active callback, not only
                // the new one.
                seenDevices.clear();
                
                scanning = true;
                
                

                return result;
            }

            else{
                OperationError operationError = new OperationError();
                //device already started scanning with that callback
                if (scanCallback != null) {

                    operationError.setErrorCode(1111);
                    operationError.setMessage("You are already started scanning with the same callback. Please stop scanning if you want to start new scan.");
                    scanCallback.onError(operationError);
                }
                Logger.error(logTag, operationError.getMessage());
                return operationError.getResult();
            }

        } else {

            result.setCode(106);
            result.setMessage("IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");

            Logger.error(logTag, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");

        }
        return result;


    }

	/**
	 * Starts WiSeBulkPairService after constructing it with the devices and callback, using its
	 * class to name the service; bulkPairData must be non-null because its size is logged.
	 */
	@Override
	public OperationResult startBulkPairing(ArrayList bulkPairData, WiSeBulkPairService.BulkPairCallback bulkPairCallBack) 
	{
		if(bulkPairCallBack==null)
			throw new IllegalArgumentException("Invalid WiSeBulkPairingCallback.Please implement interface and pass that instance.");
		
		WiSeBulkPairService bulkPairService =new WiSeBulkPairService(context,bulkPairData,bulkPairCallBack);
		Logger.info(logTag,"MY CONTEXT CONTEXT 3 :"+context+":"+bulkPairData.size());
		ComponentName bulkPair = context.startService(new Intent(context,bulkPairService.getClass()));
		OperationResult result =new OperationResult();
		// startService returns null when the service component cannot be found, which is reported
		// as code 999 with the manifest hint.
		if(bulkPair==null)
		{
			result.setCode(999);
			result.setMessage("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeBulkPair\" />");
			Logger.error(logTag, "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeBulkPair\" />");
			return result;
		}
		result.setMessage("Bulk pairing   started....");	
			
		return result;
	}

	/**
	 * Takes effect on the next notifyScanResult call; seenDevices is kept, so turning it on also
	 * hides serials seen since the last clear.
	 */
	@Override
	public void setFilterDuplicates(boolean filterDuplicates) 
	{
		this.filterDuplicates=filterDuplicates;
	}

	/**
	 * Reflects the shared flag, not whether a particular callback is still subscribed.
	 */
	@Override
	public boolean isScanning() 
	{
		return scanning;
	}
	
	



	/**
	 * Checks whether the scan record carries a WiSe manufacturer id.
	 * @param scanData scan record of the device
	 * @return true if it is a WiSe packet
	 */

	
	public boolean isWiSePacket(byte[] scanData)
	{
		
		 // Non-null records need at least 8 bytes for the reads below; onScanResultReceived only
		 // passes records of 32 bytes or more.
		 if(scanData==null)
			 return false;

		byte[] manufactureIdByte = new byte[2];
        manufactureIdByte[0] = scanData[5];
        manufactureIdByte[1] = scanData[6];
        // Masking with 0xFFFF compares only the low 16 bits against each configured id.
        long manufactureId = ByteUtils.bytesToLong(manufactureIdByte);

		Logger.debug(logTag,"Manufacture id check...."+manufactureId+ " IN HEX :"+String.format("%04X",(manufactureId & 0xffff)));
		
		
		int [] manufactureIds=WiSeConnect.getManufacturerIds();

		// With no configured ids the loop never runs and the result is false.
		for ( int i = 0; i < manufactureIds.length; i++)
		{

            boolean isSpecialDevice = isSpecialDevice(scanData);

			// Example: a configured id in bytes 5-6 with byte 7 equal to 0x01 matches; with byte 7
			// equal to 0x00 it matches only through isSpecialDevice.
			if ((manufactureIds[i] == (manufactureId & 0xFFFF) && scanData[7] == 0x01) || isSpecialDevice)//0x01
			{

				return true; // packet data is well formed


			}
		}
		 

		return false;
		
		
	}

	/**
	 * Removes the callback's subscriber, unregisters its receiver and cancels its timer; an
	 * unknown callback gets code 778 through both onError and the returned result.
	 */
	@Override
	public OperationResult stopScan(CommissioningScanCallback scanCallback) 
	{

		
		if (scanCallback == null)
			throw new IllegalArgumentException("Invalid WiSeDeviceScanCallBack.Please implement interface and pass that instance.");
		
		if(scanManager.findSubscriber(scanCallback)!=null)
		{
			
			ScanSubscriber scanSubscriber=scanManager.removeSubscriber(scanCallback);
			
			if (scanSubscriber!=null) 
			{
	        		// Exceptions are swallowed, e.g. the IllegalArgumentException
	        		// unregisterReceiver throws when onScanFailed or onScanFinished already
	        		// unregistered that receiver.
	        		try	{
	        			
	        			context.unregisterReceiver(scanSubscriber.getReceiver());
	        			scanSubscriber.cancelTimer();
					}
	        		catch (Exception e)
	        		{
							
					}
					
			}
			
        	scanning = false;
        	
        	OperationResult result =new OperationResult();
        	result.setCode(0);
        	result.setMessage("Scanning   stopped.....");		
			return result;
			
		}
		
		
			OperationResult result =new OperationResult();
	        result.setCode(778);
	        result.setMessage("You are not started any scanning with the callback you are provided.");
	
			Logger.error(logTag, result.getMessage());
			if (scanCallback != null) {
				scanCallback.onError(result.getError());
			}
			return result;
		
		
	
	}
}
