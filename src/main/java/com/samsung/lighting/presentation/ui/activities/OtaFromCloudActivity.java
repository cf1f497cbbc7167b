/*
 * Runs a cloud firmware update of one device as a chain of FirmwareUpdater callbacks. onCreate
 * asks for an update. onUpdateAvailable keeps the download address and enables the button, and the
 * button's click starts the download. onFileReady then either sends the image at once or first
 * asks for connectable mode, and onConnected then sends the stored file. The updating flag is set
 * on the click and cleared by each callback that ends the update; onBackPressed reads it to decide
 * whether to stop. Views are changed through runOnUiThread, so the callbacks can safely arrive off
 * the main thread.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.samsung.lighting.domain.firmware.FirmwareUpdateContract;
import com.samsung.lighting.domain.firmware.FirmwareUpdater;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.io.File;

/**
 * Firmware update of one device from the cloud (EXTRA_WISE_DEVICE, EXTRA_WISE_DEVICE_TEMP_ID,
 * connectibleModeEnabled). FirmwareUpdater asks the cloud for a newer firmware; Update downloads
 * it, and the unpacked image goes to the device over the air (after asking it for connectable mode
 * when it is not in it yet), with the progress shown. Back stops a running update.
 */
public class OtaFromCloudActivity extends BaseActivity implements FirmwareUpdateContract.UpdateView {

    /**
     * Taken from the intent; onCreate overwrites its device id before the updater uses it.
     */
    private WiSeMeshDevice device;
    /**
     * Starts from the intent and is set to true in onConnected; onFileReady reads it to choose
     * between performOta and connectForOta.
     */
    private boolean connectibleModeEnabled;
    private FirmwareUpdater updater;
    /**
     * Kept from onFileReady until onConnected, because performOta still needs the file after the
     * device has connected.
     */
    private File firmwareFile;
    /**
     * Set in onUpdateAvailable; the click passes it to downloadFirmware exactly as received.
     */
    private String downloadUrl;
    /**
     * True from the Update click until completion, cancellation, an OTA error or a stop.
     */
    private boolean updating;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota_from_cloud);
        setupToolbarWithTitle(getString(R.string.title_ota_from_cloud));
        device = getIntent().getParcelableExtra("EXTRA_WISE_DEVICE");
        connectibleModeEnabled = getIntent().getBooleanExtra("connectibleModeEnabled", false);
        // Without a device there is nothing to update, so the screen closes before any view or
        // updater is set up.
        if (device == null) {
            finish();
            return;
        }
        // FirmwareUpdater finds the stored device by the mesh device's id
        device.setDeviceId(getIntent().getLongExtra("EXTRA_WISE_DEVICE_TEMP_ID", -1));
        ((TextView) findViewById(R.id.tv_deviceName)).setText(device.getName());
        statusText = (TextView) findViewById(R.id.tv_ota_status);
        progressBar = (ProgressBar) findViewById(R.id.pb_ota);
        updateButton = (Button) findViewById(R.id.btn_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once, so a second tap cannot start a second download. Only a later
                // onUpdateAvailable enables the button again.
                updateButton.setEnabled(false);
                updating = true;
                statusText.setText(R.string.downloading_firmware);
                updater.downloadFirmware(downloadUrl);
            }
        });
        // Created after the click listener is attached, but still before any click can be handled,
        // since clicks are processed only after onCreate returns.
        updater = new FirmwareUpdater(this, this, device.getUuid());
        statusText.setText(R.string.checking_software_version_in_server);
        // The answer comes back through the UpdateView callbacks below.
        updater.checkFirmwareUpdate(device);
    }

    @Override
    public void onBackPressed() {
        if (updating) {
            // The transfer is stopped only while an update is running; after completion, an error
            // or a stop, Back just leaves the screen.
            updater.stopOta(true);
        }
        super.onBackPressed();
    }

    /**
     * The message is final so the runnable, which runs later on the UI thread, can read it.
     */
    private void showStatus(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(message);
            }
        });
    }

    private void showProgressValue(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
            }
        });
    }

    @Override
    public void onUpdateAvailable(final String fileName, final String name, final String description, int otaType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the cloud's download address comes as the description
                downloadUrl = description;
                // The update's name is shown as the status, and the button becomes usable only
                // once a download address is known.
                statusText.setText(name);
                updateButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onUpToDate() {
        showStatus(getString(R.string.device_updated_with_latetest));
    }

    @Override
    public void onNoUpdate() {
        showStatus(getString(R.string.no_firmware_available));
    }

    @Override
    public void onDownloadProgress(int progress) {
        showProgressValue(progress);
    }

    @Override
    public void onDownloadFinished() {
        showStatus(getString(R.string.download_finished));
    }

    @Override
    public void onDownloadCancelled() {
        updating = false;
        showStatus(getString(R.string.download_cancelled));
    }

    @Override
    public void onFileReady(File zipFile) {
        // A null file ends the flow with an error, and no OTA is attempted.
        if (zipFile == null) {
            showError(getString(R.string.something_went_wrong));
            return;
        }
        firmwareFile = zipFile;
        // Example: opened with connectibleModeEnabled true, the image goes straight to performOta.
        // With false, connectForOta runs first and onConnected sends the image.
        if (connectibleModeEnabled) {
            updater.performOta(device, firmwareFile);
        } else {
            showStatus(getString(R.string.enabling_connectable_mode));
            updater.connectForOta(device);
        }
    }

    @Override
    public void onConnected() {
        // Recorded so that a later onFileReady on this screen skips the connect step.
        connectibleModeEnabled = true;
        updater.performOta(device, firmwareFile);
    }

    @Override
    public void onProgress(float progress, int stage) {
        // Fractional progress is truncated, so 99.7 shows as 99 and still gets the updating status
        // below.
        showProgressValue((int) progress);
        // the whole image sent: the device has it
        if (progress >= 100) {
            updating = false;
            showStatus(getString(R.string.firmware_updated));
        } else {
            showStatus(getString(R.string.updating_firmware));
        }
    }

    @Override
    public void onOtaProgress(float progress, String key, String value, int stage) {
        showProgressValue((int) progress);
    }

    @Override
    public void onStageChanged(int stage) {
        // stage 5: the device took the image
        if (stage == 5) {
            // Ends the update the same way a progress of 100 does in onProgress.
            updating = false;
            showStatus(getString(R.string.firmware_updated));
        }
    }

    @Override
    public void onOtaError(int errorCode, String value, int stage) {
        // Any OTA error ends the update, so Back no longer calls stopOta.
        updating = false;
        showError(value);
    }

    @Override
    public void onStopped(int stage) {
        // A stop, including one caused by Back, clears the flag and shows the stopped status.
        updating = false;
        showStatus(getString(R.string.update_stopped));
    }

    @Override
    public void onError(String message) {
        // Shown like an OTA error, in the status line and as a toast, but the updating flag is
        // left unchanged.
        showError(message);
    }

    @Override
    public void showError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(error);
                ToastUtils.showToast(OtaFromCloudActivity.this, error);
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        showStatus(msg);
    }

    /**
     * This and the following stage, version, status and scan callbacks have no effect on this
     * screen.
     */
    @Override
    public void onStageBegin(int stage) {
    }

    @Override
    public void onVersionRead(String version, int stage) {
    }

    @Override
    public void onVersionReady(String version, int stage) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onScanStage(int stage) {
    }
}
