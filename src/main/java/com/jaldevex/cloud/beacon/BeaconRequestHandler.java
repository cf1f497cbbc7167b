/*
 * Declares how beacon cloud requests are submitted. Each method takes one request type and a
 * CloudCallback, and returns an ErrorInfo. Overloads of handle are chosen at compile time from the
 * argument's declared type, so a request must be held as its concrete class to reach the matching
 * method. The callback is passed alongside the request so the implementation can report the
 * outcome through it.
 */
package com.jaldevex.cloud.beacon;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.beacon.addlibrary.AddLibraryRequest;
import com.jaldevex.cloud.beacon.battery.BatteryStatusRequest;
import com.jaldevex.cloud.beacon.configure.ConfigureRequest;
import com.jaldevex.cloud.beacon.configure.GetConfigureRequest;
import com.jaldevex.cloud.beacon.datalog.DataLogRequest;
import com.jaldevex.cloud.beacon.delete.BulkDeleteBeaconRequest;
import com.jaldevex.cloud.beacon.delete.DeleteConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.library.GetBeaconFromLibraryRequest;
import com.jaldevex.cloud.beacon.listen.get.GetBeaconDeviceListenRequest;
import com.jaldevex.cloud.beacon.listen.set.SetBeaconAlreadyAddedListenRequest;
import com.jaldevex.cloud.beacon.listen.set.SetBeaconListenRequest;
import com.jaldevex.cloud.beacon.reconfigure.ReconfigureBeaconRequest;
import com.jaldevex.cloud.beacon.update.UpdateBeaconRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface BeaconRequestHandler {
    /**
     * AddLibraryRequest is the only type with both a dispatch and a handle entry. The interface
     * sets no order or relation between them, so each implementation decides how the two differ.
     */
    ErrorInfo dispatch(AddLibraryRequest request, CloudCallback requestCallback);

    ErrorInfo handle(AddLibraryRequest request, CloudCallback requestCallback);

    ErrorInfo handle(GetConfigureRequest request, CloudCallback requestCallback);

    ErrorInfo handle(ConfigureRequest request, CloudCallback requestCallback);

    ErrorInfo handle(GetBeaconDeviceListenRequest request, CloudCallback requestCallback);

    ErrorInfo handle(SetBeaconListenRequest request, CloudCallback requestCallback);

    ErrorInfo handle(SetBeaconAlreadyAddedListenRequest request, CloudCallback requestCallback);


    /**
     * Bulk deletion and configured-beacon deletion are separate request types, each routed to its
     * own overload.
     */
    ErrorInfo handle(BulkDeleteBeaconRequest request, CloudCallback requestCallback);


    ErrorInfo handle(DeleteConfigureBeaconRequest request, CloudCallback requestCallback);

    ErrorInfo handle(GetBeaconFromLibraryRequest request, CloudCallback requestCallback);

    ErrorInfo handle(BatteryStatusRequest request, CloudCallback requestCallback);

    ErrorInfo handle(DataLogRequest request, CloudCallback requestCallback);

    ErrorInfo handle(ReconfigureBeaconRequest request, CloudCallback requestCallback);

    ErrorInfo handle(UpdateBeaconRequest request, CloudCallback requestCallback);

}
