/*
 * Callback that a host activity implements so the accounts list can report an account that
 * changed.
 */
package com.samsung.lighting.multi_account.list;

import com.samsung.lighting.multi_account.Account;

import javax.annotation.Nonnull;

public interface AccountFragmentInteractionListener {
    void onAccountChanged(@Nonnull Account account);
}
