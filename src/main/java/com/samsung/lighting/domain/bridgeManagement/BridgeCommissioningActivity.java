/*
 * Drives a bridge's Wi-Fi setup through the AddDeviceView callbacks. onCreate copies the launch
 * extras into a ScanResultHolder, wires up the network list and the Connect button, and starts the
 * SSID scan. showPairingDevices fills the list and a tap records the chosen network. connect()
 * then sends that network with the typed password through the same interactor and holder. The
 * interactor's messages and errors land in the status line and a toast, and onDeviceAdded closes
 * the screen.
 */
package com.samsung.lighting.domain.bridgeManagement;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseStatusCode;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.samsung.lighting.callback.AddDeviceView;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.AddBridgeDeviceInteractor;
import com.samsung.lighting.model.ScanResultHolder;
import com.samsung.lighting.presentation.ui.activities.BaseActivity;
import com.samsung.lighting.presentation.ui.adapter.SsidListAdapter;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bridge's Wi-Fi settings (DeviceAdditionalSettingsActivity opens it to reconfigure a stored
 * bridge: pairingKey, deviceMeshId, isConnectible, isReconfigure, deviceUUID; or with the
 * scanResult of a new one). AddBridgeDeviceInteractor asks the bridge for the networks it sees
 * (SsidListAdapter); the picked network and its password go to the bridge, and the screen closes
 * once the bridge confirms.
 */
public class BridgeCommissioningActivity extends BaseActivity implements AddDeviceView {

    private AddBridgeDeviceInteractor interactor;
    private ScanResultHolder holder;
    private SsidListAdapter ssidAdapter;
    /**
     * Null until the user taps a row; connect() refuses to start while it is null, and a later tap
     * replaces it.
     */
    private WiseStatusCode selectedNetwork;
    private TextView statusText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_commissioning);
        setupToolbarWithTitle(getString(R.string.title_bridge_commissioning));
        // Falls back to an empty Bundle, so a launch without extras still reads defaults: null for
        // scanResult, the key array and deviceUUID, 0 for deviceMeshId, and false for both flags.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        holder = new ScanResultHolder();
        // The holder carries the extras under its own field names. It is passed unchanged to both
        // the scan and the setup call, so both see the same device.
        holder.scanResult = extras.getParcelable("scanResult");
        holder.rawData = extras.getByteArray("pairingKey");
        holder.signalStrength = extras.getInt("deviceMeshId");
        holder.connected = extras.getBoolean("isConnectible");
        holder.selected = extras.getBoolean("isReconfigure");
        holder.label = extras.getString("deviceUUID");

        statusText = (TextView) findViewById(R.id.tv_bridge_status);
        passwordText = (EditText) findViewById(R.id.et_ssid_password);
        ssidAdapter = new SsidListAdapter(this, R.layout.layout_ssid_view);
        ListView ssidList = (ListView) findViewById(R.id.lv_ssid);
        ssidList.setAdapter(ssidAdapter);
        ssidList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedNetwork = ssidAdapter.getItemAt(position);
                statusText.setText(selectedNetwork.getName());
            }
        });
        findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });

        // The scan starts only at creation, so the list is filled once per launch; its result
        // comes back through showPairingDevices.
        interactor = new AddBridgeDeviceInteractor(this, this);
        statusText.setText(R.string.scanning_wifi_networks);
        interactor.startSsidScan(holder);
    }

    private void connect() {
        if (selectedNetwork == null) {
            ToastUtils.showToast(this, getString(R.string.select_wifi_network));
            return;
        }
        // The password is taken as typed, untrimmed and possibly empty, and the same text is set
        // as both the SSID password and the configuration password.
        String password = passwordText.getText().toString();
        BridgeConfigurationDetails config = new BridgeConfigurationDetails();
        config.setSsid(selectedNetwork.getName());
        config.setSsidPassword(password);
        config.setPassword(password);
        interactor.startBridgeSetup(holder, config);
    }

    @Override
    public void showPairingDevices(List<WiseStatusCode> devices, WiSeScanResult scanResult) {
        // A null list is shown as empty, so a scan with no answer clears the rows instead of
        // failing.
        ssidAdapter.setItems(devices != null ? devices : new ArrayList<WiseStatusCode>());
        statusText.setText(R.string.select_wifi_network);
    }

    @Override
    public void onDeviceAdded(WiSeMeshDevice device) {
        // The finish is posted to the UI thread, so the interactor may report from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * showFailure and showError both ignore the error code and pass only the message on.
     */
    @Override
    public void showFailure(int errorCode, String message) {
        showToast(message);
    }

    @Override
    public void showError(int errorCode, String message) {
        showToast(message);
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
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Every message path ends here: the text replaces the status line and also appears as a toast,
     * both posted to the UI thread.
     */
    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(message);
                ToastUtils.showToast(BridgeCommissioningActivity.this, message);
            }
        });
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void updateProgress(int percent, int delay) {
    }

    /**
     * The remaining callbacks are left empty, so those events change nothing on this screen.
     */
    @Override
    public void onDevicesFound(ArrayList<WiSeScanResult> scanResults) {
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
    }

    @Override
    public void pairExternalDevice(WiSeScanResult scanResult, byte[] key, int id) {
    }

    @Override
    public void onDevicePaired(WiSeMeshDevice device) {
    }

    @Override
    public void onDeviceSaved(WiSeDevice device) {
    }
}
