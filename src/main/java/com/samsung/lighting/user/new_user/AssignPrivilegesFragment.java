/*
 * Lets a user assign per-location privileges: a spinner picks an organization, and a list of
 * privilege groups is ticked or cleared for it. The presenter supplies the organizations, the
 * user's existing privileges and the groups through the view callbacks, and the fragment keeps
 * them in shared fields. Each privilege is keyed by its flags value and an organization's cloud
 * id, and its start time is used as a bit set; each group attachment gives a kind and a bit mask.
 * Ticking a group ORs its masks into the selected organization's matching privileges, unticking
 * clears them, and choosing a location recomputes which groups have all their bits set. The done
 * button then asks the presenter to create, update or extend the user, depending on whether a user
 * is already selected.
 */
package com.samsung.lighting.user.new_user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.user.UserSelector;
import com.samsung.lighting.user.adapter.DropDownAdapter;
import com.samsung.lighting.user.adapter.PrivilegeAdapter;
import com.samsung.lighting.user.model.DialogOptions;
import com.samsung.lighting.user.model.Folder;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.UnsignedLongUtil;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.lighting.util.UserPrivilegeUtils;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AssignPrivilegesFragment extends Fragment implements View.OnClickListener, UserDetailsContract.UserDetailsView, ViewEventListener {
    /**
     * onItemClick compares the adapter's position argument with this value: 1 means the group was
     * ticked, and any other value means it was cleared.
     */
    public static final int STATE_CHECKED = 1;
    private AppCompatSpinner locationSpinner;
    private RecyclerView privilegesRecycler;
    private Button doneButton;
    private PrivilegeAdapter privilegeAdapter;
    private TextView nameText;
    private TextView emailText;
    private TextView passwordText;
    private TextView userTypeText;
    private TextView passwordValue;
    private TextView showPasswordText;

    private ArrayList<WiSeOrganization> organizations;
    /**
     * Cloud id of the location chosen in the spinner; 0 means no location is chosen, which makes
     * markSelectedPrivileges do nothing and makes the done button ask for confirmation.
     */
    private long selectedOrganizationId;
    /**
     * Shared privilege list that the toggles change in place and that is handed to the presenter
     * on save; it is either replaced by showPrivileges or built from defaults in
     * showOrganizations.
     */
    private ArrayList<WiSeUserPrivilege> privileges;
    /**
     * Groups shown by the adapter; their selected flags are the only per-group state, and they are
     * reset and recomputed each time the location changes.
     */
    private List<Folder> privilegeGroups;

    private UserDetailsContract.UserDetailsPresenter presenter;
    private WiSeUser user;
    private UserSelector listener;

    /**
     * Appends five default entries for one organization: flags 0 to 3 start with every bit set (-1
     * as a long), and flags 4 starts with a fixed value. The list is created on first use, so this
     * also works before any privileges have arrived.
     */
    private void addOrganizationPrivileges(WiSeOrganization org) {
        for (int i = 0; i < 4; i++) {
            WiSeUserPrivilege privilege = new WiSeUserPrivilege();
            privilege.setFlags(i);
            privilege.setDeviceId(org.getCloudId());
            privilege.setStartTime(-1);
            if (privileges == null) {
                privileges = new ArrayList<>();
            }
            privileges.add(privilege);
        }

        WiSeUserPrivilege privilege = new WiSeUserPrivilege();
        privilege.setFlags(4);
        privilege.setDeviceId(org.getCloudId());
        privilege.setStartTime(144115188075855871L);
        if (privileges == null) {
            privileges = new ArrayList<>();
        }
        privileges.add(privilege);
    }

    /**
     * Each attachment of the group updates only the first privilege whose flags equal the
     * attachment kind and whose device id is the selected organization; the break stops any later
     * duplicates from being changed. If no privilege matches, nothing changes.
     */
    private void updateGroupPrivileges(Folder privilegeGroup, boolean select) {
        if (privileges == null) {
            privileges = new ArrayList<>();
        }
        for (Folder.Attachment item : privilegeGroup.getAttachments()) {
            for (WiSeUserPrivilege privilege : privileges) {
                if (privilege.getFlags() == item.getKind()
                        && privilege.getDeviceId() == selectedOrganizationId) {
                    long privilegeBits = applyPrivilegeMask(
                            privilege.getStartTime(), item.getSize(), select);
                    privilege.setStartTime(privilegeBits);
                    break;
                }
            }
        }
    }

    /**
     * Sets or clears the mask bits. Example: current 0b0110 with mask 0b0011 gives 0b0111 when set
     * and 0b0100 when cleared. The result is passed through UnsignedLongUtil before it is
     * returned.
     */
    private long applyPrivilegeMask(long currentBits, long mask, boolean set) {
        if (!set) {
            return UnsignedLongUtil.toUnsignedLong(currentBits & ~mask);
        } else {
            return UnsignedLongUtil.toUnsignedLong(currentBits | mask);
        }
    }

    public static AssignPrivilegesFragment newInstance() {
        return new AssignPrivilegesFragment();
    }

    /**
     * The adapter must already exist (initAdapter), and it reports ticks back through onItemClick
     * on this fragment.
     */
    private void setupPrivilegeList() {
        privilegesRecycler.setAdapter(privilegeAdapter);
        privilegeAdapter.setListener(this);
    }

    /**
     * Does nothing until both the user and the bound views exist. Existing selections are marked
     * only when a user is already selected.
     */
    private void bindUser() {
        if (user != null) {
            if (nameText != null) {
                nameText.setText(user.getPhone());
                emailText.setText(user.getUsername());
                passwordText.setText(user.getPassword());
                String roleName = AppUtility.getUserRoleName(user.getRole(), getContext());
                userTypeText.setText(roleName);
                if (listener != null && listener.hasUser()) {
                    markSelectedPrivileges();
                }
            }
        }
    }

    /**
     * Kicks off the presenter, whose callbacks (showOrganizations, showPrivileges,
     * showPermissionItems) then fill this page; the presenter must have been set before the view
     * is created.
     */
    private void requestPrivileges() {
        presenter.submit();
    }

    /**
     * Fills the spinner in the same order as the list, so a spinner position indexes
     * locations directly.
     */
    private void setupLocationSpinner(ArrayList<WiSeOrganization> locations) {
        ArrayList<String> list = getOrganizationNames(locations);
        DropDownAdapter<String> dataAdapter = new DropDownAdapter<>(getContext().getApplicationContext(),
                android.R.layout.simple_spinner_item, list);
        locationSpinner.setAdapter(dataAdapter);
        dataAdapter.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
        locationSpinner.setSelection(0);
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Groups are cleared first because markSelectedPrivileges only ever sets flags to
                // true, so ticks from the previous location would otherwise remain.
                clearPrivilegeSelection();
                WiSeOrganization org = locations.get(position);
                selectedOrganizationId = org.getCloudId();
                markSelectedPrivileges();
                // initAdapter and onHiddenChanged leave the list disabled, so groups can only be
                // ticked once a location has been chosen.
                privilegeAdapter.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Keeps the input order, which lets the spinner position index the organization list.
     */
    private ArrayList<String> getOrganizationNames(ArrayList<WiSeOrganization> organizations) {
        ArrayList<String> list = new ArrayList<>();
        for (WiSeOrganization org : organizations) {
            String name = org.getOrgName();
            list.add(name);
        }
        return list;
    }

    /**
     * Skips all binding when there is no view yet. The password view id is looked up twice, so
     * passwordText and passwordValue point at the same view.
     */
    private void bindViews() {
        if (getView() != null) {
            locationSpinner = getView().findViewById(R.id.sp_location);
            privilegesRecycler = getView().findViewById(R.id.recycler_view_privileges);
            privilegesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            nameText = getView().findViewById(R.id.user_name_text_view);
            emailText = getView().findViewById(R.id.email_text_view);
            passwordText = getView().findViewById(R.id.password_text_view);
            doneButton = getView().findViewById(R.id.button_done);
            userTypeText = getView().findViewById(R.id.user_type_text_view);

            doneButton.setOnClickListener(this);

            passwordValue = getView().findViewById(R.id.password_text_view);
            showPasswordText = getView().findViewById(R.id.show_text_view);
            showPasswordText.setOnClickListener(this);

        }
    }

    /**
     * Swaps the button's end icon while it is pressed and restores it on release or cancel. Every
     * branch returns false, so the touch is not consumed and the click still reaches onClick.
     */
    private void setupDoneButtonTouch() {
        doneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        doneButton.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, getResources().getDrawable(R.drawable.ic_ok_white), null);
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        doneButton.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, getResources().getDrawable(R.drawable.ic_ok), null);
                        return false;
                    case MotionEvent.ACTION_UP:
                        doneButton.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, getResources().getDrawable(R.drawable.ic_ok), null);
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * The label depends on whether a user is already selected: editing shows save changes, and
     * otherwise the button reads create user now.
     */
    private void updateDoneButtonText() {
        if (getView() != null) {
            Button doneButton;
            if (listener != null && listener.hasUser()) {
                doneButton = getView().findViewById(R.id.button_done);
                doneButton.setText(R.string.save_changes);
            } else {
                doneButton = getView().findViewById(R.id.button_done);
                doneButton.setText(R.string.create_user_now);
            }
        }
    }

    /**
     * A group is marked if, for any privilege of the selected location with a matching kind, all
     * of its mask bits are set. Example: start time 0b1011 with mask 0b0011 gives 0b0011, which
     * equals the mask, so the group is marked; mask 0b0100 gives 0, so it is not. This returns
     * early until a location, the privileges and the groups are all present.
     */
    private void markSelectedPrivileges() {
        if (selectedOrganizationId > 0 && privileges != null) {
            if (privilegeGroups == null) {
                return;
            }
            for (Folder group : privilegeGroups) {

                for (WiSeUserPrivilege privilege : privileges) {
                    for (Folder.Attachment item : group.getAttachments()) {
                        long flags = privilege.getStartTime();
                        long mask = item.getSize();

                        if ((flags & mask) == mask && privilege.getFlags() == item.getKind()
                                && privilege.getDeviceId() == selectedOrganizationId) {
                            group.setSelected(true);
                            // This leaves only the attachment loop; the remaining privileges are
                            // still checked, but the group is already marked.
                            break;
                        }
                    }

                }

            }
            privilegeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown when creating a user with no location chosen. The texts differ when a user is already
     * selected, and proceeding saves through savePrivileges.
     */
    private void showConfirmDialog() {
        String title = getString(R.string.assign_default_privileges_title);
        String message = getString(R.string.assign_default_privileges_msg);

        if (listener != null && listener.hasUser()) {
            title = getString(R.string.edit_privileges_confirm_title);
            message = getString(R.string.edit_privileges_confirm_message);
        }

        DialogOptions options = new DialogOptions.Builder(message)
                .setMessage(title)
                .setPositiveText(getString(R.string.proceed))
                .setNegativeText(getString(R.string.select_location_button_text))
                .setListener(new DialogOptions.Listener() {
                    @Override
                    public void onConfirm(Object object) {
                        savePrivileges();
                    }

                    @Override
                    public void onCancel(Object object) {

                    }
                }).build();
        ProgressDialogHelper.showAlertDialog(getActivity(), options);
    }

    /**
     * Multi-select sends an update, and otherwise a create is sent only when a user is selected.
     * With no user, a toast asks for permissions instead.
     */
    private void savePrivileges() {
        if (privilegeAdapter != null) {
            if (user != null) {
                if (listener.isMultiSelect()) {
                    presenter.updateUser(user, organizations, privileges);
                } else {
                    if (listener.hasUser()) {
                        presenter.createUser(user, organizations, privileges);
                    }
                }
            } else {
                ToastUtils.showToast(getContext(), R.string.plese_add_permission);
            }
        }
    }

    /**
     * Resets every group to unselected and redraws the list; it does nothing until both the groups
     * and the adapter exist.
     */
    private void clearPrivilegeSelection() {
        if (privilegeGroups == null) {
            return;
        }
        if (privilegeAdapter == null) {
            return;
        }
        for (Folder group : privilegeGroups) {
            group.setSelected(false);
        }
        privilegeAdapter.notifyDataSetChanged();
    }

    /**
     * The password row is hidden only when a user is already selected.
     */
    private void hidePasswordLayout() {
        if (listener != null && listener.hasUser()) {
            if (getView() != null) {
                View frameView = getView().findViewById(R.id.password_linear_layout);
                frameView.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_user_assign_privileges, container, false);
    }

    @Override
    public void showLoading() {
        ToastUtils.showLoading(getContext());
    }

    /**
     * The host must implement UserSelector; any other context fails fast with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UserSelector) {
            listener = (UserSelector) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Order matters: views must be bound before the touch listener and labels use them, and the
     * adapter must exist before it is attached to the list. Data is requested last, so the
     * callbacks find the views ready.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            bindViews();
            setupDoneButtonTouch();
            updateDoneButtonText();
            hidePasswordLayout();
            initAdapter();
            setupPrivilegeList();
            bindUser();
            requestPrivileges();
        }
    }

    /**
     * Created disabled so that ticks cannot happen before a location is chosen.
     */
    private void initAdapter() {
        privilegeAdapter = new PrivilegeAdapter();
        privilegeAdapter.setEnabled(false);
    }

    /**
     * Each organization receives its own five default entries, so n locations add 5n privileges.
     */
    private void addAllPrivileges(ArrayList<WiSeOrganization> locations) {
        for (WiSeOrganization org : locations) {
            addOrganizationPrivileges(org);
        }
    }

    @Override
    public void showUser(WiSeUser user) {
        this.user = user;
    }

    /**
     * The only response to this callback is closing the hosting activity when one is present.
     */
    @Override
    public void showUserPrivileges(WiSeUser user, ArrayList<WiSeUserPrivilege> privileges) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(UserDetailsContract.UserDetailsPresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter, "Privileges list presenter " +
                "can't be null.");
    }

    @Override
    public void onItemClick(Object model, View view, int position, int event) {
        updateGroupPrivileges((Folder) model, position == STATE_CHECKED);
    }

    /**
     * A non-null message is written into the password text view; null messages and calls without a
     * view are ignored.
     */
    @Override
    public void showMessage(String message) {
        if (getView() != null) {
            if (message != null) {
                TextView passView = getView().findViewById(R.id.password_text_view);
                passView.setText(message);
            }
        }
    }

    @Override
    public void onItemLongClick(Object model, View view, int position, int event) {

    }

    /**
     * Adds defaults only for locations that have no privilege at all, as looked up by
     * UserPrivilegeUtils.findPrivilegeById, so locations with existing entries keep them. This
     * does nothing while privileges is null.
     */
    private void addMissingPrivileges(ArrayList<WiSeOrganization> locations) {
        if (locations != null && privileges != null) {
            for (WiSeOrganization org : locations) {
                final long orgId = org.getCloudId();
                WiSeUserPrivilege privilege =
                        UserPrivilegeUtils.findPrivilegeById(privileges, orgId);
                if (privilege == null) {
                    addOrganizationPrivileges(org);
                }
            }
        }
    }

    /**
     * Guava's Iterables.find throws NoSuchElementException when no location matches. A null
     * element is treated as id 0.
     */
    private WiSeOrganization findOrganizationById(final long id) {
        return Iterables.find(organizations, new Predicate<WiSeOrganization>() {
            @Override
            public boolean apply(@javax.annotation.Nullable WiSeOrganization org) {
                long orgId = org != null ? org.getCloudId() : 0;
                return orgId == id;
            }
        });
    }

    /**
     * The privilege list must be prepared before the spinner listener fires, because its first
     * selection calls markSelectedPrivileges. With multi-select any existing privileges are thrown
     * away and rebuilt from the defaults. An empty or null list shows a toast; a null list stops
     * there.
     */
    @Override
    public void showOrganizations(ArrayList<WiSeOrganization> organizations) {
        this.organizations = organizations;
        if (organizations == null || organizations.size() <= 0) {
            ToastUtils.showErrorToast(getContext(), getString(R.string.no_location_found));
            if (organizations == null) {
                return;
            }
        }

        if (listener.isMultiSelect()) {
            privileges = new ArrayList<>();
            addAllPrivileges(this.organizations);
        } else {
            if (listener.hasUser()) {
                addMissingPrivileges(this.organizations);
            }
        }
        setupLocationSpinner(organizations);
    }

    @Override
    public void showPrivileges(List<WiSeUserPrivilege> privileges) {
        this.privileges = (ArrayList<WiSeUserPrivilege>) privileges;
        markSelectedPrivileges();
        if (listener != null) {
            listener.hasUser();
        }
    }

    @Override
    public void showPermissionItems(List<Folder> privilegeGroup) {
        this.privilegeGroups = privilegeGroup;
        privilegeAdapter.setItems(privilegeGroup);
        markSelectedPrivileges(); // a location picked before the groups arrived
    }

    @Override
    public void setEditable(boolean isEditable) {

    }

    /**
     * Resetting to 0 makes the page behave as if no location were chosen, and the host is asked to
     * deselect the current user.
     */
    @Override
    public void showError() {
        selectedOrganizationId = 0;
        listener.deselectUser(user);
    }

    /**
     * With a selected user, the presenter is asked to load that user's organizations by user id,
     * which leads back into showOrganizations.
     */
    public void updateUser(WiSeUser user) {
        this.user = user;
        bindUser();
        if (listener != null) {
            if (listener.hasUser()) {
                presenter.selectOrganization(user.getUserId());
            }
        }
    }

    /**
     * A non-null message replaces the show-password label text.
     */
    @Override
    public void showNameError(String message) {
        if (getView() != null) {
            if (message != null) {
                showPasswordText.setText(message);
            }
        }
    }

    public WiSeUser getUser() {
        return user;
    }

    @Override
    public void showEmailError(String message) {
        ToastUtils.showToast(getContext(), message);
    }

    /**
     * A non-null value is written into the password view.
     */
    @Override
    public void showPhoneError(String phone) {
        if (getView() != null) {
            if (phone != null) {
                passwordValue.setText(phone);
            }
        }
    }

    @Override
    public void showUsernameError(String message) {
        ToastUtils.showErrorToast(getContext(), message);
    }

    @Override
    public void onItemTouch(Object model, View view, int position, int event) {

    }

    /**
     * A non-null value is stored as the password view's tag rather than shown as text.
     */
    @Override
    public void showPasswordError(String password) {
        if (getView() != null) {
            if (password != null) {
                passwordValue.setTag(password);
            }
        }
    }

    /**
     * After detaching, both references are null, so methods that check them, such as
     * onHiddenChanged and bindUser, skip their work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        presenter = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Because setUserVisibleHint passes visibility here, true reloads: the user is handed to
        // the presenter, which is restarted and asked again for data.
        if (hidden) {
            if (presenter != null) {
                presenter.setUser(user);
                presenter.start();
                requestPrivileges();
            }
        } else {
            // Leaving the page resets the spinner to its first item and disables ticking until a
            // location is picked again.
            if (getView() != null) {
                if (locationSpinner != null) {
                    locationSpinner.setSelection(0);
                }
                if (privilegeAdapter != null) {
                    privilegeAdapter.setEnabled(false);
                }
            }
        }
    }

    /**
     * The pager tells this page it comes into view (true) or leaves it (false) only through the
     * visibility hint; the page's reload and reset are the two branches of onHiddenChanged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onHiddenChanged(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Offline presses only show an error. Without a selected user, a missing location asks
            // for confirmation first; otherwise the privileges are saved directly.
            case R.id.button_done:
                if (NetworkUtil.isOnline(getActivity())) {
                    if (!listener.hasUser()) {
                        if (selectedOrganizationId <= 0) {
                            showConfirmDialog();
                        } else {
                            savePrivileges();
                        }
                    } else {
                        // For an existing user, the privileges are grouped by the presenter, and
                        // the organizations the user has not joined are read from the local
                        // association store.
                        Map<Long, Collection<WiSeUserPrivilege>> groupedPrivileges = presenter.groupPrivileges(privileges);

                        List<WiSeOrganization> unjoinedOrganizations = new UserOrgAssociationStore(getActivity()).getUnjoinedOrganizations(user.getUserId());

                        // A create is sent for a valid user or when unjoined locations exist.
                        // Otherwise, privileges are added only if the grouped map has any for the
                        // selected location, and if not, a no-changes message is shown and the
                        // activity closes.
                        if (presenter.isValidUser(user) || (unjoinedOrganizations != null && unjoinedOrganizations.size() > 0)) {
                            presenter.createUser(user, (ArrayList<WiSeOrganization>) unjoinedOrganizations, privileges);
                        } else if (groupedPrivileges != null && presenter.hasPrivilege(groupedPrivileges, selectedOrganizationId)) {
                            presenter.addUserPrivileges(user, privileges);
                        } else {
                            showUsernameError(getString(R.string.no_edit_user_changes_found));
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                } else {
                    showUsernameError(getString(R.string.offline_error_connect_to_internet));
                }
                break;
            case R.id.show_text_view:
                // The show-password label lets the presenter bind the password view.
                presenter.bindNameView(passwordValue);
                break;
        }
    }
}
