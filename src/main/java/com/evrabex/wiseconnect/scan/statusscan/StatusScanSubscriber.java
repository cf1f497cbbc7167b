package com.evrabex.wiseconnect.scan.statusscan;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;

/**
 * Singleton holding the shared subscriber list; callback is a public field read directly by
 * StatusScanManager.
 */
public class StatusScanSubscriber extends ScanSubscriber {

    final String tag = "StatusScanSubscriber";
    static StatusScanSubscriber instance = null;
    public ScanResultCallback callback = null;

    private StatusScanSubscriber(Context context){
        super(context);
    }

    public static StatusScanSubscriber getInstance(Context applicationContext) {

        StatusScanSubscriber.context = applicationContext;

        //Get the instance of scan intent
        if (scanIntent == null) {
            scanIntent = new Intent(context, WiSeBleScannerService.class);
        }

        if (instance == null) {
            instance = new StatusScanSubscriber(applicationContext);
        }

        return instance;
    }

    /**
     * To check whether a scanning is started for the device with the call back you are provided.
     * Returns the index of that subscriber, -1 if there is none, or an error code if the device is invalid.
     *
     * @param device   device the scan was started for
     * @param callback callback for scanned device info
     * @return subscriber index
     */
    private int findSubscriberIndex(WiSeMeshDevice device, ScanResultCallback callback) {
        // Returns -1 when not found, or 3003 when the device is invalid; callers must not treat
        // 3003 as a list index.
        int index = -1;

        //Wise Device Validation
        if(device!=null && MeshValidator.isDeviceIdValid(device.getType())){


            for (int i = 0; i < subscribers.size(); i++) {
                ScanSubscriber subscriber = subscribers.get(i);
                if( subscriber instanceof StatusScanSubscriber){

                    StatusScanSubscriber temp =(StatusScanSubscriber)subscriber;

                    if(temp.callback != null && callback != null && temp.callback.equals(callback)){

                        // Matches on device type as well as callback, so one callback can hold
                        // separate subscriptions for different device types.
                        if(subscriber.meshDevice.getType() == device.getType()) {
                            index = i;
                            break;
                        }
                    }
                }
            }

        }else{
            Logger.error(tag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
            index = 3003;
        }


        return index;
    }

    /**
     * To remove subscriber by using call back you have provided
     *
     * @param callback Scan result call back
     * @return Scan Subscriber
     */
    public ScanSubscriber removeSubscriber(WiSeMeshDevice device, ScanResultCallback callback) {

        int index = findSubscriberIndex(device,callback);
        // An invalid device yields 3003, so the device is checked here as well and that code is
        // never used as a list index.
        if (index != -1 && device != null && MeshValidator.isDeviceIdValid(device.getType())) {
            ScanSubscriber subscriber = subscribers.remove(index);
            Logger.error(tag, "Remove status scan subscriber WiSeRemoteOperationCallBack....Remove status scan subscriber WiSeRemoteOperationCallBack..Remove status  subscriber WiSeRemoteOperationCallBack..."+device.getType());
            // Stops the scan service after every removal, even if other subscribers remain.
            stopScanService();

            return subscriber;
        } else {

            Logger.error(tag, "You are not started any  scan for " + "STATUS SCAN" + " with the call back you are provided. Please provided same call back you are used to start scan.");
            return null;
        }

    }

}
