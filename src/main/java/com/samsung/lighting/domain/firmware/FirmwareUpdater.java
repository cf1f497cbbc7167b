/*
 * Drives a device firmware update from start to end. checkFirmwareUpdate asks the cloud whether an
 * update exists and stores the file name and OTA type, and downloadFirmware fetches the archive
 * with the system DownloadManager. DownloadObserver watches that download and posts its outcome to
 * progressHandler, which unpacks the archive and hands the file to the view. performOta pauses
 * syncing and starts the OTA library after a delay, with otaListener mapping library events to
 * view stages; stopOta sets stopping so later events are reported with the stop stage. Before each
 * mesh scan or configuration operation, the value stored as signal strength is incremented.
 */
package com.samsung.lighting.domain.firmware;

import android.app.DownloadManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.domain.cloud.CloudSyncService;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.ResourceUtil;
import com.samsung.lighting.util.ToastUtils;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.device.firmware.DeviceDetail;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.ota.OtaCallback;
import com.evrabex.wiseconnect.ota.OtaUpdater;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.util.HexCodec;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class FirmwareUpdater implements FirmwareUpdateContract.UpdateController {

    String TAG = FirmwareUpdater.class.getSimpleName();
    /**
     * OTA type taken from the cloud response and passed unchanged to startUpdateFile.
     */
    int otaType = 0;
    DownloadManager downloadManager;
    /**
     * Id returned by enqueue; cancelDownload removes it, and DownloadObserver only reacts to rows
     * with this id.
     */
    long downloadId;
    /**
     * Key used by checkFirmwareUpdate to load the stored device that is sent to the cloud.
     */
    String deviceId = null;
    /**
     * Set by downloadFirmware and read by unzipFirmware, so unpacking needs a download first.
     */
    File downloadDir;
    /**
     * Set by the cloud callback in checkFirmwareUpdate; downloadFirmware refuses to start while it
     * is empty.
     */
    String fileName;
    Context context;
    DeviceDao deviceStore;
    /**
     * At most one observer is registered; null means none, which also makes late success callbacks
     * do nothing.
     */
    ContentObserver downloadObserver;
    FirmwareUpdateContract.UpdateView view;
    OtaUpdater otaService;
    Timer timer;
    /**
     * Runs on the main looper; DownloadObserver is created with this handler, so both its onChange
     * and the messages it posts run on the UI thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.getData() != null) {
                    // The observer never puts downloadPercentage, so getInt returns the default 0
                    // and each message reports 0 before its outcome.
                    int downloadPercentage = msg.getData().getInt("downloadPercentage");
                    view.onDownloadProgress(downloadPercentage);
                    String completedMessage = msg.getData().getString("downloadComplete");
                    String failedMessage = msg.getData().getString("downloadFailed");
                    if (completedMessage != null) {
                        view.onDownloadFinished();
                        // Unpacking runs on the main thread right after the download; a null
                        // result, from an IOException, becomes a generic error.
                        File zipFile = unzipFirmware();
                        if (zipFile != null) {
                            view.onFileReady(zipFile);
                        } else {
                            view.showError("Something went wrong.");
                        }
                    } else if (failedMessage != null) {
                        view.showError(failedMessage);
                    }
                }
            }
        }
    };

    public FirmwareUpdater(Context context, FirmwareUpdateContract.UpdateView updateView, String deviceId) {
        this.context = context;
        this.view = updateView;
        this.deviceId = deviceId;
        deviceStore = new DeviceRepositoryImpl(this.context);
    }

    /**
     * Depth-first delete: children go first because File.delete fails on a non-empty folder; the
     * first failure stops the walk and returns false, leaving the rest in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    boolean isSuccessful = deleteRecursive(new File(fileOrDirectory, children[i]));
                    if (!isSuccessful) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    private DownloadManager getDownloadManager() {
        // Fetched again on every call and also cached in the field that DownloadObserver queries.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager;
    }

    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
            // Clearing the field makes a success callback that arrives later return early.
            downloadObserver = null;
        }
    }

    private void scheduleOta(final WiSeMeshDevice device, final File zipFile) {

        // The start runs on this Timer's background thread after 3000 ms, so a failure code
        // reaches view.onOtaError off the main thread.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // otaListener receives the progress and results; a non-zero return means the
                // update did not start, and it is reported with stage 4, the same stage onError
                // uses when not stopping.
                int errorCode = otaService.startUpdateFile(device, zipFile, otaType, otaListener);
                if (errorCode != 0) {
                    view.onOtaError(1, "Something went wrong.", 4);
                }
            }
        }, 3000);

    }

    private File unzipFirmware() {

        // Both paths depend on downloadDir and fileName from downloadFirmware, e.g.
        // <appName>/fw.zip unpacks into <appName>/FW_Unzipped.
        File zipFile = new File(downloadDir.getAbsolutePath() + "/" + fileName);
        File destFolder = new File(downloadDir.getAbsolutePath() + "/FW_Unzipped");
        if (zipFile != null) {
            // mkdir creates only one level; that is enough because downloadFirmware already
            // created downloadDir.
            if (!destFolder.exists()) {
                destFolder.mkdir();
            }

            try {
                // ZipExtractor returns the File of the last entry it read, and that File is what
                // is offered as the firmware file.
                File file = ZipExtractor.extract(zipFile, destFolder);
                return file;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    @Override
    public int stopOta(boolean stopOta) {
        // Set before the call, so events that otaListener receives from resumeUpdate use stage 2
        // instead of the normal stages.
        stopping = true;
        AppLogger.logInfo(getClass().getName(), "OTA...stopOta..." + stopping + " :: " + otaStarted);
        // Normally set by performOta; it is fetched here as well so a stop also works when this
        // instance never started an OTA.
        if (otaService == null)
            otaService = WiSeConnect.getDiscovery(context);

        // The library's result code is returned to the caller unchanged.
        return otaService.resumeUpdate(otaListener);
    }

    @Override
    public OperationResult startFirmwareUpgrade(final WiSeDevice wiseDevice) {

        // Marks that an upgrade has begun; only the log lines in stopOta and otaListener read it.
        otaStarted = true;

        // The value is incremented on the device itself, or on its parent when there is one; the
        // same choice decides which record insertWithFlag stores below.
        if (wiseDevice.getParentDevice() == null) {
            wiseDevice.setSignalStrength(wiseDevice.getSignalStrength() + 1);
        } else {
            wiseDevice.getParentDevice().setSignalStrength((wiseDevice.getParentDevice().getSignalStrength() + 1));
        }
        ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusChanged(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long l) {
                // Each status change stores the device, or its parent, with the reported RSSI and
                // tells the view that stage 10 has begun.
                view.onStageBegin(10);


                if (wiseDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(wiseDevice, wiSeAdvancedOperationResult.getRssi());


                } else {
                    deviceStore.insertWithFlag(wiseDevice.getParentDevice(), wiSeAdvancedOperationResult.getRssi());
                }
            }

            @Override
            public void onStatusResult(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long l) {
                ToastUtils.dismissToast(context);
                HexCodec.toHex(wiSeAdvancedOperationResult.getPayload());
                // The payload must hold at least 8 bytes: bytes 5 to 7 are the application
                // version, and for devices with a parent, bytes 2 to 4 are a second version stored
                // as vendor id.
                byte[] payload = wiSeAdvancedOperationResult.getPayload();
                // each version byte is shown as its hex digits read as a decimal number
                int majorVersionNumber = Integer.parseInt(String.format("%02X", payload[5] & 0xFF));
                int minorVersionNumber = Integer.parseInt(String.format("%02X", payload[6] & 0xFF));
                int patchVersionNumber = Integer.parseInt(String.format("%02X", payload[7] & 0xFF));
                if (wiseDevice.getParentDevice() != null) {
                    int catagoryMajor = Integer.parseInt(String.format("%02X", payload[2] & 0xFF));
                    int catagoryMinor = Integer.parseInt(String.format("%02X", payload[3] & 0xFF));
                    int catagoryPatch = Integer.parseInt(String.format("%02X", payload[4] & 0xFF));
                    String catagoryVersion = catagoryMajor + "." + catagoryMinor + "." + catagoryPatch;
                    wiseDevice.setVendorId(catagoryVersion);
                    AppLogger.logError(TAG, catagoryVersion);
                }
                // Example: bytes 5 to 7 of 0x01, 0x10, 0x05 give "1.10.5"; a byte with a letter
                // digit such as 0x0A formats as "0A", and Integer.parseInt throws
                // NumberFormatException, ending the callback.
                String appVersion = majorVersionNumber + "." + minorVersionNumber + "." + patchVersionNumber;
                AppLogger.logError(TAG, appVersion);
                wiseDevice.setModelId(appVersion);
                if (wiseDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(wiseDevice, wiSeAdvancedOperationResult.getRssi());
                } else {
                    deviceStore.insertWithFlag(wiseDevice.getParentDevice(), wiSeAdvancedOperationResult.getRssi());
                }
                // Devices under a parent are also saved as group members with their last update
                // time; devices without a parent are updated by their temporary id.
                if (wiseDevice.getParentDevice() != null) {
                    deviceStore.insertForGroup(wiseDevice, wiseDevice.getLastUpdate());

                } else {
                    deviceStore.updateByTempId(wiseDevice);
                }

                // The version is reported only after all store writes are done.
                view.onVersionRead(appVersion,26);
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long l) {

                // A scan error still stores the record, flagged with 111, the same code the scan
                // was started with.
                view.onStageBegin(10);
                if (wiseDevice.getParentDevice() == null) {

                    deviceStore.insertWithFlag(wiseDevice, 111);

                } else {
                    deviceStore.insertWithFlag(wiseDevice.getParentDevice(), 111);
                }
            }


            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                // Returns an empty array; advertisements are not parsed here.
                return new byte[0];
            }
        };

        if (wiseDevice != null) {
            WiSeMeshDevice meshDevice = wiseDevice.toMeshDevice(context);
            // The returned result only covers starting the scan; the listener above delivers the
            // outcome later.
            return meshDevice.startScanOperation(context, 111, scanStatusListener);
        }
        return null;

    }

    @Override
    public void cancelDownload() {
        // remove returns how many downloads it removed, so the view hears onDownloadCancelled only
        // when a download was actually pending; the observer is dropped either way.
        downloadManager = getDownloadManager();
        int count = downloadManager.remove(downloadId);
        unregisterDownloadObserver();
        if (count > 0) {
            view.onDownloadCancelled();
        }
    }

    /**
     * Check if there is any update of Firmware for the particular module type.
     *
     * @param device the device whose firmware is checked
     */
    @Override
    public void checkFirmwareUpdate(WiSeMeshDevice device) {

        CloudSyncService cloudSyncService = new CloudSyncService(context);
        // Call Cloud to start check
        CloudCallback cloudCallback = new CloudCallback() {
            String downloadUrl;
            String description;
            int status;


            @Override
            public void onSuccess(CloudRequest request, ApiResponse apiResponse) {
                if (apiResponse instanceof DeviceDetail) {

                    DeviceDetail deviceDetail = ((DeviceDetail) apiResponse);

                    // Response fields are read as follows: type is the URL-encoded description,
                    // location is the file name, count is the OTA type and quantity is the status.
                    downloadUrl = deviceDetail.getType();
                    fileName = deviceDetail.getLocation();
                    otaType = deviceDetail.getCount();
                    status = deviceDetail.getQuantity();
                }
                // description stays null when type is null or empty.
                if (downloadUrl != null && downloadUrl.length() > 0) {
                    description = URLDecoder.decode(downloadUrl);
                }

                // Only status 1 means an update; a response that is not a DeviceDetail leaves
                // status at 0 and is reported as up to date.
                if (status == 1) {
                    view.onUpdateAvailable(fileName, "New Firmware available", description, otaType);
                } else {
                    view.onUpToDate();
                }
            }

            @Override
            public void onFailure(CloudRequest cloudRequest, ApiError apiError) {
                view.onError(apiError.getMessage());
            }
        };

        DeviceRepositoryImpl deviceDao = new DeviceRepositoryImpl(context);
        WiSeDevice wiseDevice = deviceDao.getDeviceByKey(deviceId);

        // For a device reporting version 8.0.0, the stored device's vendor id is set to the same
        // value before it is sent to the cloud.
        if (device.getVersion().equals("8.0.0")) {
            wiseDevice.setVendorId("8.0.0");
        }
        ErrorInfo cloudRequest = cloudSyncService.updateDevice(wiseDevice, cloudCallback);

        int request = cloudRequest.getCode();

        // A non-zero code gets a generic error from the view.
        if (request != 0) {
            view.onError("Something went wrong.");
        }
    }

    /**
     * Pauses syncing and starts the OTA update of the device with the given firmware file.
     *
     * @param device  the device to update
     * @param zipFile the firmware file
     */
    @Override
    public void performOta(WiSeMeshDevice device, File zipFile) {
        otaService = WiSeConnect.getDiscovery(context);
        stopping = false;
        WiSeDevice wiseDevice = deviceStore.getDeviceById(device.getDeviceId());

        // Example: a stored value of 41 becomes 42 and is given to the mesh device as its sequence
        // number; the log line shows the mesh device's values from before that change.
        long sequence = wiseDevice.getSignalStrength() + 1;
        AppLogger.logInfo(TAG, "SEQUENCE NUMBER FOR SCENE OPERATION...." + device.getSequenceNumber() + ":" + device.getSequenceCount());
        wiseDevice.setSignalStrength((int) sequence);
        device.setSequenceNumber(wiseDevice.getSignalStrength());

        // Both sync managers are paused first; the update itself starts 3000 ms later in
        // scheduleOta.
        OfflineSyncManager.getInstance().pause();
        SyncManager.getInstance().pause();
        scheduleOta(device, zipFile);
    }

    @Override
    public void downloadFirmware(String url) {
        String appName = context.getString(ResourceUtil.getStringResourceId("app_name", context));
        downloadManager = getDownloadManager();
        // The archive goes under a folder on external storage named after the app_name string,
        // which unzipFirmware reads afterwards.
        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + appName);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        String outPutFile = downloadDir.getPath() + "/" + fileName;

        File file = new File(outPutFile);
        // Any earlier copy at the target path is removed, even when the check below then rejects
        // the request.
        if (file.exists()) {
            file.delete();
        }

        // fileName comes from checkFirmwareUpdate, so calling this before it gives an error and no
        // download.
        if (url == null || TextUtils.isEmpty(fileName)) {
            view.showError("Unsupported Url.");
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        AppLogger.logInfo(getClass().getName(), "URL :: URL " + url);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        // the file unzipFirmware reads (a public directory must be a standard one on Android 10 and later)
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(fileName);

        // This id identifies the download for cancelDownload and DownloadObserver.
        downloadId = downloadManager.enqueue(request);

        // Watches the whole downloads provider, descendants included, and DownloadObserver filters
        // by downloadId; any previous observer is removed first so only one stays registered.
        Uri uri = Uri.parse("content://downloads/my_downloads");
        unregisterDownloadObserver();
        downloadObserver = new DownloadObserver(progressHandler);
        context.getContentResolver().
                registerContentObserver(uri, true, downloadObserver);

    }

    /**
     * Same scan pattern as startFirmwareUpgrade but with operation code 113; it reads the version
     * from payload bytes 2 to 4, stores it as the device label and reports it through
     * onVersionReady.
     */
    public OperationResult readDeviceVersion(final WiSeDevice wiseDevice) {
        if (wiseDevice.getParentDevice() == null) {
            wiseDevice.setSignalStrength(wiseDevice.getSignalStrength() + 1);
        } else {
            wiseDevice.getParentDevice().setSignalStrength((wiseDevice.getParentDevice().getSignalStrength() + 1));
        }
        ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusChanged(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long l) {
                view.onScanStage(24);

                if (wiseDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(wiseDevice, wiSeAdvancedOperationResult.getRssi());
                } else {
                    deviceStore.insertWithFlag(wiseDevice.getParentDevice(), wiSeAdvancedOperationResult.getRssi());
                }
            }

            @Override
            public void onStatusResult(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long l) {
                ToastUtils.dismissToast(context);
                HexCodec.toHex(wiSeAdvancedOperationResult.getPayload());
                byte[] payload = wiSeAdvancedOperationResult.getPayload();
                // Example: bytes 0x02, 0x01, 0x00 give "2.1.0"; a letter hex digit makes parseInt
                // throw.
                int majorVersionNumber = Integer.parseInt(String.format("%02X", payload[2] & 0xFF));
                int minorVersionNumber = Integer.parseInt(String.format("%02X", payload[3] & 0xFF));
                int patchVersionNumber = Integer.parseInt(String.format("%02X", payload[4] & 0xFF));
                String appVersion = majorVersionNumber + "." + minorVersionNumber + "." + patchVersionNumber;
                AppLogger.logError(TAG, appVersion);
                wiseDevice.setDeviceLabel(appVersion);
                if (wiseDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(wiseDevice, wiSeAdvancedOperationResult.getRssi());

                } else {
                    deviceStore.insertWithFlag(wiseDevice.getParentDevice(), wiSeAdvancedOperationResult.getRssi());
                }
                // Unlike startFirmwareUpgrade, this method does not update a device without a
                // parent by temporary id.
                if (wiseDevice.getParentDevice() != null) {
                    deviceStore.insertForGroup(wiseDevice, wiseDevice.getLastUpdate());

                }
                view.onVersionReady(appVersion,26);
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long l) {

                view.onScanStage(24);
                if (wiseDevice.getParentDevice() == null) {

                    // Stored with 113, the operation code of this scan.
                    deviceStore.insertWithFlag(wiseDevice, 113);

                } else {
                    deviceStore.insertWithFlag(wiseDevice.getParentDevice(), 113);
                }
            }


            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }
        };
        if (wiseDevice != null) {
            WiSeMeshDevice meshDevice = wiseDevice.toMeshDevice(context);
            return meshDevice.startScanOperation(context, 113, scanStatusListener);
        }
        return null;
    }

    /**
     * Loads the stored device, increments its counter and sends a configuration operation; both
     * outcomes store flag 5 and report onConnected, and only the log text differs.
     */
    public OperationResult connectForOta(WiSeMeshDevice device) {

        WiSeDevice wiseDevice = deviceStore.getDeviceById(device.getDeviceId());

        // Example: for a device without a parent holding 41, this step makes 42 and the branch
        // below makes 43; with a parent, the device gets 42 and the parent's value grows by one.
        long sequence = wiseDevice.getSignalStrength() + 1;
        AppLogger.logInfo(TAG, "SEQUENCE NUMBER FOR SCENE OPERATION...." + device.getSequenceNumber() + ":" + device.getSequenceCount());
        wiseDevice.setSignalStrength((int) sequence);
        if (wiseDevice.getParentDevice() == null) {
            wiseDevice.setSignalStrength(wiseDevice.getSignalStrength() + 1);
        } else {
            wiseDevice.getParentDevice().setSignalStrength((wiseDevice.getParentDevice().getSignalStrength() + 1));
        }

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onStatus(WiSeMeshDevice wiSeMeshDevice, int i) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, int i, long l) {

                if (wiseDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(wiseDevice, 5);
                } else {
                    deviceStore.insertWithFlag(wiseDevice.getParentDevice(), 5);
                }
                view.onConnected();
                AppLogger.logVerbose(TAG, "connectable success");
            }

            @Override
            public void onError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, int i) {
                if (wiseDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(wiseDevice, 5);
                } else {
                    deviceStore.insertWithFlag(wiseDevice.getParentDevice(), 5);
                }

                view.onConnected();
                AppLogger.logVerbose(TAG, "connectable failed");
            }

            @Override
            public void onResponse(WiSeMeshDevice wiSeMeshDevice, Object o, int i, long l) {

            }

            @Override
            public void onValue(WiSeMeshDevice wiSeMeshDevice, long l) {

            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }
        };


        WiSeMeshDevice meshDevice = wiseDevice.toMeshDevice(context);
        // The result only tells whether the operation was sent; the callback above reports the
        // outcome.
        return meshDevice.sendConfigurationOperation(context, (LegacyCallback) resultCallback);
    }

    /**
     * Set by stopOta and cleared by performOta; otaListener uses it to choose between stage 2 and
     * the normal stages.
     */
    boolean stopping = false;
    boolean otaStarted = false;
    /**
     * Passed to both startUpdateFile and resumeUpdate, so it also receives the events that follow
     * a stop request.
     */
    OtaCallback otaListener = new OtaCallback() {
        @Override
        public void onStart() {

            AppLogger.logInfo(getClass().getName(), "OTA...onOtaStopped..." + stopping + " :: " + otaStarted);

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // When a stop was requested, onStart is reported to the view as onStopped with stage
            // 2.
            if (stopping)
                view.onStopped(2);

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onProgress(float progress) {

            // Progress is forwarded with stage 8.
            view.onProgress(progress, 8);

        }

        @Override
        public void onProgressRate(float rate, int progress) {

        }

        @Override
        public void onProgressInfo(float rate, String status, String info) {

            view.onOtaProgress(rate, status, info, 1);

        }

        @Override
        public void onError(int errorCode, String errMessage) {

            AppLogger.logInfo(getClass().getName(), "OTA...onOtaFailed..." + stopping + " :: " + otaStarted);
            AppLogger.logInfo(getClass().getName(), "OTA...onOtaFailed..." + errorCode + " :: " + errMessage);

            // Errors after stopOta carry stage 2; other errors carry stage 4, the same stage
            // scheduleOta uses when the start fails.
            if (stopping) {
                view.onOtaError(errorCode, errMessage, 2);
            } else {
                view.onOtaError(errorCode, errMessage, 4);
            }

        }

        @Override
        public void onSuccess() {

            view.onStageChanged(5);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * An inner class, so it can read downloadId, downloadManager and progressHandler; it reacts
     * only to success or failure and posts nothing while the download is still running.
     */
    public class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Uses the downloadManager field, so downloadFirmware must have run before a change
            // arrives.
            Cursor cursor = downloadManager.query(query);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Rows of any other download are ignored.
                if (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)) != downloadId) {
                    return;
                }

                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    // The provider can notify more than once after success; once the observer is
                    // cleared, later calls return here so completion is posted only once.
                    if (downloadObserver == null) {
                        return;
                    }
                    AppLogger.logDebug("DownloadObserver", "DownloadManager.STATUS_SUCCESSFUL");
                    Message msg = progressHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("downloadComplete", "Download Completed.");
                    msg.setData(bundle);
                    progressHandler.sendMessage(msg);
                    if (downloadObserver != null) {
                        context
                                .getContentResolver()
                                .unregisterContentObserver(downloadObserver);
                        downloadObserver = null;
                    }
                } else if (cursor
                        .getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    AppLogger.logDebug("DownloadObserver", "DownloadManager.STATUS_FAILED");

                    Message msg = progressHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("downloadFailed", "Download Failed.");
                    msg.setData(bundle);
                    progressHandler.sendMessage(msg);
                    // The shared helper unregisters the observer and also clears the field.
                    unregisterDownloadObserver();
                }
            }
        }
    }

}
