/*
 * Holds the application's shared constants in one interface: every field and nested interface is
 * implicitly public, static and final, read as AppConstants.NAME or AppConstants.Group.NAME. Most
 * fields are initialized with constant expressions, so javac copies their values into each class
 * that reads them, and a changed value reaches a caller only when that caller is recompiled. The
 * exceptions are the array fields and DEFAULT_ZOOM, which is a boxed Integer. The nested
 * interfaces group codes, message keys, extra keys, size limits and bit masks. Despite their
 * uneven indentation, each one is a direct member of AppConstants, and none is nested in another.
 */
package com.samsung.lighting.util;

/**
 * Constants shared across the application.
 */
public interface AppConstants {
    /**
     * Counters, states, indices and levels. Many of them share a value: INITIAL_COUNT, STATE_OFF,
     * INDEX_FIRST, DISABLED, LEVEL_ZERO and NO_ERROR are all 0. Two of them can't be separate case
     * labels in one switch, and an equal value doesn't tell which meaning a caller had in mind.
     */
    int        INITIAL_COUNT        = 0;
    /**
     * MAX_RETRY_COUNT (3) equals DEFAULT_ATTEMPTS further down, while MAX_ATTEMPTS is 5. These are
     * separate constants, so changing one leaves the others as they are.
     */
    int        MAX_RETRY_COUNT      = 3;
    int        DEFAULT_DELAY        = 350;
    /**
     * On, off and toggle are 1, 0 and 2. ToggleValues repeats 0 and 1 for off and on, and
     * BooleanFlags and the FLAG_ shorts use the same pair as shorts.
     */
    int        STATE_ON             = 1;
    int        STATE_OFF            = 0;
    int        STATE_TOGGLE         = 2;
    int        INDEX_FIRST          = 0;
    int        INDEX_SECOND         = 1;
    int        INDEX_THIRD          = 2;
    int        DISABLED             = 0;
    int        ENABLED              = 1;
    int        DEFAULT_SELECTION    = 1;
    int        LEVEL_ZERO           = 0;
    int        LEVEL_ONE            = 1;
    int        LEVEL_TWO            = 2;
    int        LEVEL_THREE          = 3;
    int        NO_ERROR             = 0;
    /**
     * Operation codes are named after their own numbers and come in runs with gaps: 11 to 13, 31
     * to 35 and 46 to 47 here, then 51 to 53 and 70 to 77 further down. OPERATION_CODE_11 to 13
     * share values with REQUEST_CODE_11 to 13, so one switch over both kinds can't tell them
     * apart.
     */
    int        OPERATION_CODE_11    = 11;
    int        OPERATION_CODE_12    = 12;
    int        OPERATION_CODE_13    = 13;
    int        OPERATION_CODE_31    = 31;
    int        OPERATION_CODE_32    = 32;
    int        OPERATION_CODE_33    = 33;
    int        OPERATION_CODE_34    = 34;
    int        OPERATION_CODE_35    = 35;
    int        OPERATION_CODE_46    = 46;
    int        OPERATION_CODE_47    = 47;
    /**
     * Request codes 1 to 14 run without gaps. After that only 16 to 18, 21, 22 and 26 to 28 exist,
     * so any other number needs a new constant.
     */
    int        REQUEST_CODE_1       = 1;
    int        REQUEST_CODE_2       = 2;
    int        REQUEST_CODE_3       = 3;
    int        REQUEST_CODE_4       = 4;
    int        REQUEST_CODE_5       = 5;
    int        REQUEST_CODE_6       = 6;
    int        REQUEST_CODE_7       = 7;
    int        REQUEST_CODE_8       = 8;
    int        REQUEST_CODE_9       = 9;
    int        REQUEST_CODE_10      = 10;
    int        REQUEST_CODE_11      = 11;
    int        REQUEST_CODE_12      = 12;
    int        REQUEST_CODE_13      = 13;
    int        REQUEST_CODE_14      = 14;
    int        REQUEST_CODE_16      = 16;
    int        REQUEST_CODE_17      = 17;
    int        REQUEST_CODE_18      = 18;
    int        REQUEST_CODE_21      = 21;
    int        REQUEST_CODE_22      = 22;
    int        REQUEST_CODE_26      = 26;
    int        REQUEST_CODE_27      = 27;
    int        REQUEST_CODE_28      = 28;
    /**
     * PRIMARY and SECONDARY are 1 and 2, the same values as Toggles.FIRST_OPTION and SECOND_OPTION
     * and as INDEX_SECOND and INDEX_THIRD.
     */
    int        PRIMARY              = 1;
    int        SECONDARY            = 2;
    int        OPERATION_CODE_51    = 51;
    int        OPERATION_CODE_52    = 52;
    int        OPERATION_CODE_53    = 53;
    /**
     * The lowercase l suffix makes this literal a long, so an int multiplied by BLOCK_SIZE is
     * computed in 64 bits. For example, 100000000 * BLOCK_SIZE gives 3200000000, which is past
     * Integer.MAX_VALUE (2147483647) and would wrap as an int product.
     */
    long       BLOCK_SIZE           = 32l;
    int        OPERATION_CODE_70    = 70;
    int        OPERATION_CODE_71    = 71;
    int        OPERATION_CODE_72    = 72;
    int        OPERATION_CODE_75    = 75;
    int        OPERATION_CODE_76    = 76;
    int        OPERATION_CODE_77    = 77;
    /**
     * RESULT_FAILED is the positive number 4094, so a check such as result < 0 doesn't detect it.
     * Failure has to be compared against the constant itself.
     */
    int        RESULT_SUCCESS       = 1;
    int        RESULT_NONE          = 0;
    int        RESULT_FAILED        = 4094;
    /**
     * Selection values are declared out of numeric order. By value they run NONE 0, SINGLE 1,
     * MULTIPLE 2, ALL 3.
     */
    int        SELECTION_NONE       = 0;
    int        SELECTION_ALL        = 3;
    int        SELECTION_MULTIPLE   = 2;
    int        SELECTION_SINGLE     = 1;
    int        PAGE_FIRST           = 0;
    int        PAGE_STEP            = 1;
    int        MIN_COUNT            = 1;

    /**
     * Step values are named after their numbers and run from 1 to 118 with gaps. STEP_7 is
     * declared before STEP_6, and STEP_105 to STEP_118 go above 100, so code that takes these
     * values can't assume a ceiling of 100.
     */
    interface ProgressSteps {
        int STEP_1 = 1;
        int STEP_4 = 4;
        int STEP_5 = 5;
        int STEP_7 = 7;
        int STEP_6 = 6;
        int STEP_10 = 10;
        int STEP_15 = 15;
        int STEP_16 = 16;
        int STEP_20 = 20;
        int STEP_21 = 21;
        int STEP_30 = 30;
        int STEP_31 = 31;
        int STEP_35 = 35;
        int STEP_36 = 36;
        int STEP_40 = 40;
        int STEP_45 = 45;
        int STEP_50 = 50;
        int STEP_60 = 60;
        int STEP_65 = 65;
        int STEP_70 = 70;
        int STEP_75 = 75;
        int STEP_80 = 80;
        int STEP_85 = 85;
        int STEP_90 = 90;
        int STEP_95 = 95;
        int STEP_100 = 100;
        int STEP_105 = 105;
        int STEP_110 = 110;
        int STEP_115 = 115;
        int STEP_116 = 116;
        int STEP_117 = 117;
        int STEP_118 = 118;
    }

    /**
     * ONE to FIVE are just the numbers 1 to 5, the same int values as Indices.ONE to FIVE and
     * Levels.LOWEST to HIGHEST.
     */
    interface Modes {
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
        int FOUR = 4;
        int FIVE = 5;
    }

    /**
     * Read as a date pattern, this gives a two-digit day, a comma with no space, the abbreviated
     * month name, a four-digit year, then hh:mm:ss on a 12-hour clock (01 to 12). The trailing a
     * adds the AM/PM marker, which is the only thing that tells morning and evening times apart.
     */
    String DATE_TIME_FORMAT = "dd,MMM yyyy hh:mm:ss a";
    /**
     * Page size of the archive fetches.
     */
    int    GROUP_ARCHIVE_FETCH_COUNT = 100;
    /**
     * Taken from GROUP_ARCHIVE_FETCH_COUNT, so it changes whenever that constant changes.
     */
    int    ARCHIVE_FETCH_COUNT = GROUP_ARCHIVE_FETCH_COUNT;
    /**
     * Page size of every sync fetch (SyncManager.PAGE_SIZE).
     */
    int    SYNC_PAGE_SIZE = 100;
    /**
     * Sentinels.SYNC_SUCCESSFUL is defined as this constant, so both names always hold 0.
     */
    int    SYNC_SUCCESSFUL = 0;
    /**
     * Client type sent at sign-up and sign-in: the Android app.
     */
    int    CLIENT_TYPE = 2;
    /**
     * Map zoom level sent with a geo point request.
     */
    Integer DEFAULT_ZOOM = 15;
    /**
     * The visibility, checked, active, enabled and connection flags all use 1 for the positive
     * state and 0 for the negative one.
     */
    int    VISIBLE = 1;
    int    HIDDEN = 0;
    int    CHECKED = 1;
        int    UNCHECKED        = 0;
        int    DEFAULT_OFFSET      = 0;
        int    ACTIVE      = 1;
        int    INACTIVE      = 0;
        int    DEFAULT_ENABLED      = 1;
        int    CONNECTED       = 1;
        int    DISCONNECTED       = 0;
        /**
         * YES and NO are capitalized here, while LogoutKeys.YES and NO are lower case.
         * String.equals is case-sensitive, so "Yes" and "yes" don't match.
         */
        String WILDCARD = "*";
        String YES        = "Yes";
        String NO         = "No";

        boolean DEFAULT_FLAG = true;

        /**
         * DEFAULT_ID is the int 0, whereas INVALID_ID is the long -1. Comparing an int id with
         * INVALID_ID widens the int to long, so an int -1 still matches.
         */
        int    DEFAULT_ID     = 0;
        long   INVALID_ID     = -1l;
        String AT_SIGN = "@";

        /**
         * These four flag states are shorts. Assigning one to a short needs no cast, but any
         * arithmetic on them yields an int that must be cast back to store it as a short.
         */
        short  FLAG_SET     = 1;
        short  FLAG_CLEAR   = 0;
        short  FLAG_PENDING = 2;
        short  FLAG_ERROR   = 3;
        /**
         * UUID_LENGTH is a short while the next three are ints. NETWORK_KEY_LENGTH and
         * MAC_ADDRESS_LENGTH are both 16, and NETWORK_ID_LENGTH is half that.
         */
        short  UUID_LENGTH  = 32;
        int    NETWORK_KEY_LENGTH = 16;
        int    MAC_ADDRESS_LENGTH = 16;
        int    NETWORK_ID_LENGTH  = 8;
        int    TIMEOUT_SHORT  = 20096;
        int    TIMEOUT_MEDIUM = 40000;
        int    TIMEOUT_LONG   = 180000;
        int    ONE_SECOND     = 1000;
        /**
         * MIN_LEVEL 1 and MAX_LEVEL 4 bound a narrower range than Levels, which runs from 1 to 5.
         * Levels.HIGHEST (5) is therefore above MAX_LEVEL.
         */
        int    MIN_LEVEL      = 1;
        int    MAX_LEVEL      = 4;
        /**
         * ERROR_NONE is 0, like NO_ERROR. ERROR_NOT_FOUND (1) and ERROR_DUPLICATE (2) share their
         * values with many other constants, so only the name used at the call site tells them
         * apart.
         */
        int    ERROR_NONE      = 0;
        int    ERROR_NOT_FOUND = 1;
        int    ERROR_DUPLICATE = 2;
        int    MAX_ATTEMPTS     = 5;
        int    DEFAULT_ATTEMPTS = 3;
        int    OPTION_NO  = 0;
        int    OPTION_YES = 1;
        int    LOWER_BOUND = 5;
        int    UPPER_BOUND = 6;
        /**
         * Ranks run from 1 to 5. DEFAULT_RANK is 4, so a default rank compares equal to
         * RANK_FOURTH.
         */
        int    RANK_FIRST  = 1;
        int    RANK_SECOND = 2;
        int    RANK_THIRD  = 3;
        int    RANK_FOURTH = 4;
        int    RANK_FIFTH  = 5;
        int    DEFAULT_RANK = 4;

        /**
         * Unlike the snake_case keys in the interfaces that follow, these values are title-case
         * text with spaces.
         */
        interface MenuTitles {
            String LIGHTING_CONTROL     = "Lighting Control";
            String WIRELESS_SETTINGS    = "Wireless Settings";
            String DEVICE_DETAILS       = "Device Details";
            String SPACE_MANAGEMENT     = "Space Management";
            String GROUP_MANAGEMENT     = "Group Management";
            String SCENE_MANAGEMENT     = "Scene Management";
            String SCHEDULE_MANAGEMENT  = "Schedule Management";
            String LOCATION_MANAGEMENT  = "Location Management";
            /**
             * ALL holds the eight titles in declaration order, so ALL[0] is LIGHTING_CONTROL and
             * ALL[7] is LOCATION_MANAGEMENT. The field is final but its elements are not, and
             * every reader shares this one array, so a write into it is seen everywhere.
             */
            String[] ALL = {
                    LIGHTING_CONTROL, WIRELESS_SETTINGS, DEVICE_DETAILS, SPACE_MANAGEMENT,
                    GROUP_MANAGEMENT, SCENE_MANAGEMENT, SCHEDULE_MANAGEMENT, LOCATION_MANAGEMENT
            };
        }

        /**
         * ProtocolCodes, PrivilegeMessages and CommonMessages repeat several values (pd_msg,
         * something_went_wrong, network_connection_error). A string taken from one interface
         * equals the constant of the same name in another.
         */
        interface ProtocolCodes {
            String PD_MSG = "pd_msg";
            String SOMETHING_WENT_WRONG = "something_went_wrong";
            String USER_NAME_EXIST = "user_name_exist";
            String ACCOUNT_NOT_VERIFIED = "account_not_verified";
            String NETWORK_ERROR = "network_error";
            String NETWORK_CONNECTION_ERROR = "network_connection_error";
            String USER_ALREADY_LOGGED_IN = "user_already_logged_in";
        }

        /**
         * Keys for bridge configuration, group and sensor linking, user and privilege handling,
         * beacons and UWB status, all in one interface.
         */
        interface PrivilegeMessages {
            String OPERATION_NOT_SUPPORTED = "operation_not_supported";
            String OPERATION_FAILED = "operation_failed";
            String PD_MSG = "pd_msg";
            String COULD_NOT_CONNECT_TO_REMOTE_DEVICE = "could_not_connect_to_remote_device";
            String RESTART_BLE = "restart_ble";
            /**
             * The value ends in "pairing_mod", not the full word in the constant name. Anything
             * looked up by this key has to use that exact spelling.
             */
            String ALERT_FOR_PAIRING_MODE = "alert_for_pairing_mod";
            String TESTING_DEVICE = "testing_device";
            String INVALID_UUID = "invalid_uuid";
            String PLEASE_WAIT_SCANNING_SSID = "pls_wait_scanning_ssid";
            String BRIDGE_RECONFIGURATION_FAILED = "bridge_reconfiguration_failed";
            String BRIDGE_RECONFIGURATION_SUCCESS = "bridge_reconfiguration_success";
            String SSID_SCAN_FAILED = "ssid_scan_failed";
            String BRIDGE_CONFIGURATION_SUCCESS = "bridge_configuration_success";
            String CONFIGURING_BRIDGE = "msg_configuringBridge";
            String RECONFIGURING_BRIDGE = "msg_reConfiguringBridge";
            String SOMETHING_WENT_WRONG = "something_went_wrong";
            String BRIDGE_RECONFIGURATION_WARNING = "msg_bridge_reconfiguration_warning";
            String NETWORK_CONNECTION_ERROR = "network_connection_error";
            String GROUP_LINK_SUCCESS = "group_link_success";
            String GROUP_DELINK_SUCCESS = "group_delink_success";
            String GROUP_LINK_FAIL = "group_link_fail";
            String GROUP_DELINK_FAIL = "group_delink_fail";
            String SENSOR_LINK_SUCCESS = "sensor_link_success";
            String SENSOR_DELINK_SUCCESS = "sensor_delink_success";
            String SENSOR_LINK_FAILED = "sensor_link_failed";
            String SENSOR_DELINK_FAILED = "sensor_delink_failed";
            String SENSOR_DISABLED_FAILED = "sensor_disabled_failed";
            String SENSOR_DISABLED_SUCCESS = "sensor_disabled_success";
            String LOGIN_SESSION_INVALID = "login_session_invalid";
            String API_INVOKE_INVALID_STATUS = "api_invoke_invalid_status";

            /**
             * SHOW and HIDE, and the role keys from ROOT_ADMIN to OTHER_USER, sit in the same
             * interface as the message keys.
             */
            String           USER_CREATE_SUCCESS        = "user_create_success";
            String           USER_DETAILS_EDITED         = "successfully_edited_user_details";
            String           SHOW              = "show";
            String           HIDE              = "hide";
            String           PRIVILEGE_UPDATE_SUCCESS               = "success_privilege_update";
            String           PRIVILEGE_UPDATE_FAILED               = "something_went_wrong_updating_privilege";
            String           ROOT_ADMIN            = "root_admin";
            String           MANAGER              = "manager";
            String           STANDARD_USER           = "standard_user";
            String           TECH_USER               = "tech_user";
            String           BRIDGE_USER              = "bridge_user";
            /**
             * OTHER_USER holds "unknown_user", so searching the values for "other_user" finds
             * nothing.
             */
            String           OTHER_USER            = "unknown_user";
            String           ACCOUNT_DISABLE_SUCCESS              = "account_disable_success";
            String           ACCOUNT_DISABLE_FAIL              = "account_disable_fail";
            String           GROUP_LDR_WARNING                 = "group_ldr_warning";


            String BEACON_CONFIGURATION_FAILED = "msg_beaconConfigurationFailed";
            /**
             * These two values spell the middle word "opration". Lookups go by the value, not by
             * the constant name.
             */
            String BEACON_ENABLE_OPERATION_FAILED = "beacon_enable_opration_failed";
            String BEACON_DISABLE_OPERATION_FAILED = "beacon_disable_opration_failed";
            String BEACON_CONFIG_OPERATION_SUCCESS = "beacon_config_operation_success";
            String UWB_STATUS_SUCCESS = "uwb_status_success";
            String            UWB_STATUS_FAIL     = "uwb_status_fail";
        }

        //Common Messages
        interface CommonMessages {
            /**
             * These first three values equal the constants of the same names in ProtocolCodes and
             * PrivilegeMessages, so equals treats them interchangeably.
             */
            String SOMETHING_WENT_WRONG =   "something_went_wrong";
             String NETWORK_CONNECTION_ERROR =   "network_connection_error";
             String PD_MSG =   "pd_msg";
             String DOMAIN_NAME_EXISTS =   "domain_name_exists";
             String NETWORK_ERROR =   "network_error";
             String CANCEL =   "cancel";
             String APP_NAME =   "app_name";
        }

        //Sensor Messages
        interface SensorMessages {
            /**
             * The four link and delink keys repeat the SENSOR_ values in PrivilegeMessages
             * exactly.
             */
            String TITLE_ALERT_WARNING = "title_alert_warning";
             String MAX_ASSOCIATION_FOR_DEVICE = "message_sensor_max_association_for_device";
             String MAX_ASSOCIATION_FOR_GROUP = "message_sensor_max_association_for_group";
             String MAX_ASSOCIATION_FOR_SCENE = "message_sensor_max_association_for_scene";
             String SENSOR_LINK_SUCCESS = "sensor_link_success";
             String SENSOR_DELINK_SUCCESS = "sensor_delink_success";
             String SENSOR_LINK_FAILED = "sensor_link_failed";
             String SENSOR_DELINK_FAILED = "sensor_delink_failed";

        }

        // Scene Link Messages
        interface SceneLinkMessages {
            /**
             * The delink values are spelled "dlink", although the constant names say DELINK.
             */
            String SCENE_LINK_SUCCESS = "scene_link_success";
            String SCENE_DELINK_SUCCESS = "scene_dlink_success";
            String SCENE_LINK_FAIL = "scene_link_fail";
            String SCENE_DELINK_FAIL = "scene_dlink_fail";
        }

    interface LogoutKeys {
        /**
         * The values mix a dotted form (alert.msg.*) with plain snake_case keys. YES and NO here
         * are lower case, unlike the top-level "Yes" and "No".
         */
        String FORCE_LOGOUT_NO_NETWORK = "alert.msg.forceLogOut_no_network";
        String LOGOUT = "logout";
        String PENDING_DATA_SYNC = "alert_pending_data_sync";
        String SYNC_AND_LOGOUT = "sync_and_logout";
        String FORCE_LOGOUT = "force_logout";
        String FORCE_LOGOUT_AFTER_SYNC_FAILED = "alert.msg.force_logout_after_sync_failed";
        String YES = "yes";
        String NO = "no";
        String FORCE_LOGOUT_MESSAGE = "alert.msg.forceLogOut";
    }
        //Validation Messages
        interface ValidationMessages {
               /**
                * Three pairs in this interface hold the same string: INVALID_OTP and
                * INVALID_OTP_VALUE, INVALID_DEVICE_SECURITY_CODE and INVALID_SECURITY_CODE, and
                * NAME_EXISTS and DUPLICATE_NAME. String.equals treats each pair as one key.
                */
               String INVALID_OTP = "invalid_otp";
               String INVALID_USER_KEY = "invalid_user_key";
               String INVALID_USER_NAME_LENGTH = "invalid_user_name_length";
               String INVALID_USERNAME_LENGTH_FOR_LOGIN = "invalid_username_length_for_login";
               String INVALID_LOCATION_NAME_LENGTH = "invalid_location_name_length";
               String INVALID_ORGANIZATION_NAME_LENGTH = "invalid_organization_name_length";
               String INVALID_ORG_NAME = "invalid_org_name";
               String INVALID_TOKEN_LENGTH = "invalid_token_length";
               String INVALID_TOKEN = "invalid_token";
               String ENOCEAN_SWITCH = "enocean_switch";
               /**
                * The value is invalid_token written twice with no separator, so it doesn't equal
                * INVALID_TOKEN.
                */
               String INVALID_TOKEN_REPEATED = "invalid_tokeninvalid_token";
               String INVALID_DEVICE_NAME_LENGTH = "invalid_device_name_length";
               String INVALID_BEACON_NAME_LENGTH = "invalid_beacon_name_length";
               String INVALID_USER_NAME_ALPHA_NUMERIC = "invalid_user_name_alpha_numeric";
               String INVALID_USER_NAME_CONTAINS_SPACE = "invalid_user_name_contains_space";
               String INVALID_LOGIN_USER_NAME_LENGTH = "invalid_login_user_name_length";
               String INVALID_PASSWORD = "invalid_password";
               String INVALID_PASSWORD_LENGTH = "invalid_password_length";
               String INVALID_PASSWORD_NOT_ALPHA_NUMERIC = "invalid_password_not_alpha_numeric";
               String INVALID_PASSWORD_WITH_SPACE = "invalid_password_with_space";
               String NO_PASSWORD_IS_ALLOWED = "no_password_is_allowed";
               String INVALID_EMAIL = "invalid_email";
               String INVALID_EMAIL_PATTERN_NOT_MATCHED = "invalid_email_pattern_not_matched";
               String INVALID_CONFIRM_PASSWORD = "invalid_confirm_password";
               String INVALID_CONFIRM_PASSWORD_NOT_MATCHING_WITH_OLD = "invalid_confirm_password_not_matching_with_old";
               String INVALID_FULL_NAME = "invalid_full_name";
               String INVALID_FULL_NAME_LENGTH = "invalid_full_name_length";
               String INVALID_USER_NAME = "invalid_user_name";
               String INVALID_USER_NAME_LOGIN = "invalid_user_name_login";
               String INVALID_GROUP_NAME_LENGTH = "invalid_group_name_length";
               String INVALID_GROUP_NAME = "invalid_group_name";
               String INVALID_SCENE_NAME_LENGTH = "invalid_scene_name_length";
               String INVALID_SCENE_NAME = "invalid_scene_name";
               String INVALID_SUPER_GROUP_NAME_LENGTH = "invalid_super_group_name_length";
               String INVALID_SUPER_GROUP_NAME = "invalid_super_group_name";
               String INVALID_DEVICE_NAME = "invalid_device_name";
               String INVALID_DEVICE_SECURITY_CODE = "invalid_device_security_code";
               /**
                * Same value as INVALID_DEVICE_SECURITY_CODE.
                */
               String INVALID_SECURITY_CODE = "invalid_device_security_code";
               String INVALID_LOCATION_NAME = "invalid_location_name";
               String INVALID_USER_NAME_SPECIAL_CHARACTERS = "invalid_user_name_special_characters";
               String INVALID_ORGANIZATION_NAME = "invalid_organization_name";
               String INVALID_ORGANIZATION_NAME_SPACE = "invalid_organization_name_space";
               String NAME_EXISTS = "message_name_exists";
               /**
                * Same value as NAME_EXISTS.
                */
               String DUPLICATE_NAME = "message_name_exists";
               String INVALID_SCHEDULE_NAME_LENGTH = "invalid_schedule_name_length";
               String INVALID_SCHEDULE_NAME = "invalid_schedule_name";
               String ROOT_ORG_CAN_NOT_EMPTY = "root_org_can_not_empty";
               String INVALID_DOMAIN_NAME = "invalid_domain_name";
               String INVALID_OTP_LENGTH = "invalid_otp_length";
               String INVALID_OTP_VALUE = "invalid_otp";
            }

            interface ToggleValues {
            /**
             * OFF and ON have the same values as the top-level STATE_OFF and STATE_ON (0 and 1).
             */
            int OFF = 0;
                    int ON = 1;
                }

            interface PairingModes {
            /**
             * Two kinds of value live here: the int codes COMMISSIONING 0 and SNIFFING 7, and the
             * strings ID and OOB. Nothing here maps a mode number to a string or back.
             */
            int COMMISSIONING = 0;
                    int SNIFFING = 7;

                    String ID = "ID";
                    String OOB = "OOB";
                }

            //Limits
            interface Limits {
        /**
         * MAX_COUNT is 10, the same value as StatusCodes.DEFAULT_LIMIT.
         */
        int MAX_COUNT = 10;
    }

    //Id Sets
    interface IdSets {
        /**
         * IdSets holds the longs 1 to 8 and LongIds holds 0 to 7, so IdSets.ALL[i] is always
         * LongIds.ALL[i] + 1. For i = 0 these are 1 and 0.
         */
        long ONE = 1L;
        long TWO = 2L;
        long THREE = 3L;
        long FOUR = 4L;
        long FIVE = 5L;
        long SIX = 6L;
        long SEVEN = 7L;
        long EIGHT = 8L;
        /**
         * Eight entries, ONE to EIGHT in order. Like the other array fields, it is one shared
         * array whose elements can be overwritten.
         */
        long[] ALL = {ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT};
    }

    //Long IDs
    interface LongIds {
        long ZERO = 0L;
        long ONE = 1L;
        long TWO = 2L;
        long THREE = 3L;
        long FOUR = 4L;
        long FIVE = 5L;
        long SIX = 6L;
        long SEVEN = 7L;

        /**
         * Eight entries, ZERO to SEVEN, so each entry's index equals its value.
         */
        long[] ALL = {ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN};
    }

    // Size limits in bytes (5 MB each)
    interface SizeLimits {
        /**
         * 5 * 1024 * 1024 is 5,242,880 bytes. It is computed in int arithmetic and stays far below
         * Integer.MAX_VALUE.
         */
        int MAX_FILE_SIZE = 5 * 1024 * 1024;

        int MAX_ARCHIVE_IMAGE_SIZE = 5 * 1024 * 1024;

        int MAX_DOCUMENT_SIZE = 5 * 1024 * 1024;

        int MAX_GUI_IMAGE_SIZE = 5 * 1024 * 1024;
        /**
         * 1024 * 5120 is also 5,242,880, the same limit as the four above written another way.
         */
        int MAX_IMAGE_UPLOAD_SIZE = 1024 * 5120;
    }

    // Status codes
    interface StatusCodes {
        /**
         * DEFAULT_START is 1 and DEFAULT_LIMIT is 10. DEFAULT_ERROR_RESULT (20008) is a different
         * number from ServerErrorCodes.REQUEST_FAILED (20011).
         */
        int DEFAULT_LIMIT = 10;
         int DEFAULT_SUCCESS_RESULT = 20041;
        int DEFAULT_START = 1;
         int DEFAULT_ERROR_RESULT = 20008;

    }

    interface ServerErrorCodes {
        int REQUEST_FAILED = 20011;
    }

    //Error Code Set
    interface ErrorCodeSet {
        /**
         * These are shorts, whose range ends at 32767, so these five-digit codes fit but anything
         * above 32767 would need a cast. Comparing one with an int code widens it first, so 20038
         * matches an int 20038.
         */
        short NETWORK_FAILED = 20038;
            short ALREADY_LOGGED_IN = 20005;
            short USER_DISABLED = 20003;
    }

    //Levels
    interface Levels {
        int LOWEST = 1;
        int LOW = 2;
        int MEDIUM = 3;
        int HIGH = 4;
        int HIGHEST = 5;
    }

    //Directions
    interface Directions{
        int UP = 1;
        int DOWN = 2;
        int LEFT = 3;
        int RIGHT = 4;
    }

    interface SingleFlag {
        int ENABLED = 1;
    }

    //Indices
    interface Indices{
        /**
         * Indices skip 6 to 8, so NINE comes right after FIVE.
         */
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
        int FOUR = 4;
        int FIVE = 5;
        int NINE = 9;
    }

    //Negative Codes
    interface NegativeCodes{
        /**
         * All six values are negative, in steps of 10 except MINUS_35, which sits between MINUS_30
         * and MINUS_40.
         */
        int MINUS_20 = -20;
        int MINUS_30 = -30;
        int MINUS_35 = -35;
        int MINUS_40 = -40;
        int MINUS_50 = -50;
        int MINUS_60 = -60;
    }


    interface ExtraKeys{
        /**
         * Most values here equal their constant names. The sender and reader of each extra match
         * only as long as both use the same constant.
         */
        String DEVICE_MESH_ID = "DEVICE_MESH_ID";
        String DEVICE_UUID = "DEVICE_UUID";
        String GROUP_MESH_ID = "GROUP_MESH_ID";
        String GROUP_CLOUD_ID = "GROUP_CLOUD_ID";
        String ORGANIZATION_CLOUD_ID = "ORGANIZATION_CLOUD_ID";
        String EXTRA_WISE_DEVICE = "EXTRA_WISE_DEVICE";
        String SCHEDULE_MESH_ID = "SCHEDULE_MESH_ID";
                   String ACTION_UI_UPDATE = "ACTION_UI_UPDATE";

        String EXTRA_OPERATION_ID = "EXTRA_OPERATION_ID";
        String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";
        String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";
        String EXTRA_ERROR_SYNC_TYPE = "EXTRA_ERROR_SYNC_TYPE";
        String EXTRA_IS_PARENT = "EXTRA_IS_PARENT";
        String EXTRA_USER_CLOUD_ID = "EXTRA_USER_CLOUD_ID";
        String EXTRA_WISE_DEVICE_TEMP_ID = "EXTRA_WISE_DEVICE_TEMP_ID";


        /**
         * From here on, several values are camelCase or lower case rather than the constant name,
         * for example cloudId and isFromUserAction. Code that reads these by literal text must use
         * the value.
         */
        String IS_FROM_CHILD = "IS_FROM_CHILD";
        String CONNECTIBLE_MODE_ENABLED = "connectibleModeEnabled";
        String CLOUD_ID = "cloudId";
        String PARENT_CLOUD_ID = "parentCloudId";
        String IS_FROM_USER_ACTION = "isFromUserAction";
        /**
         * EDIT_FIELD holds "edit_filed", so it matches only through the constant, not through a
         * literal spelled like the name.
         */
        String EDIT_FIELD = "edit_filed";
        String EDIT_DATA = "edit_data";
        String ACTION_SHOW_OTA_DIALOG = "ACTION_SHOW_OTA_DIALOG";
        String EXTRA_OTA_MSG = "EXTRA_OTA_MSG";
        String ACTION_INVALID_AUTH = "ACTION_INVALID_AUTH";

    }

    interface Toggles {
        int FIRST_OPTION = 1;
        int SECOND_OPTION = 2;
    }

    //Common Error/ Success Codes;
    interface ResultCodes {
        /**
         * OPERATION_FAILED and OPERATION_CANCELLED are the only negative codes here. Codes 190,
         * 270 and 280 each have two names, so one switch can't list both names of a pair.
         */
        int OPERATION_FAILED = -1;
        int OPERATION_CANCELLED = -2;
        int ERROR_CODE_101 = 101;
        int ERROR_CODE_105 = 105;
        int MESH_INITIALIZATION_FAILED = 110;
        int ERROR_CODE_120 = 120;
        int ERROR_CODE_130 = 130;
        int ERROR_CODE_140 = 140;
        int NETWORK_KEY_SET_FAILED = 150;
        int ERROR_CODE_160 = 160;
        int FILTER_UUID_FAILED = 170;
        int DC_INITIALIZATION_FAILED = 180;
        int ERROR_CODE_190 = 190;
        /**
         * Same value as ERROR_CODE_190.
         */
        int SYNC_ERROR_CODE_190 = 190;
        int ERROR_CODE_200 = 200;
        int ERROR_CODE_205 = 205;
        int DEVICE_RESET_FAILED = 210;
        int COMMISSION_DEVICE_FAILED = 220;
        int CLOUD_SYNC_FAILED = 225;
        int ASSOCIATION_SENSING_FAILED = 230;
        int ERROR_CODE_240 = 240;
        int GETTING_DEVICE_LIST_FAILED = 250;
        int RESET_FAILED = 260;
        int BIND_NOT_NEEDED = 270;
        /**
         * Same value as BIND_NOT_NEEDED.
         */
        int SYNC_BIND_NOT_NEEDED = 270;
        int SYNC_UPDATE_DEVICE_NAME_FAILED = 280;
        /**
         * Same value as SYNC_UPDATE_DEVICE_NAME_FAILED.
         */
        int UPDATE_DEVICE_NAME_FAILED = 280;
        int SUB_ORG_CREATION_FAILED = 290;
        int BEEP_ALERT_FAILED = 294;
        int BEEP_TIMER_INSERT_FAILED = 296;
        int ZONE_BUILD_NETWORK_FAILED = 305;
        /**
         * Declared after 305, though its value 295 lies between BEEP_ALERT_FAILED (294) and
         * BEEP_TIMER_INSERT_FAILED (296).
         */
        int BEEP_TIMER_FAILED = 295;
        int ZONE_CLOSING_SYNC_FAILED = 300;
        int ZONE_CLOSING_CLOUD_FAILED = 301;

    }

    interface Sentinels {
        /**
         * -1, the same number as ResultCodes.OPERATION_FAILED and ANY_KIND, so one switch can't
         * list these as separate cases.
         */
        int INVALID_OPERATION_ID = -1;
        /**
         * Refers to the top-level constant, so it always equals it (0) and stays a compile-time
         * constant.
         */
        int SYNC_SUCCESSFUL = AppConstants.SYNC_SUCCESSFUL;
        /**
         * Kind argument of the dao queries meaning no particular kind.
         */
        int ANY_KIND = -1;
            }

    //Sensor Sub-GHz Association Setting KEYS
    interface PirSettingKeys {
        String TRIGGER_SETTINGS = "pir_trigger_settings";
            String PROPERTY_DETAILS = "propertyDetails";
    }

    interface BooleanFlags {
        /**
         * Short 1 and 0, the same numbers as FLAG_SET and FLAG_CLEAR.
         */
        short TRUE_VALUE = 1;
        short FALSE_VALUE = 0;
    }

    interface BitMasks {

        /**
         * -1L has all 64 bits set in two's complement, so x & ALL_BITS_SET is x for every long x.
         * NO_BITS (0) clears every bit instead.
         */
        long ALL_BITS_SET = -1L;
            /**
             * 2^57 - 1 = 144115188075855871, which sets bits 0 through 56 and leaves bit 57 and
             * above clear.
             */
            long MAX_57_BIT_VALUE = 144115188075855871L;
            long NO_BITS = 0L;
            /**
             * 2^57 - 2^49 = 143552238122434560, which sets the eight bits 49 to 56. It lies wholly
             * inside MAX_57_BIT_VALUE.
             */
            long MASK_BITS_49_TO_56 = 143552238122434560L;
            /**
             * 16384 is 2^14. The next mask is 32768 + 131072 + 262144 = 425984, which sets bits
             * 15, 17 and 18 and leaves bit 16 out.
             */
            long MASK_BIT_14 = 16384L;
            long MASK_BITS_15_17_18 = 425984L;
            /**
             * 17592186044416 + 35184372088832 + 70368744177664 = 123145302310912, which is bits
             * 44, 45 and 46.
             */
            long MASK_BITS_44_TO_46 = 123145302310912L;
            /**
             * 512 + 1024 + 4096 + 8192 = 13824, so bit 11 (2048) is left out.
             */
            long MASK_BITS_9_10_12_13 = 13824L;
            /**
             * 2^61 = 2305843009213693952. This bit lies above MAX_57_BIT_VALUE, so masking a value
             * with MAX_57_BIT_VALUE clears it.
             */
            long MASK_BIT_61 = 2305843009213693952L;
            /**
             * 3 is binary 11 (bits 0 and 1) and 60 is binary 111100 (bits 2 to 5). The two masks
             * sit next to each other without sharing a bit.
             */
            long MASK_BITS_0_1 = 3L;
            long MASK_BITS_2_TO_5 = 60L;

        /**
         * Eight entries, leaving out ALL_BITS_SET, MAX_57_BIT_VALUE and NO_BITS. No two entries
         * share a bit, so OR-ing them all gives the same result as adding them.
         */
        long[] ALL_MASKS = {MASK_BITS_49_TO_56, MASK_BIT_14, MASK_BITS_15_17_18, MASK_BITS_44_TO_46,
                MASK_BITS_9_10_12_13, MASK_BIT_61, MASK_BITS_0_1, MASK_BITS_2_TO_5};
    }


}
