/*
 * Builds a request around a list of StatusUpdateModel operations, an HTTP method type and a fixed
 * fallback group id of 139. Validation runs in order: the parent check first, then phone id and
 * token, then the first queued operation's validate(false). Callers should therefore fill in the
 * phone id, the token and the operations before validating.
 */
package com.jaldevex.cloud.direct;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.StatusUpdateModel;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;
import java.util.Iterator;

public class DirectOperationRequest extends CloudRequest {

    private static final String DIRECT_REQUEST_TAG = "WiSeCloudDirectOperationRequest";

    ArrayList<StatusUpdateModel> operations = new ArrayList<>();

    /**
     * Replaces rather than appends: the current list is swapped for a new one-element list, so two
     * calls leave only the second model.
     */
    public void addOperation (StatusUpdateModel updateModel){
        ArrayList<StatusUpdateModel> list = new ArrayList<>();
        list.add(updateModel);
        setOperations(list);
    }

    public void setOperations(ArrayList<StatusUpdateModel> operations) {
        this.operations = operations;
    }

    @Override
    public int getGroupId() {
        // fixed group id while no operation id is set
        if (super.getOperationId() <= 0) return 139;
        return super.getGroupId();
    }

    @Override
    public int validateSubOrganization() {
        // A nonzero parent code is returned as is, so a parent failure outranks the checks here.
        int parentResult = super.validateSubOrganization();
        if (parentResult != 0)
            return parentResult;
        String errorString = "";

        if (getPhoneId() == ApiConstants.failureCode)
            errorString += " || INVALID PHONE ID";
        if (TextUtils.isEmpty(getToken()))
            errorString += " || INVALID TOKEN";

        // when phone id and token are set, the first operation's own validation decides the result
        Iterator<StatusUpdateModel> iterator = getOperations().iterator();
        // With an empty list and no errors this falls through and returns 0; operations after the
        // first are never validated.
        if (TextUtils.isEmpty(errorString) && iterator.hasNext()) {
            return iterator.next().validate(false);
        }

        if (TextUtils.isEmpty(errorString))
            return 0;
        else {
            LogBridge.e(DIRECT_REQUEST_TAG, errorString);
            return 202;
        }
    }

    public ArrayList<StatusUpdateModel> getOperations() {
        return operations;
    }

    /** HTTP method of the call (RequestBuilder numbering); unset leaves the manager's default. */
    private int type = ApiConstants.failureCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
