/*
 * Shows a menu of extra settings for one device, which it loads from local storage using the keys
 * in the starting intent, and opens a separate screen for each entry. onCreate runs initViews,
 * which loads the device and shows or hides entries by device kind, parent, lock state and model
 * number, then sends every tap to onClick. The OTA entry first asks the cloud service for the
 * latest version, offers the update, then asks the device to enter connectable mode. That result
 * comes back through showDeviceOnline or showUnreachable, which open the cloud OTA screen or a
 * retry dialog. The connectibleModeEnabled and destroyed flags carry state across these
 * asynchronous steps.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.beacon.BeaconSlotActivity;
import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.domain.bridgeManagement.BridgeCommissioningActivity;
import com.samsung.lighting.domain.cloud.CloudSyncService;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.DeviceOperations;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.firmware.DeviceDetail;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.OperationResult;

import java.net.URLDecoder;

/**
 * One onClick handles every menu entry, and the activity is the DeviceCallback handed to
 * DeviceOperations; only showDeviceOnline and showUnreachable have bodies.
 */
public class DeviceAdditionalSettingsActivity extends BaseActivity implements View.OnClickListener, DeviceCallback {
    /**
     * Set to this in onCreate before initViews, because storage, DeviceOperations, toasts and
     * several intents are built from it.
     */
    Context context;

    /**
     * Set true only in onDestroy, and reset to false in onResume and onPause.
     * showUnreachable reads it so it does not open a dialog after the activity is gone.
     */
    boolean destroyed = false;
    /**
     * The device this screen works on, filled by loadDeviceFromIntent; every launcher and
     * visibility rule dereferences it, so it must be non-null once setup passes initViews.
     */
    WiSeDevice device;
    TextView lightSettingsView, lightValuesView;
    TextView otaView;
    TextView bridgeView, bridgeReconfigureView, beaconView,  daylightSensorSettingView, daylightSensorValuesView;

    /**
     * Created in initViews with this activity as callback; startOta uses it to request connectable
     * mode.
     */
    DeviceOperations deviceOperations;
    /**
     * Local device store that loadDeviceFromIntent queries by group, by reference or by uuid.
     */
    DeviceDao deviceStorage;

    /**
     * Read from the IS_FROM_CHILD extra; it picks the lookup in loadDeviceFromIntent and the entry
     * set for devices with a parent in updateEntryVisibility.
     */
    boolean fromChild = false;

    /**
     * True after showDeviceOnline and false after showUnreachable; openOtaFromCloud forwards the
     * current value as the connectibleModeEnabled extra.
     */
    private boolean connectibleModeEnabled = false;


    /**
     * Asks the device to enter connectable mode. A result code of 0 only means the request was
     * accepted; the OTA screen is opened later from showDeviceOnline, not here. Devices
     * that are not OTA capable get the dialog offering cloud OTA directly.
     */
    private void startOta() {

        // Uses the same rule that hides the light entries, so entries shown and the OTA path agree
        // for each device.
        if (isOtaCapable(device)) {
            OperationResult operationResult = deviceOperations.connectDeviceForSetup(device);
            AppLogger.logError("OTA", operationResult.getCode()+"");

            // Only code 0 gets the toast; any other code leaves the screen silent and no
            // callback-driven step is assumed here.
            if (operationResult != null && operationResult.getCode() == 0) {

                ToastUtils.showMessage(this, getString(R.string.enabling_connectable_mode));

            }
        } else {

            // Devices outside the OTA-capable set skip connectable mode and are offered the cloud
            // OTA screen instead, with connectibleModeEnabled as it currently stands.
            showNoOperatableDeviceDialog();
        }
    }



    TextView sensorLogView;


    TextView pirView,sensorLockView, uwbView;
    TextView daliSettingsView, daliInfoView, sensorLockInfoView, otaInfoView, beaconInfoView, pirInfoView, diagnosticInfoView, reconfigureInfoView, sensorLogInfoView, uwbInfoView;
    /**
     * Not cancelable by touch outside or back; Cancel only dismisses, while OK opens the cloud OTA
     * screen.
     */
    private void showNoOperatableDeviceDialog() {

        // Wrapped in runOnUiThread so the dialog can be requested from any thread, including cloud
        // or device callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DeviceAdditionalSettingsActivity.this);
                dialogBuilder.setCancelable(false);

                dialogBuilder.setMessage(getString(R.string.no_operatable_device_ota_message));
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialogBuilder.setPositiveButton(R.string.alert_button_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network check happens inside openOtaFromCloud, so with no connection
                        // OK ends in an error toast instead of a new screen.
                        openOtaFromCloud();
                    }
                });

                AlertDialog alertDialog = dialogBuilder.create();
                dialogBuilder.show();
            }
        });
    }

    /**
     * Shown from showUnreachable. OK goes on to the cloud OTA screen with
     * connectibleModeEnabled already reset to false.
     */
    private void showRetryPowerCycleDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DeviceAdditionalSettingsActivity.this);
                dialogBuilder.setCancelable(false);

                dialogBuilder.setMessage(getString(R.string.retry_with_power_cycle));
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialogBuilder.setPositiveButton(R.string.alert_button_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openOtaFromCloud();
                    }
                });

                AlertDialog alertDialog = dialogBuilder.create();
                dialogBuilder.show();
            }
        });
    }


    /**
     * Needs a live network; without one it only shows an error toast. The OTA screen gets the mesh
     * form of the device, its id and the connectable-mode flag as it is at the moment of the call.
     */
    private void openOtaFromCloud() {


        if (NetworkUtil.isNetworkAvailable(DeviceAdditionalSettingsActivity.this)) {

            Intent otaIntent = new Intent(new Intent(DeviceAdditionalSettingsActivity.this, OtaFromCloudActivity.class));
            // toMeshDevice converts the stored device each time it is called; the result is what
            // the OTA screen receives.
            otaIntent.putExtra("EXTRA_WISE_DEVICE", device.toMeshDevice(DeviceAdditionalSettingsActivity.this));
            otaIntent.putExtra("EXTRA_WISE_DEVICE_TEMP_ID", device.getDeviceId());
            // For example, when reached from showDeviceOnline this is true, and when reached from
            // the retry dialog it is false.
            otaIntent.putExtra("connectibleModeEnabled", connectibleModeEnabled);
            startActivity(otaIntent);
        } else {
            ToastUtils.showError(DeviceAdditionalSettingsActivity.this, getString(R.string.network_connection_error));
        }
    }

    /**
     * Like the other launchers below, it sends the device id as cloudId, and sends -1 as
     * parentCloudId when there is no parent device.
     */
    private void openPirLevelConfig() {
        Intent pirDeviceConfigIntent = new Intent(DeviceAdditionalSettingsActivity.this, PirLevelConfigActivity.class);
        if (device.getParentDevice() == null) {
            pirDeviceConfigIntent.putExtra("cloudId", device.getDeviceId());
            pirDeviceConfigIntent.putExtra("parentCloudId", -1);
        } else {
            pirDeviceConfigIntent.putExtra("cloudId", device.getDeviceId());
            // With a parent device, parentCloudId carries device.getLastUpdate(), matching what
            // loadDeviceFromIntent later reads back as parentCloudId.
            pirDeviceConfigIntent.putExtra("parentCloudId", device.getLastUpdate());

        }
        startActivity(pirDeviceConfigIntent);
    }

    private void openSensorScan() {
        Intent sensorConfigIntent = new Intent(DeviceAdditionalSettingsActivity.this, SensorScanActivity.class);
        sensorConfigIntent.putExtra("cloudId", device.getDeviceId());
        startActivity(sensorConfigIntent);
    }

    /**
     * Unlike most launchers, a device without a parent is identified by its uuid rather than by
     * cloudId.
     */
    private void openLightSettings() {
        Intent lightConfigIntent = new Intent(context, DeviceLightSettingsActivity.class);
        // With a parent, the target screen gets cloudId and parentCloudId, the same pair that
        // selects the group lookup in loadDeviceFromIntent.
        if (device.getParentDevice() != null) {
            lightConfigIntent.putExtra("cloudId", device.getDeviceId());
            lightConfigIntent.putExtra("parentCloudId", device.getLastUpdate());
        } else {
            lightConfigIntent.putExtra("DEVICE_UUID", device.getUuid());
        }

        startActivity(lightConfigIntent);
    }
    /**
     * Starts bridge commissioning in reconfigure mode for the already-known bridge. No scan result
     * is passed, and the pairing key comes from the device's stored network info.
     */
    private void openBridgeReconfigure() {
        Intent bridgeReconfigureIntent = new Intent(context, BridgeCommissioningActivity.class);
        Bundle bundle = new Bundle();
        WiSeMeshDevice meshDevice = device.toMeshDevice(context);
        bundle.putParcelable("scanResult", null);
        // Reads the network key through toMeshDevice, so the stored device must carry network info
        // for this to work.
        bundle.putByteArray("pairingKey", meshDevice.getNetworkInfo().getNetworkKey());
        // deviceMeshId receives the mesh device's type value.
        bundle.putInt("deviceMeshId", meshDevice.getType());
        bundle.putBoolean("isConnectible", false);
        // isReconfigure true with isConnectible false tells the commissioning screen it is working
        // on an existing bridge.
        bundle.putBoolean("isReconfigure", true);
        bundle.putString("deviceUUID", meshDevice.getUuid());
        if (device != null) {
            bundle.putLong("deviceTempID", device.getDeviceId());
            // isListenerEnabled is true exactly when getDeviceGroup() returns 1, and false for any
            // other value.
            bundle.putBoolean("isListenerEnabled", device.getDeviceGroup() == 1 ? true : false);
        }

        bridgeReconfigureIntent.putExtras(bundle);

        context.startActivity(bridgeReconfigureIntent);

    }

    /**
     * Shown when the cloud reports a version that differs from the device's; OK calls startOta and
     * Cancel just dismisses.
     */
    private void showNewFirmwareDialog(final String version) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DeviceAdditionalSettingsActivity.this);
                dialogBuilder.setCancelable(false);

                // The message is the update text, then " Version" and the cloud version string,
                // then the confirmation text; for version "2.1" the middle reads " Version2.1, ".
                dialogBuilder.setMessage(getString(R.string.new_software_available)+" Version" + version + ", " + getString(R.string.ota_confirmation));
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialogBuilder.setPositiveButton(R.string.alert_button_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startOta();
                    }
                });

                AlertDialog alertDialog = dialogBuilder.create();
                dialogBuilder.show();
            }
        });
    }


    /**
     * Sensors, bridges, tags, vendor devices and model number 5004 count as not OTA capable; every
     * other device does. The result also decides which entries show in updateEntryVisibility.
     */
    private boolean isOtaCapable(WiSeDevice wiSeDevice) {
        boolean isOtaCapable = true;


        WiSeMeshDevice meshDevice = wiSeDevice.toMeshDevice(DeviceAdditionalSettingsActivity.this);
        if (meshDevice instanceof WiSeMeshSensor || meshDevice instanceof WiSeMeshBridge || meshDevice instanceof WiSeMeshTag || meshDevice instanceof WiSeVendorDevice || meshDevice.getModelNumber() == 5004) {
            isOtaCapable = false;
        }

        return isOtaCapable;
    }

    /**
     * Sends the device to the cloud service and reacts to the reply on the UI thread. It shows the
     * update dialog, an up-to-date toast or a no-firmware toast.
     */
    private void checkFirmwareVersion(final WiSeDevice device) {

        CloudSyncService cloudSyncService = new CloudSyncService(context);
        // All UI work in both callbacks goes through runOnUiThread, so the reply thread does not
        // matter to the views.
        final CloudCallback deviceUpdationCallback = new CloudCallback() {
            // Fields of the callback object, so they start at 0 and null and keep values only for
            // this one request's callback.
            int resultCode;
            String encodedMessage, decodedMessage;
            @Override
            public void onSuccess(CloudRequest request, final ApiResponse response) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        if (response instanceof DeviceDetail) {
                            // The version check only works when the reply is a DeviceDetail; any
                            // other reply leaves resultCode at 0 and ends in the no-firmware
                            // toast.
                            resultCode = ((DeviceDetail) response).getQuantity();
                        }
                        if (encodedMessage != null && encodedMessage.length() > 0) {
                            decodedMessage = URLDecoder.decode(encodedMessage);
                        }

                        // A quantity of 1 means firmware info is present; any other value shows
                        // the no-firmware toast.
                        if (resultCode == 1) {
                            // The cloud version comes from getOwner() and the device's version
                            // from getModelId(). For example, "2.1" against "2.0" opens the update
                            // dialog, while equal strings give the up-to-date toast.
                            if (!((DeviceDetail) response).getOwner().equals(device.getModelId())) {

                                showNewFirmwareDialog(((DeviceDetail) response).getOwner());

                            } else {

                                ToastUtils.showError(context, getString(R.string.device_updated_with_latetest) + " Version : " + device.getModelId());
                            }

                        } else {

                            // Reached when the quantity is anything other than 1.
                            ToastUtils.showError(context, getString(R.string.no_firmware_available));
                        }
                    }
                });

            }

            @Override
            public void onFailure(CloudRequest request, final ApiError error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        // A failed request is reported the same way as "no firmware available",
                        // after the progress is hidden.
                        ToastUtils.showError(context, getString(R.string.no_firmware_available));
                    }
                });
            }
        };
        // Returns at once with a local status code; the cloud answer arrives later through the
        // callback.
        ErrorInfo operationResult = cloudSyncService.updateDevice(device, deviceUpdationCallback);
        // A nonzero code means the request was not sent, so only the generic error toast appears
        // and no callback is expected.
        if (operationResult.getCode() != 0) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ToastUtils.showError(context, getString( R.string.something_went_wrong));
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // On a sent request, showError here is the overridden version below and shows
                    // a plain message toast, not an error.
                    showError(getString(R.string.checking_software_version_in_server));
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which passes context to storage and DeviceOperations.
        context = this;

        setContentView(R.layout.layout_device_additional_settings);
        initViews();
    }

    @Override
    public void showError(String msg) {
        // Overrides the base class so messages appear as ordinary toasts instead of error styling.
        ToastUtils.showMessage(context, msg);
    }

    @Override
    public void hideProgress() {

        // Hides the progress indicator through ToastUtils, using the activity as context.
        ToastUtils.hideProgress(context);
    }

    @Override
    protected void onResume() {
        destroyed = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        destroyed = false;
        super.onPause();
    }


    /**
     * Order matters. The storage must exist before loadDeviceFromIntent, and the device must be
     * loaded before updateEntryVisibility and DeviceOperations use it; without one the screen is
     * finishing and set up no further.
     */
    private void initViews() {
        setupToolbarWithTitle(getString(R.string.device_additional_settings));
        // Created before loadDeviceFromIntent, which queries it.
        deviceStorage = new DeviceRepositoryImpl(context);
        setTitleText(getString(R.string.device_additional_settings));

        loadDeviceFromIntent();
        // loadDeviceFromIntent has already called finish() and shown an error, so no views get
        // listeners and nothing touches the null device.
        if (device == null) {
            return;
        }

        lightSettingsView = findViewById(R.id.txt_light_settings);
        lightValuesView = findViewById(R.id.txt_light_values);

        uwbView = findViewById(R.id.txt_uwb);
        uwbInfoView = findViewById(R.id.txt_uwb_info);

        pirView = (TextView) findViewById(R.id.txt_pir);
        pirInfoView = (TextView) findViewById(R.id.txt_pir_info);
        sensorLockInfoView = (TextView) findViewById(R.id.txt_sensor_lock_info);
        sensorLogInfoView = (TextView) findViewById(R.id.txt_sensor_log_info);

        otaView = findViewById(R.id.txt_ota);

        bridgeView = findViewById(R.id.txt_bridge);
        diagnosticInfoView = (TextView) findViewById(R.id.txt_diagnostic_info);
        otaInfoView = (TextView) findViewById(R.id.txt_ota_info);

        daliSettingsView = findViewById(R.id.txt_dali_settings);
        daliInfoView = (TextView) findViewById(R.id.txt_dali_info);
        sensorLockView = findViewById(R.id.txt_sensor_lock);
        sensorLogView = findViewById(R.id.txt_sensor_log);
        beaconView = findViewById(R.id.txt_beacon);
        beaconInfoView = (TextView) findViewById(R.id.txt_beacon_info);
        bridgeReconfigureView = findViewById(R.id.txt_bridge_reconfigure);
        reconfigureInfoView = (TextView) findViewById(R.id.txt_reconfigure_info);
        daylightSensorSettingView = (TextView) findViewById(R.id.txt_daylight_sensor_setting);
        daylightSensorValuesView  = (TextView) findViewById(R.id.txt_daylighr_sensor_values);
        // This activity is passed in as the DeviceCallback, so connectable-mode results come back
        // to showDeviceOnline and showUnreachable.
        deviceOperations = new DeviceOperations(context, this);
        // Runs before the listeners are set; views that stay hidden keep their listener but cannot
        // be tapped.
        updateEntryVisibility();
        // Every entry shares the single onClick below, which dispatches on the view id.
        lightSettingsView.setOnClickListener(this);
        daylightSensorSettingView.setOnClickListener(this);
        uwbView.setOnClickListener(this);
        pirView.setOnClickListener(this);
        otaView.setOnClickListener(this);
        sensorLogView.setOnClickListener(this);
        sensorLockView.setOnClickListener(this);
        daliSettingsView.setOnClickListener(this);
        bridgeView.setOnClickListener(this);
        bridgeReconfigureView.setOnClickListener(this);
        beaconView.setOnClickListener(this);

    }

    /**
     * Applies layered rules in order, and later blocks override earlier ones. These are the
     * OTA-capable base set, the parent and child adjustments, lock state 3, bridges, and finally
     * the beacon rule for devices that are not OTA capable.
     */
    private void updateEntryVisibility() {

        // OTA-capable devices start with light, PIR, sensor lock and daylight entries. The UWB
        // entry is added only for model 1503, and the sensor log only for models 1502 and 1504.
        if (isOtaCapable(device)) {
            lightSettingsView.setVisibility(View.VISIBLE);
            lightValuesView.setVisibility(View.VISIBLE);
            // Each getModelNumber check converts the device again through toMeshDevice.
            if (device.toMeshDevice(context).getModelNumber() == 1503) {
                uwbView.setVisibility(View.VISIBLE);
                uwbInfoView.setVisibility(View.VISIBLE);
            }
            if (device.toMeshDevice(context).getModelNumber() == 1502 || device.toMeshDevice(context).getModelNumber() == 1504) {

                sensorLogView.setVisibility(View.VISIBLE);
                sensorLogInfoView.setVisibility(View.VISIBLE);
            }
            pirView.setVisibility(View.VISIBLE);
            pirInfoView.setVisibility(View.VISIBLE);
            sensorLockInfoView.setVisibility(View.VISIBLE);
            sensorLockView.setVisibility(View.VISIBLE);
            daylightSensorSettingView.setVisibility(View.VISIBLE);
            daylightSensorValuesView.setVisibility(View.VISIBLE);
        } else {
            lightSettingsView.setVisibility(View.GONE);
            lightValuesView.setVisibility(View.GONE);
            uwbView.setVisibility(View.GONE);
            uwbInfoView.setVisibility(View.GONE);
            pirView.setVisibility(View.GONE);
            pirInfoView.setVisibility(View.GONE);
            sensorLockInfoView.setVisibility(View.GONE);
            sensorLockView.setVisibility(View.GONE);
            beaconView.setVisibility(View.GONE);
            beaconInfoView.setVisibility(View.GONE);
            daylightSensorSettingView.setVisibility(View.GONE);
            daylightSensorValuesView.setVisibility(View.GONE);
        }

        // A device with a parent, opened without IS_FROM_CHILD, loses OTA, beacon, PIR, sensor
        // lock and daylight entries but keeps whatever light settings the first block set.
        if (device.getParentDevice() != null && !fromChild) {
            otaView.setVisibility(View.GONE);
            otaInfoView.setVisibility(View.GONE);
            beaconView.setVisibility(View.GONE);
            beaconInfoView.setVisibility(View.GONE);
            pirView.setVisibility(View.GONE);
            pirInfoView.setVisibility(View.GONE);
            sensorLockInfoView.setVisibility(View.GONE);
            sensorLockView.setVisibility(View.GONE);
            daylightSensorSettingView.setVisibility(View.GONE);
            daylightSensorValuesView.setVisibility(View.GONE);
        } else if (device.getParentDevice() != null && fromChild) {
            otaView.setVisibility(View.GONE);
            otaInfoView.setVisibility(View.GONE);
            beaconView.setVisibility(View.GONE);
            beaconInfoView.setVisibility(View.GONE);

            lightSettingsView.setVisibility(View.GONE);
            lightValuesView.setVisibility(View.GONE);
            daylightSensorSettingView.setVisibility(View.GONE);
            daylightSensorValuesView.setVisibility(View.GONE);
            daylightSensorSettingView.setVisibility(View.GONE);
            daylightSensorValuesView.setVisibility(View.GONE);

            pirView.setVisibility(View.VISIBLE);
            pirInfoView.setVisibility(View.VISIBLE);
            sensorLockInfoView.setVisibility(View.VISIBLE);
            sensorLockView.setVisibility(View.VISIBLE);
        }

        // Runs after the parent rules, so a child device with lock state 3 ends with PIR and
        // sensor lock hidden again and DALI settings shown.
        if (isOtaCapable(device) && device.getLockState() == 3) {

            lightSettingsView.setVisibility(View.GONE);
            lightValuesView.setVisibility(View.GONE);
            daylightSensorSettingView.setVisibility(View.GONE);
            daylightSensorValuesView.setVisibility(View.GONE);
            uwbView.setVisibility(View.GONE);
            uwbInfoView.setVisibility(View.GONE);
            pirView.setVisibility(View.GONE);
            pirInfoView.setVisibility(View.GONE);
            sensorLockInfoView.setVisibility(View.GONE);
            sensorLockView.setVisibility(View.GONE);
            daliSettingsView.setVisibility(View.VISIBLE);
            daliInfoView.setVisibility(View.VISIBLE);
        }

        // Bridges end with only the diagnostic and reconfigure entries shown; this is the only
        // place those entries are set VISIBLE.
        if (device.toMeshDevice(context) instanceof WiSeMeshBridge) {
            lightSettingsView.setVisibility(View.GONE);
            lightValuesView.setVisibility(View.GONE);
            daylightSensorSettingView.setVisibility(View.GONE);
            daylightSensorValuesView.setVisibility(View.GONE);
            uwbView.setVisibility(View.GONE);
            uwbInfoView.setVisibility(View.GONE);
            pirView.setVisibility(View.GONE);
            pirInfoView.setVisibility(View.GONE);
            sensorLockInfoView.setVisibility(View.GONE);
            sensorLockView.setVisibility(View.GONE);
            daliSettingsView.setVisibility(View.GONE);
            daliInfoView.setVisibility(View.GONE);
            otaView.setVisibility(View.GONE);
            otaInfoView.setVisibility(View.GONE);
            bridgeView.setVisibility(View.VISIBLE);
            diagnosticInfoView.setVisibility(View.VISIBLE);
            bridgeReconfigureView.setVisibility(View.VISIBLE);
            reconfigureInfoView.setVisibility(View.VISIBLE);
        }

        // For devices that are not OTA capable, the beacon entry is hidden again when
        // getLastUpdate() is nonzero.
        if (!isOtaCapable(device)) {
            if (device.getLastUpdate() != 0) {
                beaconView.setVisibility(View.GONE);
                beaconInfoView.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Picks one of three lookups. With both cloudId and parentCloudId set, it looks up by group.
     * With only parentCloudId set and IS_FROM_CHILD true, it looks up by reference. Otherwise it
     * looks up by DEVICE_UUID. A missing uuid, or a lookup that finds no device (deleted meanwhile),
     * shows an error and finishes, leaving device null.
     */
    private void loadDeviceFromIntent() {

        // Missing extras fall back to null for the uuid and -1 for both ids, and those defaults
        // drive the branch chosen below.
        String uuid = getIntent().getStringExtra("DEVICE_UUID");
        long deviceTempId = getIntent().getLongExtra("cloudId", -1);
        long parentCloudId = getIntent().getLongExtra("parentCloudId", -1);
        // Read before the lookup because the second branch needs it, and updateEntryVisibility
        // uses it later.
        fromChild = getIntent().getBooleanExtra("IS_FROM_CHILD", false);
        // For example, cloudId 12 with parentCloudId 7 uses the group lookup, while cloudId -1
        // with parentCloudId 7 and IS_FROM_CHILD true uses the reference lookup.
        if (deviceTempId != -1 && parentCloudId != -1) {
            device = deviceStorage.getDeviceByGroup(deviceTempId, parentCloudId);
            if (device == null) {
                ToastUtils.showError(context, getString(R.string.invalid_information));
                finish();
                return;
            }

        } else if (parentCloudId != -1 && fromChild) {
            device = deviceStorage.getDeviceByRef(parentCloudId);
            if (device == null) {
                ToastUtils.showError(context, getString(R.string.invalid_information));
                finish();
                return;
            }

        } else {
            if (uuid == null) {
                ToastUtils.showError(context, getString(R.string.invalid_information));
                finish();
                return;
            }
            device = deviceStorage.getDeviceByKey(uuid);
            if (device == null) {
                ToastUtils.showError(context, getString(R.string.invalid_information));
                finish();
                return;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Once set, showUnreachable stops opening dialogs on this finished activity.
        destroyed = true;
        super.onDestroy();


    }


    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.txt_light_settings:
                openLightSettings();
                break;

            case R.id.txt_uwb:

                openUwbConfig();
                break;
            case R.id.txt_pir:
                openPirLevelConfig();
                break;
            case R.id.txt_ota:
                // The firmware check needs the network; without it only an error toast appears and
                // no cloud request is made.
                if (NetworkUtil.isNetworkAvailable(DeviceAdditionalSettingsActivity.this)) {
                    checkFirmwareVersion(device);
                } else {
                    ToastUtils.showError(context, getString(R.string.network_connection_error));
                }

                break;
            case R.id.txt_sensor_log:
                openSensorScan();

                break;
            case R.id.txt_sensor_lock:
                openLightStatus();
                break;
            case R.id.txt_dali_settings:
                openDaliConfig();
                break;
            case R.id.txt_bridge:
                openBridgeDiagnostics();
                break;
            case R.id.txt_bridge_reconfigure:
                // Bridge reconfiguration always passes through the power-cycle dialog, and its OK
                // button starts commissioning.
                showBridgePowerCycleDialog();
                break;
            case R.id.txt_beacon:
                openBeaconSlots();
                break;
            case R.id.txt_daylight_sensor_setting:
               openDaylightSensorRange();
                break;

        }

    }

    private void openDaylightSensorRange() {
        Intent sensorConfigIntent = new Intent(DeviceAdditionalSettingsActivity.this, DaylightSensorRangeActivity.class);
        // Same cloudId and parentCloudId pair as the PIR launcher, with -1 when there is no
        // parent.
        if (device.getParentDevice() == null) {
            sensorConfigIntent.putExtra("cloudId", device.getDeviceId());
            sensorConfigIntent.putExtra("parentCloudId", -1);
        } else {
            sensorConfigIntent.putExtra("cloudId", device.getDeviceId());
            sensorConfigIntent.putExtra("parentCloudId", device.getLastUpdate());

        }
        startActivity(sensorConfigIntent);
    }

    /**
     * Not cancelable and has only an OK button. The only way out of the dialog is OK, which starts
     * bridge reconfiguration and then dismisses.
     */
    private void showBridgePowerCycleDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DeviceAdditionalSettingsActivity.this);
                dialogBuilder.setCancelable(false);

                dialogBuilder.setMessage(getString(R.string.bridge_power_cycle));

                dialogBuilder.setPositiveButton(R.string.alert_button_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBridgeReconfigure();

                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = dialogBuilder.create();
                dialogBuilder.show();
            }
        });
    }

    /**
     * Bridge diagnostics get both the uuid and the device id.
     */
    private void openBridgeDiagnostics() {
        Intent intent = new Intent(DeviceAdditionalSettingsActivity.this, BridgeDiagnosticsActivity.class);
        intent.putExtra("DEVICE_UUID", device.getUuid());
        intent.putExtra("cloudId", device.getDeviceId());
        startActivity(intent);
    }

    /**
     * Hands the whole WiSeDevice to the beacon screen as a Parcelable under the key mDevice.
     */
    private void openBeaconSlots() {
        Intent intent = new Intent(DeviceAdditionalSettingsActivity.this, BeaconSlotActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mDevice", device);
        intent.putExtras(bundle);
        if (intent != null && device != null) {
            startActivity(intent);

        }

    }

    private void openDaliConfig() {
        Intent daliDeviceConfigIntent = new Intent(DeviceAdditionalSettingsActivity.this, DaliDeviceConfigSettingsActivity.class);
        if (device.getParentDevice() == null) {
            daliDeviceConfigIntent.putExtra("cloudId", device.getDeviceId());
            // Without a parent, this launcher sends 0 as parentCloudId, not the -1 sent by the
            // other launchers.
            daliDeviceConfigIntent.putExtra("parentCloudId", 0);
        } else {
            daliDeviceConfigIntent.putExtra("cloudId", device.getDeviceId());
            daliDeviceConfigIntent.putExtra("parentCloudId", device.getLastUpdate());

        }
        startActivity(daliDeviceConfigIntent);
    }

    /**
     * The UWB screen is only reachable for model 1503 devices, because updateEntryVisibility shows
     * its entry only then.
     */
    private void openUwbConfig() {
        Intent uwbDeviceConfigIntent = new Intent(DeviceAdditionalSettingsActivity.this, UWBConfigActivity.class);
        if (device.getParentDevice() == null) {
            uwbDeviceConfigIntent.putExtra("cloudId", device.getDeviceId());
            uwbDeviceConfigIntent.putExtra("parentCloudId", -1);
        } else {
            uwbDeviceConfigIntent.putExtra("cloudId", device.getDeviceId());
            uwbDeviceConfigIntent.putExtra("parentCloudId", device.getLastUpdate());

        }
        startActivity(uwbDeviceConfigIntent);
    }
    /**
     * Opens the light status screen for the sensor lock entry, passing the same cloudId and
     * parentCloudId pair as the other launchers.
     */
    private void openLightStatus() {
        Intent uwbDeviceConfigIntent = new Intent(DeviceAdditionalSettingsActivity.this, DeviceLightStatusActivity.class);
        if (device.getParentDevice() == null) {
            uwbDeviceConfigIntent.putExtra("cloudId", device.getDeviceId());
            uwbDeviceConfigIntent.putExtra("parentCloudId", -1);
        } else {
            uwbDeviceConfigIntent.putExtra("cloudId", device.getDeviceId());
            uwbDeviceConfigIntent.putExtra("parentCloudId", device.getLastUpdate());

        }
        startActivity(uwbDeviceConfigIntent);
    }

    /**
     * The callbacks with empty bodies from here on ignore their events, because this screen only
     * acts on showDeviceOnline and showUnreachable.
     */
    @Override
    public void showDeviceStatus(WiSeDevice device, int result) {

    }

    @Override
    public void showConnectFailure(WiSeDevice device) {

    }

    @Override
    public void showReadValue(WiSeDevice device, int opCode, int commId) {

    }

    /**
     * Reached after startOta's request succeeds and the device reports it is online in connectable
     * mode.
     */
    @Override
    public void showDeviceOnline(WiSeDevice device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before openOtaFromCloud so the OTA screen receives true in its
                // connectibleModeEnabled extra.
                connectibleModeEnabled = true;
                ToastUtils.showError(DeviceAdditionalSettingsActivity.this, getString(R.string.connectable_mode_enabled));
                ToastUtils.hideProgress(DeviceAdditionalSettingsActivity.this);
                // Still subject to the network check; with no connection the device stays in
                // connectable mode but only an error toast appears.
                openOtaFromCloud();
            }
        });
    }

    /**
     * Reached when the device cannot be brought into connectable mode; the user is offered a retry
     * after a power cycle.
     */
    @Override
    public void showUnreachable(WiSeDevice device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset even when the activity is destroyed, so any later openOtaFromCloud sends
                // false.
                connectibleModeEnabled = false;
                // Skips the progress and dialog after onDestroy, when the activity window can no
                // longer host a dialog.
                if (!destroyed) {
                    ToastUtils.hideProgress(DeviceAdditionalSettingsActivity.this);
                    showRetryPowerCycleDialog();
                }
            }
        });
    }

    @Override
    public void onOperationSuccess(WiSeDevice device, int operation) {

    }

    @Override
    public void showDeviceInfo(WiSeDevice device) {

    }

    @Override
    public void showDevice(WiSeDevice device) {

    }

    @Override
    public void showSensorsDone(WiSeDevice device) {

    }

    @Override
    public void showDeviceFailure(WiSeDevice device, int opCode) {

    }

    @Override
    public void onSuccess(String text) {

    }

    @Override
    public void showCompatible(WiSeDevice wiSeDevice) {

    }

    @Override
    public void showDeviceResult(WiSeDevice wiSeDevice, int i) {

    }

    @Override
    public void showDeviceError(WiSeDevice wiSeDevice) {

    }

    @Override
    public void onOperationFailure(WiSeDevice wiSeDevice, int operation) {

    }

}
