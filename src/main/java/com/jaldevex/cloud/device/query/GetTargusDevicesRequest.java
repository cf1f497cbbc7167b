/*
 * GetAllDevicesRequest subclass that adds only its own log tag.
 */
package com.jaldevex.cloud.device.query;

public class GetTargusDevicesRequest extends GetAllDevicesRequest{

	private static final String TAG = "WiSeCloudGetTargusDevicesRequest";

}
