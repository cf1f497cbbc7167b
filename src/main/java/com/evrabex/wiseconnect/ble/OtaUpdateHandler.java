/*
 * Runs a firmware update over Bluetooth LE for one mesh device. startUpdate loads the image file,
 * decides from the device type and firmware version whether to AES-encrypt packets, and starts a
 * scan. The scan callback matches the device's advertisement and connects, and service discovery
 * sends the first packet. After that, each successful write to the data characteristic triggers at
 * most one next write in onCharacteristicWrite, until the file offset passes the end and an empty
 * write to the control characteristic ends the transfer. Packets come from nextPacket, which turns
 * pairs of hex characters from the file into bytes and advances the shared offset and phase
 * counters, while progressCallback relays progress, errors and completion to the OtaCallback, each
 * on a newly started thread.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ota.OtaCallback;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.DeviceTypes;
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
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class OtaUpdateHandler {

    /**
     * Set when the matching device is found; onProgress measures the elapsed time from it.
     */
    long startTime;
    WiSeMeshDevice meshDevice;
    public BluetoothAdapter bluetoothAdapter;
    BluetoothManager bluetoothManager;
    OtaCallback listener;
    byte[] dataBytes;
    byte[] deviceIdBytes;
    byte[] firmwareBytes;
    byte[] headerBytes;
    /**
     * Static, so every instance shares it; set in onServicesDiscovered and read by
     * writeCharacteristic and handleDisconnect instead of the callback's own parameter.
     */
    static BluetoothGatt gatt;
    protected Context context;
    BleScanner scanner;
    ManufacturerDataAdvertiser advertiser;

    String deviceAddress;
    final long scanTimeout = 20000;
    String TAG = "WiSeDeviceOtaUpdateHandler";

    /**
     * Index in firmwareBytes of the next character nextPacket reads; startUpdate resets it to 29,
     * so the first 29 bytes of the file are never sent.
     */
    int offset = 29;
    /**
     * 0 means the header packet is still due; nextPacket increments it once for the header and
     * once per data byte, so any value above 0 means data packets have begun. startUpdate does not
     * reset it.
     */
    int phase = 0;
    /**
     * Version thresholds compared in startUpdate to turn on encryption, this one for non-legacy
     * device types and the next for legacy ones.
     */
    String firmwareVersion = "1.3.5";
    String legacyFirmwareVersion = "0.3.5";
    int deviceId = 0;
    /**
     * Chosen per update in startUpdate; when true, each data packet is encrypted with
     * encryptionKey, the network key of the device's mesh.
     */
    boolean useEncryption = false;
    byte[] encryptionKey = null;
    /**
     * Set only by handleDisconnect; later writes are then dropped, and a GATT disconnect reports
     * onStart instead of an error.
     */
    boolean disconnected = false;
    /**
     * Set by onComplete; like disconnected, it turns the disconnect callback's error into onStart.
     */
    boolean completed = false;
    File otaFile;


    public OtaUpdateHandler(Context context) {
        this.context = context;
        scanner = new BleScanner(this.context);
        advertiser = new ManufacturerDataAdvertiser(this.context);
    }


    /**
     * Interface for reporting progress of firmware update process to the upper layers
     */
    protected interface ProgressCallback {

        /**
         * Progress percentage
         */
        void onProgress(final float percentage);

        /**
         * Ota update complete
         */
        void onComplete();

        /**
         * Error during ota update process
         */
        void onError(final int errorCode, final String message);

        /**
         * Messages during progress update
         */
        void onMessage(final String message);
    }


    /**
     * Adapts internal progress events to the OtaCallback listener; each call goes to a new thread,
     * so the listener may see events out of order, such as a late onProgressInfo arriving after
     * onProgress(100).
     */
    ProgressCallback progressCallback = new ProgressCallback() {
        @Override
        public void onComplete() {
            // Set here so that a disconnect following the final control write is treated as normal
            // rather than as an error.
            completed = true;
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(100.0f);
                }
            });
        }

        @Override
        public void onProgress(final float percentage) {
            // Values of 100 or more are dropped; completion reaches the listener only through
            // onComplete.
            if (percentage < 100) {

                long diff = System.currentTimeMillis() - startTime;
                long secondsInMilli = 1000;
                long elapsedSeconds = diff / secondsInMilli;

                NumberFormat f = new DecimalFormat("00");
                // Example: diff 3,725,000 ms gives 1 hour, the remainder 125,000 ms gives 2
                // minutes, the remainder 5,000 ms gives 5 seconds, so d is "01:02:05"; hours above
                // 99 print with more digits.
                String hour = f.format(TimeUnit.MILLISECONDS.toHours(diff));
                long hourRemainder = diff - TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(diff));

                long minute = TimeUnit.MILLISECONDS.toMinutes(hourRemainder);
                String minuteString = f.format(minute);
                long minuteRemainder = hourRemainder - TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(hourRemainder));

                String second = f.format(TimeUnit.MILLISECONDS.toSeconds(minuteRemainder));

                final String d = hour + ":" + minuteString + ":" + second;

                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressInfo(percentage, d, null);
                    }
                });


            }

        }

        @Override
        public void onError(final int errorCode, final String message) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    listener.onError(errorCode, message);
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            Logger.info(TAG, "PROGRESS MESSAGE "+message);
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Messages carry percentage 0 and a null time string, unlike progress events.
                    listener.onProgressInfo(0, null, message);
                }
            });

        }
    };

    /**
     * Run a runnable in another thread to prevent hanging the current thread. Useful for calling back
     * to the main thread from bluetooth callback methods.
     *
     * @param r
     */
    private void runInBackground(final Runnable r) {
        // Each call starts a fresh thread with no ordering against earlier calls.
        new Thread(r).start();
    }

    /**
     * Defaults only: connect replaces all three UUIDs with the set for the device's type before
     * the connection opens.
     */
    private UUID dataCharacteristicUuid = UUID.fromString("c1c1c1c1-c1c1-c1c1-c1c1-c1c1c1c1c1c1");
    private UUID controlCharacteristicUuid = UUID.fromString("c2c2c2c2-c2c2-c2c2-c2c2-c2c2c2c2c2c2");
    private UUID serviceUuid = UUID.fromString("c0c0c0c0-c0c0-c0c0-c0c0-c0c0c0c0c0c0");

    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only data-characteristic writes continue the chain; the control-characteristic write
            // that ends the transfer has no follow-up.
            if (characteristic.getUuid().equals(dataCharacteristicUuid)) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    // handleDisconnect sets disconnected first, so the disconnect that follows
                    // reports onStart rather than a second 1013 error.
                    handleDisconnect();
                    progressCallback.onError(1013, "Unable to update firmware.Please check ble connection");
                } else if (offset >= firmwareBytes.length) {
                    //Complete, send empty byte array
                    byte[] empty = {};
                    // An empty write on the control characteristic marks the end of the image.
                    writeCharacteristic(serviceUuid, controlCharacteristicUuid, empty);
                    progressCallback.onComplete();
                } else {
                    byte[] packet;
                    // Once past the header, nextPacket returns 16 bytes, zero-filled after the end
                    // of the file, which meets the exact 16-byte length encryption requires.
                    if (useEncryption) {
                        packet = encryptPacketWithPadding(nextPacket(), encryptionKey);
                    } else {
                        packet = nextPacket();
                    }
                    writeCharacteristic(serviceUuid, dataCharacteristicUuid, packet);

                    // Progress is the share of file bytes consumed, not of packets sent; e.g.
                    // offset 285 of 1,000 bytes reports 28.5, and it starts above zero because
                    // offset starts at 29.
                    float perc = (float) offset / firmwareBytes.length;
                    perc *= 100;
                    Logger.info(TAG, "FLOAT PROGRESS || FLOAT PROGRESS |} FLOAT PROGRESS "+perc);
                    progressCallback.onProgress(perc);
                }
            } else if (characteristic.getUuid().equals(controlCharacteristicUuid)) {

            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Only the device picked by the scan goes on to service discovery.
                if (device.getAddress().equals(deviceAddress)) {
                    gatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();

                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                    // A drop before handleDisconnect or onComplete is an error; otherwise the
                    // listener gets onStart.
                    if (!disconnected && !completed) {
                        listener.onError(1013,
                                "Bluetooth Gatt got disconnected");
                    } else {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                    }
                });


            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {


            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Stored in the static field because writeCharacteristic reads it rather than
                // taking a gatt argument.
                OtaUpdateHandler.gatt = gatt;

                byte[] packet;

                // The first packet is the empty header (phase 0): only 16-byte blocks are encrypted
                if (useEncryption && phase > 0) {
                    packet = encryptPacketWithPadding(nextPacket(), encryptionKey);
                } else {
                    packet = nextPacket();

                }


                progressCallback.onMessage("success");


                // Logs each byte of the first packet; for the empty header nothing is logged.
                for (int i = 0; i < packet.length; i++) {
                    Logger.verbose(TAG, "bytes to write OTA" + packet[i]);
                }
                writeCharacteristic(serviceUuid, dataCharacteristicUuid, packet);
            }

            super.onServicesDiscovered(gatt, status);
        }
    };

    /**
     * Picks the target device out of scan results and starts the connection; found is set only
     * here.
     */
    BleScanner.BleScanCallback scanCallback = new BleScanner.BleScanCallback() {

        boolean found = false;

        @Override
        public void onDeviceFound(BluetoothDevice device, boolean isConnectable, int rssi, byte[] scanRecord) {
            if (Validator.isValidManufacturer(scanRecord)) {

                // Byte 7 of the record must be 0 or 1, and the UUID extracted by BleStatusChecker
                // must equal the target's; the first match wins because the scan stops at once.
                if ((scanRecord[7] == 0 || scanRecord[7] == 1) && BleStatusChecker.extractDeviceUuid(scanRecord).equals(meshDevice.getUuid())) {
                    deviceAddress = device.getAddress();
                    found = true;
                    scanner.stopScan(scanCallback);

                    startTime = System.currentTimeMillis();
                    // The legacy flag selects which service and characteristic UUIDs connect
                    // installs.
                    connect(deviceAddress, DeviceTypes.isLegacyType(meshDevice.getDeviceType()));


                }
            }



        }

        @Override
        public void onScanError(int errorCode) {

        }

        @Override
        public void onScanFinished(long foundCount) {
            // Runs after the scan period ends; onCancel is sent whether or not the device was
            // found, after the 903 error when it was not.
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (!found) {
                        progressCallback.onError(903, "Unable to connect to " +
                                "device. Please put the device in pairing mode.");
                    }

                    if (listener != null) {
                        listener.onCancel();
                    }

                }
            });
        }

        @Override
        public void onBatchResults(List<ScanResult> results) {

        }

        @Override
        public void onScanStopped(long foundCount) {

        }
    };

    /**
     * Prepares one update and starts the scan; returns 534 at once if the file reads as empty,
     * otherwise 0, with the real outcome reported later through the callback.
     */
    protected int startUpdate(final File file, WiSeMeshDevice device, OtaCallback ota) {

        {
            offset = 29;
            disconnected = false;
            meshDevice = device;

            listener = ota;

            otaFile = file;

            // readFile returns an empty array on a read failure, which the check below turns into
            // the 534 return.
            firmwareBytes = readFile(otaFile);
            // The key is fetched for every update, even when encryption ends up off.
            encryptionKey = meshDevice.getNetworkInfo().getNetworkKey();



            // Encryption is on when MeshValidator.isVersionAtLeast accepts the device's firmware
            // version against the threshold for its type: firmwareVersion for non-legacy types,
            // legacyFirmwareVersion for legacy ones.
            if ((!DeviceTypes.isLegacyType(meshDevice.getDeviceType()) && MeshValidator.isVersionAtLeast(firmwareVersion, meshDevice.getFirmwareVersion()))
                    || (DeviceTypes.isLegacyType(meshDevice.getDeviceType()) && MeshValidator.isVersionAtLeast(legacyFirmwareVersion, meshDevice.getFirmwareVersion()))) {
                useEncryption = true;
            } else {
                useEncryption = false;
            }

            if (firmwareBytes.length != 0) {

            } else {
                Logger.error(TAG, "IMPORTANT : File for Ota update should not be null");
                //Empty firmware byte array, do not continue
                return 534;
            }


            deviceId = meshDevice.getType();

            final byte[] deviceIdArr = {(byte) meshDevice.getType()};
            deviceIdBytes = deviceIdArr;

            //header/init packet to let the bootloader know what device to accept the ota update for
            headerBytes = initHeader();




            // When this period ends without a match, onScanFinished reports 903.
            scanner.setScanPeriod(scanTimeout);

            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Here onSuccess means the update was accepted and scanning starts, not
                        // that flashing succeeded; on its own thread it may arrive after scan
                        // results.
                        listener.onSuccess();
                    }
                }
            });
            scanner.startScan(scanCallback);

            return 0;

        }


    }


    /**
     * Writes one packet through the static gatt. After handleDisconnect the packet is dropped
     * silently; when gatt was never set, the listener gets error 1013. The service and
     * characteristic must exist on the connected device.
     */
    protected void writeCharacteristic(UUID service, UUID characteristic, final byte[] packet) {
        if (gatt != null && !disconnected) {
        /* check gatt is available and the update not stopped */
            BluetoothGattService Service = gatt.getService(service);
            BluetoothGattCharacteristic Char = Service.getCharacteristic(characteristic);

            Char.setValue(packet);

            gatt.writeCharacteristic(Char);
        } else {
            if (!disconnected) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(1013,
                                "Bluetooth Gatt got disconnected");
                    }
                });
            }
        }
    }



    /**
     * Installs the UUID set for the device type, then opens the connection through GattConnector;
     * returns false without connecting when deviceAddress is null (error 902) or the adapter is
     * null, but the UUID fields change either way.
     */
    protected boolean connect(final String address, boolean isLegacy) {
        if (!isLegacy) {
            dataCharacteristicUuid = UUID.fromString("d1d1d1d1-d1d1-d1d1-d1d1-d1d1d1d1d1d1");
            controlCharacteristicUuid = UUID.fromString("d2d2d2d2-d2d2-d2d2-d2d2-d2d2d2d2d2d2");
            serviceUuid = UUID.fromString("d0d0d0d0-d0d0-d0d0-d0d0-d0d0d0d0d0d0");

        } else {
            dataCharacteristicUuid = UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1");
            controlCharacteristicUuid = UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2");
            serviceUuid = UUID.fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");
        }

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        // Checks the deviceAddress field set by the scan callback, not the address argument.
        if (deviceAddress == null) {
            progressCallback.onError(902, "Unable to connect to device. Connectible device not found.");
            Logger.error(TAG, "Unable to connect to device. Connectible device not found.");
            return false;

        }

        if (bluetoothAdapter == null) {
            Logger.error(TAG, "Bluetoooth" +
                    " Adapter is not initialised.");
            return false;
        }

        if (deviceAddress == null) {
            Logger.error(TAG, "Unspecified" +
                    " device address or not" +
                    " valid address.");
            return false;
        }

        GattConnector.connectGatt(context, device, gattCallback);
        return true;

    }

    /**
     * Both branches build empty arrays, and the method always stores and returns an empty
     * headerBytes, so the phase-0 packet carries no data.
     */
    protected byte[] initHeader() {
        byte[] header;
        if (useEncryption) {
            header = new byte[]{};
        } else {
            header = new byte[]{
            };
        }


        headerBytes = new byte[]{};


        return headerBytes;
    }

    /**
     * Reads the file with one read call into an array sized by file.length(); an IOException
     * yields an empty array.
     */
    protected byte[] readFile(File file) {
        //size of file
        int n = (int) file.length();
        //byte array is same size as file
        byte[] bytes = new byte[n];

        try {
            BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file));
            fin.read(bytes, 0, n);
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            bytes = new byte[0];
        }

        return bytes;
    }

    
    /**
     * Requires a non-null context, a 16-byte key and exactly 16 bytes of data; a failed check or
     * any exception returns null. It repeats the checks of encryptPacket before delegating.
     */
    public byte[] encryptPacketWithPadding(byte[] data, byte[] key) {
        if (context != null && key.length == 16) {
            try {
                if (data == null || data.length != 16) {
                    Logger.error(TAG, "Invalid data @getEncryptedPacketWithPadding() ....");
                    return null;
                } else {
                    return encryptPacket(data, key);
                }
            } catch (Exception e) {
                Logger.error(TAG, "Something went wrong in AES encryption..." + e);
                return null;
            }
        } else {
            Logger.error(TAG, "Context or network info is null....");
            return null;
        }

    }

    /**
     * Stops the update: ends any running scan, clears deviceAddress and disconnects the static
     * gatt. disconnected is set only when a gatt exists. Always returns 0.
     */
    public int handleDisconnect() {

        Logger.debug(TAG, " GATT DISCONNECTED || GATT DISCONNECTED::::::");
        if ( scanner != null && scanCallback != null) {
            Logger.debug(TAG, " GATT DISCONNECTED || GATT DISCONNECTED::::::" + scanner);
            scanner.stopScan(scanCallback);
            deviceAddress = null;
        }

        if (gatt != null) {
            gatt.disconnect();
            disconnected = true;

        }



        return 0;
    }

    /**
     * Encrypts one 16-byte block with AesCipher under a 16-byte key; returns null for a wrong
     * length, a null context or any exception.
     */
    public byte[] encryptPacket(byte[] plainText, byte[] aes128Key) {

        if (context != null && aes128Key.length == 16) {
            try {
                if (plainText == null || plainText.length != 16) {
                    Logger.error(TAG, "Invalid data @getEncryptedPacket() ....");
                    return null;
                } else {
                    AesCipher aesCipher = new AesCipher(aes128Key);
                    byte[] encryptedData = aesCipher.encrypt(plainText);

                    Logger.verbose(TAG, "un encrypted data length:" + encryptedData.length);
                    return encryptedData;
                }
            } catch (Exception e) {
                Logger.error(TAG, "Something went wrong in AES encryption..." + e);
                return null;
            }
        } else {
            Logger.error(TAG, "Context or network info is null....");
            return null;
        }


    }

    protected byte[] nextPacket() {
        // A fresh array on each call, so bytes left unfilled at the end of the file stay zero.
        dataBytes = new byte[16];

        //If first packet send header
        if (phase == 0) {
            dataBytes = headerBytes;
            phase++;
        } else {

            // Each output byte is built from two hex characters of the file; after every second byte 12 file bytes are skipped
            int y = 0;
            // A full packet moves offset by 8 pairs × 16 characters = 128, e.g. from 29 to 157.
            for (int x = 0; x < 16 && offset < firmwareBytes.length; x++) {

//Convert to String
                String first_char = Integer.toHexString(firmwareBytes[offset]);
//Convert to int
                try {
                    // For a negative byte, toHexString gives eight hex digits that overflow
                    // parseInt, so any byte outside 0–127 raises NumberFormatException and the
                    // file is reported as corrupted; for other bytes num is the byte value.
                    int num = Integer.parseInt(first_char, 16);
                    // Maps ASCII to a nibble: '0'–'9' (48–57) minus 48, 'A'–'F' (65–70) minus 55,
                    // e.g. 'C' (67) gives 12; lowercase 'c' (99) gives 44 = 0x2C, which the later
                    // masks also reduce to 12.
                    if (num <= 57) {
                        num = num - 48;
                    } else {
                        num = num - 48 - 7;
                    }
                    String chee = Integer.toHexString(num);
                    int one = num << 4;
                    // Keeps only the high nibble, e.g. 12 becomes 0xC0.
                    one = one & 0xF0;

                    //Convert to String
                    String second_char = Integer.toHexString(firmwareBytes[offset + 1]);
//Convert to int
                    num = Integer.parseInt(second_char, 16);
                    // When offset is the last index, reading offset + 1 throws, and the catch
                    // treats it like a bad character.
                    if (num <= 57) {
                        num = num - 48;
                    } else {
                        num = num - 48 - 7;
                    }
                    String bhai = Integer.toHexString(one);

                    offset += 2;
                    // Counts per byte, so phase stays above 0 once any data has been read.
                    phase++;
                    // E.g. '3' and 'F' give 0x30 | 0xF = 0x3F.
                    one |= num & 0xF;

                    dataBytes[x] = (byte) one;
                    y++;
                    if (y == 2) {
                        offset += 12;
                        y = 0;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getLocalizedMessage());

                    String errorMessage = "Ota file is corrupted. Please select a valid image file.";

                    Log.e(TAG, errorMessage);
                    // handleDisconnect sets disconnected, so the caller's next writeCharacteristic
                    // is dropped; the partly filled packet is still returned.
                    handleDisconnect();
                    progressCallback.onError(534, errorMessage);
                    break;
                }
            }
        }

        // Debug only: two lowercase hex digits per byte, e.g. 0x0A logs as "0a".
        String dataHex = "";
        for (int v = 0; v < dataBytes.length; v++) {
            String testWant = Integer.toHexString(dataBytes[v] & 0xFF);
            StringBuilder want = new StringBuilder();
            want.append(testWant);
            if (want.length() < 2) {
                want.insert(0, '0');
            }
            dataHex = dataHex + want.toString();
        }
        Log.d(TAG, " DATA BYTES || DATA BYTES || DATA BYTES "+dataHex);
        return dataBytes;
    }
}
