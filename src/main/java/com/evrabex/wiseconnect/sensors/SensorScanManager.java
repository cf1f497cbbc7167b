/*
 * Connects the BLE scanner service's broadcasts to sensor listeners. startScan records each mesh
 * device and listener pair in a shared SensorScanSubscriber and registers scanReceiver for three
 * broadcast actions. The receiver sends each result, finish or error to every sensor subscriber. A
 * result reaches a listener only if it matches that subscriber's network id, device type and
 * header byte, decrypts in two stages, and carries the same device id. stopScan removes pairs and,
 * once none remain, unregisters the receiver and clears the static instance; getInstance creates
 * that instance and the static scanSubscribers list together.
 */
package com.evrabex.wiseconnect.sensors;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.SensorScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.ScanDataDecryptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SensorScanManager implements SensorScanner {

    final String logTag = "WiSe SDK : " + "WiSeSensorScanManager";

    Context context;

    Intent serviceIntent;
    ScanSubscriber scanner;
    /**
     * Static list of sensor subscribers copied from the shared scanner by startScan(List);
     * stopAllScans stops each entry it holds and then empties it.
     */
    static ArrayList<ScanSubscriber> scanSubscribers;
    private static SensorScanManager instance;

    public SensorScanManager(Context context) {
        this.context = context;
        serviceIntent = new Intent(context, WiSeBleScannerService.class);
        scanner = SensorScanSubscriber.getSensorInstance(this.context);
    }

    /**
     * A non-null context builds the singleton once and resets scanSubscribers with it; later
     * contexts are ignored. A null context returns the existing instance, or null if there is
     * none.
     */
    public static SensorScanManager getInstance(Context context) {
        if (context != null ) {
            if (instance == null) {
                instance = new SensorScanManager(context);
                scanSubscribers = new ArrayList<>();
            }
            return instance;
        }else if(instance!=null){
            return instance;
        }
        return null;
    }

    /**
     * Sends each of the three actions registered in startScan to its notify method; other actions
     * are ignored.
     */
    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case "BleScanResult":
                        notifyScanResult(intent);
                        break;
                    case "BleScanFinished":
                        notifyScanFinished(intent);
                        break;
                    case "BleScanResultFailed":
                        notifyScanError(intent);
                        break;
                }
            }
        }
    };


    /**
     * Calls onScanFinished on every sensor subscriber that has a listener, passing that
     * subscriber's own mesh device so the listener can tell which device finished.
     */
    private void notifyScanFinished(Intent intent) {
        int status = intent.getIntExtra("currentTime", 0);
        ArrayList<ScanSubscriber> subscribers = scanner.getSubscribers();
        for (int index = 0; index < subscribers.size(); index++) {
            Object obj = subscribers.get(index);
            if (obj instanceof SensorScanSubscriber) {
                SensorScanSubscriber subscriber = ((SensorScanSubscriber) obj);
                if (subscriber.sensor != null && subscriber.sensor instanceof SensorScanListener) {
                    if (subscriber.sensor != null && subscriber != null && subscriber.meshDevice instanceof WiSeMeshDevice) {
                        subscriber.sensor.onScanFinished(subscriber.meshDevice);
                    }
                }
            }
        }
    }

    /**
     * Stops each recorded pair through stopScan(device, listener). That call removes the pair from
     * the shared scanner and may unregister the receiver, but it does not touch scanSubscribers,
     * so walking the list by index stays valid until it is cleared after the loop.
     */
    synchronized private int stopAllScans() {
        Logger.info(logTag, "STOP ALL SENSOR SCAN CALLED...." + scanSubscribers.size());
        for (int i = 0; i < scanSubscribers.size(); i++) {
            ScanSubscriber scanSubscriber = scanSubscribers.get(i);
            if (scanSubscriber instanceof SensorScanSubscriber)
                stopScan(scanSubscriber.meshDevice, ((SensorScanSubscriber) scanSubscriber).sensor);
        }
        scanSubscribers.clear();
        scanning = false;
        return 0;
    }

    /**
     * Forwards the broadcast's errorCode extra, or 0 if it is missing, to every sensor listener.
     */
    private void notifyScanError(Intent intent){
        int status = intent.getIntExtra("errorCode", 0);
        ArrayList<ScanSubscriber> subscribers = scanner.getSubscribers();
        for (int index = 0; index < subscribers.size(); index++) {
            Object obj = subscribers.get(index);
            if (obj instanceof SensorScanSubscriber) {
                SensorScanSubscriber subscriber = ((SensorScanSubscriber) obj);
                if (subscriber.sensor != null && subscriber.sensor instanceof SensorScanListener) {
                    if (subscriber.sensor != null) {
                        subscriber.sensor.onScanError(status);
                    }
                }
            }
        }
    }

    /**
     * Clears the singleton first, so the next getInstance builds a new manager, then stops every
     * recorded pair whatever listener is passed; always returns 0.
     */
    @Override
    public synchronized int stopScan(SensorScanListener scanListener) {
        instance = null;
        int result = stopAllScans();
        scanning = false;
        return 0;
    }

    /**
     * Starts each device with the same listener and returns the last call's result, or -1 for an
     * empty list. It then adds every sensor subscriber the shared scanner now holds to
     * scanSubscribers, appending rather than replacing, so entries from an earlier call are added
     * again.
     */
    @Override
    public int startScan(List<WiSeMeshDevice> deviceList, SensorScanListener scanListener) {
        int res = -1;
        for (int i = 0; i < deviceList.size(); i++) {
            res = startScan(deviceList.get(i), scanListener);
        }
        ArrayList<ScanSubscriber> subscribers = scanner.getSubscribers();
        // The list is still null when the manager was built with the constructor instead of
        // getInstance.
        if(scanSubscribers==null)
            scanSubscribers = new ArrayList<>();
        for (int index = 0; index < subscribers.size();index++) {
            Object obj = subscribers.get(index);
            if (obj instanceof SensorScanSubscriber) {
                SensorScanSubscriber subscriber = ((SensorScanSubscriber) obj);
                scanSubscribers.add(subscriber);
            }
        }
        scanning = true;
        Logger.debug(logTag, "STARTED SENSOR SCAN SUBSCRIBER FOR "+scanSubscribers.size());
        return res;
    }

    @Override
    public boolean isScanning() {
        return false;
    }

    /**
     * Removes the pair from the shared scanner and returns that removal result, or 106 when there
     * is no context. A null scanner is fetched again first.
     */
    @Override
    public int stopScan(WiSeMeshDevice scannedDevice, SensorScanListener listener) {
        if (context != null){
            if(scanner==null)
                scanner = SensorScanSubscriber.getSensorInstance(context);
            int result = ((SensorScanSubscriber) scanner).removeSensorSubscriber(scannedDevice, listener);
            // When the last subscriber is gone, the singleton is cleared and the receiver is
            // unregistered once; receiverRegistered stops a second unregisterReceiver call, which
            // Android rejects for a receiver that is not registered.
            if (scanner.getSubscribers().size() <= 0) {
                instance = null;
                if (context != null) {
                    if (scanReceiver != null) {
                        // Any exception from unregistering is ignored, so the removal result is
                        // still returned.
                        try {
                            if (receiverRegistered) {
                                context.unregisterReceiver(scanReceiver);
                                receiverRegistered = false;
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            // Cleared even when other subscribers remain.
            scanning = false;
            return result;
        }

        // Same code that startScan returns when there is no context.
        return 106;
    }

    /**
     * Holds what registerReceiver returns: the latest sticky broadcast matching the filter, or
     * null.
     */
    Intent stickyIntent = null;
    boolean receiverRegistered = false;

    /**
     * Adds the pair to the shared scanner, then registers scanReceiver with the same three-action
     * filter on every call. A registration failure is only printed, and the add result is still
     * returned.
     */
    @Override
    public int startScan(WiSeMeshDevice scannedDevice, SensorScanListener listener) {
        if (context != null) {
            int result = ((SensorScanSubscriber) scanner).addSensorSubscriber(scannedDevice, listener);
            try {
                IntentFilter filter = new IntentFilter("BleScanResult");
                filter.addAction("BleScanFinished");
                filter.addAction("BleScanResultFailed");
                stickyIntent = context.registerReceiver(scanReceiver, filter);
                receiverRegistered = true;
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
            scanning = true;
            return result;
        } else {
            Logger.error(logTag, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
        }
        return 106;
    }

    boolean scanning = false;


    /**
     * Reads rssi (0 if missing) and the hex-encoded scan record. It drops the broadcast when the
     * record is absent or 10 bytes or fewer, because bytes 7 to 10 are read below. Each sensor
     * subscriber then checks the packet on its own.
     */
    private void notifyScanResult(Intent intent) {
        int rssi = intent.getIntExtra("rssi", 0);
        String byteString = intent.getStringExtra("scanRecord");
        if (byteString == null) {
            return;
        }
        byte[] scanByte = HexUtils.fromHex(byteString);
        if (scanByte == null || scanByte.length <= 10) {
            return;
        }
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("device");
        ArrayList<ScanSubscriber> subscribers = scanner.getSubscribers();
        for (int index = 0; index < subscribers.size(); index++) {
            Object obj = subscribers.get(index);
            if (obj instanceof SensorScanSubscriber) {
                SensorScanSubscriber subscriber = ((SensorScanSubscriber) obj);
                if (subscriber.sensor != null && subscriber.sensor instanceof SensorScanListener) {

                     /*
                            Extract networkID and deviceId from the advertise packet
                             */

                    byte deviceIdFromPacket = scanByte[10];
                    byte[] networkIdBytesFromPacket = new byte[2];

                    for (int j = 8; j <= 9; j++) {
                        networkIdBytesFromPacket[j - 8] = scanByte[j];
                    }

                    // Masks keep the low 5 bits of byte 8 and the low 7 bits of byte 9, so only
                    // those 12 bits are compared. Example: packet bytes 0xE5 0x83 become 0x05
                    // 0x03.
                    networkIdBytesFromPacket[0] &= 0x1f;
                    networkIdBytesFromPacket[1] &= 0x7f;


                    WiseNetworkInfo wiseNetworkInfo = subscriber.meshDevice.getNetworkInfo();
                    // The subscriber's network id is cut to two bytes by ByteUtils.toBytes and
                    // masked the same way, so both sides compare the same bits.
                    byte[] wiseNetworkInfoID = ByteUtils.toBytes(wiseNetworkInfo.getNetworkId(), 2);
                    wiseNetworkInfoID[0] &= 0x1f;
                    wiseNetworkInfoID[1] &= 0x7f;


                    Logger.debug(logTag, "networkID got1>>>" + String.format("%02X", networkIdBytesFromPacket[0]) + ":" + String.format("%02X", networkIdBytesFromPacket[1]));
                    Logger.debug(logTag, "networkID got2>>>" + String.format("%02X", wiseNetworkInfoID[0]) + ":" + String.format("%02X", wiseNetworkInfoID[1]));

                    // All three must hold: the masked network ids are equal, packet byte 10 equals
                    // the low 8 bits of the device type, and header byte 7 is 0x13 or 0x14.
                    if ((Arrays.equals(networkIdBytesFromPacket, wiseNetworkInfoID)) && (deviceIdFromPacket & 0xff) == (subscriber.meshDevice.getType() & 0xff) && (scanByte[7] == 0x13 || scanByte[7] == 0x14)) {

                        byte[] NetworkKey = wiseNetworkInfo.getNetworkKey();

                        byte[] res = null;
                        try {
                            // Two stages: ScanDataDecryptor works on the whole scan record, then
                            // AES uses this subscriber's network key. Any exception becomes null,
                            // and the comment below makes the loop skip only this subscriber.
                            res = ScanDataDecryptor.decrypt(scanByte);
                            res = (new AesCipher(NetworkKey)).decrypt(res);
                        } catch (Exception ex) {
                            ThrowableExtension.printStackTrace(ex);
                            res = null;
                        }

                        // Skip packets that could not be decrypted
                        if (res == null || res.length < 5) {
                            continue;
                        }

                        // The first byte is the upper nibble of res[4]; the mask removes the sign
                        // bits left by shifting a negative byte. Example: res[4] = 0xA7 gives (-89
                        // >> 4) & 0x0f = 0x0A, so the array is {0x0A, res[3]}.
                        int id = (int) ByteUtils.toLong(new byte[]{(byte) ((res[4] >> 4) & (0x0f)), res[3]});

                        if (subscriber.meshDevice.getType() == id) {
                            // The result keeps the still-encrypted scan record next to the
                            // decrypted payload, and its timestamp is the moment the broadcast was
                            // handled.
                            WiSeSensorScanResult scanResult = new WiSeSensorScanResult(subscriber.meshDevice, device, scanByte, res, rssi, System.currentTimeMillis());
                            subscriber.sensor.onScanResult(scanResult);
                        } else {
                            // A mismatched id is only logged, and the listener gets nothing.
                            Logger.error(logTag, "Invalid Device id on sensor scan decrypted data");
                        }
                    }
                }
            }
        }

    }


}
