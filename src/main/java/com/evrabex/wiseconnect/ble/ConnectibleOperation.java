/*
 * Starts device and group operations either by handing the request to
 * WiSeCentralModeOperationServices through an Intent or by first scanning for a nearby node of the
 * same mesh network. Callers fill the public context and networkInfo fields and the
 * package-visible device, group and scanner fields before calling. The static handler fields are
 * shared by all instances and are used here to report a scan that cannot start. A scan match
 * reports the found BluetoothDevice, its signal value and the network id through
 * ConnectibleListener.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.advertise.AdvertiseTag;
import com.evrabex.wiseconnect.devices.DataCallback;
import com.evrabex.wiseconnect.devices.DataListener;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.GroupOperationListener;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.device.ConnectionStatusCallback;
import com.evrabex.wiseconnect.scan.statusscan.ScanResultCallback;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.Arrays;
import java.util.List;

public class ConnectibleOperation {


    /**
     * Listener and callback slots are held statically, so every instance and every class reading
     * them sees the same handlers.
     */
    public static DataCallback deviceOperations;
    public static DataListener deviceConnector;
    public static ResultCallback deviceCallback;
    public static GroupOperationCallback groupCallback;
    public static GroupOperationListener groupOperations;
    public static ScanResultCallback scanResultHandler;
    public static ScanStatusListener scanStatusHandler;
    public static ConnectionStatusCallback connectionStatusHandler;
    public static AdvertiseTag operationHandler;


    /**
     * Set by startServiceForDevice and passed to the error callbacks when scanning cannot start.
     */
    int operationType;
    String logTag = "WiSeConnectibleOperation";
    public Context context;
    public WiseNetworkInfo networkInfo;
    WiSeMeshDevice device;
    BleScanner scanner;
    WiSeMeshGroup group;

    public ConnectibleOperation() {
        this.group=null;
    }

    /**
     * Packs the network id, packet, ack flag, device, group, signature and MAC address into extras
     * for WiSeCentralModeOperationServices and starts it. It returns 0 when startService yields a
     * component name; otherwise it logs the manifest hint and returns 998. The context and
     * networkInfo fields must already be set.
     */
    protected int startServiceForDevice(String macaddress, boolean isAckRequired, byte[] operation, byte[] signature, int opType){
        WiSeCentralModeOperationServices startService = new WiSeCentralModeOperationServices();

        Intent service = new Intent(context, startService.getClass());

        service.putExtra("networkId", networkInfo.getNetworkId());
        service.putExtra("operationPacket", operation);
        service.putExtra("isWithAck", isAckRequired);
        service.putExtra("device", device);
        service.putExtra("signature", signature);
        service.putExtra("macaddress", macaddress);

        operationType = opType;

        service.putExtra("group",group);

        service.putExtra("operationType", opType);

        if(context.startService(service)!=null){
            return 0;
        }else{
            Logger.error(logTag, "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />");
            return 998;
        }
    }


    /**
     * Scans for a connectible device in the network of the device or group
     * @param listener
     * @return
     */
    protected OperationResult scanForConnectibleDevice(final ConnectibleListener listener) {



        final BleScanner.BleScanCallback scanCallback = new BleScanner.BleScanCallback() {
            @Override
            public void onScanError(int i) {
                if(listener!=null){
                    listener.onFailure();
                }
            }

            @Override
            public void onScanStopped(long l) {
            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, boolean b, int i, byte[] scanRecord) {
                int signal=-1;
                // Records shorter than 32 bytes are ignored, since bytes 25 to 28 are read below.
                if(scanRecord.length >= 32) {
                    byte[] networkIdA = new byte[2];
                    // Copies record byte 25 into networkIdA[0] and byte 26 into networkIdA[1].
                    for (int in = 26; in >= 25; in--) {
                        networkIdA[in - 25] = scanRecord[in];
                    }

                    Logger.error(logTag, "Network ID >>>" + String.format("%02X", networkIdA[0])+"||"+String.format("%02X", networkIdA[1]));

                    // Only the low 5 bits of the first byte and the low 7 bits of the second take
                    // part in the comparison; for example, 0xE3 becomes 0x03 and 0x85 becomes
                    // 0x05.
                    networkIdA[0] &=0x1F;
					
                    networkIdA[1] &=0x7F;

                    WiseNetworkInfo info = null;

                    if (device != null) {
                        info = device.getNetworkInfo();
                    }

                    // When both are set, the group's network wins because it is assigned last.
                    if (group != null) {
                        info = group.getNetworkInfo();
                    }

                    byte[] networkId = ByteUtils.toBytes(info.getNetworkId(), 2);

                    // The own id gets the same masks, so both sides are compared on the same bits.
                    networkId[0] &=0x1F;

                    networkId[1] &=0x7F;

                    // The signal value is built from record bytes 28 and 27, with bit 7 of byte 28
                    // cleared.
                    byte[] temprssi = new byte[]{(byte) (scanRecord[28]&0x7F), scanRecord[27]};

                    Logger.info(logTag, "Network ID >>>" + String.format("%02X", networkIdA[0])+":"+ String.format("%02X", networkId[0])+"||"+String.format("%02X", networkIdA[1])+":"+String.format("%02X", networkId[1]));

                    if (Arrays.equals(networkIdA, networkId)) {


                        scanner.stopScan(this);

                        long length =ByteUtils.toLong(temprssi);

                        // A negative value from toLong is shifted up by 256.
                        if(length<0){
                            length+=256;
                        }

                        signal = (int) (length);


                        listener.onDeviceFound(bluetoothDevice, signal, info.getNetworkId());
                        scanner.stopScan(this);
                    }
                }
            }

            @Override
            public void onBatchResults(List<ScanResult> list) {

            }

            // Reaching the end of the scan period is reported as a failure, the same as a scan
            // error.
            @Override
            public void onScanFinished(long l) {
                if(listener!=null){
                    listener.onFailure();
                }
            }
        };

        // Without a scanner nothing is scanned; code 105 is returned and also sent to any
        // registered device or group error callback.
        if(scanner != null) {

            scanner.setScanPeriod(10 * 1000);

            scanner.startScan(scanCallback);

            // Code 0 here only means that scanning began; the match or the failure arrives later
            // through the listener.
            OperationResult result = new OperationResult();
            result.setMessage("Group operation   started.");
            result.setCode(0);
            return result;
        }

        OperationResult result = new OperationResult();
        result.setMessage("Could not start scanning to find out the connectible device.");
        result.setCode(105);

        if(deviceCallback!=null)
            deviceCallback.onError(device,result.getError(),operationType);
        if(groupCallback!=null)
            groupCallback.notifyGroupError(group,result.getError(),operationType);

        return result;
    }


    /**
     * Starts the operation service for the group or device operation.
     * @param operation
     * @param isAckRequired
     * @param opType
     * @return
     */
    protected OperationResult startGroupOperationService(byte[] operation, boolean isAckRequired, int opType){
        // Uses the same extras as startServiceForDevice except the signature and MAC address, and
        // does not store operationType. The outcome is returned as an OperationResult with code 0
        // or 998 instead of a bare int.
        WiSeCentralModeOperationServices startService = new WiSeCentralModeOperationServices();

        Intent service = new Intent(context, startService.getClass());

        service.putExtra("networkId", networkInfo.getNetworkId());
        service.putExtra("operationPacket", operation);
        service.putExtra("isWithAck", isAckRequired);
        service.putExtra("device", device);
        service.putExtra("group", group);
        service.putExtra("operationType", opType);

        OperationResult result;

        if(context.startService(service)!=null){
            result = new OperationResult();
            result.setMessage("Group operation   started.");
            result.setCode(0);
        }else{
            result = new OperationResult();
            result.setMessage("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />");
            result.setCode(998);
        }

        return result;
    }

    /**
     * Receives the outcome of scanForConnectibleDevice: onFailure on a scan error or at the end of
     * the scan period, or onDeviceFound with the decoded signal and the matched network id.
     */
    public interface ConnectibleListener{
        public void onFailure();
        public void onDeviceFound(BluetoothDevice device, int signal, long networkid);
    }
}
