/*
 * Contract for starting, resuming and stopping firmware updates on mesh devices, with each call
 * returning an int status. Updates can be given as a File or a path, with or without a dataCount;
 * WiSeOtaUpdateManager sends the path and default forms to its File form, using 0 as the default
 * dataCount.
 */
package com.evrabex.wiseconnect.ota;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.io.File;

public interface OtaUpdater {
    public int startUpdate(WiSeMeshDevice device, OtaCallback callback);

    public int startUpdateFile(
            WiSeMeshDevice device,
            File updateFile,
            int dataCount,
            OtaCallback callback
    );
    public int startUpdateFileDefault(
            WiSeMeshDevice device,
            File updateFile,
            OtaCallback callback
    );
    public int startUpdatePath(
            WiSeMeshDevice device,
            String updateFile,
            int dataCount,
            OtaCallback callback
    );
    public int startUpdatePathDefault(
            WiSeMeshDevice device,
            String updateFile, OtaCallback callback
    );

    public int resumeUpdate(OtaCallback callback);
    public int cancelUpdate(WiSeMeshDevice device, OtaCallback callbackes);
    public int cancelAllUpdates(OtaCallback callbackes);
    public int stopUpdate(OtaCallback callback);
}
