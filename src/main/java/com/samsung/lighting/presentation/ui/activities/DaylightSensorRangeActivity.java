/*
 * Shows and edits the daylight sensor limits (maximum and minimum) and the ambient light value of
 * one stored device, and reads them back from the device. onCreate loads the device from the
 * intent extras and then binds the views. Each set, read or switch action reloads a fresh record
 * from the store, marks it with status 0 and an operation type of 26 or 27, and passes it to
 * DeviceOperations. Results come back through the DeviceCallback methods, which run their screen
 * work on the UI thread and close the progress indicator opened when a command was accepted. The
 * ambient controls are enabled only when the device has a sensor association, and they are shown
 * only when the model id compares at or above REQUIRED_VERSION.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.interactor.DeviceOperations;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.OnItemSelectedListener;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;

public class DaylightSensorRangeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener, DeviceCallback, OnItemSelectedListener {
    /**
     * Compared with the device's model id through VersionUtils.compareVersions in initViews to
     * decide whether the daylight layout and the ambient controls are shown.
     */
    private static final String REQUIRED_VERSION = "2.2.93";
    LinearLayout ambientLayout;
    LinearLayout dayLightLayout;
    SeekBar maxSeekBar;
    SeekBar minSeekBar;
    SeekBar ambientSeekBar;
    SwitchCompat ambientSwitch;
    TextView dayMaxText;
    TextView dayMinText;
    TextView ambientText;
    TextView deviceNameText;
    Context context;
    DeviceDao deviceStore;
    /**
     * Holds the device passed to the latest showDeviceStatus callback.
     */
    WiSeDevice lastUpdatedDevice;
    Button setDayMaxButton;
    Button setDayMinButton;
    Button setAmbientButton;
    Button readDayMaxButton;
    Button readDayMinButton;
    Button readAmbientButton;
    /**
     * Created in initViews only when a device was loaded, so the set and read actions, which all
     * call it, can run only in that case.
     */
    DeviceOperations deviceCommander;
    boolean pendingChange = false;
    boolean initialized = false;
    /**
     * Loaded once in loadDevice. It stays null when loadDevice finishes early, and then initViews
     * binds no views.
     */
    WiSeDevice device;

    /**
     * Returns true if any stored sensor link for the device has a max value of 17 or targets a
     * device that isDaylightSensor accepts. A null or empty list gives false. The loop does not
     * stop at the first match, and it runs a storage lookup for each link whose max value is not
     * 17.
     */
    private boolean isSensorAssociated(long deviceId) {
        SensorAssociationDbStore dao = new SensorAssociationDbStore(context);
        ArrayList<WiSeSensorAssociation> asList = dao.getSensorLinksForDevice(deviceId);
        boolean isAssociated = false;
        if (asList != null && asList.size() > 0) {
            for (int i = 0; i < asList.size(); i++) {
                if (asList.get(i).getMaxValue() == 17 || isDaylightSensor(asList.get(i).getTargetId())) {
                    isAssociated = true;
                }
            }
        }
        return isAssociated;
    }

    /**
     * The third argument picks the label (1 maximum, 2 minimum, 3 ambient), and any other value
     * leaves the message unset. For example, val 30 with type 1 shows "Daylight Maximum Value :
     * 70".
     */
    private void showValueDialog(final WiSeDevice deviceInfo, final int val, final int type) {
        final CustomDialog dialog = new CustomDialog(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The width and height copied into params take effect only here, after the dialog has been
        // shown.
        dialog.getWindow().setAttributes(params);
        dialog.setTitleText(context.getString(R.string.read_values));
        dialog.setOkText("OK");
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_default_dialog_view, null);
        dialog.setView(dialogView);
        TextView dialogMessageTextView = (TextView) dialogView.findViewById(R.id.tv_message);
        // values are shown inverted (100 - raw value); -1 means the value is not set
        if (type == 1) {
            if (val == -1) {
                dialogMessageTextView.setText(getString(R.string.not_set));
            } else {
                dialogMessageTextView.setText("Daylight Maximum Value : " + (100 - val));
            }
        } else if (type == 2) {
            if (val != -1) {
                dialogMessageTextView.setText("Daylight Minimum Value : " + (100 - val));
            } else {
                dialogMessageTextView.setText(getString(R.string.not_set));
            }
        } else if (type == 3) {
            if (val != -1) {
                dialogMessageTextView.setText("Ambient Light Value : " + (100 - val));
            } else {
                dialogMessageTextView.setText(getString(R.string.not_set));
            }
        }
        // The OK listener dismisses the dialog only when the clicked view is ll_ok.
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_ok:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }


    /**
     * Only device types 2003 and 2007 count. An id with no stored device gives false.
     */
    private boolean isDaylightSensor(long targetId) {
        DeviceDao dao = new DeviceRepositoryImpl(context);
        WiSeDevice deviceById = dao.getDeviceById(targetId);
        if (deviceById != null && (deviceById.getDeviceType() == 2003 || deviceById.getDeviceType() == 2007))
            return true;
        return false;
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_light_sensor_values);
        // context must be set before loadDevice, which uses it for the store and the toast.
        // loadDevice must run before initViews, which checks whether device was loaded.
        context = this;
        loadDevice();
        initViews();
    }

    /**
     * A standalone device (no parent) is reloaded by its uuid, and a grouped one by its device id
     * and last update. The type is passed on unchanged: onClick sends 2 for maximum, 1 for minimum
     * and 3 for ambient. The value itself arrives later in showReadValue.
     */
    private void readValue(int type) {
        DeviceDao store = new DeviceRepositoryImpl(context);
        WiSeDevice deviceToUpdate;
        if (device.getParentDevice() == null) {
            deviceToUpdate = store.getDeviceByKey(device.getUuid());
        } else {
            deviceToUpdate = store.getDeviceByGroup(device.getDeviceId(), device.getLastUpdate());
        }
        deviceToUpdate.setStatus(0);
        // the operation type depends on the sign of the device id
        int operation;
        // For example, device id -5 gives operation 26, while 12 or 0 gives 27.
        if (deviceToUpdate.getDeviceId() < 0)
            operation = 26;
        else
            operation = 27;
        deviceToUpdate.setType(operation);
        OperationResult result = deviceCommander.readDeviceStatus(deviceToUpdate, type);
        // A progress indicator appears only when the command was accepted with status 0. A null
        // result or any other status shows nothing.
        if (result != null && result.getStatus() == 0) {
            ToastUtils.showProgress(context, getString(R.string.pd_msg));
        }
    }

    /**
     * Type 1 sets the maximum and type 2 the minimum. The new slider value is checked against the
     * other limit as stored in the record, not against the other slider's current position.
     */
    private void setRangeValue(int type) {
        DeviceDao store = new DeviceRepositoryImpl(context);
        WiSeDevice deviceToUpdate;
        if (device.getParentDevice() == null) {
            deviceToUpdate = store.getDeviceByKey(device.getUuid());
        } else {
            deviceToUpdate = store.getDeviceByGroup(device.getDeviceId(), device.getLastUpdate());
        }
        if (type == 2) {

            // Example: with a stored batteryLevelAlt of 40, a minimum slider at 30 shows a toast,
            // and nothing is sent.
            if (minSeekBar.getProgress() < deviceToUpdate.getBatteryLevelAlt()) {
                ToastUtils.showToast(context, getString(R.string.max_greaterthan_min));
                return;
            }
        } else {
            if (maxSeekBar.getProgress() > deviceToUpdate.getEnergyLevel()) {
                ToastUtils.showToast(context, getString(R.string.minvalue_lessthan_max));
                return;
            }
        }
        deviceToUpdate.setStatus(0);
        int operation;
        if (deviceToUpdate.getDeviceId() < 0) {
            operation = 26;
        } else {
            operation = 27;
        }
        deviceToUpdate.setType(operation);
        // Both limits are always sent. The changed one comes from its slider, and the other comes
        // from the stored record. batteryLevelAlt and energyLevel are the same fields
        // showStoredLimits puts on the max and min sliders.
        if (type == 2) {
            deviceToUpdate.setEnergyLevelValue(minSeekBar.getProgress());
            deviceToUpdate.setBatteryLevelValue(deviceToUpdate.getBatteryLevelAlt());
        } else {
            deviceToUpdate.setBatteryLevelValue(maxSeekBar.getProgress());
            deviceToUpdate.setEnergyLevelValue(deviceToUpdate.getEnergyLevel());
        }
        OperationResult result = deviceCommander.setDeviceLimits(deviceToUpdate, type);
        if (result != null && result.getStatus() == 0) {
            ToastUtils.showProgress(context, getString(R.string.pd_msg));
        }
    }

    private void updateSwitch(WiSeDevice device) {
        // The switch is checked only for occupancy status 1. Any other value unchecks it.
        ambientSwitch.setChecked(device.getOccupancyStatus() == 1);
    }

    /**
     * Sets up the toolbar and, when a device was loaded, binds every view and listener. With no
     * device the views stay unbound and showStoredLimits is never reached.
     */
    private void initViews() {
        setupToolbarWithTitle(getString(R.string.day_light_sensor_range));
        setTitleText(getString(R.string.day_light_sensor));
        if (device != null) {
            ambientLayout = (LinearLayout) findViewById(R.id.ll_ambient);
            maxSeekBar = (SeekBar) findViewById(R.id.seekBar_max);
            minSeekBar = (SeekBar) findViewById(R.id.seekBar_min);
            ambientSeekBar = (SeekBar) findViewById(R.id.seekBar_ambient);

            setDayMaxButton = (Button) findViewById(R.id.bt_set_day_max);
            readDayMaxButton = (Button) findViewById(R.id.bt_read_day_max);

            setDayMinButton = (Button) findViewById(R.id.bt_set_day_min);
            readDayMinButton = (Button) findViewById(R.id.bt_read_day_min);

            setAmbientButton = (Button) findViewById(R.id.bt_set_ambient);
            readAmbientButton = (Button) findViewById(R.id.bt_read_ambient);

            dayMaxText = (TextView) findViewById(R.id.txt_day_max);
            dayMinText = (TextView) findViewById(R.id.txt_day_min);
            ambientText = (TextView) findViewById(R.id.txt_ambient);

            dayLightLayout = (LinearLayout) findViewById(R.id.ll_dayLight);
            ambientSwitch = (SwitchCompat) findViewById(R.id.sw_ambient_light);
            deviceNameText = (TextView) findViewById(R.id.txt_deviceName);

            // Runs before any listener is attached, so setting the stored values does not trigger
            // seek bar or switch handlers.
            showStoredLimits();

            setDayMaxButton.setOnClickListener(this);
            setDayMinButton.setOnClickListener(this);
            setAmbientButton.setOnClickListener(this);

            readDayMaxButton.setOnClickListener(this);
            readDayMinButton.setOnClickListener(this);
            readAmbientButton.setOnClickListener(this);

            minSeekBar.setOnSeekBarChangeListener(this);
            maxSeekBar.setOnSeekBarChangeListener(this);
            ambientSeekBar.setOnSeekBarChangeListener(this);

            if (VersionUtils.compareVersions(device.getModelId(), REQUIRED_VERSION) >= 0) {
                dayLightLayout.setVisibility(View.VISIBLE);
            }

            // At or above the required version, the daylight layout and the ambient controls are
            // shown. Below it, the layout is removed (GONE), and the ambient controls are hidden
            // but keep their space (INVISIBLE).
            if (VersionUtils.compareVersions(device.getModelId(), REQUIRED_VERSION) >= 0) {
                dayLightLayout.setVisibility(View.VISIBLE);
                ambientSeekBar.setVisibility(View.VISIBLE);
                ambientText.setVisibility(View.VISIBLE);
                setAmbientButton.setVisibility(View.VISIBLE);
                readAmbientButton.setVisibility(View.VISIBLE);
            } else {
                dayLightLayout.setVisibility(View.GONE);
                ambientSeekBar.setVisibility(View.INVISIBLE);
                ambientText.setVisibility(View.INVISIBLE);
                setAmbientButton.setVisibility(View.INVISIBLE);
                readAmbientButton.setVisibility(View.INVISIBLE);
            }

            deviceCommander = new DeviceOperations(context, this);

            // With an association, the ambient read and set buttons follow the stored occupancy
            // status: 0 disables them and any other value enables them. Without an association,
            // every ambient control is disabled and the switch gets no listener.
            if (isSensorAssociated(device.getDeviceId())) {
                ambientLayout.setEnabled(true);
                ambientSwitch.setEnabled(true);
                ambientSeekBar.setEnabled(true);

                if (device.getOccupancyStatus() == 0) {
                    readAmbientButton.setEnabled(false);
                    setAmbientButton.setEnabled(false);
                } else {
                    readAmbientButton.setEnabled(true);
                    setAmbientButton.setEnabled(true);
                }

                ambientSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // setChecked calls from updateSwitch also reach this listener. The
                        // isPressed check makes only a user touch send a command.
                        if (!buttonView.isPressed())
                            return;

                        DeviceDao store = new DeviceRepositoryImpl(context);
                        WiSeDevice deviceToUpdate;
                        if (device.getParentDevice() == null) {
                            deviceToUpdate = store.getDeviceByKey(device.getUuid());
                        } else {
                            deviceToUpdate = store.getDeviceByGroup(device.getDeviceId(), device.getLastUpdate());
                        }
                        deviceToUpdate.setStatus(0);
                        int operation;
                        if (deviceToUpdate.getDeviceId() < 0)
                            operation = 26;
                        else
                            operation = 27;
                        deviceToUpdate.setType(operation);
                        // 549 switches the ambient light control on, 550 switches it off
                        int operationMode;

                        if (isChecked) {
                            readAmbientButton.setEnabled(true);
                            setAmbientButton.setEnabled(true);

                            deviceToUpdate.setOccupancyStatus(1);
                            // Turning the switch on sends the slider position as is.
                            // setAmbientValue sends 100 minus it, so progress 30 gives 30 here and
                            // 70 from the set button.
                            if (ambientSeekBar != null && ambientSeekBar.getProgress() > -1)
                                deviceToUpdate.setAddedTimeValue(ambientSeekBar.getProgress());
                            operationMode = 549;
                        } else {
                            deviceToUpdate.setOccupancyStatus(0);
                            // Turning the switch off resets the slider to -1, shows the auto
                            // label, and disables ambient read and set until the switch is turned
                            // on again.
                            ambientSeekBar.setProgress(-1);
                            ambientText.setText(getString(R.string.auto));
                            readAmbientButton.setEnabled(false);
                            setAmbientButton.setEnabled(false);
                            operationMode = 550;
                        }

                        // If the device later reports failure for 549 or 550, showDeviceFailure
                        // flips the switch back.
                        OperationResult result = deviceCommander.applyOperationMode(deviceToUpdate, operationMode);
                        if (result != null && result.getStatus() == 0) {
                            ToastUtils.showProgress(context, getString(R.string.pd_msg));
                        }
                    }
                });
            } else {
                ambientSwitch.setEnabled(false);
                ambientSeekBar.setEnabled(false);
                readAmbientButton.setEnabled(false);
                setAmbientButton.setEnabled(false);
            }

            // Association is queried again on each click, so a link created after the screen
            // opened stops the toast.
            ambientLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isSensorAssociated(device.getDeviceId())) {
                        ToastUtils.showToast(context, getString(R.string.please_associate_daylight));
                    }
                }
            });
        }
    }

    /**
     * The sliders and the max and min labels show the raw stored values, not the 100-minus form
     * used by the read dialog. The ambient label shows auto in both branches. A null device
     * finishes the activity, although initViews calls this only with a loaded device.
     */
    private void showStoredLimits() {
        if (device != null) {
            updateSwitch(device);
            maxSeekBar.setProgress(device.getBatteryLevelAlt());
            minSeekBar.setProgress(device.getEnergyLevel());
            ambientSeekBar.setProgress(device.getLightLevel());

            dayMaxText.setText("" + device.getBatteryLevelAlt());
            dayMinText.setText("" + device.getEnergyLevel());
            if (device.getLightLevel() != -1)
                ambientText.setText(getString(R.string.auto));
            else ambientText.setText(getString(R.string.auto));

            // The device name label shows the serial number.
            deviceNameText.setText(device.getSerialNumber());
        } else
            finish();
    }

    /**
     * Both extras lead to a group lookup. Only parentCloudId is an error. A cloudId alone, or
     * neither extra, leads to getDeviceById(cloudId), which is -1 when the extra is absent.
     */
    private void loadDevice() {
        DeviceDao store = new DeviceRepositoryImpl(context);
        long cloudId = getIntent().getLongExtra("cloudId", -1);
        long parentCloudId = getIntent().getLongExtra("parentCloudId", -1);
        // Example: cloudId 7 with parentCloudId 3 uses getDeviceByGroup(7, 3). cloudId -1 with
        // parentCloudId 3 shows the invalid-information toast.
        if (cloudId != -1 && parentCloudId != -1) {
            device = store.getDeviceByGroup(cloudId, parentCloudId);
        } else {
            if (parentCloudId != -1) {
                ToastUtils.showToast(context, getString(R.string.invalid_information));
                // After finish the rest of onCreate still runs, so initViews must
                // tolerate a null device.
                finish();
                return;
            } else {
                device = store.getDeviceById(cloudId);
            }
        }
    }

    private void setAmbientValue() {
        DeviceDao store = new DeviceRepositoryImpl(context);
        WiSeDevice deviceToUpdate;
        if (device.getParentDevice() == null) {
            deviceToUpdate = store.getDeviceByKey(device.getUuid());
        } else {
            deviceToUpdate = store.getDeviceByGroup(device.getDeviceId(), device.getLastUpdate());
        }
        deviceToUpdate.setStatus(0);
        int operation;
        if (deviceToUpdate.getDeviceId() < 0)
            operation = 26;
        else
            operation = 27;
        deviceToUpdate.setType(operation);
        // Setting the ambient value also marks occupancy as 1 and uses mode 549, the same mode the
        // switch sends when turned on.
        deviceToUpdate.setOccupancyStatus(1);
        // Example: slider progress 25 sends 75.
        deviceToUpdate.setAddedTimeValue(100 - ambientSeekBar.getProgress());
        OperationResult result = deviceCommander.applyOperationMode(deviceToUpdate, 549);
        if (result != null && result.getStatus() == 0) {
            ToastUtils.showProgress(context, getString(R.string.pd_msg));
        }
    }

    /**
     * Of the callbacks in this class, only showDeviceStatus, showReadValue and showDeviceFailure
     * change the screen. This one and the other empty ones ignore their events.
     */
    @Override
    public void onOperationSuccess(WiSeDevice device, int operation) {
    }

    @Override
    public void showDeviceStatus(final WiSeDevice device, int operationCode) {
        // Screen work is posted with runOnUiThread, so this callback may be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.dismissProgress(context);
                ToastUtils.showToast(context, getString(R.string.updated_successfully));
                // Keeps the device passed to this callback. The device field and the sliders are
                // not updated from it.
                lastUpdatedDevice = device;
            }

        });


    }

    @Override
    public void showReadValue(final WiSeDevice deviceInfo, final int responseCode, final int val) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                ToastUtils.showToast(context, getString(R.string.operation_success));
                // responseCode is passed as the dialog's value and val as the dialog's type, which
                // selects the label.
                showValueDialog(deviceInfo, responseCode, val);
            }
        });

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showDeviceInfo(WiSeDevice device) {

    }

    @Override
    public void showDeviceFailure(final WiSeDevice device, final int failedCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.dismissProgress(context);
                // Only the switch modes are reverted: occupancy on the callback's device is
                // flipped, so 1 becomes 0 and the switch unchecks. The updateSwitch call sends
                // nothing, because the listener ignores changes that are not pressed. Other
                // failure codes only show the toast.
                if (failedCode == 549 || failedCode == 550) {
                    int val = device.getOccupancyStatus() == 0 ? 1 : 0;
                    device.setOccupancyStatus(val);
                    updateSwitch(device);
                }
                ToastUtils.showToast(context, getString(R.string.updated_failed));
            }
        });
    }

    @Override
    public void showCompatible(WiSeDevice device) {

    }

    @Override
    public void showDeviceResult(WiSeDevice device, int statusCode) {

    }

    @Override
    public void onSuccess(String msg) {

    }

    @Override
    public void showDeviceError(WiSeDevice device) {

    }

    @Override
    public void showUnreachable(WiSeDevice device) {

    }

    @Override
    public void showDevice(WiSeDevice device) {

    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void showSensorsDone(WiSeDevice device) {

    }

    @Override
    public void showDeviceOnline(WiSeDevice device) {
    }

    @Override
    public void showConnectFailure(WiSeDevice device) {
    }

    @Override
    public void onOperationFailure(WiSeDevice device, int operation) {
    }


    @Override
    public void onClick(View view) {
        // The read buttons use different type codes from the set buttons: maximum is read with 2
        // and set with 1, and minimum is read with 1 and set with 2.
        switch (view.getId()) {
            case R.id.bt_set_day_max:
                setRangeValue(1);
                break;
            case R.id.bt_set_day_min:
                setRangeValue(2);
                break;
            case R.id.bt_set_ambient:
                setAmbientValue();
                break;
            case R.id.bt_read_day_max:
                readValue(2);
                break;
            case R.id.bt_read_day_min:
                readValue(1);
                break;
            case R.id.bt_read_ambient:
                readValue(3);
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user update the labels. Changes from setProgress in
        // showStoredLimits or in the switch listener leave them as they are.
        if (!fromUser)
            return;

        switch (seekBar.getId()) {
            case R.id.seekBar_min:
                dayMinText.setText(" " + seekBar.getProgress());
                break;
            case R.id.seekBar_max:
                dayMaxText.setText(" " + (seekBar.getProgress()));
                break;
            case R.id.seekBar_ambient:
                // A negative ambient progress shows the auto label instead of a number.
                if (seekBar.getProgress() >= 0)
                    ambientText.setText("" + (seekBar.getProgress()));
                else
                    ambientText.setText(getString(R.string.auto));

                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Repeats the label update when the user releases the slider, so the labels match its
        // final position.
        switch (seekBar.getId()) {
            case R.id.seekBar_min:
                dayMinText.setText(" " + seekBar.getProgress());
                break;
            case R.id.seekBar_max:
                dayMaxText.setText(" " + (seekBar.getProgress()));
                break;
            case R.id.seekBar_ambient:
                if (seekBar.getProgress() >= 0)
                    ambientText.setText("" + (seekBar.getProgress()));
                else
                    ambientText.setText(getString(R.string.auto));
                break;

        }
    }

    /**
     * Called from showReadValue, and its body here is empty.
     */
    @Override
    public void hideProgress() {
    }
}
