/*
 * Lets the user pick one existing group for a device from a spinner. Each time the fragment
 * becomes visible to the user, it loads groups through GroupStorage behind a progress dialog; an
 * error or an empty result reports action code 4 on the UI thread. The spinner choice is kept in a
 * one-element array shared by the item listener and confirmGroup. On OK, devices of type 1501 to
 * 1504, or with lock state 1, report action code 2 with the chosen group. Other devices report
 * action code 4 and are added to the group directly through the interactor.
 */
package com.samsung.lighting.presentation.ui.devicesetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.interactor.AddDeviceInteractor;
import com.samsung.lighting.presentation.ui.dashboard.ActionListener;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "c";
    private static final String KEY_WISE_DEVICE = "wiseDevice";
    /**
     * Index of the single slot in selectedGroup.
     */
    private static final int DEFAULT_POSITION = 0;
    public WiSeDevice device;
    private AddDeviceInteractor adapterBinder;
    private ActionListener listener;
    /**
     * Slot 0 holds the current spinner choice; null means nothing is chosen, which confirmGroup
     * rejects with a toast.
     */
    private WiSeGroup[] selectedGroup = {null};
    public static final int GROUP_TYPE=1;

    public static SelectGroupFragment newInstance(WiSeDevice d, ActionListener a, AddDeviceInteractor adapterBinder) {
        SelectGroupFragment fragment = new SelectGroupFragment();
        fragment.listener = a;
        fragment.adapterBinder = adapterBinder;
        Bundle args = new Bundle();
        args.putParcelable(KEY_WISE_DEVICE, d);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_group, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // OK and cancel are wired only when the repository returned a device.
        if (getView() != null && device != null) {
            TextView title = getView().findViewById(R.id.text_view_title);
            if (title != null) {
                title.setText(getString(R.string.select_group_fragment_title));
            }
            LinearLayout linearLayout = getView().findViewById(R.id.ll_ok);
            if (linearLayout != null) {
                linearLayout.setOnClickListener(this);
            }
            RelativeLayout relativeLayout = getView().findViewById(R.id.ll_cancel);
            if (relativeLayout != null) {
                relativeLayout.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = getArguments().getParcelable(KEY_WISE_DEVICE);
            // Only the UUID of the parcelled device is used; the stored record replaces it.
            device = new DeviceRepositoryImpl(getActivity()).getDeviceByKey(device.getUuid());
            AppLogger.logVerbose("Rename issue","updated time -"+System.currentTimeMillis());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ok:
                confirmGroup();
                break;
            case R.id.ll_cancel:
                cancelSelection();
                break;
        }
    }

    private void cancelSelection() {
        if (listener != null)
            listener.onAction(4, null);
    }

    /**
     * Example: a type-1503 device reports action code 2 with the group, while a type-2009 device
     * with lock state 0 takes the last branch.
     */
    private void confirmGroup() {
        if (selectedGroup != null && selectedGroup[0] != null) {
            if (device.getDeviceType() == 1501) {
                listener.onAction(2, selectedGroup[0]);
            } else if (device.getDeviceType() == 1502 || device.getDeviceType() == 1504 || device.getDeviceType() == 1503 || device.getLockState() == 1) {
                listener.onAction(2, selectedGroup[0]);
            } else {
                listener.onAction(4, null);
                // The device is reloaded by UUID so the interactor gets the stored record; this
                // happens after action code 4 has already been reported.
                device=new DeviceRepositoryImpl(getActivity()).getDeviceByKey(device.getUuid());
                adapterBinder.addToGroupWithAssociations(device, selectedGroup[0], null,1, 301);
            }
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.no_group_selected));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view starts with no group until the spinner reports a choice.
        selectedGroup[0] = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible to the user, the query and the progress dialog
        // run again.
        if (isVisibleToUser)
            loadGroups();
    }

    private void loadGroups() {
        GroupDao groupStorage = new GroupStorage(getActivity());
        // This local variable hides the ActionListener field, which is why finishOnUiThread names
        // the field as SelectGroupFragment.this.listener.
        Callback<ArrayList<WiSeGroup>> listener = new Callback<ArrayList<WiSeGroup>>() {
            @Override
            public void onError(UseCaseError error) {
                ProgressDialogHelper.hideProgressDialog();
                ToastUtils.showToast(getActivity(), getString(R.string.no_groups_available));
                finishOnUiThread();
            }

            @Override
            public void onSuccess(ArrayList<WiSeGroup> data) {
                ProgressDialogHelper.hideProgressDialog();
                // A group with a null entry or null name is skipped in both lists at once, so
                // spinner position i maps to shownGroups.get(i). Example: [A, null, B] gives the
                // names [A, B], and position 1 selects B.
                if (data != null && data.size() > 0) {
                    List<String> groupNames = new ArrayList<>();
                    ArrayList<WiSeGroup> shownGroups = new ArrayList<>();
                    for (WiSeGroup i : data) {
                        if (i != null && i.getGroupName() != null) {
                            groupNames.add(i.getGroupName().trim());
                            shownGroups.add(i);
                        }
                    }
                    populateSpinner(groupNames, shownGroups);
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.no_groups_available));
                    finishOnUiThread();
                }
            }
        };
        // The dialog is shown before the query and hidden in both callbacks.
        ProgressDialogHelper.showProgressDialog(getActivity(), getResources().getString(R.string.pd_msg));
        groupStorage.queryGroups(0, 0, 16, listener);
    }

    private void finishOnUiThread() {
        // When getActivity() is null, nothing is posted and the screen stays open.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is checked again inside the runnable because onDestroy may clear
                    // it between posting and running.
                    if (SelectGroupFragment.this.listener != null) {
                        Log.d("D2",""+System.currentTimeMillis());
                        SelectGroupFragment.this.listener.onAction(4, null);
                    }
                }
            });
    }

    private void populateSpinner(List<String> groupNames, ArrayList<WiSeGroup> groups) {
        Spinner spinner = getView().findViewById(R.id.sp_group);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, groupNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes groups, which matches groupNames because onSuccess built
                // the two lists together.
                selectedGroup[DEFAULT_POSITION] = groups.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedGroup[DEFAULT_POSITION] = null;
            }
        });
    }
}
