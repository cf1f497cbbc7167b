/*
 * Describes a bridge update request holding an action code, with default operation and group ids
 * and an extra action-code check in sub-organization validation.
 */
package com.jaldevex.cloud.bridge.update;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class BridgeUpdateRequest extends CloudRequest {

    private static final String requestName = "WiseCloudBridgeUpdatioRequest";

    int actionCode = ApiConstants.failureCode;

    @Override
    public int getOperationId() {
        return super.getOperationId() <= 0 ? 111 : super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // The fallback to 178 is keyed on the parent's operation id, so a set group id is ignored
        // whenever that operation id is 0 or less.
        return super.getOperationId() <= 0 ? 178 : super.getGroupId();
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    @Override
    public int validateSubOrganization() {
        // A nonzero parent result is returned as is; otherwise an unset action code is logged and
        // gives 204, and a set one gives 0.
        if (super.validateSubOrganization() != 0) return super.validateSubOrganization();

        String logMessage = "";
        if (getActionCode() == ApiConstants.failureCode) {
            logMessage += " || INVALID Action PARAM";
        }

        if (TextUtils.isEmpty(logMessage)) return 0;

        LogBridge.e(requestName, logMessage);
        return 204;
    }

    public int getActionCode() {
        return actionCode;
    }
}
