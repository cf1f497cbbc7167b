/*
 * Lets the user edit a sensor device's PIR settings and sends them to the device: an on intensity
 * with an optional fade-on value, and two turn-off layers, each with an off intensity, a turn-off
 * time, a fade-off value and a time unit. initViews loads the device from the intent extras, fills
 * the form from its PirTriggerSetting list and wires the listeners. onCreate then snapshots that
 * list so the Set actions can tell whether anything changed. Each Set action validates the fields,
 * writes them into the live settings or into a device record from the repository, and sends them
 * through PirSettingsConfigurator. The DeviceCallback success and failure methods then refresh or
 * roll back the screen on the UI thread.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.domain.model.PirTriggerSetting;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.PirSettingsConfigurator;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as its own DeviceCallback, so each PirSettingsConfigurator it creates reports back to
 * onOperationSuccess or onOperationFailure. The on path, the disable switch and the L2 checkbox
 * all pass LAYER_TWO as the layer argument.
 */
public class PirLevelConfigActivity extends BaseActivity implements DeviceCallback {
    /**
     * Compared with the device's model id in initViews. The comparison result decides which
     * validation ranges apply, which command code is sent, and whether the fade and unit controls
     * are read and shown.
     */
    private static String requiredVersion="2.3.2";
    /**
     * Set to this activity before super.onCreate, so that listeners and callbacks can pass it to
     * toasts, dialogs and configurators.
     */
    Context context;
    LinearLayout extraLayout;
    EditText turnOffTimeL1;
    EditText offIntensityL1;
    EditText turnOffTimeL2;
    Spinner turnOffUnitL1;
    Spinner turnOffUnitL2;
    EditText fadeOffIntensityL1;
    RelativeLayout extraRelativeLayout;
    RelativeLayout fadeOnLayout;
    LinearLayout fadeOffLayoutL1;
    LinearLayout fadeOffLayoutL2;
    TextView turnOffUnitLabelL1;
    TextView turnOffUnitLabelL2;
    LinearLayout parentLayout;
    private Drawable defaultBackground;
    EditText onIntensity;
    EditText offIntensityL2;
    TextView setOnText;
    /**
     * Result of VersionUtils.compareVersions(modelId, requiredVersion): negative means older than
     * requiredVersion, 0 means equal, positive means newer. It is assigned in initViews once
     * the device is loaded, before the fields are filled.
     */
    int versionComparison;
    EditText fadeOnIntensity;
    WiSeDevice device;
    /**
     * Created in initViews before loadDeviceFromIntent, which needs it. The disable and on paths
     * also use it to fetch the device record they send.
     */
    DeviceDao deviceRepository;
    View l1View;
    View l2view;

    /**
     * The live list taken from the device; index 0 is layer one and index 1 is layer two. The Set
     * actions edit these objects in place, and onOperationSuccess replaces the list with the one
     * from the device that reports back.
     */
    ArrayList<PirTriggerSetting> triggerSettings;
    /**
     * Used as list indexes and layer arguments. applyTurnOffSettings compares against the literals
     * 0 and 1, which match these values.
     */
    public static int LAYER_ONE = 0;
    public static int LAYER_TWO = 1;
    SwitchCompat disableSwitch;
    CheckBox enableL2CheckBox;
    int[] unitValue;
    EditText fadeOffIntensityL2;
    TextView layer_one_setText;
    TextView layer_two_setText;
    /**
     * Set when the user ticks the L2 checkbox. If that send fails, onOperationFailure uses it to
     * untick the box again. Every other Set action and every success clears it.
     */
    public boolean l2UserChanged = false;
    /**
     * Set when the L2 checkbox is ticked, so that applyTurnOffSettings sends layer two even if no
     * field differs from the snapshot. Only the layer-two branch of applyTurnOffSettings and an
     * untick clear it.
     */
    public boolean forceApply = false;
    /**
     * Copies of triggerSettings taken by saveOriginalSettings. The isLayer*Changed checks
     * compare the fields against these copies, not against the live objects, because
     * applyTurnOffSettings changes the live objects in place.
     */
    ArrayList<PirTriggerSetting> originalSettings = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pir_config);

        // initViews must run first: it loads the device and sets triggerSettings, which the null
        // check below reads.
        initViews();
        // No device, or a device with no PIR settings, leaves triggerSettings null. The form is
        // then hidden, and no snapshot is taken because there is nothing to compare against.
        if(triggerSettings==null){
            parentLayout.setVisibility(View.GONE);
        }else{
            saveOriginalSettings();
        }
    }

    /**
     * Compares the layer-one fields against the snapshot at index 0 and returns true on the first
     * difference. It returns false when there is no snapshot, so with an empty originalSettings a
     * Set tap only sends when forceApply is true.
     */
    private boolean isLayerOneChanged() {
        if (originalSettings != null && originalSettings.size() > 0) {
            int originalOffIntensity=0;
            int originalFadeOffIntensity=0;
            int originalTurnOffUnit=0;
            double originalTurnOffValue=0.0;
            // A null snapshot entry leaves the originals at 0, so any non-zero field counts as
            // changed.
            if(originalSettings.get(0)!=null){
                 originalOffIntensity = originalSettings.get(0).getTimeout();
                 originalFadeOffIntensity = originalSettings.get(0).getMode();
                 originalTurnOffUnit = originalSettings.get(0).getThreshold();
            }

            // Rebuilds the turn-off time as it was shown in the field. The stored value is halved
            // when the firmware is older or the unit index is 0, so stored 5 becomes 2.5, while a
            // stored 20 with unit index 1 stays 20. A stored value of 0 or less stays 0.0.
            if(originalSettings.get(0)!=null && originalSettings.get(0).getTriggerType()>0) {
                originalTurnOffValue = originalSettings.get(0).getTriggerType();
                if (versionComparison < 0 || originalSettings.get(0).getThreshold() == 0) {
                    originalTurnOffValue = originalTurnOffValue / 2;
                }
            }

            // An empty field counts as 0. A lone "." also counts as 0 for the time, since
            // Double.parseDouble would throw on it.
            int offIntensityInTime=!TextUtils.isEmpty(offIntensityL1.getText()) ? Integer.parseInt(offIntensityL1.getText().toString()):0;
            double turnOffTimeInTime= !TextUtils.isEmpty(turnOffTimeL1.getText()) && !turnOffTimeL1.getText().toString().equals("."+"") ? Double.parseDouble(turnOffTimeL1.getText().toString()):0;

            boolean offChanged = false;
            boolean turnOffChanged = false;
            boolean fadecurrChanged = false;
            boolean unitCurrChanged = false;

            // The double comparison is exact. It works because the field is parsed the same way it
            // was formatted: 2.5 shown, 2.5 read.
            offChanged = offIntensityInTime != originalOffIntensity;
            turnOffChanged = turnOffTimeInTime != originalTurnOffValue;

            if (offChanged ||  turnOffChanged) {
                return true;
            }

            // The fade and unit fields are compared only when the firmware is strictly newer than
            // requiredVersion. At an equal version, only the off intensity and the turn-off time
            // are compared here.
            if(versionComparison>0){
                int fadeOffcurrentVal = Integer.parseInt(fadeOffIntensityL1.getText().toString());
                int turnOffUnitCurrVal = turnOffUnitL1.getSelectedItemPosition();

                fadecurrChanged = fadeOffcurrentVal != originalFadeOffIntensity;
                unitCurrChanged = turnOffUnitCurrVal != originalTurnOffUnit;

                if(fadecurrChanged || unitCurrChanged){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same comparison as isLayerOneChanged, against index 1 of the snapshot. It needs at least two
     * snapshot entries and returns false otherwise.
     */
    private boolean isLayerTwoChanged() {

        if (originalSettings != null && originalSettings.size() > 1) {
            int originalOffIntensity=0;
            int originalFadeOffIntensity=0;
            int originalTurnOffUnit=0;
            double originalTurnOffValue=0.0;
            if(originalSettings.get(1)!=null){
                originalOffIntensity = originalSettings.get(1).getTimeout();
                originalFadeOffIntensity = originalSettings.get(1).getMode();
                originalTurnOffUnit = originalSettings.get(1).getThreshold();
            }

            if(originalSettings.get(1)!=null && originalSettings.get(1).getTriggerType()>0) {
                originalTurnOffValue = originalSettings.get(1).getTriggerType();
                if (versionComparison < 0 || originalSettings.get(1).getThreshold() == 0) {
                    originalTurnOffValue = originalTurnOffValue / 2;
                }
            }

            // An empty field counts as 0 for both values.
            int offIntensityInTime = !TextUtils.isEmpty(offIntensityL2.getText()) ? Integer.parseInt(offIntensityL2.getText().toString()):0;
            double turnOffTimeInTime = !TextUtils.isEmpty(turnOffTimeL2.getText()) ? Double.parseDouble(turnOffTimeL2.getText().toString()):0;

            boolean offChanged = false;
            boolean turnOffChanged = false;
            boolean fadecurrChanged = false;
            boolean unitCurrChanged = false;

            offChanged = offIntensityInTime != originalOffIntensity;
            turnOffChanged = turnOffTimeInTime != originalTurnOffValue;

            if (offChanged ||  turnOffChanged) {
                return true;
            }

            // As for layer one, fade and unit count only when the firmware is strictly newer.
            if(versionComparison>0){
                int fadeOffcurrentVal = Integer.parseInt(fadeOffIntensityL2.getText().toString());
                int turnOffUnitCurrVal = turnOffUnitL2.getSelectedItemPosition();

                fadecurrChanged = fadeOffcurrentVal != originalFadeOffIntensity;
                unitCurrChanged = turnOffUnitCurrVal != originalTurnOffUnit;

                if(fadecurrChanged || unitCurrChanged){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes fresh clones, so later in-place edits to triggerSettings leave this baseline alone.
     * Called from onCreate and again after each success.
     */
    private void saveOriginalSettings() {
        try {
            // A new list replaces the old one rather than clearing it, so the previous baseline is
            // dropped whole.
            originalSettings = new ArrayList<>();
            if (triggerSettings != null) {
                PirTriggerSetting orginal;
                for (PirTriggerSetting set : triggerSettings
                        ) {
                    orginal = (PirTriggerSetting) set.clone();
                    originalSettings.add(orginal);
                }
            }
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The on intensity is compared with getMotionHoldTime and the fade value with getModeStatus of
     * the loaded device, not with the PIR snapshot.
     */
    private boolean isOnStateChanged(int currentBrightness, int currentFadeValue) {
        return currentBrightness != device.getMotionHoldTime() ||
                (currentFadeValue != device.getModeStatus());
    }

    /**
     * Only at an equal or newer firmware version is the field required and limited to 0..120, so
     * "130" fails and "" fails. On older firmware it always passes and the field is not read.
     */
    private boolean isFadeValueValid(EditText fadeOffIntensityL1) {
        if (versionComparison >= 0) {
            if (TextUtils.isEmpty(fadeOffIntensityL1.getText().toString())) {
                return false;
            }
            int fadeValue = Integer.parseInt(fadeOffIntensityL1.getText().toString());
            if (fadeValue < 0 || fadeValue > 120) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets error text on the offending fields and returns whether all checks passed. Range
     * failures keep checking so that several errors can show at once. A failed half-step check
     * returns at once.
     */
    private boolean validateTurnOffL2(double turnOffTime, int offIntensity) {
        boolean valid = true;
        if (offIntensity < 0 || offIntensity > 100) {
            offIntensityL2.setError(getString(R.string.invalid_trigger_off_intensity));
            valid = false;
        }
        // At an equal or newer version, unit index 0 accepts 0.5..1440 in half steps and any other
        // index accepts 0..30 with no step check. Older firmware always uses the half-step range.
        if (versionComparison >= 0) {
            if (turnOffUnitL2.getSelectedItemPosition() == 0) {
                // The range check sets valid but does not return, so the step check below still
                // runs and may overwrite this error.
                if (turnOffTime < 0.5 || turnOffTime > 1440) {
                    turnOffTimeL2.setError(getString(R.string.invalid_trigger_turn_off));
                    valid = false;
                }
                // minutes are accepted in steps of 0.5
                double value = turnOffTime * 10;
                if (value % 5 != 0.0) {
                    turnOffTimeL2.setError(getString(R.string.invalid_trigger_turn_off_value));
                    return false;
                }
            } else {
                // Seconds allow 0 and fractions; applyTurnOffSettings later truncates with an int
                // cast, so 12.7 is sent as 12.
                if (turnOffTime < 0 || turnOffTime > 30) {
                    turnOffTimeL2.setError(getString(R.string.invalid_trigger_turn_off_in_sec));
                    valid = false;
                }
            }
        } else {
            // On older firmware layer two still allows up to 1440, while layer one below is
            // limited to 127.
            if (turnOffTime < 0.5 || turnOffTime > 1440) {
                turnOffTimeL2.setError(getString(R.string.invalid_trigger_turn_off));
                valid = false;
            }
            double value = turnOffTime * 10;
            if (value % 5 != 0.0) {
                turnOffTimeL2.setError(getString(R.string.invalid_trigger_turn_off_value));
                return false;
            }
        }
        return valid;
    }


    /**
     * Layer-one version of validateTurnOffL2. It also rejects a lone "." in the field, and on
     * older firmware it uses a tighter 0.5..127 range with its own message.
     */
    private boolean validateTurnOffL1(double turnOffTime, int offIntensity) {
        boolean valid = true;
        if (offIntensity < 0 || offIntensity > 100) {
            offIntensityL1.setError(getString(R.string.invalid_trigger_off_intensity));
            valid = false;
        }
        if (versionComparison >= 0) {
            if (turnOffUnitL1.getSelectedItemPosition() == 0) {
                if (turnOffTime < 0.5 || turnOffTime > 1440 || turnOffTimeL1.getText().toString().equals("."+"")) {
                    turnOffTimeL1.setError(getString(R.string.invalid_trigger_turn_off));
                    valid = false;
                }
                // minutes are accepted in steps of 0.5
                double value = turnOffTime * 10;
                if (value % 5 != 0.0) {
                    turnOffTimeL1.setError(getString(R.string.invalid_trigger_turn_off_value));
                    return false;
                }
            } else {
                if (turnOffTime < 0 || turnOffTime > 30) {
                    turnOffTimeL1.setError(getString(R.string.invalid_trigger_turn_off_in_sec));
                    valid = false;
                }
            }
        } else {
            // A range failure here is still followed by the half-step check, which replaces the
            // error text if the value is also off-step, for example 200.3.
            if (turnOffTime < 0.5 || turnOffTime > 127 || turnOffTimeL1.getText().toString().equals("."+"")) {
                turnOffTimeL1.setError(getString(R.string.invalid_trigger_turn_off_previous));
                valid = false;
            }
            double value = turnOffTime * 10;
            if (value % 5 != 0.0) {
                turnOffTimeL1.setError(getString(R.string.invalid_trigger_turn_off_value));
                return false;
            }
        }
        return valid;
    }

    /**
     * Sets up the whole screen. It binds views, loads the device, fills the
     * fields from its PIR settings, wires the listeners and sets fade visibility. It returns early
     * with listeners unwired if no device was loaded.
     */
    private void initViews() {
        // Fields are bound in order: views first, then the repository, then the device. Everything
        // after the null check below depends on device having been loaded.
        unitValue = getResources().getIntArray(R.array.unit_value);
        setupToolbarWithTitle(getString(R.string.pir_settings));
        setTitleText(getString(R.string.pir_settings));
        l1View = findViewById(R.id.ll1);
        l2view = findViewById(R.id.ll2);
        enableL2CheckBox = (CheckBox) findViewById(R.id.checkbox_enable_l2);
        turnOffTimeL1 = (EditText) l1View.findViewById(R.id.edtTurnOffTime);
        fadeOffIntensityL1 = (EditText) l1View.findViewById(R.id.edtfadeOffIntensity);

        fadeOffIntensityL2 = (EditText) l2view.findViewById(R.id.edtfadeOffIntensity);
        turnOffUnitL1 = (Spinner) l1View.findViewById(R.id.sp_turnOffUnit);
        turnOffUnitL2 = (Spinner) l2view.findViewById(R.id.sp_turnOffUnit);
        onIntensity = (EditText) findViewById(R.id.edtOnIntensity);

        offIntensityL1 = (EditText) l1View.findViewById(R.id.edtOffIntensity);
        turnOffTimeL2 = (EditText) l2view.findViewById(R.id.edtTurnOffTime);
        offIntensityL2 = (EditText) l2view.findViewById(R.id.edtOffIntensity);
        layer_one_setText = (TextView) findViewById(R.id.textViewSetL1);
        layer_two_setText = (TextView) findViewById(R.id.textViewSetL2);
        setOnText = (TextView) findViewById(R.id.textViewSetOn);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent_layout);
        defaultBackground = turnOffTimeL1.getBackground();
        fadeOnIntensity = (EditText) findViewById(R.id.edtfadeOnIntensity);
        fadeOnLayout = (RelativeLayout) findViewById(R.id.rl_fadeon_intensity);
        fadeOffLayoutL1 = (LinearLayout) l1View.findViewById(R.id.ll_fade_off_intensity);
        fadeOffLayoutL2 = (LinearLayout) l2view.findViewById(R.id.ll_fade_off_intensity);
        turnOffUnitLabelL1 = (TextView) l1View.findViewById(R.id.tv_turnOffTimeUnit);
        turnOffUnitLabelL2 = (TextView) l2view.findViewById(R.id.tv_turnOffTimeUnit);
        disableSwitch = (SwitchCompat) findViewById(R.id.sw_disable);
        // Must exist before loadDeviceFromIntent, which reads from it.
        deviceRepository = new DeviceRepositoryImpl(this);
        loadDeviceFromIntent();

        // When loading fails or loadDeviceFromIntent calls finish, device stays null. No listener
        // is wired and triggerSettings stays null, so onCreate hides the form.
        if (device == null) {
            return;
        }

        triggerSettings = device.getPirTriggerSettings();
        // Assigned before any field is filled or listener wired, because the fill code and every
        // validator read it.
        versionComparison = VersionUtils.compareVersions(device.getModelId(), requiredVersion);
        disableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only real taps are handled. The setChecked calls used to fill the form and to
                // roll back in onOperationFailure must not send commands.
                if (!compoundButton.isPressed()) return;
                // Turning the switch on only shows an empty field. Nothing is sent until the user
                // taps Set, which runs applyOnSettings.
                if (b) {
                    onIntensity.setVisibility(View.VISIBLE);
                    setOnText.setVisibility(View.VISIBLE);
                    onIntensity.setText("");
                    onIntensity.setHint(getString(R.string.not_set));

                } else {
                    // Turning it off sends at once. It fetches a device record by uuid when there
                    // is no parent device, or by group id and last update otherwise, and returns
                    // without sending if none is found.
                    WiSeDevice devicegroup = null;
                    if (device.getParentDevice() == null) {
                        devicegroup = deviceRepository.getDeviceByKey(device.getUuid());
                    } else {
                        devicegroup = deviceRepository.getDeviceByGroup(device.getDeviceId(), device.getLastUpdate());
                    }
                    if (devicegroup == null) {

                        return;
                    }
                    // 0xff marks the on intensity as not set
                    devicegroup.setMotionHoldTime(0xff);
                    // The hold time is changed only on the fetched record, not on the activity's
                    // device. The form's baseline therefore moves only when onOperationSuccess
                    // replaces the device.
                    PirSettingsConfigurator sensorConfigurator = new PirSettingsConfigurator(context, PirLevelConfigActivity.this);
                    OperationResult result = null;
                    try {
                        result = sensorConfigurator.configurePir(devicegroup, 535, LAYER_TWO);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // The progress dialog opens only for status 0. A thrown exception or another
                    // status leaves the screen as is, with the switch already showing off.
                    if (result != null) {

                        if (result.getStatus() == 0) {
                            ToastUtils.showProgressDialog(context, getString(R.string.pd_msg));
                        }
                    }
                }
            }
        });
        // Fills the form from the loaded settings. An empty or null list leaves every field blank.
        if (triggerSettings != null && triggerSettings.size() > 0) {
            if(triggerSettings.get(0)!=null) {
                offIntensityL1.setText("" + triggerSettings.get(0).getTimeout());
            }

            // A hold time of 0xff hides the on field and its Set text and shows the switch off.
            // Any other value shows the switch on with the number in the field.
            if (device.getMotionHoldTime() == 0xff) {
                onIntensity.setText("");
                onIntensity.setHint(getString(R.string.not_set));
                onIntensity.setVisibility(View.INVISIBLE);
                setOnText.setVisibility(View.INVISIBLE);
                disableSwitch.setChecked(false);
            } else {
                disableSwitch.setChecked(true);
                onIntensity.setVisibility(View.VISIBLE);
                setOnText.setVisibility(View.VISIBLE);
                onIntensity.setText("" + device.getMotionHoldTime());
            }
            fadeOnIntensity.setText("" + device.getModeStatus());
            // handle rendering fade off status
            if(triggerSettings.get(0)!=null && triggerSettings.get(0).getTriggerType()>0) {
                // Shown values are halved the same way isLayerOneChanged rebuilds them, so the
                // field and the change check agree. DecimalFormat("##.##") prints 2.5 as "2.5" and
                // 20.0 as "20".
                float turnofftimevalue = triggerSettings.get(0).getTriggerType();
                if (versionComparison < 0 || triggerSettings.get(0).getThreshold() == 0) {
                    turnofftimevalue = turnofftimevalue / 2;
                }
                DecimalFormat df = new DecimalFormat("##.##");
                turnOffTimeL1.setText(df.format(turnofftimevalue));
                fadeOffIntensityL1.setText(Integer.toString(triggerSettings.get(0).getMode()));
                // The stored unit is used directly as the spinner position, so 0 selects the first
                // item and 1 the second.
                turnOffUnitL1.setSelection(triggerSettings.get(0).getThreshold());
            }

            // Layer two is filled only when a second setting exists. Its panel becomes visible
            // only when that setting has enabled set to 1.
            if(triggerSettings.size()>1) {
                if(triggerSettings.get(1)!=null) {
                    offIntensityL2.setText("" + triggerSettings.get(1).getTimeout());
                }

                if(triggerSettings.get(1)!=null && triggerSettings.get(1).getTriggerType()>0) {
                    double turnofftimevalue = triggerSettings.get(1).getTriggerType();
                    if (versionComparison < 0 || triggerSettings.get(1).getThreshold() == 0) {
                        turnofftimevalue = turnofftimevalue / 2;
                    }

                    DecimalFormat df = new DecimalFormat("##.##");
                    turnOffTimeL2.setText(df.format(turnofftimevalue));
                    fadeOffIntensityL2.setText(Integer.toString(triggerSettings.get(1).getMode()));
                    turnOffUnitL2.setSelection(triggerSettings.get(1).getThreshold());
                }

                if (triggerSettings.get(1) != null && triggerSettings.get(1).getEnabled() == 1) {
                    l2view.setVisibility(View.VISIBLE);
                    layer_two_setText.setVisibility(View.VISIBLE);
                    enableL2CheckBox.setChecked(true);
                }
            }
        }

        // Wired after the form is filled, so the setChecked(true) above cannot trigger a send.
        enableL2CheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Ignores the setChecked calls made from code, such as those in onOperationFailure.
            if (!compoundButton.isPressed()) return;
            // Ticking marks setting 1 enabled and goes through applyTurnOffSettings with
            // forceApply set, so the current layer-two fields are sent even if unchanged. Nothing
            // is sent when there is no second setting.
            if (b) {
                l2view.setVisibility(View.VISIBLE);
                layer_two_setText.setVisibility(View.VISIBLE);
                forceApply = true;
                l2UserChanged=true;
                if (triggerSettings != null && triggerSettings.size() > 1) {
                    PirTriggerSetting setting = triggerSettings.get(1);
                    setting.setEnabled(1);
                    device.setPirTriggerSettings(triggerSettings);
                    applyTurnOffSettings(LAYER_TWO);
                }
            } else {
                // Unticking sends command code 536 at once. onOperationSuccess hides the panel
                // only for this code, and onOperationFailure re-ticks the box for it.
                forceApply = false;
                if (triggerSettings != null && triggerSettings.size() > 1) {
                    triggerSettings.get(1).setEnabled(0);
                }
                OperationResult result = null;
                PirSettingsConfigurator pirSettingConfigurator = new PirSettingsConfigurator(context, PirLevelConfigActivity.this);
                device.setPirTriggerSettings(triggerSettings);
                try {
                    result = pirSettingConfigurator.configurePir(device, 536, LAYER_TWO);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (result != null) {
                    if (result.getStatus() == 0) {
                        ToastUtils.showProgressDialog(context, getString(R.string.pd_msg));
                    }
                }
            }
        });


        // Layer one's Set leaves l2UserChanged as it was, unlike the other Set actions.
        layer_one_setText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTurnOffSettings(LAYER_ONE);
            }
        });


        layer_two_setText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                l2UserChanged=false;
                applyTurnOffSettings(LAYER_TWO);
            }
        });

        setOnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                l2UserChanged=false;
                applyOnSettings();
            }
        });


        // At older firmware, or when the device's last update is non-zero, the fade and unit
        // controls are hidden and fixed unit labels are shown in their place.
        setUnitSpinnerListeners();
        int visibility = versionComparison < 0 || device.getLastUpdate() != 0 ? View.GONE : View.VISIBLE;
        setFadeLayersVisibility(visibility);
    }

    /**
     * Reads and checks the fields of the chosen layer, writes them into triggerSettings in place
     * and sends. The progress dialog opens only for status 0. Required-field errors return early,
     * before the change check.
     */
    private void applyTurnOffSettings(int layer) {
        // Layer 1 switches every field to the L2 views; any other value uses layer one.
        EditText turnOff = turnOffTimeL1;
        if (layer == 1) turnOff = turnOffTimeL2;

        if (TextUtils.isEmpty(turnOff.getText()) || turnOff.getText().toString().equals("."+"")) {
            turnOff.setError(getString(R.string.invalid_trigger_turn_off));
            return;
        }

        // A lone "." was rejected above, but other text that does not parse as a number would
        // still throw here.
        double currentTurnOffValue = Double.parseDouble(turnOff.getText().toString().trim());

        EditText offInt = offIntensityL1;
        if (layer == 1) offInt = offIntensityL2;
        if (TextUtils.isEmpty(offInt.getText())) {
            offInt.setError(getString(R.string.invalid_trigger_off_intensity));
            return;
        }

        int offIntensity = Integer.parseInt(offInt.getText().toString().trim());

        EditText fadeOffCur = fadeOffIntensityL1;
        if (layer == 1) fadeOffCur =fadeOffIntensityL2;
        if (!isFadeValueValid(fadeOffCur)) {
            fadeOffCur.setError(getString(R.string.invalid_trigger_fade_off_intensity));
            return;
        }

        // Assumes isFadeValueValid has passed. On older firmware the fade field is not read.
        int fadeOffCurrentVal = versionComparison >= 0 ? Integer.parseInt(fadeOffCur.getText().toString().trim()) : 0;
        // Validation runs only after the change check. An unchanged layer shows a "nothing to
        // edit" toast even if its fields are out of range.
        if ((layer == 0 && isLayerOneChanged()) || (layer == 1 && isLayerTwoChanged()) || forceApply==true) {
            boolean valid = false;
            if (layer == 0) {
                valid = validateTurnOffL1(currentTurnOffValue, offIntensity);
            }else if(layer==1){
                // forceApply is cleared before validation, so a tick followed by invalid input
                // needs a real change on the next tap.
                forceApply = false;
                valid = validateTurnOffL2(currentTurnOffValue, offIntensity);
            }

            if (valid) {
                // minutes are sent in half-minute units, seconds as they are
                if(layer==0) {
                    PirTriggerSetting settings = triggerSettings.get(0);
                    // Minutes go out doubled: 2.5 becomes 5. On equal or newer firmware with unit
                    // index 1, the value is overwritten below with the seconds value as typed, so
                    // 20 stays 20.
                    settings.setTriggerType((int) (currentTurnOffValue * 2));
                    settings.setTimeout(offIntensity);
                    // Sensitivity is written as 0 here and as 1 in the layer-two branch, the same
                    // as the layer index.
                    settings.setSensitivity(0);
                    if (versionComparison >= 0) {
                        settings.setMode(fadeOffCurrentVal);
                        settings.setThreshold(turnOffUnitL1.getSelectedItemPosition());
                        if (turnOffUnitL1.getSelectedItemPosition() == 0)
                            settings.setTriggerType((int) (currentTurnOffValue *2));
                        else
                            settings.setTriggerType((int) currentTurnOffValue);
                    }
                }else{
                    PirTriggerSetting settings = triggerSettings.get(1);
                    settings.setTriggerType((int) (currentTurnOffValue * 2));
                    settings.setTimeout(offIntensity);
                    // Fade and unit are written only at an equal or newer version; on older
                    // firmware they keep whatever the setting held.
                    settings.setSensitivity(1);
                    if (versionComparison >= 0) {
                        settings.setMode(fadeOffCurrentVal);
                        settings.setThreshold(turnOffUnitL2.getSelectedItemPosition());
                        if (turnOffUnitL2.getSelectedItemPosition() == 0)
                            settings.setTriggerType((int) (currentTurnOffValue *2));
                        else
                            settings.setTriggerType((int) currentTurnOffValue);
                    }
                }

                PirSettingsConfigurator sensorConfigurator = new PirSettingsConfigurator(context, PirLevelConfigActivity.this);
                // The edited list is attached to the device before sending. If the send fails, the
                // live settings keep the new values while originalSettings still holds the old
                // ones.
                device.setPirTriggerSettings(triggerSettings);
                // Equal or newer firmware gets code 578. Older firmware gets 535, the same code
                // the disable switch and the older on path send.
                int cmdCode = versionComparison >= 0 ? 578 : 535;
                try {
                    // Any exception, including one from a null result, is caught and only printed,
                    // and no dialog is shown.
                    if (sensorConfigurator.configurePir(device, cmdCode, layer).getStatus() == 0) {
                        ToastUtils.showProgressDialog(context, getString(R.string.pd_msg));
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
        } else {
            ToastUtils.showToast(PirLevelConfigActivity.this, getString(R.string.nothing_to_edit));
        }

    }

    /**
     * Validates the on intensity and, on equal or newer firmware, the fade-on value. If either
     * differs from the loaded device, it sends them on a device record fetched from the
     * repository.
     */
    private void applyOnSettings() {
        if (TextUtils.isEmpty(onIntensity.getText().toString())) {
            onIntensity.setError(getString(R.string.invalid_trigger_on_intensity));
            return;
        }

        // Text that is not a whole number throws here; the empty case was handled above.
        int currentOnVal = Integer.parseInt(onIntensity.getText().toString());
        if (!isFadeOnValid()) {
            fadeOnIntensity.setError(getString(R.string.invalid_fade_on_intensity));
            return;
        }

        // On older firmware isFadeOnValid always passes and the hidden fade-on field is not read.
        int currentFadeValue = versionComparison >= 0 ? Integer.parseInt(fadeOnIntensity.getText().toString()) : device.getModeStatus();
        boolean isChanged = isOnStateChanged(currentOnVal, currentFadeValue);
        // Fetched by id and last-seen time before the change check. The new values go onto this
        // record, while the activity's device stays unchanged until a success callback.
        WiSeDevice devicegroup = deviceRepository.getDeviceByPair(device.getDeviceId(), device.getLastSeenTime());
        if (isChanged) {
            if (validateOnIntensity(currentOnVal)) {
                devicegroup.setMotionHoldTime(currentOnVal);
                devicegroup.setModeStatus(currentFadeValue);
                PirSettingsConfigurator sensorConfigurator = new PirSettingsConfigurator(context, PirLevelConfigActivity.this);
                OperationResult result = null;
                // Equal or newer firmware sends code 576, older firmware sends 535.
                int cmdCode = versionComparison >= 0 ? 576 : 535;
                try {
                    result = sensorConfigurator.configurePir(devicegroup, cmdCode, LAYER_TWO);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (result != null) {
                    if (result.getStatus() == 0) {
                        ToastUtils.showProgressDialog(context, getString(R.string.pd_msg));
                    }
                }
            }
        } else {
            ToastUtils.showToast(PirLevelConfigActivity.this, getString(R.string.nothing_to_edit));
        }
    }

    /**
     * Same rule as isFadeValueValid, for the fade-on field: required and 0..120 at an equal or
     * newer version, always true otherwise.
     */
    private boolean isFadeOnValid() {
        if (versionComparison >= 0) {
            if (TextUtils.isEmpty(fadeOnIntensity.getText().toString())) {
                return false;
            }
            int fadeValue = Integer.parseInt(fadeOnIntensity.getText().toString());
            if (fadeValue < 0 || fadeValue > 120) {
                return false;
            }
        }
        return true;
    }


    /**
     * Accepts 0..100 inclusive, so 101 sets the field error and returns false.
     */
    private boolean validateOnIntensity(int current) {
        boolean valid = true;
        if (current < 0 || current > 100) {
            onIntensity.setError(getString(R.string.invalid_trigger_on_intensity));
            valid = false;
        }
        return valid;
    }

    /**
     * Each spinner only changes its time field's hint: position 1 shows the seconds hint and every
     * other position the minutes hint. Validation reads the spinner position itself.
     */
    private void setUnitSpinnerListeners() {
        String[] unit = new String[]{getString(R.string.hint_turn_off_in_min)};
        turnOffUnitL1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String hintmin = getString(R.string.hint_turn_off_in_min);
                String hintsec = getString(R.string.hint_turn_off_in_sec);
                String unitstr = hintmin;
                if (position == 1) {
                    unitstr = hintsec;
                }
                turnOffTimeL1.setHint(unitstr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        turnOffUnitL2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String hintmin = getString(R.string.hint_turn_off_in_min);
                String hintsec = getString(R.string.hint_turn_off_in_sec);
                String unitstr = hintmin;
                if (position == 1) {
                    unitstr = hintsec;
                }
                turnOffTimeL2.setHint(unitstr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The unit labels are the inverse of the spinners. With VISIBLE, the spinners show and the
     * labels are GONE. With GONE, the fixed labels show instead.
     */
    private void setFadeLayersVisibility(int visibility) {
        fadeOnLayout.setVisibility(visibility);
        fadeOffLayoutL1.setVisibility(visibility);
        fadeOffLayoutL2.setVisibility(visibility);

        turnOffUnitL1.setVisibility(visibility);
        turnOffUnitL2.setVisibility(visibility);

        int unitVisibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
        turnOffUnitLabelL2.setVisibility(unitVisibility);
        turnOffUnitLabelL1.setVisibility(unitVisibility);
    }

    /**
     * Reads two long extras, with -1 meaning absent. With both present it looks the device up by
     * group. With only parentCloudId present it shows an error and finishes. Otherwise it looks
     * the device up by cloudId, passing -1 when that extra is missing.
     */
    private void loadDeviceFromIntent() {
        long cloudId = getIntent().getLongExtra("cloudId", -1L);
        long parentCloudId = getIntent().getLongExtra("parentCloudId", -1L);
        WiSeDevice loadedDevice;
        if (cloudId != -1L && parentCloudId != -1L) {
            loadedDevice = deviceRepository.getDeviceByGroup(cloudId, parentCloudId);
        } else {
            if (parentCloudId != -1L) {
                ToastUtils.showToast(context, getString(R.string.invalid_information));
                finish();
                // Returning here leaves device null, and initViews then stops at its null check.
                return;
            }
            loadedDevice = deviceRepository.getDeviceById(cloudId);
        }
        device = loadedDevice;
    }

    /**
     * The progress dialog is dismissed in the success and failure callbacks, so this method and
     * the other empty callbacks below do nothing on this screen.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showDevice(WiSeDevice wiSeDevice) {

    }

    @Override
    public void onOperationSuccess(WiSeDevice wiSeDevice, int i) {
        // Posted to the UI thread so that all view updates run there, whichever thread invoked the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentLayout.clearFocus();
                ToastUtils.dismissProgressDialog(context);
                // The reported device replaces the loaded one and a new snapshot is taken. Later
                // change checks compare against what was just sent.
                device = wiSeDevice;
                l2UserChanged=false;
                triggerSettings = device.getPirTriggerSettings();
                saveOriginalSettings();
                // Only for code 536, sent by the checkbox untick, does success hide the layer-two
                // panel.
                if(i == 536) {
                    layer_two_setText.setVisibility(View.GONE);
                    l2view.setVisibility(View.GONE);
                }

                // After a disable succeeds the on field is hidden again. Otherwise, the switch and
                // field keep the state the user left them in.
                if (device.getMotionHoldTime() == 0xff) {
                    setOnText.setVisibility(View.INVISIBLE);
                    onIntensity.setVisibility(View.INVISIBLE);
                }
                ToastUtils.showToast(context, getString(R.string.updated_successfully));
            }
        });
    }

    @Override
    public void showReadValue(WiSeDevice wiSeDevice, int i, int i1) {

    }

    @Override
    public void showError(String s) {

    }

    @Override
    public void showDeviceError(WiSeDevice wiSeDevice) {

    }

    /**
     * Rolls the controls back to match a send that did not take effect. The live triggerSettings
     * are not restored here.
     */
    @Override
    public void onOperationFailure(WiSeDevice wiSeDevice, int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.dismissProgressDialog(context);
                // A failed 536 was sent by unticking, so the box is ticked again. The panel's
                // visibility is not changed here.
                if(i == 536) {
                    enableL2CheckBox.setChecked(true);
                }else{
                    // Only a wiSeDevice with at least two PIR settings is checked here. l2UserChanged
                    // limits this rollback to a checkbox enable.
                    if(wiSeDevice!=null && wiSeDevice.getPirTriggerSettings()!=null && wiSeDevice.getPirTriggerSettings().size()>1 && wiSeDevice.getPirTriggerSettings().get(1).getEnabled()==1 && l2UserChanged) {
                        enableL2CheckBox.setChecked(false);
                        layer_two_setText.setVisibility(View.GONE);
                        l2view.setVisibility(View.GONE);
                    }
                }
                // A reported hold time of 0xff is treated as a failed disable: the switch is shown
                // on again and the field is refilled from the activity's device, which the failed
                // send did not change.
                if (wiSeDevice != null && wiSeDevice.getMotionHoldTime() == 0xff) {
                    disableSwitch.setChecked(true);
                    onIntensity.setVisibility(View.VISIBLE);
                    setOnText.setVisibility(View.VISIBLE);
                    if (device.getMotionHoldTime() == 0xff) {
                        onIntensity.setText("");
                        onIntensity.setHint(getString(R.string.not_set));
                    } else {
                        onIntensity.setText("" + device.getMotionHoldTime());
                    }
                }
                // Shown on every failure, after any rollback.
                ToastUtils.showToast(context, getString(R.string.operation_failed));
            }
        });
    }

    @Override
    public void showDeviceInfo(WiSeDevice wiSeDevice) {

    }

    @Override
    public void showDeviceStatus(WiSeDevice wiSeDevice, int i) {

    }

    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void showDeviceOnline(WiSeDevice wiSeDevice) {

    }

    @Override
    public void showConnectFailure(WiSeDevice wiSeDevice) {

    }

    @Override
    public void showUnreachable(WiSeDevice wiSeDevice) {

    }

    @Override
    public void showDeviceFailure(WiSeDevice wiSeDevice, int i) {

    }

    @Override
    public void showCompatible(WiSeDevice wiSeDevice) {

    }

    @Override
    public void showSensorsDone(WiSeDevice wiSeDevice) {

    }


    @Override
    public void showDeviceResult(WiSeDevice wiSeDevice, int i) {

    }


}
