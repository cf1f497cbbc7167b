/*
 * Saves and verifies accounts through an AccountStore, and runs a login flow. login first writes
 * the account's values to PreferenceStore, then has a SignInInteractor save sensor settings and
 * twelve-bit support and load user data, with this object acting as its SignInView. The
 * interactor's onSignInCompleted and showError callbacks become AccountListener success or failure
 * calls, using the account and listener kept from the latest login. verifyAccount tells an
 * AccountVerifyCallback whether a stored account matched. Several view callbacks are left empty.
 */
package com.samsung.lighting.util;

import android.content.Context;

import com.samsung.lighting.callback.SignInView;
import com.samsung.lighting.interactor.SignInInteractor;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.storage.device2.AccountRepository;
import com.samsung.lighting.storage.dao.AccountStore;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Account session manager.
 * Handles operations related to the account session, e.g. saving and verifying accounts
 * and storing the preferences of the logged in account.
 */
public class AccountSessionManager implements SignInView {

    /**
     * Set by login and read by onSignInCompleted and showError, so those callbacks report to
     * whoever started the most recent login.
     */
    private AccountListener listener;
    private Account account;

    public interface AccountListener {
        void onLoginSuccess(@Nonnull Account account);

        void onLoginFailure(@Nonnull Account account);
    }

    public interface AccountVerifyCallback{
        void onAccountExists(@Nonnull Account account);
        void onAccountMissing(@Nonnull Account account);
    }

    /**
     * Returns whatever the repository's resetAccountStatus returns; a new AccountStore is built on
     * each call.
     */
    public long resetAccountStatus(@Nonnull Context context) {
        AccountRepository repo = new AccountStore(context);
        return repo.resetAccountStatus();
    }

    /**
     * Returns whatever insert returns; the lookup result is discarded.
     */
    public long saveAccount(@Nonnull Context context, @Nonnull  Account account) {
        AccountRepository repo = new AccountStore(context);
        repo.getAccountById(account.getCloudId());
        return repo.insert(account);
    }

    /**
     * Finds account by given id if present in collection.
     *
     * @param accountId Id of account.
     * @param accounts  Collection used to search in.
     * @return Account by given id if present, {@code null} otherwise.
     */
    public Account findAccountById(int accountId, @Nonnull List<Account> accounts) {
        // Null entries are skipped, and the first account whose id matches is returned; an empty
        // list yields null.
        for (Account a : accounts) {
            if (a != null && accountId == a.getId()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Preferences are stored before the interactor starts, so the interactor's work runs after
     * this account's session values, such as web_token and user_id, have been written.
     */
    public void login(@Nonnull Context context, @Nonnull Account account, @Nonnull AccountListener listener) {
        this.account = account;
        this.listener = listener;
        SignInInteractor loginInteractor = new SignInInteractor((context), this);
        storeAccountPreferences(context, account);

        loginInteractor.saveSensorSettings();
        loginInteractor.saveTwelveBitSupport();
        loginInteractor.loadUserData(account.getCloudId());
    }

    @Override
    public void onSignInCompleted() {
        // Reports success with the account saved by the latest login call.
        listener.onLoginSuccess(account);
    }

    public void onStop() {

    }

    /**
     * Status is reset in the repository first, and then this account's status is set by cloud id;
     * the update count decides the callback.
     */
    public void verifyAccount(@Nonnull Account a, @Nonnull Context c, @Nonnull AccountVerifyCallback cb) {
        AccountRepository repo = new AccountStore(c);
        repo.resetAccountStatus();
        // The count of rows updated: a positive count means a stored account has this cloud id;
        // zero is treated as missing.
        long id = repo.updateAccountStatus(a.getCloudId(), a.getStatus());

        // For example, one row updated gives 1 and onAccountExists, while zero rows gives
        // onAccountMissing.
        if(id > 0){
            cb.onAccountExists(a);
        }else{
            cb.onAccountMissing(a);
        }
    }

    @Override
    public void showError(String message) {
        // The message is not passed on; the listener only receives the account from the latest
        // login.
        listener.onLoginFailure(account);
    }

    @Override
    public Integer[] getDefaultIcons() {
        return new Integer[0];
    }

    @Override
    public void showProgress(String s) {

    }

    @Override
    public void showUserNameError(String s) {

    }

    @Override
    public void showPasswordError (String message) {

    }

    public Integer[] getSyncIds () {
        return new Integer[0];
    }
    public void onRequestFailed(String s) {

    }

    /**
     * Clears the sub-organization selection, network id and synced flag by writing zero, an empty
     * name and false.
     */
    public void resetPreferences(@Nonnull Context c) {
        PreferenceStore prefs = new PreferenceStore(c);
        prefs.putLong("sub_org", 0L);
        prefs.putLong("network_id1", 0L);
        prefs.putString("selected_sub_org_name", "");
        prefs.putBoolean("IS_SYNCED_PREFERENCE_API", false);
    }

    public void storeAccountPreferences(@Nonnull Context c, @Nonnull Account a) {
        PreferenceStore preferenceStore = new PreferenceStore(c);
        preferenceStore.putBoolean("is_skipped_log_in", false);
        preferenceStore.putString("network_key", a.getNetworkKey());
        preferenceStore.putLong("network_id1", a.getNetworkId());
        preferenceStore.putLong("phone_long_id", a.getPhoneLongId());
        preferenceStore.putInt("source_id", (int) a.getSourceId());
        preferenceStore.putInt("bridge_info", a.getBridge());
        preferenceStore.putString("user_name", a.getUserName());

        preferenceStore.putString("user_display_name", a.getDisplayName());
        preferenceStore.putString("user_email", a.getEmailAddress());
        preferenceStore.putInt("user_type", a.getUserType());

        preferenceStore.putString("ts_non_opn_msgs", a.getNonOperationTimestamp());
        preferenceStore.putString("ts_opn_msgs", a.getOperationTimestamp());
        preferenceStore.putString("web_token", a.getSessionToken());
        preferenceStore.putLong("user_id", a.getCloudId());

        preferenceStore.putString("message_id", a.getMessageId());

        preferenceStore.putBoolean("is_logged_in", true);


        // Records the current wall-clock time in milliseconds as the login time.
        SyncTimeStore.getInstance(c).setLoggedInTime(System.currentTimeMillis());

        preferenceStore.putLong("root_org", a.getRootOrgId());
        preferenceStore.putLong("sub_org", a.getSubOrgId());
        preferenceStore.putString("selected_sub_org_name", a.getSubOrganizationName());

        // A sub-org id of zero or less, e.g. 0, stores false for IS_SYNCED_PREFERENCE_API; a
        // positive one, e.g. 5, stores true.
        if (a.getSubOrgId() <= 0) {
            preferenceStore.putBoolean("IS_SYNCED_PREFERENCE_API", false);
        } else {
            preferenceStore.putBoolean("IS_SYNCED_PREFERENCE_API", true);
        }
        preferenceStore.putString("organization_name", a.getOrganizationName());
        // Both values are cast to int before storing, so any bits above the int range are dropped.
        preferenceStore.putInt("TIME_SYNC_INTERVAL", (int)a.getTimeSyncInterval());
        preferenceStore.putInt("appId", (int)a.getAppId());
    }
}
