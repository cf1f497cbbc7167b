/*
 * Runs an over-the-air firmware update of a mesh device over Bluetooth LE. startOta reads the
 * whole firmware file into memory and decides from the device type and firmware version whether
 * packets are AES-encrypted. It then scans for an advertisement whose name matches the device,
 * stops the scan on a match and connects. After service discovery the first 16-byte chunk is
 * written, and each successful write callback sends the next one, advancing the shared offset.
 * When the image is exhausted, an empty write to the notify characteristic ends the transfer. Most
 * events become OtaMessage objects posted to a main-looper Handler, which calls the caller's
 * OtaCallback, and unexpected disconnects are retried up to twice.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ota.OtaCallback;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.FileLogger;
import com.evrabex.wiseconnect.util.GattConnector;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.Validator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BleOtaHandler {
    WiSeMeshDevice device;
    String deviceAddress;
    boolean encrypted;

    /**
     * scanTimeout (20 s) is handed to the scanner as its scan period; startTime is set when the
     * matching device is found and is the base of the elapsed-time text in progress reports.
     */
    long startTime, scanTimeout = 20 * 1000;

    /**
     * firmware holds the complete image read by startOta; key is the network key, which must be
     * exactly 16 bytes or the encryption helpers return null.
     */
    byte[] firmware, key;
    /**
     * offset is the index of the next firmware byte to send: startOta resets it, nextPacketChunk
     * advances it, and onCharacteristicWrite compares it with firmware.length to decide between
     * another chunk and the end marker.
     */
    int offset, retryCount;
    final int state = 0;

    String logTag = "WiSeDeviceTlinkOtaHandler";
    String minVersion = "2.1.0";
    String targetVersion = "2.1.0";

    byte[] meshIdBytes;
    int meshId = 0;

    BluetoothGattCharacteristic characteristic = null;

    public BluetoothAdapter bluetoothAdapter;
    BluetoothManager bluetoothManager;
    /**
     * Static, so one connection is shared by every instance; it is assigned only after a
     * successful service discovery, and writeData and disconnect act only once it is non-null.
     */
    static BluetoothGatt gatt;

    private final UUID defaultUuid = UUID.fromString("c3c3c3c3-c3c3-c3c3-c3c3-c3c3c3c3c3c3");
    private final UUID fallbackUuid = UUID.fromString("c4c4c4c4-c4c4-c4c4-c4c4-c4c4c4c4c4c4");
    private final UUID alternateUuid = UUID.fromString("c5c5c5c5-c5c5-c5c5-c5c5-c5c5c5c5c5c5");
    private final UUID defaultServiceUuid = UUID.fromString("c6c6c6c6-c6c6-c6c6-c6c6-c6c6c6c6c6c6");

    /**
     * These three are the UUIDs actually used for writes; selectCharacteristic and
     * connect(address, false) reassign them, and writeCharUuid also tells onCharacteristicWrite
     * which callbacks advance the transfer.
     */
    private UUID writeCharUuid = defaultUuid;
    private UUID notifyCharUuid = fallbackUuid;
    private UUID serviceUuid = defaultServiceUuid;

    protected Context context;
    BleScanner scanner;
    OtaCallback callback;

    /**
     * Set by disconnect so the resulting disconnect callback neither retries nor reports an error,
     * and so writeData stays silent when gatt is gone.
     */
    boolean cancelled = false;

    /**
     * Set by listener.onStarted once the end marker has been written; afterwards a disconnect is
     * treated as expected and no reconnect is tried.
     */
    boolean finished = false;

    public BleOtaHandler(Context context) {
        this.context = context;
        serviceUuid = defaultServiceUuid;
        notifyCharUuid = fallbackUuid;
        writeCharUuid = defaultUuid;
    }

    /**
     * Request to stop ota
     */
    public int disconnect() {
        if (gatt != null) {
            // cancelled is raised before disconnecting because the disconnect callback checks it
            // to decide whether to reconnect.
            cancelled = true;
            gatt.disconnect();
        }
        return 0;
    }

    File firmwareFile;

    /**
     * Request to start ota.
     *
     * @param firComplete - complete file of firmware
     */
    public int startOta(File firComplete, WiSeMeshDevice device, OtaCallback callback) {
        // offset and cancelled are reset here so the same handler can run another update.
        offset = 0;
        cancelled = false;
        this.device = device;
        this.callback = callback;

        this.firmwareFile = firComplete;
        firmware = readFile(firmwareFile);

        key = this.device.getNetworkInfo().getNetworkKey();
        // For a type that is not special, encrypted is the negation of checkVersion(minVersion,
        // version); for a special type the next statement replaces the value with
        // checkVersion(targetVersion, version) itself.
        encrypted = DeviceTypes.isSpecialType(this.device.getDeviceType()) || !MeshValidator.checkVersion(minVersion, this.device.getFirmwareVersion());
        if (DeviceTypes.isSpecialType(this.device.getDeviceType())) {
            encrypted = MeshValidator.checkVersion(targetVersion, this.device.getFirmwareVersion());
        }

        // readFile returns an empty array on IOException, so an empty or unreadable file ends here
        // with code 534 before any scan starts.
        if (firmware.length == 0) {
            Logger.error(logTag, "IMPORTANT : File for Ota update should not be null");
            return 534;
        }
        meshId = this.device.getType();
        meshIdBytes = new byte[]{(byte) this.device.getType()};

        scanner = new BleScanner(context);
        scanner.setScanPeriod(scanTimeout);

        // Posts a what-4 message and then a what-0 message to the same handler, so the caller gets
        // onProgressInfo with this text before onStart.
        listener.onMessage("Please wait.. Scanning for Wise Device");

        OtaMessage data = new OtaMessage();
        Message msg = uiHandler.obtainMessage(0);
        msg.obj = data;
        uiHandler.sendMessage(msg);

        // From here control continues asynchronously in scanListener.onDeviceFound.
        scanner.startScan(scanListener);
        return 0;
    }

    public void selectCharacteristic(int id) {
        // An id of 1 selects the alternate write characteristic and any other id the default;
        // service and notify UUIDs always return to their defaults.
        if (id == 1) {
            writeCharUuid = alternateUuid;
        } else {
            writeCharUuid = defaultUuid;
        }
        serviceUuid = defaultServiceUuid;
        notifyCharUuid = fallbackUuid;
    }

    protected boolean connect(String address, boolean bool) {
        // A false flag switches all three UUIDs to a separate service; every call shown here
        // passes true.
        if (!bool) {
            writeCharUuid = UUID.fromString("c7c7c7c7-c7c7-c7c7-c7c7-c7c7c7c7c7c7");
            notifyCharUuid = UUID.fromString("c8c8c8c8-c8c8-c8c8-c8c8-c8c8c8c8c8c8");
            serviceUuid = UUID.fromString("c9c9c9c9-c9c9-c9c9-c9c9-c9c9c9c9c9c9");
        }
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        final BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);

        // The check is on the deviceAddress field, not the parameter; forceStop clears that field,
        // so a connect after forceStop reports 902 and returns false.
        if (deviceAddress == null) {
            listener.onError(902, "Unable to connect to device. Connectible device not found.");
            Logger.error(logTag, "Unable to connect to device. Connectible device not found.");
            return false;
        }

        if (bluetoothAdapter == null) {
            Logger.error(logTag, "Bluetoooth Adapter is not initialised.");
            return false;
        }

        if (deviceAddress == null) {
            Logger.error(logTag, "Unspecified device address or not valid address.");
            return false;
        }

        (new Thread(new Runnable() {
            @Override
            public void run() {
                GattConnector.connectGatt(context, remoteDevice, gattCallback);
            }
        })).start();

        return true;
    }

    int writeCount = 0;

    // write byte to the device
    protected boolean writeData(UUID serviceUuid, UUID charUuid, byte[] command) {
        // With Bluetooth off the whole update is stopped, the retry counter cleared and error 1000
        // posted to the caller instead of attempting a write.
        if (!BleStatusChecker.isBluetoothEnabled()) {
            Logger.debug(logTag, "Ble disabled..forcefully closing the ota...");

            forceStop();
            reconnectAttempts = 0;

            OtaMessage data = new OtaMessage();
            data.code = 1000;
            data.message = "Please enable Bluetooth, and retry performed operation.";
            Message msg = uiHandler.obtainMessage(2);
            msg.obj = data;
            uiHandler.sendMessage(msg);
            return false;
        }

        if (gatt != null) {
            // The characteristic is looked up from the stored gatt on every write, using the
            // parameter serviceUuid rather than the field of the same name.
            characteristic = gatt.getService(serviceUuid).getCharacteristic(charUuid);
            characteristic.setValue(command);
            Logger.verbose(logTag, "data write count  ::" + writeCount++);
            // The write runs 15 ms later on a one-shot Timer thread that cancels itself after
            // firing; true only means the write was scheduled, and the next step waits for
            // onCharacteristicWrite.
            Timer t = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    gatt.writeCharacteristic(characteristic);
                    t.cancel();
                }
            };
            t.schedule(task, 15);

            return true;
        } else if (!cancelled) {
            // Reported directly on the calling thread rather than through uiHandler, and only when
            // the stop was not requested through disconnect.
            callback.onError(1013, "Bluetooth Gatt got disconnected");
        }

        return false;
    }

    // read the file data
    protected byte[] readFile(File file) {
        // The buffer is sized from the file length; any IOException replaces it with an empty
        // array, which startOta reports as error 534.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            bytes = new byte[0];
        }
        return bytes;
    }

    /**
     * Accepts only exactly 16 bytes of data and a 16-byte key and delegates to encryptPacket; any
     * other size, a null context or an exception gives null.
     */
    public byte[] encryptPacketWithPadding(byte[] data, byte[] key) {
        byte[] encryptedPacket = null;

        if (context != null && key.length == 16) {
            try {
                if (data != null && data.length == 16) {
                    encryptedPacket = encryptPacket(data, key);
                } else {
                    Logger.error(logTag, "Invalid data @getEncryptedPacketWithPadding() ....");
                    encryptedPacket = null;
                }
            } catch (Exception e) {
                Logger.error(logTag, "Something went wrong in AES encryption..." + e);
                encryptedPacket = null;
            }
        } else {
            Logger.error(logTag, "Context or network info is null....");
        }
        return encryptedPacket;
    }

    public int forceStop() {
        // Stops a scan in progress and clears deviceAddress, so later connect attempts and the
        // address check in onConnectionStateChange no longer match; the GATT link is then dropped
        // through disconnect.
        if (scanner != null && scanListener != null) {
            Logger.debug(logTag, "forceStopOta() : Scan stopped....Scan stopped...");
            scanner.stopScan(scanListener);
            deviceAddress = null;
        }
        disconnect();
        return 0;
    }

    public byte[] encryptPacket(byte[] data, byte[] key) {
        byte[] encryptedPacket = null;
        // A single 16-byte block is encrypted with a new AesCipher built from the key; wrong
        // sizes, a null context or a cipher exception give null.
        if (context != null && key.length == 16) {
            if (data != null && data.length == 16) {
                try {
                    AesCipher encrypter = new AesCipher(key);
                    encryptedPacket = encrypter.encrypt(data);
                    Logger.verbose(logTag, "" + encryptedPacket.length);
                } catch (Exception e) {
                    Logger.error(logTag, "Something went wrong in AES encryption..." + e);
                    encryptedPacket = null;
                }
            } else {
                Logger.error(logTag, "Invalid data @getEncryptedPacket() ....");
                encryptedPacket = null;
            }
        } else {
            Logger.error(logTag, "Context or network info is null....");
        }
        return encryptedPacket;
    }

    // send the data in chunks
    byte[] dataBuffer;

    protected byte[] nextPacketChunk() {
        // A fresh buffer on each call keeps the unused tail zero, which pads the last chunk.
        dataBuffer = new byte[16];
        int i = 0;
        // Copies up to 16 bytes from offset, advancing offset. Example: a 40-byte image yields
        // bytes 0-15, then 16-31, then 32-39 followed by 8 zeros, leaving offset at 40.
        while (i++ < 16 && offset < firmware.length) {
            int firm = firmware[offset];
            dataBuffer[i - 1] = (byte) firm;
            offset++;
        }
        Logger.debug(logTag, " DATA BYTES || DATA BYTES || DATA BYTES " + dataBuffer.length);
        return dataBuffer;
    }


    /**
     * Runs on the main looper, so every OtaCallback call made through it happens on the main
     * thread; the what code picks the callback and msg.obj carries an OtaMessage.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Object obj = msg.obj;

            switch (msg.what) {
                case 0:
                    if (callback != null) {
                        callback.onStart();
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.onFinish();
                    }
                    break;

                // Case 2 shares its branch with default, so any unknown what becomes onError with
                // code -1 and an empty message unless an OtaMessage is attached; cases 3 and 4
                // below still match their own values.
                case 2:
                default:
                    int code = -1;
                    String message = "";
                    if (obj != null && obj instanceof OtaMessage) {
                        OtaMessage otaMessage = (OtaMessage) msg.obj;
                        code = otaMessage.code;
                        message = otaMessage.message;
                    }

                    if (callback != null) {
                        callback.onError(code, message);
                    }
                    break;

                case 3:
                    if (callback != null) {
                        callback.onProgress(100);
                    }
                    break;

                case 4:
                    float percent = -1;
                    message = "";
                    if (obj != null && obj instanceof OtaMessage) {
                        OtaMessage otaMessage = ((OtaMessage) msg.obj);
                        percent = otaMessage.progress;
                        message = otaMessage.text;
                    }
                    if (callback != null) {
                        callback.onProgressInfo(percent, message, null);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Turns internal OTA events into handler messages so the caller's callback is invoked on the
     * main thread.
     */
    OtaEvents listener = new OtaEvents() {

        @Override
        public void onStarted() {
            // Called after the end marker is written; finished is set first so the disconnect that
            // may follow is not retried, and what 3 reports 100 percent.
            finished = true;
            OtaMessage data = new OtaMessage();

            Message msg = uiHandler.obtainMessage(3);
            msg.obj = data;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onProgress(float progressPercent) {
            // Only values under 100 are sent here; completion is reported through onStarted. The
            // elapsed time since the device was found is shown as hh:mm:ss, for example 3,725,000
            // ms gives 01:02:05.
            if (progressPercent < 100) {
                long diffTime = System.currentTimeMillis() - startTime;
                long diff = diffTime / 1000;
                final NumberFormat format = new DecimalFormat("00");
                final String hours = format.format(TimeUnit.MILLISECONDS.toHours(diffTime));
                diffTime -= TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(diffTime));
                final String minutes = format.format(TimeUnit.MILLISECONDS.toMinutes(diffTime));
                diffTime -= TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(diffTime));
                final String seconds = format.format(TimeUnit.MILLISECONDS.toSeconds(diffTime));
                String msg = hours + ":" + minutes + ":" + seconds;

                OtaMessage data = new OtaMessage();
                data.progress = progressPercent;

                data.text = msg;
                Message message = uiHandler.obtainMessage(4);
                message.obj = data;
                uiHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(int code, String message) {
            OtaMessage data = new OtaMessage();
            data.code = code;
            data.message = message;

            Message msg = uiHandler.obtainMessage(2);
            msg.obj = data;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onMessage(String text) {
            Logger.info(logTag, "PROGRESS MESSAGE " + text);

            // Sent as progress info whose progress keeps its default of 0, so the caller receives
            // percent 0 with this text.
            OtaMessage data = new OtaMessage();
            data.text = text;

            Message msg = uiHandler.obtainMessage(4);
            msg.obj = data;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Internal events raised by the scan and GATT callbacks and implemented by listener.
     */
    protected interface OtaEvents {
        void onStarted();

        void onProgress(float progress);

        void onError(int code, String message);

        void onMessage(String text);
    }

    BleScanner.BleScanCallback scanListener = new BleScanner.BleScanCallback() {
        // Records whether a matching device was seen, so onScanFinished can report 903 when none
        // was.
        boolean found = false;

        @Override
        public void onDeviceFound(final BluetoothDevice device, boolean con, int rssi, byte[] scanRecord) {
            // A device is accepted only if the manufacturer check passes, byte 7 of the scan
            // record is 0 or 1, and the advertised name equals the target device's name.
            if (Validator.isValidManufacturer(scanRecord)) {
                if ((scanRecord[7] == 0 || scanRecord[7] == 1)) {
                    String devName = BleStatusChecker.getDeviceName(scanRecord);
                    if (devName.equals(BleOtaHandler.this.device.getName())) {
                        BleOtaHandler.this.deviceAddress = device.getAddress();
                        found = true;
                        // Scanning is stopped before connecting, and startTime is taken here so
                        // the elapsed time includes connection and service discovery.
                        scanner.stopScan(scanListener);

                        startTime = System.currentTimeMillis();
                        connect(deviceAddress, true);
                    }
                }
            }
        }

        @Override
        public void onBatchResults(List<ScanResult> results) {

        }

        @Override
        public void onScanError(int errorCode) {

        }

        @Override
        public void onScanFinished(long time) {
            // Error 903 is posted when no match was found; in both cases what 1 is posted, which
            // calls onFinish.
            if (!found) {
                listener.onError(903, "Unable to connect to device. " + "Please put the device in pairing mode.");
            }
            OtaMessage data = new OtaMessage();

            Message msg = uiHandler.obtainMessage(1);
            msg.obj = data;
            uiHandler.sendMessage(msg);

        }

        @Override
        public void onScanStopped(long time) {

        }
    };

    /**
     * Counts data chunks whose write was scheduled; used only in progress logging.
     */
    int writeCounter = 0;
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only writes to the data characteristic drive the transfer: a failure stops
            // everything with 1013, an exhausted image triggers the empty end-marker write to the
            // notify characteristic, and otherwise the next chunk is sent.
            if (characteristic.getUuid().equals(writeCharUuid)) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    forceStop();
                    listener.onError(1013, "Unable to update firmware.Please check ble connection");
                } else if (offset >= firmware.length) {
                    byte[] data = {};

                    if (writeData(serviceUuid, notifyCharUuid, data)) {
                        listener.onStarted();
                    }
                } else {
                    byte[] data;
                    // Chunks are encrypted one 16-byte block at a time when encrypted was set in
                    // startOta; both branches call nextPacketChunk, so offset advances either way.
                    data = encrypted ? encryptPacketWithPadding(nextPacketChunk(), key) : nextPacketChunk();

                    if (writeData(serviceUuid, writeCharUuid, data)) {
                        // offset is cast to float before dividing to avoid integer division.
                        // Example: a 1000-byte image with offset now 480 gives 48.0 percent.
                        final float progress = ((float) offset / (firmware.length)) * 100;
                        writeCounter++;
                        Logger.info(logTag, "Characteristic used : " + writeCharUuid.toString());
                        String strMsg = "FLOAT PROGRESS || FLOAT PROGRESS |} FLOAT PROGRESS " + progress + "Counter::" + writeCounter + "Write Status" + status;
                        Logger.info(logTag, "FLOAT PROGRESS || FLOAT PROGRESS |} FLOAT PROGRESS " + progress + "Counter::" + writeCounter + "Write Status" + status);
                        FileLogger.write(strMsg);
                        listener.onProgress(progress);
                    }
                }
            } else {
                characteristic.getUuid().equals(notifyCharUuid);
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

            final BluetoothDevice device = gatt.getDevice();
            int maxRetries = 2;

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.info(logTag, "onConnectionStateChange(): Device connected...device connected....");

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (device.getAddress().equals(deviceAddress)) {
                            gatt.discoverServices();
                        }
                    }
                })).start();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.error(logTag, "onConnectionStateChange(): Device  disconnected...device disconnected....");
                // The callback's own gatt is closed on every disconnect; the static field keeps
                // its reference until the next discovery replaces it.
                gatt.close();

                // Unless the update was cancelled or finished, up to two reconnects are made, each
                // after a 2-second sleep on the callback thread. A disconnect with Bluetooth off
                // posts 1000, and one more disconnect after two retries posts 1013; both reset the
                // counter.
                if (!cancelled && !finished) {
                    if (reconnectAttempts < maxRetries) {
                        boolean bleEnabled = BleStatusChecker.isBluetoothEnabled();
                        if (bleEnabled) {
                            reconnectAttempts++;
                            Logger.debug(logTag, "Retrying connection....retrying connection.... : " + reconnectAttempts + "...to the device : " + deviceAddress);

                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }

                            // offset is not reset, so after rediscovery the next chunk continues
                            // from where the transfer stopped; the early return avoids calling
                            // super twice.
                            connect(deviceAddress, true);
                            super.onConnectionStateChange(gatt, status, newState);
                            return;
                        } else {
                            reconnectAttempts = 0;

                            OtaMessage data = new OtaMessage();
                            data.code = 1000;
                            data.message = "Please enable Bluetooth, and retry performed operation.";

                            Message msg = uiHandler.obtainMessage(2);
                            msg.obj = data;
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        reconnectAttempts = 0;

                        OtaMessage data = new OtaMessage();
                        data.code = 1013;
                        data.message = "Bluetooth Gatt got disconnected";

                        Message msg = uiHandler.obtainMessage(2);
                        msg.obj = data;
                        uiHandler.sendMessage(msg);
                    }
                }
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Status 0 is GATT_SUCCESS; any other status is ignored without an error report.
            if (status == 0) {
                // Storing the connection here is what lets writeData and disconnect use it.
                BleOtaHandler.gatt = gatt;
                // device is the outer WiSeMeshDevice field, told that the connection is ready.
                device.onConnected();

                listener.onMessage("success");

                // Writes the first chunk; every later chunk is sent from onCharacteristicWrite.
                byte[] data = encrypted ? encryptPacketWithPadding(nextPacketChunk(), key) : nextPacketChunk();
                writeData(serviceUuid, writeCharUuid, data);
            }
            super.onServicesDiscovered(gatt, status);
        }

    };

    /**
     * Reconnects made for the current run of disconnects, compared with maxRetries in
     * onConnectionStateChange.
     */
    int reconnectAttempts;

    /**
     * One payload type for all handler messages: code and message are read for errors, progress
     * and text for progress info, and unset fields keep their defaults.
     */
    private class OtaMessage {
        String text;
        int code;
        String message;
        float progress;
    }

}
