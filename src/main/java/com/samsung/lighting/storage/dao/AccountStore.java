package com.samsung.lighting.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.storage.contract.UserContract.UserAccountsEntry;
import com.samsung.lighting.storage.device2.AccountRepository;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.ContentResolverHelper;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Performs database operation on accounts table
 * </br>
 * Initialize through a context
 * 
 */
public class AccountStore implements AccountRepository {

    private final String tag = AccountStore.class.getSimpleName();
    private Context context;
    private ContentResolverHelper database;

    /**
     * To avail Account table operations this class requires a context
     * 
     * @param context
     */
    public AccountStore(@NonNull Context context) {
        this.context = context;
        database = ContentResolverHelper.getInstance();
    }

    /**
     * Reset the account status to zero
     * 
     * @return the number of records that are updated
     */
    @Override
    public long resetAccountStatus() {
        ContentValues values = new ContentValues();
        values.put("status", 0);
        // Every row in the accounts table is updated, since no selection is given; the returned
        // count is the number of accounts whose status was set to 0.
        int affected_rows = context.getContentResolver().update(UserAccountsEntry.getContentUri(), values, null, null);
        return affected_rows;
    }

    /**
     * Deletes accounts row with the cloud account id
     * 
     * @param cloud_Account_id
     * @return Number of records deleted from the table
     */
    @Override
    public long getAccountById(long cloud_Account_id) {
        // Only rows whose cloud_id matches are removed; the id is passed as a bound argument, so
        // for example 42 becomes the string "42".
        String WHERE = "cloud_id=?";
        String[] WHERE_ARGS = {String.valueOf(cloud_Account_id)};
        int affected_rows = context.getContentResolver().delete(UserAccountsEntry.getContentUri(), WHERE, WHERE_ARGS);
        return affected_rows;
    }

    /**
     * Change the account's status
     * 
     * @param cloud_Account_id corresponding to the cloud's account ID
     * @param status new status to be applied
     * @return the number of rows updated
     */
    @Override
    public long updateAccountStatus(long cloud_Account_id, int status) {
        // The new status is written as given, with no range check, to every row with this
        // cloud_id.
        ContentValues values = new ContentValues();
        values.put("status", status);
        String WHERE = "cloud_id=?";
        String[] WHERE_ARGS = {String.valueOf(cloud_Account_id)};
        int affected_rows = context.getContentResolver().update(UserAccountsEntry.getContentUri(), values, WHERE,
                WHERE_ARGS);
        return affected_rows;
    }

    /**
     * Changes the ID of account's suborganization
     * 
     * @param cloud_Account_id - The account ID used by the cloud server
     * @param sub_organization_id - the ID of the suborganization
     * @return number of rows affected
     */
    @Override
    public long updateSubOrganizationId(long cloud_Account_id, long sub_organization_id) {
        // All update methods keyed on cloud_id return 0 when no row has that id, and no row is
        // inserted in that case.
        ContentValues values = new ContentValues();
        values.put("sub_organization_id", sub_organization_id);
        String WHERE = "cloud_id=?";
        String[] WHERE_ARGS = {String.valueOf(cloud_Account_id)};
        int affected_rows = context.getContentResolver().update(UserAccountsEntry.getContentUri(), values, WHERE,
                WHERE_ARGS);
        return affected_rows;
    }

    /**
     * Changes the name of the account's suborganization
     * 
     * @param cloud_Account_id - The account ID used by the cloud server
     * @param sub_organization_name - the name of the suborganization, trimmed before it is stored
     * @return number of entities affected by change
     */
    @Override
    public long updateSubOrganizationName(long cloud_Account_id, @Nonnull String sub_organization_name) {
        ContentValues values = new ContentValues();
        // The name is trimmed before storing, so "  East  " is saved as "East"; a null name throws
        // here before any write.
        values.put("sub_organization_name", sub_organization_name.trim());
        String WHERE = "cloud_id=?";
        String[] WHERE_ARGS = {String.valueOf(cloud_Account_id)};
        int affected_rows = context.getContentResolver().update(UserAccountsEntry.getContentUri(), values, WHERE,
                WHERE_ARGS);
        return affected_rows;
    }

    /**
     * Inserts account information into database
     * 
     * @param account
     * @return ID of the newly inserted row
     */
    @Override
    public long insert(Account account) {
        // The new row id is read from the last path segment of the returned URI, so
        // "…/accounts/17" gives 17; a null URI or a non-numeric segment throws.
        ContentValues values = account.toContentValues(context);
        long newId = Long.parseLong(context.getContentResolver()
                .insert(UserAccountsEntry.getContentUri(), values).getLastPathSegment());
        return newId;
    }

    /**
     * Deletes the account rows with the given login session token
     * 
     * @param session_key - The login session token of the account
     * @return number of rows affected
     */
    @Override
    public long deleteAccountsBySessionToken(@Nonnull String session_key) {
        // The token is passed as a bound argument, so any value is matched literally against
        // login_session_token.
        String WHERE = "login_session_token=?";
        String[] WHERE_ARGS = {session_key};
        int affected_rows = context.getContentResolver().delete(UserAccountsEntry.getContentUri(), WHERE, WHERE_ARGS);
        return affected_rows;
    }

    /**
     * Populates callback with list of associated accounts, sorted by user name
     * 
     * @param callback - The callback to populate the accounts in
     */
    @Override
    public void addCallback(Callback callback) {
        // The cursor is turned into accounts on the query's callback and closed only once it has
        // been read.
        Callback<Cursor> listCallback = new Callback<Cursor>() {

            @Override
            public void onSuccess(Cursor cursor) {
                List<Account> accounts = new ArrayList<>();
                // A null or empty cursor still calls onSuccess, with an empty list.
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        do {
                            Account acc = Account.fromCursor(cursor, context);
                            accounts.add(acc);
                        } while (cursor.moveToNext());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                callback.onSuccess(accounts);
            }

            // Query errors are swallowed here, so the caller's callback is never called on
            // failure.
            @Override
            public void onError(UseCaseError error) {
            }
        };
        // Rows are sorted by user_name ignoring case.
        database.queryAsync(UserAccountsEntry.contentUri, null, null, "user_name COLLATE NOCASE ", 0, 0,
                listCallback);
    }

    /**
     * Deletes all accounts
     * 
     * @return number of rows deleted
     */
    @Override
    public long getMaxId() {
        // No selection is given, so every account row is removed.
        int affected_rows = context.getContentResolver().delete(UserAccountsEntry.getContentUri(), null, null);
        return affected_rows;
    }

    /**
     * Changes the network ID of an account
     * 
     * @param cloud_Account_id - The account ID used by the cloud server
     * @param network_id - The new network ID
     * @return the number of entries affected
     */
    @Override
    public long updateNetworkId(long cloud_Account_id, long network_id) {
        ContentValues values = new ContentValues();
        values.put("network_id", network_id);
        String WHERE = "cloud_id=?";
        String[] WHERE_ARGS = {String.valueOf(cloud_Account_id)};
        int affected_rows = context.getContentResolver().update(UserAccountsEntry.getContentUri(), values, WHERE,
                WHERE_ARGS);
        return affected_rows;
    }

    /**
     * Gets the account row with the given cloud ID; if several rows match, the last one is returned
     * 
     * @param cloud_Account_id - The ID provided by cloud server
     * @return The account table entry that corresponds to cloud server ID. Null means account is not in database
     */
    @Override
    public Account getAccountRecord(long cloud_Account_id) {
        Cursor cursor = null;
        Account acc = null;
        try {
            String WHERE = "cloud_id=?";
            String[] WHERE_ARGS = {String.valueOf(cloud_Account_id)};
            cursor = context.getContentResolver().query(UserAccountsEntry.getContentUri(), null, WHERE, WHERE_ARGS, null);
            // Each matching row overwrites acc, so only the last row read is kept; with no match,
            // null is returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    acc = Account.fromCursor(cursor, context);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return acc;
    }

    /**
     * Checks if an account with the associated username exists
     * 
     * @param username - The username to match
     * @return true - And account with the associated username does exist
     */
    @Override
    public boolean exists(@Nonnull String username) {
        Cursor cursor = null;
        try {
            String WHERE = "user_name=?";
            String[] WHERE_ARGS = {username};
            cursor = context.getContentResolver().query(UserAccountsEntry.getContentUri(), null, WHERE, WHERE_ARGS, null);
            // A null cursor is treated the same as no match.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Gets the number of accounts associated with database
     * 
     * @return The number of accounts in database
     */
    @Override
    public long getTotal() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(UserAccountsEntry.getContentUri(), null, null, null, null);
            // A null cursor gives a total of 0.
            if (cursor != null) {
                long count = cursor.getCount();
                return count;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
