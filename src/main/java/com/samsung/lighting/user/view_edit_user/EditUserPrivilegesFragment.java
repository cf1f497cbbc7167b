/*
 * Lists one user's privileges in a RecyclerView and lets each be revoked after a confirmation
 * dialog. The user comes from the argument Bundle, and onViewCreated attaches a fresh
 * PrivilegeListAdapter and constructs EditUserPrivilegePresenter, which is used only after it
 * arrives through setPresenter. Loading is driven from outside: onOrganizationSelected asks the
 * presenter for this user's privileges in the given organization. The presenter answers through
 * showPrivileges, showNoPrivileges, showLoadError and showProgress. A revoke goes from the
 * adapter's onRevoke to a dialog, then to presenter.revokePrivilege, whose outcome comes back as
 * showPrivilegeRemoved or showRevokeFailed.
 */
package com.samsung.lighting.user.view_edit_user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.mapper.UserMapper;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.user.adapter.PrivilegeListAdapter;
import com.samsung.lighting.user.model.DialogOptions;
import com.samsung.lighting.user.model.PrivilegeRevokeRequest;
import com.samsung.lighting.user.presenter.EditUserPrivilegePresenter;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * To present privileges for this user.
 * <p/>
 * Use the {@link EditUserPrivilegesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditUserPrivilegesFragment extends Fragment implements
        PrivilegeListAdapter.OnRevokeListener, EditUserPrivilegesContract.PrivilegesView {

    private static final String USER_ARG = "wiSeUser";
    private final String tag = EditUserPrivilegesFragment.class.getCanonicalName();
    private RecyclerView recyclerView;
    private PrivilegeListAdapter adapter;
    /**
     * Set only through setPresenter and cleared in onDetach; onResume and onOrganizationSelected
     * check it for null.
     */
    private EditUserPrivilegesContract.PrivilegesPresenter presenter;
    /**
     * Read from the arguments in onCreate, and paired with each selected organization when loading
     * and with each privilege when revoking.
     */
    private WiSeUser user;

    public EditUserPrivilegesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameter.
     *
     * @return A new instance of fragment EditUserPrivilegesFragment.
     */
    public static EditUserPrivilegesFragment newInstance(WiSeUser user) {
        EditUserPrivilegesFragment fragment = new EditUserPrivilegesFragment();
        Bundle args = new Bundle();

        args.putParcelable(USER_ARG, user);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapter() {
        // The adapter gets this fragment as its OnRevokeListener, so revoke taps on rows come back
        // to onRevoke.
        adapter = new PrivilegeListAdapter(this);
    }

    private void attachAdapter() {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Runs the presenter on each resume when one is set; which privileges appear still
            // depends on an organization being passed to onOrganizationSelected.
            presenter.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_edit_user_privileges_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.view_edit_privileges_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built and attached on every view creation, so a recreated view starts with an empty
        // adapter until the next showPrivileges.
        setupAdapter();
        attachAdapter();
        // The presenter gets only the view and context; the user and organization are supplied on
        // each call through loadPrivileges.
        new EditUserPrivilegePresenter(this, getContext());
    }

    public void onOrganizationSelected(@NonNull WiSeOrganization organization) {
        if (presenter != null) {
            // Calls made before a presenter is set, or after onDetach, are dropped rather than
            // queued.
            presenter.loadPrivileges(user, organization);
        }
    }

    @Override
    public void onRevoke(WiSeUserPrivilege privilege) {
        // Builds the request from the stored user and the tapped privilege; it travels through the
        // dialog as its tag and is cast back in onConfirm.
        final PrivilegeRevokeRequest request = UserMapper.createPrivilege(user, privilege);

        DialogOptions options =
                new DialogOptions.Builder(getString(R.string.revoke_location_confirmation_message)).setTag(request).setListener(new DialogOptions.Listener() {
                    @Override
                    public void onConfirm(Object tag) {
                        presenter.revokePrivilege((PrivilegeRevokeRequest) tag);
                    }

                    @Override
                    public void onCancel(Object tag) {
                        AppLogger.logDebug(EditUserPrivilegesFragment.this.tag, "Cancelled revoking.");
                    }
                }).build();
        // Nothing is revoked until the user confirms; cancelling only logs.
        ProgressDialogHelper.showAlertDialog(getActivity(), options);
    }

    @Override
    public void showPrivilegeRemoved(@NonNull PrivilegeRevokeRequest request) {
        // Removes only the privilege carried in the request and leaves the other rows as they are.
        adapter.removePrivilege(request.getPrivilege());
    }

    @Override
    public void setPresenter(EditUserPrivilegesContract.PrivilegesPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter, "Privileges list presenter can't be null.");
    }

    @Override
    public void showPrivileges(List<WiSeUserPrivilege> privileges) {
        // Replaces the whole list, so switching organization shows only that organization's
        // privileges.
        adapter.setPrivileges(privileges);
    }

    @Override
    public void showProgress(boolean active) {
        if (active) {
            ProgressDialogHelper.showProgressDialog(getContext(), getString(R.string.pd_msg));
        } else {
            ProgressDialogHelper.hideProgressDialog();
        }
    }

    @Override
    public void showNoPrivileges() {
        ToastUtils.showToast(getContext(), getString(R.string.no_privileges_found));
        ArrayList<WiSeUserPrivilege> privilegeArrayList = new ArrayList<>();
        // An empty list clears rows left from a previous organization, which would otherwise stay
        // visible under the no-privileges toast.
        adapter.setPrivileges(privilegeArrayList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = getArguments().getParcelable(USER_ARG);
        }
    }

    @Override
    public void showRevokeFailed(@NonNull PrivilegeRevokeRequest request) {
        ToastUtils.showToast(getContext(), getString(R.string.user_org_association_remove_fail));
    }

    @Override
    public void showLoadError() {
        ToastUtils.showToast(getContext(), getString(R.string.privileges_load_error));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the presenter is dropped; the user, adapter and views are kept.
        presenter = null;
    }
}
