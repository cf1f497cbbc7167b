/*
 * Defines the settings-related cloud calls. Each overload queues one request and later reports its
 * outcome through the given callback. The returned ErrorInfo carries only the immediate queueing
 * result.
 */
package com.jaldevex.cloud.settings;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.bridge.update.BridgeUpdateRequest;
import com.jaldevex.cloud.store.status.StoreStatusRequest;
import com.jaldevex.cloud.store.settings.StoreSettingsStatusRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface SettingsManager {

	 ErrorInfo execute(StoreSettingsStatusRequest request, CloudCallback callback);

	 ErrorInfo execute(StoreStatusRequest request, CloudCallback callback);

	 ErrorInfo execute(BridgeUpdateRequest request, CloudCallback callback);

}
