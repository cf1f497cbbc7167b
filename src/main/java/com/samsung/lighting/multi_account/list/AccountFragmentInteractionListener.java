package com.samsung.lighting.multi_account.list;

import com.samsung.lighting.multi_account.Account;

import javax.a.g;

/**
 * Host callback for when an account has been removed.
 */
public interface AccountFragmentInteractionListener {
    void onAccountChanged(@g Account account);
}
