package com.evrabex.wiseconnect.schedule;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.util.ArrayList;

/**
 * @brief Multiple callbacks are handled by this interface for successful and failure cases during
 * scheduler operations.
 */

public interface SchedulerCallback {


    /**
     * @brief Callback method used to inform calling application about the details of error
     * occured during scheduler operation.
     * @param errorCode Error code of the error occurred during scheduler operation.
     * @param errorMsg  Message describing about the error occurred.
     */
    void onError(int errorCode, String errorMsg);


    /**
     * @brief Callback method used to inform calling application about a single
     * scheduler data value.See dataValue attributes for detailed information.
     * @param dataValue Details of a single scheduler data entry.
     * @param device    BLE mesh node for which dataValue is valid.
     */
    void onDataRead(WiseSchedulerData dataValue, WiSeMeshDevice device);




    /**
     * @brief Callback method used to inform calling application about the details of all
     * scheduler values read from the BLE node.See {@link WiseSchedulerData} for detailed information.
     * @param dataList All scheduler data entries read.
     * @param device   BLE mesh node from which schedule data is read, for which dataList is valid.
     */
    void onListRead(ArrayList<WiseSchedulerData> dataList, WiSeMeshDevice device);


    /**
     * @brief Callback method used to inform calling application about a failure
     * during scheduler operation.
     * @param errorCode Error code of the failure.
     * @param errorMsg  Message describing about the failure.
     */
    void onFailure(int errorCode, String errorMsg);

}
