/*
 * Cloud request for deleting offices: the office id travels as the request id, and the offices to
 * act on are held as ExportOptions entries. Callers set the id, then add entries with addScene or
 * replace the whole list with setScenes. validateSubOrganization returns 0 when phone id, entries
 * and token are all present; otherwise it logs what is missing and returns 220.
 */
package com.jaldevex.cloud.deleteoffice;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.export.ExportOptions;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class DeleteOfficeRequest extends CloudRequest {
    private static final String TAG = "WiSeCloudDeleteOfficeRequest";
    long officeId;
    /**
     * Starts as an empty list; setScenes may swap in null, which the check in
     * validateSubOrganization treats like an empty list.
     */
    ArrayList<ExportOptions> scenes = new ArrayList<>();

    @Override
    public long getRequestId() {
        return officeId;
    }

    @Override
    public void setRequestId(long officeId) {
        this.officeId = officeId;
    }

    public void addScene(ExportOptions officeInfo) {
        scenes.add(officeInfo);
    }

    public void setScenes(ArrayList<ExportOptions> scenes) {
        this.scenes = scenes;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return ErrorCodes.deleteOfficeOperation;
        }
        return super.getOperationId();
    }


    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 401;
        }
        return super.getGroupId();
    }

    @Override
    public int validateSubOrganization() {
        // Each failed check appends its own tag, so a request with no entries and no token logs
        // "||INVALID SCENE ID||INVALID TOKEN" in one line.
        String response = "";

        if (getPhoneId() == ApiConstants.failureCode) {
            response += "||INVALID PHONE ID";
        }
        if (getScenes() == null || getScenes().size() == 0) {
            response += "||INVALID SCENE ID";
        }
        if (TextUtils.isEmpty(getToken())) {
            response += "||INVALID TOKEN";
        }
        if (TextUtils.isEmpty(response)) {
            return 0;
        }
        LogBridge.e(TAG, response);
        return 220;
    }

    public ArrayList<ExportOptions> getScenes() {
        return scenes;
    }
}
