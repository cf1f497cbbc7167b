/*
 * Gathers int constants for requests: two plain codes, 0 and 107, and one shared default, 111,
 * under many operation names. Every operation constant is an alias of DEFAULT_OPERATION_ID, so
 * none can be told apart by value, and two of them used as case labels in one switch are rejected
 * by the compiler as duplicates. All are compile-time constants, so callers hold the value in
 * their own class files and must be recompiled when it changes.
 */
package com.jaldevex.cloud.utils;

/**
 * Default operation ids of the cloud requests (a request whose own operation id is not positive
 * takes one of these; the request queue runs larger ids first) and two plain error codes.
 * Every operation gets the same default, 111, the value several requests give literally, so
 * unset requests run in the order they are added.
 */
public class ErrorCodes {

    /**
     * ERROR_CODE_0 equals the default of an int field that was never set, so a code of 0 cannot be
     * told apart from no code at all.
     */
    public static final int ERROR_CODE_0 = 0;
    public static final int ERROR_CODE_107 = 107;
    /**
     * Changing this one value moves every alias below with it; to give one operation its own id,
     * that constant must be given a literal instead of DEFAULT_OPERATION_ID.
     */
    public static final int DEFAULT_OPERATION_ID = 111;
    /**
     * ADD_DEVICE is the first alias, and everything from here through CONFIGURE_BEACON equals 111,
     * so ADD_DEVICE == ADD_ROOM is true.
     */
    public static final int ADD_DEVICE = DEFAULT_OPERATION_ID;
    public static final int TRANSFER_INFO = DEFAULT_OPERATION_ID;
    public static final int ADD_ROOM = DEFAULT_OPERATION_ID;
    public static final int ALL_ARCHIVED_BEACONS_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ALL_ARCHIVED_DEVICES_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ALL_ARCHIVED_GROUPS_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ALT_SCENE_REQUEST = DEFAULT_OPERATION_ID;
    public static final int ARCHIVED_BEACONS_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ARCHIVED_GROUPS = DEFAULT_OPERATION_ID;
    public static final int ARCHIVED_GROUP_DETAILS = DEFAULT_OPERATION_ID;
    public static final int ARCHIVED_INFANTS_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ARCHIVED_ITEMS = DEFAULT_OPERATION_ID;
    public static final int ARCHIVED_ZONES = DEFAULT_OPERATION_ID;
    public static final int ARCHIVE_LIST_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ARCHIVE_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ARCHIVE_STATUS_OPERATION = DEFAULT_OPERATION_ID;
    public static final int DEVICE_STATUS_OPERATION = DEFAULT_OPERATION_ID;
    public static final int GET_ALL_ARCHIVED_GROUPS_OPERATION = DEFAULT_OPERATION_ID;
    public static final int GET_ALL_ARCHIVED_SCENES_OPERATION = DEFAULT_OPERATION_ID;
    public static final int GET_ALL_ARCHIVED_SENSORS_OPERATION = DEFAULT_OPERATION_ID;
    public static final int GET_ALL_ROOMS = DEFAULT_OPERATION_ID;
    public static final int GROUPS_RANGE_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ITEM_BATCH_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ITEM_LIST_OPERATION = DEFAULT_OPERATION_ID;
    public static final int ITEM_UPLOAD_OPERATION = DEFAULT_OPERATION_ID;
    public static final int LINK_DETAIL_OPERATION = DEFAULT_OPERATION_ID;
    public static final int NAMED_ITEM_OPERATION = DEFAULT_OPERATION_ID;
    public static final int OPERATION_ADD_GROUP = DEFAULT_OPERATION_ID;
    public static final int OPERATION_DELETE_DEVICE = DEFAULT_OPERATION_ID;
    public static final int OPERATION_DELETE_GROUP = DEFAULT_OPERATION_ID;
    public static final int OPERATION_EDIT_DEVICE = DEFAULT_OPERATION_ID;
    public static final int OPERATION_EDIT_GROUP = DEFAULT_OPERATION_ID;
    public static final int OPERATION_GET_ALL_GROUPS = DEFAULT_OPERATION_ID;
    public static final int OPERATION_GET_DEVICES = DEFAULT_OPERATION_ID;
    public static final int OPERATION_GET_GROUPS_SINCE = DEFAULT_OPERATION_ID;
    public static final int OPERATION_GET_SENSOR_ASSOCIATION = DEFAULT_OPERATION_ID;
    public static final int OPERATION_GROUP_LIST = DEFAULT_OPERATION_ID;
    public static final int OPERATION_WORKSPACE_LIST = DEFAULT_OPERATION_ID;
    public static final int OP_DEVICE_STATUS = DEFAULT_OPERATION_ID;
    public static final int OP_INFANT_ADD = DEFAULT_OPERATION_ID;
    public static final int OP_INFANT_BATCH = DEFAULT_OPERATION_ID;
    public static final int OP_PROFILE = DEFAULT_OPERATION_ID;
    public static final int POWER_LIMIT = DEFAULT_OPERATION_ID;
    public static final int SCENE_REQUEST = DEFAULT_OPERATION_ID;
    public static final int SENSOR_LINK_OPERATION_ID = DEFAULT_OPERATION_ID;
    public static final int STATUS_INFO = DEFAULT_OPERATION_ID;
    public static final int TIME_RANGE_OPERATION = DEFAULT_OPERATION_ID;
    public static final int VIEWPORT_OPERATION_ID = DEFAULT_OPERATION_ID;
    /**
     * The lower-case names are still static final constants like the rest, despite their
     * field-style spelling.
     */
    public static final int altItemListOperation = DEFAULT_OPERATION_ID;
    public static final int deleteOfficeOperation = DEFAULT_OPERATION_ID;
    /**
     * Names containing Error still hold 111, the operation default, not 0 or 107, so comparing one
     * of them with ERROR_CODE_0 or ERROR_CODE_107 never matches.
     */
    public static final int groupListError = DEFAULT_OPERATION_ID;
    public static final int groupListFallbackError = DEFAULT_OPERATION_ID;
    public static final int itemListOperation = DEFAULT_OPERATION_ID;
    public static final int pageError = DEFAULT_OPERATION_ID;
    public static final int pagingOperation = DEFAULT_OPERATION_ID;
    public static final int sceneError = DEFAULT_OPERATION_ID;
    public static final int sceneOperationId = DEFAULT_OPERATION_ID;

    /**
     * The beacon operations follow the same rule and also resolve to 111.
     */
    public static final int ADD_BEACON = DEFAULT_OPERATION_ID;
    public static final int CONFIGURE_BEACON = DEFAULT_OPERATION_ID;
}
