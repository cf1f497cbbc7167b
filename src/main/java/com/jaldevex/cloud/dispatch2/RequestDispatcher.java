/*
 * Extends the dispatch package's interface of the same name with more dispatchDevice overloads and
 * a dispatchDeviceStatus method, each taking a payload plus a CloudCallback and returning an
 * ErrorInfo. The overload is picked at compile time from the argument's static type.
 */
package com.jaldevex.cloud.dispatch2;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.response.alternate.AlternateResponse;
import com.jaldevex.cloud.dispatch.geo.GeoPointRequest;
import com.jaldevex.cloud.dispatch.model.ModelListRequest;
import com.jaldevex.cloud.response.rate.RateResponse;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface RequestDispatcher extends com.jaldevex.cloud.dispatch.RequestDispatcher {

    ErrorInfo dispatchDevice(ModelListRequest request, CloudCallback callback);

    ErrorInfo dispatchDevice(GeoPointRequest request, CloudCallback callback);

    /**
     * This ModelListResponse comes from response.list, not dispatch.model.
     */
    ErrorInfo dispatchDevice(com.jaldevex.cloud.response.list.ModelListResponse request, CloudCallback callback);

    ErrorInfo dispatchDevice(AlternateResponse request, CloudCallback callback);

    ErrorInfo dispatchDevice(RateResponse request, CloudCallback callback);

    ErrorInfo dispatchDeviceStatus(com.jaldevex.cloud.response.list.ModelListResponse request, CloudCallback callback);
}
