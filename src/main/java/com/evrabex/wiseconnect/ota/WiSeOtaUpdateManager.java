/*
 * Starts firmware updates from a file and chooses between two mechanisms by the device's firmware
 * major version. Versions 2 and 8 go through a BleOtaHandler and set updatePending; other versions
 * go through the startUpdate(File, device, callback) inherited from OtaUpdateHandler. The path and
 * default entry points all funnel into startUpdateFile. resumeUpdate reads updatePending to decide
 * which mechanism to act on: it force-stops the BLE helper when the flag is set, and otherwise
 * falls back to the inherited handler and a store-push handler.
 */
package com.evrabex.wiseconnect.ota;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.ManufacturerDataAdvertiser;
import com.evrabex.wiseconnect.ble.BleOtaHandler;
import com.evrabex.wiseconnect.ble.OtaUpdateHandler;
import com.evrabex.wiseconnect.ble.StorePushOtaUpdateHandler;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;

import java.io.File;

public class WiSeOtaUpdateManager extends OtaUpdateHandler implements OtaUpdater {

    final String logTag = "WiSeOtaUpdateManager";
    /**
     * Created once in the constructor from the same context; used for version 2 and 8 updates and
     * by resumeUpdate.
     */
    BleOtaHandler otaHelper;
    /**
     * Set true when a v2 update (major versions 2 and 8) is started through the BLE OTA helper */
    public boolean updatePending = false;

    public WiSeOtaUpdateManager(Context context) {
        super(context);

        otaHelper = new BleOtaHandler(context);
    }

    @Override
    public int startUpdate(WiSeMeshDevice device, OtaCallback callback) {
        return 0;
    }

    @Override
    public int startUpdateFile(WiSeMeshDevice device, File updateFile, int dataCount, OtaCallback callback){
        // A null callback is rejected before anything else is checked.
        if(callback==null) throw new IllegalArgumentException("Invalid WiSeDeviceOtaUpdateCallback." +
                "Please implement interface and pass that instance.");

        if(updateFile.exists()){

            // A non-zero device validation code is passed back unchanged, and nothing starts.
            int validErrorCode=com.evrabex.wiseconnect.util.Validator.deviceErrorCode(device);
            if(validErrorCode!=0){
                return validErrorCode;
            }

            ManufacturerDataAdvertiser mBleAdvertiser = new ManufacturerDataAdvertiser(context);
            // With Bluetooth off, the caller learns of it only through onError(1000); the method
            // itself returns 0.
            if(!mBleAdvertiser.isBluetoothEnabled()){

                if(callback!=null) {
                    callback.onError(1000, "Please enable Bluetooth, and retry performed operation.");
                }

                return 0;
            }

            // The flag is set before startOta runs, so it stays true whatever startOta returns;
            // dataCount is used only on this path, to select the characteristic.
            if(MeshValidator.isMajorVersionTwo(device.getFirmwareVersion() ) ||
                    MeshValidator.isMajorVersionEight(device.getFirmwareVersion() )) {
                /*handling to determine whether the need to start v2 based update */

                updatePending = true;
                otaHelper.selectCharacteristic(dataCount);
                return otaHelper.startOta(updateFile, device, callback);

            }else return startUpdate(updateFile, device, callback);


        }else Logger.error(logTag,"Please pass an existing file");
        // Reached only when the file does not exist: the error is logged and 2222 is returned.
        return 2222;

    }

    @Override
    public int startUpdateFileDefault(WiSeMeshDevice device, File updateFile, OtaCallback callback) {
    	// dataCount defaults to 0, which matters only for version 2 and 8 devices.
    	return startUpdateFile(device,updateFile,0,callback);

    }

    @Override
    public int startUpdatePath(WiSeMeshDevice device, String updateFile, int dataCount, OtaCallback callback) {
         return startUpdateFile(device, new File(updateFile), dataCount, callback);
    }

    @Override
    public int startUpdatePathDefault(WiSeMeshDevice device, String updateFile, OtaCallback callback) {
        return startUpdateFile(device, new File(updateFile), 0, callback);

    }

    @Override
    public int resumeUpdate(OtaCallback callback) {
        // With a pending BLE update, the flag is cleared, onStart is reported, and the result of
        // otaHelper.forceStop() is returned.
        if(updatePending){
            updatePending = false;
            callback.onStart();
            return otaHelper.forceStop();
        }else {
            // With no pending v2 update, the inherited handler's update is stopped, and a new
            // store-push handler is created to disconnect its GATT link.
            handleDisconnect();
            StorePushOtaUpdateHandler storePushHandler = new StorePushOtaUpdateHandler(context);
            return storePushHandler.disconnectGatt();
        }
    }

    @Override
    public int cancelUpdate(WiSeMeshDevice device, OtaCallback callback) {

        return 0;
    }

    @Override
    public int cancelAllUpdates(OtaCallback callback) {
        return 0;
    }

    @Override
    public int stopUpdate(OtaCallback callback) {
        return 0;
    }



}
