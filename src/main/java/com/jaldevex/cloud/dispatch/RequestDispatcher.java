/*
 * An implementation supplies the six abstract methods. The default methods below only forward to
 * them, so each alias returns whatever the matching dispatchDevice or dispatchDeviceStatus
 * returns. Which overload runs is chosen at compile time from the argument's declared type, not
 * from its runtime class.
 */
package com.jaldevex.cloud.dispatch;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.dispatch.geo.GeoPointRequest;
import com.jaldevex.cloud.dispatch.model.ModelListRequest;
import com.jaldevex.cloud.response.alternate.AlternateResponse;
import com.jaldevex.cloud.response.list.ModelListResponse;
import com.jaldevex.cloud.response.rate.RateResponse;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * The organization calls as the app holds them (dispatch2.OrganizationManager): one overload per
 * request type; the ErrorInfo covers errors found before sending.
 */
public interface RequestDispatcher {

    /**
     * ModelListRequest has no dispatch alias below, and neither does
     * dispatchDevice(ModelListResponse), so callers must use these by the name dispatchDevice.
     */
    ErrorInfo dispatchDevice(ModelListRequest request, CloudCallback callback);

    ErrorInfo dispatchDevice(GeoPointRequest request, CloudCallback callback);

    ErrorInfo dispatchDevice(ModelListResponse request, CloudCallback callback);

    ErrorInfo dispatchDevice(AlternateResponse request, CloudCallback callback);

    ErrorInfo dispatchDevice(RateResponse request, CloudCallback callback);

    /**
     * It takes the same argument type as dispatchDevice(ModelListResponse), so only the method
     * name tells these two calls apart.
     */
    ErrorInfo dispatchDeviceStatus(ModelListResponse request, CloudCallback callback);

    // The same calls under the names the app's AccountStatusApi uses.

    default ErrorInfo dispatch(GeoPointRequest request, CloudCallback callback) {
        // This adds no work of its own, so an implementation that overrides dispatchDevice changes
        // what this alias returns as well.
        return dispatchDevice(request, callback);
    }

    default ErrorInfo dispatch(AlternateResponse request, CloudCallback callback) {
        return dispatchDevice(request, callback);
    }

    default ErrorInfo dispatch(RateResponse request, CloudCallback callback) {
        return dispatchDevice(request, callback);
    }

    default ErrorInfo dispatchStatus(ModelListResponse request, CloudCallback callback) {
        return dispatchDeviceStatus(request, callback);
    }
}
