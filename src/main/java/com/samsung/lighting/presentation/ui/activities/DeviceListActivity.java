/*
 * Lists the top-level devices of the chosen location from the drawer and opens one on tap. The
 * list is read again from storage on every resume, so changes made on other screens show when the
 * user returns. The row action decides the screen that opens, and the device decides which extras
 * it gets.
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

import com.samsung.lighting.child_device.list.ChildDeviceListActivity;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.adapter.DeviceStatusAdapter;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

/**
 * The device settings list (drawer): the picked location's top-level devices
 * (DeviceRepositoryImpl.getDevicesForGroup(0)) in DeviceStatusAdapter. A tap on a DALI gateway
 * (lock state 3) opens its DALI light list, a tap on any other device its details.
 */
public class DeviceListActivity extends NavigationViewActivity implements ViewEventListener {

    private DeviceStatusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.title_device_list));
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_devices);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceStatusAdapter();
        adapter.setListener(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Group 0 is passed to getDevicesForGroup for the top level, and the list is replaced on
        // each resume.
        adapter.setDevices(new DeviceRepositoryImpl(this).getDevicesForGroup(0));
    }

    @Override
    public void onItemClick(Object itemPojo, View v, int position, int tag) {
        // action 0 is a tap on the row
        if (position != 0) {
            // Here the position argument carries the row's action code, so any action other than 0
            // is ignored.
            return;
        }
        WiSeDevice device = (WiSeDevice) itemPojo;
        Intent intent;
        // A lock state of 3 marks a gateway whose lights are listed on their own screen.
        if (device.getLockState() == 3) {
            intent = new Intent(this, ChildDeviceListActivity.class);
            // The child list receives the gateway's getAddedTime value as its parent id, and its
            // serial number as its name.
            intent.putExtra(ChildDeviceListActivity.PARENT_DEVICE_ID_KEY, device.getAddedTime());
            intent.putExtra(ChildDeviceListActivity.PARENT_DEVICE_NAME_KEY, device.getSerialNumber());
        } else {
            intent = new Intent(this, DeviceDetailsActivity.class);
            // Other devices go to the details screen by uuid only, so DeviceDetailsActivity looks
            // them up by key.
            intent.putExtra("DEVICE_UUID", device.getUuid());
        }
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(Object itemPojo, View v, int position, int tag) {
    }

    @Override
    public void onItemTouch(Object itemPojo, View v, int positions, int tag) {
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return navigateTo(item, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_device_list, null, false);
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.nav_device_setting;
    }
}
