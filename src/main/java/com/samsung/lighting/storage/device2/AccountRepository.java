/*
 * Declares storage operations on Account records, keyed by long ids or by name strings. Most
 * methods return long values, getAccountRecord returns an Account, exists returns a boolean, and
 * addCallback registers an untyped Callback. The String parameters are marked Nonnull.
 */
package com.samsung.lighting.storage.device2;

import com.samsung.lighting.multi_account.Account;

/**
 * Storage access for Account records.
 * Callers also name it storage.dao.AccountDao.
 */
public interface AccountRepository {
    Account getAccountRecord(long accountKey);

    long resetAccountStatus();

    void addCallback(Callback callback);

    long deleteAccountsBySessionToken(@javax.annotation.Nonnull String accountName);

    long updateSubOrganizationId(long firstId, long secondId);

    long insert(Account account);

    long getMaxId();

    long getAccountById(long id);

    long updateSubOrganizationName(long id, @javax.annotation.Nonnull String name);

    long updateNetworkId(long firstId, long secondId);

    long updateAccountStatus(long id, int type);

    boolean exists(@javax.annotation.Nonnull String name);

    long getTotal();
}
