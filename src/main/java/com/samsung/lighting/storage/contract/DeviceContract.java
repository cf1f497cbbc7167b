/*
 * Describes the device table for content-provider callers: the column-name constants, the content
 * URI rooted at contentScheme plus authority plus tableName, the directory MIME type, and a
 * PROJECTION listing the columns a query asks for. All three URI helpers start from the one
 * contentUri, so renaming tableName moves every device URI and also changes the create statement
 * DatabaseHelper.onCreate requests from TableSchemaProvider. The private constructor keeps the
 * outer class from being instantiated, and every member is static.
 */
package com.samsung.lighting.storage.contract;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Device related table schema.
 */
public final class DeviceContract implements ProviderContract {
    private static final Uri baseUri = Uri.parse(ProviderContract.contentScheme + ProviderContract.authority);
    /**
     * A per-contract number; DatabaseHelper opens the database with
     * DatabaseConstants.databaseVersion, not with this value.
     */
    public static final int version = 10;
    /**
     * Gives vnd.android.cursor.dir/, the authority, a slash, then tbl_wise_device, built from the
     * raw authority rather than from mimeDirPrefix.
     */
    public static final String contentType = ProviderContract.mimeDir + ProviderContract.pathSeparator
            + ProviderContract.authority + ProviderContract.pathSeparator + DeviceEntry.tableName;

    /**
     * Every member is static, so no instance is needed.
     */
    private DeviceContract() {

    }

    /**
     * Abstract with only static members, so it acts as a namespace; implementing CommonColumns
     * brings idColumn and userIdColumn into scope unqualified, which PROJECTION relies on.
     */
    public static abstract class DeviceEntry implements CommonColumns {

        /**
         * Used both as the URI path segment and as the key for this table's create statement in
         * DatabaseHelper.onCreate, so the two must stay in step.
         */
        public static final String tableName = "tbl_wise_device";
        public static final String tempId = "temp_id";
        public static final String cloudId = "cloud_id";
        public static final String meshId = "mesh_id";
        public static final String groupCloudId = "group_cloud_id";
        public static final String name = "name";
        public static final String uuid = "uuid";
        public static final String macAddress = "mac_address";
        public static final String deviceType = "device_type";
        public static final String pairingInfo = "pairing_info";
        public static final String sequenceNumber = "sequence_number";
        public static final String status = "status";
        public static final String intensity = "intensity";
        public static final String warm = "warm";
        public static final String defaultIntensity = "default_intensity";
        public static final String defaultWarm = "default_warm";
        public static final String feedbackEnabled = "feedback_enabled";
        public static final String connectibleModeEnabled = "connectible_mode_enabled";
        public static final String isBeacon = "is_beacon";
        public static final String hardwareVersion = "hardware_version";
        public static final String softwareVersion = "software_version";
        public static final String firmwareVersion = "firmware_version";
        public static final String isMultiSensor = "is_multi_sensor";
        public static final String sensorTimer = "sensor_timer";
        public static final String rgbColor = "rgb_color";
        public static final String offlineDataType = "offline_data_type";
        public static final String networkId = "network_id";
        public static final String networkKey = "network_key";
        public static final String organizationId = "organization_id";
        public static final String defaultRgbColor = "default_rgb_color";
        public static final String defaultOperationId = "default_operation_id";
        public static final String sensorElement = "sensor_element";
        public static final String controlElement = "control_element";
        public static final String sensorTriggerPriority = "sensor_trigger_priority";
        public static final String fadeTime = "fade_time";
        public static final String timeInterval = "time_interval";
        public static final String sensitivity = "sensitivity";
        public static final String baudRate = "baud_rate";
        public static final String distance = "distance";
        public static final String minIntensity = "min_intensity";
        public static final String maxIntensity = "max_intensity";
        public static final String securityCode = "security_code";
        public static final String pirLedStatus = "pir_led_status";
        public static final String customProp = "custom_prop";
        public static final String pirTriggerOnIntensity = "pir_trigger_on_intensity";
        public static final String pirTriggerFadeOnIntensity = "pir_trigger_fade_on_intensity";
        public static final String devicePirLockTime = "device_pir_lock_time";
        public static final String deviceLdrLockTime = "device_ldr_lock_time";
        public static final String deviceLightAmbiance = "device_light_ambiance";
        public static final String deviceFadeRate = "device_fade_rate";
        public static final String deviceDimCurve = "device_dim_curve";
        public static final String deviceLampStatus = "device_lamp_status";
        public static final String deviceSystemStatus = "device_system_status";
        public static final String deviceDataReset = "device_data_reset";
        public static final String deviceConfigCapability = "device_config_capability";
        public static final String deviceDaylightMax = "device_daylight_max";
        public static final String deviceDaylightMin = "device_daylight_min";
        public static final String deviceAmbientValue = "device_ambient_value";
        public static final String feedbackTime = "feedback_time";
        public static final String isListener = "is_listener";
        public static final String createdTimestamp = "created_timestamp";
        public static final String updatedTimestamp = "updated_timestamp";
        public static final String syncStatus = "sync_status";
        public static final String offlinePriority = "offline_priority";
        public static final String errorCode = "error_code";
        public static final String duplicationErrorCode = "duplication_error_code";
        public static final String deviceAddressCount = "device_address_count";
        public static final String deviceParentId = "device_parent_id";
        public static final String slmMixing = "slm_mixing";
        public static final String slmIndependentChannel = "slm_independent_channel";
        public static final String slmChannels = "slm_channels";
        public static final String slmRelayPresent = "slm_relay_present";
        public static final String slmRelayLinkToIntensity = "slm_relay_link_to_intensity";
        public static final String slmZoneIntensity = "slm_zone_intensity";
        public static final String slmIndex = "slm_index";
        public static final String uwbOpMode = "uwb_op_mode";
        public static final String vendorDeviceMacAddress = "vendor_device_mac_address";
        public static final String vendorDeviceSecurityKey = "vendor_device_security_key";

        public static final Uri contentUri = baseUri.buildUpon().appendPath(tableName).build();

        /**
         * Query columns in cursor order: a caller reading by index sees _id at 0, temp_id at 1 and
         * cloud_id at 2, and inserting a name mid-array shifts every later index. defaultIntensity
         * and defaultWarm sit after organizationId rather than next to intensity and warm, so this
         * order differs from the declaration order above. user_id from CommonColumns follows
         * duplicationErrorCode, then come the address-count, parent, slm, uwb and vendor columns.
         */
        public static String[] PROJECTION = new String[]{idColumn, tempId, cloudId, meshId, groupCloudId, name, uuid,
                macAddress, deviceType, pairingInfo, sequenceNumber, status, intensity, warm,
                feedbackEnabled, connectibleModeEnabled, isBeacon, hardwareVersion,
                softwareVersion, firmwareVersion, isMultiSensor, sensorTimer, rgbColor, offlineDataType,
                networkId, networkKey, organizationId, defaultIntensity, defaultWarm, defaultRgbColor,
                defaultOperationId, sensorElement, controlElement, sensorTriggerPriority, fadeTime,
                timeInterval, sensitivity, baudRate, distance, minIntensity, maxIntensity, securityCode,
                pirLedStatus, customProp, pirTriggerOnIntensity, pirTriggerFadeOnIntensity,
                devicePirLockTime, deviceLdrLockTime, deviceLightAmbiance, deviceFadeRate, deviceDimCurve,
                deviceLampStatus, deviceSystemStatus, deviceDataReset, deviceConfigCapability,
                deviceDaylightMax, deviceDaylightMin, deviceAmbientValue, feedbackTime,
                organizationId, isListener, createdTimestamp, updatedTimestamp, syncStatus, offlinePriority,
                errorCode, duplicationErrorCode, userIdColumn, deviceAddressCount, deviceParentId,
                slmMixing, slmIndependentChannel, slmChannels, slmRelayPresent,
                slmRelayLinkToIntensity, slmZoneIntensity, slmIndex, uwbOpMode, vendorDeviceMacAddress, vendorDeviceSecurityKey
        };

        /**
         * Builds a separate Uri object equal to contentUri, so callers do not share the constant
         * instance.
         */
        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }

        public static Uri getContentUriWithId(long id) {
            // Appends the row id as the last segment, so id 7 gives .../tbl_wise_device/7; a
            // negative id is appended as-is with its minus sign.
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUriForPath(String path) {
            // appendPath percent-encodes the argument as one segment, so a slash inside path does
            // not create a further path level.
            return contentUri.buildUpon().appendPath(path).build();
        }
    }
}
