package com.jaldevex.cloud.timesync;

import com.jaldevex.cloud.CloudRequest;

/**
 * This class represents Time Sync request and it is extending {@link CloudRequest}
 * <pre>
 *     Default api path : server-sync-time/1
 *  </pre>
 */
public class TimeSyncRequest extends CloudRequest {
    /**
     * Adds no fields; the manager uses "server-sync-time/1" unless the base URL is set on the
     * request.
     */
    public TimeSyncRequest()
    {

    }
}
