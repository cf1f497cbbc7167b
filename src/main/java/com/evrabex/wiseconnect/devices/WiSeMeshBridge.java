/*
 * Represents a mesh bridge device that adds BLE pairing, SSID scanning, diagnostic scanning and
 * direct connection on top of the shared mesh-device operations. Pairing and SSID scanning both go
 * through scanAndConnect. It scans for the advertisement whose key maps to this device's UUID,
 * connects, and hands control to a DeviceCommissioningCallback. The connected WiSeScanResult is
 * kept in scanResult, so later calls can skip the scan while a GATT connection exists. Errors go
 * to a MeshDeviceListener or a PairingCallback, depending on the listener type. The two operation
 * methods call initialize and return status 100 when no network info is set.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.bridge.BridgeCommissioningData;
import com.evrabex.wiseconnect.bridge.MeshDeviceListener;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioning;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.PairingCallback;
import com.evrabex.wiseconnect.commissioning.CommissioningScanCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.scan.bridge.BridgeDiagnosticScanner;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

public class WiSeMeshBridge extends WiSeMeshDeviceV2 implements  Parcelable{

    /**
     * Two minutes in milliseconds (1000*60*2 = 120000), used as the diagnostic scan timeout in
     * startDiagnosticScan.
     */
    final long diagnosticScanTimeout = 1000*60*2;
    /**
     * Commissioner fetched from WiSeConnect.getCommissioner on the first scanAndConnect and reused
     * afterwards. It is null until then, in which case startPairing does not try to stop a scan.
     */
    DeviceCommissioning bleManager;
    Context diagnosticScanContext;
    private BridgeDiagnosticScanner diagnosticScanner;
    /**
     * Connection from the last successful scan, set in the onStarted callbacks. While it still has
     * a GATT, connectDevice and startSsidScan reuse it instead of scanning again.
     */
    WiSeScanResult scanResult;
    /**
     * Callback of the scan in progress. It is cleared once the matching device is found or
     * startPairing stops the scan, so a non-null value means a scan may still be running.
     */
    CommissioningScanCallback connectListener;
    /**
     * Set by startDiagnosticScan and cleared by stopDiagnosticScan, so a second startDiagnosticScan does not start a
     * scan while one is active.
     */
    boolean scanning = false;
    String tag = "WiSe SDK: "+WiSeMeshBridge.class.getSimpleName();
    private ScanStatusListener scanCallback = null;

    public WiSeMeshBridge(){};

    protected WiSeMeshBridge(Parcel in){
        super(in);
    }

    public static final Creator<WiSeMeshBridge> CREATOR = new Creator<WiSeMeshBridge>(){

        @Override
        public WiSeMeshBridge createFromParcel(Parcel source) {
            return new WiSeMeshBridge(source);
        }

        @Override
        public WiSeMeshBridge[] newArray(int size) {
            return new WiSeMeshBridge[size];
        }
    };

    /**
     * Scans for up to 30 seconds (30*1000 ms) for this device's advertisement and connects to it,
     * reporting connection progress to callback. The generic listener only receives errors: a
     * MeshDeviceListener gets onDeviceStatus with this bridge, a PairingCallback gets
     * onPairingError with a null result, and a listener of any other type is not notified. Returns
     * the result of starting the scan, or null if no commissioner could be obtained.
     */
    private <T> OperationResult scanAndConnect(Context context, final DeviceCommissioningCallback callback,final  T listener){
        deviceContext = context;
        if(bleManager == null){
            bleManager = WiSeConnect.getCommissioner(deviceContext);
        }
        connectListener = new CommissioningScanCallback() {

            // Keeps a repeated report of the same device from starting a second connection, since
            // duplicate filtering is switched off before the scan.
            boolean found = false;

            @Override
            public void onStatusCode(int statusCode) {
                Logger.error(tag," failed "+statusCode);
            }

            @Override
            public void onStatusData(int statusCode, byte[] data) {
                Logger.error(tag," failed "+statusCode);
            }

            // Called when the 30-second scan ends without a match; the failure is reported with
            // error code 902.
            @Override
            public void onTimeout(long time) {
                found = false;
                OperationError error = new OperationError(902,"Unable to connect to device. Connectible device not found.");
                if(listener instanceof MeshDeviceListener){
                    ((MeshDeviceListener) listener).onDeviceStatus(WiSeMeshBridge.this, error);
                }
                else if(listener instanceof PairingCallback){
                    ((PairingCallback) listener).onPairingError(null, error);
                }
            }

            @Override
            public void onDeviceFound(final WiSeScanResult result) {
                // A result matches when its key, converted with keyToUuid, equals this bridge's
                // UUID. A result whose key converts to any other UUID is ignored and the scan
                // keeps running.
                if(BleStatusChecker.keyToUuid(result.key).equals(WiSeMeshBridge.this.getUuid()) && !found){
                    result.setNetworkInfo(getNetworkInfo());
                    // The scan is stopped and connectListener cleared before connecting, so a
                    // later startPairing does not stop it a second time.
                    bleManager.stopScan(this);
                    connectListener = null;
                    found = true;
                    // The connect call is posted with a 5 ms delay on a Handler bound to the
                    // calling thread's Looper, rather than run inside the scan callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            result.connectToDevice(deviceContext, callback);
                        }
                    }, 5);
                }
            }

            @Override
            public void onError(OperationError error) {
                Logger.error(tag," failed "+error);
                if(listener instanceof MeshDeviceListener){
                    ((MeshDeviceListener) listener).onDeviceStatus(WiSeMeshBridge.this, error);
                }
                else if(listener instanceof PairingCallback){
                    ((PairingCallback) listener).onPairingError(null, error);
                }
            }

            @Override
            public void onErrorData(OperationError error, byte[] data) {
                Logger.error(tag," failed "+error);
                if(listener instanceof MeshDeviceListener){
                    ((MeshDeviceListener) listener).onDeviceStatus(WiSeMeshBridge.this, error);
                }
                else if(listener instanceof PairingCallback){
                    ((PairingCallback) listener).onPairingError(null, error);
                }
            }
        };
        OperationResult result = null;
        if(bleManager != null){
            // Duplicate filtering is switched off before each scan; the found flag then keeps a
            // match from connecting twice.
            bleManager.setFilterDuplicates(false);
            result =  bleManager.startScanWithTimeout(connectListener, 30*1000);
        }
        return result;
    }

    /**
     * Pairs over an existing connection. It stamps the bridge data with encryption mode 14,
     * attaches the data to the result, and pairs using this device's type, enabled flag and
     * network key. getNetworkInfo() must be non-null here, because its key is read directly.
     */
    private OperationResult connectScanned(BridgeCommissioningData data,WiSeScanResult result,final DeviceCommissioningCallback callback){
        data.setEncryptionMode(14);
        result.setBridgeCommissioningData(data);
        return result.pairWiSeDevice(deviceContext, getType(), isEnabled(), getNetworkInfo().getNetworkKey(), callback);
    }

    /**
     * Delegates pairing to the last connected scan result, first stopping a scan that may still be
     * running. Returns -1 when nothing has been connected yet.
     */
    @Override
    public int startPairing() {
        if(scanResult!=null){
            if(connectListener!=null){
                if(bleManager!=null){
                    bleManager.stopScan(connectListener);
                    connectListener = null;
                }
            }
            return scanResult.startPairing();
        }
        return -1;
    }

    /**
     * Stops the diagnostic scan started by startDiagnosticScan and clears the scanning flag, so startDiagnosticScan
     * can be called again.
     */
    public void stopDiagnosticScan(){
        scanning = false;
        // When no diagnostic scan was ever started, both fields are still null and nothing is
        // stopped.
        if(diagnosticScanner != null && scanCallback != null){
            diagnosticScanner.stopScan(scanCallback);
        }
    }

    /**
     * Defaults the location flag to false and forwards to the four-argument form.
     */
    @Override
    public int performLegacyOperation(android.content.Context paramContext, int paramInt, LegacyCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        return performLegacyOperation(paramContext, paramInt, false, paramWiSeConnectCallback);
    }

    /**
     * Returns 100 without reaching the superclass when no network info is set; otherwise it
     * forwards the request unchanged.
     */
    @Override
    public int performLegacyOperation(android.content.Context paramContext, int paramInt, boolean paramBoolean, LegacyCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        if (this.getNetworkInfo() == null)
        {
            Logger.error(this.tag,"IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return 100;
        }
        Logger.info(tag,"Operation called on parent class WiSe Dimmable Bulb... >" + paramInt);
        return super.performLegacyOperation(paramContext, paramInt, paramBoolean, paramWiSeConnectCallback);
    }


    /**
     * Unlike the legacy form, the request goes out as a list operation through sendListOperation,
     * carrying this device, the request code and the location flag. When no network info is set,
     * it returns a result with status 100 and the setup message instead.
     */
    @Override
    public OperationResult performOperation(android.content.Context paramContext, int paramInt, boolean paramBoolean, ResultCallback paramWiSeConnectCallback)
    {
        initialize(paramContext);
        if (this.getNetworkInfo() == null)
        {
            OperationResult localOperationResult = new OperationResult();
            localOperationResult.setStatus(100);
            localOperationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            return localOperationResult;
        }
        Logger.info(tag,"Operation called on parent class WiSeMeshRGB... >" + paramInt);
        OperationData localOperationData = new OperationData();
        localOperationData.setState(20140417);
        localOperationData.setDevice(this);
        localOperationData.setRequestCode(paramInt);
        localOperationData.setLocationRequired(paramBoolean);
        return super.sendListOperation(localOperationData, paramWiSeConnectCallback);

    }


    /**
     * @param c               set the context in this function
     * @param devicedata      pass the bridge commissioning data
     * @param paramMeshDeviceListener pass the listener
     * connectDevice with bridge data
     */
    public OperationResult connectDevice(Context c, final BridgeCommissioningData devicedata, final MeshDeviceListener paramMeshDeviceListener)
    {
        deviceContext = c;
        // This callback carries the flow on after scan-and-connect succeeds. onStarted caches the
        // connection and pairs over it, passing this same callback. onDeviceCommissioned reports
        // the bridge as found, and onResult and onComplete pass their error to onDeviceStatus. The
        // other events are ignored.
        DeviceCommissioningCallback callback = new DeviceCommissioningCallback() {
            @Override
            public void onStarted(WiSeScanResult result) {
                scanResult = result;
                connectScanned(devicedata,scanResult,this);
            }

            @Override
            public void onStateChanged(WiSeScanResult result, int state) {

            }

            @Override
            public void onDataReceived(WiSeScanResult result, int dataLenghth, byte[] encryptedData) {

            }

            @Override
            public void onDeviceCommissioned(WiSeScanResult result, WiSeMeshDevice commissioneddevice) {
                paramMeshDeviceListener.onDeviceFound(WiSeMeshBridge.this);
            }

            @Override
            public void onResult(WiSeScanResult lastScannedResult,OperationError error) {
                paramMeshDeviceListener.onDeviceStatus(WiSeMeshBridge.this, error);
            }

            @Override
            public void onFailed(WiSeScanResult result) {

            }

            @Override
            public void onDeviceReady(WiSeScanResult result, WiSeMeshDevice readydevice) {

            }

            @Override
            public void onComplete(WiSeScanResult result, OperationError error) {
                paramMeshDeviceListener.onDeviceStatus(WiSeMeshBridge.this, error);
            }

            @Override
            public void onCancelled(WiSeScanResult result, OperationError error) {

            }
        };

        // A cached result with a live GATT is paired straight away; otherwise a new scan starts,
        // and pairing then begins from onStarted.
        if(scanResult!=null && scanResult.getGatt()!=null ){
            return connectScanned(devicedata, scanResult, callback);
        }
        else {
            return scanAndConnect(c, callback, paramMeshDeviceListener);
        }
    }

    @Override
    public OperationResult startSsidScan(android.content.Context paramContext, final byte[] ssid, final int timeout, final PairingCallback paramPairingCallback) {
        deviceContext = paramContext;

        // Once connected, onStarted caches the result and starts the SSID scan on it with the
        // caller's SSID, timeout and callback. onResult errors go to the pairing callback, and the
        // other events are ignored.
        DeviceCommissioningCallback callback = new DeviceCommissioningCallback() {
            @Override
            public void onStarted(WiSeScanResult result) {
                scanResult = result;
                scanResult.startSsidScan(deviceContext, ssid, timeout, paramPairingCallback);
            }

            @Override
            public void onStateChanged(WiSeScanResult result, int state) {

            }

            @Override
            public void onDataReceived(WiSeScanResult result, int dataLength, byte[] data) {

            }

            @Override
            public void onDeviceCommissioned(WiSeScanResult result, WiSeMeshDevice device) {

            }

            @Override
            public void onResult(WiSeScanResult result, OperationError error) {
                paramPairingCallback.onPairingError(result, error);
            }

            @Override
            public void onFailed(WiSeScanResult result) {

            }

            @Override
            public void onDeviceReady(WiSeScanResult result, WiSeMeshDevice device) {

            }

            @Override
            public void onComplete(WiSeScanResult result, OperationError error) {

            }

            @Override
            public void onCancelled(WiSeScanResult result,OperationError error) {

            }
        };
        // Reuses the existing GATT connection when present; otherwise it scans, connects and
        // starts the SSID scan from onStarted.
        if (scanResult != null && scanResult.getGatt() != null) {
            return scanResult.startSsidScan(deviceContext, ssid, timeout, paramPairingCallback);
        } else {
            return scanAndConnect(paramContext, callback, paramPairingCallback);
        }
    }

    /**
     * @param context
     * @param scancallback
     * Scanning for nearby Mesh Device
     */
    public void startDiagnosticScan(Context context,ScanStatusListener scancallback) {
        initialize(context);
        // A new scanner is created on every call. The field then points to the newest scanner,
        // which is the one stopDiagnosticScan stops.
        diagnosticScanner = new BridgeDiagnosticScanner(context);
        scanCallback =  scancallback;
        diagnosticScanContext = context;
        // The scanner receives this bridge and the two-minute diagnosticScanTimeout along with the
        // listener.
        if (diagnosticScanner != null && scanCallback != null && !scanning) {
            scanning=true;
            diagnosticScanner.startScan(this,  diagnosticScanTimeout,scanCallback);
        }
    }

    /**
     * @param paramContext
     * @param paramWiSeConnectCallback connect bridge device
     */
    public int connect(Context paramContext,ResultCallback paramWiSeConnectCallback) {
        initialize(paramContext);
        // Sends the connect request through a new BleAdvertiser built from the current network
        // info and returns its int status.
        return new BleAdvertiser<>(paramContext,getNetworkInfo()).operateDevice(this,paramWiSeConnectCallback);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only superclass state is written, matching the Parcel constructor. Fields such as
        // scanResult, bleManager and scanning are not parceled, so they start at their defaults
        // after unparceling.
        super.writeToParcel(dest,flags);
    }
}
