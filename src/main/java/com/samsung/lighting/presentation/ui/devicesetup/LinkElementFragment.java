/*
 * Shows, for one device and group, a list of entries taken from a device mapping, with two
 * tab-like text views that switch between an element list and a sensor list. newInstance puts the
 * listener and interactor straight on the instance and puts the device and group in the arguments
 * bundle. onCreate then swaps the parcelled device for the repository record with the same UUID.
 * On every resume, updateTabsForDevice decides from the device type and lock state which tabs are
 * visible and selected, and loadAdapters builds both adapters and hands them to the interactor.
 * Tab clicks swap the adapter on the single ListView, and cancel reports action code 4.
 */
package com.samsung.lighting.presentation.ui.devicesetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.data.DeviceMappingReader;
import com.samsung.lighting.domain.model.MeshSettings;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.interactor.AddDeviceInteractor;
import com.samsung.lighting.presentation.ui.adapter.DeviceGroupLinkAdapter;
import com.samsung.lighting.presentation.ui.dashboard.ActionListener;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.slp_lighting.R;

/**
 * Shows tabs with various element of the selected model.
 */
public class LinkElementFragment extends Fragment implements View.OnClickListener {
    /**
     * These type codes are passed to DeviceGroupLinkAdapter to tell the element adapter from the
     * sensor adapter.
     */
    private static final int ELEMENT_TYPE = 0;
    private static final int SENSOR_TYPE = 1;
    public static final int ELEMENT_SENSOR_TYPE = 2;
    private static final String TAG = "a";
    private static final String KEY_WISE_DEVICE = "wiseDevice";
    private static final String KEY_WISE_GROUP = "wiseGroup";

    private TextView elementTab, sensorTab;
    private ListView deviceTypeList;
    private ActionListener navigator;
    /**
     * Each time either adapter is created, this interactor is given the current pair through
     * setAdapters.
     */
    private AddDeviceInteractor adapterBinder;
    private DeviceGroupLinkAdapter elementAdapter = null, sensorAdapter = null;
    public WiSeDevice device;
    public WiSeGroup group;
    /**
     * Null until loadAdapters finds a mapping; its groups feed the element list and its sub-groups
     * feed the sensor list.
     */
    private MeshSettings dataSource;
    private RelativeLayout cancelLayout;

    /**
     * The listener and interactor are plain fields, so only an instance built here has them; the
     * device and group go into the arguments so they survive recreation.
     */
    public static LinkElementFragment newInstance(WiSeDevice d, WiSeGroup g, ActionListener l, AddDeviceInteractor a) {
        LinkElementFragment fragment = new LinkElementFragment();
        fragment.navigator = l;
        fragment.adapterBinder = a;
        Bundle args = new Bundle();
        args.putParcelable(KEY_WISE_DEVICE, d);
        args.putParcelable(KEY_WISE_GROUP, g);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_link_element, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because setClickListeners dereferences the tab and cancel
        // views that it looks up.
        bindViews();
        setClickListeners();
        // The layout's OK row is hidden, so cancel is the only button offered.
        hideOkButton();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = getArguments().getParcelable(KEY_WISE_DEVICE);
            // Only the UUID of the parcelled device is used; type and lock state are read later
            // from the repository record.
            device = new DeviceRepositoryImpl(getActivity()).getDeviceByKey(device.getUuid());
            group = getArguments().getParcelable(KEY_WISE_GROUP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tabs and adapters are rebuilt on every resume, so coming back to the screen reloads the
        // mapping and resets the tab selection.
        if (device != null && group != null) {
            updateTabsForDevice();
            loadAdapters();
        }
    }

    /**
     * Selects the element tab (white text, other tab blue) and builds the element adapter only if
     * loadAdapters has not already done so. If the adapter is still null, the list is cleared.
     */
    private void showElements() {
        elementTab.setSelected(true);
        sensorTab.setSelected(false);
        elementTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        sensorTab.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        if (elementAdapter == null && dataSource != null && device != null && group != null && adapterBinder != null) {
            elementAdapter = new DeviceGroupLinkAdapter(dataSource.getGroups(), device, group, ELEMENT_TYPE, getContext(), adapterBinder);
            adapterBinder.setAdapters(elementAdapter, sensorAdapter);
        }
        deviceTypeList.setAdapter(elementAdapter);
    }

    /**
     * Mirror of showElements for the sensor tab, whose adapter is built from the mapping's
     * sub-groups.
     */
    private void showSensors() {
        elementTab.setSelected(false);
        sensorTab.setSelected(true);
        elementTab.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        sensorTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        if (sensorAdapter == null && dataSource != null && device != null && group != null && adapterBinder != null) {
            sensorAdapter = new DeviceGroupLinkAdapter(dataSource.getSubGroups(), device, group, SENSOR_TYPE, getContext(), adapterBinder);
            adapterBinder.setAdapters(elementAdapter, sensorAdapter);
        }
        deviceTypeList.setAdapter(sensorAdapter);
    }

    /**
     * If the root view is absent, the fields stay null.
     */
    private void bindViews() {
        if (getView() != null) {
            elementTab = getView().findViewById(R.id.tv_select_element);
            sensorTab = getView().findViewById(R.id.tv_select_sensor);
            deviceTypeList = getView().findViewById(R.id.lv_device_type);
            cancelLayout = getView().findViewById(R.id.ll_cancel);
        }
    }

    private void hideOkButton() {
        if (getView() != null) {
            LinearLayout linearLayout = getView().findViewById(R.id.ll_ok);
            if (linearLayout != null)
                linearLayout.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        elementTab.setOnClickListener(this);
        sensorTab.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    /**
     * Resets to the element tab, selected and alone, before the branches adjust it. Example: type
     * 1502 shows both tabs with element selected, type 2009 shows only the sensor tab, selected,
     * and type 1501 with lock state 0 keeps the element tab alone.
     */
    private void updateTabsForDevice() {
        if (device != null) {
            elementTab.setSelected(true);
            sensorTab.setSelected(false);
            elementTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            sensorTab.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            elementTab.setVisibility(View.VISIBLE);
            sensorTab.setVisibility(View.GONE);
            // The device type decides which of the element and sensor tabs are shown
            if (device.getDeviceType() == 1501 && device.getLockState() == 0) {
                elementTab.setVisibility(View.VISIBLE);
                sensorTab.setVisibility(View.GONE);
            } else if (device.getDeviceType() == 1502 || device.getDeviceType() == 1503 || device.getDeviceType() == 1504 || device.getLockState() == 1) {
                elementTab.setVisibility(View.VISIBLE);
                sensorTab.setVisibility(View.VISIBLE);
            } else if (device.getDeviceType() == 2009) {
                sensorTab.setSelected(true);
                sensorTab.setVisibility(View.VISIBLE);
                elementTab.setVisibility(View.GONE);
            } else {
                // Any other device with lock state not 1 reports action code 4 and keeps the
                // element-only state set above.
                navigator.onAction(4, null);

            }
        }
    }

    /**
     * Lock state 1 looks up the mapping by capability 1 instead of by device type. Both adapters
     * are rebuilt on each call, replacing any built lazily by the tab handlers; if no mapping is
     * found, the earlier adapters, or null, remain.
     */
    private void loadAdapters() {
        if (device != null && group != null) {

            DeviceMappingReader reader = new DeviceMappingReader(getContext());
            if (device.getLockState() == 1) {
                dataSource = reader.findMappingByCapability(1);
            } else {
                dataSource = reader.findMappingByDeviceType(device.getDeviceType());
            }
            if (dataSource != null && adapterBinder != null) {
                elementAdapter = new DeviceGroupLinkAdapter(dataSource.getGroups(), device, group, ELEMENT_TYPE, getContext(), adapterBinder);
                sensorAdapter = new DeviceGroupLinkAdapter(dataSource.getSubGroups(), device, group, SENSOR_TYPE, getContext(), adapterBinder);
                adapterBinder.setAdapters(elementAdapter, sensorAdapter);
            }
            // This runs only after updateTabsForDevice, which leaves the sensor tab selected only
            // for type 2009, so every other device shows the element list here.
            deviceTypeList.setAdapter(sensorTab.isSelected() ? sensorAdapter : elementAdapter);
        } else {
            Log.i(TAG, "Invalid " + device + group);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_element:
                showElements();
                break;
            case R.id.tv_select_sensor:
                showSensors();
                break;
            case R.id.ll_cancel:
            case R.id.ll_ok:
                notifyCancel();
                break;
        }
    }

    /**
     * Uses the same action code 4 that updateTabsForDevice sends for unmatched devices.
     */
    private void notifyCancel() {
        if (navigator != null)
            navigator.onAction(4, null);
    }

    @Override
    public void onDestroy() {
        // References are dropped here, once the fragment itself is destroyed.
        super.onDestroy();
        navigator = null;
        device = null;
        group = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
