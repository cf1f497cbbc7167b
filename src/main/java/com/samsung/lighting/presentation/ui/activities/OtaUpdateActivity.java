/*
 * Lists the devices the cloud returns and starts a cloud firmware update for one of them. onCreate
 * connects the RecyclerView to FirmwareAdapter over the shared firmwares list and then asks
 * DeviceListPresenter to load. The presenter answers through showDevices, which refills that list
 * on the UI thread. Row clicks return through onItemClick with the row index as the tag. The start
 * button looks up the stored device by uuid and launches OtaFromCloudActivity; any other view of
 * the row flips its enabled flag and redraws that row.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.samsung.lighting.callback.DeviceListView;
import com.samsung.lighting.domain.model.ScheduleRequest;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.DeviceListPresenter;
import com.samsung.lighting.presentation.ui.adapter.FirmwareAdapter;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

/**
 * The firmware list (drawer): the user's devices as the cloud lists them (DeviceListPresenter) in
 * FirmwareAdapter. A row's arrow shows its details; its start button runs the update of that
 * device from the cloud (OtaFromCloudActivity, the device not yet in connectable mode).
 */
public class OtaUpdateActivity extends NavigationViewActivity implements DeviceListView, ViewEventListener {

    /**
     * This is the one list the adapter was given. It is only cleared and refilled in place, never
     * replaced, so the adapter always sees the current rows.
     */
    private final ArrayList<ScheduleRequest> firmwares = new ArrayList<>();
    private FirmwareAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.title_ota_update));
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_firmware);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadDevices runs, because showDevices calls
        // notifyDataSetChanged on it.
        adapter = new FirmwareAdapter(this, firmwares);
        adapter.setItemListener(this);
        list.setAdapter(adapter);
        // Callbacks that touch views move to the UI thread themselves, so the presenter may answer
        // from any thread.
        new DeviceListPresenter(this, this).loadDevices();
    }

    @Override
    public void showDevices(final ArrayList<ScheduleRequest> devices) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // Clearing comes before the null check, so a null result leaves an empty list
                // rather than the previous rows.
                firmwares.clear();
                if (devices != null) {
                    firmwares.addAll(devices);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(Object itemPojo, View v, int position, int tag) {
        // the row comes as the tag (FirmwareAdapter)
        if (tag < 0 || tag >= firmwares.size()) {
            // A tag outside the list is ignored rather than read out of bounds. For example, a tag
            // of 3 after a reload left only 3 rows.
            return;
        }
        ScheduleRequest request = firmwares.get(tag);
        if (v.getId() == R.id.btn_startOta) {
            // The cloud row carries only a uuid, so the full device is read from local storage by
            // that key. A device that is not stored there gets a toast and no update.
            WiSeDevice device = new DeviceRepositoryImpl(this).getDeviceByKey(request.getUuid());
            if (device == null) {
                ToastUtils.showToast(this, getString(R.string.invalid_information));
                return;
            }
            Intent otaIntent = new Intent(this, OtaFromCloudActivity.class);
            otaIntent.putExtra("EXTRA_WISE_DEVICE", device.toMeshDevice(this));
            otaIntent.putExtra("EXTRA_WISE_DEVICE_TEMP_ID", device.getDeviceId());
            otaIntent.putExtra("connectibleModeEnabled", false);
            startActivity(otaIntent);
        } else {
            // Any other clickable view of the row toggles its flag. Only that row is rebound, so
            // the other rows keep their state.
            request.setEnabled(!request.isEnabled());
            adapter.notifyItemChanged(tag);
        }
    }

    @Override
    public void onItemLongClick(Object itemPojo, View v, int position, int tag) {
    }

    @Override
    public void onItemTouch(Object itemPojo, View v, int positions, int tag) {
    }

    @Override
    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showProgress(OtaUpdateActivity.this, message);
            }
        });
    }

    @Override
    public void hideProgress() {
        // This has no runOnUiThread of its own. It is called from inside the UI runnable of
        // showDevices.
        ToastUtils.hideProgress(this);
    }

    @Override
    public void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(OtaUpdateActivity.this, message);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return navigateTo(item, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_ota_update, null, false);
    }

    @Override
    protected int getNavigationMenuItemId() {
        // Marks the OTA entry of the drawer as the current screen.
        return R.id.nav_meshota;
    }
}
