/*
 * Lists the location's schedules and lets the user create, assign, resend or delete them. The list
 * is loaded on every resume and after each sync completion; the OfflineSyncManager listener is
 * registered only between onResume and onPause. The presenter answers in two steps.
 * onScheduleAssociationsLoaded stores the links in a field, and onSchedulesLoaded then gives the
 * adapter the schedules together with those links, so the links must arrive first. The scene
 * dialog reads the same field to mark the current scene. Results of sending a schedule to lights
 * come back through the onSchedule callbacks, which show a toast and reload.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TimePicker;

import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.callback2.ScheduleCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.presentation.ui.adapter.ScheduleSceneAdapter;
import com.samsung.lighting.presentation.ui.adapter.ScheduleListAdapter;
import com.samsung.lighting.presentation.ui.dashboard.GroupActionListener;
import com.samsung.lighting.presenter.impl.SchedulePresenter;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ApiError;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The schedules of the chosen location. '+' creates one from a name and a start time; a tap on a
 * schedule picks the scene it runs and sends it to that scene's lights (or deletes it); a
 * schedule's sync icon sends it again.
 */
public class ScheduleActivity extends NavigationViewActivity implements ScheduleCallback.ScheduleListCallback,
        ViewEventListener, BeaconEventListener {

    /**
     * The field is typed as the callback interface; the SchedulePresenter created in onCreate is
     * behind it.
     */
    private ScheduleCallback presenter;
    private ScheduleListAdapter adapter;
    /**
     * Set only by onScheduleAssociationsLoaded. It is null until the first load answers and is
     * passed as it is to both adapters.
     */
    private ArrayList<WiSeScheduleAssociation> associations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.title_schedule));
        presenter = new SchedulePresenter(this, this);
        adapter = new ScheduleListAdapter();
        adapter.setListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_schedules);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ib_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not just in onCreate, picks up changes made on other screens
        // while this one was hidden.
        loadSchedules();
        // a sync's end is when the cloud's ids and deletions are stored: the list is read again
        OfflineSyncManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        // Removing the listener before super.onPause means no sync completion reloads a paused
        // screen. Each add in onResume is paired with this remove.
        OfflineSyncManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onComplete(int requestCode) {
        // Every completion reloads the list, whatever its request code.
        loadSchedules();
    }

    /**
     * Sync errors, per-request results and beacon detections are ignored; only completions change
     * this list.
     */
    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onResult(int requestCode, ApiError error) {
    }

    @Override
    public void onDetected(int requestCode, int value, int state) {
    }

    private void loadSchedules() {
        // the location's schedule links (onScheduleAssociationsLoaded), then its schedules
        presenter.clearSchedules();
        presenter.loadSchedules();
    }

    /**
     * One listener serves OK and cancel. A refused name keeps the dialog open; every other path
     * closes it.
     */
    private void showCreateDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.show();
        dialog.setTitleText(getString(R.string.add_schedule));
        View view = getLayoutInflater().inflate(R.layout.dialog_create_schedule, null);
        dialog.setView(view);
        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_rename);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_start_time);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_ok) {
                    String name = inputLayout.getEditText().getText().toString().trim();
                    String errorMessage = new InputValidator(ScheduleActivity.this).validate(name, 6);
                    // A non-null message means the name was refused. It is shown on the field and
                    // the dialog stays open for a correction.
                    if (errorMessage != null) {
                        inputLayout.setError(errorMessage);
                        return;
                    }
                    WiSeSchedule schedule = new WiSeSchedule();
                    schedule.setScheduleName(name);
                    // a new local schedule with cleared times, then given its start time
                    presenter.enableSchedule(schedule);
                    // This must stay after enableSchedule, which clears the times; if set earlier,
                    // the start time would be lost.
                    schedule.setStartTime(nextStartTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                    presenter.updateSchedule(schedule);
                }
                // Reached by cancel and by OK with a valid name, so both close the dialog.
                dialog.dismiss();
            }
        };
        dialog.setOkListener(clickListener);
        // Cancel shares the listener and falls through to dismiss, because its id is not ll_ok.
        dialog.setCancelListener(clickListener);
    }

    /**
     * The next time of day at hour:minute, today or tomorrow.
     */
    private static long nextStartTime(int hour, int minute) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the time falls exactly on the picked minute.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // A time equal to or before now moves to the next day. At 14:30:20, picking 09:15 gives
        // tomorrow 09:15, and picking 14:30 gives 14:30:00, which has passed, so also tomorrow.
        // Calendar carries the added day over month and year ends.
        if (start.getTimeInMillis() <= System.currentTimeMillis()) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        return start.getTimeInMillis();
    }

    /**
     * The location's scenes, the one the schedule runs marked; OK sends the schedule to the
     * picked scene's lights, the reset button deletes the schedule.
     */
    private void showSceneDialog(final WiSeSchedule schedule) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.show();
        dialog.setTitleText(getString(R.string.pick_scene));
        RecyclerView sceneList = (RecyclerView) getLayoutInflater().inflate(R.layout.dialog_pick_scene, null);
        dialog.setView(sceneList);
        sceneList.setLayoutManager(new LinearLayoutManager(this));
        final ScheduleSceneAdapter sceneAdapter = new ScheduleSceneAdapter(this, schedule);
        sceneList.setAdapter(sceneAdapter);
        // A one-element array lets the anonymous listener change the pick; null means no scene is
        // picked.
        final WiSeGroup[] picked = {null};
        sceneAdapter.setListener(new GroupActionListener() {
            @Override
            public void onGroupAction(WiSeGroup group, int position) {
                // The tapped scene counts only while it is enabled. Otherwise the pick is cleared,
                // so the last enabled tap wins.
                picked[0] = group.isEnabled() ? group : null;
            }
        });
        // Scenes are read after the dialog is shown, and the list fills when the callback runs. On
        // error the list stays empty, and OK can only answer with the select-scene toast.
        new GroupStorage(this).queryGroups(WiSeGroup.TYPE_SCENE, 0, 0, new Callback<ArrayList<WiSeGroup>>() {
            @Override
            public void onSuccess(ArrayList<WiSeGroup> scenes) {
                // The associations field may still be null if the schedule links have not loaded
                // yet.
                sceneAdapter.setGroups(scenes, associations, schedule);
                sceneAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(UseCaseError error) {
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_ok) {
                    // OK with no pick shows a toast and returns before dismiss, so the dialog
                    // stays open.
                    if (picked[0] == null) {
                        ToastUtils.showToast(ScheduleActivity.this, getString(R.string.select_scene));
                        return;
                    }
                    // The picked scene's mesh group id and scene id are sent. The outcome arrives
                    // through onScheduleGroupAssigned and the related callbacks, which show a
                    // toast and reload.
                    presenter.scheduleGroup(schedule, picked[0].getMeshGroupId(), picked[0].getSceneId(),
                            WiSeGroup.TYPE_SCENE);
                } else if (v.getId() == R.id.ll_reset) {
                    presenter.deleteSchedule(schedule);
                    // The list is read again right after the delete call, without waiting for any
                    // result from it.
                    loadSchedules();
                }
                dialog.dismiss();
            }
        };
        dialog.setOkListener(clickListener);
        dialog.setCancelListener(clickListener);
        dialog.setResetText(getString(R.string.delete));
        dialog.setResetVisibility(View.VISIBLE);
        // The dialog's third button is relabelled and shown as delete, and it uses the same
        // listener, told apart by its id.
        dialog.setResetListener(clickListener);
    }

    @Override
    public void onItemClick(Object itemPojo, View v, int position, int tag) {
        // Rows pass their schedule as itemPojo, which is cast without a check.
        showSceneDialog((WiSeSchedule) itemPojo);
    }

    @Override
    public void onItemTouch(Object itemPojo, View v, int positions, int tag) {
        // the sync icon: the schedule is sent again to the scene it runs
        WiSeSchedule schedule = (WiSeSchedule) itemPojo;
        presenter.scheduleGroup(schedule, schedule.getRepeatDays(), schedule.getTimestamp(), WiSeGroup.TYPE_SCENE);
    }

    @Override
    public void onItemLongClick(Object itemPojo, View v, int position, int tag) {
    }

    @Override
    public void onSchedulesLoaded(final ArrayList<WiSeSchedule> newSchedules) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The associations are read when this runnable runs, so links stored before it are
                // the ones shown.
                adapter.setSchedules(newSchedules, associations);
            }
        });
    }

    @Override
    public void onScheduleAssociationsLoaded(ArrayList<WiSeScheduleAssociation> failedResults) {
        // Only stored; nothing is redrawn here. The following onSchedulesLoaded puts these links
        // on screen.
        associations = failedResults;
    }

    @Override
    public void onScheduleCreated(WiSeSchedule newSchedule) {
    }

    /**
     * The toast and the reload run together on the UI thread, so the list shows the state after
     * each send.
     */
    private void showResult(final int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ScheduleActivity.this, getString(messageId));
                loadSchedules();
            }
        });
    }

    @Override
    public void onScheduleGroupAssigned(WiSeSchedule newSchedule, WiSeGroup existingGroup, ArrayList<WiSeDevice> groupDevices, ArrayList<WiSeDevice> assignedDevices) {
        // The three success callbacks share one message and one reload.
        showResult(R.string.schedule_assigned);
    }

    @Override
    public void onScheduleDevicesChanged(WiSeSchedule newSchedule, ArrayList<WiSeDevice> associations) {
        showResult(R.string.schedule_assigned);
    }

    @Override
    public void onScheduleError(WiSeSchedule newSchedule, WiSeGroup existingGroup, UseCaseError error) {
        // Both error callbacks show the not-sent message and still reload, so the list reflects
        // what was stored.
        showResult(R.string.schedule_not_sent);
    }

    @Override
    public void onScheduleGroupError(WiSeSchedule newSchedule, WiSeGroup existingGroup, UseCaseError error) {
        showResult(R.string.schedule_not_sent);
    }

    @Override
    public void onScheduleUpdated(WiSeSchedule existingSchedule) {
    }

    @Override
    public void onScheduleDevicesAssigned(WiSeSchedule newSchedule, ArrayList<WiSeDevice> associations) {
    }

    @Override
    public void onDeviceSchedulesLoaded(WiSeGroup existingGroup, WiSeDevice existingDevice, ArrayList<WiSeSchedule> localSchedules, ArrayList<WiSeSchedule> serverSchedules) {
    }

    @Override
    public void onScheduleGroupDevicesChanged(WiSeSchedule newSchedule, WiSeGroup existingGroup, ArrayList<WiSeDevice> groupDevices, ArrayList<WiSeDevice> assignedDevices) {
        showResult(R.string.schedule_assigned);
    }

    @Override
    public void onScheduleDevicesUpdated(WiSeSchedule newSchedule, ArrayList<WiSeDevice> associations) {
    }

    @Override
    public void onScheduleGroupDevicesUpdated(WiSeSchedule newSchedule, WiSeGroup existingGroup, ArrayList<WiSeDevice> groupDevices, ArrayList<WiSeDevice> assignedDevices) {
    }

    @Override
    public void onDeviceScheduleError(WiSeDevice existingDevice, WiSeGroup existingGroup, ArrayList<WiSeSchedule> devicesLocalSchedules, UseCaseError error) {
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showDialog(String title, String message, ResultCallback dialogClickCallback) {
    }

    /**
     * hideProgress and onError do nothing, so presenter errors outside the schedule callbacks show
     * nothing.
     */
    @Override
    public void hideProgress() {
    }

    @Override
    public void onError(Object tag, UseCaseError error) {
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return navigateTo(item, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_schedule, null, false);
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.nav_schedule;
    }
}
