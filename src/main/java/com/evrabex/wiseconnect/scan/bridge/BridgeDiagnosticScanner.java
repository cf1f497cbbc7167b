/*
 * Runs a bridge diagnostic scan. startScan checks Bluetooth, StateHandler, callback and bridge,
 * then registers a receiver for three scanner actions and can arm a timeout. handleScanResult
 * drops records that fail any of these steps: the advert type in byte 7, the network id in bytes
 * 8–9, decrypting bytes 13–28 with the bridge's network key, and matching the decrypted packet
 * type to the bridge type. Records that pass go to onStatusResult. Failure and finish broadcasts
 * report an error, unregister the receiver and cancel its timer. stopScan, or an expired timer,
 * removes the subscription.
 */
package com.evrabex.wiseconnect.scan.bridge;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.scan.BleScanManager;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dispatches scan broadcasts to per-callback subscribers held in a shared singleton; each receiver
 * reports frames to the callback it was registered for, while the bridge is the last one passed to
 * startScan, so one scanner serves one bridge at a time.
 */
public class BridgeDiagnosticScanner {

    Context context;
    /**
     * Read by every receiver for its network id, key and type, and passed to every callback.
     */
    WiSeMeshBridge bridge;
    /**
     * Receivers do not use this field; each reports to the callback captured when it was created.
     */
    ScanStatusListener callback;
    /**
     * getInstance returns the same object to every BridgeDiagnosticScanner, so they all share one
     * subscriber list.
     */
    BridgeDiagnosticScanSubscriber subscriber;
    /**
     * Used here only for the Bluetooth-enabled check at the start of startScan.
     */
    BleScanManager bluetoothChecker;

    private boolean scanning;

    private final String tag = this.getClass().getSimpleName();

    public BridgeDiagnosticScanner(Context context) {
        this.context = context;
        subscriber = BridgeDiagnosticScanSubscriber.getInstance(context);
        bluetoothChecker = new BleScanManager(context);
    }

    /**
     * Scan results use the captured callback directly. Failure and finish pass the receiver
     * itself, so the matching subscriber is found by receiver identity.
     */
    private BroadcastReceiver createScanReceiver(final ScanStatusListener callback) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null) {

                    String action = intent.getAction();
                    switch (action) {

                        case "BleScanResult":
                            handleScanResult(intent, callback);
                            break;

                        case "BleScanResultFailed":
                            // this is the anonymous BroadcastReceiver, not the scanner, which is
                            // what the identity match in notifyScanError needs.
                            notifyScanError(intent, this);
                            break;

                        case "BleScanFinished":
                            notifyScanFinished(intent, this);
                            break;
                    }
                }
            }

        };

    }

    /**
     * Each call starts its own java.util.Timer. After time milliseconds it calls stopScan with the
     * subscriber's callback, which unregisters the receiver and removes the subscription.
     */
    private ScanSubscriber scheduleTimeout(final ScanSubscriber subscriber, long time) {

        //schedule time out callback to remove the subscriber

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                Logger.error(tag,"Device commissioning scan timer expired !!!!!");

                // A target that is null or not a ScanStatusListener is left alone, and nothing is
                // stopped.
                if(subscriber!=null
                        && subscriber.getCallbackTarget()!=null
                        && subscriber.getCallbackTarget() instanceof ScanStatusListener) {

                    ScanStatusListener callback = (ScanStatusListener) subscriber.getCallbackTarget();
                    stopScan(callback);
                }

            }
        },time);

        // Stored on the subscriber so the finish, failure and stopScan paths can cancel it.
        subscriber.setTimer(timer);

        return subscriber;
    }

    /**
     * Reports a normal finish as an error with code 105, then tears down the receiver and timer
     * of the subscriber the receiver belongs to.
     */
    private void notifyScanFinished(Intent intent, BroadcastReceiver receiver) {

        // The list belongs to the shared singleton, so it also holds subscribers added by other
        // BridgeDiagnosticScanner instances.
        ArrayList<ScanSubscriber> subscribers = subscriber.getSubscribers();
        int size = subscribers.size();

        for (int i =0; i<size; i++) {

            ScanSubscriber subscriber = subscribers.get(i);
            // The shared list holds plain ScanSubscribers of every scan kind; only the one this
            // receiver was registered for is told.
            ScanSubscriber temp = subscriber;


            // Reference equality: only the subscriber whose stored receiver is exactly the one
            // that got this broadcast is told.
            if (temp.getReceiver() == receiver && temp.getCallbackTarget() instanceof ScanStatusListener) {

                ScanStatusListener callback = (ScanStatusListener) temp.getCallbackTarget();
                OperationError error = new OperationError();
                error.setCode(105);
                error.setMessage("Scanning finished");
                callback.onScanError(bridge,error,System.currentTimeMillis());

                //Unregister Broadcaster when SDK callback success/failure
                context.unregisterReceiver(temp.getReceiver());

                //Cancel timer when callback success/failure
                temp.getTimer().cancel();
            }

        }

    }

    private void notifyScanError(Intent intent, BroadcastReceiver receiver) {

        // A missing errorCode extra reads as 0.
        int errorCode = intent.getIntExtra("errorCode",0);

        ArrayList<ScanSubscriber> subscribers = subscriber.getSubscribers();
        int size = subscribers.size();

        for (int i =0; i<size; i++) {

            ScanSubscriber subscriber = subscribers.get(i);
            // The shared list holds plain ScanSubscribers of every scan kind; only the one this
            // receiver was registered for is told.
            ScanSubscriber temp = subscriber;

            if (temp.getReceiver() == receiver && temp.getCallbackTarget() instanceof ScanStatusListener) {

                ScanStatusListener callback = (ScanStatusListener) temp.getCallbackTarget();
                OperationError error = new OperationError();
                error.setCode(errorCode);
                error.setMessage("Ble stack returns error code :"+errorCode);
                callback.onScanError(bridge,error,System.currentTimeMillis());

                //Unregister Broadcaster when SDK callback success/failure
                context.unregisterReceiver(temp.getReceiver());

                //Cancel timer when callback success/failure
                temp.getTimer().cancel();

            }

        }

    }

    private void handleScanResult(Intent intent, ScanStatusListener callback) {

        // A missing rssi extra reads as 0.
        int rssi = intent.getIntExtra("rssi",0);
        String scanRecordHex = intent.getStringExtra("scanRecord");
        if (scanRecordHex == null) {
            return;
        }
        byte [] scanRecord = HexUtils.hexToBytes(scanRecordHex);
        BluetoothDevice device = intent.getParcelableExtra("device");

        // Byte 7 must exist before the type check can read it.
        if (scanRecord == null || scanRecord.length < 8) {
            return;
        }

        Logger.debug(tag, "Bridge diagnostic scan running....."+scanRecord[7]);

        // Only records whose byte 7 is 0x23 or 0x32 go further. All others are dropped after the
        // debug log.
        if (scanRecord[7] == 0x23 || scanRecord[7] == 0x32) {

            Logger.info(tag, "Bridge diagnostic scan detected bridge diagnostic packet with type (0x23||0x32): "+String.format("%02X",scanRecord[7]));
            WiSeAdvancedOperationResult result;

            // Index 28, the end of the encrypted block, needs a length of at least 29.
            if (scanRecord.length < 29) {
                return;
            }

            byte[] macId = new byte[2];

            for (int i = 8; i <= 9; i++) {
                macId[i - 8] = scanRecord[i];
            }
            // Example: bytes 0xFF, 0xFF become 0x1F, 0x7F before ByteUtils.toLong turns them into
            // the id.
            macId[0] &= 0x1F;       //Ignoring 3 bits on most significant
            macId[1] &= 0x7F;       //Ignoring 1 bit on most significant


            // This is the bridge from the most recent startScan, even for receivers created by
            // earlier calls.
            WiseNetworkInfo networkInfo = bridge.getNetworkInfo();

            long wiSeMacID = ByteUtils.toLong(macId);

            // Only frames whose masked id equals the bridge's network id are decrypted. The rest
            // are logged as a mismatch.
            if (wiSeMacID == networkInfo.getNetworkId()) {

                String temp = "Bridge diagnostic data received : ";
                for(int i=0;i<scanRecord.length;i++){
                    temp = temp + " | "+String.format("%02X",scanRecord[i]);
                }

                Logger.debug(tag, temp);

                // Indices 13 to 28 inclusive give exactly 16 bytes.
                byte[] data = new byte[16];

                    for (int i = 13; i <= 28; i++) {
                        data[i - 13] = scanRecord[i];
                    }

                    AesCipher aesCipher;
                    byte[] decryptedData = null;

                    // Any failure to build the cipher or decrypt leaves decryptedData null, and
                    // the check below then drops the frame.
                    try {

                        aesCipher = new AesCipher(networkInfo.getNetworkKey());
                        decryptedData = aesCipher.decrypt(data);


                    } catch (Exception e) {

                        ThrowableExtension.printStackTrace(e);
                    }

                    // Bytes 3 to 5 are read next, so at least 6 bytes are needed.
                    if (decryptedData == null || decryptedData.length < 6) {
                        return;
                    }

                    // The mask removes sign extension on the shifts. Example: byte 4 = 0xA7 and
                    // byte 5 = 0x3C give {0x70, 0x3C}; with byte 3 = 0x12, the type bytes are
                    // {0x0A, 0x12}, since 0xA7 >> 4 is 0xFFFFFFFA and & 0x0F keeps 0x0A.
                    byte[] packetAckIdBytes = {(byte) ((decryptedData[4] << 4) & 0xF0), decryptedData[5]};
                    byte[] wisePacketTypeBytes = {(byte) ((decryptedData[4] >> 4) & 0x0F), decryptedData[3]};


                    long packetAckId = ByteUtils.toLong(packetAckIdBytes);
                    int wisePacketType = (int) ByteUtils.toLong(wisePacketTypeBytes);

                    // A decrypted frame whose type differs from bridge.getType() is dropped
                    // without any callback.
                    if(wisePacketType == bridge.getType()){

                        if(null!=decryptedData) {

                                // The result carries the raw record, with the RSSI and decrypted
                                // bytes attached.
                                result = new WiSeAdvancedOperationResult(context, bridge, scanRecord);
                                result.setRssi(rssi);
                                result.setDecryptedData(decryptedData);
                                callback.onStatusResult(bridge,result,System.currentTimeMillis());

                                String tempDecrypted = "Bridge diagnostic decrypted data received : ";
                                for(int i=0;i<decryptedData.length;i++){
                                    tempDecrypted = tempDecrypted + " | "+String.format("%02X",decryptedData[i]);
                                }

                                Logger.verbose(tag, tempDecrypted);

                        }

                    }

            }else{
                Logger.error(tag,"Networ id miss match Received: "+wiSeMacID +" Network id: "+networkInfo.getNetworkId());
            }
        }

    }

    /**
     * bridge and callback fields are set before any check. The Bluetooth and state checks come
     * before the null checks, so with Bluetooth off a null callback gets code 1000 back instead of
     * an exception.
     */
    public OperationResult startScan(WiSeMeshBridge bridge,long timeOut, ScanStatusListener callback) {
        this.callback = callback;
        this.bridge = bridge;

        OperationResult result = new OperationResult();

        //Check Bluetooth On or Off
        if (!bluetoothChecker.isBluetoothEnabled()) {
            Logger.info(tag, "Please enable Bluetooth, and retry performed operation.");

            OperationError error = new OperationError();
            if (callback != null) {
                error.setCode(1000);
                error.setMessage("Please enable Bluetooth, and retry performed operation.");
                callback.onScanError(bridge, error, System.currentTimeMillis());
            }
            return error.getResult();
        }

        //Check State Handler ----- Can't start scan for if device is in the operating state (Peripheral State)---------
        if (StateHandler.getState() == 4) {
            Logger.info(tag, "Scanning Failed !!!, Its already in peripheral mode.");

            OperationError error = new OperationError();
            if (callback != null) {
                error.setCode(1002);
                error.setMessage("Scanning Failed !!!, Its already in peripheral mode.");
                callback.onScanError(bridge, error, System.currentTimeMillis());
            }
            return error.getResult();
        }

        //Check Callback
        if (callback == null) {
            throw new IllegalArgumentException("Invalid WiSeAdvancedOperationCallback.Please implement interface and pass that instance.");
        }

        //Check Device
        if (bridge == null) {
            throw new IllegalArgumentException("Invalid WiSeMeshBridge.Please pass a valid instance.");
        }

        //Check context
        if (context != null) {

            // One subscription per callback: a second startScan with the same callback gets code
            // 1111 and registers nothing.
            ScanSubscriber tempSubscriber = subscriber.findSubscriber(callback);
            if (tempSubscriber == null) {

                BroadcastReceiver receiver = createScanReceiver(callback);
                // The subscriber is added and given its receiver before registration, so the
                // receiver's identity lookups can find it.
                ScanSubscriber newSubscriber = subscriber.addSubscriber(callback);
                newSubscriber.setReceiver(receiver);

                try {

                    //Register Broadcaster
                    IntentFilter filter = new IntentFilter("BleScanResult");
                    filter.addAction("BleScanResultFailed");
                    filter.addAction("BleScanFinished");
                    context.registerReceiver(receiver, filter);

                } catch (Exception e) {

                    ThrowableExtension.printStackTrace(e);
                }

                result.setCode(0);
                result.setMessage("Scanning   started.....");

                //schedule time out callback to remove the subscriber
                if (timeOut > 0) {
                    scheduleTimeout(newSubscriber, timeOut);
                }

                scanning = true;
                return result;

            } else {

                OperationError error = new OperationError();
                if (callback != null) {
                    error.setCode(1111);
                    error.setMessage("You are already started scanning with the same callback. Please stop scanning if you want to start new scan.");
                    callback.onScanError(bridge, error, System.currentTimeMillis());
                }

                Logger.error(tag, error.getMessage());
                return error.getResult();

            }

        } else {
            // Without a context nothing is registered and the callback is not told; only code 106
            // is returned.
            result.setCode(106);
            result.setMessage("IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
            Logger.error(tag, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
            return result;
        }
    }

    /**
     * Removes the callback's subscription, unregisters its receiver and cancels its timer. The
     * timeout task also calls this.
     */
    public OperationResult stopScan(ScanStatusListener callback) {

        //-----------  Check for call back-----------------------
        if (callback == null) {
            throw new IllegalArgumentException("Invalid WiSeAdvancedOperationCallback.Please implement interface and pass that instance.");
        }

        //-------Is any scanning or scanning started with the call back you are provided? -------
        ScanSubscriber tempSubscriber = subscriber.findSubscriber(callback);
        if (tempSubscriber != null) {
            ScanSubscriber unRegisterdSubscriber = subscriber.removeSubscriber(callback);
            if (unRegisterdSubscriber != null) {
                // Exceptions here are ignored, so the result is still code 0 even if the receiver
                // was already unregistered by a finish or failure broadcast.
                try {
                    context.unregisterReceiver(unRegisterdSubscriber.getReceiver());
                    unRegisterdSubscriber.cancelTimer();
                } catch (Exception e) {
                }


            }
            scanning = false;

            OperationResult result = new OperationResult();
            result.setCode(0);
            result.setMessage("Scanning   stopped.....");
            return result;

        } else {

            OperationResult result = new OperationResult();
            // Code 778 is returned and also sent to the callback's onScanError with the current
            // bridge.
            result.setCode(778);
            result.setMessage("You are not started any scanning with the callback you are provided.");
            Logger.error(tag, result.getMessage());

            if (callback != null) {
                callback.onScanError(bridge, result.getError(), System.currentTimeMillis());
            }

            return result;

        }

    }


}
