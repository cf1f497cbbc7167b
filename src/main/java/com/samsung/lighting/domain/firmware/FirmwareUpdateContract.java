/*
 * Pairs the operations a firmware update screen can request with the callbacks that bring results
 * back: the controller, implemented by FirmwareUpdater, checks the cloud, downloads and unpacks
 * firmware and drives the over-the-air update, reporting each step to the view.
 */
package com.samsung.lighting.domain.firmware;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationResult;

import java.io.File;

public interface FirmwareUpdateContract  {

    /**
     * In FirmwareUpdater, downloadFirmware relies on the file name stored by checkFirmwareUpdate,
     * and performOta takes the file delivered through onFileReady.
     */
    interface UpdateController {


        void downloadFirmware(String fileName);

        void cancelDownload();

        void checkFirmwareUpdate(WiSeMeshDevice deviceId);


        void performOta(WiSeMeshDevice device, File zipFile);

        int stopOta(boolean stop);

        OperationResult startFirmwareUpgrade(WiSeDevice device);
    }

    /**
     * The integer stage arguments are codes chosen by FirmwareUpdater; the download callbacks
     * arrive on the main thread through its handler.
     */
    interface UpdateView {


        void onDownloadProgress(int progress);

        void onDownloadFinished();

        void onDownloadCancelled();

        void onUpdateAvailable(String fileName, String name, String description, int otaType);

        void onUpToDate();

        void onNoUpdate();

        void onError(String message);

        void onFileReady(File zipFile);

        void onConnected();

        void onStageChanged(int stage);

        void onProgress(float progress, int stage);

        void onOtaProgress(float progress, String key, String value, int stage);

        void onOtaError(int errorCode, String value, int stage);

        void onStopped(int stage);

        void onStageBegin(int stage);

        void showError(String error);

        void showMessage(String msg);

        void onVersionRead(String version, int stage);

        void onVersionReady(String version,int stage);

        void onStatusChanged(int status);

        void onScanStage(int stage);
    }

}
