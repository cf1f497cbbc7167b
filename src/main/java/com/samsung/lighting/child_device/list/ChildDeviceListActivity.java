/*
 * Hosts the child-device list screen for one parent device, whose id and name come from the
 * launching Intent. onCreate titles the toolbar with the name, binds the settings button and adds
 * a ChildDeviceListFragment for that id. After each load the fragment calls setSettingsVisibility.
 * A click on the settings button reads the parent record from storage and opens
 * DeviceAdditionalSettingsActivity for it. The activity has to implement the fragment's listener
 * interface, because the fragment's onAttach throws otherwise.
 */
package com.samsung.lighting.child_device.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.activities.BaseActivity;
import com.samsung.lighting.presentation.ui.activities.DeviceAdditionalSettingsActivity;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.slp_lighting.R;

public class ChildDeviceListActivity extends BaseActivity implements View.OnClickListener, ChildDeviceListFragment.OnFragmentInteractionListener {

    /**
     * Intent extra keys read by getParentDeviceId and getParentDeviceName, so any caller launching
     * this screen must use these exact keys.
     */
    public static final String PARENT_DEVICE_ID_KEY = "parentDeviceId";
    public static final String PARENT_DEVICE_NAME_KEY = "parentDeviceName";

    /**
     * Present only to satisfy the fragment's onAttach type check; no interaction is handled.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * Bound in onCreate, so setSettingsVisibility is only usable after onCreate has run.
     */
    TextView settingsButton;

    public void setSettingsVisibility (int visibility){
        settingsButton.setVisibility(visibility);
    }

    /**
     * The fragment is added under TAG_CHILD_DEVICE_LIST, and commit() is asynchronous, so the
     * fragment attaches after this method returns.
     */
    private void showChildDeviceList(long parentId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment alertFragment =
                ChildDeviceListFragment.newInstance(parentId);
        fragmentTransaction.add(R.id.fragment_container, alertFragment,
                ChildDeviceListFragment.TAG_CHILD_DEVICE_LIST);
        fragmentTransaction.commit();
    }

    /**
     * A missing Intent or missing extra both yield 0, which is then passed on to the fragment as
     * the parent id.
     */
    private long getParentDeviceId() {
        if (getIntent() != null) {
            return getIntent().getLongExtra(PARENT_DEVICE_ID_KEY, 0);
        } else {
            return 0;
        }
    }

    /**
     * The string fallback applies only when there is no Intent; an Intent without the extra makes
     * getStringExtra return null.
     */
    private String getParentDeviceName() {
        if (getIntent() != null) {
            return getIntent().getStringExtra(PARENT_DEVICE_NAME_KEY);
        } else {
            return getString(R.string.unknown_device);
        }
    }

    /**
     * Only the settings button is registered with this listener, so it is the only id handled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_dali_settings :
                DeviceDao deviceDao=new DeviceRepositoryImpl(this);
                // The parent is read again from storage at click time, and its device id and
                // last-update value go out as "cloudId" and "parentCloudId", with IS_FROM_CHILD
                // marking the caller.
                WiSeDevice parentDevice = deviceDao.getDeviceById(getParentDeviceId());
                Intent intent = new Intent(this, DeviceAdditionalSettingsActivity.class);
                intent.putExtra("cloudId", parentDevice.getDeviceId());
                intent.putExtra("parentCloudId", parentDevice.getLastUpdate());
                intent.putExtra("IS_FROM_CHILD", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and settingsButton must be bound before the
        // fragment is added, because the fragment's load callback calls setSettingsVisibility.
        setContentView(R.layout.activity_child_devices_container);
        setupToolbarWithTitle(getParentDeviceName());
        settingsButton=(TextView) findViewById(R.id.txt_dali_settings);
        settingsButton.setOnClickListener(this);
        showChildDeviceList(getParentDeviceId());
    }
}
