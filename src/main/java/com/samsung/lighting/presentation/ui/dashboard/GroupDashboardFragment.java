/*
 * Shows a grid of lighting groups or spaces, keeps one selected, and drives that selection's
 * colour, level, fan and sensor controls. Lists come from the presenter through reloadGroups.
 * onGroupsLoaded sorts each list, restores the saved selection and passes it to onGroupAction,
 * which fills the controls through refreshControls. Seek bars, dialogs and buttons write new
 * values into selectedGroup and go through sendOperation. That method uses the mesh when Bluetooth
 * is on and the cloud otherwise. Operation and sync callbacks replace selectedGroup on the UI
 * thread and redraw the controls, and a timer re-enables controls that were disabled while an
 * operation ran.
 */
package com.samsung.lighting.presentation.ui.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.lighting.callback.GroupOperationListener;
import com.samsung.lighting.callback.RemoteGroupOperationListener;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.interactor.GroupOperationInteractor;
import com.samsung.lighting.interactor.RemoteOperationsInteractor;
import com.samsung.lighting.presentation.ui.adapter.GroupListAdapter;
import com.samsung.lighting.presentation.ui.custom_views.RoundedImageView;
import com.samsung.lighting.callback2.GroupCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.presenter.impl.GroupPresenter;
import com.samsung.lighting.rgb.ColorChangeListener;
import com.samsung.lighting.rgb.ColorPicker;
import com.samsung.lighting.rgb.SeekBarRgb;
import com.samsung.lighting.rgb.SeekBarWarmCool;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.GroupAssociationDao;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.NaturalOrderComparator;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.MeshNetworkUtils;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is the listener for its own buttons and touches, for group and remote operation
 * results, for the group list and for sync events, so the interactors, presenter and sync managers
 * all call back into this one instance. Callbacks that touch views first move to the UI thread
 * with runOnUiThread.
 */
public class GroupDashboardFragment extends BaseGroupFragment implements View.OnClickListener,
        View.OnTouchListener, GroupOperationListener, RemoteGroupOperationListener, GroupCallback.GroupListCallback, BeaconEventListener {
    /**
     * Throttle delay for slider updates (in milliseconds)
     */
    public static final int SEEK_THROTTLE_MS = 300;
    /**
     * Key for passing the display mode type to the fragment
     */
    private static String PARENT_WINDOW_KEY = "parentWindow";
    /**
     * 0 when the fragment lists groups, 2 when it lists spaces
     */
    protected int displayMode = 2;
    /**
     * Version a device must reach to take part in sensor control
     */
    private String appVersion = "2.2.93";
    /**
     * The currently selected group or space
     */
    private WiSeGroup selectedGroup = null;
    /**
     * Presenter that loads the list of groups
     */
    private GroupPresenter groupPoller;
    /**
     * Set once the user touches a control, so that programmatic changes do not send operations
     */
    private boolean interactionEnabled = false;
    /**
     * Stop-tracking events are ignored while this equals 3
     */
    private int seekState = 0;
    /**
     * The last non-null group passed to onGroupAction, and null until the first selection.
     * onGroupsLoaded uses this to tell a first load, which restores from preferences, from a
     * reload, which matches by cloud id.
     */
    private WiSeGroup lastGroup = null;
    /**
     * Holds the single pending re-enable task. scheduleRefresh cancels it before arming a new one,
     * so only the latest delay applies.
     */
    private Timer refreshTimer = null;
    private ImageView rgbPanelButton, fanControlButton, sensorOperationButton, sensorPendingIcon;
    private View fanControlLayout;
    private RoundedImageView groupImage;
    private RelativeLayout defaultImageLayout, controlsLayout;
    private LinearLayout sensorControllerLayout;
    RelativeLayout warmValueLayout;
    private SeekBarRgb rgbSeekBar;
    private SeekBarWarmCool warmCoolSeekBar;
    /**
     * Both seek bars share this value, so a send from one also throttles the other for 300 ms.
     */
    private long lastSeekTime = 0;
    /**
     * The operation code for the next send, shared by the dialogs, seek bars and image click. The
     * swing switch briefly stores the swing state (0 or 1) here instead.
     */
    private int pendingOperation;
    /**
     * Sends operations over the mesh for sendOperation and syncSensors.
     */
    private GroupOperationInteractor groupCommandSender;
    /**
     * Sends operations through the cloud when Bluetooth is off; it is created with this fragment
     * as its listener.
     */
    private RemoteOperationsInteractor spaceCommandSender;

    /**
     * Feeds the grid and receives this fragment as its listener.
     */
    private GroupListAdapter groupAdapter;

    /**
     * Created in initViews; it holds the selected_group and selected_space ids used to restore the
     * selection. onGroupsLoaded reads it, so the views must be set up before the first list
     * arrives.
     */
    PreferenceStore preferences;

    /**
     * Stores the inverted warm/cool value as the intensity, so a value of 29 becomes intensity 71,
     * then clears the group colour to -1 and sends code 504. A null group or a negative value only
     * shows a "nothing selected" toast chosen by displayMode. sync is passed to sendOperation as
     * its delayed flag.
     */
    private void setBrightness(int value, boolean sync) {

        if (selectedGroup == null || value < 0) {
            String s = getString(R.string.no_groups);
            if (displayMode == 2) {
                s = getString(R.string.no_spaces_selected);
            }
            ToastUtils.showToast(getActivity(), s);
        } else {
            selectedGroup.setIntensity(100 - value);
            pendingOperation = 504;
            // Setting -1 on both the seek bar ring and the stored colour keeps the two in step.
            rgbSeekBar.setCircleProgressColor(-1);
            selectedGroup.setColor(-1);
            sendOperation(pendingOperation, sync);
        }
    }

    /**
     * Re-enables the controls after the given delay, replacing any pending timer
     */
    private void scheduleRefresh(long delay) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // A new Timer is needed because a cancelled Timer cannot schedule again. The task runs on
        // the timer thread, and setControlsEnabled moves the view work onto the UI thread.
        refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                setControlsEnabled(true);
            }
        };
        refreshTimer.schedule(task, delay);
    }

    /**
     * Acts only for plain groups (type 0). It enables the colour controls, and shows the warm/cool
     * slider and its value only when AppUtility.hasDimmableDevice finds a match in the list.
     * Spaces and null groups are left unchanged.
     */
    private void updateWarmCoolVisibility(final ArrayList<WiSeDevice> connectedDevices, final WiSeGroup selectedGroup) {
        if (selectedGroup != null && selectedGroup.getGroupType() == 0) {
            rgbPanelButton.setEnabled(true);
            rgbSeekBar.setEnabled(true);
            groupImage.setEnabled(true);
            if (!AppUtility.hasDimmableDevice(connectedDevices, context)) {
                warmValueLayout.setVisibility(View.INVISIBLE);
                warmCoolSeekBar.setEnabled(false);
                warmCoolSeekBar.setVisibility(View.INVISIBLE);
            } else {
                warmValueLayout.setVisibility(View.VISIBLE);
                warmCoolSeekBar.setVisibility(View.VISIBLE);
                warmCoolSeekBar.setEnabled(true);
            }
        }
    }

    /**
     * Turns the refresh spinner on and starts a sync. simulated adds an offline sync and passes -1
     * to SyncManager; otherwise -2 is passed. onComplete or onResult turn the spinner off and
     * reload the groups when they receive code -1.
     */
    private void requestRefresh(boolean simulated) {
        toggleRefreshing(true);

        if (simulated) {
            OfflineSyncManager.getInstance().sync(context, this);
            SyncManager.getInstance().startWithListener(context, -1, this);
        } else {
            SyncManager.getInstance().startWithListener(context, -2, this);
        }
    }

    /**
     * @return True if at least one group has a revision other than 0
     */
    private boolean anyGroupHasStatus(List<WiSeGroup> groups) {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getRevision() != 0) return true;
            }
        }
        return false;
    }

    /**
     * Opens the fan dialog for selectedGroup, which onClick has checked is non-null. The speed
     * buttons set the group's fan speed and send at once, the swing switch sends code 506, and the
     * dialog opens with the current speed and swing preselected.
     */
    private void showFanDialog() {
        final CustomDialog customDialog = new CustomDialog(getActivity());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(customDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.show();
        customDialog.getWindow().setAttributes(layoutParams);
        customDialog.setTitleText(getString(R.string.fan_control));


        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupLayout = inflater.inflate(R.layout.dialog_fan_regulator, null);
        final Button fanOffButton = (Button) popupLayout.findViewById(R.id.btnFanOff);
        final Button speedLowButton = (Button) popupLayout.findViewById(R.id.btnSpeedLow);
        final Button speedMediumButton = (Button) popupLayout.findViewById(R.id.btnSpeedMedium);
        final Button speedHighButton = (Button) popupLayout.findViewById(R.id.btnSpeedHigh);
        final Switch swingSwitch = (Switch) popupLayout.findViewById(R.id.swhSwing);
        customDialog.setView(popupLayout);

        // This touch listener sets interactionEnabled, so only a real tap on the switch sends; the
        // setChecked calls in the preselect code below do not.
        swingSwitch.setOnTouchListener(this);
        swingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When interactionEnabled is false, because the switch was changed in code,
                // nothing is stored or sent.
                if (isChecked && interactionEnabled == true) {
                    pendingOperation = 1;
                } else if (!isChecked && interactionEnabled == true) {
                    pendingOperation = 0;
                }
                if (interactionEnabled == true) {
                    // Here pendingOperation carries the swing state, 1 for on and 0 for off, and
                    // the operation code sent is 506.
                    selectedGroup.setSwingState(pendingOperation);
                    sendOperation(506, false);
                }
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            // Keeps exactly one speed button selected, like a radio group.
            private void selectButton(final Button b) {
                fanOffButton.setSelected(false);
                speedLowButton.setSelected(false);
                speedMediumButton.setSelected(false);
                speedHighButton.setSelected(false);
                b.setSelected(true);
            }

            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    // Each button maps to a fan level: off is 0 with code 523, while low 35,
                    // medium 75 and high 100 all use code 505.
                    case R.id.btnFanOff:
                        selectButton(fanOffButton);
                        selectedGroup.setFanSpeed(0);
                        pendingOperation = 523;
                        break;
                    case R.id.btnSpeedLow:
                        selectButton(speedLowButton);
                        selectedGroup.setFanSpeed(35);
                        pendingOperation = 505;
                        break;
                    case R.id.btnSpeedMedium:
                        selectButton(speedMediumButton);
                        selectedGroup.setFanSpeed(75);
                        pendingOperation = 505;
                        break;
                    case R.id.btnSpeedHigh:
                        selectButton(speedHighButton);
                        selectedGroup.setFanSpeed(100);
                        pendingOperation = 505;
                        break;
                    // Cancel returns before the send below, so closing the dialog does not send an
                    // operation.
                    case R.id.ll_cancel:
                        customDialog.dismiss();
                        return;
                }
                sendOperation(pendingOperation, false);
            }
        };

        fanOffButton.setOnClickListener(clickListener);
        speedLowButton.setOnClickListener(clickListener);
        speedMediumButton.setOnClickListener(clickListener);
        speedHighButton.setOnClickListener(clickListener);
        // The cancel button shares this listener and is told apart by the id R.id.ll_cancel.
        customDialog.setCancelListener(clickListener);

        /* Show the current fan state without sending operations */
        if (selectedGroup != null) {
            final int speed = selectedGroup.getFanSpeed();
            final int swing = selectedGroup.getSwingState();
            // Speeds 35, 75 and 100 select their own buttons; any other value, such as 0 or 50,
            // selects Off.
            switch (speed) {
                case 35:
                    speedLowButton.setSelected(true);
                    speedMediumButton.setSelected(false);
                    speedHighButton.setSelected(false);
                    fanOffButton.setSelected(false);
                    break;
                case 75:
                    speedLowButton.setSelected(false);
                    speedMediumButton.setSelected(true);
                    speedHighButton.setSelected(false);
                    fanOffButton.setSelected(false);
                    break;
                case 100:
                    speedLowButton.setSelected(false);
                    speedMediumButton.setSelected(false);
                    speedHighButton.setSelected(true);
                    fanOffButton.setSelected(false);
                    break;
                default:
                    speedLowButton.setSelected(false);
                    speedMediumButton.setSelected(false);
                    speedHighButton.setSelected(false);
                    fanOffButton.setSelected(true);
                    break;
            }

            // interactionEnabled is cleared before setChecked so the change listener does not
            // send. Swing values other than 0 or 1 leave the switch as it was inflated.
            switch (swing) {
                case 1:
                    interactionEnabled = false;
                    swingSwitch.setChecked(true);
                    break;

                case 0:
                    interactionEnabled = false;
                    swingSwitch.setChecked(false);
                    break;
            }
        }
    }

    /**
     * sendOperation shows this when neither Bluetooth nor a network is available. The OK button
     * re-enables the controls and closes the dialog.
     */
    private void showOperationFailedDialog() {

        final CustomDialog dialog = new CustomDialog(context);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setTitleText(context.getString(R.string.operation_failed));
        dialog.setTitleColor(ContextCompat.getColor(context, R.color.black));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popUpView = inflater.inflate(R.layout.dialog_alert_window, null);
        dialog.setView(popUpView);

        TextView text = (TextView) popUpView.findViewById(R.id.tv_dialog_text);
        text.setText(context.getString(R.string.error_both_ble_wifi));

        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_ok:

                        setControlsEnabled(true);
                        dialog.dismiss();
                        break;
                }
            }
        });

    }

    /**
     * Opens the colour picker for selectedGroup, which must be non-null. Picker changes are
     * written into the group as they happen. OK sends code 507, Cancel restores the colour saved
     * at open, and Reset sets -1 on the group, picker and preview without closing the dialog.
     */
    private void showColorDialog() {
        final CustomDialog customDialog = new CustomDialog(getActivity());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(customDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.show();
        customDialog.setTitleText(getString(R.string.dimming_color));


        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupLayout = inflater.inflate(R.layout.dialog_rgb, null);
        customDialog.setView(popupLayout);


        customDialog.setResetVisibility(View.VISIBLE);
        customDialog.setOkText(getString(R.string.select));

        final ColorPicker colorPicker = (ColorPicker) popupLayout.findViewById(R.id.rgb_picker);
        final ImageView selectedColor = (ImageView) popupLayout.findViewById(R.id.ivSelectedColor);
        if (selectedGroup.getColor() >= 0) {
            selectedGroup.setColor(-1);
        }
        selectedGroup.setColor(selectedGroup.getColor());
        // Captured after the reset above, so Cancel restores this value and drops any colour
        // picked since.
        final int originalValue = selectedGroup.getColor();
        colorPicker.setColor(selectedGroup.getColor());
        selectedColor.getBackground().setColorFilter(selectedGroup.getColor(), PorterDuff.Mode.SRC);
        colorPicker.setListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                selectedColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
                selectedGroup.setColor(color);
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_ok) {
                    // The main seek bar's ring takes the chosen colour, and the hue comes from
                    // that seek bar's current progress rather than from the picker.
                    rgbSeekBar.setCircleProgressColor(colorPicker.getColor());
                    selectedGroup.setHue(rgbSeekBar.getProgress());
                    pendingOperation = 507;
                    sendOperation(pendingOperation, false);
                    customDialog.dismiss();
                } else if (v.getId() == R.id.ll_cancel) {
                    selectedGroup.setColor(originalValue);
                    customDialog.dismiss();
                } else if (v.getId() == R.id.ll_reset) {
                    selectedGroup.setColor(-1);
                    colorPicker.setColor(-1);
                    selectedColor.getBackground().setColorFilter(-1, PorterDuff.Mode.SRC);
                }
            }
        };

        customDialog.setOkListener(clickListener);
        customDialog.setCancelListener(clickListener);
        customDialog.setResetListener(clickListener);

    }

    /**
     * Both progress helpers do nothing while the fragment has no context, as before onAttach.
     */
    private void showProgress() {
        if (context != null) {
            ProgressDialogHelper.showProgressDialog(context, getString(R.string.pd_msg));
        }
    }

    private void hideProgressDialog() {
        if (context != null) {
            ProgressDialogHelper.hideProgressDialog();
        }
    }

    /**
     * Sets the hue from an RGB seek bar value and resends with the group's last colour code. A
     * last operation of 507 or 504 is kept, and any other code becomes 503. For example, after a
     * colour pick (507), a slider move resends 507 with the new hue. The group image stays
     * disabled until setControlsEnabled(true) runs.
     */
    private void applyRgbLevel(int value, boolean sync) {
        if (selectedGroup == null) {
            String s = getString(R.string.no_groups);
            if (displayMode == 2) {
                s = getString(R.string.no_spaces_selected);
            }
            ToastUtils.showToast(getActivity(), s);
        } else {
            selectedGroup.setHue(value);
            pendingOperation = selectedGroup.getLastOperation();
            if (pendingOperation != 507 && pendingOperation != 504) {
                pendingOperation = 503;
            }
            groupImage.setEnabled(false);
            groupImage.setSelected(false);
            sendOperation(pendingOperation, sync);
        }
    }

    /**
     * Sends a sensor operation to the compatible devices of selectedGroup. With sync false the DAO
     * page is filtered here with compareVersions against appVersion; with sync true
     * getDevicesFiltered does the filtering. An empty or null device list sends nothing. A result
     * code of 0 opens the progress dialog through onSuccess(String), and onDevicesUpdated or
     * onGroupFinished close it.
     */
    private void syncSensors(boolean sync) {

        DeviceGroupAssociationDao daoFilter = new DeviceGroupAssociationDaoImpl(context);
        ArrayList<WiSeDevice> devices = new ArrayList<>();

        if (!sync) {
            ArrayList<WiSeDevice> pendingDevices = new ArrayList<>();
            DeviceGroupAssociationDao daoMap = new DeviceGroupAssociationDaoImpl(context);
            pendingDevices = daoMap.getDevicePage(selectedGroup.getMeshGroupId(), selectedGroup.getSceneId(), 0);

            if (pendingDevices != null && pendingDevices.size() > 0) {
                for (int i = 0; i < pendingDevices.size(); i++) {
                    if (VersionUtils.compareVersions(pendingDevices.get(i).getModelId(), appVersion) >= 0) {
                        devices.add(pendingDevices.get(i));
                    }
                }
            }

        } else {
            devices = daoFilter.getDevicesFiltered(selectedGroup.getMeshGroupId(),
                    selectedGroup.getSceneId(), 0, appVersion);
        }

        if (devices != null && devices.size() > 0) {
            if (groupCommandSender != null) {
                groupCommandSender = new GroupOperationInteractor(context);
            }

            int sceneMode = 1;

            // The mode passed is 0 when getDeviceCount is exactly 1, and 1 for any other count,
            // including 0.
            if (selectedGroup.getDeviceCount() == 1) {
                sceneMode = 0;
            }

            WiSeMeshSensor meshSensor = new WiSeMeshSensor();
            meshSensor.setType(0);

            OperationResult operationResult = groupCommandSender.operateDevicesSequentially(selectedGroup, devices,
                    sceneMode, meshSensor, sync, this);
            if (operationResult != null && operationResult.getResultCode() == 0) {
                onSuccess(getString(R.string.pd_msg));
            }
        }

    }

    /**
     * Redraws every control from selectedGroup, which must be non-null: the sensor icons, both
     * sliders and their labels, the ring colour and the image. It clears interactionEnabled first,
     * so the setProgress calls do not send operations back.
     */
    private void refreshControls() {
        if (selectedGroup.getDeviceCount() == 0) {
            sensorOperationButton.setImageResource(R.drawable.ic_enable_sensors);
        } else {
            sensorOperationButton.setImageResource(R.drawable.ic_disable_sensors);
        }

        DeviceGroupAssociationDao daoMap = new DeviceGroupAssociationDaoImpl(context);
        ArrayList<WiSeDevice> pendingDevices = daoMap.getDevicesFiltered(selectedGroup.getMeshGroupId(),
                selectedGroup.getSceneId(), 0, appVersion);
        if (pendingDevices.size() > 0) {
            sensorPendingIcon.setVisibility(View.VISIBLE);
        } else {
            sensorPendingIcon.setVisibility(View.INVISIBLE);
        }

        int rgbLevel = selectedGroup.getHue();
        int warmCoolLevel = selectedGroup.getIntensity();

        // Out-of-range values fall back to 0, so a hue of 150 or -1 shows as 0.
        if (rgbLevel < 0 || rgbLevel > 100) {
            rgbLevel = 0;
        }
        if (warmCoolLevel < 0 || warmCoolLevel > 100) {
            warmCoolLevel = 0;
        }

        interactionEnabled = false;
        secondaryText.setText(String.valueOf(rgbLevel));
        rgbSeekBar.setProgress(rgbLevel);

        // Maps intensity back to the warm/cool slider. Intensity 70 gives 30, and 30 × 38 / 100 =
        // 11.4, which rounds to 11. The seek bar listener scales the other way, 11 / 38 × 100 ≈
        // 28.9, which rounds to 29. A round trip can therefore shift the stored intensity by one.
        int kelvinPercent = 100 - warmCoolLevel;
        float progressValue = kelvinPercent * 38.0F / 100.0F;
        int rounded = Math.round(progressValue);
        String kelvinValue = AppUtility.percentToKelvin(rounded);
        Logger.info(tag, "displayValues() progress value : " + progressValue + "::" + kelvinPercent + "=>:" +
                "" + rounded + "=>" + kelvinValue);
        footerText.setText(kelvinValue);
        warmCoolSeekBar.setProgress(rounded);

        // A colour of exactly 0 draws a grey ring with progress colour -1. Any other value,
        // including -1, becomes the progress colour.
        if (selectedGroup.getColor() == 0) {
            rgbSeekBar.setCircleColor(Color.parseColor("#6e6e6e"));
            rgbSeekBar.setCircleProgressColor(-1);
        } else {
            rgbSeekBar.setCircleProgressColor(selectedGroup.getColor());
        }
        // Image type 1 loads the group's own image and type 0 the default room icon; other types
        // leave the image as it was.
        final int loadImage = selectedGroup.getImageType();
        if (loadImage == 1) {
            loadGroupImage();
        } else if (loadImage == 0) {
            groupImage.setImageResource(AppUtility.getRoomIconRes(0));
        }
    }

    /**
     * Sends an operation through the mesh, or through the cloud when the mesh is not available
     *
     * @param operation The operation type to send
     * @param delayed   True for intermediate updates while a slider is being dragged
     */
    private void sendOperation(int operation, boolean delayed) {
        // Code 501 is rewritten here. The hue is read from the seek bar, and when it is 0 or
        // below, the hue becomes 100 and the code becomes 507 if the group has a colour other than
        // -1, or 504 if not. For example, hue 0 with colour -1 sends 504 at hue 100.
        if (operation == 501) {
            /* Intercept a 'raw' RGB level */
            selectedGroup.setHue(rgbSeekBar.getProgress());
            if (selectedGroup.getHue() <= 0) {
                selectedGroup.setHue(100);
                groupImage.setEnabled(false);
                groupImage.setSelected(false);
                if (selectedGroup.getColor() != -1) {
                    operation = 507;
                } else {
                    operation = 504;
                }
            }
        }

        /* Remember the last colour/level operation on the group */
        if (isStandardOperation(operation)) {
            // Codes 500, 505, 506 and 523 are not recorded, so the image click and applyRgbLevel
            // keep reusing the last colour or level code.
            selectedGroup.setLastOperation(operation);
        }

        if (MeshNetworkUtils.isBluetoothEnabled()) {
            // With Bluetooth on, a final send (delayed false) disables the controls until a result
            // or the re-enable timer arrives, while a drag update (delayed true) leaves them
            // enabled.
            setControlsEnabled(delayed);
            // Groups send drag updates through operateGroupInternal and final values through
            // operateGroup. Spaces send only final values, through operateSuperGroup, with the
            // space_operation_multiplier preference, which is 4 when unset.
            if (displayMode == 0) {
                if (delayed) {
                    groupCommandSender.operateGroupInternal(selectedGroup, 0, operation, this, true);
                } else {
                    groupCommandSender.operateGroup(selectedGroup, 0, operation, this);
                }
            } else {
                if (!delayed) {
                    PreferenceStore prefStore = new PreferenceStore(context);
                    int meshOperationDelay = prefStore.getInt("space_operation_multiplier", 4);
                    groupCommandSender.operateSuperGroup(selectedGroup, operation, meshOperationDelay, this);
                }
            }
        } else {
            // Without Bluetooth, drag updates are dropped and only the final value goes to the
            // cloud.
            if (!delayed) {
                /* Fall back to the cloud when the network is available */
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // A mesh id of 0 or below is treated as not synced: the progress dialog closes
                    // and a toast is shown instead of a send.
                    if (selectedGroup.getMeshId() > 0) {
                        switch (displayMode) {
                            case 2:
                                spaceCommandSender.executeGroupOperation(selectedGroup.getMeshId(), selectedGroup, operation,
                                        this);
                                break;
                            case 0:
                                // For groups, the cloud call is skipped with a toast when the
                                // local DAO lists no associated devices; spaces are sent without
                                // this check.
                                boolean hasLinks = hasDevices(selectedGroup);
                                if (!hasLinks)
                                    ToastUtils.showToast(context, getString(R.string.no_devices_associated_group));
                                else
                                    spaceCommandSender.executeGroupOperation(selectedGroup.getMeshId(), selectedGroup, operation,
                                            this);
                                break;
                        }
                    } else {
                        hideProgressDialog();
                        ToastUtils.showToast(context, getString(R.string.group_not_synced));
                    }
                } else {
                    hideProgressDialog();
                    showOperationFailedDialog();
                }
            }
        }
    }

    /**
     * Runs on the UI thread and does nothing once the fragment has no activity. Disabling also
     * arms scheduleRefresh, with 16000 ms for spaces and 1000 ms for groups, and that task calls
     * back with true, so the controls come back even if no result arrives.
     */
    private void setControlsEnabled(final boolean enabled) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rgbPanelButton.setEnabled(enabled);
                    rgbSeekBar.setEnabled(enabled);
                    warmCoolSeekBar.setEnabled(enabled);
                    groupImage.setEnabled(enabled);
                    groupImage.setSelected(enabled);
                    /* Re-enable the controls after a delay */
                    if (!enabled) {
                        long additionalDelay = displayMode == 2 ? 16000L : 1000L;
                        scheduleRefresh(additionalDelay);
                    }
                }
            });
        }
    }

    /**
     * Hides the fan control, then shows it only when a link value for the group has bit 2 set. For
     * example, 6 & 2 is 2 and shows it, while 5 & 2 is 0 and keeps it hidden. Spaces go to
     * updateSpaceFanVisibility, which checks the space's member groups instead.
     */
    private void updateFanVisibility() {
        fanControlLayout.setVisibility(View.INVISIBLE);

        if (selectedGroup == null) {
            return;
        }

        if (displayMode == 2) {
            updateSpaceFanVisibility();
            return;
        }

        /* Bit 2 of the regulator link value marks fan control support */
        DeviceGroupAssociationDao groupDeviceAssociationDao = new DeviceGroupAssociationDaoImpl(context);
        int fanLink = groupDeviceAssociationDao.insertLink(1501,
                selectedGroup.getMeshGroupId(), selectedGroup.getSceneId(), 0);

        if ("Lumora".equals("Brightwell")) {
            fanControlLayout.setVisibility(View.INVISIBLE);
        } else if ((fanLink & 2) == 2) {
            fanControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views, sets this fragment as the click listener, and creates the preferences, the
     * adapter and both interactors. onViewCreated calls it before setupSeekBars, which needs the
     * seek bars found here. The labels start at 0 and 2700, the same defaults onGroupAction shows
     * when nothing is selected.
     */
    private void initViews(View v) {
        preferences = new PreferenceStore(getActivity());
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.dashSwipeRefreshLayout);
        swipeRefresh.setRefreshing(false);
        setRefreshColors(swipeRefresh);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.dashboard_group_grid_column));
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new GroupListAdapter(getActivity());
        groupAdapter.setListener(this);
        recyclerView.setAdapter(groupAdapter);
        rgbPanelButton = (ImageView) v.findViewById(R.id.iv_rgbPannel);
        sensorControllerLayout = (LinearLayout) v.findViewById(R.id.ll_sensor_controller);
        sensorOperationButton = (ImageView) v.findViewById(R.id.iv_SensorOperation);
        sensorPendingIcon = (ImageView) v.findViewById(R.id.iv_SensorPending);
        rgbSeekBar = (SeekBarRgb) v.findViewById(R.id.sb_rgb);
        warmCoolSeekBar = (SeekBarWarmCool) v.findViewById(R.id.sb_warmCool);
        fanControlLayout = v.findViewById(R.id.ll_fanControl);
        primaryText = (TextView) v.findViewById(R.id.tvDashItemName);
        fanControlButton = (ImageView) v.findViewById(R.id.imgFanControl);
        groupImage = (RoundedImageView) v.findViewById(R.id.imgRgbGroupImage);
        secondaryText = (TextView) v.findViewById(R.id.tvRgbValue);
        footerText = (TextView) v.findViewById(R.id.tvWarmCool);
        secondaryText.setText("0");
        footerText.setText("2700");
        defaultImageLayout = (RelativeLayout) v.findViewById(R.id.rl_default_image);
        controlsLayout = (RelativeLayout) v.findViewById(R.id.ll_controls);
        warmValueLayout = (RelativeLayout) v.findViewById(R.id.rl_warmvalue);

        rgbPanelButton.setOnClickListener(this);
        groupImage.setOnClickListener(this);
        fanControlButton.setOnClickListener(this);
        sensorOperationButton.setOnClickListener(this);
        sensorPendingIcon.setOnClickListener(this);
        // A pull reloads the local list at once and starts a simulated sync; the spinner stops in
        // onComplete or onResult.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /* Initiate immediate check for new data */
                reloadGroups();
                requestRefresh(true);
            }
        });

        boolean isAlternateBrand = "Lumora".equals("Brightwell");
        if (isAlternateBrand) {
            defaultImageLayout.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.VISIBLE);
        }

        groupCommandSender = new GroupOperationInteractor(getActivity());
        spaceCommandSender = new RemoteOperationsInteractor(getActivity(), this);
        /* Load from the local database */
        reloadGroups();
    }

    /**
     * Icon indexes 1 to 32 use a built-in room icon. Any other index loads the local image path,
     * falling back to the image URL when the path is empty, with R.drawable.group_place_holder
     * passed as the placeholder.
     */
    private void loadGroupImage() {
        if (selectedGroup.getIconIndex() > 0 && selectedGroup.getIconIndex() <= 32) {
            ImageUtils.loadThumbnail(AppUtility.getRoomIconRes(selectedGroup.getIconIndex()), -1, groupImage);
        } else {
            String imageUrl = selectedGroup.getImagePath();
            ImageUtils.loadThumbnail(TextUtils.isEmpty(imageUrl) ? selectedGroup.getImageUrl() : imageUrl,
                    R.drawable.group_place_holder, groupImage);
        }
    }

    /**
     * True when the DAO lists at least one device for the group with type 0; a null list counts as
     * empty.
     */
    private boolean hasDevices(WiSeGroup group) {
        DeviceGroupAssociationDao dao = new DeviceGroupAssociationDaoImpl(context);
        ArrayList<WiSeDevice> devices = dao.getDeviceList(group.getMeshGroupId(),
                group.getSceneId(), 0);
        return (devices != null && devices.size() > 0);
    }

    /**
     * Looks up the groups linked to the space and shows the fan control for the first one whose
     * link value has bit 2 set. A null or empty list leaves the control hidden, as the caller set
     * it.
     */
    private void updateSpaceFanVisibility() {
        GroupAssociationDao groupAssociationDao = new GroupAssociationDao(context);
        ArrayList<WiSeGroup> wiSeGroups = groupAssociationDao.getGroupsForLink(
                selectedGroup.getMeshId(), selectedGroup.getSceneId());
        if (wiSeGroups != null) {
            if (wiSeGroups.size() <= 0) {
                return;
            }
            DeviceGroupAssociationDao daoMap = new DeviceGroupAssociationDaoImpl(context);
            for (WiSeGroup group : wiSeGroups) {
                int fanLink = daoMap.insertLink(1501,
                        group.getMeshGroupId(), group.getSceneId(), 0);
                if ((fanLink & 2) == 2) {
                    fanControlLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    /**
     * True when at least one device from getDevicePage has a model id at or above appVersion by
     * VersionUtils.compareVersions; a null or empty result gives false.
     */
    private boolean hasCompatibleDevices(WiSeGroup group) {

        boolean isCompatible = false;
        DeviceGroupAssociationDao daoFilter = new DeviceGroupAssociationDaoImpl(context);
        ArrayList<WiSeDevice> devices = daoFilter.getDevicePage(group.getMeshGroupId(), group.getSceneId(),
                0);

        ArrayList<WiSeDevice> supportedDevices = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                if (VersionUtils.compareVersions(devices.get(i).getModelId(), appVersion) >= 0) {
                    supportedDevices.add(devices.get(i));
                }
            }
        }

        if (supportedDevices.size() > 0) {
            isCompatible = true;
        }

        return isCompatible;
    }

    /**
     * Static constructor to pass the display mode for this instance of the fragment
     * Allows for fragment to be used in multiple configurations
     *
     * @param displayMode 0 for groups, 2 for spaces
     * @return A new instance of fragment GroupDashboardFragment.
     */
    public static GroupDashboardFragment newInstance(int displayMode) {
        Bundle args = new Bundle();
        args.putInt(PARENT_WINDOW_KEY, displayMode);
        GroupDashboardFragment fragment = new GroupDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attaches the warm/cool and RGB listeners. Both ignore changes until a touch has set
     * interactionEnabled. They send throttled drag updates with delayed true, and the final value
     * on release with delayed false.
     */
    private void setupSeekBars() {
        SeekBarWarmCool.SeekBarWarmCoolListener warmCoolListener = new SeekBarWarmCool.SeekBarWarmCoolListener() {
            @Override
            public void onStartTrackingTouch(SeekBarWarmCool seekBarWarmCool) {

            }

            @Override
            public void onProgressChanged(SeekBarWarmCool cSeekbar, int progress, boolean fromUser) {
                if (!interactionEnabled) {
                    return;
                }

                // Here the throttle check comes before the label update, so a skipped change
                // leaves the Kelvin label as it was; the RGB listener updates its label first.
                if (System.currentTimeMillis() - lastSeekTime < SEEK_THROTTLE_MS) {
                    return;
                }

                int kelvinPercent = progress;
                // Progress is scaled by 100 / 38: for example, 11 gives 28.9, which rounds to 29,
                // and setBrightness stores that as intensity 71.
                float progressValue = kelvinPercent / 38.0F * 100.0F;
                int rounded = Math.round(progressValue);
                // The label is built from the raw progress, while setBrightness receives the
                // scaled value.
                String kelvinValue = AppUtility.percentToKelvin(progress);
                Logger.debug(tag, "onProgressChanged() progress value : " + progressValue + ":" + progress + "=>" +
                        "" + kelvinValue +
                        ":" + rounded + "=>");
                footerText.setText(kelvinValue);

                // Only user-driven changes update lastSeekTime and send.
                if (fromUser) {
                    lastSeekTime = System.currentTimeMillis();
                    setBrightness(rounded, true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBarWarmCool seekBarWarmCool) {
                if (seekState == 3)
                    return;

                if (!interactionEnabled) {
                    return;
                }

                int progress = seekBarWarmCool.getProgress();

                float progressValue = progress / 38.0F * 100.0F;
                int rounded = Math.round(progressValue);

                String kelvinValue = AppUtility.percentToKelvin(progress);
                Logger.verbose(tag, "onStopTrackingTouch()  progress value: " + progressValue + ":" + progress + "=>" +
                        "" + kelvinValue + ":" + rounded + "=>");
                footerText.setText(kelvinValue);
                // Release sends without the throttle check, so the last position reaches the group
                // even if the final drag changes were dropped.
                lastSeekTime = System.currentTimeMillis();
                setBrightness(rounded, false);
            }
        };

        SeekBarRgb.RgbChangeListener rgbChangeListener = new SeekBarRgb.RgbChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBarRgb v) {

            }

            @Override
            public void onProgressChanged(SeekBarRgb seekBar, int progress, boolean fromUser) {
                if (!interactionEnabled) {
                    return;
                }

                // The label updates before the throttle check, so it follows the slider even when
                // sends are skipped.
                secondaryText.setText(String.valueOf(progress));

                /* Discard changes that arrive within the throttle delay */
                if (System.currentTimeMillis() - lastSeekTime < SEEK_THROTTLE_MS) {
                    return;
                }

                if (fromUser) {
                    lastSeekTime = System.currentTimeMillis();
                    applyRgbLevel(seekBar.getProgress(), true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBarRgb seekBar) {
                if (seekState == 3)
                    return;

                if (!interactionEnabled) {
                    return;
                }

                lastSeekTime = System.currentTimeMillis();
                applyRgbLevel(seekBar.getProgress(), false);
            }
        };

        // Touching either slider sets interactionEnabled through onTouch, which is what lets its
        // change listener send.
        warmCoolSeekBar.setOnTouchListener(this);
        rgbSeekBar.setOnTouchListener(this);
        warmCoolSeekBar.setOnSeekBarChangeListener(warmCoolListener);
        rgbSeekBar.setOnSeekBarChangeListener(rgbChangeListener);
    }

    /**
     * False for 500, 505, 506 and 523, and true for every other code, including 0. Codes 505 and
     * 523 come from the fan buttons and 506 from the swing switch.
     */
    private boolean isStandardOperation(int operation) {
        boolean allowed = false;

        if (operation != 505 && operation != 500
                && operation != 506 && operation != 523) {
            allowed = true;
        }

        return allowed;
    }

    /**
     * Redraws after a result. Image type 0 gets the default icon and any other type loads the
     * group image, then refreshControls redraws everything else.
     */
    private void refreshAfterOperation(int operation) {
        if (selectedGroup.getImageType() != 0) {
            loadGroupImage();
        } else {
            groupImage.setImageResource(AppUtility.getRoomIconRes(0));
        }
        refreshControls();
    }

    /**
     * Applies the spinner state 500 ms later on the UI thread; nothing happens once the activity
     * is gone.
     */
    private void toggleRefreshing(final boolean refreshing) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(refreshing);
                        }
                    }, 500);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sync listeners are added here and removed in onPause and onDetach.
        SyncManager.getInstance().addListener(this);
        OfflineSyncManager.getInstance().addListener(this);
        // Reloads so the list reflects the database each time the fragment resumes.
        reloadGroups();
    }

    @Override
    public void onPause() {
        super.onPause();
        /* Stop listening for sync events */
        OfflineSyncManager.getInstance().removeListener(this);
        SyncManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog still shown before the fragment is destroyed.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_with_swipe_refresh, container, false);
    }

    /**
     * Only uuid -1 with major 210 triggers a reload; minor is ignored and every other event does
     * nothing.
     */
    @Override
    public void onDetected(int uuid, int major, int minor) {
        if (uuid == -1) {
            if (major == 210) reloadGroups();
        }
    }

    @Override
    public void onResult(final int code, ApiError error) {
        // Only code -1 stops the spinner and reloads; other codes and the error are ignored here.
        if (code == -1) {
            toggleRefreshing(false);
            reloadGroups();
        }
    }

    @Override
    public void onOperationStarted(long callbackId, WiSeGroup newGroup) {
        if (getActivity() == null) {

        }
    }

    /**
     * Handles cloud success: it closes the progress dialog, re-enables the controls, takes the
     * returned group as the selection without comparing ids, and redraws.
     */
    @Override
    public void onOperationSuccess(long callbackId, final WiSeGroup updatedGroup, final int operation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                setControlsEnabled(true);
                selectedGroup = updatedGroup;
                refreshAfterOperation(operation);
                ToastUtils.showToast(context, R.string.remote_operation_send);
            }
        });

    }

    /**
     * Handled like onOperationSuccess, but shows the ApiError message, so error must be non-null.
     */
    @Override
    public void onOperationFailure(long callbackId, final WiSeGroup updatedGroup, final ApiError error,
                                        final int operation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                setControlsEnabled(true);
                selectedGroup = updatedGroup;
                refreshAfterOperation(operation);
                ToastUtils.showToast(context, error.getMessage());
            }
        });
    }

    /**
     * Handled like onOperationSuccess: the returned group replaces the selection and the controls
     * are redrawn.
     */
    @Override
    public void onGroupListResult(long callbackId, final WiSeGroup updatedGroup, ArrayList<WiSeGroup> type, ArrayList<WiSeGroup> ids, final int operation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                setControlsEnabled(true);
                selectedGroup = updatedGroup;
                refreshAfterOperation(operation);
                ToastUtils.showToast(context, R.string.remote_operation_send);
            }
        });

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Does nothing for a null layout; otherwise the spinner cycles through three colour resources.
     */
    protected void setRefreshColors(SwipeRefreshLayout layout) {
        if (layout != null) {
            layout.setColorSchemeResources(R.color.blue, R.color.orange, R.color.yellow);
        }
    }

    /**
     * The order matters. Views and listeners must exist before the first load, because its results
     * reach onGroupAction and refreshControls, which touch those views. requestRefresh(false) then
     * starts a sync with -2.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupSeekBars();
        /* Fetch data from local DB as soon as the view has been created */
        reloadGroups();

        /* Perform a real sync as soon as we enter */
        requestRefresh(false);
    }

    @Override
    public void onGroupCreated(WiSeGroup group) {

    }

    /**
     * Handles mesh success. The result replaces the selection only when its mesh group id matches
     * the current one, so a late reply for a group selected earlier does not take over the
     * controls. The progress dialog and the controls are reset in both cases.
     */
    @Override
    public void onSuccess(final WiSeGroup group, final int operation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                setControlsEnabled(true);
                if (selectedGroup.getMeshGroupId() == group.getMeshGroupId()) {
                    selectedGroup = group;
                    refreshAfterOperation(operation);
                }
            }
        });
    }

    /**
     * Handled like onSuccess, then shows the error's message, or a generic failure text when error
     * is null.
     */
    @Override
    public void onFailure(final WiSeGroup group, final OperationError error, final int operation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                setControlsEnabled(true);

                if (selectedGroup.getMeshGroupId() == group.getMeshGroupId()) {
                    selectedGroup = group;
                    refreshAfterOperation(operation);
                }

                if (error != null) {
                    ToastUtils.showToast(context, error.getMessage());
                } else {
                    ToastUtils.showToast(context, getString(R.string.operation_fail_msg));
                }
            }
        });
    }

    /**
     * Space results use the same mesh group id check as onSuccess before replacing the selection.
     */
    @Override
    public void onSuperGroup(final WiSeGroup group, ArrayList<WiSeGroup> devices,
                                          ArrayList<WiSeGroup> newStates, final int operation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();

                setControlsEnabled(true);
                if (selectedGroup.getMeshGroupId() == group.getMeshGroupId()) {
                    selectedGroup = group;
                    refreshAfterOperation(operation);
                }
            }
        });
    }

    @Override
    public void onError(Object result, UseCaseError error) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showDialog(String title, String message, ResultCallback callback) {

    }

    /**
     * Sorts the new list, gives it to the adapter and chooses the selection. The preferences are
     * read before the move to the UI thread, and Collections.sort reorders the caller's list in
     * place.
     */
    @Override
    public void onGroupsLoaded(final ArrayList<WiSeGroup> groups) {

        if (getActivity() == null) {
            return;
        }

        final int groupId = preferences.getInt("selected_group", 0);
        final int spaceId = preferences.getInt("selected_space", 0);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list clears the selection and the adapter; an empty list ends the same
                // way further down.
                if (groups == null) {
                    Toast.makeText(getActivity(), getString(R.string.no_group_found), Toast.LENGTH_SHORT).show();
                    onGroupAction(null, -1);
                    groupAdapter.setGroups((List<WiSeGroup>) null);
                } else {
                    /* Sort by revision when any group has one, otherwise in natural order */
                    Comparator<WiSeGroup> comparator;
                    int selectedPos = 0;

                    // If every revision is 0 the NaturalOrderComparator is used. Otherwise groups
                    // are sorted by ascending revision, so revisions 3, 1, 2 become 1, 2, 3.
                    if (!anyGroupHasStatus(groups)) {
                        comparator = new NaturalOrderComparator();

                    } else {
                        comparator = (WiSeGroup lhs, WiSeGroup rhs) ->
                                Integer.compare(lhs.getRevision(), rhs.getRevision());

                    }
                    Collections.sort(groups, comparator);

                    groupAdapter.setGroups(groups);

                    /* On first load, restore the group or space selected last time */
                    if (lastGroup == null) {
                        // On a first load with a saved id, a type 0 group is matched against
                        // selected_group and a type 2 group against selected_space. A match is
                        // selected here and again below. Without a saved id or a match, the first
                        // item is used.
                        if (groupId > 0 || spaceId > 0) {
                            for (int i = 0; i < groups.size(); i++) {
                                WiSeGroup group = groups.get(i);
                                if ((group.getMeshGroupId() == groupId && group.getGroupType() == 0)
                                        || (group.getMeshGroupId() == spaceId && group.getGroupType() == 2)) {
                                    selectedPos = i;
                                    if (group.getMeshGroupId() == spaceId && group.getGroupType() == 2) {
                                        groupAdapter.setGroups(groups);
                                        groupAdapter.getGroups();
                                    }
                                    onGroupAction(group, i);
                                    break;
                                }
                            }
                        } else {
                            selectedPos = 0;
                        }
                    } else {
                        // Later loads keep the selection by cloud id; if the previous group is no
                        // longer in the list, the first item is selected.
                        selectedPos = 0;
                        /* Look for the previously selected group in the new list */
                        for (int i = 0; i < groups.size(); i++) {
                            WiSeGroup group = groups.get(i);
                            if (group.getCloudId() == lastGroup.getCloudId()) {
                                selectedPos = i;
                                break;
                            }
                        }
                    }
                    if (selectedPos == groups.size()) {
                        selectedPos = 0;
                    }
                    // The chosen item is marked selected and passed to onGroupAction; an empty
                    // list clears the selection and the adapter.
                    if (groups.size() > 0 && selectedPos < groups.size()) {

                        groups.get(selectedPos).setSelected(true);
                        onGroupAction(groups.get(selectedPos), selectedPos);
                    } else {
                        onGroupAction(null, -1);
                        groupAdapter.setGroups((List<WiSeGroup>) null);
                    }
                }
                // Redraws the grid in every case, so the selection flags set above show up.
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reports a sensor operation result. Operation 0 gives the enable message and any other value
     * the disable message. When there are failures, both counts are appended, so 3 successes and 1
     * failure add the success label with 3 and the failure label with 1. failedDevices must be
     * non-null. The response group then replaces the selection.
     */
    @Override
    public void onDevicesUpdated(final ArrayList<WiSeDevice> successDevices, final ArrayList<WiSeDevice> failedDevices,
                                         final WiSeGroup responseGroup, final int operation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                getString(R.string.operation_success);
                String msg = operation == 0 ? getString(R.string.sensor_enable_success) : getString(R.string.sensor_disabled_success);
                if (failedDevices.size() > 0) {
                    msg = msg + " " + getString(R.string.success_for) + " : " + successDevices.size() + " And "
                            + getString(R.string.failed_for) + " : " + failedDevices.size();

                    ToastUtils.showToast(context, msg);
                } else {
                    ToastUtils.showToast(context, msg);
                }
                selectedGroup = responseGroup;
                refreshAfterOperation(operation);
            }
        });
    }

    /**
     * Selects a group or space and updates the controls for it
     *
     * @param mWiSeGroup The group to select, or null when there is none
     * @param position   The position of the group in the dataset
     */
    @Override
    public void onGroupAction(WiSeGroup mWiSeGroup, int position) {
        if (mWiSeGroup != null) {
            // The selection is saved by type so onGroupsLoaded can restore it on the next first
            // load; other group types are selected but not saved.
            if (mWiSeGroup.getGroupType() == 0) {
                preferences.putInt("selected_group", mWiSeGroup.getMeshGroupId());
            } else if (mWiSeGroup.getGroupType() == 2){
                preferences.putInt("selected_space", mWiSeGroup.getMeshGroupId());
            }

            selectedGroup = mWiSeGroup;
            lastGroup = mWiSeGroup;
            // updateFanVisibility reads selectedGroup, so it must run after the assignment above.
            updateFanVisibility();
            DeviceGroupAssociationDao dao = new DeviceGroupAssociationDaoImpl(context);

            // Unlike the sensor queries below, this device list is fetched with the group's own
            // type.
            ArrayList<WiSeDevice> devicesList = dao.getDeviceList(selectedGroup.getMeshGroupId(),
                    selectedGroup.getSceneId(), selectedGroup.getGroupType());


            String nameString = selectedGroup.getGroupName();
            if (hasCompatibleDevices(selectedGroup)) {
                sensorControllerLayout.setVisibility(View.VISIBLE);
            } else {
                sensorControllerLayout.setVisibility(View.INVISIBLE);
            }

            // Long names are cut to 17 characters plus an ellipsis, so a 25-character name shows
            // as 20 characters; names of up to 21 characters are kept whole.
            if (nameString.length() > 21){
                nameString = nameString.substring(0, 17) + "...";
            }
            primaryText.setText(nameString);

            ArrayList<WiSeDevice> pendingDevices = dao.getDevicesFiltered(selectedGroup.getMeshGroupId(),
                    selectedGroup.getSceneId(), 0, appVersion);
            if (pendingDevices.size() > 0) {
                sensorPendingIcon.setVisibility(View.VISIBLE);
            } else {
                sensorPendingIcon.setVisibility(View.INVISIBLE);
            }

            groupImage.setEnabled(true);
            groupImage.setSelected(true);

            if ("Lumora".equals("Brightwell")) {
                if (devicesList != null && devicesList.size() > 0) {
                    updateWarmCoolVisibility(devicesList, selectedGroup);
                } else {
                    rgbPanelButton.setVisibility(View.VISIBLE);
                    rgbSeekBar.setVisibility(View.VISIBLE);
                    warmCoolSeekBar.setVisibility(View.VISIBLE);
                    rgbPanelButton.setEnabled(false);
                    rgbSeekBar.setEnabled(false);
                    warmCoolSeekBar.setEnabled(false);
                    groupImage.setEnabled(false);
                }
            }
            // Called last so the sliders and labels reflect the newly selected group.
            refreshControls();

        } else {
            // With nothing selected, the controls reset to the same defaults as initViews, with a
            // space or group message chosen by displayMode.
            selectedGroup = null;
            rgbSeekBar.setCircleColor(Color.parseColor("#6e6e6e"));
            rgbSeekBar.setCircleProgressColor(-1);

            if (displayMode == 2) {
                primaryText.setText(R.string.no_spaces);
            } else {
                primaryText.setText(R.string.no_group);
            }
            secondaryText.setText("0");
            footerText.setText("2700");
            groupImage.setImageResource(AppUtility.getRoomIconRes(0));

        }

        if (selectedGroup != null) {
            if (selectedGroup.getDeviceCount() == 0) {
                sensorOperationButton.setImageResource(R.drawable.ic_enable_sensors);
            } else {
                sensorOperationButton.setImageResource(R.drawable.ic_disable_sensors);
            }
        }
    }

    /**
     * syncSensors calls this after starting a sensor operation; it only opens the progress dialog
     * and ignores the message.
     */
    @Override
    public void onSuccess(final String message) {
        showProgress();
    }

    /**
     * Requests the list of groups or spaces from the presenter.
     */
    public void reloadGroups() {
        // Called on view creation, resume, visibility, pull-to-refresh and sync completion; the
        // presenter is created once and reused.
        if (groupPoller == null) {
            groupPoller = new GroupPresenter(getContext(), this);
        }
        if (displayMode == 2) {
            groupPoller.moveGroup(2, 0, 1000);
        } else {
            groupPoller.moveGroup(0, 0, 16);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments displayMode stays 2. If arguments exist but lack the key,
        // Bundle.getInt returns 0 and the fragment lists groups.
        if (getArguments() != null) {
            displayMode = getArguments().getInt(PARENT_WINDOW_KEY);
        }
    }

    @Override
    public void onGroupDeleted(WiSeGroup group) {

    }

    /**
     * Reports a failed sensor operation, choosing the enable or disable failure text as
     * onDevicesUpdated does, then takes the response group and redraws.
     */
    @Override
    public void onGroupFinished(final WiSeGroup responseGroup, final int operation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                getString(R.string.operation_failed);
                String msg = operation == 0 ? getString(R.string.sensor_enable_failde) : getString(R.string.sensor_disabled_failed);
                ToastUtils.showToast(context, msg);
                selectedGroup = responseGroup;
                refreshAfterOperation(operation);
            }
        });
    }

    @Override
    public void onGroupUpdated(WiSeGroup group) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onProgress(String message) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(int status) {

    }

    @Override
    public void onComplete(final int code) {
        // Handled like onResult: code -1 stops the spinner and reloads.
        if (code == -1) {
            toggleRefreshing(false);
            reloadGroups();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the fragment becomes visible while attached to an activity.
        if (getActivity() != null && isVisibleToUser && isAdded()) {
            reloadGroups();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SyncManager.getInstance().removeListener(this);
        OfflineSyncManager.getInstance().removeListener(this);
    }

    /**
     * Shared by the fan, image, sensor and colour buttons. A case that needs a group but has none
     * breaks out to the toast at the end; every other path returns.
     */
    @Override
    public void onClick(View view) {
        String message;
        switch (view.getId()) {
            case R.id.imgFanControl:
                if (selectedGroup == null) {
                    message = getString(R.string.no_groups);
                    if (displayMode == 2) {
                        message = getString(R.string.no_spaces_selected);
                    }
                    break;
                }
                showFanDialog();
                return;
            case R.id.imgRgbGroupImage: {
                if (isOperationBlocked(selectedGroup)) {
                    return;
                }
                // With image type 0, the last colour or level code is resent when the hue is above
                // 0 and the last code was not 500; otherwise 501 is sent, which sendOperation may
                // rewrite. Image type 1 sends 500. Other types resend whatever pendingOperation
                // already holds.
                int imageType = selectedGroup.getImageType();
                if (imageType == 0) {
                    pendingOperation = selectedGroup.getHue() > 0 && selectedGroup.getLastOperation() != 500
                            ? selectedGroup.getLastOperation() : 501;
                } else if (imageType == 1) {
                    pendingOperation = 500;
                }
                if (selectedGroup != null) {
                    sendOperation(pendingOperation, false);
                }
                groupImage.setEnabled(false);
                groupImage.setSelected(false);
                return;
            }
            case R.id.iv_SensorOperation:
                if (selectedGroup == null) {
                    message = getString(R.string.no_groups);
                    if (displayMode == 2) {
                        message = getString(R.string.no_spaces_selected);
                    }
                    break;
                }
                // The sensor button filters the devices here in the fragment, while the pending
                // icon below relies on the DAO filter.
                syncSensors(false);
                return;
            case R.id.iv_SensorPending:
                if (selectedGroup == null) {
                    message = getString(R.string.no_groups);
                    if (displayMode == 2) {
                        message = getString(R.string.no_spaces_selected);
                    }
                    break;
                }
                syncSensors(true);
                return;
            case R.id.iv_rgbPannel:
                if (selectedGroup == null) {
                    message = getString(R.string.no_groups);
                    if (displayMode == 2) {
                        message = getString(R.string.no_spaces_selected);
                    }
                    break;
                }
                showColorDialog();
                return;
            default:
                return;
        }
        ToastUtils.showToast(getActivity(), message);
    }

    /**
     * Returning false leaves the event to the view, so the touch still moves the slider or switch
     * after sending has been enabled.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        interactionEnabled = true;
        return false;
    }

    /**
     * Delegates to hideProgressDialog, so interface callers share its null-context check.
     */
    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

}
