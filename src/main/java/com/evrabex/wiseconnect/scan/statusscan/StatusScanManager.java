/*
 * Turns scanner-service broadcasts received by statusReceiver into calls for every
 * StatusScanSubscriber in the shared subscriber list. Each scan result goes, whole, to
 * handleStatusPacket once per subscriber that has a callback. handleStatusPacket resets
 * StateHandler to 0 and cancels pendingTimer. It then either removes the subscriber and passes on
 * the decrypted data, or reports error 0, and in both cases advertises once. A failure broadcast
 * sends its error code to every such subscriber.
 */
package com.evrabex.wiseconnect.scan.statusscan;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.AdvertiseHelper;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.scan.status.StatusHandler;
import com.evrabex.wiseconnect.scan.statusscan.StatusScanSubscriber;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.TimerUtility;

import java.util.ArrayList;

public class StatusScanManager {

    final String tag = "WiSe SDK : WiSeStatusScanManager";
    Context context;
    /**
     * stopSubscriber unregisters statusReceiver only while this field is non-null.
     */
    Intent scanIntent;
    Intent serviceIntent;
    StatusScanSubscriber statusSubscriber;
    /**
     * Cancelled through TimerUtility on every status packet when non-null.
     */
    TimerUtility.TimerCallback pendingTimer;

    public StatusScanManager(Context context){
        this.context = context;
        this.serviceIntent = new Intent(context, WiSeBleScannerService.class);

        // Shared singleton: every StatusScanManager reads the same subscriber list.
        statusSubscriber = StatusScanSubscriber.getInstance(context);
        pendingTimer = null;
        Logger.debug(tag,"STATUS SCAN TIMER INITIALIZED TO NULL.......");
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "BleScanResult":


                    processStatusResult(intent);
                    break;

                case "BleScanResultFailed":
                    // A missing errorCode extra reads as 0.
                    int errorCode = intent.getIntExtra("errorCode",0);
                    notifyStatusError(errorCode);
                    break;
            }
        }
    };

    private void notifyStatusError(int errorCode) {

        ArrayList<ScanSubscriber> subscribers = statusSubscriber.getSubscribers();

        for(int i=0;i<subscribers.size();i++){

            ScanSubscriber subscriber = subscribers.get(i);

            // Entries of other ScanSubscriber types in the shared list are skipped.
            if(subscriber instanceof StatusScanSubscriber) {
                StatusScanSubscriber temp =(StatusScanSubscriber)subscriber;
                stopSubscriber(temp,errorCode);
            }
        }
    }

    /**
     * Any exception while decoding or dispatching ends handling of this broadcast silently.
     */
    private void processStatusResult(Intent intent) {

        try {

            int rssi = intent.getIntExtra("rssi", 0);
            byte[] scanRecord = HexUtils.hexToBytes(intent.getStringExtra("scanRecord"));
            BluetoothDevice device = intent.getParcelableExtra("device");

            ArrayList<ScanSubscriber> subscribers = statusSubscriber.getSubscribers();

            // Byte 7 is only logged here. Every result is passed to every status subscriber,
            // whatever its type.
            if(scanRecord[7] == (byte) 0x09){
                Logger.error(tag,"STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||"+scanRecord[7]+"<===");
            }

            for (int i = 0; i < subscribers.size(); i++) {

                ScanSubscriber subscriber = subscribers.get(i);

                if(subscriber instanceof StatusScanSubscriber){

                    StatusScanSubscriber statusSub = (StatusScanSubscriber) subscriber;

                    // The field is declared as ScanResultCallback, so this test passes exactly
                    // when callback is non-null.
                    if(statusSub.callback != null && statusSub.callback instanceof ScanResultCallback){
                        handleStatusPacket(scanRecord,statusSub.meshDevice,statusSub.callback);
                    }
                }
            }

        } catch (Exception ex) {
        }
    }

    private void stopSubscriber(StatusScanSubscriber temp, int errorCode) {


        if (temp.callback != null && temp.callback instanceof ScanResultCallback) {

            // The error goes to the subscriber's callback first; the receiver is unregistered
            // after that.
            temp.callback.onScanError(temp.meshDevice,errorCode);
        }

        try {

            if (scanIntent != null)
                context.unregisterReceiver(statusReceiver);

        } catch (Exception e) {
        }
    }

    protected void handleStatusPacket(byte[] eventData, WiSeMeshDevice device,ScanResultCallback statusCallback){

        StatusHandler handler = new StatusHandler(device);
        // A null result is taken as failure and reported as error 0.
        byte [] decryptedData = handler.decryptStatusType9(eventData);

        StateHandler.setState(0);

        //cancel timer
        if(pendingTimer != null)
            TimerUtility.cancelTimer(pendingTimer);

        if(decryptedData != null){
            // StatusScanSubscriber.removeSubscriber also calls stopScanService when it finds the
            // entry.
            statusSubscriber.removeSubscriber(device,statusCallback);
            Logger.info(tag,"DEVICE OPERATED SUCCESSFULLY:+"+System.currentTimeMillis());
            if(statusCallback != null){
              statusCallback.onScanData(device,decryptedData,System.currentTimeMillis());
            }
        }else{
            StateHandler.setState(0);
            if(statusCallback != null){
                statusCallback.onScanError(device,0);
            }
        }
        // Runs after both success and failure.
        AdvertiseHelper.advertiseOnce(context);
    }
}
