/*
 * Pairs the accounts presenter, a runnable Task that loads, switches and removes accounts, with
 * the view that shows lists, progress and switch results and receives its presenter through
 * TaskCallback.
 */
package com.samsung.lighting.multi_account.list;

import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.user.Task;
import com.samsung.lighting.user.TaskCallback;

import java.util.List;

import javax.annotation.Nonnull;

public interface AccountsContract {

    interface AccountsPresenter extends Task {
        void loadAccounts();
        void switchAccount(@Nonnull Account account);
        void removeAccount(@Nonnull Account account);
    }

    interface AccountsView extends TaskCallback<AccountsPresenter>{
        void showAccounts(List<Account> accounts);
        void showProgress(boolean isActive);
        void startAccountSwitch(@Nonnull Account account);
        void showAccountNotChanged(@Nonnull Account account);
    }

}
