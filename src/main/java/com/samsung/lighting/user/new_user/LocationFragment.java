/*
 * Shows organizations in a multi-select list for a user and passes that user back to the hosting
 * UserSelector. The host must implement UserSelector, or onAttach throws. The presenter arrives
 * through setPresenter and starts only when the page is visible and its view exists; this is
 * checked after the view is created and on each visibility change. The presenter drives the screen
 * through the LocationView callbacks, which show toasts, fill the adapter or toggle refresh and
 * progress. onDetach drops the host and the presenter, so later navigation calls do nothing.
 */
package com.samsung.lighting.user.new_user;

import android.content.Context;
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
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.presentation.ui.adapter.OrganizationAdapter;
import com.samsung.lighting.user.UserSelector;
import com.samsung.lighting.user.custom_views.MulticolorSwipeRefreshLayout;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class LocationFragment extends Fragment implements LocationContract.LocationView {
    public static final int DEFAULT_MODE = 1;
    private RecyclerView locationList;
    /**
     * Set through setUser and may be null; onLocationSelected ignores a selection while it is
     * null.
     */
    private WiSeUser user;
    private OrganizationAdapter locationAdapter;
    private UserSelector listener;
    private LocationContract.LocationPresenter presenter;

    private void bindAdapter() {
        locationList.setAdapter(locationAdapter);
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of LocationFragment.
     */
    public static LocationFragment newInstance() {
        return new LocationFragment();
    }


    /**
     * A new adapter is made each time the view is created, replacing the earlier one and its
     * contents.
     */
    private void initAdapter() {
        locationAdapter = new OrganizationAdapter();
        locationAdapter.setMultiSelect(true);
    }


    @Override
    public void showNoLocationFound() {
        ToastUtils.showToast(getContext(), getString(R.string.no_location_found));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_user_select_location, container, false);
    }

    @Override
    public void onLocationSelected(long orgId) {
        // Needs both a user and an attached host; otherwise the selection is ignored.
        if (user != null && listener != null) {
            user.setUserId(orgId);
            listener.selectUser(user);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a UserSelector fails at attach time.
        if (context instanceof UserSelector) {
            listener = (UserSelector) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            locationList = view.findViewById(R.id.recycler_view_locations);
            locationList.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // The adapter must exist before presenter.start, so that showLocations and
        // showAssociations have an adapter to fill.
        initAdapter();
        bindAdapter();
        // Covers a page that was already visible before its view existed; setUserVisibleHint
        // handles later visibility changes.
        if (getUserVisibleHint() && presenter != null) {
            presenter.start();
        }
    }

    public void setUser(WiSeUser user) {
        this.user = user;
    }

    @Override
    public void showUserError(@NonNull WiSeUser user, @NonNull String msg) {
        ToastUtils.showToast(getContext(), msg);

    }

    @Override
    public void setPresenter(@NonNull LocationContract.LocationPresenter presenter) {
        // A null presenter is rejected with a NullPointerException carrying this message.
        this.presenter = Preconditions.checkNotNull(presenter, "Location list presenter can't be null.");
    }

    @Override
    public void showMessage(@NonNull String msg) {
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public void showLocations(ArrayList<WiSeOrganization> wiSeOrgList) {
        locationAdapter.setOrganizations(wiSeOrgList);

    }

    @Override
    public void setRefreshing(final boolean show) {
        // Before the view is created or after it is destroyed, there is no refresh layout to
        // update.
        if (getView() == null) {
            return;
        }
        final MulticolorSwipeRefreshLayout swipeRefreshLayout = getView().findViewById(R.id.locations_refresh_layout);
        // Posting queues the change on the view's message queue, so it runs on the UI thread
        // whichever thread the presenter calls from.
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(show);
            }
        });
        }


    @Override
    public void showLoadError() {
        ToastUtils.showToast(getContext(), getString(R.string.location_load_error_msg));

    }

    @Override
    public void showAssociations(ArrayList<WiSeUserOrgAssociation> wiSeUserOrgAssociationArrayList) {
        locationAdapter.applyAssociations(wiSeUserOrgAssociationArrayList);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            ProgressDialogHelper.showProgressDialog(getContext(), getString(R.string.pd_msg));
        } else {
            ProgressDialogHelper.hideProgressDialog();
        }
    }

    @Override
    public void showSelectionRequired() {
        ToastUtils.showToast(getContext(), getString(R.string.please_select_at_least_one_location));
    }

    @Override
    public void onLocationsSaved(@NonNull ArrayList<WiSeOrganization> wiSeOrgList) {
        // The saved list becomes the user's organizations, and the updated user goes back to the
        // presenter.
        user.setOrganizations(wiSeOrgList);
        presenter.setUser(user);


    }

    @Override
    public void showWarning(@NonNull String msg) {
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public void showCreateSuccess() {
        ToastUtils.showToast(getContext(), getString(R.string.user_create_success));

    }

    @Override
    public void navigateNext() {
        if (listener != null) {
            // Moving on is left to the host; in AddUserActivity, deselectUser switches pages only
            // while the privileges page is showing.
            listener.deselectUser(user);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references keeps callbacks from reaching a detached host and stops a later
        // visibility change from starting the presenter.
        listener = null;
        presenter = null;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Loading starts only when the page becomes visible, its view exists and a presenter has registered.
        if (visible && presenter != null && getView() != null) {
            presenter.start();
        }

    }
}
