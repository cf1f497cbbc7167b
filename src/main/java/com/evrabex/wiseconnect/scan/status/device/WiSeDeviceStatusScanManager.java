/*
 * Runs device status scans over BLE for a configured network and delivers decoded status results
 * to scan listeners. startScan and sendCommand wrap the caller's listener and call
 * startStatusScan. When no other scan is active, that method starts a status operation, either
 * through DeviceBleOperator or through a connect-then-send path chosen by the BLE capability
 * level. Once that step reports back, startScanning subscribes the listener with
 * DeviceStatusScanSubscriber, registers scanReceiver for scan-result broadcasts and arms a
 * one-shot timeout. Each broadcast record is checked for network id and source id, AES-decrypted
 * with the network key, CRC-checked and matched against the scan type before a result is stored
 * and reported.
 */
package com.evrabex.wiseconnect.scan.status.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.ManufacturerDataAdvertiser;
import com.evrabex.wiseconnect.ble.ConnectibleOperation;
import com.evrabex.wiseconnect.ble.DeviceBleOperator;
import com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.scan.status.StatusScanManager;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.ConnectedGattHolder;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.LibraryConstants;
import com.evrabex.wiseconnect.util.FileLogger;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.TimerUtility;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WiSeDeviceStatusScanManager extends ScanOperation {

    BleScanner bleScanner;
    Context context;

    /**
     * When non-null, scanReceiver is unregistered before being registered again in startScanning,
     * and notifyScanFailed uses the same condition before unregistering.
     */
    Intent scanIntent;
    /**
     * Subscriber registry used to subscribe and look up listeners; it also keeps the timeout Timer
     * and the registered receiver, so the timeout task can unregister that same receiver.
     */
    DeviceStatusScanSubscriber sessionManager;
    /**
     * Counts resend attempts against LibraryConstants.DEFAULT_PAIR_TIMEOUT. The sendCommand
     * wrapper and the status callback in startStatusScan both read and change it, and it is passed
     * into packet building and DeviceBleOperator, so a reset in one place affects all of them.
     */
    int retryCount = 0;
    /**
     * Results collected across all subscribers, one per source id; cleared at the start of
     * startScan and sendCommand and reported in bulk when the scan timer fires.
     */
    ArrayList<WiSeDeviceStatusScanResult> scanResults = new ArrayList<>();
    /**
     * Dispatches the two actions registered in startScanning: a scan record goes to
     * handleScanResult, and a failure goes to notifyScanFailed with the errorCode extra, which is
     * 0 when the extra is absent.
     */
    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


                        switch (intent.getAction()) {
                            case "BleScanResult":
                                handleScanResult(intent);
                                break;
                            case "BleScanResultFailed":
                                int status = intent.getIntExtra("errorCode", 0);
                                notifyScanFailed(status);
                                break;
                        }


        }
    };
    TimerUtility.TimerCallback statusCallback = null;


    /**
     * The BleScanner is created once here and reused by every connectible scan, and the registry
     * from getInstance is kept in sessionManager.
     */
    public WiSeDeviceStatusScanManager(Context context) {
        this.context = context;
        bleScanner = new BleScanner(context);
        sessionManager = DeviceStatusScanSubscriber.getInstance(context);
    }

    /**
     * Scanning without acknowledgement. It returns error code 1000 when Bluetooth is off;
     * otherwise it clears earlier results and starts a status operation whose packet callback
     * subscribes the caller's listener for broadcast results. The returned OperationResult only
     * says whether the operation was started; the results themselves arrive through the listener.
     */
    @Override
    public OperationResult startScan(final WiSeDeviceStatusScanData scanData, final ScanListener listener) {

        OperationResult operationResult = new OperationResult();


        ManufacturerDataAdvertiser bleAdvertiser = new ManufacturerDataAdvertiser(context);
        // Both Bluetooth-off branches build the same 1000 result; they differ in the log line and
        // in whether the listener is non-null, so only the second branch notifies it.
        if (listener == null && !bleAdvertiser.isBluetoothEnabled()) {

            operationResult.setMessage("Please enable Bluetooth, and retry performed operation.");
            operationResult.setErrorCode(1000);
            if (listener != null)
                listener.onScanFailed(scanData, operationResult.getError());
            return operationResult;
        } else if (listener != null && !bleAdvertiser.isBluetoothEnabled()) {
            Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "Please enable Bluetooth, and retry performed operation.");
            operationResult.setMessage("Please enable Bluetooth, and retry performed operation.");
            operationResult.setErrorCode(1000);
            if (listener != null)
                listener.onScanFailed(scanData, operationResult.getError());
            return operationResult;

        } else {
            // The wrapper turns the first report from the status operation, single or bulk, into a
            // call to startScanning with the caller's own listener. The caller therefore receives
            // per-device results from the broadcast path, while failures and packet creation pass
            // straight through.
            ScanListener scanListener = new ScanListener() {
                @Override
                public void onScanStarted(WiSeDeviceStatusScanData data) {

                }

                @Override
                public void onResultReceived(WiSeDeviceStatusScanData data, WiSeDeviceStatusScanResult result) {
                    startScanning(scanData, listener);
                }

                @Override
                public void onScanFailed(WiSeDeviceStatusScanData data, OperationError error) {
                    listener.onScanFailed(scanData, error);

                }

                @Override
                public void onResultsReceived(WiSeDeviceStatusScanData data, List<WiSeDeviceStatusScanResult> scanResult) {
                    startScanning(scanData, listener);


                }

                @Override
                public byte[] createPacket(long scanType, int retryCount) {
                    return listener.createPacket(scanType, retryCount);
                }
            };

            // Cleared first so that deduplication in addScanResult and the timeout's bulk report
            // only see results of this scan.
            scanResults.clear();

            return startStatusScan(scanData, false, scanListener);
        }
    }

    @Override
    public boolean isRunning() {
        // Returns false in every case, whatever scan is in progress.
        return false;
    }

    /**
     * Acknowledged command: it resends on failure up to DEFAULT_PAIR_TIMEOUT times and, on the
     * first accepted result, unsubscribes the session before forwarding that result; bulk results
     * are ignored by this wrapper.
     */
    @Override
    public OperationResult sendCommand(final WiSeDeviceStatusScanData scanData, final ScanListener listener) {
        // Reset here because both this wrapper and the packet callback in startStatusScan
        // increment the same counter.
        retryCount = 0;
        scanResults.clear();

        ScanListener scanListener = new ScanListener() {
            // True only while onScanFailed is inside its own resend call. startStatusScan can call
            // onScanFailed synchronously, for example with 1225 when another scan is active, and
            // this flag sends that nested failure to the else branch instead of starting another
            // resend.
            boolean retrying;

            @Override
            public void onScanStarted(WiSeDeviceStatusScanData data) {

            }

            @Override
            public void onScanFailed(WiSeDeviceStatusScanData data, OperationError error) {
                // On failure the command is resent while retries remain. Once they run out, or
                // when the resend itself fails at once, the caller is notified and its session is
                // unsubscribed.
                if (retryCount < LibraryConstants.DEFAULT_PAIR_TIMEOUT && !retrying) {
                    retryCount++;
                    retrying = true;
                    startStatusScan(scanData, true, this);
                    retrying = false;
                } else {
                    // Clearing the counter gives the next call a full retry budget before the
                    // session is unsubscribed from the registry.
                    retryCount = 0;
                    listener.onScanFailed(scanData, error);
                    stopScanSession(scanData, listener);
                }
            }

            @Override
            public void onResultReceived(WiSeDeviceStatusScanData data, WiSeDeviceStatusScanResult result) {

                // Unsubscribing comes before forwarding, so the session is already ended even if
                // the caller's handler throws.
                stopScanSession(scanData, listener);
                if (listener != null) listener.onResultReceived(data, result);
            }

            @Override
            public void onResultsReceived(WiSeDeviceStatusScanData data, List<WiSeDeviceStatusScanResult> scanResult) {

            }

            @Override
            public byte[] createPacket(long scanType, int retryCount) {
                return listener.createPacket(scanType, retryCount);
            }

        };
        return startStatusScan(scanData, true, scanListener);
    }

    /**
     * Only unsubscribes through the registry; the returned OperationResult is whatever
     * DeviceStatusScanSubscriber.unsubscribe gives.
     */
    @Override
    public OperationResult stopScan(WiSeDeviceStatusScanData scanData, ScanListener listener) {
        return stopScanSession(scanData, listener);
    }

    /**
     * Bluetooth device status scan.
     */
    private OperationResult startStatusScan(final WiSeDeviceStatusScanData scanData, final boolean withAck, final ScanListener scanListener) {

        // Gate for every status operation: the operation starts only when StatusScanManager counts
        // no active scans. Otherwise error 1225 is returned and, for a non-null listener, also
        // reported synchronously through onScanFailed. withAck chooses how the packet callback
        // below reacts.
        OperationResult result = new OperationResult();
        // Bridges status-operation events back to scanListener; DeviceBleOperator reports here,
        // and so does the connect path through ConnectibleOperation.connectionStatusHandler.
        ConnectionStatusCallback statusListener = new ConnectionStatusCallback() {

            @Override
            public void onPacketReceived(byte[] status) {
                // Without acknowledgement, each packet report is passed on as a bulk result, which
                // startScan's wrapper uses to begin listening for broadcasts; the status bytes
                // themselves are not read.
                if (!withAck) {

                    scanListener.onResultsReceived(scanData, scanResults);

                } else {
                    // With acknowledgement, each packet report uses up one retry and re-subscribes
                    // through startScanning. For example, with a limit of 3 and no other
                    // increments, the fourth report after a reset fails with 20005 and resets the
                    // counter.
                    if (retryCount < LibraryConstants.DEFAULT_PAIR_TIMEOUT) {
                        retryCount++;
                        startScanning(scanData, scanListener);

                    } else {
                        scanListener.onScanFailed(scanData, new OperationError(20005, "Device status scan time out."));
                        retryCount = 0;

                    }
                }

            }


            @Override
            public void onStatusCode(int error) {

                // Error 902 comes from startConnectScan when its scan errors or finishes. It
                // pushes retryCount to the limit, so the sendCommand wrapper reports the failure
                // instead of resending.
                switch (error) {
                    case 902:
                        retryCount = LibraryConstants.DEFAULT_PAIR_TIMEOUT;
                        break;
                }
                scanListener.onScanFailed(scanData, new OperationError(error, "Unable to connect to device. Connectible device not found."));
            }
        };
        // Counted anew on each call; any active scan means this call is refused with 1225.
        int activeScans = new StatusScanManager<>(context).countActiveScans();

        // The state value appears only in messages and logs; it does not affect which branch is
        // taken.
        int state = StateHandler.describeState();
        if (activeScans == 0) {

            DeviceOperationPacketCreator creator = new DeviceOperationPacketCreator(scanData.getNetworkInfo());


            // Capability 2 runs the status operation through DeviceBleOperator, capability 1 uses
            // the connectible path, and any other value fails with 1011.
            int version = VersionUtils.getBleCapability(this.context);
            if (version == 2) {
                if (activeScans == 0) {
                    // Passes the current retryCount together with the packet creator and callback;
                    // this method then returns a message without an error code.
                    new DeviceBleOperator<>(context).startStatusOperation(scanData, creator, retryCount, statusListener);
                    result.setMessage("Status scan has been called...");
                    return result;

                } else {
                    result.setMessage("Operating  some device(s). Please wait some time. Error code :" + state);
                    result.setErrorCode(1225);
                    if (scanListener != null) scanListener.onScanFailed(scanData, result.getError());
                    return result;
                }

            } else if (version == 1) {
                Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "DEVICE CAPABILITY>>>" + version + ":::" + state);


                if (activeScans == 0 || scanListener == null) {
                    // State 2 is set before connecting; onStatusPacket sets it back to 0 when a
                    // status packet is processed.
                    StateHandler.setState(2);
                    return startConnectScan(scanData, creator, statusListener);
                } else {
                    result.setMessage("Operating  some device(s). Please wait some time. Error code :" + state);
                    result.setErrorCode(1225);
                    if (scanListener != null) scanListener.onScanFailed(scanData, result.getError());
                    return result;

                }
            } else {
                result.setMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                result.setErrorCode(1011);
                if (scanListener != null) scanListener.onScanFailed(scanData, result.getError());
                return result;
            }

        } else {

            result.setMessage("Operating  some device(s). Please wait some time. Error code :" + state);
            result.setErrorCode(1225);
            if (scanListener != null) scanListener.onScanFailed(scanData, result.getError());
            return result;

        }
    }

    /**
     * Connect path used for capability 1. If a GATT connection is already held, the status packet
     * goes through the operation service at once; otherwise a scan for a device of this network
     * starts, and the packet is sent when a device is found. Scan errors and an unmatched scan
     * reach callback as 902.
     */
    private OperationResult startConnectScan(final WiSeDeviceStatusScanData scanData, final DeviceOperationPacketCreator creator, final ConnectionStatusCallback callback) {
        ConnectibleOperation.ConnectibleListener connectibleListener = new ConnectibleOperation.ConnectibleListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device, int sourceId, long networkId) {
                byte[] signature = new byte[16];

                // The packet is built when the device is found, so it uses retryCount as it stands
                // at that moment.
                byte[] statusOperationPacket = creator.buildStatusScanPacket(scanData, retryCount);

                startOperationServiceWithMac(device.getAddress(), scanData.getNetworkInfo(), statusOperationPacket, signature);
            }

            @Override
            public void onFailure() {

                if (callback != null)
                    callback.onStatusCode(902);
            }
        };
        //LISTENS ALL CONNECTION ERRORS
        ConnectibleOperation.connectionStatusHandler = callback;
        Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "Network Info 111111 >>>" + scanData.getNetworkInfo());

        // The held GATT connection decides the path; here the packet is built immediately, using
        // retryCount at call time.
        if (ConnectedGattHolder.getConnectedGatt() == null) {
            return startConnectibleScan(scanData, connectibleListener);
        } else if (ConnectedGattHolder.getConnectedGatt() != null) {
            byte[] statusOperationPacket = creator.buildStatusScanPacket(scanData, retryCount);
            return startConnectibleOperation(scanData.getNetworkInfo(), statusOperationPacket);
        } else {
            OperationResult result = new OperationResult();
            result.setMessage("Unknown error.");
            result.setErrorCode(505);
            return result;
        }
    }

    /**
     * Starts a BLE scan and accepts the first advertisement whose masked network id matches the
     * configured one. It reports the device together with a source id decoded from two record
     * bytes. onScanError and onScanFinished both call listener.onFailure, and the OperationResult
     * returned only says that scanning has started.
     */
    private OperationResult startConnectibleScan(final WiSeDeviceStatusScanData scanData, final ConnectibleOperation.ConnectibleListener listener) {

        BleScanner.BleScanCallback bleScanCallback = new BleScanner.BleScanCallback() {
            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, boolean b, int rssi, byte[] scanRecord) {
                // Records shorter than 32 bytes are skipped, which keeps the reads at indexes 25
                // to 28 in range.
                if (scanRecord.length >= 32) {
                    byte[] receivedNwId = new byte[2];
                    System.arraycopy(scanRecord, 25, receivedNwId, 0, 2);
                    Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "Network ID >>>" + String.format("%02X", receivedNwId[0]) + "||" + String.format("%02X", receivedNwId[1]));

                    // Only the low 5 bits of the first byte and the low 7 bits of the second are
                    // compared, on both sides. For example, received bytes F2 B4 mask to 12 34,
                    // and so do configured bytes 12 34 or 32 B4, so these match.
                    receivedNwId[0] = (byte) (receivedNwId[0] & 0X1F);
                    receivedNwId[1] = (byte) (receivedNwId[1] & 0X7F);

                    WiseNetworkInfo networkInfo = scanData.getNetworkInfo();
                    byte[] nwId = ByteUtils.toBytes(networkInfo.getNetworkId(), 2);
                    nwId[0] = (byte) (nwId[0] & 0X1F);
                    nwId[1] = (byte) (nwId[1] & 0X7F);

                    // The source id comes from byte 28 with its top bit cleared followed by byte
                    // 27, converted by ByteUtils.toLong; a negative result is raised by 256.
                    byte[] oob = {(byte) (scanRecord[28] & 0X7F), (scanRecord[27])};

                    Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "Network ID >>>" + String.format("%02X", receivedNwId[0]) + ":" + String.format("%02X", nwId[0]) +
                            "||" + String.format("%02X", receivedNwId[1]) + ":" + String.format("%02X", nwId[1]));

                    if (Arrays.equals(receivedNwId, nwId)) {

                        // The scan is stopped before onDeviceFound is called, so it is already
                        // ending when the packet is sent.
                        bleScanner.stopScan(this);
                        long sourceId = ByteUtils.toLong(oob);
                        if (sourceId < 0) sourceId = sourceId + 256;
                        Logger.debug("WISE SDK : WiSeDeviceStatusScanManager", "DEVICE GOT STOPPING SCAN STOPPING SCAN||" + System.currentTimeMillis());
                        listener.onDeviceFound(bluetoothDevice, (int) sourceId, networkInfo.getNetworkId());
                    }
                }
            }

            @Override
            public void onScanError(int errorCode) {
                if (listener != null) listener.onFailure();
            }

            @Override
            public void onBatchResults(List<ScanResult> scanResults) {

            }

            @Override
            public void onScanStopped(long stopTime) {

            }

            @Override
            public void onScanFinished(long stopTime) {
                if (listener != null) listener.onFailure();
            }
        };

        if (bleScanner != null) {
            // The period is set on the shared bleScanner before each start, so every connectible
            // scan uses 10000 ms.
            bleScanner.setScanPeriod(10000L);
            bleScanner.startScan(bleScanCallback);
        }
        OperationResult result = new OperationResult();
        result.setMessage("Scanning to find out near by connectible device has been started.");
        return result;
    }

    /**
     * Subscribes the listener and, when subscribe returns 0, listens for scan-result broadcasts
     * with a fresh timeout. It returns 106 without subscribing when context is null; otherwise it
     * returns the subscribe state, and any nonzero state means no receiver or timer was set up.
     */
    private int startScanning(final WiSeDeviceStatusScanData scanData, final ScanListener scanListener) {
        if (context == null) {
            Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
            return 106;

        } else {

            int state = sessionManager.subscribe(scanData, scanListener);
            if (state == 0) {

                try {
                    if (scanIntent != null) {
                        context.unregisterReceiver(scanReceiver);
                    }
                    IntentFilter filter = new IntentFilter("BleScanResult");
                    filter.addAction("BleScanResultFailed");
                    context.registerReceiver(scanReceiver, filter);
                    // The new timer is attached to the matching subscriber as well as to the
                    // registry.
                    Timer scanTimer = createScanTimeout(scanData, scanListener);
                    sessionManager.findSubscriber(scanData, scanListener).setTimer(scanTimer);
                    sessionManager.setTimer(scanTimer);
                    sessionManager.setReceiver(scanReceiver);

                } catch (Exception e) {
                    // Any failure while registering or arming the timer is printed and the
                    // subscribe state is still returned.
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }

            return state;
        }
    }


    /**
     * Looks up the registry through getInstance instead of using sessionManager.
     */
    private OperationResult stopScanSession(WiSeDeviceStatusScanData scanData, final ScanListener scanListener) {


        DeviceStatusScanSubscriber instance = DeviceStatusScanSubscriber.getInstance(context);
        OperationResult result = instance.unsubscribe(scanData, scanListener);
        return result;
    }


    /**
     * Schedules one run after scanData.getScanPeriod() milliseconds on a java.util.Timer thread,
     * so listener callbacks from it arrive off the caller's thread. When it fires, the session is
     * unsubscribed if still subscribed and the stored receiver is unregistered.
     */
    private Timer createScanTimeout(final WiSeDeviceStatusScanData scanData, final ScanListener listener) {


        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                sessionManager.unsubscribeIfSubscribed(scanData, listener);
                try {
                    // Android throws IllegalArgumentException when unregistering a receiver that
                    // is not registered; that case is logged and passed over, so the listener is
                    // still notified.
                    context.unregisterReceiver(sessionManager.getReceiver());
                } catch (IllegalArgumentException e) {
                    Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "Illegal state exception ");

                }

                if (listener != null) {
                    // A timeout with no collected results is reported as error 20005; otherwise
                    // the whole shared list, including results added for other subscribers, is
                    // delivered as one bulk result.
                    if (scanResults.size() <= 0) {
                        listener.onScanFailed(scanData, new OperationError(20005, "Device status scan time out."));
                    } else {
                        listener.onResultsReceived(scanData, scanResults);
                    }

                }


                Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "DEVICE STATUS SCAN TIMED OUT||DEVICE STATUS SCAN TIMED OUT||DEVICE STATUS SCAN TIMED OUT");


            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask, scanData.getScanPeriod());
        return timer;
    }


    /**
     * Starts the operation service for one device MAC, with a signature and isWithAck false. It
     * returns 0 when startService returns a component, and 998 with a logged hint otherwise;
     * Android returns null when the service cannot be found.
     */
    protected int startOperationServiceWithMac(String macAddress, WiseNetworkInfo networkInfo, byte[] operationPacket, byte[] signature) {
        WiSeCentralModeOperationServices wiSeCentralModeOperationServices = new WiSeCentralModeOperationServices();
        Intent serviceIntent = new Intent(context, wiSeCentralModeOperationServices.getClass());
        serviceIntent.putExtra("networkId", networkInfo.getNetworkId());
        serviceIntent.putExtra("operationPacket", operationPacket);
        serviceIntent.putExtra("isWithAck", false);
        serviceIntent.putExtra("signature", signature);
        serviceIntent.putExtra("macaddress", macAddress);

        if (context.startService(serviceIntent) != null) {
            return 0;
        }
        Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" +
                "please add \n" +
                "<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />");
        return 998;

    }

    /**
     * Like startOperationServiceWithMac but without MAC or signature extras, used when a GATT
     * connection is already held; when startService returns null it reports 998 and the manifest
     * hint in the OperationResult.
     */
    protected OperationResult startConnectibleOperation(WiseNetworkInfo networkInfo, byte[] operationPacket) {


        WiSeCentralModeOperationServices wiSeCentralModeOperationServices = new WiSeCentralModeOperationServices();
        Intent serviceIntent = new Intent(context, wiSeCentralModeOperationServices.getClass());
        serviceIntent.putExtra("networkId", networkInfo.getNetworkId());
        serviceIntent.putExtra("operationPacket", operationPacket);
        serviceIntent.putExtra("isWithAck", false);
        OperationResult operationResult;
        if (context.startService(serviceIntent) != null) {
            operationResult = new OperationResult();
            operationResult.setMessage("Connectible operation has been started.");

            return operationResult;
        }
        operationResult = new OperationResult();
        operationResult.setErrorCode(998);
        operationResult.setMessage("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" +
                "please add \n" +
                "<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />");

        return operationResult;

    }

    /**
     * Expects at least 16 bytes: bytes 0 and 1 hold the CRC, and bytes 2 to 15 are the 14 bytes it
     * covers. Returns 0 when Crc16.compute over those bytes equals the stored pair in the same
     * order, and 8 otherwise.
     */
    protected int verifyCrc(byte[] status) {


        byte[] crcData = new byte[14];
        for (int i = 2, j = 0; i <= 15; i++, j++) {
            crcData[j] = status[i];
        }
        byte[] crc = {status[0], status[1]};

        byte[] calculatedCRC = Crc16.compute(crcData);
        if (Arrays.equals(calculatedCRC, crc)) {
            return 0;

        }
        Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "Crc check failed, Received  CRC==> " + crc[0] + "&" + crc[1] + " where as Calculated CRC==> " + calculatedCRC[0] + "&" + calculatedCRC[1]);
        return 8;
    }

    /**
     * Handles one scan-result broadcast: the scanRecord extra is hex-decoded and, if byte 7 is 20,
     * offered to each current subscriber. Any exception, such as a record shorter than 8 bytes, is
     * logged and the broadcast dropped, which also stops delivery to the remaining subscribers.
     */
    private void handleScanResult(Intent intent) {
        try {
            intent.getIntExtra("rssi", 0);
            byte[] scanRecord = HexUtils.hexToBytes(intent.getStringExtra("scanRecord"));
            ArrayList<DeviceStatusScanSubscriber> subscribers = sessionManager.getStatusSubscribers();
            if (scanRecord[7] == 20) {
                Logger.debug("WISE SDK : WiSeDeviceStatusScanManager", "DEVICE STATUS PACKET RECEIVED ||DEVICE STATUS PACKET RECEIVED ||DEVICE STATUS PACKET RECEIVED ||" + scanRecord[7] + "<===");
                for (int i = 0; i < subscribers.size(); i++) {
                    onStatusPacket(scanRecord, subscribers.get(i));
                }
            } else {
                Logger.debug("WISE SDK : WiSeDeviceStatusScanManager", "NOT DEVICE STATUS PACKET RECEIVED ||NOT DEVICE STATUS PACKET RECEIVED ||DNOT EVICE STATUS PACKET RECEIVED ||" + scanRecord[7] + "<===");
            }
        } catch (Exception e) {
            Logger.error("WISE SDK : WiSeDeviceStatusScanManager", e.getLocalizedMessage());
        }
    }

    /**
     * Reports a broadcast scan failure, with its error code, to each subscriber that has a
     * listener. Subscribers stay registered; the receiver is unregistered only when scanIntent is
     * set, and errors from that are ignored.
     */
    private void notifyScanFailed(int errorCode) {
        ArrayList<DeviceStatusScanSubscriber> subscribers = sessionManager.getStatusSubscribers();
        for (int i = 0; i < subscribers.size(); i++) {
            DeviceStatusScanSubscriber subscriber = subscribers.get(i);
            if (subscriber instanceof DeviceStatusScanSubscriber) {
                if (subscriber.getListener() != null) {
                    subscriber.getListener().onScanFailed(subscriber.getScanData(), new OperationError(errorCode, "Scanning not started yet."));
                }
                try {
                    if (scanIntent != null) {
                        context.unregisterReceiver(scanReceiver);
                    }
                } catch (Exception e) {
                    // receiver may not be registered
                }
            }
        }
    }


    /**
     * Runs the decode checks against one subscriber's scan data, and only a packet passing all of
     * them becomes a result. The result holds the raw broadcast record rather than the decrypted
     * block, with the subscriber's timestamp as scan time.
     */
    protected void onStatusPacket(byte[] status, DeviceStatusScanSubscriber subscriber) {
        byte[] statusData = decodeStatusPacket(status, subscriber.getScanData());
        Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "DEVICE STATUS GET  CHECKING....:+" + System.currentTimeMillis());
        // State goes back to 0 for each status packet, whether it matched or not, ending the state
        // 2 set by the connect path.
        StateHandler.setState(0);
        if (statusData != null && subscriber != null && subscriber.getListener() != null) {


            WiSeDeviceStatusScanResult scanResult = new WiSeDeviceStatusScanResult(subscriber.getScanData(), status);
            scanResult.setScanTime(subscriber.getTimestamp());
            scanResult.setUpdateTime(System.currentTimeMillis());
            addScanResult(scanResult, subscriber);
            Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "DEVICE STATUS GET  SUCCESSFULLY:+" + System.currentTimeMillis());
        }


    }

    // Adds the result once per device and reports it to the subscriber's listener.
    private ArrayList<WiSeDeviceStatusScanResult> addScanResult(WiSeDeviceStatusScanResult result, DeviceStatusScanSubscriber subscriber) {
        // Linear search by source id over the shared list; the first match ends it.
        Iterator<WiSeDeviceStatusScanResult> iterator = scanResults.iterator();
        WiSeDeviceStatusScanResult existing = null;
        while (iterator.hasNext()) {
            WiSeDeviceStatusScanResult next = iterator.next();
            if (next.getSourceId() == result.getSourceId()) {
                existing = next;
                break;
            }
        }
        // A repeated source id is dropped without a callback. Because the list is shared, a source
        // id already stored for one subscriber is not reported to another until the list is
        // cleared.
        if (existing == null) {
            subscriber.getListener().onResultReceived(subscriber.getScanData(), result);
            scanResults.add(result);
        }
        return scanResults;
    }

    /**
     * Applies its checks in order and returns the 16 decrypted bytes only if all pass, null
     * otherwise. The checks are: length of at least 32, byte 7 equal to 20, masked network id at
     * bytes 8 and 9, source id at byte 11 against the channel, CRC of the decrypted block, and its
     * sequence bytes against the scan type.
     */
    private byte[] decodeStatusPacket(byte[] status, WiSeDeviceStatusScanData scanData) {


        if (status.length >= 32) {

            if (status[7] == 20) {
                Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "GOT STATUS ||GOT STATUS ||GOT STATUS ||");
                byte[] receivedNwId = new byte[2];
                // Masked the same way as in startConnectibleScan, but read from bytes 8 and 9 of
                // the broadcast record.
                System.arraycopy(status, 8, receivedNwId, 0, 2);
                receivedNwId[0] = (byte) (receivedNwId[0] & 0X1F);
                receivedNwId[1] = (byte) (receivedNwId[1] & 0X7F);

                WiseNetworkInfo networkInfo = scanData.getNetworkInfo();
                byte[] nwId = ByteUtils.toBytes(networkInfo.getNetworkId(), 2);

                nwId[0] = (byte) (nwId[0] & 0X1F);
                nwId[1] = (byte) (nwId[1] & 0X7F);


                if (Arrays.equals(receivedNwId, nwId)) {
                    FileLogger.writeLog("Operations.txt","GOT STATUS PACKET With in Network packet counter>>>>" + status[12 ] + ">>>>>>>>>>>>>" + System.currentTimeMillis());
                    // Both sides keep only the low 7 bits. For example, a channel of 0x85 gives 5,
                    // and a byte 11 of 0x05 or 0x85 also gives 5 and matches.
                    int sourceID = (networkInfo.getChannel() & 127);

                    int receivedSourceID = (status[11] & 127);

                    Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "SOURCE ID ||SOURCE ID ||SOURCE ID||sourceID>>" + sourceID + "receivedSourceID >>" + receivedSourceID);
                    if (sourceID == receivedSourceID) {
                        //DECRYPTING WITH GIVEN NETWORK KEY
                        byte[] encryptedData = new byte[16];
                        //status length 32   status[13] start of status packet
                        System.arraycopy(status, 13, encryptedData, 0, 16);
                        byte[] decryptedData = null;
                        AesCipher cipher = null;
                        // Decryption uses the network key on the 16 bytes from index 13; an
                        // exception here is only printed, leaving decryptedData null.
                        try {
                            cipher = new AesCipher(networkInfo.getNetworkKey());
                            decryptedData = cipher.decrypt(encryptedData);
                        } catch (Exception e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }


                        // Builds two bytes from the low nibble of decrypted byte 4, moved to the
                        // high nibble, and byte 5; for example 0x13 and 0x7A give 0x30 0x7A. The
                        // resulting value is used only in the log line.
                        byte[] n = {(byte) ((byte) (decryptedData[4] << 4) & 240), decryptedData[5]};

                        long nil = ByteUtils.toLong(n);
                        receivedSourceID = (int) nil;


                        Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "SOURCE ID DECRYPTED  sourceID>>" + scanData.getNetworkInfo().getChannel() + "receivedSourceID >>" + receivedSourceID);

                        //VERIFY CRC
                        int error = verifyCrc(decryptedData);
                        // Only a block whose CRC matches is checked further; a mismatch returns
                        // null after verifyCrc has logged both values.
                        if (error == 0) {
                            //CHECK SEQUENCE NUMBERS
                            byte[] sequenceNumber = {decryptedData[6], decryptedData[7]};
                            byte[] scanType = ByteUtils.toBytes(scanData.getScanType(), 2);
                            long received = ByteUtils.toLong(sequenceNumber);
                            Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||:" + received);
                            // The sequence number from decrypted bytes 6 and 7 must equal
                            // getScanType exactly; any other value drops the packet.
                            if (received == scanData.getScanType()) {
                                Logger.info("WISE SDK : WiSeDeviceStatusScanManager", "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");

                                return decryptedData;
                            }
                            //INVALID SEQUENCE
                            else {
                                Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "INVALID SEQ NUM :: Packet discarded because of invalid sequence number. Received Sequence No==>" + sequenceNumber[0] + "&" + sequenceNumber[1] + " where as sequence number of the wise device==>" + scanType[0] + "&" + scanType[1] + "||...." + decryptedData[6] + ":" + decryptedData[7] + ":" + received + ":" + scanData.getScanType());
                            }

                            return null;
                        }
                        return null;

                    } else {
                        Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "Ignoring packet because of invalid source id...");
                    }

                } else {
                    Logger.error("WISE SDK : WiSeDeviceStatusScanManager", "Ignoring packet because of invalid network id...");
                }
            }
        }
        return null;
    }


}
