/*
 * Gives typed read and write access to one private SharedPreferences file named by PREFS_NAME, and
 * PrefKeys holds the key names the app uses. Every method opens that file again through the stored
 * context, so an instance keeps no state besides the context. Writes go through commit, which
 * saves to disk before returning. Each getter supplies its own default for a missing key. Doubles
 * are kept as the long bit pattern of the value, so they share storage with putLong and getLong.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static final String PREFS_NAME = "MyPrefWiseBeta";

    /**
     * Must be non-null, since every method calls getSharedPreferences on it.
     */
    Context context;

    public PreferenceStore(Context context) {

        this.context = context;
    }

    /**
     * Reads the long written by putDouble and turns its bits back into a double, so a missing key
     * yields 0.0. SharedPreferences throws ClassCastException if the key holds a value that is not
     * a long.
     */
    public double getDouble(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return Double.longBitsToDouble(settings.getLong(key, Double.doubleToLongBits(.0)));
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }


    /**
     * Removes every key in this file, not only those named in PrefKeys.
     */
    public void clear() {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();

    }

    public void putDouble(String key, double value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // SharedPreferences has no double type, so the raw bit pattern is stored as a long, and
        // only getDouble reads it back as the original value.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.commit();
    }

    public void putFloat(String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putFloat(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false; getBooleanDefaultTrue differs only in defaulting to true.
     */
    public boolean getBoolean(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public boolean getBooleanDefaultTrue(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, true);
    }

    /**
     * A missing key and a stored 0 both come back as -1, so callers cannot tell them apart. If
     * reading fails, for example with ClassCastException when the key holds another type, the
     * stack trace is printed and 0 is returned.
     */
    public long getLong(String key) {
        long result = -1;

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            result = settings.getLong(key, 0);

            if (0 == result) {
                result = -1;
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return 0;
        }

        return result;
    }

    /**
     * A missing key reads as 0f.
     */
    public float getFloat(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(key, 0f);
    }

    /**
     * Returns null when the key is missing.
     */
    public String getString(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    /**
     * Same as getInt with -1 as the default for a missing key.
     */
    public int getIntOrMinusOne(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, -1);
    }

    /**
     * Interface fields are implicitly public static final, so these act as shared String
     * constants.
     */
    public interface PrefKeys {
        /**
         * Lookups match the exact, case-sensitive text, so renaming a key string leaves values
         * saved under the old string unreachable.
         */
        String userId = "user_id";
        String messageId = "message_id";

        String prevOperation = "prev_operation";

        String userEmail = "user_email";
        String tsOpnMsgs = "ts_opn_msgs";
        String tsNonOpnMsgs = "ts_non_opn_msgs";
        String scanSensorDataInRemote = "scan_sensor_data_in_remote";
        String updateSensorDataViaRemote = "update_sensor_data_via_remote";
        String sendSensorDataToServer = "send_sensor_data_to_server";
        String sendSensorDataToServerTimeInterval = "send_sensor_data_to_server_time_interval";
        String twelveBitSupport = "twelve_bit_support";
        String subOrg = "sub_org";
        String rootOrg = "root_org";
        String organizationName = "organization_name";

        String userType = "user_type";

        String selectedSubOrgName = "selected_sub_org_name";
        String timeFromServer = "TIME_FROM_SERVER";
        String timeSyncInterval = "TIME_SYNC_INTERVAL";
        String syncApiCallTime = "sync_api_call_time";
        String syncAlertCallTime = "sync_alert_call_time";
        String isSyncedPreferenceApi = "IS_SYNCED_PREFERENCE_API";

        String groupPrivilegeGranted = "groupPrivilegeGranted";
        String scenePrivilegeGranted = "scenePrivilegeGranted";

        String spaceOperationDelay = "space_operation_delay";

        String spaceOperationMultiplier = "space_operation_multiplier";

        String isShowOtaUpdateDialog = "is_show_ota_update_dialog";
        String sensorBgInterval = "sensor_bg_interval";
        String otaUpdateMsg = "ota_update_msg";
        String gcmId = "gcm_id";
        String myUrl = "my_url";
        String phoneLongId = "phone_long_id";
        String webToken = "web_token";
        String appId = "appId";
        String isLoggedIn = "is_logged_in";
        String isSkippedLogIn = "is_skipped_log_in";
        String firstTimeAlert = "first_time_alert";
        String firstTimeServerSync = "first_time_server_sync";
        String userName = "user_name";
        String userDisplayName = "user_display_name";
        String isFirstInstallation = "is_first_installation";
        String selectedTab = "selected_tab";

        String syncAlertShown = "sync_alert_shown";

        String selectedGroup = "selected_group";
        String selectedScene = "selected_scene";
        String selectedSpace = "selected_space";
        String introScreenShown = "INTRO_SCREEN_SHOWN";
        String showDataSyncAlert = "SHOW_DATA_SYNC_ALERT";

        String isCreateAccount = "IS_CREATE_ACCOUNT";


        String networkKey = "network_key";
        String randomKey = "random_key";
        String networkId1 = "network_id1";
        String sourceId = "source_id";

        String bridgeInfo = "bridge_info";
    }
}
