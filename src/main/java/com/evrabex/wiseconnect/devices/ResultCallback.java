package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationError;

/**
 * Callback for executed commands
 */
public interface ResultCallback extends LegacyCallback{

    /**
     * Used to return status of operation
     */
    void onSuccess(WiSeMeshDevice wiSeMeshDevice, int status,long seq);

    /**
     * Used to return error occurred for operation
     */
    void onError(WiSeMeshDevice wiSeMeshDevice, OperationError wiSeError, int operationCode);


    /**
     * Used to return the response of an operation
     */
    void onResponse(WiSeMeshDevice wiSeMeshDevice, Object response, int requestCode, long seq_number);

}
