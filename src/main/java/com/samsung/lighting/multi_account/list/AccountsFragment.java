/*
 * Fragment that lists stored accounts, lets the user switch to one or remove one, and after a
 * switch opens a start screen chosen from the user's privilege. onViewCreated builds the list
 * view, adapter and presenter in that order, and the presenter registers itself back through
 * setPresenter. Each onResume leaves edit mode and reloads the accounts. A row tap checks the
 * network and pending sync, then asks the presenter to switch; the presenter answers through
 * startAccountSwitch, which logs in, resets tabs, and finally opens the chosen activity and
 * finishes the host. Removal runs through LogoutManager, and a successful logout is reported to
 * the host activity.
 */
package com.samsung.lighting.multi_account.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.common.base.Preconditions;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.interactor.LogoutManager;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.multi_account.AccountRepository;
import com.samsung.lighting.multi_account.add_user.AddAccountActivity;
import com.samsung.lighting.presentation.ui.activities.DashboardActivity;
import com.samsung.lighting.presentation.ui.activities.DeviceCommissioningActivity;
import com.samsung.lighting.presentation.ui.activities.DeviceListActivity;
import com.samsung.lighting.presentation.ui.activities.GroupListActivity;
import com.samsung.lighting.presentation.ui.activities.LocationActivity;
import com.samsung.lighting.presentation.ui.activities.SceneActivity;
import com.samsung.lighting.presentation.ui.activities.ScheduleActivity;
import com.samsung.lighting.storage.dao.PendingSyncChecker;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.user.ValueCallback;
import com.samsung.lighting.user.model.DialogOptions;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.TabStateResetter;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.UserPrivilegeUtils;
import com.samsung.lighting.widget.group_scene.fixed.FixedGroupSceneWidgetProvider;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AccountsFragment extends Fragment implements LogoutManager.LogoutCallback, AccountsAdapter
        .AccountRowListener, AccountsContract.AccountsView {

    /**
     * Host activity, set in onAttach; it receives onAccountChanged after a successful logout.
     */
    private AccountFragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private AccountsAdapter adapter;
    /**
     * Lives in the options menu's action view, so it stays null until onCreateOptionsMenu runs.
     * Its tag holds the current label string, and that tag drives the edit toggle.
     */
    private Button editButton;
    /**
     * Set by the AccountsPresenterImpl constructor through setPresenter, and cleared in onDestroy.
     */
    private AccountsContract.AccountsPresenter presenter;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host must implement AccountFragmentInteractionListener; otherwise attaching
            // fails with a message naming the activity.
            this.listener = (AccountFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AccountFragmentInteractionListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_accounts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: attachAdapter needs the RecyclerView found by setupRecyclerView, and
        // showAccounts drops data while adapter is still null.
        setupRecyclerView();
        createAdapter();
        attachAdapter();
        createPresenter();
        bindAddAccountButton();
    }


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu is not called and the edit button never exists.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume leaves edit mode and resets the button to Edit. The host activity also
        // calls onResume directly to cancel editing or to reload after a change.
        setAdapterEditMode(false);
        setAddButtonVisible(true);
        if (editButton != null) {
            editButton.setText(getString(R.string.manage_account_menu_edit));
            editButton.setTag(getString(R.string.manage_account_menu_edit));
        }
        // Guarded because presenter is null once onDestroy has run.
        if (presenter != null) {
            presenter.loadAccounts();
        }
    }

    @Override
    public void onLogoutSuccess(@Nonnull Account account) {
        // A successful removal lets the host re-run its account checks through onAccountChanged,
        // while an aborted one only shows a toast.
        ToastUtils.showToast(getContext(), getString(R.string.account_removed_successfully));
        listener.onAccountChanged(account);
    }

    @Override
    public void onLogoutAborted(@Nonnull Account account) {
        ToastUtils.showToast(getContext(), getString(R.string.account_removed_failed));
    }

    private void bindAddAccountButton() {
        if (getView() == null) return;
        getView().findViewById(R.id.button_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddAccountActivity.class));
            }
        });
    }

    @Override
    public void setPresenter(AccountsContract.AccountsPresenter presenter) {
        // Called from the presenter's constructor; a null presenter throws immediately.
        this.presenter = Preconditions.checkNotNull(presenter, "Account presenter can't be null.");
    }

    @Override
    public void showAccounts(List<Account> accounts) {
        Log.e("Navigation Issue", "setAccountsListToAdapter");
        // Updates are dropped while the adapter is not yet built or when the store delivered null.
        if (adapter == null || accounts == null) return;
        adapter.setAccounts(accounts);
    }

    @Override
    public void showProgress(boolean isShow) {
        // Uses the shared ProgressDialogHelper, so hiding closes whatever progress dialog it
        // currently shows.
        if (isShow)
            ProgressDialogHelper.showProgressDialog(getContext(), getString(R.string.pd_msg));
        else
            ProgressDialogHelper.hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Any open progress dialog is closed before the fragment goes away, and the presenter is
        // dropped so a later onResume does not reload through it.
        ProgressDialogHelper.hideProgressDialog();
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_manage_accounts, menu);
        MenuItem menuItem = menu.findItem(R.id.manage_accounts_edit_menu);
        View view = menuItem.getActionView();
        editButton = (Button) view.findViewById(R.id.button_edit);
        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag, not the text, records the state. Edit switches the adapter into
                    // edit mode and hides the add button, and Done reverses both. Any other tag
                    // returns without refreshing.
                    String tag = ((Button) v).getTag().toString();
                    if (tag.equals(getString(R.string.manage_account_menu_edit))) {
                        editButton.setText(getString(R.string.manage_account_menu_done));
                        editButton.setTag(getString(R.string.manage_account_menu_done));
                        setAdapterEditMode(true);
                        setAddButtonVisible(false);
                    } else if (tag.equals(getString(R.string.manage_account_menu_done))) {
                        editButton.setText(getString(R.string.manage_account_menu_edit));
                        editButton.setTag(getString(R.string.manage_account_menu_edit));
                        setAdapterEditMode(false);
                        setAddButtonVisible(true);
                    } else {
                        return;
                    }
                    // Rows are redrawn here because setAdapterEditMode alone changes nothing on
                    // screen.
                    refreshAdapter();
                }
            });

        }
    }

    /**
     * Reports false while the adapter does not exist yet.
     */
    public boolean isEditing() {
        if (adapter != null) {
            return adapter.isEditMode();
        }
        return false;
    }

    private void refreshAdapter() {
        adapter.refresh();
    }

    private void setAdapterEditMode(boolean flag) {
        if (adapter != null)
            adapter.setEditMode(flag);
    }

    private void setupRecyclerView() {
        if (getView() == null) return;
        recyclerView = getView().findViewById(R.id.recycler_view_accounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void createAdapter() {
        adapter = new AccountsAdapter(getContext(), this);
    }

    private void attachAdapter() {
        recyclerView.setAdapter(adapter);
    }

    private void createPresenter() {
        // The presenter is not kept here; its constructor hands itself to setPresenter.
        new AccountsPresenterImpl(this, getContext());
    }

    @Override
    public void onAccountClicked(@Nonnull Account account) {
        // Switching needs a network; when offline, only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            PendingSyncChecker mAccountStore = new PendingSyncChecker(getContext());
            // If PendingSyncChecker reports ready and the fragment is attached, the user confirms
            // first. Otherwise the account gets status 1 and is switched at once.
            if (mAccountStore.isReady() && this.isAdded())
                showSyncDialog(account);
            else {
                account.setStatus(1);
                presenter.switchAccount(account);
            }
        } else ToastUtils.showToast(getContext(), getString(R.string.offline_error_connect_to_internet));
    }

    // Asks before switching while data is still waiting to be synced.
    private void showSyncDialog(@Nonnull final Account account) {
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.alert_pending_data_sync_switch_account))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // When the tapped account already has status 1, confirming does nothing.
                        if (account.getStatus() != 1) {
                            account.setStatus(1);
                            presenter.switchAccount(account);
                        }
                    }
                })
                .setNegativeButton(getContext().getString(R.string.no), null)
                .show();
    }

    @Override
    public void onRemoveClicked(@Nonnull final Account account) {
        DialogOptions options = new DialogOptions.Builder(getString(R.string.multi_account_remove_confirmation_msg))
                .setPositiveText(getString(R.string.multi_account_remove))
                .setNegativeText(getString(R.string.multi_account_cancel))
                .setMessage(getString(R.string.multi_account_remove_confirmation_title)).setListener(new DialogOptions.Listener() {
                    @Override
                    public void onConfirm(Object o) {
                        // Before startLogout, the removed account's session token, phone id and
                        // root org are written to preferences under web_token, phone_long_id and
                        // root_org. The result returns through onLogoutSuccess or onLogoutAborted.
                        LogoutManager logoutManager = new LogoutManager(getContext(), AccountsFragment.this);
                        PreferenceStore store = new PreferenceStore(getContext());
                        store.putString("web_token", account.getSessionToken());
                        store.putLong("phone_long_id", account.getPhoneLongId());
                        store.putLong("root_org", account.getRootOrgId());
                        logoutManager.startLogout(account);
                    }

                    @Override
                    public void onCancel(Object o) {

                    }
                })
                .build();
        ProgressDialogHelper.showAlertDialog(getContext(), options);
    }

    private void setAddButtonVisible(boolean flag) {
        if (getView() == null) return;
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        getView().findViewById(R.id.button_add_account).setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    private void setEditButtonVisible(boolean flag) {
        if (editButton != null)
            editButton.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void startAccountSwitch(@Nonnull Account account) {
        // Called by the presenter when the account already exists. The progress dialog stays up
        // until AccountRepository.login answers.
        ProgressDialogHelper.showProgressDialog(getContext(), getString(R.string.pd_msg));
        AccountRepository accountRepository = new AccountRepository();
        accountRepository.login(getContext(), account, new AccountRepository.AccountSaveCallback() {
            @Override
            public void onSuccess(@Nonnull Account account) {
                // Results can arrive after the fragment has detached, when getContext and
                // getString would fail, so they are ignored then.
                if (!AccountsFragment.this.isAdded()) return;
                // Saved tab selections are cleared for the new account before the confirmation
                // dialog appears.
                new TabStateResetter(getContext()).resetSelectedTabs();
                ProgressDialogHelper.hideProgressDialog();
                ToastUtils.showToast(getContext(), getString(R.string.user_changed));
                showSwitchDialog(account);
            }

            @Override
            public void onError(@Nonnull Account account) {
                if (!AccountsFragment.this.isAdded()) return;
                ProgressDialogHelper.hideProgressDialog();
                ToastUtils.showToast(getContext(), getString(R.string.user_not_changed));
            }
        });
    }

    @Override
    public void showAccountNotChanged(@Nonnull Account account) {
        ToastUtils.showToast(getContext(), getString(R.string.user_not_changed));
    }

    /**
     * The dialog cannot be cancelled; only OK continues, which stores the user name and a
     * space_operation_multiplier of 4 and then opens the start screen.
     */
    private void showSwitchDialog(final Account account) {
        try {
            new android.support.v7.app.AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.sync_alert_account_switch))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PreferenceStore mPreferenceStore = new PreferenceStore(getContext());
                            mPreferenceStore.putString("user_name", account.getUserName());
                            mPreferenceStore.putInt("space_operation_multiplier", 4);
                            openCurrentLocation();
                        }
                    })
                    .show();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private void openCurrentLocation() {
        // A positive sub_org in preferences means a space is selected. The user's privileges for
        // that space then pick the start screen, and the host activity is finished once it starts.
        long currentSpace = SamsungApp.getPreferences().getLong("sub_org");
        FixedGroupSceneWidgetProvider.sendUpdateBroadcast(getContext());
        if (currentSpace > 0) {
            UserPrivilegeStore privilegeStore = new UserPrivilegeStore(getContext());
            long userId = SamsungApp.getPreferences().getLong("user_id");
            ArrayList<WiSeUserPrivilege> privileges = privilegeStore.getPrivilegesPair(userId, currentSpace);
            UserPrivilegeUtils userPrivilegeUtils = new UserPrivilegeUtils(getContext());
            // The new screen starts only inside this callback, for whichever privilege
            // findFirstPrivilege delivers.
            userPrivilegeUtils.findFirstPrivilege(privileges, new ValueCallback<WiSeUserPrivilege>() {
                @Override
                public void onValue(WiSeUserPrivilege value) {
                    startActivity(createLocationIntent(value));
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().finish();
                }
            });
        } else {
            // With no space selected, a null privilege makes createLocationIntent return the plain
            // location screen, shown along with a prompt.
            ToastUtils.showToast(getContext(), getString(R.string.please_select_or_create_location));
            startActivity(createLocationIntent((WiSeUserPrivilege) null));
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().finish();
        }
    }

    // Picks the start screen from the given privilege; without one the location screen opens.
    public Intent createLocationIntent(WiSeUserPrivilege privilege) {
        Intent intent = new Intent(getContext(), LocationActivity.class);
        intent.addFlags(32768);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (privilege == null) {
            return intent;
        }
        Class<?> targetActivity;
        // The expire time field picks the target: 0 opens the dashboard, 1 commissioning, 2 the
        // device list, 5 scenes and 6 schedules. Any other value keeps the location screen. For
        // example, 4 returns GroupListActivity with EXTRA_IS_PARENT set to 0.
        if (privilege.getExpireTime() == 0L) {
            targetActivity = DashboardActivity.class;
        } else if (privilege.getExpireTime() == 1L) {
            targetActivity = DeviceCommissioningActivity.class;
        } else if (privilege.getExpireTime() == 2L) {
            targetActivity = DeviceListActivity.class;
        } else if (privilege.getExpireTime() == 3L) {
            // The group list cases return early because they also add an extra, and the flags set
            // above still apply.
            intent.setClass(getContext(), GroupListActivity.class);
            intent.putExtra("EXTRA_IS_PARENT", 2);
            return intent;
        } else if (privilege.getExpireTime() == 4L) {
            intent.setClass(getContext(), GroupListActivity.class);
            intent.putExtra("EXTRA_IS_PARENT", 0);
            return intent;
        } else if (privilege.getExpireTime() == 5L) {
            targetActivity = SceneActivity.class;
        } else if (privilege.getExpireTime() == 6L) {
            targetActivity = ScheduleActivity.class;
        } else {
            return intent;
        }
        intent.setClass(getContext(), targetActivity);
        return intent;
    }

}
