/*
 * Holds one feedback entry, a mesh id and an encrypted data string, both starting unset as
 * ApiConstants.failureCode and null. validate() collects every failure into one log line before
 * returning.
 */
package com.jaldevex.cloud.remote;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class RemoteOperationFeedbackUpdateModel {

    private static final String UPDATE_MODEL_TAG = "RemoteOperationFeedbackUpdateModel";
    int meshId = ApiConstants.failureCode;
    String encryptedData = null;

    public RemoteOperationFeedbackUpdateModel(){

    }

    public RemoteOperationFeedbackUpdateModel(int meshId, String encryptedData){
        this.meshId = meshId;
        this.encryptedData = encryptedData;
    }

    /**
     * Widens the stored int to long.
     */
    public long getMeshId() {
        return meshId;
    }

    public void setMeshId(int meshId) {
        this.meshId = meshId;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    /**
     * Returns 0 or 801. For example, an object from the no-argument constructor fails both checks,
     * logs both messages together and returns 801. An empty string fails the same way as null.
     */
    public int validate() {
        String errorString = "";
        if (getMeshId() == ApiConstants.failureCode)
            errorString += " || INVALID MESH ID || PLEASE GIVE A VALID MESH ID";
        if (TextUtils.isEmpty(getEncryptedData()))
            errorString += " || INVALID ENCRYPTED DATA ||  PLEASE GIVE A VALID ENCRYPTED DATA ID";

        if (TextUtils.isEmpty(errorString)) {
            return 0;
        } else {
            LogBridge.e(UPDATE_MODEL_TAG, errorString);
            return 801;
        }
    }

}
