/*
 * Drives a store-and-push OTA update of one device as a series of sessions. scanListener waits for
 * the device's OTA advertisement. On a match, it builds one session from otaImage (a header plus
 * 64 decoded blocks), passes it to WiSeCustomStorePushBleService in an Intent and reports
 * progress. A status scan then decides the outcome: deviceStatusListener either advances sessionId
 * and keeps currentIndex, or rewinds to sessionStartIndex and scans again, up to three retries in
 * a row. device, deviceId, otaImage and listener are read without null checks, so they need values
 * before any scan can match.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.ota.OtaCallback;
import com.evrabex.wiseconnect.ota.OtaGattListener;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.scan.status.StatusScanManager;
import com.evrabex.wiseconnect.util.FileLogger;
import com.evrabex.wiseconnect.util.Logger;

import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * To handle Ota Updation with Device
 */
public class StorePushOtaUpdateHandler implements OtaGattListener {

    /**
     * Set when a matching device is found; onProgress measures elapsed time from it.
     */
    long sessionStartTime;

    /**
     * The device which is to be ota upgrade
     */
    WiSeMeshDevice device;

    /**
     * Application context
     */
    protected Context context;

    /**
     * Ota Update Callback Listener
     */
    OtaCallback listener;

    /**
     * A copy of the ota image whose bytes are written into the charecteristic
     */
    byte[] otaImage;


    /**
     * Re-Used ble scanner object
     */
    BleScanner scanner;

    /**
     * Only its first eight bytes are used, as header bytes 8 to 15.
     */
    byte[] deviceId;

    /**
     * Re-Used instance of this Handler class
     */
    public static OtaGattListener instance;

    /**
     * GATT pointer for ota update
     */
    static BluetoothGatt gatt;

    /**
     * MAC Adress of the concerned devices
     */
    String macAddress;

    /**
     * Data blocks go to writeCharacteristicUuid, and a write to statusCharacteristicUuid ends the
     * GATT phase. Both live in serviceUuid, and onCharacteristicWrite tells the two writes apart
     * by these UUIDs.
     */
    private UUID writeCharacteristicUuid = UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1"),
            statusCharacteristicUuid = UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2"),
            serviceUuid = UUID.fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");


    /**
     * One session writes this many 16-byte blocks after the header. The same number is also
     * written out directly in onDeviceFound.
     */
    final int blocksPerWrite = 64;
    final long scanTimeoutMs = 20000;

    /**
     * Bytes 5 and 6 of the latest long-enough payload, stored sign-extended. A flag byte of 0x97
     * is kept as -105, which is why the check masks it with 0xFF to get 151.
     */
    int otaType, otaFlag;

    /**
     * The latest block built by nextDataChunk, replaced by a new array on every call.
     */
    byte[] dataChunk;

    public int byteInterval = 1;
    /**
     * Holds the value from the most recent writeCharacteristic call.
     */
    public byte[] lastWrittenData = null;
    /**
     * Starts at 1 and rises only after a successful session, so a retried session repeats its id.
     * Its low three bytes go into the header.
     */
    public long sessionId = 1;

    String logTag = "WiSeDeviceOtaUpdateHandler";

    /**
     * Replaced at each session start; disconnectGatt calls stopSelf on the latest one.
     */
    WiSeCustomStorePushBleService storePushService;

    /**
     * Image bytes before index 29 are never sent. A session always starts from this index or from
     * where the previous successful session ended.
     */
    int sessionStartIndex = 29;
    /**
     * Position in otaImage of the next ASCII hex character to decode. It only grows, except when a
     * failed session rewinds it to sessionStartIndex.
     */
    int currentIndex = sessionStartIndex;

    /**
     * Counts data bytes decoded since the last successful session or completion.
     */
    int byteCount = 0;

    /**
     * Reused for every header; buildHeader overwrites all 16 bytes.
     */
    byte[] headerData = new byte[16];

    /**
     * failureCount counts failed sessions in a row and is reset to 0 by a successful one. The
     * fourth consecutive failure ends the retries.
     */
    int retryCount = 0, failureCount = 0;

    boolean extendedHeader = false;

    byte[] pendingData = null;
    ArrayList<Integer> pendingIndexes = new ArrayList<Integer>();

    /**
     * While this is false, a lost GATT connection or a write with no GATT is reported as error
     * 1013.
     */
    boolean disconnectRequested = false;

    /**
     * Set by the first undecodable character in a session and cleared when the next session
     * starts. As a result, onCancel is posted once per session and the broken session is never
     * sent.
     */
    boolean imageCorrupted = false;

    /**
     * Turns progress events into listener calls, each on a new thread. Every call tolerates a null
     * listener.
     */
    OtaProgressListener progressCallback = new OtaProgressListener() {
        @Override
        public void onComplete() {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onProgress(100.0f);
                    }
                }
            });
        }

        @Override
        public void onProgress(final float progress) {

            if (progress < 100.0f) {
                // Elapsed session time is formatted as hh:mm:ss. For example, 3725000 ms gives
                // 01:02:05. Only progress below 100 is reported here; completion goes through
                // onComplete.
                long millis = System.currentTimeMillis() - sessionStartTime;

                long hour = TimeUnit.MILLISECONDS.toHours(millis);
                millis -= TimeUnit.HOURS.toMillis(hour);
                long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
                millis -= TimeUnit.MINUTES.toMillis(minute);
                long second = TimeUnit.MILLISECONDS.toSeconds(millis);

                // Pads to two digits. Hours past 99 print in full, such as 100:00:00.
                NumberFormat f = new DecimalFormat("00");
                final String st = f.format(hour) + ":" + f.format(minute) + ":" + f.format(second);


                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            // Progress info carries the percentage and elapsed time but no
                            // message; onMessage below sends the reverse.
                            listener.onProgressInfo(progress, st, null);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final int errorCode, final String errorMessage) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onError(errorCode, errorMessage);
                    }
                }
            });
        }

        @Override
        public void onMessage(final String msg) {

            Logger.info(logTag, "PROGRESS MESSAGE " + msg);

            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onProgressInfo(0, null, msg);
                    }
                }
            });
        }
    };


    /**
     * The newest handler replaces the static instance, and it also shares the static gatt with any
     * other instance.
     */
    public StorePushOtaUpdateHandler(Context ctx) {
        // Each handler gets its own BleScanner bound to this context.
        context = ctx;
        scanner = new BleScanner(context);
        instance = this;
    }

    /**
     * Leaves context and scanner null, and the scan and session paths dereference both.
     */
    public StorePushOtaUpdateHandler() {

    }

    /**
     * Connection events from OtaGattListener are not acted on; gattCallback tracks connection
     * state itself.
     */
    @Override
    public void onGattConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onGattDisconnected(BluetoothGatt gatt) {

    }

    @Override
    public void onComplete() {

        // Resends the current session, allowing up to three attempts. After that only a log line
        // is written and no further scan starts.
        if (failureCount < 3) {
            // failureCount is shared with onStatus, so failures from both paths count toward the
            // same limit of three retries.
            failureCount++;
            // Each retry scans for a period of 20000. onScanFinished reports error 903 only if no
            // device was ever matched.
            scanner.setScanPeriod(20000);
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSuccess();
                    }
                }
            });
            // Rewinds to the start of the failed session so the same 8192 image bytes are rebuilt.
            byteInterval = 1;
            currentIndex = sessionStartIndex;
            // The new scan rebuilds the session when the device is seen again.
            scanner.startScan(scanListener);
        } else {
            Logger.error(logTag, "DEVICE UNEXPECTEDLY DISCONNECTED....DEVICE UNEXPECTEDLY DISCONNECTED....DEVICE UNEXPECTEDLY DISCONNECTED....");
        }

    }


    /**
     * The found flag is set on the first match and is never cleared afterwards, so later scans
     * that find nothing do not report error 903.
     */
    BleScanner.BleScanCallback scanListener = new BleScanner.BleScanCallback() {

        // Shared by every scan that uses this callback, since the same object is passed to each
        // startScan.
        boolean found = false;

        /**
         * Called for a scanned device. If the advertised device id matches the device being updated,
         * the scan stops and the next header and data blocks are sent to the store and push service.
         * @param otaDevice Updating OTA device
         * @param rssi RSSI of Updating OTA device
         * @param payload payload of Updating OTA device
         */
        @Override
        public void onDeviceFound(final BluetoothDevice otaDevice, boolean bleConnection, final int rssi, final byte[] payload) {

            // Bytes up to index 30 are read below, so shorter or missing payloads are ignored.
            if (payload == null || payload.length <= 30) {
                return;
            }

            otaType = payload[5];
            otaFlag = (int) payload[6];


            Logger.debug(logTag, "OTA update scan call back...." + otaType + ":" + payload[7] + "   deviceID:::" + payload[28]);

            // Only advertisements with type 1, flag 0x97 and byte 7 equal to 0 or 1 are treated as
            // the device's OTA state.
            if (otaType == 1 && (otaFlag & 0xFF) == 0x97 && (payload[7] == 0x00 || payload[7] == 0x01)) {

                int msb = payload[30];


                // Never set true in this method, so the lastChunkWrite extra depends only on
                // currentIndex.
                boolean isLastChunkNxt = false;

                for (int i = 0; i < payload.length; i++) {
                    // Every payload byte is logged at verbose level on each matching
                    // advertisement.
                    Logger.verbose(logTag, "OTA scanResult:" + i + ":" + payload[i]);

                }


                // Matches only when the device address equals the lowercase hex of payload bytes 9
                // to 24, which is a 32-character string.
                if (device.getAddress().equals(extractDeviceId(payload))) {

                    // Taken from the scanned BluetoothDevice, not from the WiSeMeshDevice compared
                    // above.
                    macAddress = otaDevice.getAddress();
                    found = true;
                    // Scanning stops on the first match. The next session needs a new startScan,
                    // which the outcome handlers issue.
                    scanner.stopScan(scanListener);

                    sessionStartTime = System.currentTimeMillis();

                    // Only the instance's class is used to name the service that the Intent
                    // starts; disconnectGatt later calls stopSelf on this reference.
                    storePushService = new WiSeCustomStorePushBleService();
                    Intent intent = new Intent(context, storePushService.getClass());
                    Logger.info(logTag, "STORE N PUSH : Session Started with Session ID >> " + sessionId);
                    // Records where this session starts, so a failed session can rewind
                    // currentIndex to this point and resend the same data.
                    sessionStartIndex = currentIndex;
                    imageCorrupted = false;

                    // One session carries a 16-byte header followed by 64 blocks of 16 bytes, 1040
                    // bytes in total. Building it consumes 64 × 128 = 8192 image bytes.
                    byte[] data = new byte[16 + (64 * 16)];
                    // Write position in data; it reaches 1040 once all blocks are copied.
                    int pos = 0;

                    // Each session start appends its id and index to the write log file.
                    FileLogger.write("Store N push OTA Write.txt", "SESSION ID :" + sessionId + " CURRENT INDEX : " + currentIndex);


                    byte[] header = buildHeader();
                    for (int i = 0; i < 16; i++) {
                        data[pos++] = header[i];
                    }

                    for (int i = 0; i < 64; i++) {
                        // For example, starting at index 29 with a long enough image, the 64
                        // blocks leave currentIndex at 29 + 8192 = 8221.
                        byte[] segment = nextDataChunk();
                        for (int j = 0; j < 16; j++) {
                            data[pos++] = segment[j];
                        }
                    }

                    if (imageCorrupted) {
                        // Drops the session without starting the service. Scanning has stopped and
                        // currentIndex stays where decoding broke, so nothing more happens until
                        // another scan is started.
                        return;
                    }

                    intent.putExtra("dataArray", data);
                    // Marks the last chunk once the blocks above have reached the end of the
                    // image.
                    intent.putExtra("lastChunkWrite", currentIndex >= otaImage.length ? true : isLastChunkNxt);
                    // The service receives the 1040 bytes, the last-chunk flag and the device's
                    // platform address.
                    intent.putExtra("macAddress", otaDevice.getAddress());

                    // Progress is the share of image bytes consumed. For example, 8192 of 40960
                    // gives 20.0.
                    float progress = (currentIndex / (float) otaImage.length) * 100;
                    // Reported before the service starts, so the value reflects bytes prepared,
                    // not bytes confirmed.
                    progressCallback.onProgress(progress);
                    context.startService(intent);
                }
            }
        }

        @Override
        public void onBatchResults(List<ScanResult> results) {

        }

        @Override
        public void onScanFinished(long timeTakenMillis) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The "unable to connect" error is reported only when no matching device was
                    // seen. onCancel is sent in both cases.
                    if (!found) {
                        progressCallback.onError(903, "Unable to connect to device. Please put the device in pairing mode.");
                    }
                    if (null != listener) {
                        listener.onCancel();
                    }
                }
            });
        }

        @Override
        public void onScanStopped(long timeTakenMillis) {

        }

        @Override
        public void onScanError(int errorCode) {

        }
    };

    /**
     * Hex string of payload bytes 9 to 24, the advertised device id.
     */
    private String extractDeviceId(byte[] data) {

        // Needs a payload of at least 25 bytes, which the caller's length check guarantees. Each
        // byte becomes two lowercase hex digits, so payload bytes 0x0A, 0xFF at index 9 start the
        // id with "0aff", and the device address must be lowercase to match.
        StringBuilder builder = new StringBuilder();

        for (int i = 9; i <= 24; i++) {

            builder.append(String.format("%02x", data[i] & 0xFF));
        }


        return builder.toString();
    }

    /**
     * Receives the device status read after a store and push session.
     */
    LegacyCallback deviceStatusListener = new LegacyCallback() {

        @Override
        public void onStatus(WiSeMeshDevice device, int status) {

            // A status reply counts as a failed session and is retried up to three times from
            // sessionStartIndex. After that the listener is told the update is cancelled.
            if (failureCount < 3) {
                // Progress is reported at the failed session's end point, before the rewind.
                float progress = (currentIndex / (float) otaImage.length) * 100;
                progressCallback.onProgress(progress);
                Logger.error(logTag, "STORE N PUSH : Session Failed of Session ID >> " + sessionId);
                failureCount++;

                scanner.setScanPeriod(20000);


                runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        if (null != listener) {
                            listener.onSuccess();
                        }
                    }
                });

                byteInterval = 1;
                // Rewinds to where the failed session began, so the rebuilt session repeats the
                // same image bytes with the same sessionId.
                currentIndex = sessionStartIndex;
                scanner.startScan(scanListener);
            } else {
                // After three retries no new scan starts, so the update stops here.
                Logger.error(logTag, "WRITE STATUS FAIL....WRITE STATUS FAIL....WRITE STATUS FAIL....");
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onCancel();
                        }
                    }
                });
            }
        }

        // A value reply counts as a successful session. The next session ID is used, the failure
        // count is reset, and scanning continues from the current index.
        @Override
        public void onValue(WiSeMeshDevice device, long value) {

            float progress = (currentIndex / (float) otaImage.length) * 100;
            progressCallback.onProgress(progress);
            Logger.verbose(logTag, "STORE N PUSH : Session Success of Session ID >> " + sessionId);
            // The next header carries the new id.
            sessionId++;
            byteCount = 0;
            failureCount = 0;
            scanner.setScanPeriod(20000);
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSuccess();
                    }
                }
            });
            // currentIndex is not rewound, so the next matching advertisement builds the following
            // 8192 image bytes.
            scanner.startScan(scanListener);
        }


        @Override
        public byte[] encodePayload(BluetoothDevice device, long value, int status) {
            // Returns an empty payload; this listener only consumes status and value replies.
            return new byte[0];
        }
    };


    /**
     * GATT call back which is used to communicate with the GATT
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            // A finished data write signals completion only once the whole image is consumed; it
            // does not write the next block.
            if (characteristic.getUuid().equals(writeCharacteristicUuid)) {
                if (currentIndex >= otaImage.length) {
                    progressCallback.onComplete();
                }
            } else if (characteristic.getUuid().equals(statusCharacteristicUuid)) {

                // A write to the status characteristic ends the GATT phase. The status is then
                // read by scanning instead.
                disconnectGatt();
                // The status scan answers through deviceStatusListener, whose onStatus retries and
                // whose onValue advances.
                new StatusScanManager<>(context).startScan(device, deviceStatusListener, 0);
            }


            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        /**
         * After connecting to the GATT, discover services to find the write charecteristic.
         * On disconnection, connect again and report it.
         */
        @Override


        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // Taken from the callback's gatt so that the reconnect below targets the same device.
            BluetoothDevice device = gatt.getDevice();

            if (newState == BluetoothProfile.STATE_CONNECTED) {

                // Data is written only after service discovery, because writeCharacteristic looks
                // up the service on the discovered GATT.
                gatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                // On any disconnect a new connection is started. The static gatt is cleared so
                // that writes made in the meantime take the error path.
                device.connectGatt(context, false, gattCallback);
                StorePushOtaUpdateHandler.gatt = null;

                if (gatt != null) {
                    gatt.close();
                    // Only clears the local parameter; the static field was already cleared above.
                    gatt = null;
                }

                runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        // Whether disconnectRequested is set decides between reporting error 1013
                        // and calling onStart.
                        if (!disconnectRequested) {
                            if (null != listener) {
                                listener.onError(1013, "Bluetooth Gatt got disconnected");
                            }
                        } else {

                            if (null != listener)
                                listener.onStart();
                        }
                    }
                });
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // A failed discovery writes nothing and reports nothing, and the connection stays
            // open.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The discovered GATT is stored statically; writeCharacteristic uses this field
                // and not the callback's parameter.
                StorePushOtaUpdateHandler.gatt = gatt;
                // Decodes the next block from currentIndex, advancing it by up to 128.
                byte[] bytes = nextDataChunk();
                progressCallback.onMessage("success");

                for (int i = 0; i < bytes.length; i++) {
                    Logger.verbose(logTag, "bytes to write OTA" + bytes[i]);

                }

                // Writes one 16-byte block; onCharacteristicWrite reacts once the platform
                // confirms it.
                writeCharacteristic(serviceUuid, writeCharacteristicUuid, bytes);
            }
            super.onServicesDiscovered(gatt, status);
        }

    };

    /**
     * Re-Used code for runnable that runs in a background thread
     */
    private void runInBackground(Runnable runnable) {
        // Each callback runs on a new thread, so the order in which listener calls arrive is not
        // guaranteed.
        new Thread(runnable).start();
    }

    /**
     * Common code that is used to write to write charecterisic
     */
    protected void writeCharacteristic(UUID serviceUuid, UUID charecteristicUuid, byte[] value) {

        // Uses the static gatt, which is set only after a successful discovery and cleared on
        // disconnect. Writes before discovery therefore take the error path.
        if (null != gatt) {
            BluetoothGattService service = gatt.getService(serviceUuid);
            // Expects the service and characteristic to exist on the connected device; no null
            // check is made on them.
            final BluetoothGattCharacteristic characteristic = service.getCharacteristic(charecteristicUuid);
            // The value is stored on the characteristic now, and the delayed write sends whatever
            // it holds when the timer fires. A second call within 20 ms replaces the first value
            // on the same characteristic object.
            characteristic.setValue(value);

            // The write is delayed by 20 ms on a Timer thread. lastWrittenData is set before the
            // write actually happens.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // Read again when the timer fires, so a disconnect in the meantime skips the
                    // write.
                    BluetoothGatt current = gatt;
                    if (current != null) {
                        current.writeCharacteristic(characteristic);
                    }
                }
            }, 20);

            Logger.verbose(logTag, "writing......writing");
            lastWrittenData = value;
        } else {
            if (!disconnectRequested) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onError(1013, "Bluetooth Gatt got disconnected");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDataReceived(byte[] data) {

        // When the whole image has been consumed, the update is complete. Otherwise the outcome of
        // the session is read through a status scan.
        if (currentIndex >= otaImage.length) {
            // Counters are reset only on the completion path; the other path leaves byteCount
            // until the status scan settles the session.
            byteInterval = 1;
            byteCount = 0;
            progressCallback.onComplete();
        } else {
            Logger.error(logTag, "BYTE INTERVAL ?D? >>>> " + byteInterval + "::" + byteCount + ":");

            byteInterval = 1;
            // A value reply advances to the next session, and a status reply rewinds and retries.
            new StatusScanManager<>(context).startScan(device, deviceStatusListener, 0);
        }
    }


    /**
     * Splits a value into three bytes, ordered by the platform byte order.
     */
    private static byte[] toThreeBytes(long size) {
        // Keeps only the low three bytes. For example, 0x010203 gives {03,02,01} on big-endian
        // platforms and {01,02,03} otherwise. Values above 0xFFFFFF lose their high bits.
        byte[] ret = new byte[3];

        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            for (int i = 0; i < ret.length; i++, size /= 0x100) {
                // Each step stores the low byte and divides the rest down by 256.
                ret[i] = (byte) (size % 0x100);
            }
        } else {
            for (int i = ret.length - 1; i >= 0; i--, size /= 0x100) {
                ret[i] = (byte) (size % 0x100);
            }
        }
        return ret;
    }

    /**
     * Fills headerData and logs it as hex, both to the console and to the write log file.
     */
    protected byte[] buildHeader() {

        byte[] header;

        if (extendedHeader) {
            header = new byte[]{1, 3};
        } else {
            header = new byte[]{1, 1};
        }

        // The 16-byte header holds a fixed 1, the three-byte session ID, the constants 1, 2, 0,
        // 10, and then the first eight bytes of deviceId. deviceId must have at least 8 bytes.
        headerData[0] = 1;
        // With sessionId 1, this gives {0,0,1} on a little-endian platform and {1,0,0} on a
        // big-endian one.
        byte[] threeByte = toThreeBytes(sessionId);
        headerData[1] = threeByte[0];
        headerData[2] = threeByte[1];
        headerData[3] = threeByte[2];
        headerData[4] = 1;
        headerData[5] = 2;
        headerData[6] = 0;
        headerData[7] = 10;
        headerData[8] = deviceId[0];
        headerData[9] = deviceId[1];
        headerData[10] = deviceId[2];
        headerData[11] = deviceId[3];
        headerData[12] = deviceId[4];
        headerData[13] = deviceId[5];
        headerData[14] = deviceId[6];
        headerData[15] = deviceId[7];

        String str = "Header data :";
        Logger.info(logTag, "HEADER DATA ATTACHED :-) :-) :-) :-) ");
        for (int i = 0; i < headerData.length; i++) {
            // Builds an upper-case hex line for the file log. With sessionId 1 on a little-endian
            // platform, it starts "01 00 00 01 01 02 00 0A", followed by the deviceId bytes.
            str = str + " " + String.format("%02X", headerData[i]);
            Logger.info(logTag, "HEADER DATA >>>>> : " + i + ":" + headerData.length + ":::" + headerData[i] + ":" + Integer.toHexString(headerData[i]));
        }


        FileLogger.write("Store N push OTA Write.txt", str);
        Logger.verbose(logTag, "sessionID >>> :" + sessionId);


        // Returns the shared headerData array, which is overwritten on every call. Callers copy it
        // right away.
        return headerData;
    }

    /**
     * Stops the scan and the store and push service.
     */
    public int disconnectGatt() {

        Logger.debug(logTag, " GATT DISCONNECTED || GATT DISCONNECTED::::::");

        if (scanner != null && scanListener != null) {
            Logger.debug(logTag, " GATT DISCONNECTED || GATT DISCONNECTED::::::" + scanner);
            // Stops the current scan, so a disconnect during a scan also ends it.
            scanner.stopScan(scanListener);
        }

        try {
            // Any exception from stopSelf is ignored, including when no session has created
            // storePushService yet.
            storePushService.stopSelf();
        } catch (Exception e) {

        }
        // Always returns 0. The static gatt and its connection are left as they are.
        return 0;
    }

    /**
     * Converts the next part of otaImage into one 16-byte data block. The image holds each data
     * byte as two ASCII hex characters, and after every two data bytes it skips twelve more image
     * bytes. A full block of 16 data bytes therefore moves currentIndex forward by 8 × (4 + 12) =
     * 128. If the image ends first, the remaining block bytes stay zero.
     */
    protected byte[] nextDataChunk() {

        // A fresh array on every call, so blocks already handed out are not overwritten.
        dataChunk = new byte[16];
        int blockByteCnt = 0;

        for (int i = 0; i < 16 && currentIndex < otaImage.length; i++) {
            // Formatting the byte as hex and parsing it back gives the character's code again, for
            // example 'B' becomes "42" and then 66.
            String hex = Integer.toHexString(otaImage[currentIndex]);
            // A character at or above 0x80 is negative as a byte. For 0xC3, toHexString gives
            // "ffffffc3", which is too large for parseInt, so the character counts as corrupt.
            try {
                // two ASCII hex digits of the image make one data byte
                int top = Integer.parseInt(hex, 16);
                // Codes up to 57 ('9') are digits and have 48 subtracted. Anything else has 55
                // subtracted, so 'A' (65) becomes 10. For example, "3F" gives 3 and 15, which
                // makes 0x3F.
                if (top <= 57) {
                    top -= 48;
                } else {
                    top -= 55;
                }
                // Keeps the low four bits, shifted up: 'A' gives 10 and then 0xA0. Lowercase
                // letters end the same way: 'a' is 97, 97 − 55 = 42 = 0x2A, and the mask leaves
                // 0xA0.
                top = top << 4 & 0xF0;

                // Reads the character after the current one. If currentIndex is the last image
                // byte, this index is past the end and the catch below handles it.
                int bot = Integer.parseInt(Integer.toHexString(otaImage[currentIndex + 1]), 16);
                if (bot <= 57) {
                    bot -= 48;
                } else {
                    bot -= 55;
                }
                // & binds tighter than |, so only the low four bits of bot are added. For example,
                // "3F" gives 0x30 | 0xF = 0x3F.
                byte val = (byte) (top | bot & 0xF);

                currentIndex += 2;
                byteCount = byteCount + 1;

                dataChunk[i] = val;

                blockByteCnt++;

                // after every two data bytes the image skips twelve bytes
                if (blockByteCnt == 2) {
                    currentIndex += 12;
                    blockByteCnt = 0;
                }

            } catch (Exception e) {
                // A character that fails to parse also disconnects, ends the block and cancels
                // the update.
                Logger.error(logTag, "Ota file is corrupted. Please select a valid image file.");
                // Called before the break, so one bad character stops the scan and the service at
                // once.
                disconnectGatt();
                if (!imageCorrupted) {
                    imageCorrupted = true;
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.onCancel();
                            }
                        }
                    });
                }
                // Leaves the rest of this block zero; the session builder checks imageCorrupted
                // after its loop.
                break;
            }

        }

        // The block is logged as 32 lowercase hex characters.
        String str = "";
        for (int i = 0; i < dataChunk.length; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toHexString(dataChunk[i] & 0xFF));

            while (sb.length() < 2) {
                sb.insert(0, '0');
            }
            str += sb.toString();
        }


        Logger.debug(logTag, " DATA BYTES || DATA BYTES || DATA BYTES " + str);

        return dataChunk;
    }

    /**
     * Implemented by progressCallback above, which relays each event to listener.
     */
    protected interface OtaProgressListener {
        public void onComplete();

        public void onProgress(float percent);

        public void onError(int errorCode, String errorMessage);

        public void onMessage(String message);
    }


}
