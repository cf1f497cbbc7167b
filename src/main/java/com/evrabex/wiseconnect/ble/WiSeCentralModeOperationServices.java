/*
 * Runs one connectable mesh operation as a started Android service. onStartCommand reads the
 * target group or device, network id, packet, MAC address and ack flag from the intent, and takes
 * the caller's callbacks from ConnectibleOperation's static fields. It then arms a 30 second
 * timeout and either connects over GATT or, when ConnectedGattHolder already holds a connection,
 * writes at once. After discovery, each finished characteristic write starts the next, sending the
 * packet in two 12-byte halves and then a single byte 3. Targets and callbacks live in static
 * fields shared by the GATT callback, the timer and background threads, and finishOperation clears
 * them and stops the service.
 */
package com.evrabex.wiseconnect.ble;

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
import android.os.IBinder;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DataCallback;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.StatusScanManager;
import com.evrabex.wiseconnect.scan.status.device.ConnectionStatusCallback;
import com.evrabex.wiseconnect.util.ConnectedGattHolder;
import com.evrabex.wiseconnect.util.DebugTrace;
import com.evrabex.wiseconnect.util.GattConnector;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.StateHandler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Has no binder, so callers drive it only through start intents; a second start before
 * finishOperation overwrites the static targets and callbacks of the first.
 */
public class WiSeCentralModeOperationServices extends Service {

    final String logTag = "WiSeCentarlModeOperationServices";
    int operationState = 0;
    boolean connecting = false;
    Context context;
    WiSeMeshGroup meshGroup;
    /**
     * Static, like the callbacks below, so the GATT callback, the timer and the background threads
     * all read the same value; finishOperation sets it back to null.
     */
    static WiSeMeshDevice meshDevice;
    boolean isGroupOperation = false;
    /**
     * When true, the result is left to the status scans started around the first data write; when
     * false, deviceCallback gets success right after the final write. Group operations on a reused
     * connection force it to false.
     */
    static boolean withAck;
    /**
     * Only tested for null: with neither group nor device set, a non-null value sends service
     * discovery straight to the first data write.
     */
    byte[] signature = null;
    /**
     * Read in two 12-byte halves, bytes 0 to 11 and 12 to 23, so the write chain needs at least 24
     * bytes.
     */
    static byte[] operationPacket;
    /**
     * -1 means no network: the networkId extra defaults to it, and a -1 after the group and device
     * lookups sends onStartCommand to the 666 error path.
     */
    long networkId = -1;
    /**
     * startTime is set on each start and endTime in finishOperation; their difference is logged
     * when the following disconnect arrives.
     */
    long startTime;
    long endTime;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Set on connection and cleared on disconnect; it is what the invalid-network path passes to
     * finishOperation.
     */
    private BluetoothGatt connectedGatt;
    /**
     * Static timer and task for the 30 second timeout; cancelTimer and startTimeout always replace
     * them as a pair.
     */
    static Timer timer;
    static TimerTask timeoutTask;
    /**
     * Set by finishOperation and reset on each start; on disconnect it decides between only
     * logging the elapsed time and reporting the disconnect as an error.
     */
    boolean cleanedUp = false;

    @SuppressWarnings("rawtypes")
    StatusScanManager operationHandler;
    /**
     * From the operationType extra, default 0, and passed unchanged to every callback report.
     */
    int operationType;
    //this reference to handle the connectable operation success and failure result
    @SuppressWarnings("rawtypes")
    static ResultCallback deviceCallback;
    @SuppressWarnings("rawtypes")
    static ScanStatusListener scanStatusCallback;
    /**
     * Gets plain status codes through onStatus instead of OperationError objects, and is not
     * cleared after reporting; only finishOperation clears it.
     */
    @SuppressWarnings("rawtypes")
    static DataCallback deviceErrorCallback;
    /**
     * Set only when the intent carries neither group nor device; gets onPacketReceived(null) after
     * the first data half and is dropped once the ack half has been written.
     */
    @SuppressWarnings("rawtypes")
    static ConnectionStatusCallback deviceStatusCallback;
    @SuppressWarnings("rawtypes")
    static GroupOperationCallback groupCallback;


    long retryDelay = 1000;


    public WiSeCentralModeOperationServices() {

    }


    /**
     * Runs before the first onStartCommand, so the adapter and scan manager exist before any
     * connect or ack scan.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        context = this;

        BluetoothManager btMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btMgr.getAdapter();

        operationHandler = new StatusScanManager<>(context);

    }



    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {

        return null;
    }

    @Override
    public void onDestroy() {

        Logger.debug("WiSeCentarlModeOperationServices", "onDestroy wiSeCustomStorePushBleService....");
        super.onDestroy();
    }


    /**
     * Does nothing for fields already null, so startTimeout can call it first on every start.
     */
    private void cancelTimer() {

        if (timer != null) {

            timer.cancel();

            timer = null;
        }

        if (timeoutTask != null) {

            timeoutTask.cancel();

            timeoutTask = null;
        }
    }


    /**
     * Clears the shared targets and callbacks so later timer or GATT events find nothing to report
     * to, marks cleanedUp so the next disconnect is only timed, resets the state to 0 and stops
     * the service. The GATT connection is not closed here and stays in ConnectedGattHolder for the
     * next start.
     */
    private void finishOperation(BluetoothGatt btGatt) {

        //Release the references of this operation
        groupCallback = null;
        deviceErrorCallback = null;
        deviceCallback = null;
        meshGroup = null;
        scanStatusCallback = null;
        meshDevice = null;
        deviceStatusCallback = null;
        cleanedUp = true;
        endTime = System.currentTimeMillis();
        StateHandler.setState(0);
        stopSelf();
    }


    /**
     * Used for every write in the chain, not only the signature: looks up the service and
     * characteristic on the given GATT, sets the value and queues the write, whose completion
     * arrives in onCharacteristicWrite. A missing service or characteristic makes getService or
     * getCharacteristic return null, and the dereference that follows lands in the catch with code
     * 900.
     */
    private void writeSignature(final BluetoothGatt btGatt, UUID serviceUuid, UUID charaUuid, byte[] data) {

        BluetoothGattService bgService;
        BluetoothGattCharacteristic bgCharacteristic;

        try {
            bgService = btGatt.getService(serviceUuid);

            Logger.info(logTag, "WriteSignature/bgService :: " + serviceUuid);

            bgCharacteristic = bgService.getCharacteristic(charaUuid);
            Logger.debug(logTag, "WriteSignature/bgCharacteristic :: " + bgCharacteristic + ":" + charaUuid);
            bgCharacteristic.setValue(data);

            // The returned flag is not looked at; a queued write that fails later still reaches
            // onCharacteristicWrite, which ignores its status.
            btGatt.writeCharacteristic(bgCharacteristic);

        } catch (Exception e) {
            // Any failure while looking up the service or characteristic, or while writing, ends
            // the operation. The background error reports below run before finishOperation
            // clears the static callbacks.
            runInBackground(new Runnable() {

                @SuppressWarnings("unchecked")
                @Override
                public void run() {

                    if (deviceStatusCallback != null) {

                        deviceStatusCallback.onStatusCode(900);
                    }

                    if (deviceCallback != null) {

                        OperationError error = new OperationError();

                        error.setErrorCode(900);

                        // Cleared after reporting so a timeout or disconnect that follows does not
                        // report a second error to it.
                        deviceCallback.onError(meshDevice, error, operationType);
                        deviceCallback = null;
                    }

                    if (scanStatusCallback != null) {

                        OperationError error = new OperationError();
                        error.setErrorCode(900);
                        error.setErrorMessage("BLE_SIGNATURE_WRITING_FAILED");
                        scanStatusCallback.onScanError(meshDevice, error, System.currentTimeMillis());
                    }
                    finishOperation(btGatt);
                }
            });



        }

    }


    /**
     * Starts a new plain thread each time, moving reports off the GATT callback thread; two such
     * threads run in no fixed order relative to each other or to the caller.
     */
    private void runInBackground(final Runnable command) {

        new Thread(command).start();
    }


    /**
     * Service and signature characteristic used only by the firmware-version fallback in
     * onServicesDiscovered.
     */
    public static final UUID serviceUuid = UUID.fromString("a0a0a0a0-a0a0-a0a0-a0a0-a0a0a0a0a0a0");
    public static final UUID signatureUuid = UUID.fromString("a4a4a4a4-a4a4-a4a4-a4a4-a4a4a4a4a4a4");


    /**
     * Service holding the data, ack and operation characteristics; onCharacteristicWrite picks its
     * next step by comparing the finished characteristic's UUID with these.
     */
    public static final UUID operationServiceUuid = UUID.fromString("b0b0b0b0-b0b0-b0b0-b0b0-b0b0b0b0b0b0");
    public static final UUID operationCharacteristicUuid = UUID.fromString("b1b1b1b1-b1b1-b1b1-b1b1-b1b1b1b1b1b1");
    public static final UUID ackCharacteristicUuid = UUID.fromString("b3b3b3b3-b3b3-b3b3-b3b3-b3b3b3b3b3b3");

    public static final UUID dataCharacteristicUuid = UUID.fromString("b2b2b2b2-b2b2-b2b2-b2b2-b2b2b2b2b2b2");
    public static final UUID statusCharacteristicUuid = UUID.fromString("b4b4b4b4-b4b4-b4b4-b4b4-b4b4b4b4b4b4");


    /**
     * Android calls these methods on a binder thread, so callback reports are handed to
     * runInBackground instead of being made inline.
     */
    @SuppressWarnings("unchecked")
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        // The status argument is not checked, so a failed write advances the chain like a
        // successful one. A finished write on the operation characteristic matches none of the
        // branches and ends the chain.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // Each completed write triggers the next one: signature, first 12 bytes, next 12 bytes, then the final {3}
            if (characteristic.getUuid().equals(signatureUuid)) {
                // Reached only after the firmware-version fallback wrote the signature
                // characteristic; the operation then goes on as if discovery had written the first
                // half.
                byte[] dataPacket = new byte[12];
                for (int i = 0, size = dataPacket.length; i < size; i++) {

                    dataPacket[i] = operationPacket[i];
                }

                DebugTrace.log("Signature Writing Completed :" + System.currentTimeMillis());

                writeSignature(gatt, WiSeCentralModeOperationServices.operationServiceUuid, dataCharacteristicUuid, dataPacket);
            } else if (characteristic.getUuid().equals(dataCharacteristicUuid)) {

                byte[] dataPacket = new byte[12];
                String packetData = "";
                // Copies bytes 12 to 23 into positions 0 to 11, e.g. operationPacket[15] lands in
                // dataPacket[3].
                for (int i = 12; i < 24; i++) {

                    dataPacket[i - 12] = operationPacket[i];
                    packetData += " | " + String.format("%02X", (operationPacket[i] & 0xFF));
                }

                Logger.verbose(logTag, "WRITING DATA FULL 22222 >>" + packetData);


                // One scan starts per callback that is set. onStartCommand sets all three for a
                // device operation, so up to three scans start here, and onServicesDiscovered may
                // already have started two of them.
                if ((deviceCallback != null) && (withAck)) {

                    operationHandler.startScan(meshDevice, deviceCallback, operationType);

                    operationState = 4;
                }

                if ((deviceErrorCallback != null) && (withAck)){

                    operationHandler.startScan(meshDevice, deviceErrorCallback, operationType);

                    operationState = 4;
                }

                if ((scanStatusCallback != null) && (withAck)){

                    operationHandler.startScan(meshDevice, scanStatusCallback, operationType);

                    operationState = 4;
                }

                // Tells deviceStatusCallback that the first half has been written.
                runInBackground(new Runnable() {

                    @SuppressWarnings({"unused", "unchecked"})
                    @Override
                    public void run() {

                        if (deviceStatusCallback != null) {

                            deviceStatusCallback.onPacketReceived(null);
                        }
                    }
                });

                // The second half goes to the ack characteristic; its completion sends the final
                // byte.
                writeSignature(gatt, WiSeCentralModeOperationServices.operationServiceUuid, ackCharacteristicUuid, dataPacket);
            } else if (characteristic.getUuid().equals(ackCharacteristicUuid)) {

                // The closing single byte 3 goes to the operation characteristic.
                byte[] dataToWrite = {3};
                writeSignature(gatt, WiSeCentralModeOperationServices.operationServiceUuid, operationCharacteristicUuid, dataToWrite);

                // Dropped as soon as the final write is queued, so neither a later timeout nor a
                // disconnect reports to it.
                if (deviceStatusCallback != null) {

                    deviceStatusCallback = null;
                }
                runInBackground(new Runnable() {

                    @SuppressWarnings({"unused", "unchecked"})
                    @Override
                    public void run() {

                        // Device success is reported here only for operations without an ack; with
                        // an ack, the scan started earlier is left to deliver the result.
                        if ((deviceCallback instanceof ResultCallback) && !withAck) {

                            deviceCallback.onSuccess(meshDevice, operationType, System.currentTimeMillis());
                            deviceCallback = null;
                        }


                        // The group status is sent here whatever withAck holds, since group
                        // operations start no scans.
                        if (groupCallback != null) {

                            groupCallback.notifyGroupStatus(meshGroup, operationType, System.currentTimeMillis());
                            groupCallback = null;
                        }
                        // Runs after the reports on the same background thread, so the callbacks
                        // are cleared only once they have been called.
                        finishOperation(gatt);

                    }
                });

                Logger.info(logTag, "WRITE COMPLETED || WRITE COMPLETED || WRITE COMPLETED || " +
                        deviceCallback + ":" + deviceCallback);
                // State goes to 0 and the timeout is cancelled on the callback thread as soon as
                // the final write is queued, possibly before the background reports have run.
                StateHandler.setState(0);
                DebugTrace.log("Write Completed :" + System.currentTimeMillis());
                cancelTimer();

            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt,
                                            int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            Logger.debug(logTag, "onConnectionStateChange  ....");

            switch (newState) {

                case BluetoothProfile.STATE_CONNECTED:

                    StateHandler.setState(3);
                    // Kept for the invalid-network path; ConnectedGattHolder is filled only once
                    // services are discovered.
                    connectedGatt = gatt;

                    Logger.info(logTag, "onConnectionStateChange  connected ....");
                    // Writes wait for onServicesDiscovered, because the GATT services and
                    // characteristics are not available before discovery.
                    gatt.discoverServices();
                    DebugTrace.log("Device Connected and called discoverServices()... :" + System.currentTimeMillis());
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    StateHandler.setState(0);
                    Logger.error(logTag, "onConnectionStateChange State disconnected ....");
                    // The holder is cleared along with closing, so the next start connects again
                    // instead of writing to a closed GATT.
                    gatt.close();
                    ConnectedGattHolder.setConnectedGatt(null);
                    connectedGatt = null;
                    // After finishOperation the disconnect counts as normal and is only timed,
                    // e.g. startTime 1000 and endTime 4200 log 3200.
                    if (cleanedUp) {

                        DebugTrace.log("Time Consumed  :" + (endTime - startTime));
                    } else {

                        runInBackground(new Runnable() {

                            @SuppressWarnings("unused")
                            @Override
                            public void run() {

                                if (deviceStatusCallback != null) {

                                    // Every error here carries newState, which in this branch is
                                    // BluetoothProfile.STATE_DISCONNECTED, value 0.
                                    deviceStatusCallback.onStatusCode(newState);
                                }

                                if (deviceCallback != null) {

                                    OperationError deviceOperationError = new OperationError();

                                    deviceOperationError.setErrorCode(newState);

                                    deviceCallback.onError(meshDevice, deviceOperationError, operationType);
                                    deviceCallback = null;

                                }

                                if (deviceErrorCallback != null) {

                                    deviceErrorCallback.onStatus(meshDevice, newState);
                                }

                                if (groupCallback != null) {

                                    OperationError groupOperationError = new OperationError();

                                    groupOperationError.setErrorCode(newState);

                                    groupCallback.notifyGroupError(meshGroup, groupOperationError, operationType);

                                }

                                if (scanStatusCallback != null) {

                                    OperationError operationError = new OperationError();

                                    operationError.setErrorCode(newState);
                                    scanStatusCallback.onScanError(meshDevice, operationError, System.currentTimeMillis());
                                }
                            }
                        });
                    }

                    DebugTrace.log("Device Disconnected  :" + System.currentTimeMillis());
                    DebugTrace.log("==============================================");
                    break;
            }
        }

        // The status argument is not checked. Publishing the GATT in ConnectedGattHolder lets
        // later starts write on this connection without reconnecting.
        @SuppressWarnings("unchecked")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            super.onServicesDiscovered(gatt, status);

            ConnectedGattHolder.setConnectedGatt(gatt);

            DebugTrace.log("Device Discovered Service :" + System.currentTimeMillis());

            // With neither group nor device but a signature present, the first half is written
            // directly, with no version check and no scans.
            if (meshDevice == null && meshGroup == null && signature != null) {

                byte[] dataToWrite = new byte[12];
                for (int i = 0, size = dataToWrite.length; i < size; i++) {

                    dataToWrite[i] = operationPacket[i];
                }

                DebugTrace.log("Signature Writing Completed :" + System.currentTimeMillis());
                writeSignature(gatt, WiSeCentralModeOperationServices.operationServiceUuid, dataCharacteristicUuid, dataToWrite);

                return;
            }

            if (!isGroupOperation) {

                if (meshDevice != null) {

                    // A device whose firmware fails the SDK version check first gets the signature
                    // characteristic written with its empty address; that write's completion then
                    // sends the first half.
                    if (!MeshValidator.isValidVersion(MeshValidator.SDK_VERSION, meshDevice.getFirmwareVersion(), meshDevice.getDeviceType())) {

                        writeSignature(gatt, WiSeCentralModeOperationServices.serviceUuid, signatureUuid, meshDevice.createEmptyAddress());
                        return;
                    }
                }

                byte[] dataToWrite = new byte[12];
                for (int i = 0, size = dataToWrite.length; i < size; i++) {

                    dataToWrite[i] = operationPacket[i];
                }
                DebugTrace.log("Signature Writing Completed :" + System.currentTimeMillis());

                // With ack, scans start before the first half is written, and the data branch of
                // onCharacteristicWrite starts them again after it.
                if ((deviceCallback != null) && (withAck)) {

                    operationHandler.startScan(meshDevice, deviceCallback, operationType);

                    operationState = 4;
                }

                if ((scanStatusCallback != null) && (withAck)) {

                    operationHandler.startScan(meshDevice, scanStatusCallback, operationType);
                }

                writeSignature(gatt, WiSeCentralModeOperationServices.operationServiceUuid, dataCharacteristicUuid, dataToWrite);
            } else {

                // Group operations write the first half without any version check or status scan.
                byte[] datatoWrite = new byte[12];
                for (int i = 0, size = datatoWrite.length; i < size; i++) {

                    datatoWrite[i] = operationPacket[i];
                }
                DebugTrace.log("Signature Writing Completed :" + System.currentTimeMillis());

                writeSignature(gatt, WiSeCentralModeOperationServices.operationServiceUuid, dataCharacteristicUuid, datatoWrite);
            }
        }


    };

    /**
     * An invalid address is only logged and no callback is told here; the timeout armed earlier in
     * onStartCommand then reports 502 after 30 seconds.
     */
    private void connectToDevice(String macAddress) {

        if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {

            BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(macAddress);

            if (btDevice != null) {

                Logger.debug(logTag, "connectToDevice trying to connect to mac address ...." + macAddress);
                // State 2 is set before connectGatt, and onConnectionStateChange later moves it to
                // 3 or 0.
                StateHandler.setState(2);
                GattConnector.connectGatt(context, btDevice, gattCallback);
            }
        } else {

            Logger.error(logTag, "Invalid Mac address to connect :" + macAddress);
        }
    }



    /**
     * Replaces any earlier timer, then, unless cancelTimer runs first, reports 502 to every
     * callback still set once 30 * 1000 = 30000 ms have passed. It only reports; finishOperation
     * is not called from here.
     */
    private void startTimeout() {

        cancelTimer();

        timer = new Timer();

        timeoutTask = new TimerTask() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {

                // Only deviceCallback is cleared after reporting; the other callbacks can still be
                // called again by a later disconnect.
                if (deviceCallback != null) {

                    OperationError operationError = new OperationError();

                    operationError.setErrorCode(502);

                    deviceCallback.onError(meshDevice, operationError, operationType);

                    deviceCallback = null;
                }

                if (deviceErrorCallback != null) {

                    deviceErrorCallback.onStatus(meshDevice, 502);
                }

                if(groupCallback != null) {

                    OperationError groupError = new OperationError();

                    groupError.setErrorCode(502);

                    groupCallback.notifyGroupError(meshGroup, groupError, operationType);

                }

                if (scanStatusCallback != null) {

                    OperationError operationError = new OperationError();

                    operationError.setErrorCode(502);
                    operationError.setErrorMessage("CONNECTIBLE_OPERATION_TIMED_OUT");
                    scanStatusCallback.onScanError(meshDevice, operationError, System.currentTimeMillis());
                }

                if (deviceStatusCallback != null) {

                    deviceStatusCallback.onStatusCode(502);
                }
            }
        };

        timer.schedule(timeoutTask, 30 * 1000);
    }

    /**
     * Each start resets startTime and cleanedUp, then fills the shared fields from the extras
     * group, device, networkId, operationPacket, signature, macaddress, operationType and
     * isWithAck. A null intent skips all of this.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            startTime = System.currentTimeMillis();
            cleanedUp = false;

            if (intent != null) {

                // Group is checked before device, so an intent carrying both runs as a group
                // operation.
                meshGroup = intent.getParcelableExtra("group");
                meshDevice = intent.getParcelableExtra("device");

                if (meshGroup != null) {

                    networkId = meshGroup.getNetworkInfo().getNetworkId();
                } else if (meshDevice != null) {

                    networkId = meshDevice.getNetworkInfo().getNetworkId();
                } else {

                    // With neither group nor device, the network id must come from the networkId
                    // extra; -1, also its default, ends the start here without any report.
                    deviceStatusCallback = ConnectibleOperation.connectionStatusHandler;
                    networkId = intent.getLongExtra("networkId", -1);

                    if (networkId == -1) {
                        return Service.START_NOT_STICKY;
                    }
                }

                operationPacket = intent.getByteArrayExtra("operationPacket");

                signature = intent.getByteArrayExtra("signature");


                String macAddress = intent.getStringExtra("macaddress");

                operationType = intent.getIntExtra("operationType", 0);

                // The device callbacks are cleared for a group operation, but deviceErrorCallback
                // is not touched and keeps whatever value an earlier start left.
                if(meshGroup != null) {


                    isGroupOperation = true;
                    groupCallback = ConnectibleOperation.groupCallback;
                    deviceCallback = null;
                    scanStatusCallback = null;
                    Logger.info(logTag,
                            "CONNECTABLE GROUP OPERATION ||CONNECTABLE GROUP OPERATION ||CONNECTABLE GROUP OPERATION ||"
                                    + meshGroup.getName());
                } else if (meshDevice != null){

                    isGroupOperation = false;
                    groupCallback = null;
                    deviceCallback = ConnectibleOperation.deviceCallback;
                    deviceErrorCallback = ConnectibleOperation.deviceOperations;
                    scanStatusCallback = ConnectibleOperation.scanStatusHandler;
                    Logger.info(logTag,
                            "CONNECTABLE DEVICE OPERATION ||CONNECTABLE DEVICE OPERATION ||CONNECTABLE DEVICE OPERATION ||"
                                    + meshDevice.getName());
                }

                // Reached only when the group's or device's network info reports -1; every
                // callback that is set gets code 666, and the operation ends without connecting or
                // arming the timeout.
                if (networkId == -1) {

                    Logger.debug(logTag, "Signature input>>>>" + meshDevice.createEmptyAddress());
                    runInBackground(new Runnable() {

                        @SuppressWarnings({"unused", "unchecked"})
                        @Override
                        public void run() {

                            if (deviceCallback != null) {

                                OperationError operationError = new OperationError();

                                operationError.setErrorCode(666);

                                deviceCallback.onError(meshDevice, operationError, operationType);

                                deviceCallback = null;
                            }

                            if (deviceErrorCallback != null) {

                                deviceErrorCallback.onStatus(meshDevice, 666);
                            }

                            if (groupCallback != null) {

                                OperationError groupOperationConteolError = new OperationError();

                                groupOperationConteolError.setErrorCode(666);

                                groupCallback.notifyGroupError(meshGroup, groupOperationConteolError, operationType);

                            }

                            if (scanStatusCallback != null) {

                                OperationError scanError = new OperationError();

                                scanError.setErrorCode(666);
                                scanError.setErrorMessage("Invalid Signature");
                                scanStatusCallback.onScanError(meshDevice, scanError, System.currentTimeMillis());
                            }

                            finishOperation(connectedGatt);
                        }
                    });

                    Logger.error(logTag, "INVALID NETWORk ID || INVALID NETWORk ID || INVALID NETWORk ID || INVALID NETWORk ID || ");
                } else {

                    // isWithAck defaults to false when the extra is absent.
                    withAck = intent.getBooleanExtra("isWithAck", false);

                    String packetData = "";
                    for (byte dataPacket : operationPacket) {

                        packetData += " | " + String.format("%02X", (dataPacket & 0xFF));
                    }

                    // Armed before connecting or writing, so the 30 seconds cover connection,
                    // discovery and the whole write chain.
                    startTimeout();
                    Logger.debug(logTag, "WRITING DATA FULL 0000 >>" + packetData);
                    // A GATT left in ConnectedGattHolder by an earlier discovery is reused, and
                    // the macaddress extra is then not used.
                    if (ConnectedGattHolder.getConnectedGatt() == null) {



                        connectToDevice(macAddress);

                    } else {

                        if (!isGroupOperation) {

                            // Only the first half is written here; the rest follows from
                            // onCharacteristicWrite. Unlike the discovery path, no version check
                            // and no ack scan run before this write.
                            byte[] datatoWrite = new byte[12];

                            packetData = "";
                            for (int i = 0; i < 12; i++) {

                                datatoWrite[i] = operationPacket[i];
                                packetData += " | " + String.format("%02X", (operationPacket[i] & 0xFF));
                            }
                            Logger.verbose(logTag, "WRITING DATA FULL 111111>>" + packetData);

                            packetData = "";
                            for (int i = 12; i < 24; i++) {

                                packetData += " | " + String.format("%02X", (operationPacket[12] & 0xFF));
                            }
                            Logger.verbose(logTag, "WRITING DATA FULL 1111112222222>>" + packetData);

                            DebugTrace.log("SBLE_SERVICE_FOR_OPERATION Completed :" + System.currentTimeMillis());

                            writeSignature(ConnectedGattHolder.getConnectedGatt(), WiSeCentralModeOperationServices.operationServiceUuid, dataCharacteristicUuid, datatoWrite);


                        } else {

                            // Group operations on a reused connection always run with withAck
                            // false.
                            withAck = false;
                            byte[] datatoWrite = new byte[12];
                            for (int i = 0, size = datatoWrite.length; i < size; i++) {

                                datatoWrite[i] = operationPacket[i];
                            }
                            DebugTrace.log("Signature Writing Completed :" + System.currentTimeMillis());
                            writeSignature(ConnectedGattHolder.getConnectedGatt(), WiSeCentralModeOperationServices.operationServiceUuid, dataCharacteristicUuid, datatoWrite);



                        }
                    }


                }
            }
        }catch (Exception e){

            // Any exception thrown during the start ends here. The callbacks are reloaded from
            // ConnectibleOperation, since the failure may come before they were assigned, and each
            // one that is set gets code 105.
            groupCallback = ConnectibleOperation.groupCallback;
            deviceCallback = ConnectibleOperation.deviceCallback;
            deviceErrorCallback = ConnectibleOperation.deviceOperations;
            scanStatusCallback = ConnectibleOperation.scanStatusHandler;

            runInBackground(new Runnable() {

                @SuppressWarnings({"unused", "unchecked"})
                @Override
                public void run() {

                    if (deviceCallback != null) {

                        OperationError devceOperationError = new OperationError();

                        devceOperationError.setErrorCode(105);

                        deviceCallback.onError(meshDevice, devceOperationError, operationType);

                        deviceCallback = null;

                    }

                    if (deviceErrorCallback != null) {

                        deviceErrorCallback.onStatus(meshDevice, 105);
                    }

                    if (groupCallback != null) {

                        OperationError groupOpertaionError = new OperationError();

                        groupOpertaionError.setErrorCode(105);

                        groupCallback.notifyGroupError(meshGroup, groupOpertaionError, operationType);

                    }

                    if (scanStatusCallback != null) {

                        OperationError scanError = new OperationError();

                        scanError.setErrorCode(105);
                        scanStatusCallback.onScanError(meshDevice, scanError, System.currentTimeMillis());
                    }
                }
            });
        }

        // Returns the default start mode of Service; the only other return is the early
        // START_NOT_STICKY for a missing network id.
        return super.onStartCommand(intent, flags, startId);
    }

}
