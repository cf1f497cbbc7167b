/*
 * Runs one scheduler exchange with a BLE node over a single GATT characteristic. onStartCommand
 * takes the node address, a prepared packet, a WiseSchedulerData and a command code from the
 * Intent, picks up callbacks from WiseScheduleHandler's static fields, and connects. After service
 * discovery, each step writes a packet, onCharacteristicWrite reads the characteristic back, and
 * onCharacteristicRead picks the next write or the final callback from operationCommand and the
 * shared state field. Most outcomes report to the callbacks on a new thread and end with
 * disconnectAndStop, which marks the disconnect as expected.
 */
package com.evrabex.wiseconnect.schedule;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.SchedulerPacketCreator;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.DebugTrace;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class WiseSchedulerOperationService extends Service {
    /**
     * Writes and reads go only to this service and characteristic pair. Reads of any other
     * characteristic are ignored by the callbacks.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("b0b0b0b0-b0b0-b0b0-b0b0-b0b0b0b0b0b0");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("b8b8b8b8-b8b8-b8b8-b8b8-b8b8b8b8b8b8");
    int operationCommand;
    SchedulerPacketCreator packetBuilder;
    /**
     * Static, so every instance of the service shares it. decryptPacket and the callbacks read it,
     * so setMeshDevice must have been called before the service starts.
     */
    static WiSeMeshDevice meshDevice;
    byte[] packet;
    Context context;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Set true only by disconnectAndStop and reset to false on each start. A disconnect seen while
     * it is false is treated as a lost connection.
     */
    boolean disconnecting;
    SchedulerCallback callback;
    ResultCallback deviceCallback;
    WiseSchedulerData schedulerData;
    private BluetoothGatt gatt;
    ArrayList<WiseSchedulerData> schedules;
    /**
     * Number of entries the node reported in its 0x14 reply to command 0x13. It stays -1 until
     * that reply arrives.
     */
    int expectedCount = -1;
    String TAG = "WiseSchedulerOperationService";

    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // Only the connected state stores the gatt object that disconnectAndStop and
            // parseScheduleEntry use later. Every other state counts as a disconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                WiseSchedulerOperationService.this.gatt = gatt;
                Logger.info(TAG, "onConnectionStateChange  connected ....");
                gatt.discoverServices();
                DebugTrace.trace("Device Connected and called discoverServices()... :"
                        + System.currentTimeMillis());
            } else {
                Logger.error(TAG, "onConnectionStateChange State disconnected ...."
                        + disconnecting);
                // An unexpected disconnect reports error 901 on a background thread, to
                // deviceCallback if one is set and otherwise to callback. It then closes the
                // connection and stops the service directly.
                if (!disconnecting) {
                    Runnable chcbkRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (deviceCallback != null) {
                                if (deviceCallback instanceof ResultCallback) {
                                    OperationError operationError = new OperationError();
                                    operationError.setErrorCode(901);
                                    deviceCallback.onError(meshDevice, operationError,
                                            1103);
                                }
                            } else {
                                if (callback != null) {
                                    String errMsg = "Unable to update firmware.Please check ble connection";
                                    callback.onError(901,
                                            errMsg);
                                }
                            }
                        }
                    };
                    runInBackground(chcbkRunnable);
                    gatt.close();
                    stopSelf();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // A failed discovery writes nothing and reports nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // without a device callback, these commands first read the device time
                if (deviceCallback == null && (operationCommand == 0x10 || operationCommand == 0x11 || operationCommand == 1)) {
                    // In this case the Intent's packet is held back. A packet built with command 2
                    // goes first and state becomes 2, so the read handler can compare times before
                    // either the held packet or a command-1 packet is sent.
                    packetBuilder = new SchedulerPacketCreator();
                    byte[] packet = packetBuilder.createSchedulePacket(meshDevice, schedulerData, 2);
                    state = 2;
                    writeCharacteristic(gatt, SERVICE_UUID, CHARACTERISTIC_UUID, packet);
                    return;
                }
                // Any other command writes the Intent's packet at once and leaves state as it is.
                writeCharacteristic(gatt, SERVICE_UUID, CHARACTERISTIC_UUID, packet);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            if (characteristic.getUuid().equals(CHARACTERISTIC_UUID)) {

                // State 2 means the time request was sent. If the decrypted reply is longer than 8
                // bytes and its third byte is 3, bytes 5 to 8 form the node's time.
                if (state == 2) {
                    byte[] data = decryptPacket(characteristic.getValue());
                    // A failed decryption or a short reply gives -1. That skips the byte copy and
                    // falls through to onReadMismatch.
                    int commandRec = (data != null && data.length > 8) ? data[2] & 0xFF : -1;
                    if (commandRec == 3) {
                        byte[] currentTimeArray = new byte[4];
                        int j = 0;
                        for (int i = 5; i <= 8; i++) {
                            currentTimeArray[j] = data[i];
                            j++;
                        }
                        long currentTimeFromDevice = ByteUtils.bytesToLong(currentTimeArray);

                        Logger.error(TAG, "currentTimeFromDevice: " + currentTimeFromDevice);
                        // Equal times send the original packet with state -1, so its read-back
                        // reaches the raw comparison below. Different times first send a command-1
                        // packet and set state 1.
                        if (schedulerData.getUpdatedAt() == currentTimeFromDevice) {
                            state = -1;
                            writeCharacteristic(gatt, SERVICE_UUID, CHARACTERISTIC_UUID, packet);
                        } else {
                            packetBuilder = new SchedulerPacketCreator();
                            byte[] packet = packetBuilder.createSchedulePacket(meshDevice, schedulerData, 1);
                            state = 1;
                            writeCharacteristic(gatt, SERVICE_UUID, CHARACTERISTIC_UUID, packet);
                        }
                        return;
                    }
                } else {


                    // operationCommand is 0x15 only while sendScheduleItem's loop is running. A
                    // decrypted reply longer than 15 bytes whose third byte is 0x16 is parsed as
                    // an entry, and anything else is a mismatch.
                    if (operationCommand == 0x15) {
                        byte[] data = decryptPacket(characteristic.getValue());
                        int commandRec = (data != null && data.length > 15) ? data[2] & 0xFF : -1;

                        if (commandRec == 0x16) {
                            parseScheduleEntry(data);
                            return;
                        }
                    } else {
                        // State 1 follows the command-1 packet. For command 1 that packet
                        // completes the job, so its read-back reports schedulerData. For 0x10 and
                        // 0x11 the original packet is written next with state -1.
                        if (state == 1) {
                            if (operationCommand == 1) {
                                state = -1;
                                runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onDataRead(schedulerData, meshDevice);
                                        disconnectAndStop();
                                    }
                                });
                                return;
                            }
                            state = -1;
                            writeCharacteristic(gatt, SERVICE_UUID, CHARACTERISTIC_UUID, packet);

                            return;
                        }


                        // For 0x13 the reply's fifth byte is the number of entries. With a count
                        // of 3, entries 1, 2 and 3 are then requested one at a time.
                        if (operationCommand == 0x13) {
                            byte[] data = decryptPacket(characteristic.getValue());
                            int commandRec = (data != null && data.length > 4) ? data[2] & 0xFF : -1;
                            if (commandRec == 0x14) {
                                // Masking reads the byte as 0 to 255, so 0xFF gives 255 rather
                                // than -1.
                                expectedCount = data[4] & 0xFF;
                                if (expectedCount > 0) {
                                    schedules = new ArrayList<>();
                                    sendScheduleItem(1, gatt);
                                } else {
                                    // A count of 0 reports schedules as it stands, without
                                    // requesting any entries.
                                    runInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onListRead(schedules, meshDevice);
                                                disconnectAndStop();
                                            }
                                        }
                                    });

                                }
                                return;
                            }
                        } else {
                            // Command 0x20 does not check the read-back. Any read reports success
                            // to deviceCallback with code 1103 and the current time, then
                            // disconnects.
                            if (operationCommand == 0x20) {
                                runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (deviceCallback != null) {
                                            if (deviceCallback instanceof ResultCallback) {
                                                deviceCallback.onSuccess(meshDevice, 1103,
                                                        System.currentTimeMillis());
                                            }
                                        }
                                        disconnectAndStop();
                                    }
                                });
                                return;
                            }

                            // Compares the raw, undecrypted read-back with the packet field. Equal
                            // bytes report schedulerData, and different bytes fall through to
                            // onReadMismatch.
                            if (Arrays.equals(characteristic.getValue(), packet)) {
                                Log.e("Time", " " + schedulerData.getStartTime());
                                state = -1;
                                runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onDataRead(schedulerData, meshDevice);
                                        }
                                        disconnectAndStop();
                                    }
                                });
                                return;
                            }
                        }
                    }


                }

                // Reached by every read of this characteristic that no branch above ended with a
                // return.
                onReadMismatch();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicWrite(gatt, characteristic, status);
            if (characteristic.getUuid().equals(CHARACTERISTIC_UUID)) {
                // Every write to the characteristic is followed by a read of it, and that read
                // drives the next step in onCharacteristicRead.
                readCharacteristic(gatt, SERVICE_UUID, CHARACTERISTIC_UUID);
            }


            // Logs bytes 2 to 15 of the packet field in hex, which is the Intent's packet and not
            // necessarily the one just written. The packet must hold at least 16 bytes, or this
            // loop throws.
            String fullData = "";
            for (int index = 2; index < 16; index++) {
                String hex = String.format("%02X", packet[index] & 0xFF);

                fullData = fullData + " | " + hex;
            }
            Logger.verbose(TAG, "WRITING DATA FULL 22222 >>" + fullData);
        }
    };

    private void disconnectAndStop() {
        // disconnecting is set first so the disconnect event that follows is not reported as a
        // lost connection. Relies on gatt having been stored by a connected state.
        disconnecting = true;
        gatt.disconnect();
        gatt.close();
        stopSelf();
    }

    /**
     * Step marker shared by the callbacks: 2 after the time request, 1 after the command-1 packet,
     * and -1 once the final packet is sent or a result is reported. Its default of 0 is handled
     * like -1 in onCharacteristicRead.
     */
    int state;

    private void sendScheduleItem(int index, BluetoothGatt gatt) {
        packetBuilder = new SchedulerPacketCreator();
        // Puts the index into schedulerData's mode so the 0x15 packet names the wanted entry. This
        // changes the caller's schedulerData. Switching operationCommand to 0x15 makes the next
        // read get parsed as an entry.
        schedulerData.setMode(index);
        byte[] packet = packetBuilder.createSchedulePacket(meshDevice, schedulerData, 0x15);


        operationCommand = 0x15;
        writeCharacteristic(gatt, SERVICE_UUID, CHARACTERISTIC_UUID, packet);
    }

    private void writeCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID charUUID, byte[] data) {
        // Any failure, such as a service or characteristic that is not found, is logged and ends
        // the exchange through disconnectAndStop without calling any callback.
        try {
            BluetoothGattService bgService = gatt.getService(serviceUUID);
            Logger.info(TAG, "WriteSignature/bgService :: " + serviceUUID);
            BluetoothGattCharacteristic bgCharacteristic = bgService.getCharacteristic(charUUID);
            Logger.debug(TAG, "WriteSignature/bgCharacteristic :: "
                    + bgCharacteristic + ":" + charUUID);
            bgCharacteristic.setValue(data);
            gatt.writeCharacteristic(bgCharacteristic);
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
            disconnectAndStop();
        }
    }

    private void runInBackground(Runnable runnable) {
        // Each call starts a new thread, so callbacks run off the Bluetooth callback thread, and
        // their order relative to each other is not fixed.
        new Thread(runnable).start();
    }

    private void connectToDevice(String macAddress) {


        // An address that fails checkBluetoothAddress is only logged. No connection is attempted
        // and no callback is called.
        if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(macAddress);

            if (btDevice != null) {
                Logger.debug(TAG, "connectToDevice trying to connect to mac address ...."
                        + macAddress);
                // With autoConnect false a direct connection is attempted, and its results arrive
                // in gattCallback.
                btDevice.connectGatt(this, false, gattCallback);
            }
        } else {
            Logger.error(TAG, "Invalid Mac address to connect :" + macAddress);
        }

    }

    /**
     * Reads one decrypted entry: byte 4 is the mode, bytes 5 to 8 the start time, 9 to 12 the end
     * time, 13 the count, 14 a flag and 15 the type. The single bytes are read as signed values,
     * so 0xFF gives -1.
     */
    private void parseScheduleEntry(byte[] data) {
        int mode = data[4];
        byte[] timeToStart = new byte[4];
        int j = 0;
        for (int i = 5; i <= 8; i++) {
            timeToStart[j] = data[i];
            j++;
        }

        byte[] timeToEnd = new byte[4];
        j = 0;
        for (int i = 9; i <= 12; i++) {
            timeToEnd[j] = data[i];
            j++;
        }
        int count = data[13];
        int finalCountFlag = data[14];
        int type = data[15];
        WiseSchedulerData newData = new WiseSchedulerData();
        newData.setMode(mode);
        newData.setStartTime(ByteUtils.bytesToValue(timeToStart));
        newData.setEndTime(ByteUtils.bytesToValue(timeToEnd));
        newData.setType(type);

        // A flag of 0 stores a count of 0 whatever byte 13 holds. Any other flag keeps byte 13 as
        // the count.
        if (finalCountFlag == 0x00) {
            newData.setCount(0);
        } else {
            newData.setCount(count);
        }

        schedules.add(newData);

        // Reports the list once it reaches expectedCount, and otherwise asks for the next 1-based
        // entry. With an expected count of 3 and two entries stored, entry 3 is requested next.
        if (schedules.size() == expectedCount) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        state = -1;

                        callback.onListRead(schedules, meshDevice);
                        disconnectAndStop();
                    }
                }
            });
            return;
        }
        sendScheduleItem(schedules.size() + 1, gatt);
    }

    private void onReadMismatch() {

        Logger.error(TAG, "Read back value not matching.");
        state = -1;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(102,
                            "Read back value not matching.");
                }
                disconnectAndStop();
            }
        });
    }

    private byte[] decryptPacket(byte[] data) {
        // Stays null when the device has no network info or no network key, or when decryption
        // throws. Every caller treats null as a mismatch.
        byte[] decryptedPacket = null;


        WiseNetworkInfo wiseNetwork = meshDevice.getNetworkInfo();
        if (wiseNetwork != null) {
            byte[] mAuthKey = wiseNetwork.getNetworkKey();
            if (mAuthKey != null) {
                try {
                    AesCipher cipher = new AesCipher(mAuthKey);
                    decryptedPacket = cipher.decrypt(data);
                } catch (Exception e) {
                    Logger.error(TAG, e.getLocalizedMessage());
                }
            }
        }
        return decryptedPacket;
    }

    protected void readCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID charUUID) {

        // Failures are handled the same way as in writeCharacteristic: logged, then
        // disconnectAndStop.
        try {
            BluetoothGattService bgService = gatt.getService(serviceUUID);
            BluetoothGattCharacteristic bgCharacteristic = bgService.getCharacteristic(charUUID);
            gatt.readCharacteristic(bgCharacteristic);
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
            disconnectAndStop();
        }
    }

    public void setMeshDevice(WiSeMeshDevice meshDevice) {
        // Assigns the static field, so the device set here is the one every instance uses.
        this.meshDevice = meshDevice;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null Intent has no extras to work from, so this start ends at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        disconnecting = false;
        // The extras Bundle must be present. The address is read under the key macAddress1, and a
        // missing command code defaults to -1.
        Bundle bundle = intent.getExtras();
        String macAddress = bundle.getString("macAddress1");
        packet = bundle.getByteArray("mScheduleDataPacket");
        // Callbacks are read from WiseScheduleHandler's static fields at start time, so they must
        // be set before the service is started.
        callback = WiseScheduleHandler.scheduleCallback;
        deviceCallback = WiseScheduleHandler.deviceCallback;
        schedulerData = (WiseSchedulerData) bundle.getParcelable("schedulerData");
        operationCommand = bundle.getInt("operationCommand", -1);
        connectToDevice(macAddress);

        return super.onStartCommand(intent, flags, startId);
    }
}
