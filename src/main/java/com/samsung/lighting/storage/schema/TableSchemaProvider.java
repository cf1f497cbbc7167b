/*
 * Builds SQLite CREATE TABLE statements for a local lighting database and hands them out by table
 * name through one shared instance. Each private builder appends a fixed column list to a fresh
 * StringBuilder and returns the finished text; no database is opened or touched here.
 * getCreateStatement trims the requested name and dispatches to the matching builder, returning an
 * empty string for names it does not know, so the caller decides whether and when to execute the
 * SQL. The only static state is the lazily created instance and the lock that guards its creation.
 */
package com.samsung.lighting.storage.schema;

import com.samsung.lighting.storage.exception.StorageException;

/**
 * Every statement is assembled from literal fragments only; no table or column name comes from the
 * caller, so each builder always yields the same text for its table.
 */
public class TableSchemaProvider implements SqlColumnDefs {

    /**
     * Returned by getCreateStatement for any trimmed name that matches no case, instead of null;
     * callers must treat an empty result as no statement to run.
     */
    private static final String EMPTY_STRING = "";
    private static final int DEFAULT_VERSION = 1;
    private static final int NO_VALUE = -1;

    /**
     * Monitor for the one-time creation in getInstance; because it is a private object, no outside
     * code can synchronize on it.
     */
    private static final Object instanceLock = new Object();
    /**
     * Set lazily on the first getInstance call and never cleared afterwards.
     */
    private static TableSchemaProvider instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private TableSchemaProvider() { }

    public static TableSchemaProvider getInstance() {
        // Fast path: once the instance exists, calls return it without taking the lock.
        if (instance == null) {
            synchronized (instanceLock) {
                // Checked again under the lock because two threads can both see null at the first
                // check; the first to enter creates the object, and the second finds it set and
                // skips creation.
                if (instance == null) {
                    instance = new TableSchemaProvider();
                }
            }
        }
        // Every call after the first returns the same object.
        return instance;
    }

    /**
     * Builds the largest schema, one row per device, mixing INTEGER columns that default to 0 with
     * TEXT columns that default to an empty string.
     */
    private String deviceTableSql() {
        // A fresh builder per call, so each call returns a new string and nothing is shared
        // between callers.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_device");
        sb.append("(");
        // The name, the type and the key clause are appended separately but join into "_id INTEGER
        // DEFAULT 0 PRIMARY KEY AUTOINCREMENT,"; the type must stay exactly INTEGER, since SQLite
        // allows AUTOINCREMENT only on an INTEGER PRIMARY KEY, which aliases the rowid and gives
        // ids that are not reused after deletes.
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        sb.append("temp_id ");
        sb.append("INTEGER DEFAULT 0,");
        // The identifier columns temp_id, cloud_id, mesh_id and group_cloud_id are INTEGER here,
        // while tbl_wise_group and the association tables store cloud and mesh ids as TEXT, so the
        // same kind of id comes back with different storage types from different tables.
        sb.append("cloud_id INTEGER DEFAULT 0,");
        sb.append("mesh_id INTEGER DEFAULT 0,");
        sb.append("group_cloud_id INTEGER DEFAULT 0,");



        // Every fragment must end with a comma except the last column before the closing
        // parenthesis; a missing or extra comma makes the whole statement fail to parse.
        sb.append("name TEXT DEFAULT '',");
        sb.append("uuid ");
        sb.append("TEXT ");
        sb.append("DEFAULT '',");
        sb.append("mac_address ");
        sb.append("TEXT ");
        sb.append("DEFAULT '',");
        sb.append("device_type INTEGER DEFAULT 0,");

        // Values such as intensity, warm and rgb_color are TEXT defaulting to '', while columns
        // like sequence_number and status are INTEGER defaulting to 0, so an unset text setting
        // reads as an empty string rather than 0.
        sb.append("pairing_info TEXT DEFAULT '',");
        sb.append("sequence_number INTEGER DEFAULT 0,");
        sb.append("status INTEGER DEFAULT 0,");
        sb.append("intensity TEXT DEFAULT '',");
        sb.append("warm TEXT DEFAULT '',");
        sb.append("default_warm TEXT DEFAULT '',");
        sb.append("default_intensity TEXT DEFAULT '',");
        sb.append("default_rgb_color TEXT DEFAULT '',");
        sb.append("default_operation_id TEXT DEFAULT '',");
        sb.append("feedback_enabled INTEGER DEFAULT 0,");
        sb.append("connectible_mode_enabled INTEGER DEFAULT 0,");
        sb.append("is_beacon INTEGER DEFAULT 0,");
        sb.append("hardware_version TEXT DEFAULT '',");
        sb.append("software_version TEXT DEFAULT '',");
        sb.append("firmware_version TEXT DEFAULT '',");

        sb.append("is_multi_sensor INTEGER DEFAULT 0,");
        sb.append("sensor_timer TEXT DEFAULT '',");
        sb.append("rgb_color TEXT DEFAULT '',");
        sb.append("offline_data_type INTEGER DEFAULT 0,");
        sb.append("network_id INTEGER DEFAULT 0,");
        sb.append("network_key TEXT DEFAULT '',");
        sb.append("organization_id INTEGER DEFAULT 0,");
        sb.append("sensor_element INTEGER DEFAULT 0,");
        sb.append("control_element INTEGER DEFAULT 0,");
        sb.append("fade_time INTEGER DEFAULT 0,");
        sb.append("time_interval INTEGER DEFAULT 0,");
        sb.append("sensitivity INTEGER DEFAULT 0,");
        sb.append("baud_rate INTEGER DEFAULT 0,");
        sb.append("distance INTEGER DEFAULT 0,");
        sb.append("sensor_trigger_priority INTEGER DEFAULT 0,");
        sb.append("max_intensity INTEGER DEFAULT 0,");
        sb.append("min_intensity INTEGER DEFAULT 0,");
        sb.append("security_code INTEGER DEFAULT 0,");
        sb.append("pir_led_status INTEGER DEFAULT 0,");

        sb.append("custom_prop TEXT DEFAULT '',");
        sb.append("pir_trigger_on_intensity TEXT DEFAULT '',");
        sb.append("pir_trigger_fade_on_intensity TEXT DEFAULT '',");
        sb.append("device_config_capability TEXT DEFAULT '',");
        sb.append("device_pir_lock_time TEXT DEFAULT '',");
        sb.append("device_ldr_lock_time TEXT DEFAULT '',");
        sb.append("device_light_ambiance TEXT DEFAULT '',");
        sb.append("device_fade_rate TEXT DEFAULT '',");
        sb.append("device_dim_curve TEXT DEFAULT '',");
        sb.append("device_data_reset TEXT DEFAULT '',");
        sb.append("device_lamp_status TEXT DEFAULT '',");
        sb.append("device_system_status TEXT DEFAULT '',");

        sb.append("vendor_device_mac_address TEXT DEFAULT '',");
        sb.append("vendor_device_security_key TEXT DEFAULT '',");
        sb.append("device_daylight_max TEXT DEFAULT '',");
        sb.append("device_daylight_min TEXT DEFAULT '',");
        sb.append("device_ambient_value TEXT DEFAULT '',");
        sb.append("feedback_time TEXT DEFAULT '',");
        sb.append("is_listener INTEGER DEFAULT 0,");
        sb.append("created_timestamp TEXT DEFAULT '',");
        sb.append("updated_timestamp TEXT DEFAULT '',");
        sb.append("sync_status TEXT DEFAULT '',");
        sb.append("offline_priority TEXT DEFAULT '',");
        sb.append("duplication_error_code TEXT DEFAULT '' DEFAULT 0,");
        sb.append("error_code TEXT DEFAULT '' DEFAULT 1,");
        // This fragment has no trailing comma because each later fragment starts with its own
        // leading comma; columns added after it must follow that leading-comma form.
        sb.append("user_id TEXT DEFAULT '0'");
        // These slm_ columns are TEXT with the string '0' as default, not the number 0; under TEXT
        // affinity SQLite also stores written numbers as text, so reads return strings.
        sb.append(",device_address_count TEXT DEFAULT '0',slm_mixing TEXT DEFAULT '0'");
        sb.append(",slm_independent_channel TEXT DEFAULT '0',slm_channels TEXT DEFAULT '0',slm_relay_present TEXT DEFAULT '0'");
        sb.append(",slm_relay_link_to_intensity TEXT DEFAULT '0',slm_zone_intensity TEXT DEFAULT '0',slm_index TEXT DEFAULT '0'");
        // uwb_op_mode is the only INTEGER column in this trailing group; device_parent_id keeps
        // the TEXT '0' default.
        sb.append(",uwb_op_mode INTEGER DEFAULT 0,device_parent_id TEXT DEFAULT '0'");
        // Closes the column list; the returned text has no trailing semicolon, which SQLite
        // accepts for a single statement.
        sb.append(")");
        return sb.toString();
    }

    /**
     * One row per group, with the same _id key layout as the device table; unlike that table,
     * every column after _id, including cloud_id, mesh_id and numeric-looking fields such as
     * intensity and sequence_number, is TEXT.
     */
    private String groupTableSql() {
        StringBuilder sb = new StringBuilder();
        // The doubled space after EXISTS makes no difference to the SQL parser.
        sb.append("CREATE TABLE IF NOT EXISTS  ");
        sb.append("tbl_wise_group");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        sb.append("cloud_id TEXT DEFAULT '',");
        sb.append("mesh_id TEXT DEFAULT '',");
        sb.append("name TEXT DEFAULT '',");
        sb.append("group_icon_id TEXT DEFAULT '',");
        sb.append("sequence_number TEXT DEFAULT '',");
        sb.append("group_type TEXT DEFAULT '',");
        sb.append("status TEXT DEFAULT '',");
        sb.append("intensity TEXT DEFAULT '',");
        sb.append("warm_cool TEXT DEFAULT '',");
        sb.append("rg_color TEXT DEFAULT '',");
        sb.append("direction TEXT DEFAULT '',");
        sb.append("fan_speed TEXT DEFAULT '',");
        sb.append("brightness TEXT DEFAULT '',");
        sb.append("do_operation_id TEXT DEFAULT '',");
        sb.append("control_element TEXT DEFAULT '',");
        sb.append("network_id TEXT DEFAULT '',");
        // network_Key differs only in case from network_key in other tables; SQLite matches column
        // names case-insensitively, so SQL using either spelling reaches this column.
        sb.append("network_Key TEXT DEFAULT '',");
        sb.append("organization_id TEXT DEFAULT '',");
        sb.append("group_favourite_id TEXT DEFAULT '',");
        sb.append("group_sensor_status TEXT DEFAULT '',");
        sb.append("group_sensor_time TEXT DEFAULT '',");
        sb.append("cloud_icon_url TEXT DEFAULT '',");
        sb.append("local_icon_url TEXT DEFAULT '',");
        sb.append("group_level TEXT DEFAULT '',");
        sb.append("group_index TEXT DEFAULT '',");
        sb.append("sync_status TEXT DEFAULT '',");
        sb.append("offline_priority TEXT DEFAULT '',");
        sb.append("created_timestamp TEXT DEFAULT '',");
        sb.append("updated_timestamp TEXT DEFAULT '',");
        sb.append("error_code TEXT DEFAULT '' DEFAULT 1,");
        // Last column, so no trailing comma; user_id defaults to the text '0' rather than an empty
        // string.
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Link rows that reference groups, devices and scenes by cloud and mesh id, plus per-link
     * values such as status and intensity; most columns carry a d_g_ prefix, while
     * control_element, status, intensity, warm_cool and user_id share names with columns of the
     * device and group tables.
     */
    private String deviceGroupAssociationTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_device_group_association");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");



        sb.append("d_g_group_cloud_id TEXT DEFAULT '',");

        sb.append("d_g_group_mesh_id TEXT DEFAULT '',");
        sb.append("d_g_device_cloud_id TEXT DEFAULT '',");
        sb.append("d_g_scene_cloud_id TEXT DEFAULT '',");
        sb.append("d_g_scene_mesh_id TEXT DEFAULT '',");
        // The device side is stored three ways, by temp id, cloud id and mesh id, all as TEXT,
        // whereas tbl_wise_device holds temp_id, cloud_id and mesh_id as INTEGER.
        sb.append("d_g_device_temp_id TEXT DEFAULT '',");
        sb.append("d_g_device_mesh_id TEXT DEFAULT '',");
        sb.append("d_g_group_type TEXT DEFAULT '',");
        sb.append("d_g_organization_id TEXT DEFAULT '',");
        sb.append("d_g_error_status TEXT DEFAULT '',");
        sb.append("d_g_link_type TEXT DEFAULT '',");
        sb.append("control_element TEXT DEFAULT '',");
        sb.append("sensor_pending_status TEXT DEFAULT '',");
        sb.append("sensor_element_value TEXT DEFAULT '',");
        sb.append("status TEXT DEFAULT '',");
        sb.append("intensity TEXT DEFAULT '',");
        sb.append("warm_cool TEXT DEFAULT '',");
        sb.append("rg_color TEXT DEFAULT '',");
        sb.append("direction TEXT DEFAULT '',");
        sb.append("fan_speed TEXT DEFAULT '',");
        sb.append("do_operation_id TEXT DEFAULT '',");
        sb.append("custom_enabled TEXT DEFAULT '',");
        sb.append("d_g_sync_status TEXT DEFAULT '',");
        sb.append("d_g_offline_priority TEXT DEFAULT '',");
        sb.append("d_g_created_timestamp TEXT DEFAULT '',");
        sb.append("d_g_updated_timestamp TEXT DEFAULT '',");
        sb.append("d_g_error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Uses plain CREATE TABLE without IF NOT EXISTS, so this statement may only be executed when
     * tbl_listened_beacon is absent; running it against an existing table makes SQLite report that
     * the table already exists.
     */
    private String listenedBeaconTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("tbl_listened_beacon");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        // Several names here mix case (beacon_cloud_Id, beacon_mesh_Id, device_mesh_Id); SQLite
        // resolves them case-insensitively in SQL text.
        sb.append("beacon_cloud_Id INTEGER DEFAULT 0,");
        sb.append("device_cloud_id TEXT DEFAULT '',");
        sb.append("action INTEGER DEFAULT 0,");
        sb.append("uuid TEXT DEFAULT '',");
        // major_id is TEXT while minor_id next to it is INTEGER, so the pair is stored with
        // different types.
        sb.append("major_id TEXT DEFAULT '',");
        sb.append("minor_id INTEGER DEFAULT 0,");
        sb.append("tx_power INTEGER DEFAULT 0,");
        sb.append("prefix INTEGER DEFAULT 0,");
        sb.append("adv_interval INTEGER DEFAULT 0,");
        sb.append("beacon_status TEXT DEFAULT '',");
        sb.append("device_beacon_id TEXT DEFAULT '',");

        sb.append("beacon_mesh_Id TEXT DEFAULT '',");
        sb.append("device_uuid INTEGER DEFAULT 0,");
        sb.append("device_mesh_Id TEXT DEFAULT '',");
        sb.append("sub_org_id TEXT DEFAULT '',");
        sb.append("created_time TEXT DEFAULT '',");
        sb.append("updated_time TEXT DEFAULT '',");
        sb.append("sync_status INTEGER DEFAULT 0,");
        sb.append("offline_priority INTEGER DEFAULT 0,");
        // Last column; unlike the wise tables, this table has no user_id column.
        sb.append("error_code INTEGER DEFAULT 0 DEFAULT 1");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Also plain CREATE TABLE, with the same precondition that tbl_configured_beacon must not
     * exist yet; it keeps fields for several advertisement formats (major and minor ids,
     * Eddystone, alt beacon) side by side in one row.
     */
    private String configuredBeaconTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("tbl_configured_beacon");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        // row_id is an ordinary INTEGER column separate from _id, which is the rowid alias; it
        // holds whatever the caller writes, 0 by default.
        sb.append("row_id INTEGER DEFAULT 0,");
        sb.append("cloud_id TEXT DEFAULT '',");
        sb.append("mesh_id INTEGER DEFAULT 0,");
        sb.append("long_id TEXT DEFAULT '',");
        sb.append("device_temp_id TEXT DEFAULT '',");
        sb.append("device_uuid TEXT DEFAULT '',");
        sb.append("mesh_device_id INTEGER DEFAULT 0,");
        sb.append("status INTEGER DEFAULT 0,");
        sb.append("mode INTEGER DEFAULT 0,");
        sb.append("slots INTEGER DEFAULT 0,");
        sb.append("beacon_name TEXT DEFAULT '',");
        sb.append("major_id TEXT DEFAULT '',");
        sb.append("minor_id TEXT DEFAULT '',");
        sb.append("tx_power INTEGER DEFAULT 0,");
        sb.append("prefix TEXT DEFAULT '',");
        sb.append("beacon_uuid TEXT DEFAULT '',");
        sb.append("data TEXT DEFAULT '',");

        // mRssi is TEXT here, while tbl_library_beacon stores rssi as INTEGER.
        sb.append("mRssi TEXT DEFAULT '',");
        // Queries must name this column adv_inetrval exactly as written; tbl_listened_beacon uses
        // adv_interval instead.
        sb.append("adv_inetrval INTEGER DEFAULT 0,");
        sb.append("eddystone_uuid TEXT DEFAULT '',");
        sb.append("name_space_id TEXT DEFAULT '',");
        sb.append("instance_id TEXT DEFAULT '',");
        sb.append("encoded_url TEXT DEFAULT '',");
        sb.append("reserved_future_use TEXT DEFAULT '',");
        sb.append("eddystone_beacon_service_data TEXT DEFAULT '',");
        sb.append("eddystone_beacon_service_type TEXT DEFAULT '',");
        sb.append("beacon_code TEXT DEFAULT '',");
        sb.append("device_capability TEXT DEFAULT '',");
        sb.append("alt_beacon_ad_type TEXT DEFAULT '',");
        sb.append("mfg_reserved TEXT DEFAULT '',");
        sb.append("item_manufacture_id TEXT DEFAULT '',");
        sb.append("item_device_config_type TEXT DEFAULT '',");
        sb.append("alt_beacon_id TEXT DEFAULT '',");
        // Unlike the wise tables, user_id here defaults to an empty string, not '0'.
        sb.append("user_id TEXT DEFAULT '',");
        sb.append("created_time TEXT DEFAULT '',");
        sb.append("updated_time TEXT DEFAULT '',");
        sb.append("sync_status INTEGER DEFAULT 0,");
        sb.append("offline_priority INTEGER DEFAULT 0,");
        // sub_org_id sits between the sync columns and error_code; column order only matters to
        // positional inserts or SELECT * readers.
        sb.append("sub_org_id TEXT DEFAULT '',");
        sb.append("error_code INTEGER DEFAULT 0 DEFAULT 1");
        sb.append(")");
        return sb.toString();
    }

    /**
     * One row per organization, all columns TEXT, ending with the same sync bookkeeping tail
     * (sync_status, offline_priority, timestamps, error_code, user_id) as the other wise tables.
     */
    private String organizationTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS  ");
        sb.append("tbl_wise_organization");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        sb.append("cloud_id TEXT DEFAULT '',");
        sb.append("org_icon_id TEXT DEFAULT '',");
        sb.append("organization_name TEXT DEFAULT '',");
        sb.append("network_id TEXT DEFAULT '',");
        sb.append("network_key TEXT DEFAULT '',");
        sb.append("cloud_icon_url TEXT DEFAULT '',");
        sb.append("local_icon_url TEXT DEFAULT '',");
        sb.append("favourite_id TEXT DEFAULT '',");
        sb.append("sync_status TEXT DEFAULT '',");
        sb.append("offline_priority TEXT DEFAULT '',");
        sb.append("created_timestamp TEXT DEFAULT '',");
        sb.append("updated_timestamp TEXT DEFAULT '',");
        sb.append("error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * One row per schedule, referencing a scene, a device and an organization by cloud id and the
     * scene also by mesh id, with timing, recurrence and enable columns all stored as TEXT.
     */
    private String scheduleTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_schedule");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");

        sb.append("schedule_cloud_id TEXT DEFAULT '',");
        sb.append("schedule_mesh_id TEXT DEFAULT '',");
        sb.append("schedule_scene_mesh_id TEXT DEFAULT '',");
        sb.append("schedule_scene_cloud_id TEXT DEFAULT '',");
        sb.append("schedule_device_cloud_id TEXT DEFAULT '',");
        sb.append("schedule_name TEXT DEFAULT '',");
        sb.append("schedule_organization_cloud_id TEXT DEFAULT '',");
        sb.append("schedule_time TEXT DEFAULT '',");
        sb.append("schedule_expiry_time TEXT DEFAULT '',");

        sb.append("recurrence_type TEXT DEFAULT '',");
        sb.append("week_day_recurrence TEXT DEFAULT '',");
        sb.append("enable_status TEXT DEFAULT '',");
        sb.append("error_status TEXT DEFAULT '',");
        sb.append("cloud_icon_url TEXT DEFAULT '',");
        sb.append("local_icon_url TEXT DEFAULT '',");
        sb.append("sync_status TEXT DEFAULT '',");
        sb.append("offline_priority TEXT DEFAULT '',");
        sb.append("created_timestamp TEXT DEFAULT '',");
        sb.append("updated_timestamp TEXT DEFAULT '',");
        sb.append("operation_code TEXT DEFAULT '',");
        sb.append("error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Stores sensor, group and device identifiers side by side in one link row; every column
     * carries an s_ prefix except sensor_group_cloud_id, error_status and user_id.
     */
    private String sensorLinkTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_sensor_link");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");

        sb.append("s_cloud_id TEXT DEFAULT '',");
        sb.append("s_temp_id TEXT DEFAULT '',");
        sb.append("s_mesh_id TEXT DEFAULT '',");
        sb.append("sensor_group_cloud_id TEXT DEFAULT '',");
        sb.append("s_group_mesh_id TEXT DEFAULT '',");
        sb.append("s_device_temp_id TEXT DEFAULT '',");
        sb.append("s_device_cloud_id TEXT DEFAULT '',");
        sb.append("s_device_mesh_id TEXT DEFAULT '',");
        sb.append("s_organization_id TEXT DEFAULT '',");
        sb.append("s_group_type TEXT DEFAULT '',");
        sb.append("s_s_element TEXT DEFAULT '',");
        sb.append("s_control_element TEXT DEFAULT '',");
        sb.append("s_trigger_priority TEXT DEFAULT '',");
        sb.append("s_group_or_device TEXT DEFAULT '',");
        sb.append("s_link_type TEXT DEFAULT '',");
        sb.append("error_status TEXT DEFAULT '',");
        sb.append("s_sync_status TEXT DEFAULT '',");
        sb.append("s_offline_priority TEXT DEFAULT '',");
        sb.append("s_created_timestamp TEXT DEFAULT '',");
        sb.append("s_updated_timestamp TEXT DEFAULT '',");
        sb.append("s_error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Rows pair an api_id with a last_synced_time and a user_id; api_id has no UNIQUE constraint,
     * so the schema itself allows several rows with the same value.
     */
    private String serverSyncTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_server_sync");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        sb.append("api_id TEXT DEFAULT '',");
        sb.append("last_synced_time TEXT DEFAULT '',");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * User records with identity, organization and network columns, all TEXT and with the standard
     * sync bookkeeping tail.
     */
    private String userTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_user");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");

        sb.append("name TEXT DEFAULT '',");
        sb.append("cloud_id TEXT DEFAULT '',");
        sb.append("organization_id TEXT DEFAULT '',");
        sb.append("mail_id TEXT DEFAULT '',");
        sb.append("user_type TEXT DEFAULT '',");
        sb.append("user_status TEXT DEFAULT '',");
        sb.append("password TEXT DEFAULT '',");
        sb.append("user_name2 TEXT DEFAULT '',");
        sb.append("customer_cloud_id TEXT DEFAULT '',");
        sb.append("network_id TEXT DEFAULT '',");
        sb.append("network_key TEXT DEFAULT '',");
        sb.append("sync_status TEXT DEFAULT '',");
        sb.append("offline_priority TEXT DEFAULT '',");
        sb.append("created_timestamp TEXT DEFAULT '',");
        sb.append("updated_timestamp TEXT DEFAULT '',");
        sb.append("error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Rows hold OPERATION_id and OPERATION_jsonype alongside device, grp_device and
     * sub-organization columns; there are no sync or timestamp columns here.
     */
    private String operationTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_operation");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");

        sb.append("OPERATION_id TEXT DEFAULT '',");
        sb.append("OPERATION_jsonype TEXT DEFAULT '',");
        sb.append("device_id TEXT DEFAULT '',");
        sb.append("grp_device TEXT DEFAULT '',");
        sb.append("sub_org_id TEXT DEFAULT '',");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Links one schedule, by cloud and mesh id, to a scene, a device and an organization, with
     * schedule_action and is_pending state; its error column is schedule_error_code rather than
     * error_code.
     */
    private String scheduleAssociationTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_schedule_association");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");

        sb.append("schedule_cloud_id TEXT DEFAULT '',");
        sb.append("schedule_mesh_id TEXT DEFAULT '',");
        sb.append("schedule_scene_mesh_id TEXT DEFAULT '',");
        sb.append("schedule_scene_cloud_id TEXT DEFAULT '',");
        sb.append("schedule_device_cloud_id TEXT DEFAULT '',");
        sb.append("schedule_device_temp_id TEXT DEFAULT '',");
        sb.append("schedule_device_mesh_id TEXT DEFAULT '',");
        sb.append("schedule_organization_cloud_id TEXT DEFAULT '',");
        sb.append("schedule_action TEXT DEFAULT '',");
        sb.append("is_pending TEXT DEFAULT '',");
        sb.append("sync_status TEXT DEFAULT '',");
        sb.append("offline_priority TEXT DEFAULT '',");
        sb.append("created_timestamp TEXT DEFAULT '',");
        sb.append("updated_timestamp TEXT DEFAULT '',");
        sb.append("schedule_error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Tracks files by icon id with both a local and a cloud URI plus upload and download status;
     * the sync, priority, timestamp and error columns carry a gallery_ prefix, and file_size is
     * TEXT, so sizes come back as strings.
     */
    private String galleryTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_gallery");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");

        sb.append("gallery_icon_id TEXT DEFAULT '',");
        sb.append("gallery_local_file_uri TEXT DEFAULT '',");
        sb.append("gallery_cloud_file_uri TEXT DEFAULT '',");
        sb.append("gallery_upload_type TEXT DEFAULT '',");
        sb.append("gallery_temp_id TEXT DEFAULT '',");
        sb.append("file_name TEXT DEFAULT '',");
        sb.append("file_size TEXT DEFAULT '',");
        sb.append("gallery_organization_id TEXT DEFAULT '',");
        sb.append("download_status TEXT DEFAULT '',");
        sb.append("gallery_sync_status TEXT DEFAULT '',");
        sb.append("gallery_offline_priority TEXT DEFAULT '',");
        sb.append("gallery_created_timestamp TEXT DEFAULT '',");
        sb.append("gallery_updated_timestamp TEXT DEFAULT '',");
        sb.append("gallery_error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");

        sb.append(")");
        return sb.toString();
    }

    /**
     * Pairs an organization cloud id with a user cloud id and a permission value; its error column
     * is named schedule_error_code, the same name used in tbl_wise_schedule_association.
     */
    private String userOrgAssociationTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_user_org_association");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        sb.append("org_cloud_id TEXT DEFAULT '',");
        sb.append("user_cloud_id TEXT DEFAULT '',");
        sb.append("permission TEXT DEFAULT '',");
        sb.append("sync_status TEXT DEFAULT '',");
        sb.append("offline_priority TEXT DEFAULT '',");
        sb.append("created_timestamp TEXT DEFAULT '',");
        sb.append("updated_timestamp TEXT DEFAULT '',");
        sb.append("schedule_error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");

        sb.append(")");
        return sb.toString();
    }

    /**
     * Same pairing as the user-org association plus p_permission_index, with every column except
     * user_id prefixed p_.
     */
    private String userOrgPermissionTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_user_org_permission");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        sb.append("p_org_cloud_id TEXT DEFAULT '',");
        sb.append("p_user_cloud_id TEXT DEFAULT '',");
        sb.append("p_permission TEXT DEFAULT '',");
        sb.append("p_permission_index TEXT DEFAULT '',");
        sb.append("p_sync_status TEXT DEFAULT '',");
        sb.append("p_offline_priority TEXT DEFAULT '',");
        sb.append("p_created_timestamp TEXT DEFAULT '',");
        sb.append("p_updated_timestamp TEXT DEFAULT '',");
        sb.append("p_error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");

        sb.append(")");
        return sb.toString();
    }

    /**
     * Links a group to a parent by cloud and mesh id; every column except user_id carries a g_
     * prefix, and the schema puts no limit on how groups chain to parents.
     */
    private String groupAssociationTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_wise_group_association");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");
        sb.append("g_parent_cloud_id TEXT DEFAULT '',");
        sb.append("g_parent_mesh_id TEXT DEFAULT '',");
        sb.append("g_group_cloud_id TEXT DEFAULT '',");
        sb.append("g_group_mesh_id TEXT DEFAULT '',");
        sb.append("g_group_type TEXT DEFAULT '',");
        sb.append("g_link_type TEXT DEFAULT '',");
        sb.append("g_organization_id TEXT DEFAULT '',");
        sb.append("g_sync_status TEXT DEFAULT '',");
        sb.append("g_offline_priority TEXT DEFAULT '',");
        sb.append("g_created_timestamp TEXT DEFAULT '',");
        sb.append("g_updated_timestamp TEXT DEFAULT '',");
        sb.append("g_error_code TEXT DEFAULT '' DEFAULT 1,");
        sb.append("user_id TEXT DEFAULT '0'");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Account rows with organization ids and names, login_session_token, network_key, message
     * timestamps and time_sync_interval, all TEXT; this is the only table here with an app_id
     * column.
     */
    private String userAccountsTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_user_accounts");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");

        sb.append("cloud_id TEXT DEFAULT '',");
        sb.append("root_organization_id TEXT DEFAULT '',");
        sb.append("sub_organization_id TEXT DEFAULT '',");
        sb.append("status TEXT DEFAULT '',");
        sb.append("network_id TEXT DEFAULT '',");
        sb.append("user_name TEXT DEFAULT '',");
        sb.append("email_address TEXT DEFAULT '',");
        sb.append("login_session_token TEXT DEFAULT '',");
        sb.append("network_key TEXT DEFAULT '',");
        sb.append("phone_long_id TEXT DEFAULT '',");

        sb.append("source_id TEXT DEFAULT '',");
        sb.append("is_bridge TEXT DEFAULT '',");
        sb.append("user_display_name TEXT DEFAULT '',");
        sb.append("user_type TEXT DEFAULT '',");
        sb.append("non_operation_message_updated_timestamp TEXT DEFAULT '',");
        sb.append("operation_message_updated_timestamp TEXT DEFAULT '',");
        sb.append("message_id TEXT DEFAULT '',");
        sb.append("organization_name TEXT DEFAULT '',");
        sb.append("sub_organization_name TEXT DEFAULT '',");
        sb.append("time_sync_interval TEXT DEFAULT '',");
        // Here user_id is followed by app_id, so a comma is appended after it, and app_id, as the
        // last column, ends without one.
        sb.append("user_id TEXT DEFAULT '0'").append(",");
        sb.append("app_id TEXT DEFAULT ''");

        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns the create statement for the given table name.
     *
     * @param tableName name of the table
     * @return sql query as string, or an empty string for an unknown table.
     * @throws StorageException if the table name is null or blank
     */
    public String getCreateStatement(String tableName) {
        // Null is checked before trim so trim is never called on null; a whitespace-only name such
        // as "   " also fails because it trims to length 0.
        if (tableName == null || tableName.trim().length() == 0) {
            throw new StorageException("Invalid table name.");
        }
        // Matching uses the trimmed name and is case-sensitive: " tbl_wise_group " returns the
        // group statement, while "TBL_WISE_GROUP" falls to the default and yields an empty string.
        switch (tableName.trim()) {
            case "tbl_wise_device":
                return deviceTableSql();
            case "tbl_wise_group":
                return groupTableSql();
            case "tbl_wise_device_group_association":
                return deviceGroupAssociationTableSql();
            case "tbl_wise_organization":
                return organizationTableSql();
            case "tbl_wise_sensor_link":
                return sensorLinkTableSql();
            case "tbl_wise_schedule":
                return scheduleTableSql();
            case "tbl_wise_server_sync":
                return serverSyncTableSql();
            case "tbl_wise_user":
                return userTableSql();
            case "tbl_wise_operation":
                return operationTableSql();
            case "tbl_wise_schedule_association":
                return scheduleAssociationTableSql();
            case "tbl_wise_gallery":
                return galleryTableSql();
            // The three beacon tables below are built with plain CREATE TABLE, so a caller passing
            // these names must only execute the result when the table does not exist yet.
            case "tbl_configured_beacon":
                return configuredBeaconTableSql();
            case "tbl_listened_beacon":
                return listenedBeaconTableSql();
            // tbl_library_beacon is served by the public libraryBeaconTableSql, so the same
            // statement is also reachable without going through this switch.
            case "tbl_library_beacon":
                return libraryBeaconTableSql();
            case "tbl_wise_user_org_association":
                return userOrgAssociationTableSql();
            case "tbl_wise_user_org_permission":
                return userOrgPermissionTableSql();
            case "tbl_wise_group_association":
                return groupAssociationTableSql();
            case "tbl_user_accounts":
                return userAccountsTableSql();
            // An unknown name is not an error here: the caller gets an empty string and must check
            // for it before executing anything.
            default:
                return EMPTY_STRING;
        }
    }

    /**
     * Public, unlike the other builders, and plain CREATE TABLE, so callers must make sure
     * tbl_library_beacon does not exist before executing the result.
     */
    public String libraryBeaconTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("tbl_library_beacon");
        sb.append("(");
        sb.append("_id");
        sb.append(" INTEGER ");
        sb.append("DEFAULT 0 PRIMARY KEY AUTOINCREMENT,");

        sb.append("TableNonConnectableInfo_id INTEGER DEFAULT 0,");
        sb.append("major_id TEXT DEFAULT '',");
        sb.append("minor_id TEXT DEFAULT '',");
        sb.append("tx_power TEXT DEFAULT '',");
        // rssi is INTEGER here, while tbl_configured_beacon keeps its mRssi as TEXT.
        sb.append("rssi INTEGER DEFAULT 0,");
        sb.append("uuid TEXT DEFAULT '',");
        sb.append("prefix TEXT DEFAULT '',");
        sb.append("device_uuid TEXT DEFAULT '',");
        sb.append("beacon_cloudId TEXT DEFAULT '',");
        // beacon_mesh_Id and device_mesh_Id are INTEGER here, whereas tbl_listened_beacon stores
        // columns with the same names as TEXT.
        sb.append("beacon_mesh_Id INTEGER DEFAULT 0,");
        sb.append("device_beacon_name TEXT DEFAULT '',");
        sb.append("date TEXT DEFAULT '',");
        sb.append("beacon_data TEXT DEFAULT '',");

        sb.append("device_mesh_Id INTEGER DEFAULT 0,");
        sb.append("sub_org_Id TEXT DEFAULT '',");
        sb.append("created_time TEXT DEFAULT '',");
        sb.append("updated_time TEXT DEFAULT '',");
        sb.append("sync_status INTEGER DEFAULT 0,");
        sb.append("offline_priority INTEGER DEFAULT 0,");
        // Last column; like tbl_listened_beacon, this table has no user_id column.
        sb.append("error_code INTEGER DEFAULT 0 DEFAULT 1");
        sb.append(")");
        return sb.toString();
    }
}
