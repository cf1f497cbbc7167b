/*
 * Pairs a list of mesh devices one at a time over Bluetooth LE, with two advertise-then-listen
 * steps per device. For each step a packet is advertised for about 150 ms, then a scan waits up to
 * 2000 ms for an encrypted status packet that parseStatusPacket and checkCrc validate. A valid
 * status moves the device to its next step or to the next device. A timeout or scan error retries
 * the same step, at most three attempts in all. The fields deviceIndex, stage and retryCount hold
 * the progress, and timer and scan callbacks read and change them. The three-argument constructor
 * must store the device list and callback before the service is started, because onStartCommand
 * reads them through static fields. After the last device, onPairingComplete receives the paired
 * and failed lists on a timer thread.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.packet.BulkPairingPacketHandler;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class helps to Pair the devices one by one
 */
public class WiSeBulkPairService extends Service {

    /**
     * Receives the results of a bulk run. Of its two methods, the code below calls only
     * onPairingComplete, about 160 ms after the last device is handled, from a java.util.Timer
     * thread.
     */
    public interface BulkPairCallback {
        void onPairingDone(ArrayList<WiSeMeshDevice> deviceInfo);

        void onPairingComplete(ArrayList<WiSeMeshDevice> mPairedDevices,ArrayList<WiSeMeshDevice> mFailedDevices);
    }

    final String logTag = "WiSe SDK : WiSeBulkPair";

    boolean initialized = false;
    /**
     * Index into pendingDevices of the device being paired. It grows by one when a device succeeds
     * or finally fails, and the completion task resets it to 0.
     */
    int deviceIndex = 0;
    /**
     * Current step for the device: 0 for the first packet and its status, 1 for the second. Scan
     * callbacks read it when they fire to choose which listener method to call, and
     * parseStatusPacket reads it to choose the key.
     */
    int stage = 0;
    /**
     * Retries already used for the current step, passed to the packet builders. Failure handlers
     * retry only while it is below 2, so it stays in 0..2 and each step gets at most three
     * attempts.
     */
    int retryCount = 0;

    /**
     * These are static, so values stored by the three-argument constructor are seen by every
     * instance, including the one whose onStartCommand runs startPairing. A later construction
     * replaces them for all instances.
     */
    private static ArrayList<WiSeMeshDevice> pendingDevices;
    private static ArrayList<WiSeMeshDevice> pairedDevices;
    private static ArrayList<WiSeMeshDevice> failedDevices;

    private static BulkPairCallback resultListener;

    ManufacturerDataAdvertiser advertiser;
    BleScanner scanner;
    /**
     * Only one status timeout is pending at a time: scanForStatus cancels and replaces this task
     * and timer, and a valid status or a scan error cancels them.
     */
    TimerTask scanTimeoutTask;
    Timer scanTimer;
    Context context;

    /**
     * Sets no state, so pairing relies on the static lists and listener that a three-argument
     * construction has already stored.
     */
    public WiSeBulkPairService() {

    }

    /**
     * Keeps the caller's list itself as the work queue and starts empty paired and failed lists
     * for this run.
     */
    public WiSeBulkPairService(Context context,ArrayList<WiSeMeshDevice> mDevices, BulkPairCallback callback) {
        initialized = true;
        pairedDevices = new ArrayList<>();
        failedDevices = new ArrayList<>();
        this.context = context;
        resultListener = callback;
        pendingDevices = mDevices;
    }

    /**
     * Returning null means the service cannot be bound; it is driven only through start commands
     * that reach onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Implemented in startPairing and called by scanForStatus, which picks the method from stage
     * and from whether a valid status arrived or the scan failed or timed out.
     */
    private interface PairingStepListener {
        /*
         * 1st packet sent and its status packet received
         *
         */
        void onFirstPacketSent(WiSeMeshDevice device);

        /*
         * 1st packet failed  to send or status time out
         *
         */
        void onFirstPacketFailed(WiSeMeshDevice device);

        /*
         * 2nd packet sent and its status packet received
         *
         */
        void onSecondPacketSent(WiSeMeshDevice device);

        /*
         * 2nd packet failed to send or status time out
         *
         */
        void onSecondPacketFailed(WiSeMeshDevice device);
    }


    /*
    * Returns 0 for a valid status packet of the device, otherwise an error code.
    *
    */
    private int parseStatusPacket(WiSeMeshDevice device, byte[] scanRecord, PairingStepListener listener) {
        // Checks the layout in order and returns the first code that applies: 1 if shorter than 32
        // bytes, 2 if byte 7 is not 20, 3 if bytes 8..9 differ from the device's network id, 9 if
        // byte 11 differs from its source id. Otherwise it returns checkCrc's result on the
        // decrypted bytes 13..28 (0 or 8).
        int errorCode = 0;
        byte networkid[] = new byte[2];
        byte sourceId[] = new byte[1];
        // Despite its name, this buffer receives the 16 encrypted bytes 13..28 (one AES block),
        // not a CRC.
        byte crc[] = new byte[16];

        byte[] key = null;
        // With at least 32 bytes, every index read below (up to 28) exists.
        if (scanRecord.length >= 32) {
            byte stratus_packet_type;
            stratus_packet_type = scanRecord[7];
            if (stratus_packet_type == 20) {
                Logger.info(logTag, "STATUS PACKET STATUS PACKET ||STATUS PACKET STATUS PACKET ||STATUS PACKET STATUS PACKET ||"
                        + stage + ":" + stratus_packet_type);
                for (int i = 8; i <= 9; i++) {
                    networkid[i - 8] = scanRecord[i];
                }

                byte[] irreleventSource = {scanRecord[11]};
                // The expected id is converted to two bytes by ByteUtils so it can be compared
                // byte for byte with scan bytes 8 and 9.
                byte[] networkIdInHex = ByteUtils.toBytes(device.getNetworkInfo().getNetworkId(),2);
                if (Arrays.equals(networkIdInHex, networkid)) {
                    // The cast keeps only the low 8 bits of the source id, so a source id of 0x1A5
                    // is compared as 0xA5.
                    sourceId[0] = (byte) device.getNetworkInfo().getSourceId();
                    if (Arrays.equals(sourceId, irreleventSource)) {

                        for (int i = 13; i <= 28; i++) {
                            crc[i - 13] = scanRecord[i];
                        }
                        //decrypt with device key | network id
                        byte[] decryptedPayload = null;
                        key = device.getPairingKey();
                        // Stage 0 decrypts with the device's pairing key when it has one. Stage 1,
                        // or a device without a pairing key, uses the network key.
                        if (key == null || stage == 1) {
                            key = device.getNetworkInfo().getNetworkKey();
                            Logger.info(logTag, "STATUS PACKET DECRYPTING USING NETWORK KEY FOR THE DEVICE :: " + device.getUuid());
                        }

                        // A decryption exception is only printed, and execution continues to the
                        // CRC check.
                        try {
                            decryptedPayload = new AesCipher(key).decrypt(crc);
                        } catch (Exception exception) {
                            ThrowableExtension.printStackTrace(exception);
                        }
                        int crcResult = checkCrc(decryptedPayload);
                        // Either branch yields crcResult, so the step's outcome is exactly the CRC
                        // check's code.
                        errorCode = crcResult == 0 ? 0 : crcResult;

                    } else {
                        Logger.error(logTag, "Ignoring packet because of invalid source id...");
                        errorCode = 9;
                    }
                } else {
                    Logger.error(logTag, "Ignoring packet because of invalid network id...");
                    errorCode = 3;
                }
            } else {
                Logger.error(logTag, "Invalid WiSe Status Packet, stratus packet received was==>" + stratus_packet_type);
                errorCode = 2;
            }
        } else {
            Logger.error(logTag, "Invalid WiSe Packet, scan record length is less than 32");
            errorCode = 1;
        }
        return errorCode;
    }

    /**
     * Expects at least 16 decrypted bytes. Returns 0 when the two stored bytes match the CRC16 of
     * the remaining 14, else 8.
     */
    private int checkCrc(byte[] decryptedPayload) {
        int result = 0;

        // Bytes 2..15 are covered by the CRC held in bytes 0..1
        byte[] _payload = new byte[14];
        int index = 0;
        for (int i = 2; i <= 15; i++) {
            _payload[index] = decryptedPayload[i];
            index++;
        }
        byte[] crc = new byte[2];
        crc[0] = decryptedPayload[0];
        crc[1] = decryptedPayload[1];
        // The match is order-sensitive: computed byte 0 must equal received byte 0, and computed
        // byte 1 must equal received byte 1.
        byte[] calculatedCrc = Crc16.compute(_payload);
        if (Arrays.equals(calculatedCrc, crc)) {
            result = 0;
        } else {
            result = 8;
            Logger.error(logTag, "Crc check failed, Received  CRC==> " + crc[0] + "&" + crc[1] + " where as Calculated CRC==> " + calculatedCrc[0] + "&" + calculatedCrc[1]);
        }

        return result;
    }


    /**
     * Builds the first pairing packet for the device and attempt number, then starts advertising
     * it. Both start outcomes end in scanForStatus, so a failed start is settled by the status
     * scan's timeout and the normal retry path.
     */
    @TargetApi(21)
    private void advertiseFirstPacket(final WiSeMeshDevice device, int retryCount, final PairingStepListener listener) {
        Logger.info(logTag, "FIRST PACKET ADVERTISING FOR THE DEVICE :>>>>>" + (deviceIndex + 1) + ":" + device.getNetworkInfo());
        BulkPairingPacketHandler packetHandler = new BulkPairingPacketHandler(this, device.getNetworkInfo());
        byte[] pairingPacket = packetHandler.getFirstPacket(device, retryCount);
        AdvertiseCallback startCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                // The failed start leaves the advertising flag set, so it is stopped first and a
                // retry can start again.
                advertiser.setStopCallback(this);
                advertiser.stopAdvertising();
                scanForStatus(device, listener);
            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                // Captured so the later stop call registers this same callback object as the stop
                // callback.
                final AdvertiseCallback me = this;
                TimerTask delayStopAdvertising = new TimerTask() {
                    @Override
                    public void run() {
                        if (advertiser != null) {
                            advertiser.setStopCallback(me);
                            advertiser.stopAdvertising();
                            scanForStatus(device, listener);
                        }
                    }
                };
                // The packet is advertised for 150 ms. Stopping it and starting the scan run on
                // the new Timer's thread, not on the caller's.
                new Timer().schedule(delayStopAdvertising, 150);
            }
        };
        // The start callback is set before advertising starts so the start result reaches it.
        advertiser.setStartCallback(startCallback);
        advertiser.startAdvertising(pairingPacket);
    }

    /**
     * Starts a scan and arms a 2000 ms timeout. The first packet that parses with code 0 stops the
     * scan and timeout and reports success for the current stage. Packets with other codes are
     * skipped while the scan keeps running. A timeout or scan error reports failure for the
     * current stage.
     */
    private void scanForStatus(final WiSeMeshDevice device, final PairingStepListener listener) {
        com.evrabex.wiseconnect.scan.BleScanner.BleScanCallback wiSeScanCallback = new com.evrabex.wiseconnect.scan.BleScanner.BleScanCallback() {
            @Override
            public void onScanStopped(long scanDuration) {
            }

            @Override
            public void onDeviceFound(BluetoothDevice btDevice, boolean connectableAdvPacket, int rssi, byte[] scanRecord) {
                /*
                 * GOT STATUS PACKET
                 *
                 */
                int errorCode = parseStatusPacket(device, scanRecord, listener);
                // Nonzero codes come from unrelated or damaged packets. They are skipped, and the
                // scan goes on until a valid one arrives or the timer fires.
                if (errorCode == 0)
                    Logger.info(logTag, "=======GOT STATUS=============GOT STATUS=============GOT STATUS======>" + stage);
                if (errorCode == 0) {
                    /*
                     * Status success
                     */
                    if (scanTimeoutTask != null) {
                        scanTimeoutTask.cancel();
                    }
                    if (scanTimer != null) {
                        scanTimer.cancel();
                    }
                    if (scanner != null) {
                        scanner.stopScan(this);
                    }

                    // Stage is read now, when the status arrives, so the callback matches the step
                    // that is in progress.
                    if (stage == 0) {
                        listener.onFirstPacketSent(device);
                    } else if (stage == 1) {
                        listener.onSecondPacketSent(device);
                    }
                }
            }

            @Override
            public void onBatchResults(List<ScanResult> results) {
            }

            @Override
            public void onScanError(int errorCode) {
                // On a scan error the pending timeout is cancelled, so this callback alone reports
                // the failure for the step.
                if (scanTimeoutTask != null) {
                    scanTimeoutTask.cancel();
                }
                if (scanTimer != null) {
                    scanTimer.cancel();
                }
                if (stage == 0) {
                    listener.onFirstPacketFailed(device);
                } else if (stage == 1) {
                    listener.onSecondPacketFailed(device);
                }
            }

            @Override
            public void onScanFinished(long scanDuration) {
            }
        };
        scanner.startScan(wiSeScanCallback);
        // Clears a timeout left from an earlier step before arming a new one, keeping at most one
        // pending.
        if (scanTimeoutTask != null) {
            scanTimeoutTask.cancel();
        }
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        /*
         * Setup Timer
         */
        scanTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                Logger.debug(logTag, "======TIMER STOPS SCANNING===========TIMER STOPS SCANNING===========TIMER STOPS SCANNING=====>"
                        + String.valueOf(wiSeScanCallback));
                if (scanner != null) {
                    scanner.stopScan(wiSeScanCallback);
                }

                if (stage == 0) {
                    listener.onFirstPacketFailed(device);
                } else if (stage == 1) {
                    listener.onSecondPacketFailed(device);
                }
            }
        };
        // A new Timer is created each time because a cancelled java.util.Timer rejects further
        // schedules with IllegalStateException.
        scanTimer = new Timer();
        scanTimer.schedule(scanTimeoutTask, 2000);
    }

    /**
     * Same flow as advertiseFirstPacket, with the packet built by getSecondPacket. Its status is
     * decrypted with the network key because stage is 1.
     */
    @TargetApi(21)
    private void advertiseSecondPacket(final WiSeMeshDevice device, final int retryCount, final PairingStepListener listener) {
        Logger.info(logTag, "SECOND PACKET ADVERTISING FOR THE DEVICE :>>>>>" + (deviceIndex + 1));
        BulkPairingPacketHandler handler = new BulkPairingPacketHandler(this, device.getNetworkInfo());
        byte[] packet = handler.getSecondPacket(device, retryCount);
        AdvertiseCallback startCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                // The failed start leaves the advertising flag set, so it is stopped first and a
                // retry can start again.
                advertiser.setStopCallback(this);
                advertiser.stopAdvertising();
                scanForStatus(device, listener);
            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                final AdvertiseCallback me = this;
                TimerTask delayStopAdvertising = new TimerTask() {
                    @Override
                    public void run() {
                        if (advertiser != null) {
                            advertiser.setStopCallback(me);
                            advertiser.stopAdvertising();
                            scanForStatus(device, listener);
                        }
                    }
                };
                new Timer().schedule(delayStopAdvertising, 150);
            }
        };
        advertiser.setStartCallback(startCallback);
        advertiser.startAdvertising(packet);
    }

    /**
     * Creates the advertiser and scanner on this service, takes the device at deviceIndex, and
     * starts its first step. The listener then runs the rest of the list itself. pendingDevices
     * must be set and deviceIndex must be in range, or the get call throws.
     */
    private void startPairing() {
        // The service itself becomes the context, replacing whatever the constructor stored.
        context = this;
        advertiser = new ManufacturerDataAdvertiser(context);
        Logger.debug(logTag, "MY CONTEXT CONTEXT 4 :" + context);

        scanner = new BleScanner(context);

        advertiser = new ManufacturerDataAdvertiser(context);
        scanner = new BleScanner(context);
        Logger.info(logTag, "MY CONTEXT CONTEXT 4 :" + context+":"+deviceIndex +":"+pendingDevices+"::"+resultListener);
        final WiSeMeshDevice device = pendingDevices.get(deviceIndex);

        // Per-device state machine. Example with devices A and B: A's first status is valid, so
        // stage becomes 1; A's second status is valid, so A is paired and deviceIndex is 1. B's
        // first packet then times out three times (retryCount 0, 1, 2), so B fails and deviceIndex
        // is 2. Since 2 >= 2, onPairingComplete gets paired [A] and failed [B] after 160 ms.
        PairingStepListener listener = new PairingStepListener() {
            @Override
            public void onFirstPacketSent(final WiSeMeshDevice device) {
                Logger.verbose(logTag, "FIRST PACKET ADVERTISING SUCCESS SUCCESS FOR THE DEVICE :>>>>>" + (deviceIndex + 1) + device.getUuid());
                // The second step starts with fresh retries, so it also gets up to three attempts.
                retryCount = 0;
                stage = 1;
                AdvertiseHelper.advertiseOnce(context);
                final PairingStepListener me = this;
                {
                    // Waits 160 ms after the first step's status before advertising the second
                    // packet.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            advertiseSecondPacket(device, retryCount, me);
                        }
                    },160);
                }
            }

            @Override
            public void onFirstPacketFailed(WiSeMeshDevice device) {
                // The checks run with retryCount at 0 and 1, so there are two retries after the
                // first attempt.
                if (retryCount < 2) {
                    retryCount++;
                    Logger.error(logTag, "FIRST PACKET RETRYING FOR THE DEVICE :>>>>>>>" + (deviceIndex + 1));
                    stage = 0;
                    AdvertiseHelper.advertiseOnce(context);
                    final PairingStepListener me = this;
                    TimerTask advertiseFirstPacketTask;
                    Looper.prepare();
                    advertiseFirstPacketTask = new TimerTask() {
                        @Override
                        public void run() {
                            advertiseFirstPacket(device, retryCount, me);
                        }
                    };
                    new Timer().schedule(advertiseFirstPacketTask, 160);
                } else {
                    Logger.error(logTag, "FIRST PACKET FAILED EVEN AFTER RETRYING FOR THE DEVICE :>>>>>>>" + (deviceIndex + 1));

                    // After the third failed attempt the device is recorded as failed and the run
                    // moves on, skipping its second step.
                    failedDevices.add(device);
                    deviceIndex++;
                    if (deviceIndex >= pendingDevices.size()) {
                        //send Callback here
                        AdvertiseHelper.advertiseOnce(context);
                        TimerTask timerTask = new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                // Progress is reset before the callback so a later start command
                                // begins again at the first device.
                                deviceIndex = 0;
                                retryCount=0;
                                resultListener.onPairingComplete(pairedDevices,failedDevices);
                            }
                        };
                        new Timer().schedule(timerTask, 160);
                    } else {
                        final WiSeMeshDevice de = pendingDevices.get(deviceIndex);
                        // The next device starts at stage 0 with fresh retries.
                        stage = 0;
                        retryCount = 0;
                        AdvertiseHelper.advertiseOnce(context);
                        final PairingStepListener me = this;
                        TimerTask advertiseFirstPacketTask;
                        advertiseFirstPacketTask = new TimerTask() {
                            @Override
                            public void run() {
                                advertiseFirstPacket(de, retryCount, me);
                            }
                        };
                        new Timer().schedule(advertiseFirstPacketTask, 160);
                    }
                }
            }

            @Override
            public void onSecondPacketSent(final WiSeMeshDevice device) {
                // Both steps succeeded, so the device is done. Progress is reset before moving on.
                retryCount = 0;
                stage = 0;
                    Logger.verbose(logTag, "SECOND PACKET ADVERTISING SUCCESS SUCCESS FOR THE DEVICE :>>>>>" + (deviceIndex + 1));
                    deviceIndex++;
                    pairedDevices.add(device);
                    if (deviceIndex >= pendingDevices.size()) {
                        // The service is asked to stop first; the completion callback still runs
                        // later on its own Timer thread.
                        stopSelf();
                        AdvertiseHelper.advertiseOnce(context);
                        TimerTask timerTask = new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                deviceIndex = 0;
                                resultListener.onPairingComplete(pairedDevices,failedDevices);
                            }
                        };
                        new Timer().schedule(timerTask, 160);
                    } else {
                        // The next device's first packet is sent 160 ms later, with retryCount
                        // already 0 from above.
                        final WiSeMeshDevice de = pendingDevices.get(deviceIndex);
                        stage = 0;
                        AdvertiseHelper.advertiseOnce(context);
                        final PairingStepListener me = this;
                        TimerTask advertiseFirstPacketTask;

                        advertiseFirstPacketTask = new TimerTask() {
                            @Override
                            public void run() {
                                advertiseFirstPacket(de, retryCount, me );
                            }
                        };
                        new Timer().schedule(advertiseFirstPacketTask, 160);
                    }
                }



            @Override
            public void onSecondPacketFailed(WiSeMeshDevice device) {
                // Second-step retries keep stage at 1, so the resend uses the second packet and
                // its status is still decrypted with the network key.
                if (retryCount < 2) {
                    Logger.error(logTag, "SECOND PACKET RETRYING FOR THE DEVICE :>>>>>>>" + (deviceIndex + 1));
                    stage = 1;
                    retryCount++;
                    AdvertiseHelper.advertiseOnce(context);
                    final PairingStepListener me = this;
                    TimerTask advertiseSecondPacketTask = new TimerTask() {
                        @Override
                        public void run() {
                            advertiseSecondPacket(device, retryCount, me);
                        }
                    };
                    new Timer().schedule(advertiseSecondPacketTask, 160);
                } else {
                    Logger.error(logTag, "SECOND PACKET FAILED EVEN AFTER RETRYING FOR THE DEVICE :>>>>>>>" + (deviceIndex + 1));
                    // After three failed second-step attempts the device counts as failed, even
                    // though its first step succeeded.
                    failedDevices.add(device);
                    deviceIndex++;

                    if (deviceIndex >= pendingDevices.size()) {
                        stopSelf();
                        AdvertiseHelper.advertiseOnce(context);
                        TimerTask timerTask = new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                deviceIndex = 0;
                                retryCount=0;
                                resultListener.onPairingComplete(pairedDevices,failedDevices);
                            }
                        };
                        new Timer().schedule(timerTask, 160);
                    } else {
                        // The next device begins at stage 0 with its retry count reset.
                        final WiSeMeshDevice de = pendingDevices.get(deviceIndex);
                        stage = 0;
                        retryCount = 0;
                        AdvertiseHelper.advertiseOnce(context);
                        final PairingStepListener me = this;

                        TimerTask advertiseFirstPacketTask;

                        advertiseFirstPacketTask = new TimerTask() {
                            @Override
                            public void run() {
                                advertiseFirstPacket(de, retryCount, me );
                            }
                        };
                        new Timer().schedule(advertiseFirstPacketTask, 160);
                    }


                }

            }
        };
        // Each start begins with the first step of the device at deviceIndex, with whatever
        // retryCount is current (0 on a fresh run).
        stage = 0;
        advertiseFirstPacket(device, retryCount, listener);

    }


    /**
     * Every start command begins pairing again from the current deviceIndex.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPairing();
        return super.onStartCommand(intent, flags, startId);
    }

}
