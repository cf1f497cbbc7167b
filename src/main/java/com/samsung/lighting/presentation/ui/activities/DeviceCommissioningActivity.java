/*
 * Runs one light's setup on a single screen, from the scan through to its configuration pages.
 * While the setup pager is hidden, AddDeviceInteractor scans on every resume and stops on every
 * pause. Found devices fill the list, and a tap copies the typed QR code onto the scan result and
 * connects. When the device is reported saved, scanning stops and the list is swapped for the
 * pager. The pager's visibility is the state that tells onResume and onDestroy which phase is on.
 * Interactor reports are posted to the UI thread before they touch any view.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseStatusCode;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.samsung.lighting.callback.AddDeviceView;
import com.samsung.lighting.domain.bridgeManagement.BridgeCommissioningActivity;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.interactor.AddDeviceInteractor;
import com.samsung.lighting.presentation.ui.adapter.CommissionPagerAdapter;
import com.samsung.lighting.presentation.ui.adapter.ScanResultAdapter;
import com.samsung.lighting.presentation.ui.dashboard.ActionListener;
import com.samsung.lighting.presentation.ui.devicesetup.LinkElementFragment;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Device setup. The scan (AddDeviceInteractor) lists the devices found; "Add" pairs one with the
 * light's QR code (the text field stands for the camera read; the SDK's pairing packets read it
 * from the scan result), and once it is saved the setup pages (CommissionPagerAdapter) follow: rename, select group, link element.
 * A page answers with an action: 1 (renamed) goes on to the group page, 2 (a group to link
 * elements in) goes on to the link page with that group, 4 ends the setup, lets the syncs upload
 * the light and shows the scan again.
 */
public class DeviceCommissioningActivity extends BaseActivity
        implements AddDeviceView, ViewEventListener, ActionListener {

    /**
     * One interactor serves the scan, the connect calls, the key hand-back, and the setup pages,
     * which receive it through CommissionPagerAdapter.
     */
    private AddDeviceInteractor interactor;
    private ScanResultAdapter scanResultAdapter;
    /**
     * This is null until the first device is saved, and the pager drops it again on action 4.
     */
    private CommissionPagerAdapter pagerAdapter;
    private RecyclerView scanList;
    private ViewPager setupPager;
    private TextView statusText;
    private EditText qrCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_commissioning);
        setupToolbarWithTitle(getString(R.string.title_device_commissioning));
        statusText = (TextView) findViewById(R.id.tv_scan_status);
        qrCodeText = (EditText) findViewById(R.id.et_qr_code);
        scanList = (RecyclerView) findViewById(R.id.rv_scan_results);
        scanList.setLayoutManager(new LinearLayoutManager(this));
        scanResultAdapter = new ScanResultAdapter();
        scanResultAdapter.setItemListener(this);
        scanList.setAdapter(scanResultAdapter);
        setupPager = (ViewPager) findViewById(R.id.view_pager_commission);
        interactor = new AddDeviceInteractor(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen in the middle of the setup pages doesn't restart the scan;
        // scanning starts again only on action 4.
        if (setupPager.getVisibility() != View.VISIBLE) {
            interactor.startCommissioning();
        }
    }

    @Override
    protected void onPause() {
        // The interactor is stopped on every pause, whatever the phase, so nothing keeps
        // commissioning while the screen is hidden.
        interactor.stopCommissioning();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Leaving in the middle of the setup pages still resumes the syncs, as action 4 would;
        // leaving from the scan list does not.
        if (setupPager.getVisibility() == View.VISIBLE) {
            resumeSync();
        }
        super.onDestroy();
    }

    /**
     * The syncs AddDeviceInteractor paused while the light was paired and saved run again once
     * its setup ends (as LogoutManager resumes them), so the new light is uploaded.
     */
    private void resumeSync() {
        SyncManager.getInstance().resume();
        OfflineSyncManager.getInstance().startSync(this);
    }

    private void showSetupPages(WiSeDevice device) {
        // The scan is stopped before the pages appear, because onResume won't touch it again while
        // the pager is visible.
        interactor.stopCommissioning();
        // A new adapter is made for each saved device, so every setup starts on fresh pages bound
        // to that device.
        pagerAdapter = new CommissionPagerAdapter(getSupportFragmentManager(), device, this, interactor);
        setupPager.setAdapter(pagerAdapter);
        setupPager.setCurrentItem(0);
        scanList.setVisibility(View.GONE);
        setupPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAction(int action, Object data) {
        // Page 1 is the group page and page 2 is the link page.
        if (action == 1) {
            setupPager.setCurrentItem(1);
        } else if (action == 2) {
            // The pager may not have built the link page yet; instantiateItem then makes or
            // fetches it, so the group can be set before the page shows.
            LinkElementFragment linkPage = (LinkElementFragment) pagerAdapter.getFragment(2);
            if (linkPage == null) {
                linkPage = (LinkElementFragment) pagerAdapter.instantiateItem(setupPager, 2);
            }
            // For action 2 the data must be a WiSeGroup; any other object makes this cast throw
            // ClassCastException.
            linkPage.group = (WiSeGroup) data;
            // the pager resumed the page beside the group page without a group: load it now
            if (linkPage.isResumed()) {
                linkPage.onResume();
            }
            setupPager.setCurrentItem(2);
        } else if (action == 4) {
            // The syncs are resumed before the pager is hidden, because once it is gone onDestroy
            // no longer sees a setup in progress and won't resume them.
            resumeSync();
            // The null adapter drops the finished device's pages, so the next saved device gets
            // its own.
            setupPager.setAdapter(null);
            setupPager.setVisibility(View.GONE);
            scanList.setVisibility(View.VISIBLE);
            interactor.startCommissioning();
        }
    }

    @Override
    public void onItemClick(Object itemPojo, View v, int position, int tag) {
        // the add button of a scanned device: connect and pair it
        if (putQrCode((WiSeScanResult) itemPojo)) {
            // true asks for a full pairing (Add), while onItemTouch passes false for test mode.
            interactor.connect((WiSeScanResult) itemPojo, true);
        }
    }

    /**
     * Puts the light's QR code on its scan result; an empty code is refused.
     */
    private boolean putQrCode(WiSeScanResult scanResult) {
        String qrCode = qrCodeText.getText().toString().trim();
        if (TextUtils.isEmpty(qrCode)) {
            // The click is ignored and the device is not connected until a code is typed.
            qrCodeText.setError(getString(R.string.scan_qr_code));
            return false;
        }
        // The code travels to the pairing in the scan result's firmware version field.
        scanResult.setFirmwareVersion(qrCode);
        return true;
    }

    @Override
    public void onItemLongClick(Object itemPojo, View v, int position, int tag) {
    }

    @Override
    public void onItemTouch(Object itemPojo, View v, int positions, int tag) {
        // the test button: connect in test mode
        if (putQrCode((WiSeScanResult) itemPojo)) {
            interactor.connect((WiSeScanResult) itemPojo, false);
        }
    }

    @Override
    public void onDevicesFound(final ArrayList<WiSeScanResult> scanResults) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status shows the size of the latest list; for example, 3 results give the
                // devices_found text filled with 3. Each report replaces the adapter's list.
                statusText.setText(getString(R.string.devices_found, scanResults.size()));
                scanResultAdapter.setScanResults(scanResults);
            }
        });
    }

    @Override
    public void onDeviceSaved(final WiSeDevice device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The swap from list to pages happens on the UI thread, because the save is
                // reported from the interactor.
                showSetupPages(device);
            }
        });
    }

    @Override
    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(message);
            }
        });
    }

    @Override
    public void updateProgress(final int percent, int delay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, a percent of 40 fills the pairing_progress text with 40.
                statusText.setText(getString(R.string.pairing_progress, percent));
            }
        });
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showMessage(String message) {
        // Messages, errors and failures all end as the same toast, and the error code isn't shown.
        showToast(message);
    }

    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(DeviceCommissioningActivity.this, message);
            }
        });
    }

    @Override
    public void showError(int errorCode, String message) {
        showToast(message);
    }

    @Override
    public void showFailure(int errorCode, String message) {
        showToast(message);
    }

    @Override
    public void onDeviceReady(WiSeScanResult scanResult) {
    }

    @Override
    public void onDeviceDisconnected(WiSeScanResult scanResult) {
    }

    @Override
    public void onConfigurationRequired(WiSeScanResult scanResult) {
    }

    @Override
    public void onKeyReceived(WiSeScanResult scanResult, boolean isSecure, byte[] key, int id) {
        // The key is handed straight back to the interactor; this screen keeps no copy of it.
        interactor.onKeyReceived(scanResult, isSecure, key, id);
    }

    /**
     * A bridge (AddDeviceInteractor hands it on with the key and mesh id it was given) is set up
     * and paired by the bridge screen, with the extras DeviceAdditionalSettingsActivity passes it.
     */
    @Override
    public void pairExternalDevice(WiSeScanResult scanResult, byte[] key, int id) {
        Intent bridgeIntent = new Intent(this, BridgeCommissioningActivity.class);
        bridgeIntent.putExtra("scanResult", scanResult);
        bridgeIntent.putExtra("pairingKey", key);
        bridgeIntent.putExtra("deviceMeshId", id);
        // The bridge is sent on as new (not a reconfiguration) and not connectible, with the key
        // and mesh id that the interactor supplied.
        bridgeIntent.putExtra("isConnectible", false);
        bridgeIntent.putExtra("isReconfigure", false);
        bridgeIntent.putExtra("deviceUUID", scanResult.getUuid());
        startActivity(bridgeIntent);
    }

    @Override
    public void onDevicePaired(WiSeMeshDevice device) {
    }

    @Override
    public void onDeviceAdded(WiSeMeshDevice device) {
    }

    @Override
    public void showPairingDevices(List<WiseStatusCode> devices, WiSeScanResult scanResult) {
    }
}
