/*
 * Stores accounts in the local database and in preferences, and runs sign-in for one chosen
 * account. login keeps the account and callback in fields, writes the account to preferences, then
 * makes SignInInteractor calls with this object as their view. The interactor's onSignInCompleted
 * and showError calls come back here and are passed to the callback with the same account.
 * upsertAccount and resetAccountStatus change which stored account is marked active, and
 * resetSelection clears the chosen sub-organisation and network in preferences.
 */
package com.samsung.lighting.multi_account;

import android.content.Context;

import com.samsung.lighting.callback.SignInView;
import com.samsung.lighting.interactor.SignInInteractor;
import com.samsung.lighting.storage.dao.AccountStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.SyncTimeStore;

import java.util.List;

import javax.annotation.Nonnull;

public class AccountRepository implements SignInView {
    /**
     * Set by login and read by the view callbacks. A later login replaces both fields, so one
     * instance reports for one sign-in at a time.
     */
    private Account account;
    private AccountSaveCallback callback;


    public AccountRepository() {

    }

    @Override
    public void onSignInCompleted() {
        // Throws NullPointerException if this is reached before login has set callback.
        callback.onSuccess(account);
    }

    @Override
    public Integer[] getDefaultIcons() {
        return new Integer[0];
    }

    public Integer[] getSyncIds() {
        return new Integer[0];
    }

    public interface AccountSaveCallback {
        void onSuccess(@Nonnull Account account);

        void onError(@Nonnull Account account);
    }

    public interface AccountUpsertCallback {
        void onCreated(@Nonnull Account account);

        void onAlreadyExists(@Nonnull Account duplicates);
    }

    /**
     * Returns the store's result unchanged.
     */
    public long resetAccountStatus(@Nonnull Context context) {
        AccountStore accountStore = new AccountStore(context);
        return accountStore.resetAccountStatus();
    }

    /**
     * Returns the result of AccountStore.insert for the account.
     */
    public long saveAccount(@Nonnull Context context, @Nonnull Account account) {
        com.samsung.lighting.storage.device2.AccountRepository accountDao = new AccountStore(context);
        accountDao.getAccountById(account.getCloudId());
        return accountDao.insert(account);
    }

    /**
     * Scans the list in order and returns the first account whose id equals the argument. Null
     * entries are skipped, and null is returned when the list is empty or nothing matches.
     */
    public Account findById(int id, @Nonnull List<Account> accounts) {
        for (Account registeredAccount : accounts)
            if (registeredAccount != null && id == registeredAccount.getId())
                return registeredAccount;
        return null;
    }

    /**
     * The account and callback are kept before the interactor starts, because onSignInCompleted and
     * showError report back through them.
     */
    public void login(@Nonnull Context context, @Nonnull Account account, @Nonnull AccountSaveCallback callback) {
        this.account = account;
        this.callback = callback;

        SignInInteractor interactor = new SignInInteractor(context, this);

        saveToPreferences(context, account);

        interactor.saveSensorSettings();
        interactor.saveTwelveBitSupport();
        interactor.loadUserData(account.getCloudId());
    }

    /**
     * Makes newAccount the active account: every stored status is reset first, then the row with
     * its cloud ID is set to FLAG_ON. A result above 0 calls onAlreadyExists, and 0 or below calls
     * onCreated. This method inserts nothing, so on the onCreated path the caller must save the
     * account itself.
     */
    public void upsertAccount(@Nonnull Account newAccount, @Nonnull Context context, @Nonnull AccountUpsertCallback callback) {
        com.samsung.lighting.storage.device2.AccountRepository accountDao = new AccountStore(context);

        accountDao.resetAccountStatus();
        newAccount.setStatus(Account.FLAG_ON);
        long accountId = accountDao.updateAccountStatus(newAccount.getCloudId(), newAccount.getStatus());
        if (accountId > 0) {
            callback.onAlreadyExists(newAccount);
        } else {
            callback.onCreated(newAccount);
        }
    }

    @Override
    public void showProgress(String message) {
        // no use
    }

    @Override
    public void showUserNameError(String status) {
        // no use
    }


    @Override
    public void showPasswordError(String message) {
        // no use
    }

    public void onMessage(String message) {
        // no use
    }


    @Override
    public void showError(String error) {
        // Hands the account, not the error text, to onError.
        callback.onError(account);
    }

    public void onFinished() {
        // no use
    }


    /**
     * Zeroes sub_org and network_id1 and empties the sub-org name, which loadFromPreferences then
     * reads back. The synced flag is set to false, matching a subOrgId of 0.
     */
    public void resetSelection(@Nonnull Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        preferences.putLong("sub_org", 0);
        preferences.putLong("network_id1", 0);
        preferences.putString("selected_sub_org_name", "");
        preferences.putBoolean("IS_SYNCED_PREFERENCE_API", false);
    }

    /**
     * Writes each account field under the key that loadFromPreferences reads. It also marks the
     * user as logged in, clears the skipped-login flag and records the current time as the login
     * time.
     */
    public void saveToPreferences(@Nonnull Context context, @Nonnull Account account) {
        PreferenceStore preferences = new PreferenceStore(context);
        preferences.putBoolean("is_skipped_log_in", false);
        preferences.putString("network_key", account.getNetworkKey());
        preferences.putLong("network_id1", account.getNetworkId());
        preferences.putLong("phone_long_id", account.getPhoneLongId());
        // sourceId is narrowed to int, so a value such as 4294967297 is stored as 1.
        preferences.putInt("source_id", (int) account.getSourceId());
        preferences.putInt("bridge_info", account.getBridge());
        preferences.putString("user_name", account.getUserName());
        preferences.putString("user_display_name", account.getDisplayName());
        preferences.putString("user_email", account.getEmailAddress());
        preferences.putInt("user_type", account.getUserType());
        preferences.putString("ts_non_opn_msgs", account.getNonOperationTimestamp());
        preferences.putString("ts_opn_msgs", account.getOperationTimestamp());
        // update session token
        preferences.putString("web_token", account.getSessionToken());
        preferences.putLong("user_id", account.getCloudId());
        preferences.putString("message_id", account.getMessageId());
        preferences.putBoolean("is_logged_in", true);
        SyncTimeStore.getInstance(context).setLoggedInTime(System.currentTimeMillis());

        preferences.putLong("root_org", account.getRootOrgId());
        preferences.putLong("sub_org", account.getSubOrgId());
        preferences.putString("selected_sub_org_name", account.getSubOrganizationName());

        // The synced flag follows subOrgId: 0 or a negative value gives false, and 7 gives true.
        if (account.getSubOrgId() <= 0) {
            preferences.putBoolean("IS_SYNCED_PREFERENCE_API", false);
        } else
            preferences.putBoolean("IS_SYNCED_PREFERENCE_API", true);

        preferences.putString("organization_name", account.getOrganizationName());
        // Narrowed to int in the same way as sourceId and appId.
        preferences.putInt("TIME_SYNC_INTERVAL", (int) account.getTimeSyncInterval());
        preferences.putInt("appId", (int) account.getAppId());
    }
}
