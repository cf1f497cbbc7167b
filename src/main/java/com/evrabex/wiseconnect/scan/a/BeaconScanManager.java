/*
 * Runs beacon scanning on top of a shared subscriber registry and a broadcast receiver that
 * listens for results posted by the scanner service. Start calls add a (beacon, callback) entry to
 * the registry. They then swap in a fresh receiver for the result, failure and finished actions,
 * so only one receiver is registered at a time. Each incoming scan record is checked against every
 * subscribed beacon: listen beacons (type 0x22) and mesh broadcasts (type 6) by network id after
 * AES decryption with the network key, and other advertisements by UUID, major and minor. Stop
 * calls remove entries and unregister the receiver when nothing remains to serve.
 */
package com.evrabex.wiseconnect.scan.a;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeBeaconScanResult;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.scan.status.StatusHandler;
import com.evrabex.wiseconnect.sensors.SensorScanListener;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * checkCrc, used on decrypted listen beacons, comes from the StatusHandler parent.
 */
public class BeaconScanManager extends StatusHandler implements BeaconScanApi {

    final String TAG = "WiSe SDK : BeaconScanManger";

    /**
     * The registry from SensorScanSubscriber.getInstance; since that returns one static instance,
     * its subscriber list and receiver field are shared with every other BeaconScanManager.
     */
    ScanSubscriber scanManager;
    Context context;
    Intent scanServiceIntent;

    private static BeaconScanManager instance;

    /**
     * The context given here is also stored as the registry's static context, replacing any
     * earlier one.
     */
    public BeaconScanManager(Context context) {

        super(null);
        this.context = context;
        scanServiceIntent = new Intent(context, WiSeBleScannerService.class);
        scanManager = SensorScanSubscriber.getInstance(this.context);
    }

    @Override
    public int startBeaconScan(WiSeMeshBeacon meshBeacon, BeaconScanCallback callback) {

        // Without a context no receiver can be registered, so nothing is subscribed and 106 is
        // returned.
        if (context != null) {

            // Yields 0 for a new (beacon, callback) pair or 1111 when that pair is already
            // subscribed; the receiver is replaced either way.
            int result = ((SensorScanSubscriber) scanManager).subscribe(meshBeacon, callback);

            // Drops the receiver from an earlier start so results are not delivered twice;
            // unregisterReceiver throws for a receiver that is not registered, as on the first
            // start, which is why the exception is swallowed.
            try {
                context.unregisterReceiver(scanManager.receiver);
            } catch (Exception e) {

            }

            try {

                // The new receiver is stored in the shared registry so later start and stop calls
                // on any manager find and unregister it.
                BroadcastReceiver scanRece = createScanReceiver();
                scanManager.receiver = scanRece;
                // These three actions must match the ones dispatched in createScanReceiver; an
                // action left out here never reaches the callbacks.
                IntentFilter filter = new IntentFilter("BleScanResult");
                filter.addAction("BleScanResultFailed");
                filter.addAction("BleScanFinished");
                context.registerReceiver(scanRece, filter);
            } catch (Exception e) {

                ThrowableExtension.printStackTrace(e);
            }

            return result;
        } else {

            String logMsg = "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null";
            Logger.error(TAG, logMsg);

            return 106;
        }
    }

    /**
     * Unsubscribes every beacon entry, each unsubscribe firing that entry's own onScanComplete,
     * then unregisters the receiver and calls onScanComplete once more on the given callback;
     * always returns 0.
     */
    @Override
    public int stopAllScans(BeaconScanCallback callback) {

        instance = null;

        // A copy is passed because unsubscribe removes entries from the live list, which would
        // shift indexes and skip entries during the loop.
        stopSubscribers(new ArrayList<ScanSubscriber>(scanManager.getSubscribers()));

        if (scanManager != null) {
            try {
                context.unregisterReceiver(((SensorScanSubscriber) scanManager).getReceiver());
            } catch (Exception e) {

            }
        }

        if (callback != null) {
            callback.onScanComplete();
        }

        return 0;
    }

    /**
     * Subscribes each beacon with the same callback, ignoring the per-beacon codes, then replaces
     * the receiver once for the whole list; returns -1 whatever the outcome.
     */
    @Override
    public int startBeaconScans(List<WiSeMeshBeacon> list, BeaconScanCallback callback) {

        // An empty list subscribes nothing but still registers a fresh receiver below.
        for (int i = 0; i < list.size(); i++) {
            ((SensorScanSubscriber) scanManager).subscribe(list.get(i), callback);
        }

        try {
            context.unregisterReceiver(scanManager.receiver);
        } catch (Exception e) {

        }

        try {

            BroadcastReceiver scanRece = createScanReceiver();

            scanManager.receiver = scanRece;

            IntentFilter filter = new IntentFilter("BleScanResult");
            filter.addAction("BleScanResultFailed");
            filter.addAction("BleScanFinished");
            context.registerReceiver(scanRece, filter);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        Logger.debug(TAG, "STARTED BEACON SCAN SUBSCRIBER FOR : SCAN SUBSCRIBERS COUNT :" + scanManager.getSubscribers().size());

        return -1;
    }

    /**
     * Removes the entry matching this beacon's mesh type and callback; returns 106 when the
     * context is null, otherwise 0 even when no entry matched.
     */
    @Override
    public int stopBeaconScan(WiSeMeshBeacon meshBeacon,BeaconScanCallback callback) {

        if (context != null) {

            instance = null;

            if (scanManager == null)
                scanManager = com.evrabex.wiseconnect.scan.SensorScanSubscriber.getInstance(context);

            ((SensorScanSubscriber) scanManager).unsubscribe(meshBeacon, callback);

            // The receiver serves every subscribed beacon, so it stays while any of them is left.
            boolean beaconsLeft = false;
            for (Object sub : scanManager.getSubscribers())
                beaconsLeft |= sub instanceof SensorScanSubscriber;

            if (scanManager != null && !beaconsLeft) {
                try {
                    context.unregisterReceiver(((SensorScanSubscriber) scanManager).getReceiver());
                } catch (Exception e) {

                }
            }

        } else {

            return 106;

        }

        return 0;
    }

    /**
     * Stops scanning by un subscribing the intent to service.
     */
    private int stopSubscribers(ArrayList<ScanSubscriber> subscribers) {

        int err = 0;

        if (subscribers != null) {
            // The try wraps the whole loop, so an exception in one unsubscribe skips all later
            // entries; err stays 0 in every case.
            try {

                Logger.info(TAG, "STOP ALL Beacon SCAN CALLED...." + subscribers.size());

                for (int i = 0; i < subscribers.size(); i++) {

                    ScanSubscriber sub = subscribers.get(i);

                    // Each entry is removed through the registry using its own beacon and
                    // callback, so the registry's lookup by mesh type and callback finds it.
                    if (sub instanceof SensorScanSubscriber)
                        ((SensorScanSubscriber) scanManager).unsubscribe(sub.beacon, ((SensorScanSubscriber) sub).callback);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return err;
    }

    /**
     * Builds a receiver that routes the scanner service's three broadcast actions to their
     * handlers, ignoring any other action; registered without a handler, its onReceive runs on the
     * main thread, so every callback below fires there.
     */
    private BroadcastReceiver createScanReceiver() {

        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null) {
                    String action = intent.getAction();
                    switch (action) {
                        case "BleScanResult":
                            processScanResult(intent);
                            break;

                        case "BleScanResultFailed":

                            notifyScanError(intent);

                            break;

                        case "BleScanFinished":

                            notifyScanFinished(intent);

                            break;
                    }
                }
            }
        };

        return receiver;
    }

    /**
     * Only entries of the com.evrabex.wiseconnect.scan SensorScanSubscriber class are told here,
     * through their sensor listener with their WiSeMeshSensor device; beacon callbacks registered
     * through this manager get no call, their completion comes from unsubscribe.
     */
    private void notifyScanFinished(Intent intent) {

        int code = intent
                .getIntExtra("currentTime", 0);

        ArrayList<ScanSubscriber> subscribers = scanManager
                .getSubscribers();

        for (int i = 0; i < subscribers.size(); i++) {

            ScanSubscriber scanSubscriber = subscribers.get(i);

            if (scanSubscriber instanceof com.evrabex.wiseconnect.scan.SensorScanSubscriber) {

                com.evrabex.wiseconnect.scan.SensorScanSubscriber sensorSubscriber = (com.evrabex.wiseconnect.scan.SensorScanSubscriber) scanSubscriber;

                if (sensorSubscriber.sensor != null) {

                    if (sensorSubscriber.sensor instanceof SensorScanListener) {

                        if (sensorSubscriber.sensor != null) {

                            if (sensorSubscriber.meshDevice instanceof WiSeMeshSensor) {
                                sensorSubscriber.sensor
                                        .onScanFinished((WiSeMeshSensor) sensorSubscriber.meshDevice);
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Reads two relay ids with their RSSI values from the decrypted block, bytes 8-9 with RSSI
     * byte 2 and bytes 12-13 with RSSI byte 5, and reports whichever id equals the beacon's mesh
     * type, bytes 8-9 first; when neither matches nothing is reported.
     */
    private void handleMeshBeacon(WiSeMeshBeacon meshBeacon, com.evrabex.wiseconnect.scan.a.SensorScanSubscriber sensorScanSubscriber, byte[] decrypt_data, int mesh_id, long networkID) {

        byte[] previous_id = new byte[]{decrypt_data[8],
                decrypt_data[9]};

        int inRssi = decodeRssi(decrypt_data[2]);
        int outRssi = decodeRssi(decrypt_data[5]);

        byte[] outer_id = new byte[]{decrypt_data[12],
                decrypt_data[13]};

        Log.e(TAG, "Listener Rssi: " + inRssi + " Value " + decrypt_data[2]);

        if (previous_id != null) {

            int prev_mesh_id = (int) ByteUtils
                    .bytesToLong(previous_id);

            int out_mesh_id = (int) ByteUtils
                    .bytesToLong(outer_id);

            Logger.debug(TAG, "BeaconViaMeshBeaconID...." + prev_mesh_id + ":" + meshBeacon.getMeshType());

            WiSeBeaconScanResult scanResult = null;

            if (meshBeacon.getMeshType() == prev_mesh_id) {

                // The result carries the subscribed beacon's own UUID, network id, major and
                // minor, with the matched relay id and its decoded RSSI.
                scanResult = new WiSeBeaconScanResult(meshBeacon.getUuid(), meshBeacon.getMeshNetworkId(), ByteUtils.bytesToLong(meshBeacon.getMajor()), ByteUtils.bytesToLong(meshBeacon.getMinor()),
                        ByteUtils.bytesToLong(previous_id), inRssi, 0);
            } else if (meshBeacon.getMeshType() == out_mesh_id) {

                scanResult = new WiSeBeaconScanResult(meshBeacon.getUuid(), meshBeacon.getMeshNetworkId(), ByteUtils.bytesToLong(meshBeacon.getMajor()), ByteUtils.bytesToLong(meshBeacon.getMinor()),
                        ByteUtils.bytesToLong(outer_id), outRssi, 0);
            }

            if (scanResult != null) {
                // Mesh details record the sender's mesh id and the masked network id computed by
                // handleListenBeacon.
                scanResult.setMeshDetails(scanResult.new MeshDetails(mesh_id, networkID));
                sensorScanSubscriber.callback.onScanResult(scanResult);
            }
        }
    }


    /**
     * Handles a listen beacon (message type 0x22) that was relayed through the mesh network.
     */
    private void handleListenBeacon(WiSeMeshBeacon meshBeacon, byte[] scanRecord, com.evrabex.wiseconnect.scan.a.SensorScanSubscriber sensorScanSubscriber) {
        // processScanResult checks the type before calling and only passes records of at least 29
        // bytes, so every index read here, up to 28, is in range.
        if (scanRecord[7] != 0x22) {
            return;
        }
        byte[] NetworkID = new byte[]{0, 0};
        for (int i = 8; i <= 9; i++) {
            NetworkID[i - 8] = scanRecord[i];
        }
        // Only the low 5 bits of the first byte and low 7 bits of the second take part in the
        // match; e.g. 0xE3, 0xFF becomes 0x03, 0x7F.
        NetworkID[0] &= 0x1f;
        NetworkID[1] &= 0x7f;

        WiseNetworkInfo networkInfo = sensorScanSubscriber.beacon.getNetworkInfo();
        if (networkInfo == null) {
            return;
        }

        // The subscribed network's id is turned into two bytes and masked the same way so both
        // sides compare on the same 12 bits.
        byte[] networkIdNew = ByteUtils.toByteArray(networkInfo.getNetworkId(), 2);
        networkIdNew[0] &= 0x1f;
        networkIdNew[1] &= 0x7f;
        Logger.debug(TAG, "networkID got1>>>" + String.format("", NetworkID[0]) + ":" + String.format("", NetworkID[1]));
        Logger.debug(TAG, "networkID got2>>>" + String.format("", networkIdNew[0]) + ":" + String.format("", networkIdNew[1]));

        if (Arrays.equals(NetworkID, networkIdNew)) {
            byte[] networkKeyBytes = networkInfo.getNetworkKey();
            // Built from the masked bytes, so networkID holds only those 12 bits.
            long networkID = ByteUtils.bytesToLong(networkIdNew);

            // Bytes 13 to 28 are the 16-byte encrypted payload.
            byte[] encrypted_data = new byte[16];
            for (int i = 13; i <= 28; i++) {
                encrypted_data[i - 13] = scanRecord[i];
            }
            byte[] decrypt_data = null;
            // A decryption failure is only printed, leaving decrypt_data null.
            try {
                AesCipher aes = new AesCipher(networkKeyBytes);
                decrypt_data = aes.decrypt(encrypted_data);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // A nonzero checkCrc result drops the beacon before any field is read.
            if (checkCrc(decrypt_data, new byte[]{}) != 0) {
                Logger.error(TAG, "CRC check failed");
                return;
            }

            if (decrypt_data != null) {

                // The mesh id is 12 bits: the high nibble of byte 4 as the upper byte and all of
                // byte 3 as the lower; e.g. byte 4 = 0x5A and byte 3 = 0x10 give the pair 0x05,
                // 0x10.
                byte[] mesh_id_bytes = new byte[]{(byte) ((decrypt_data[4] >> 4) & 0xf), decrypt_data[3]};
                int mesh_id = (int) ByteUtils.bytesToLong(mesh_id_bytes);

                handleMeshBeacon(meshBeacon, sensorScanSubscriber, decrypt_data, mesh_id, networkID);

            } else Logger.error(TAG, "Invalid Beacon.");
        }
    }

    /**
     * Decodes an RSSI value packed into the upper five bits of a byte.
     */
    private int decodeRssi(byte encoded) {

        // The low three bits are dropped and the upper five doubled and offset; e.g. 0xF8 gives
        // 31*2+162-256 = -32 and 0x00 gives -94, so results run from -94 to -32 in steps of 2.
        int res = ((encoded & 0xFF) >> 3) * 2 + 160 + 2;
        res -= 256;

        return res;
    }

    /**
     * Called to notify that scan failed from service intent handler.
     *
     * @param intent intent which is returned from service
     */
    private void notifyScanError(Intent intent) {

        // The errorCode extra, 0 when absent, goes unchanged to every subscribed callback alike; a
        // callback subscribed for several beacons receives it once per entry.
        int code = intent
                .getIntExtra("errorCode", 0);

        ArrayList<ScanSubscriber> subscribers = scanManager
                .getSubscribers();

        for (int i = 0; i < subscribers.size(); i++) {

            ScanSubscriber scanSubscriber = subscribers.get(i);

            if (scanSubscriber instanceof SensorScanSubscriber) {

                SensorScanSubscriber sensorSubscriber = (SensorScanSubscriber) scanSubscriber;

                if (sensorSubscriber.callback != null) {
                    if (sensorSubscriber.callback instanceof BeaconScanCallback) {

                        if (sensorSubscriber.callback != null)
                            sensorSubscriber.callback.onScanError(code);

                    }
                }

            }
        }
    }

    /**
     * Processes scan report from intent handler. result is notified to
     * subscribers registered
     *
     * @param intent intent returned by the service. which will have scan result
     *               data
     */
    private void processScanResult(Intent intent) {

        // Defaults to 0 when absent; used only for directly matched and mesh broadcast results,
        // since listen beacons carry their own encoded RSSI.
        int rssi = intent.getIntExtra("rssi", 0);
        byte[] scanRecord = HexUtils.hexStringToBytes(intent
                .getStringExtra("scanRecord"));

        // 29 bytes is the least that covers major and minor at indexes 25 to 28; null or shorter
        // records are dropped before any subscriber is checked.
        if (scanRecord == null || scanRecord.length < 29) {
            Logger.error(TAG, "Invalid Beacon.");
            return;
        }

        BluetoothDevice device = intent
                .getParcelableExtra("device");

        ArrayList<ScanSubscriber> subscribers = scanManager
                .getSubscribers();

        // Every entry is tested against the same record, so one advertisement can produce results
        // for several subscribers, or several results for one callback.
        for (int i = 0; i < subscribers.size(); i++) {

            ScanSubscriber scanSubscriber = subscribers.get(i);

            if (scanSubscriber instanceof SensorScanSubscriber) {

                SensorScanSubscriber sensorSubscriber = (SensorScanSubscriber) scanSubscriber;

                if (sensorSubscriber.callback != null) {

                    if (sensorSubscriber.callback instanceof BeaconScanCallback) {

                        WiSeMeshBeacon meshBeacon = sensorSubscriber.beacon;

                        WiseNetworkInfo networkInfo = sensorSubscriber.beacon.getNetworkInfo();

                        // Fixed layout read for every type: prefix at 5-8, UUID at 9-24, major at
                        // 25-26, minor at 27-28; the type byte at 7 lies inside the prefix.
                        byte[] ma = new byte[]{scanRecord[25],
                                scanRecord[26]};
                        byte[] mi = new byte[]{scanRecord[27],
                                scanRecord[28]};

                        byte[] advPrefix = new byte[]{scanRecord[5], scanRecord[6], scanRecord[7], scanRecord[8]};
                        byte[] uuid = new byte[16];
                        System.arraycopy(scanRecord, 9, uuid, 0, 16);

                        byte msgType = scanRecord[7];

                        // Listen beacons go through handleListenBeacon only, even if their UUID,
                        // major and minor bytes happen to match.
                        if (msgType == 0x22) {

                            handleListenBeacon(meshBeacon, scanRecord, sensorSubscriber);
                            Logger.error(TAG, "Listen");
                        } else if (Arrays.equals(ma, meshBeacon.getMajor()) && Arrays.equals(mi, meshBeacon.getMinor()) && Arrays.equals(uuid, meshBeacon.getUuid())) {
                            // Direct match: the mesh type comes from the subscription and the RSSI
                            // from the service; the final argument is 1 here but 0 for relayed
                            // listen beacons.
                            WiSeBeaconScanResult scanResult = new WiSeBeaconScanResult(
                                    uuid, advPrefix,
                                    ByteUtils.bytesToLong(ma),
                                    ByteUtils.bytesToLong(mi),
                                    meshBeacon.getMeshType(), rssi, 1);

                            sensorSubscriber.callback.onScanResult(scanResult);

                        } else if (networkInfo != null) {
                            // Mesh broadcasts are identified by type 6 and a 5-byte network id at
                            // 8-12.
                            if (msgType == 6) {
                                byte[] netId = Arrays.copyOfRange(scanRecord, 8, 13);
                                byte[] meshNetId = meshBeacon.getMeshNetworkId();
                                // Returning here leaves the whole method, so later subscribers in
                                // the list are not checked for this record.
                                if (meshNetId == null)
                                    return;
                                // Longer ids are cut to their bytes 1-5 to line up with the 5
                                // bytes in the record.
                                if (meshNetId.length > 5)
                                    meshNetId = Arrays.copyOfRange(meshNetId, 1, 6);
                                if (Arrays.equals(netId, meshNetId)) {

                                    // For a 29- or 30-byte record, copyOfRange fills the positions
                                    // past the end with zeros, so the block is always 16 bytes.
                                    byte[] encrypted_data = Arrays.copyOfRange(scanRecord, 15, 31);

                                    byte[] decrypt_data = null;
                                    try {
                                        AesCipher aes = new AesCipher(networkInfo.getNetworkKey());
                                        decrypt_data = aes.decrypt(encrypted_data);
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                    if (decrypt_data != null) {

                                        byte[] nwkId = new byte[]{(decrypt_data[2]), (decrypt_data[3])};

                                        // Byte 4 is shared: the bits above the low two give the
                                        // instance count, e.g. 0x15 >> 2 = 5, and its low two bits
                                        // sit above byte 5 in a 10-bit instruction count.
                                        int instCount = decrypt_data[4] >> 2;
                                        byte[] instrCount = new byte[]{(byte) (decrypt_data[4] & 0x3), (decrypt_data[5])};
                                        int intCount = ByteUtils.bytesToInt(instrCount, 2);
                                        byte intensity = 0;
                                        // Intensity keeps its low 7 bits only when the top bit of
                                        // byte 6 is set; otherwise it stays 0.
                                        if ((decrypt_data[6] & 0x80) == 0x80) {
                                            intensity = (byte) (decrypt_data[6] & 0x7F);
                                        }
                                        // The broadcast counter puts the low 3 bits of byte 7
                                        // above all of byte 8, an 11-bit value.
                                        byte[] broadcastMsgCounter = new byte[]{(byte) (decrypt_data[7] & 0x7), (decrypt_data[8])};
                                        int msgCount = ByteUtils.bytesToInt(broadcastMsgCounter, 2);
                                        byte[] major = new byte[]{(decrypt_data[9]), (decrypt_data[10])};
                                        byte[] minor = new byte[]{(decrypt_data[11]), (decrypt_data[12])};

                                        byte hopCount = (decrypt_data[13]);

                                        // ttl is 1 only when the top bit of byte 15 is set; ln and
                                        // retryCount are masked out of the same byte.
                                        int ttl = ((decrypt_data[15] & 0x80) == 0x80) ? 1 : 0;
                                        int ln = ((decrypt_data[15] & 0x64) == 0x64) ? 1 : 0;
                                        int retryCount = (decrypt_data[15] & 0x31);

                                        // The major and minor decoded inside the encrypted block,
                                        // not the clear ones at 25-28, must equal the
                                        // subscription's.
                                        if (Arrays.equals(major, meshBeacon.getMajor())
                                                && Arrays.equals(minor, meshBeacon.getMinor())) {

                                            WiSeBeaconScanResult scanResult = new WiSeBeaconScanResult(
                                                    uuid, netId,
                                                    ByteUtils.bytesToLong(major),
                                                    ByteUtils.bytesToLong(minor),
                                                    meshBeacon.getMeshType(), rssi, 1);
                                            scanResult.setNetworkId(ByteUtils.bytesToInt(nwkId, 2));
                                            scanResult.setInstanceCount(instCount);
                                            scanResult.setInstructionCount(intCount);
                                            scanResult.setIntensity(intensity);
                                            scanResult.setMessageCount(msgCount);
                                            scanResult.setHopCount(hopCount);
                                            scanResult.setTtl(ttl);
                                            scanResult.setLn(ln);
                                            scanResult.setRetryCount(retryCount);

                                            sensorSubscriber.callback.onScanResult(scanResult);

                                        }
                                    }
                                }
                            }

                            Logger.error(TAG, "Invalid Beacon.");
                        }
                    }
                }
            }
        }
    }
}
