/*
 * Presenter that loads accounts from AccountStore into the view and drives account switching
 * through AccountRepository. Its constructor registers itself on the view, so creating it is
 * enough to wire the pair. switchAccount marks the account with status 1 and upserts it. The
 * repository answers through onCreated, which only reports the account as not changed, or
 * onAlreadyExists, which sends the view on to startAccountSwitch.
 */
package com.samsung.lighting.multi_account.list;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.multi_account.AccountRepository;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.dao.AccountStore;

import java.util.List;

import javax.annotation.Nonnull;

public class AccountsPresenterImpl implements AccountRepository.AccountUpsertCallback, AccountsContract.AccountsPresenter {


    private final AccountsContract.AccountsView view;
    private final Context context;


    public AccountsPresenterImpl(@NonNull AccountsContract.AccountsView view, @NonNull Context context) {
        this.view = Preconditions.checkNotNull(view, "Account view cannot be null.");
        this.context = Preconditions.checkNotNull(context, "Account context cannot be null.");
        view.setPresenter(this);
    }

    @Override
    public void execute() {
        // Running this task only reloads the account list.
        loadAccounts();
    }

    @Override
    public void onCreated(@Nonnull Account account) {
        view.showAccountNotChanged(account);
    }

    @Override
    public void onAlreadyExists(@Nonnull Account account) {
        // Status is set to 1 again before the view logs in with this account.
        account.setStatus(1);
        view.startAccountSwitch(account);
    }

    @Override
    public void loadAccounts() {
        final Callback<List<Account>> accountListCallback = new Callback<List<Account>>() {
            @Override
            public void onSuccess(List<Account> data) {
                view.showProgress(false);
                view.showAccounts(data);
            }

            @Override
            public void onError(UseCaseError e) {
                view.showProgress(false);
            }
        };

        // Progress is shown before the callback is registered and hidden on both success and
        // error, so a failed load leaves the list unchanged.
        view.showProgress(true);
        new AccountStore(context).addCallback(accountListCallback);
    }

    @Override
    public void switchAccount(@Nonnull Account account) {
        AccountRepository accountRepository = new AccountRepository();
        if(account != null){
            account.setStatus(1);
            accountRepository.upsertAccount(account, context, this);
        }
    }

    @Override
    public void removeAccount(@Nonnull Account account) {
        // Only writes the account to preferences through AccountRepository.
        new AccountRepository().saveToPreferences(context, account);
    }

}
