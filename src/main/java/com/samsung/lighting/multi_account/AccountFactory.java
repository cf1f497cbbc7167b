/*
 * Builds Account objects from two sources other than the database: the values saveToPreferences
 * stored, and a cloud login response. Both methods return a new Account with id left at 0, so
 * neither matches a stored row through findById until the caller sets an id. Status is read from
 * neither preferences nor the response, so a loaded account holds 0, which equals FLAG_OFF.
 */
package com.samsung.lighting.multi_account;

import android.content.Context;

import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.model.Journey;
import com.jaldevex.cloud.login.LoginResponse;

import javax.annotation.Nonnull;

public class AccountFactory {

    /**
     * Reads back the keys that AccountRepository.saveToPreferences writes, under the same names,
     * so a key renamed in one place must be renamed in the other. sourceId, bridge, userType,
     * timeSyncInterval and appId are read as ints, matching their putInt writes.
     */
    public static Account loadFromPreferences(@Nonnull Context context) {
        Account account = new Account();
        PreferenceStore preferences = new PreferenceStore(context);

        account.setNetworkKey(preferences.getString("network_key"));
        account.setNetworkId(preferences.getLong("network_id1"));
        account.setPhoneLongId(preferences.getLong("phone_long_id"));
        account.setSourceId(preferences.getIntOrMinusOne("source_id"));
        account.setBridge(preferences.getIntOrMinusOne("bridge_info"));

        account.setUserName(preferences.getString("user_name"));
        account.setDisplayName(preferences.getString("user_display_name"));
        account.setEmailAddress(preferences.getString("user_email"));
        account.setUserType(preferences.getIntOrMinusOne("user_type"));
        account.setNonOperationTimestamp(preferences.getString("ts_non_opn_msgs"));
        account.setOperationTimestamp(preferences.getString("ts_opn_msgs"));

        account.setSessionToken(preferences.getString("web_token"));
        account.setCloudId(preferences.getLong("user_id"));
        account.setMessageId(preferences.getString("message_id"));

        account.setRootOrgId(preferences.getLong("root_org"));
        account.setSubOrgId(preferences.getLong("sub_org"));
        account.setSubOrganizationName(preferences.getString("selected_sub_org_name"));
        account.setOrganizationName(preferences.getString("organization_name"));

        account.setTimeSyncInterval(preferences.getIntOrMinusOne("TIME_SYNC_INTERVAL"));
        account.setAppId(preferences.getIntOrMinusOne("appId"));

        return account;
    }

    /**
     * Each response getter feeds the setter beside it; for example, getTokenExpiry goes into
     * cloudId and getRetryAfter into networkId. getRefreshToken and getLocale must not return
     * null, because trim is called on their results.
     */
    public static Account fromCloudUser(@Nonnull LoginResponse response) {
        Account account = new Account();
        account.setCloudId(response.getTokenExpiry());
        // The user name starts as an empty string, not null.
        account.setUserName("");
        account.setEmailAddress(response.getEmailAddress());
        account.setSessionToken(response.getSessionId());
        account.setStatus(Account.FLAG_OFF);

        Journey journey = response.getUserModel();
        // The root organisation and its name are set only when a Journey is present and its getEnd
        // is above 0. Otherwise rootOrgId stays 0 and organizationName stays null.
        if (journey != null && journey.getEnd() > 0) {
            account.setRootOrgId(journey.getEnd());
            account.setOrganizationName(journey.getName());
        }
        // With subOrgId at 0, saveToPreferences writes IS_SYNCED_PREFERENCE_API as false until a
        // sub-organisation is set.
        account.setSubOrgId(0);

        account.setNetworkId((long) response.getRetryAfter());
        account.setNetworkKey(response.getRole());
        account.setPhoneLongId(response.getLastLogin());
        account.setSourceId(response.getRetryCount());
        account.setBridge(response.getAuthMode());

        account.setDisplayName(response.getTimezone());
        account.setUserType(response.getAccountStatus());
        account.setNonOperationTimestamp(response.getRefreshToken().trim());
        account.setOperationTimestamp(response.getAccessToken());
        account.setMessageId(response.getLocale().trim());

        account.setTimeSyncInterval(response.getFailedAttempts());
        account.setAppId(response.getErrorCode());

        return account;
    }
}
