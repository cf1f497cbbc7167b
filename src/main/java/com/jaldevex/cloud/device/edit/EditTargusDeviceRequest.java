/*
 * EditDeviceRequest subclass that adds only its own log tag.
 */
package com.jaldevex.cloud.device.edit;

public class EditTargusDeviceRequest extends EditDeviceRequest{

	private static final String TAG = "WiSeCloudEditTargusDeviceRequest";

}
