/*
 * Activity that hosts the accounts list fragment inside the navigation screen. Each resume hides
 * the toolbar navigation icon when no user is logged in. It also sends the user to sign-in when no
 * account is stored, and asks for a tap on the list when no current user id is set. When the
 * fragment reports a changed account, these resume checks run again and the group-scene widget is
 * refreshed. Pressing back while editing leaves edit mode instead of closing.
 */
package com.samsung.lighting.multi_account.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.presentation.ui.activities.NavigationViewActivity;
import com.samsung.lighting.presentation.ui.activities.SignInActivity;
import com.samsung.lighting.storage.dao.AccountStore;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.widget.group_scene.fixed.FixedGroupSceneWidgetProvider;
import com.samsung.slp_lighting.R;

import javax.annotation.Nonnull;

public class ManageAccountsActivity extends NavigationViewActivity
        implements AccountFragmentInteractionListener{

    private AccountsFragment accountsFragment;

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return navigateTo(menuItem, this);
    }


    @Override
    public void onBackPressed() {
        // While the fragment is editing, back calls hideProgress, which re-runs the fragment's
        // onResume and so leaves edit mode.
        if(accountsFragment != null && accountsFragment.isEditing()){
            hideProgress();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.list_accounts_activity_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupHeaderListener();
        updateHeaderUser();
    }

    private void setupHeaderListener() {
        if (!new PreferenceStore(this).getBoolean("is_logged_in") &&
                getToolbar()!=null) {
            getToolbar().setNavigationIcon(null);
        }
    }
    // Without any stored account the user is sent back to sign in.
    private void updateHeaderUser() {
        AccountStore mAccountStore = new AccountStore(context);
        long accountsTotal = mAccountStore.getTotal();
        if (accountsTotal == 0) {
            Intent mIntent = new Intent(this, SignInActivity.class);
            // CLEAR_TASK together with NEW_TASK leaves sign-in as the only activity in a new task,
            // so back cannot return here.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            this.finish();
        } else if (SamsungApp.getCurrentUserId() <= 0) {
            ToastUtils.showToast(this, getString(R.string.tap_on_list_to_login));
            hideProgress();
        }
    }
    private void hideProgress(){
        // This is also what fills accountsFragment, the field onBackPressed reads. The fragment's
        // onResume then resets edit mode and reloads the list.
        accountsFragment = (AccountsFragment) getSupportFragmentManager().findFragmentById(R.id.account_list_fragment);
        if(accountsFragment != null)
            accountsFragment.onResume();
    }

    @Override
    protected int getNavigationMenuItemId() {
        return 0;
    }

    @Override
    public void onAccountChanged(@Nonnull Account account) {
        // Calling onResume directly repeats the account checks, so removing the last stored
        // account leads straight to sign-in.
        onResume();
        FixedGroupSceneWidgetProvider.sendUpdateBroadcast(this);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return  inflater.inflate(R.layout.activity_manage_accounts, null, false);
    }

}
