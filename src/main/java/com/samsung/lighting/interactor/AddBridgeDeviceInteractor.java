/*
 * Drives adding a new mesh bridge or reconfiguring a stored one from the UI. startBridgeSetup
 * stores the bridge configuration and builds a commissioning callback: a selected holder means a
 * stored bridge, which is reconfigured through its database record, and any other holder is paired
 * from its scan result. When the SDK reports the device commissioned, saveDevice writes a new
 * device record and tells the view, and failures flow through onComplete to view.showFailure.
 * startSsidScan runs an SSID scan on either the stored bridge or the scan result, and
 * scanForBridge finds a bridge by address before connecting. The context must be an Activity,
 * because several steps cast it to post work to the UI thread.
 */
package com.samsung.lighting.interactor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.samsung.lighting.callback.AddDeviceView;
import com.samsung.lighting.domain.bridgeManagement.BridgeConfigurationDetails;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.model.ScanResultHolder;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.Base64Utils;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ToastUtils;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseStatusCode;
import com.evrabex.wiseconnect.bridge.MeshDeviceListener;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioning;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.PairingCallback;
import com.evrabex.wiseconnect.commissioning.CommissioningScanCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class AddBridgeDeviceInteractor {

    /**
     * Passed to startScanWithTimeout as the scan's time limit.
     */
    private static final int SCAN_TIMEOUT = 50000;

    final String tag = "AddBridgeDeviceInteractor";

    Context context;
    PreferenceStore prefs;
    AddDeviceView view;

    DeviceDao deviceDao;

    WiSeScanResult pairingScan;

    ArrayList<WiSeScanResult> scanResults = new ArrayList<>();

    /**
     * saveDevice stores hardware revision 1 when this is true and 0 when it is false.
     */
    boolean newDevice = true;

    /**
     * Must be set by startBridgeSetup before pairDevice runs, because pairDevice calls methods on
     * it without a null check.
     */
    BridgeConfigurationDetails bridgeConfig;

    /**
     * Mesh view of a stored bridge, built from its database record on first use by
     * reconfigureBridge or startSsidScan. Once built, it is reused by later calls on this
     * interactor whatever holder they pass.
     */
    WiSeMeshBridge bridge;

    public AddBridgeDeviceInteractor(Context context, AddDeviceView view) {
        this.context = context;
        this.prefs = new PreferenceStore(this.context);
        this.view = view;
        deviceDao = new DeviceRepositoryImpl(context);
        deviceCommissioning = WiSeConnect.getCommissioner(context);
    }

    /**
     * The SDK's commissioner, taken in the constructor as AddDeviceInteractor takes it; scanForBridge
     * scans with it.
     */
    DeviceCommissioning deviceCommissioning;

    /**
     * Reconfigures a bridge that is already stored: it loads the record by the holder's label,
     * builds the mesh bridge on first use, forces the advanced flag on the configuration and sends
     * it with connectDevice. The outcome of the reconnection arrives on the listener. A non-zero
     * start code instead goes straight to callback.onComplete with a generic message, and a code
     * of 1000 skips the toast shown before that.
     */
    private void reconfigureBridge(final ScanResultHolder holder,
                                   BridgeConfigurationDetails config,
                                   final DeviceCommissioningCallback callback) {

        // The record is used without a null check, so the holder's label must match a stored
        // device key.
        final WiSeDevice bridgeDevice = this.deviceDao.getDeviceByKey(holder.
                label);

        if (bridge == null) {
            // Signal strength is raised by one only when the bridge is first built; onDeviceFound
            // later saves this same record object, so the new value is stored as well.
            bridgeDevice.setSignalStrength(bridgeDevice.getSignalStrength() + 1);
            bridge = (WiSeMeshBridge) bridgeDevice.toMeshDevice(this.context);
        }

        MeshDeviceListener listener = new MeshDeviceListener() {
            @Override
            public void onDeviceFound(WiSeMeshDevice iSeMeshDevice) {
                // On success the stored record is updated and the view receives the mesh device,
                // while a status error hides progress and reports the error code with a fixed
                // message.
                deviceDao.updateByTempId(bridgeDevice);
                view.hideProgress();
                view.showToast(context.getString(DeviceNameHelper.
                        getResourceId(context, "string",
                                "bridge_reconfiguration_success")));

                view.onDeviceAdded(iSeMeshDevice);
                AppLogger.logError(tag, "Success");
            }

            @Override
            public void onDeviceStatus(WiSeMeshDevice wiSeMeshDevice, OperationError operationError) {
                view.hideProgress();
                view.showFailure(operationError.getCode(), "Pairing failed after retry.");
                AppLogger.logError(tag, "Failed");
            }
        };

        config.setAdvanced(true);
        OperationResult result = bridge.connectDevice(context, config.toConfig(), listener);
        // Code 0 means the request started and its result will come through the listener, so only
        // a progress message is shown here.
        if (result.getCode() == 0) {
            view.showProgress(context.getString(DeviceNameHelper.
                    getResourceId(context, "string", "msg_reConfiguringBridge")));
        } else {
            if (result.getCode() != 1000) {
                view.showToast(context.getString(DeviceNameHelper.
                        getResourceId(context, "string", "something_went_wrong")));
            }
            OperationError error = new OperationError();
            error.setCode(result.getCode());
            error.setMessage(context.getString(DeviceNameHelper.
                    getResourceId(context, "string", "something_went_wrong")));
            callback.onComplete(holder.scanResult, error);
        }

    }

    /**
     * Pairs a freshly scanned bridge using its scan result. A selected holder also turns on the
     * advanced flag, and nothing in this class turns it back off, so a configuration reused later
     * stays advanced. A zero code from pairWiSeDevice shows the reconfiguring or the configuring
     * progress text, depending on selected. Any other code becomes an OperationError passed to
     * callback.onComplete, with a toast first unless the code is 1000.
     */
    private void pairDevice(ScanResultHolder holder,
                            DeviceCommissioningCallback callback) {

        if (holder.selected) {
            this.bridgeConfig.setAdvanced(true);
        }

        // Network info has to be attached before pairing, because pairWiSeDevice sends whatever
        // the scan result carries.
        holder.scanResult.setBridgeCommissioningData(this.bridgeConfig.toConfig());

        OperationResult or = holder.scanResult.pairWiSeDevice(context,
                holder.signalStrength,
                holder.connected,
                holder.rawData,
                callback);

        if (or.getCode() == 0) {
            ToastUtils.showProgress(context, context.getString(DeviceNameHelper.
                    getResourceId(context, "string", holder.selected ?
                            "msg_reConfiguringBridge" : "msg_configuringBridge")));
        } else {
            if (or.getCode() != 1000) {
                ToastUtils.showToast(context, context.getString(DeviceNameHelper.
                        getResourceId(context, "string", "something_went_wrong")));
            }
            OperationError error = new OperationError();
            error.setCode(or.getCode());
            error.setMessage(context.getString(DeviceNameHelper.
                    getResourceId(context, "string", "something_went_wrong")));
            callback.onComplete(holder.scanResult, error);
        }

    }

    /**
     * Builds a new WiSeDevice record from the commissioned mesh device and inserts it, then
     * dismisses progress, shows the configured or reconfigured success toast and passes the device
     * to the view. onDeviceCommissioned already posts this call to the UI thread, so the database
     * insert also runs on that thread.
     */
    private void saveDevice(final WiSeMeshDevice device, final ScanResultHolder holder) {
        WiSeDevice wiSeDevice = new WiSeDevice();

        // The new instance is discarded, and only its constructor runs before the static name
        // generation below.
        new DeviceNameHelper(context);
        String unique = DeviceNameHelper.generateUniqueDeviceName(device.getDeviceName());

        wiSeDevice.setSerialNumber(unique);
        wiSeDevice.setGroupIdValue(device.getType());

        wiSeDevice.setDeviceType(device.getDeviceType());
        wiSeDevice.setUuid(device.getUuid());
        wiSeDevice.setHardwareRevision(newDevice ? 1 : 0);
        wiSeDevice.setDeviceLabel(device.getName());
        wiSeDevice.setModelId(device.getModelId());
        wiSeDevice.setVendorId(device.getVendorId());

        wiSeDevice.setOutputLevel(device.getOutputLevel());

        wiSeDevice.setNetworkKey(Base64Utils.encode(device.getNetworkInfo().getNetworkKey()));
        wiSeDevice.setUserName(device.getNetworkInfo().getUserName());

        wiSeDevice.setFirmwareVersion(Base64Utils.encode(device.createEmptyAddress()));
        // Added time holds the negated mesh type; for example, type 3 gives -3.
        wiSeDevice.setAddedTime(device.getType() * -1);
        wiSeDevice.setTimestamp(0);
        wiSeDevice.setDeviceCode(device.getCode() + "");
        wiSeDevice.setFirmwareVersion(Base64Utils.encode(device.createEmptyAddress()));

        wiSeDevice.setStatus(0);
        wiSeDevice.setType(26);

        // Last-seen time is filled from the stored "sub_org" preference value, not from a clock.
        wiSeDevice.setLastSeenTime(prefs.getLong("sub_org"));

        this.deviceDao.insert(wiSeDevice);

        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.dismissProgress(context);
                ToastUtils.showToast(AddBridgeDeviceInteractor.this.context, AddBridgeDeviceInteractor.
                        this.context.getString(DeviceNameHelper.getResourceId(context, "string",
                                holder.selected ? "bridge_reconfiguration_success":"bridge_configuration_success")));

                view.onDeviceAdded(device);
            }
        });
    }

    /**
     * Looks for the holder's bridge by address. It returns silently unless both fine and coarse
     * location are granted, or if no commissioner exists. It then turns off duplicate filtering so
     * the same bridge keeps being reported, and starts a scan limited by SCAN_TIMEOUT with an
     * AddBridgeCallback that connects on the first match. Only a zero start code shows the
     * scanning progress; with any other code nothing is shown.
     */
    private void scanForBridge(final ScanResultHolder holder, final
    DeviceCommissioningCallback pairingCallback) {

        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.
                        PERMISSION_GRANTED) {
            return;
        }

        final Activity activity = (Activity) context;
        CommissioningScanCallback callback = new AddBridgeCallback(this,
                activity, holder, pairingCallback);

        if (deviceCommissioning == null) {
            return;
        }

        deviceCommissioning.setFilterDuplicates(false);

        final int code = deviceCommissioning.startScanWithTimeout(callback, SCAN_TIMEOUT).getCode();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    ToastUtils.setScanning(true);
                    ToastUtils.showProgress(AddBridgeDeviceInteractor.this.context,
                            AddBridgeDeviceInteractor.
                                    this.context.getString(DeviceNameHelper.getResourceId(context,
                                    "string",
                                            "testing_device")));
                }
            }
        });

    }

    /**
     * Returns the same commissioner that scanForBridge scans with.
     */
    public DeviceCommissioning getPairingTag() {
        return deviceCommissioning;
    }

    /**
     * Starts an SSID scan and returns its start result at once; the outcome arrives later on the
     * pairing callback, which hides progress and, on the UI thread, either passes the status list
     * to the view or shows a failure toast. A selected holder scans through the stored bridge,
     * built from the database if needed, with 0x0E. Any other holder scans through its fresh scan
     * result with 0x0C.
     */
    public OperationResult startSsidScan(final ScanResultHolder holder) {

        PairingCallback pairingCallback = new PairingCallback() {

            @Override
            public void onPairingDevices(WiSeScanResult wiSeScanResult, List<WiseStatusCode> wiseStatusCode) {
                final List<WiseStatusCode> devices = wiseStatusCode;
                final WiSeScanResult result = wiSeScanResult;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        view.showPairingDevices(devices, result);
                    }
                });


            }

            @Override
            public void onPairingError(WiSeScanResult wiSeScanResult, OperationError operationError) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        view.showToast(context.getString(DeviceNameHelper.
                                getResourceId(context, "string", "ssid_scan_failed")));
                    }
                });
            }
        };

        if (holder.selected) {
            if (bridge == null) {
                WiSeDevice device = deviceDao.getDeviceByKey(holder.label);
                bridge = (WiSeMeshBridge) device.toMeshDevice(context);
            }
            return bridge.startSsidScan(context, holder.rawData, 0x0E, pairingCallback);
        }else {
            return holder.scanResult.startSsidScan(context, holder.rawData, 0x0C, pairingCallback);
        }
    }

    /**
     * Entry point for bridge setup. The configuration is stored before the null check, so it is
     * kept even when holder is null and nothing else happens. A selected holder is reconfigured.
     * An unselected holder is paired only if it already has a scan result, and is ignored
     * otherwise.
     */
    public void startBridgeSetup(final ScanResultHolder holder, BridgeConfigurationDetails
            configurationDetails) {

        this.bridgeConfig = configurationDetails;

        if (holder == null) {
            return;
        }

        final Activity activity = (Activity) context;
        // One callback object serves both paths: onStarted swaps in the connected scan result and
        // starts pairing again with itself, onDeviceCommissioned saves the device, and onComplete
        // reports failures to the view. The remaining events are ignored.
        DeviceCommissioningCallback pairingCallback = new DeviceCommissioningCallback() {
            @Override
            public void onResult(WiSeScanResult wiSeScanResult, OperationError operationError) {
            }

            @Override
            public void onStarted(WiSeScanResult wiSeScanResult) {
                // The started scan result replaces the holder's result, and its GATT handle is
                // copied into the gatt field before pairDevice reads the holder.
                holder.scanResult = wiSeScanResult;
                holder.scanResult.gatt = wiSeScanResult.getGatt();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.dismissProgress(context);
                    }
                });

                pairDevice(holder, this);
            }

            @Override
            public void onStateChanged(WiSeScanResult wiSeScanResult, int i) {

            }

            @Override
            public void onFailed(WiSeScanResult wiSeScanResult) {

            }

            @Override
            public void onDataReceived(WiSeScanResult wiSeScanResult, int i, byte[] bytes) {

            }

            @Override
            public void onDeviceReady(WiSeScanResult wiSeScanResult, final WiSeMeshDevice iSeMeshDevice) {

            }

            @Override
            public void onDeviceCommissioned(WiSeScanResult scanResult, final WiSeMeshDevice
                    device) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveDevice(device, holder);
                    }
                });
            }

            @Override
            public void onComplete(WiSeScanResult wiSeScanResult, final OperationError error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showFailure(error.getCode(), error.getMessage());
                    }
                });
            }

            @Override
            public void onCancelled(WiSeScanResult wiSeScanResult, OperationError operationError) {

            }
        };

        if (holder.selected) {
            reconfigureBridge(holder, this.bridgeConfig, pairingCallback);
        } else if (holder.scanResult != null) {
            pairDevice(holder, pairingCallback);
        }

    }

    /**
     * Restarts pairing on pairingScan when one is held, and does nothing when it is null.
     */
    public void resumePairing() {
        if (pairingScan != null) {
            pairingScan.startPairing();
        }
    }

}
