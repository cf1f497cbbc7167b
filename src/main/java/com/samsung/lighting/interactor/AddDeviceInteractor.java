/*
 * Runs the add-device flow: scanning for commissionable devices, connecting to one, getting a
 * pairing key and id from the cloud or locally, pairing it into the mesh, and storing the result.
 * Scan results come in through scanCallback and are de-duplicated into scanResults. connect then
 * drives commissioningCallback: onStarted leads through connectDevice and pairNewDevice to
 * pairWithCloud or onKeyReceived, then connectAndPair, and finally onDeviceCommissioned, which
 * calls buildAndSaveDevice. The flags pairingEnabled, isRetry and isTestMode are shared between
 * these steps and change what later callbacks do. Separate methods link a saved device to a group
 * through DeviceGroupLinker and refresh the adapters.
 */
package com.samsung.lighting.interactor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.BaseAdapter;

import com.samsung.lighting.cloud.CloudDeviceService;
import com.samsung.lighting.domain.model.PirTriggerSetting;
import com.samsung.lighting.domain.model.WiSeBaseModel;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.devicefactory.DaliDeviceFactory;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.Base64Utils;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.Utility;
import com.samsung.lighting.callback.AddDeviceView;
import com.samsung.lighting.callback.DeviceGroupView;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.request.AddDeviceResponse;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioning;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.CommissioningScanCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.commissioning.config.BehaviourSettings;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * The Context given to the constructor must be an Activity, because several callbacks and helpers
 * cast it to Activity so they can post work with runOnUiThread.
 */
public class AddDeviceInteractor {

    private final String tag = "AddDeviceInteractor";
    private static final String wisePrefix = "WISE";
    /**
     * Version threshold used in buildAndSaveDevice: devices whose version compares at or above it
     * get PIR trigger type 120, and older ones get 1.
     */
    private static final String firmwareVersion = "2.2.93";
    private Context context;
    /**
     * Holds each device found during scanning, with no uuid repeated. The whole list is handed to
     * the view every time a new device is added.
     */
    private ArrayList<WiSeScanResult> scanResults = new ArrayList<>();
    private BaseAdapter deviceAdapter;
    /**
     * Set to the scan result most recently passed to connect or connectAndPair, and used by
     * abortCommissioning; it stays null until one of them has run.
     */
    private WiSeScanResult currentResult;
    private AddDeviceView view;

    private DeviceCommissioning commissioningManager;
    private PreferenceStore prefs;
    private DeviceDao deviceStorage;

    /**
     * Starts true and is set to false by pairNewDevice when the connection mode is 2; nothing in
     * this class sets it back. It is passed on as the isSecure flag and saved as hardware revision
     * 1 or 0.
     */
    private boolean pairingEnabled = true;
    /**
     * Copied from isSecure in connectAndPair, then applied as the enabled flag of the paired
     * device in onDeviceCommissioned.
     */
    private boolean isRetry = false;
    /**
     * connect sets this to the inverse of its isTest argument, and retryPairing sets it to true.
     * While it is true, onStarted runs a device test instead of pairing.
     */
    private boolean isTestMode = false;

    private int scanCount;

    /**
     * Refreshed together with deviceAdapter by notifyAdapters; both stay null until setAdapters is
     * called.
     */
    private BaseAdapter groupAdapter;

    /**
     * The adapters start out null. The commissioner fetched here can be null; startCommissioning
     * checks for that, and connect fetches it again after the SDK is initialised.
     */
    public AddDeviceInteractor(Context context, AddDeviceView view) {
        super();

        deviceAdapter = null;
        groupAdapter = null;
        this.context = context;
        prefs = new PreferenceStore(context);
        this.view = view;
        deviceStorage = new DeviceRepositoryImpl(context);
        commissioningManager = WiSeConnect.getCommissioner(context);
    }

    /**
     * This is used for scan callback methods
     */
    private CommissioningScanCallback scanCallback = new CommissioningScanCallback() {

        @Override
        public void onTimeout(final long timeout) {
        }

        @Override
        public void onStatusCode(final int statusCode) {
        }

        @Override
        public void onStatusData(final int statusCode, final byte[] data) {
        }

        @Override
        public void onError(final OperationError operationError) {
        }

        @Override
        public void onErrorData(final OperationError operationError, final byte[] data) {

        }

        // Called by the commissioner for every advertisement seen while scanning. The product code
        // is normalised before the duplicate check, so the list and the view only see the
        // normalised value.
        @Override
        public void onDeviceFound(final WiSeScanResult returnedValue) {
            AppLogger.logDebug(tag, "Got device..." + returnedValue.getProductCode());

            final long yo = System.currentTimeMillis();

            final String serialNumber = returnedValue.getProductCode();
            // The "(?i)" flag together with Pattern.quote removes the literal prefix wherever it
            // appears, in any letter case. For example, "wise A12" becomes " A12", and the trim
            // below turns it into "A12".
            String replaceSerialNumber = serialNumber.replaceAll("(?i)" + Pattern.quote(wisePrefix), "");

            replaceSerialNumber = replaceSerialNumber.trim();

            returnedValue.setProductCode(replaceSerialNumber);

            // The prefix-stripped code is then replaced by the model name that
            // Utility.getDeviceModelName looks up from the device type, so the stored product code
            // is that model name.
            returnedValue.setProductCode(Utility.getDeviceModelName(context,
                    returnedValue.getDeviceType()));

            // isDuplicate also copies the new state onto an existing entry. The view is only told
            // when a new device is added to the list.
            if (!isDuplicate(returnedValue)) {
                scanResults.add(returnedValue);

                view.onDevicesFound(scanResults);
            }
        }
    };

    /**
     * Receives connection, test and pairing events from the SDK. connect, retryPairing and
     * connectAndPair all register this same instance.
     */
    private DeviceCommissioningCallback commissioningCallback = new DeviceCommissioningCallback() {
        @Override
        public void onStarted(final WiSeScanResult scanResult) {
            view.hideProgress();
            if (isTestMode) {
                scanResult.runTest(commissioningCallback, null);
                return;
            }
            view.updateProgress(50, 800);
            isTestMode = false;

            // Existing configuration settings are reused, and a new object is created only when
            // none exist, so the neutral defaults below always have a target.
            WiSeDeviceConfigurationSettings settings = scanResult.getConfigSettings();
            if (settings == null) {
                settings = new WiSeDeviceConfigurationSettings();
            }
            // Device types without their own configuration get neutral settings
            if (!hasOwnConfiguration(scanResult.getDeviceType())) {
                settings.setChannel(0);
                settings.setSubType(0);
                settings.setDefaultConfiguration(true);
                scanResult.setConfigSettings(settings);
            }
            // startPairing goes through connectDevice, whose pairing-status callback decides
            // between asking the view for configuration and pairNewDevice.
            startPairing(scanResult);
        }

        @Override
        public void onStateChanged(final WiSeScanResult scanResult, int statusCode) {
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AppLogger.logDebug(tag, "Dalidevice-" + statusCode);

                    }
                });
            }
        }

        @Override
        public void onFailed(final WiSeScanResult scanResult) {
            view.onDeviceReady(scanResult);
        }

        @Override
        public void onCancelled(final WiSeScanResult scanResult, final OperationError opError) {
            view.onDeviceDisconnected(scanResult);
        }

        @Override
        public void onComplete(WiSeScanResult scanResult, final OperationError opError) {
            if (context != null) {
                Log.e(tag, opError.getErrorCode() + " " + opError.getErrorMessage());

                view.updateProgress(100, 0);
                String msg = context.getString(DeviceNameHelper.getResourceId(context, "string", "alert_for_pairing_mod"));
                view.showError(opError.getErrorCode(), msg);
            }
        }

        @Override
        public void onResult(WiSeScanResult scanResult, OperationError opError) {
            view.hideProgress();
            String msg = context
                    .getString(DeviceNameHelper
                            .getResourceId(context, "string", "could_not_connect_to_remote_device"));

            if (opError.getErrorCode() == 8888) {
                msg = context
                        .getString(DeviceNameHelper
                                .getResourceId(context, "string", "restart_ble"));
            }

            view.showError(opError.getErrorCode(), msg);
            Log.e(tag, "" + opError.getErrorCode() + " " + msg);
            view.updateProgress(100, 0);
        }

        @Override
        public void onDataReceived(final WiSeScanResult scanResult, final int state, final byte[] data) {
            // Only data in state 3 has an effect, which is to move progress to 80 on the UI
            // thread.
            if (state == 3 && context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.updateProgress(80, 850);
                    }
                });
            }
        }

        @Override
        public void onDeviceCommissioned(final WiSeScanResult scanResult, final WiSeMeshDevice pairedDevice) {
            //PAIRING SUCCESS

            view.updateProgress(100, 0);

            pairedDevice.setEnabled(isRetry);
            // The default value is 1; PIR timer types replace it with 3 on the next branch.
            pairedDevice.setValue(1);

            if (DeviceTypes.isPirTimerType(pairedDevice.getDeviceType())) {
                pairedDevice.setValue(3);
            } else if (2018 == pairedDevice.getDeviceType()) {
                byte[] macAddress = new byte[16];
                // For type 2018 the scan result's key must hold at least 24 bytes, because indexes
                // 8 through 23 are read.
                byte[] networkKeyTwo = scanResult.getKey();
                // Copies 16 bytes, with key index 8 going to slot 0 and index 23 going to slot 15.
                for (int i = 8; i < 24; i++) {
                    macAddress[i - 8] = networkKeyTwo[i];
                }

                WiSeVendorDevice device = ((WiSeVendorDevice) pairedDevice);
                WiSeVendorDevice.DeviceInfo info = new WiSeVendorDevice.DeviceInfo();
                info.setId(device.getVendorId());
                info.setDeviceAddress(scanResult.getBluetoothDevice().getAddress());
                info.setMacAddress(device.getUuid());
                // The hex string of those 16 key bytes becomes the scramble key for vendor
                // commissioning, together with the vendor id, the Bluetooth address and the device
                // uuid.
                info.setScrambleKey(ByteUtils.toHexString(macAddress));
                device.startVendorCommissioning(info);
            }

            Log.i(tag, "WiSe Paired Device Name:" + pairedDevice.getDeviceName() + ":" + pairedDevice.getName() + ":" + pairedDevice.getName());

            // Both sync managers are paused before buildAndSaveDevice inserts the new records.
            OfflineSyncManager.getInstance().pause();
            SyncManager.getInstance().pause();

            buildAndSaveDevice(pairedDevice);
        }

        @Override
        public void onDeviceReady(final WiSeScanResult scanResult, final WiSeMeshDevice pairedDevice) {
        }
    };

    public void handleResult(WiSeScanResult result) {

    }

    /**
     * Connecting requires network info. If Utility.buildNetworkInfo throws, the stack trace is
     * printed and the method returns without telling the view.
     */
    public void connect(final WiSeScanResult deviceToConnectTo, boolean isTest) {
        currentResult = deviceToConnectTo;

        final WiseNetworkInfo info;
        try {
            info = Utility.buildNetworkInfo(context);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return;
        }

        // This is the inverse of the argument. connect(x, false), as called from retryPairing,
        // gives test mode true; connect(x, true) gives false.
        isTestMode = !isTest;

        deviceToConnectTo.setNetworkInfo(info);

        // The SDK is initialised with this network info and the commissioner is fetched again, so
        // the field refers to the commissioner from that initialisation.
        WiSeConnect.initialize(context, info);

        commissioningManager = WiSeConnect.getCommissioner(context);

        if (commissioningManager != null) {
            // A result without a GATT connection gets a new connection through
            // commissioningCallback. One that is already connected is paired directly, but only
            // when isTest is true.
            if (deviceToConnectTo != null && deviceToConnectTo.getGatt() == null) {
                //Connect to device.
                OperationResult result = deviceToConnectTo.connectToDevice(context, commissioningCallback);

                if (!isTestMode) {
                    // A status of 1000 shows no message, 0 shows progress, and any other status
                    // reports a connection failure, as does a missing result.
                    if (result != null && result.getStatusCode() == 0) {
                        view.updateProgress(30, 1300);
                    } else if (result == null || result.getStatusCode() != 1000) {
                        view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "could_not_connect_to_remote_device")));
                    }
                } else {
                    // In test mode, status 0 shows a testing_device progress dialog in place of a
                    // percentage. Failure statuses follow the same rule as the branch above.
                    if (result != null && result.getStatusCode() == 0) {
                        if (view != null)
                            view.showProgress(context.getString(DeviceNameHelper.getResourceId(context, "string", "testing_device")));
                    } else if (result == null || result.getStatusCode() != 1000) {
                        view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "could_not_connect_to_remote_device")));
                    }
                }

            } else {
                if (isTest) {
                    // This skips the connection step, because the device is already connected, and
                    // goes straight to pairing from 50 percent.
                    view.updateProgress(50, 800);
                    startPairing(deviceToConnectTo);
                }
            }
        }
    }

    /**
     * Continues pairing once a key and id are known. The key may be null and the id -1 on the
     * local path.
     */
    public void onKeyReceived(WiSeScanResult scanResult, boolean isSecure, byte[] key, int id) {
        view.updateProgress(70, 800);

        // A missing id, such as the -1 passed by the fallback paths, is replaced by a locally
        // generated one in the range checked by generateDeviceId.
        if (id <= 0) {
            id = generateDeviceId();
        }

        // Device type 13001 is handed to the view with the key and id for external pairing, and
        // progress ends there; every other type is paired by connectAndPair.
        if (scanResult.getDeviceType() == 13001) {
            view.pairExternalDevice(scanResult, key, id);
            view.updateProgress(100, 0);
        } else {
            connectAndPair(scanResult, id, isSecure, key);
        }
    }

    public void stopCommissioning() {
        if (commissioningManager != null && commissioningManager.isScanning()) {
            // Must receive the same scanCallback instance that startCommissioning registered with
            // startScan. Nothing happens when no scan is running.
            commissioningManager.stopScan(scanCallback);
        }
    }

    /**
     * Sets test mode first. Without a GATT connection it reconnects through connect(scanResult,
     * false), which also leaves test mode true, so onStarted runs the test; with a connection the
     * test runs at once.
     */
    public void retryPairing(WiSeScanResult scanResult) {
        isTestMode = true;
        if (scanResult.getGatt() == null) {
            connect(scanResult, false);
        } else {
            scanResult.runTest(commissioningCallback, null);
        }
    }

    public DeviceCommissioning getCommissioningManager() {
        return commissioningManager;
    }

    public void pairNewDevice(WiSeScanResult result) {
        // The cloud path is taken only when the network is up, the is_skipped_log_in preference is
        // false, and MeshValidator accepts the alias, serial number and type. Every other case
        // pairs locally with no key and id -1.
        if (NetworkUtil.isNetworkAvailable(context) && !prefs.getBoolean("is_skipped_log_in")) {

            if (MeshValidator.isValidVersion(result.getAlias(), result.serialNumber, result.getDeviceType())) {
                // Connection mode 2 clears pairingEnabled before the cloud request. That value is
                // then used for this pairing and for every later one made through this instance.
                if (VersionUtils.getConnectionMode(context) == 2) {
                    pairingEnabled = false;
                }

                pairWithCloud(result);
            } else {
                onKeyReceived(result, pairingEnabled, null, -1);
            }
        } else {
            onKeyReceived(result, pairingEnabled, null, -1);
        }
    }

    public void abortCommissioning() {
        // Acts on the result stored by connect or connectAndPair, and does nothing if neither has
        // run yet.
        if (currentResult != null) {
            currentResult.startPairing();
        }
    }

    /**
     * Either adapter may be null; notifyAdapters skips a null adapter.
     */
    public void setAdapters(BaseAdapter deviceAdapter, BaseAdapter groupAdapter) {
        this.deviceAdapter = deviceAdapter;
        this.groupAdapter = groupAdapter;
    }

    /**
     * Returns the same six values that buildSettings puts into BehaviourSettings.
     * buildAndSaveDevice uses this when a device that supports firmware updates reports no
     * behaviour.
     */
    public WiSeDevice.LightBehaviour createDefaultSettings() {
        /** LightBehaviour to assign default settings for a device */
        WiSeDevice.LightBehaviour defaultSettings = new WiSeDevice.LightBehaviour();
        defaultSettings.setTimerDuration(1);
        defaultSettings.setWakeDelay(2);
        defaultSettings.setStartupMode(0);
        defaultSettings.setDimmingMode(1);
        defaultSettings.setOccupancyMode(1);
        defaultSettings.setSensorTimeout(1);
        return defaultSettings;
    }

    /**
     * Wraps the view in a DeviceGroupView that passes on progress and messages. Success callbacks
     * hide progress and refresh both adapters; the other callbacks do nothing.
     */
    public void addToGroup(WiSeDevice device, WiSeGroup group, int operatorId, int intensity, int fadeTime) {

        DeviceGroupView groupView = new DeviceGroupView() {
            @Override
            public void onSensorLinkUpdated(WiSeDevice device) {
                view.hideProgress();
                notifyAdapters(device);
                AppLogger.logError(tag, "Group Add Success");
            }

            @Override
            public void onSensorDisabled(WiSeDevice device) {
                view.hideProgress();
                notifyAdapters(device);
                AppLogger.logError(tag, "Group Add Success");
            }

            @Override
            public void showLdrWarning(WiSeDevice device, WiSeGroup group, int fadeTime, int intensity) {
            }

            @Override
            public void showProgress(String title) {
                view.showProgress(title);
            }

            public void onAssociationsChanged(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> devicesToDisassociate) {

            }

            public void onOperationStarted() {

            }

            @Override
            public void onGroupRemoved() {

            }

            @Override
            public void hideProgress() {
                view.hideProgress();
            }

            @Override
            public void onDeviceGroupUpdated(WiSeDevice device) {
                view.hideProgress();
                notifyAdapters(device);
                AppLogger.logError(tag, "Group Add Success");
            }

            @Override
            public void onSensorDisableFailed(WiSeDevice device) {

            }

            @Override
            public void showMessage(String msg) {
                view.showMessage(msg);
            }

            public void onOperationCancelled() {

            }

            @Override
            public void showDevices(ArrayList<WiSeDevice> devices) {

            }

            @Override
            public void showDevicesForGroup(ArrayList<WiSeDevice> devices, WiSeGroup group) {

            }

            @Override
            public void showRecentDevices(ArrayList<WiSeDevice> devices) {

            }

            @Override
            public void showSensorAssociations(ArrayList<WiSeSensorAssociation> associations) {

            }

            @Override
            public void showDeviceGroupAssociations(ArrayList<WiSeDeviceGroupAssociation> associations) {

            }

            @Override
            public void showGroup(WiSeGroup deletedGroup) {

            }
        };

        // A new linker is created for each call, and it reports only through the groupView above.
        new DeviceGroupLinker(context, groupView).linkSensorWithState(device, group, operatorId, intensity, fadeTime);
    }

    /**
     * Works like addToGroup but uses the given associations. On onDeviceGroupUpdated it shows the
     * group_link_success message instead of hiding progress.
     */
    public void addToGroupWithAssociations(WiSeDevice device, final WiSeGroup group, ArrayList<WiSeDeviceGroupAssociation> associations, int intensity, int fadeTime) {

        AppLogger.logDebug(tag, "Device name In add" + device.getSerialNumber());

        DeviceGroupView groupView = new DeviceGroupView() {

            @Override
            public void onSensorLinkUpdated(WiSeDevice device) {
                view.hideProgress();
                notifyAdapters(device);
                AppLogger.logError(tag, "Group Add Success");
            }

            @Override
            public void onSensorDisabled(WiSeDevice device) {
                view.hideProgress();
                notifyAdapters(device);
                AppLogger.logError(tag, "Group Add Success");
            }

            @Override
            public void showLdrWarning(WiSeDevice device, WiSeGroup group, int fadeTime, int intensity) {

            }

            @Override
            public void showProgress(String title) {
                view.showProgress(title);

            }

            @Override
            public void showDevicesForGroup(ArrayList<WiSeDevice> devices, WiSeGroup group) {

            }

            public void onAssociationsChanged(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> devicesToDisassociate) {

            }

            public void onOperationStarted() {

            }

            @Override
            public void onGroupRemoved() {

            }

            @Override
            public void hideProgress() {
                view.hideProgress();

            }

            @Override
            public void onDeviceGroupUpdated(WiSeDevice device) {
                view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "group_link_success")));
                notifyAdapters(device);
                AppLogger.logError(tag, "Group Add Success");

            }

            @Override
            public void onSensorDisableFailed(WiSeDevice device) {

            }

            @Override
            public void showMessage(String msg) {
                view.showMessage(msg);

            }

            public void onOperationCancelled() {

            }

            @Override
            public void showDevices(ArrayList<WiSeDevice> devices) {

            }

            @Override
            public void showRecentDevices(ArrayList<WiSeDevice> mSensors) {

            }

            @Override
            public void showSensorAssociations(ArrayList<WiSeSensorAssociation> associations) {

            }

            @Override
            public void showDeviceGroupAssociations(ArrayList<WiSeDeviceGroupAssociation> associations) {

            }

            @Override
            public void showGroup(WiSeGroup deletedGroup) {

            }
        };

        // The argument order here puts intensity before the associations, unlike the parameter
        // order of this method.
        new DeviceGroupLinker(context, groupView).linkDeviceToGroup(device, group, intensity, associations, fadeTime);
    }

    /**
     * Adapter refreshes are posted with runOnUiThread, because Android adapters must be notified
     * on the UI thread and the group callbacks may arrive on another thread.
     */
    private void notifyAdapters(WiSeDevice wiseDevice) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (deviceAdapter != null)
                    deviceAdapter.notifyDataSetChanged();

                if (groupAdapter != null)
                    groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Bridges (bridge range and 1505) bring their own configuration through bridge commissioning. */
    private static boolean hasOwnConfiguration(int deviceType) {
        return DeviceTypes.isBridgeRangeType(deviceType) || deviceType == 1505;
    }

    /**
     * Only delegates to connectDevice; onStarted and connect both use this as the entry point into
     * pairing.
     */
    private void startPairing(final WiSeScanResult wiSeScanResult) {
        connectDevice(wiSeScanResult);
    }

    /**
     * Turns the paired mesh device into a stored WiSeDevice filled with fixed defaults. Child
     * records are written first: DALI records for flags 3, or a UART child for flags 1. The parent
     * is inserted last, and then the view is told.
     */
    private void buildAndSaveDevice(WiSeMeshDevice device) {
        WiSeDevice wiSeDevice = new WiSeDevice();

        DeviceNameHelper nameHelper = new DeviceNameHelper(context);
        // The serial number comes from generateUniqueDeviceName on the device name, and any child
        // records built below reuse the same serial number.
        String serialNumber = DeviceNameHelper.generateUniqueDeviceName(device.getDeviceName());

        wiSeDevice.setSerialNumber(serialNumber);

        wiSeDevice.setGroupIdValue(device.getType());

        wiSeDevice.setDeviceType(device.getDeviceType());
        wiSeDevice.setUuid(device.getUuid());

        int hwRevision = 0;
        if (pairingEnabled) {
            // The hardware revision records the secure-pairing flag, giving 1 when pairingEnabled
            // is set and 0 otherwise.
            hwRevision = 1;
        }

        wiSeDevice.setHardwareRevision(hwRevision);
        wiSeDevice.setDeviceLabel(device.getName());
        wiSeDevice.setModelId(device.getVersion());
        wiSeDevice.setVendorId(device.getHardwareVersion());
        wiSeDevice.setOutputLevel(device.getOutputLevel());
        // The network key is stored Base64-encoded, and the network id is stored through
        // setUpdateTime.
        wiSeDevice.setNetworkKey(Base64Utils.encode(device.getNetworkInfo().getNetworkKey()));
        wiSeDevice.setUpdateTime(device.getNetworkInfo().getNetworkId());
        wiSeDevice.setFirmwareVersion(Base64Utils.encode(device.getSignature()));
        // The id is a negated clock reading that no active stored device uses; for example, a
        // clock value of 5000 ms gives -5000.
        wiSeDevice.setAddedTime(generateLongId());
        wiSeDevice.setTimestamp(0L);
        wiSeDevice.setFirmwareVersion(Base64Utils.encode(device.getSignature()));
        wiSeDevice.setRgbValue(0);
        wiSeDevice.setBrightnessStep(0);
        wiSeDevice.setBrightness(50);
        wiSeDevice.setColorTempKelvin(50);
        wiSeDevice.setRgbColor(Color.WHITE);
        wiSeDevice.setMaxIntensity(100);
        wiSeDevice.setMinIntensity(1);
        wiSeDevice.setFadeTime(2);
        wiSeDevice.setLastUpdate(0L);
        wiSeDevice.setDeviceCode("" + device.getDeviceCode());
        ((WiSeBaseModel) wiSeDevice).setStatus(0);
        ((WiSeBaseModel) wiSeDevice).setType(26);
        wiSeDevice.setLastSeenTime(prefs.getLong("sub_org"));
        wiSeDevice.setScheduleDays(0x62);
        wiSeDevice.setScheduleMode(6);
        wiSeDevice.setScheduleState(1);
        wiSeDevice.setTimerMode(2);
        wiSeDevice.setSensorGain(1);
        wiSeDevice.setMotionHoldTime(255);
        wiSeDevice.setSensitivity(0);
        wiSeDevice.setDimmingLevel(0);
        wiSeDevice.setOccupancyStatus(0);
        wiSeDevice.setLux(0);
        wiSeDevice.setPairingState(0);
        wiSeDevice.setCurrentPower(0);
        wiSeDevice.setStandbyLevel(0);
        wiSeDevice.setAddedTimeValue(-1);
        wiSeDevice.setBatteryLevelValue(0);
        wiSeDevice.setEnergyLevelValue(100);

        WiSeDevice.LightBehaviour defaultSettings = new WiSeDevice.LightBehaviour();
        // Behaviour is copied from the device's configuration only when
        // Utility.isFirmwareUpdateSupported accepts the type and version. Otherwise the
        // LightBehaviour keeps the values its own constructor gives it.
        if (Utility.isFirmwareUpdateSupported(device.getDeviceType(), device.getVersion())) {

            if (device.getConfigSettings().getBehaviour() != null) {
                defaultSettings.setStartupMode(device.getConfigSettings().getBehaviour().getStartupMode());
                defaultSettings.setTimerDuration(device.getConfigSettings().getBehaviour().getTimerDuration());
                defaultSettings.setWakeDelay(device.getConfigSettings().getBehaviour().getWakeDelay());
                defaultSettings.setOccupancyMode(device.getConfigSettings().getBehaviour().getOccupancyMode());
                defaultSettings.setSensorTimeout(device.getConfigSettings().getBehaviour().getSensorTimeout());
                defaultSettings.setPowerState(device.getConfigSettings().getBehaviour().getPowerState());
                defaultSettings.setDimmingMode(device.getConfigSettings().getBehaviour().getDimmingMode());
            } else {
                defaultSettings = createDefaultSettings();
            }
        }
        wiSeDevice.setBehaviour(defaultSettings);
        // Holds the number of child devices, or 0 when the child list is null.
        wiSeDevice.setTemperatureValue(device.getChildDevices() == null ? 0 : device.getChildDevices().size());
        wiSeDevice.setStandbyMode(0);
        wiSeDevice.setPowerUsage(0);

        // The lock state takes the configuration flags when they are positive and the type is not
        // 1503. For example, flags 3 give lock state 3, while flags 0 or a missing configuration
        // give 0.
        if (device.getConfigSettings() != null && device.getConfigSettings().getFlags() > 0 && device.getDeviceType() != 1503) {
            wiSeDevice.setLockState(device.getConfigSettings().getFlags());
        } else {
            wiSeDevice.setLockState(0);
        }

        // Two PIR trigger entries are stored: sensitivity 0 enabled and sensitivity 1 disabled.
        // Both use the same version-dependent trigger type.
        ArrayList<PirTriggerSetting> pirTriggerSettings = new ArrayList<>();

        PirTriggerSetting pirTriggerSetting0 = new PirTriggerSetting();
        pirTriggerSetting0.setSensitivity(0);

        if (VersionUtils.compareVersions(device.getVersion(), firmwareVersion) >= 0) {
            pirTriggerSetting0.setTriggerType(120);
        } else {
            pirTriggerSetting0.setTriggerType(1);
        }

        pirTriggerSetting0.setTimeout(0);
        pirTriggerSetting0.setEnabled(1);
        pirTriggerSettings.add(pirTriggerSetting0);

        PirTriggerSetting pirTriggerSetting1 = new PirTriggerSetting();
        pirTriggerSetting1.setSensitivity(1);

        if (VersionUtils.compareVersions(device.getVersion(), firmwareVersion) >= 0) {
            pirTriggerSetting1.setTriggerType(120);
        } else {
            pirTriggerSetting1.setTriggerType(1);
        }
        pirTriggerSetting1.setTimeout(0);
        pirTriggerSetting1.setEnabled(0);
        pirTriggerSettings.add(pirTriggerSetting1);

        wiSeDevice.setPirTriggerSettings(pirTriggerSettings);

        // With flags 3, DaliDeviceFactory builds one record per child device from the parent's
        // serial number and record, and these are saved before the parent. Null records are
        // skipped by saveDeviceList.
        if (device.getConfigSettings() != null && device.getConfigSettings().getFlags() == 3) {
            List<WiSeMeshDevice> mSensors = device.getChildDevices();
            List<WiSeDevice> daliDeviceList = new ArrayList<>();
            for (WiSeMeshDevice sensor : mSensors) {
                WiSeDevice daliDevice = DaliDeviceFactory.createDaliDevice(serialNumber, device, sensor, wiSeDevice, context);
                daliDeviceList.add(daliDevice);
            }

            saveDeviceList(daliDeviceList);
        }
        AppLogger.logError("SyncIssue", " Entry 1: Update device id:" + wiSeDevice.getAddedTime() + " Group Id:" + wiSeDevice.getGroupId());
        // With flags 1 and a type other than 1503, a UART child is saved that copies the parent's
        // lock state and serial number and points back to the parent's id.
        if (device.getConfigSettings() != null && device.getConfigSettings().getFlags() == 1 && device.getDeviceType() != 1503) {
            wiSeDevice.setLockState(device.getConfigSettings().getFlags());
            saveUartChildDevice(device, wiSeDevice);
        }
        // The parent is inserted after its children. The view then receives the mesh device first
        // and the saved record second.
        deviceStorage.insert(wiSeDevice);

        view.onDevicePaired(device);
        view.onDeviceSaved(wiSeDevice);
    }

    /**
     * Builds one child record that shares the parent's serial number and stores the parent's id
     * through setLastUpdate, which links the two.
     */
    private void saveUartChildDevice(WiSeMeshDevice device, WiSeDevice parent) {
        DeviceNameHelper nameHelper = new DeviceNameHelper(context);
        WiSeDevice wiSeDevice = new WiSeDevice();

        String serialNumber = parent.getSerialNumber();
        wiSeDevice.setSerialNumber(serialNumber);
        wiSeDevice.setGroupIdValue(device.getType());

        // A parent lock state of 1 makes the child type 1503; any other lock state keeps the mesh
        // device's type.
        if (parent.getLockState() == 1)
            wiSeDevice.setDeviceType(1503);
        else
            wiSeDevice.setDeviceType(device.getDeviceType());
        wiSeDevice.setUuid(device.getUuid());
        wiSeDevice.setHardwareRevision(pairingEnabled ? 1 : 0);
        wiSeDevice.setDeviceLabel(device.getName());
        wiSeDevice.setModelId(device.getVersion());
        // A parent lock state of 3 sets the child's vendor id to the fixed "8.0.0"; any other lock
        // state uses the hardware version.
        if (parent.getLockState() == 3)
            wiSeDevice.setVendorId("8.0.0");
        else
            wiSeDevice.setVendorId(device.getHardwareVersion());
        wiSeDevice.setOutputLevel(device.getOutputLevel());
        wiSeDevice.setNetworkKey(Base64Utils.encode(device.getNetworkInfo().getNetworkKey()));
        wiSeDevice.setUpdateTime(device.getNetworkInfo().getNetworkId());
        wiSeDevice.setFirmwareVersion(Base64Utils.encode(device.getSignature()));
        wiSeDevice.setLastUpdate(parent.getAddedTime());
        // The parent has not been inserted yet, so generateLongId cannot see its id in storage. If
        // both ids are taken in the same millisecond they match, for example both -5000, and this
        // loop keeps trying until the clock moves on.
        long childId = generateLongId();
        while (childId == parent.getAddedTime()) {
            childId = generateLongId();
        }
        wiSeDevice.setAddedTime(childId);
        wiSeDevice.setTimestamp(0L);
        wiSeDevice.setFirmwareVersion(Base64Utils.encode(device.getSignature()));
        wiSeDevice.setRgbValue(0);
        wiSeDevice.setBrightnessStep(0);
        wiSeDevice.setMaxIntensity(100);
        wiSeDevice.setMinIntensity(1);
        wiSeDevice.setFadeTime(2);
        wiSeDevice.setDeviceCode("" + device.getDeviceCode());
        ((WiSeBaseModel) wiSeDevice).setStatus(0);
        ((WiSeBaseModel) wiSeDevice).setType(26);
        wiSeDevice.setLastSeenTime(prefs.getLong("sub_org"));
        wiSeDevice.setScheduleDays(100);
        wiSeDevice.setScheduleMode(6);
        wiSeDevice.setScheduleState(1);
        wiSeDevice.setTimerMode(2);
        wiSeDevice.setSensorGain(1);
        wiSeDevice.setMotionHoldTime(255);

        // The caller has already checked that the configuration settings are not null, so reading
        // the flags here is safe.
        AppLogger.logVerbose(tag, "UART CONFIG" + device.getConfigSettings().getFlags());

        wiSeDevice.setLockState(parent.getLockState());

        ArrayList<PirTriggerSetting> pirTriggerSettings = new ArrayList<>();
        PirTriggerSetting pirTriggerSetting0 = new PirTriggerSetting();
        pirTriggerSetting0.setSensitivity(0);
        pirTriggerSetting0.setTriggerType(1);
        pirTriggerSetting0.setTimeout(0);
        pirTriggerSetting0.setEnabled(1);
        pirTriggerSettings.add(pirTriggerSetting0);

        PirTriggerSetting pirTriggerSetting1 = new PirTriggerSetting();
        pirTriggerSetting1.setSensitivity(1);
        pirTriggerSetting1.setTriggerType(1);
        pirTriggerSetting1.setTimeout(0);
        pirTriggerSetting1.setEnabled(0);
        pirTriggerSettings.add(pirTriggerSetting1);

        wiSeDevice.setPirTriggerSettings(pirTriggerSettings);
        ((WiSeBaseModel) wiSeDevice).setStatus(1);
        deviceStorage.insert(wiSeDevice);

    }

    /**
     * Negates the current time in milliseconds and retries while storage reports an active device
     * with that id. Within the same millisecond each retry computes the same value, so the loop
     * ends only when the clock advances.
     */
    private long generateLongId() {
        long id = System.currentTimeMillis();
        id = id * -1;
        if (deviceStorage.isDeviceActive(id)) {
            return generateLongId();
        }
        return id;
    }

    /**
     * The id fallback is repeated here. Status 0 from pairWiSeDevice moves progress to 90 and
     * leaves the rest to commissioningCallback; any other status ends progress and shows
     * could_not_connect_to_remote_device.
     */
    private void connectAndPair(WiSeScanResult scanResult, int id, boolean isSecure, byte[] key) {
        if (id <= 0) {
            id = generateDeviceId();
        }
        // The isSecure value is kept so that onDeviceCommissioned can apply it as the enabled
        // flag.
        isRetry = isSecure;
        currentResult = scanResult;
        OperationResult result = scanResult.pairWiSeDevice(context, id, isSecure, key, commissioningCallback);
        if (result.getStatusCode() == 0) {
            view.updateProgress(90, 850);
        } else {
            view.updateProgress(100, 0);
            view.showMessage(context.getString(DeviceNameHelper.getResourceId(context, "string", "could_not_connect_to_remote_device")));
        }
    }

    /**
     * Null entries from the factory are skipped, and the insert result for each record is logged.
     */
    private void saveDeviceList(List<WiSeDevice> daliDevices) {
        for (WiSeDevice device : daliDevices) {
            if (device != null) {
                long result = deviceStorage.insert(device);
                Log.i("Issue", "" + result);
            }
        }
    }

    /**
     * Sends the encrypted setup data with a null payload. The pairing-status value i decides
     * nothing by itself: a scan result that supports firmware updates gets settings with i as its
     * flags and goes to the view for configuration, and any other result continues with
     * pairNewDevice.
     */
    private void connectDevice(final WiSeScanResult result) {
        WiSeScanResult.DevicePairingCallback pairingCallback = new WiSeScanResult.DevicePairingCallback() {
            @Override
            public void onPairingStatus(int i, WiSeScanResult scanResult) {
                // The checks and settings use the outer result, not the scanResult passed to the
                // callback.
                if (Utility.isFirmwareUpdateSupportedScan(result)) {
                    result.setConfigSettings(buildSettings(result, i));
                    view.onConfigurationRequired(result);

                } else {
                    pairNewDevice(result);
                }
            }

            @Override
            public void onPairingResult(WiSeScanResult mWiseDevice, OperationError error) {
                //DO NOTHING

            }
        };

        result.sendEncryptedData(context, null, pairingCallback);
    }

    /**
     * A uuid already in this scan's list refreshes the state of that entry and counts as a
     * duplicate. Otherwise storage's isDeviceNamed decides, so a true answer there also keeps the
     * device out of the list.
     */
    private boolean isDuplicate(WiSeScanResult result) {
        for (WiSeScanResult wiseScanResult : scanResults) {
            if (wiseScanResult.getUuid().equals(result.getUuid())) {
                wiseScanResult.setState(result.getState());
                return true;
            }
        }
        return deviceStorage.isDeviceNamed(result.getUuid());
    }

    /**
     * Picks a random id from 1 up to the twelve_bit_support preference, or up to 254 when that
     * preference is unset. For example, 254 gives nextInt(254) + 1, which is a value from 1 to
     * 254.
     */
    private int generateDeviceId() {
        Random randomGenerator = new Random();
        int mDeviceType;
        int value = prefs.getIntOrMinusOne("twelve_bit_support");
        if (value == -1) {
            value = 254;
        }

        mDeviceType = randomGenerator.nextInt(value) + 1;

        boolean exists = deviceStorage.hasType(mDeviceType);

        byte[] b = ByteUtils.toBytes(mDeviceType, 2);
        // Rejects ids equal to 0, 127, 128 or 255, ids whose second byte from
        // ByteUtils.toBytes(id, 2) has one of those values, and ids that hasType finds in storage.
        // Each rejection draws again by recursion.
        if (b[1] == 127 || (b[1] & 0xFF) == 255 || (b[1] & 0xFF) == 128 || b[1] == 0 || mDeviceType == 127 || mDeviceType == 255 || mDeviceType == 128 || mDeviceType == 0 || exists) {
            return generateDeviceId();
        }

        return mDeviceType;
    }

    /**
     * Registers a placeholder record with the cloud, holding the uuid, type and current network
     * info, and then pairs with the returned key and short id.
     */
    private void pairWithCloud(final WiSeScanResult scanResult) {
        CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                AddDeviceResponse keyResponse = (AddDeviceResponse) response;
                // Only the first device in a non-empty response is used. Its Base64 key is decoded
                // and passed on with its short id to onKeyReceived in this class.
                if (keyResponse != null && !keyResponse.getDevices().isEmpty()) {
                    // Only the first device in the response is used.
                    CloudDevice cloudDevice = keyResponse.getDevices().get(0);
                    if (cloudDevice != null) {
                        byte[] key = Base64Utils.decode(cloudDevice.getEncryptionKey());
                        int deviceId = cloudDevice.getDeviceShortId();
                        // Status 20011 stops pairing at this point: startPairing is called on the
                        // result, progress is finished, and the invalid_uuid toast is shown.
                        if (cloudDevice.getStatusCode() == 20011) {
                            scanResult.startPairing();
                            finishProgress();
                            showInvalidUuidMessage();
                            return;
                        }
                        if (key != null) {
                            int length = key.length;
                        }
                        onKeyReceived(scanResult, pairingEnabled, key, deviceId);
                        return;
                    }
                } else {
                    // A missing or empty response or a cloud failure falls back to the view with no
                    // key and id -1.
                    view.onKeyReceived(scanResult, pairingEnabled, null, -1);
                    AppLogger.logVerbose(tag, "Insecure pairing.");
                }
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                view.onKeyReceived(scanResult, pairingEnabled, null, -1);
                Log.v(tag, "Insecure pairing.");
            }
        };

        WiSeDevice device = new WiSeDevice();
        device.setUuid(scanResult.getUuid());
        device.setDeviceType(scanResult.getDeviceType());
        // The id -1 and the zeroed fields mark this as a registration request only; this record is
        // never inserted into local storage.
        device.setAddedTime(-1L);
        device.setOutputLevel(0);
        device.setTimestamp(0L);
        device.setHardwareRevision(0);
        WiseNetworkInfo info = Utility.buildNetworkInfo(context);
        device.setUpdateTime(info.getNetworkId());
        device.setNetworkKey(Base64Utils.encode(info.getNetworkKey()));
        new CloudDeviceService(context).registerDevice(device, callback);
    }

    /**
     * The toast is posted with runOnUiThread because this method is called from the cloud
     * callback.
     */
    private void showInvalidUuidMessage() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context,
                        context.getString(DeviceNameHelper.getResourceId(context, "string", "invalid_uuid")));
            }
        });
    }

    /**
     * Posts the final progress update to the UI thread and checks that the view is not null first.
     */
    private void finishProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.updateProgress(100, 0);
                }
            }
        });
    }

    /**
     * Reuses the scan result's settings, or creates new ones, replaces the behaviour with fixed
     * defaults, and sets the flags to subFlags. buildAndSaveDevice later branches on flags 1 and 3
     * in the paired device's settings.
     */
    public WiSeDeviceConfigurationSettings buildSettings(final WiSeScanResult result, final int subFlags) {
        WiSeDeviceConfigurationSettings setting = result.getConfigSettings();

        if (setting == null) setting = new WiSeDeviceConfigurationSettings();

        BehaviourSettings behaviour = new BehaviourSettings();
        behaviour.setTimerDuration(1);
        behaviour.setWakeDelay(2);
        behaviour.setStartupMode(0);
        behaviour.setDimmingMode(1);
        behaviour.setOccupancyMode(1);
        behaviour.setSensorTimeout(1);

        setting.setBehaviour(behaviour);

        setting.setFlags(subFlags);
        return setting;
    }

    /**
     * Starts the scan with scanCallback and returns the commissioner's result. When there is no
     * commissioner, it returns status 100 and an initialisation message instead.
     */
    public OperationResult startCommissioning() {
        OperationResult execution = new OperationResult();
        final DeviceCommissioning deviceCommissioning = commissioningManager;
        if (deviceCommissioning != null) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Asks the SDK not to filter repeat sightings on a background thread;
                    // onDeviceFound instead relies on isDuplicate, which also refreshes the state
                    // of entries already in the list.
                    commissioningManager.setFilterDuplicates(false);
                }
            }).start();

            if (commissioningManager != null) {
                execution = commissioningManager.startScan(scanCallback);
            }
        } else {
            AppLogger.logError(tag, "wiseDeviceCommissioning is null");
            execution.setStatusCode(100);
            execution.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return execution;
    }
}
