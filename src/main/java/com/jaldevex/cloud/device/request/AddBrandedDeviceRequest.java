/*
 * Adds only a private log tag, so it behaves as AddDeviceRequest.
 */
package com.jaldevex.cloud.device.request;

public class AddBrandedDeviceRequest extends AddDeviceRequest 
{
    private static final String TAG = "WiSeCloudAddTargusDeviceRequest";
}
