/*
 * Shows in a spinner the organizations returned for one user and reports the chosen organization
 * to the host activity, which must implement OnOrganizationSelectedListener or attaching fails.
 * The user arrives as a Parcelable argument read in onCreate, and onViewCreated wires the spinner
 * and constructs EditUserOrganizationPresenter. onResume runs presenter.execute() only if
 * setPresenter has stored a presenter. The presenter answers through showProgress,
 * showOrganizations and clearOrganizations. Each new list selects its first entry and reports it
 * at once, later user picks are reported from the spinner listener, and onDetach drops the
 * listener and presenter so late callbacks report nothing.
 */
package com.samsung.lighting.user.view_edit_user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.user.adapter.OrganizationAdapter;
import com.samsung.lighting.user.presenter.EditUserOrganizationPresenter;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.List;

/**
 * Use the {@link EditUserLocationsFragment#newInstance} factory method to
 * create an instance of this fragment.
 * Used to view and edit the locations list assigned(Privilege Create) to an existing user
 */

public class EditUserLocationsFragment extends Fragment implements ViewEditPrivilegesContract.ViewEditPrivilegesView {
    // the fragment initialization parameter: the WI-SE user
    private static final String USER_ARG = "wiSeUser";
    private final String tag = EditUserLocationsFragment.class.getCanonicalName();
    private AppCompatSpinner locationsSpinner;
    private OrganizationAdapter locationsAdapter;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; every call site checks it for null
     * before reporting a selection.
     */
    private OnOrganizationSelectedListener listener;
    private WiSeUser user;
    /**
     * Filled only by setPresenter, since the presenter built in onViewCreated is not kept here;
     * null until then and again after onDetach.
     */
    private ViewEditPrivilegesContract.ViewEditPrivilegesPresenter presenter;

    public EditUserLocationsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameter.
     *
     * @param user WISE User entity
     * @return A new instance of fragment EditUserLocationsFragment.
     */
    public static EditUserLocationsFragment newInstance(WiSeUser user) {
        // The user goes into the argument Bundle rather than a field, so onCreate reads it back,
        // including when the system recreates the fragment from its saved arguments.
        EditUserLocationsFragment fragment = new EditUserLocationsFragment();
        Bundle args = new Bundle();
        args.putParcelable(USER_ARG, user);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupSpinner() {
        locationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    // Reports the item the adapter holds at the new position, cast to
                    // WiSeOrganization, so every item in the adapter must be an organization.
                    listener.onOrganizationSelected((WiSeOrganization) locationsSpinner.getSelectedItem());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                AppLogger.logDebug(tag, "On Nothing selected");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // 1 enables and 0 disables the spinner; other states leave it unchanged
        if (user.getUserStatus() == 1) {
            setSpinnerEnabled(true);
        } else if (user.getUserStatus() == 0) {
            setSpinnerEnabled(false);
        }

        // Runs on every resume, so the organization list is requested again each time the fragment
        // returns to the foreground; skipped until setPresenter has been called.
        if (presenter != null) {
            presenter.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_edit_user_locations_fragment, container, false);
    }

    @Override
    public void clearOrganizations() {
        ToastUtils.showToast(getContext(), getString(R.string.no_location_found));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time when the host cannot receive selections, instead of dropping them
        // later.
        if (!(context instanceof OnOrganizationSelectedListener)) {
            throw new RuntimeException(context.toString() + " must implement FragmentInteractionListener");
        }

        listener = (OnOrganizationSelectedListener) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationsSpinner = (AppCompatSpinner) view.findViewById(R.id.locations_spinner);
        // A recreated view has a new spinner, so dropping the old adapter makes the next
        // showOrganizations build one and attach it to this spinner instead of updating an adapter
        // the spinner no longer shows.
        locationsAdapter = null;

        setupSpinner();
        // The constructed presenter is given this view and the user, but its reference is not
        // stored, so presenter stays null unless it is handed back through setPresenter.
        new EditUserOrganizationPresenter(this, user, getContext());
    }

    @Override
    public void setPresenter(ViewEditPrivilegesContract.ViewEditPrivilegesPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter, "presenter can't be null");
    }

    @Override
    public void showOrganizations(List<WiSeOrganization> organizations) {

        // Null or empty input only shows a toast through clearOrganizations; the spinner keeps
        // whatever items it already had.
        if (organizations == null || organizations.size() <= 0) {
            clearOrganizations();
            return;
        }

        if (locationsAdapter == null) {
            locationsAdapter = new OrganizationAdapter<>(getContext(), android.R.layout.simple_spinner_item, organizations);
            locationsSpinner.setAdapter(locationsAdapter);
            locationsAdapter.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));

        } else {
            locationsAdapter.setOrganizations(organizations);
        }

        // Always lands on the first entry, e.g. a list of three organizations selects index 0 and
        // reports organizations.get(0), so the listener can load data for it without waiting for
        // the user to pick one.
        locationsSpinner.setSelection(0);

        if (listener != null) {
            listener.onOrganizationSelected(organizations.get(0));
        }

    }


    @Override
    public void showProgress(boolean shown) {
        if (shown) {
            ProgressDialogHelper.showProgressDialog(getContext(), getString(R.string.pd_msg));
        } else {
            ProgressDialogHelper.hideProgressDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = getArguments().getParcelable(USER_ARG);
        }
    }

    public void setSpinnerEnabled(boolean enable) {
        // Public, so it can be called before onViewCreated; with no spinner yet, the request is
        // ignored rather than remembered.
        if (locationsSpinner != null) {
            locationsSpinner.setEnabled(enable);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ToastUtils.cancelToast(getContext());
        presenter = null;
        listener = null;
    }

    /**
     * Interface to communicate with the activity.
     */
    interface OnOrganizationSelectedListener {
        void onOrganizationSelected(@NonNull WiSeOrganization organization);
    }
}
