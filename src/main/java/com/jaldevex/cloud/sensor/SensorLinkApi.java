/*
 * Declares the sensor-link operations: link with a retry count, link trigger data, unlink, update
 * and remove links, and fetch sensor state, plus deprecated link and unlink variants. Each takes a
 * request object and a CloudCallback and returns an ErrorInfo.
 */
package com.jaldevex.cloud.sensor;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.sensor.association.SensorAssociationRequest;
import com.jaldevex.cloud.sensor.link.SensorLinkRequest;
import com.jaldevex.cloud.sensor.trigger.SensorTriggerDataRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface SensorLinkApi {

	/**
	 * The only operation that takes a retries count alongside the request and callback.
	 */
	public ErrorInfo linkSensorWithRetries(SensorLinkRequest request,
			CloudCallback callback, int retries);

	public ErrorInfo linkSensorTriggerData(SensorTriggerDataRequest request,
			CloudCallback callback);

	@Deprecated
	public ErrorInfo linkSensorDeprecated(SensorLinkRequest request,
			CloudCallback callback);

	public ErrorInfo unlinkSensor(SensorLinkRequest request,
			CloudCallback callback);

	@Deprecated
	public ErrorInfo unlinkSensorDeprecated(SensorLinkRequest request,
			CloudCallback callback);

	public ErrorInfo fetchSensorState(SensorAssociationRequest request,
			CloudCallback callback);

	public ErrorInfo updateSensorLink(SensorLinkRequest request,
			CloudCallback callback);

	public ErrorInfo removeSensorLink(SensorLinkRequest request,
			CloudCallback callback);

}
