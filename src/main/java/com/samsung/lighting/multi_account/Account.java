/*
 * Holds one account record and converts it to and from a database row. fromCursor reads every
 * column by name into the setters. toContentValues writes the same columns back except _id, so the
 * stored _id is never set from this object. Other classes in the package fill the same object from
 * saved preferences or from a login response and store it again, so these column names and the
 * matching preference keys must be kept in step when either side changes.
 */
package com.samsung.lighting.multi_account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import javax.annotation.Nonnull;

public class Account {
    /**
     * The selected sub-organisation, where 0 or below means none is selected. saveToPreferences
     * turns such a value into a false IS_SYNCED_PREFERENCE_API flag, and resetSelection writes 0
     * back to preferences.
     */
    private long  subOrgId;
    private long  networkId;

    /**
     * Local row key taken from the _id column. toContentValues leaves it out, and
     * AccountRepository.findById matches accounts on it.
     */
    private int id;
    private long cloudId;
    /**
     * Active flag, holding FLAG_ON or FLAG_OFF. It is kept in the database row but not in
     * preferences, so an account rebuilt from preferences has 0 here.
     */
    private int status;
    private String userName;
    private String emailAddress;
    private String sessionToken;
    private long rootOrgId;
    private String networkKey;
    private long phoneLongId;
    private long sourceId;
    /**
     * Stored as the is_bridge integer column and as the bridge_info preference. The value is
     * copied as it comes, with no check against the flag constants.
     */
    private int bridge;
    private String displayName;
    private int userType;
    private String nonOperationTimestamp;
    private String operationTimestamp;
    private String messageId;
    private String organizationName;
    private String subOrganizationName;
    private long timeSyncInterval;
    private long appId;

    /**
     * Values for status. upsertAccount sets FLAG_ON on the account it activates after resetting
     * every stored status, and an account built from a login response starts at FLAG_OFF.
     */
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;


    public Account() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setRootOrgId(long rootOrgId) {
        this.rootOrgId = rootOrgId;
    }

    public long getRootOrgId() {
        return rootOrgId;
    }


    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     * Each column is found by name, so the column order of the query does not matter.
     */
    public static Account fromCursor(@Nonnull Cursor cursor, Context context) {
        Account account = new Account();
        // The id comes from _id, which toContentValues never writes back.
        account.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        account.setCloudId(cursor.getLong(cursor.getColumnIndex("cloud_id")));
        account.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        account.setEmailAddress(cursor.getString(cursor.getColumnIndex("email_address")));
        account.setSessionToken(cursor.getString(cursor.getColumnIndex("login_session_token")));
        account.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        account.setRootOrgId(cursor.getLong(cursor.getColumnIndex("root_organization_id")));
        account.setSubOrgId(cursor.getLong(cursor.getColumnIndex("sub_organization_id")));

        account.setNetworkId(cursor.getInt(cursor.getColumnIndex("network_id")));
        account.setNetworkKey(cursor.getString(cursor.getColumnIndex("network_key")));

        account.setPhoneLongId(cursor.getLong((cursor.getColumnIndex("phone_long_id"))));
        account.setSourceId(cursor.getLong(cursor.getColumnIndex("source_id")));
        account.setBridge(cursor.getInt(cursor.getColumnIndex("is_bridge")));
        account.setDisplayName(cursor.getString(cursor.getColumnIndex("user_display_name")));

        account.setUserType(cursor.getInt(cursor.getColumnIndex("user_type")));
        account.setNonOperationTimestamp(cursor.getString(cursor.getColumnIndex("non_operation_message_updated_timestamp")));
        account.setOperationTimestamp(cursor.getString(cursor.getColumnIndex("operation_message_updated_timestamp")));

        account.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
        account.setOrganizationName(cursor.getString(cursor.getColumnIndex("organization_name")));
        account.setSubOrganizationName(cursor.getString(cursor.getColumnIndex("sub_organization_name")));

        account.setTimeSyncInterval(cursor.getLong(cursor.getColumnIndex("time_sync_interval")));
        account.setAppId(cursor.getLong(cursor.getColumnIndex("app_id")));

        return account;
    }

    /**
     * Builds the column map for an insert or update. Every field except id is put. A null string
     * is put as a null value, so its column is cleared rather than left out.
     */
    public ContentValues toContentValues(Context context) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloud_id", cloudId);
        contentValues.put("user_name", userName);
        contentValues.put("email_address", emailAddress);
        contentValues.put("login_session_token", sessionToken);
        contentValues.put("status", status);
        contentValues.put("root_organization_id", rootOrgId);
        contentValues.put("sub_organization_id", subOrgId);

        contentValues.put("network_id", networkId);
        contentValues.put("network_key", networkKey);

        contentValues.put("phone_long_id", phoneLongId);
        contentValues.put("source_id", sourceId);
        contentValues.put("is_bridge", bridge);
        contentValues.put("user_display_name", displayName);

        contentValues.put("user_type", userType);
        contentValues.put("non_operation_message_updated_timestamp", nonOperationTimestamp);
        contentValues.put("operation_message_updated_timestamp", operationTimestamp);

        contentValues.put("message_id", messageId);
        contentValues.put("organization_name", organizationName);
        contentValues.put("sub_organization_name", subOrganizationName);

        contentValues.put("time_sync_interval", timeSyncInterval);
        contentValues.put("app_id", appId);

        return contentValues;
    }

    public void setSubOrgId(long subOrgId) {
        this.subOrgId = subOrgId;
    }

    public long getSubOrgId() {
        return subOrgId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public void setPhoneLongId(long phoneLongId) {
        this.phoneLongId = phoneLongId;
    }

    public long getPhoneLongId() {
        return phoneLongId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setBridge(int bridge) {
        this.bridge = bridge;
    }

    public int getBridge() {
        return bridge;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }

    public void setNonOperationTimestamp(String nonOperationTimestamp) {
        this.nonOperationTimestamp = nonOperationTimestamp;
    }

    public String getNonOperationTimestamp() {
        return nonOperationTimestamp;
    }

    public void setOperationTimestamp(String operationTimestamp) {
        this.operationTimestamp = operationTimestamp;
    }

    public String getOperationTimestamp() {
        return operationTimestamp;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setSubOrganizationName(String subOrganizationName) {
        this.subOrganizationName = subOrganizationName;
    }

    public String getSubOrganizationName() {
        return subOrganizationName;
    }

    /**
     * Stored as a long column here but as an int preference, so values beyond the int range do not
     * come back unchanged through preferences.
     */
    public void setTimeSyncInterval(long timeSyncInterval) {
        this.timeSyncInterval = timeSyncInterval;
    }

    public long getTimeSyncInterval() {
        return timeSyncInterval;
    }

    /**
     * Same int narrowing in preferences as timeSyncInterval.
     */
    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }
}
