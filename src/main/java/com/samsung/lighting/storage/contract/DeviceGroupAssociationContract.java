package com.samsung.lighting.storage.contract;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Device group association table schema.
 */
public final class DeviceGroupAssociationContract implements ProviderContract {
    private static final Uri baseUri = Uri.parse(ProviderContract.contentScheme + ProviderContract.authority);
    public static final int version = 17;
    /**
     * Built from mimeDir, the raw authority and the table name joined by slashes.
     */
    public static final String contentType = ProviderContract.mimeDir + ProviderContract.pathSeparator
            + ProviderContract.authority + ProviderContract.pathSeparator + DeviceGroupAssociationEntry.tableName;

    /**
     * Every member is static, so no instance is needed.
     */
    private DeviceGroupAssociationContract() {

    }

    /**
     * Most names carry a d_g_ prefix, but control_element, status and intensity do not, and those
     * same names exist in the device table; a SQL join of the two tables needs them qualified by
     * table name.
     */
    public static abstract class DeviceGroupAssociationEntry implements CommonColumns {

        public static final String tableName = "tbl_wise_device_group_association";
        public static final String dgGroupCloudId = "d_g_group_cloud_id";
        public static final String dgGroupMeshId = "d_g_group_mesh_id";
        public static final String dgDeviceCloudId = "d_g_device_cloud_id";
        public static final String dgSceneCloudId = "d_g_scene_cloud_id";
        public static final String dgSceneMeshId = "d_g_scene_mesh_id";
        public static final String dgDeviceTempId = "d_g_device_temp_id";
        public static final String dgDeviceMeshId = "d_g_device_mesh_id";
        public static final String dgGroupType = "d_g_group_type";
        public static final String dgOrganizationId = "d_g_organization_id";
        public static final String dgErrorStatus = "d_g_error_status";
        public static final String dgLinkType = "d_g_link_type";
        public static final String controlElement = "control_element";
        public static final String sensorPendingStatus = "sensor_pending_status";
        public static final String sensorElementValue = "sensor_element_value";
        public static final String status = "status";
        public static final String rgColor = "rg_color";
        public static final String intensity = "intensity";
        public static final String warmCool = "warm_cool";
        public static final String direction = "direction";
        public static final String fanSpeed = "fan_speed";
        public static final String doOperationId = "do_operation_id";
        public static final String customEnabled = "custom_enabled";
        public static final String dgCreatedTimestamp = "d_g_created_timestamp";
        public static final String dgUpdatedTimestamp = "d_g_updated_timestamp";
        public static final String dgSyncStatus = "d_g_sync_status";
        public static final String dgOfflinePriority = "d_g_offline_priority";
        public static final String dgErrorCode = "d_g_error_code";

        public static final Uri CONTENT_URI = baseUri.buildUpon().appendPath(tableName).build();

        /**
         * Cursors from this projection hold columns in this order, starting with _id and ending
         * with user_id, so code reading by index must follow it rather than the declaration order
         * above.
         */
        public static String[] PROJECTION = new String[]{idColumn, dgGroupCloudId, dgGroupMeshId, dgDeviceCloudId, dgSceneCloudId,
                dgDeviceTempId, dgDeviceMeshId, dgGroupType, dgOrganizationId, dgErrorStatus, dgLinkType,
                controlElement, sensorPendingStatus, sensorElementValue, status, rgColor, intensity,
                warmCool, direction, fanSpeed, doOperationId, customEnabled, dgCreatedTimestamp,
                dgUpdatedTimestamp, dgSyncStatus, dgOfflinePriority, dgErrorCode, userIdColumn};

        public static Uri getContentUri() {
            // Returns a new Uri object equal to CONTENT_URI.
            return CONTENT_URI.buildUpon().build();
        }

        public static Uri getContentUriWithId(long id) {
            // Appends the id as the last segment, so 12 gives
            // .../tbl_wise_device_group_association/12.
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static Uri getContentUriForPath(String path) {
            // The argument is encoded as a single segment, so a/b becomes a%2Fb.
            return CONTENT_URI.buildUpon().appendPath(path).build();
        }
    }
}
