/*
 * Lists the child devices of one parent in a RecyclerView and runs a firmware-update flow for that
 * parent. The list is read from storage by queryDevicesById on resume, on becoming visible, on
 * pull-to-refresh and when sync callbacks finish; it is then sorted in natural order, and the
 * host's settings button is shown. The OTA button sends the parent to CloudSyncService with a
 * FirmwareCheckCallback. Its success runnable may call showFirmwareUpdateDialog, whose confirm
 * asks the presenter to enable connectable mode. The presenter's enabled or failed callback then
 * either starts OtaFromCloudActivity or offers a power-cycle retry. parentDevice and
 * selectedDevice are package-visible and shared with those callback classes.
 */
package com.samsung.lighting.child_device.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.cloud.CloudSyncService;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.activities.DeviceDetailsActivity;
import com.samsung.lighting.presentation.ui.activities.OtaFromCloudActivity;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.NaturalOrderComparator;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.OperationResult;
import com.jaldevex.cloud.utils.ErrorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class ChildDeviceListFragment extends Fragment implements ChildDeviceListContract.View2,
        DeviceListAdapter.OnDeviceClickListener, BeaconEventListener {

    public static final String TAG_CHILD_DEVICE_LIST = "childDeviceListFragment";
    /**
     * Loaded in onCreate and reloaded in setUserVisibleHint and on update confirm; if it is null
     * when bindViews runs, the OTA button is hidden.
     */
    WiSeDevice parentDevice;
    private static final String ARG_PARENT_DEVICE_ID = "argParentDeviceId";
    private long parentDeviceId;
    private RecyclerView recyclerView;
    private DeviceListAdapter adapter;
    LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnFragmentInteractionListener listener;
    private ChildDeviceListContract.Presenter presenter;
    /**
     * Set only by the OTA button click through getDeviceByRef(parentDeviceId).
     * FirmwareCheckSuccess reads its model id, and startOtaActivity reads its device id.
     */
    WiSeDevice selectedDevice;
    private Button otaButton;

    /**
     * Set by the connectable-mode callbacks and forwarded to OtaFromCloudActivity as
     * "connectibleModeEnabled".
     */
    private boolean connectableModeEnabled = false;

    private int retryCount = 0;

    private int pageIndex = 0;
    private int pageSize = 5;
    /**
     * Set true just before a storage query and back to false in its onSuccess.
     */
    private boolean loading = false;

    /**
     * The parent id travels in the arguments Bundle so it survives fragment recreation; onCreate
     * reads it back.
     */
    public static ChildDeviceListFragment newInstance(long parentDeviceId) {
        ChildDeviceListFragment fragment = new ChildDeviceListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARENT_DEVICE_ID, parentDeviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posted to the UI thread so it can be called from background callbacks; the OK-labelled
     * button, set as the negative button, starts the OTA activity.
     */
    private void showNoOperatableDeviceDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setCancelable(false);
                builder.setMessage(getContext().getString(R.string.no_operatable_device_ota_message));
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.alert_button_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startOtaActivity();
                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Requires both parentDevice and selectedDevice to be set. It overwrites the parent's vendor
     * id with "8.0.0" before converting it to a mesh device for the extra. Without network it only
     * shows an error toast.
     */
    private void startOtaActivity() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            Intent intent = new Intent(new Intent(getContext(),
                    OtaFromCloudActivity.class));
            parentDevice.setVendorId("8.0.0");
            intent.putExtra("EXTRA_WISE_DEVICE", parentDevice.toMeshDevice(getContext()));
            intent.putExtra("connectibleModeEnabled", connectableModeEnabled);
            intent.putExtra("EXTRA_WISE_DEVICE_TEMP_ID", selectedDevice.getDeviceId());
            startActivity(intent);
        } else {
            ToastUtils.showMessage(getContext(), getString(R.string.network_connection_error));
        }
    }

    /**
     * The presenter's constructor calls setPresenter(this) on this fragment, which is how the
     * presenter field gets assigned without keeping the returned object.
     */
    private void attachPresenter() {
        new ChildDevicePresenter(this, getContext());
    }

    /**
     * Shown after connectable mode fails; the OK-labelled button tries startOtaActivity directly,
     * and cancel just dismisses.
     */
    private void showRetryPowerCycleDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setCancelable(false);
                builder.setMessage(getContext().getString(R.string.retry_with_power_cycle));
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.alert_button_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startOtaActivity();
                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * The spinner turns on after a 500 ms delay. Then offline and cloud sync both start with this
     * fragment as listener; the sync type 230 passed here is the one onDetected checks for.
     */
    private void registerDeviceListeners() {
        setRefreshingDelayed(swipeRefreshLayout, true);
        OfflineSyncManager.getInstance().startSync(getContext(), this);
        SyncManager.getInstance().startWithListener(getContext(), 230, this);

    }

    /**
     * A pull first reloads the local list, then starts sync; the sync callbacks reload again and
     * stop the spinner when they report back.
     */
    private void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDevices();
                registerDeviceListeners();
            }
        });
    }


    /**
     * updateDevice returns an ErrorInfo right away. A code other than 0 shows a generic error
     * toast; 0 shows a "checking" toast, and the real answer later arrives through
     * FirmwareCheckCallback.
     */
    private void checkFirmwareVersion(WiSeDevice device) {
        CloudSyncService mCloudSyncService = new CloudSyncService(getContext());
        ErrorInfo result = mCloudSyncService.updateDevice(device, new FirmwareCheckCallback(this));
        if (result.getCode() != 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage(getContext(), getString(R.string.something_went_wrong));
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getContext(), getString(R.string.checking_software_version_in_server));
                }
            });

        }
    }

    /**
     * Called by FirmwareCheckSuccess with the server's version string when it differs from the
     * selected device's model id. Confirming reads the parent from storage and asks the presenter
     * to connect it; the final outcome comes back through showConnectableModeEnabled or
     * showConnectableModeFailed.
     */
    void showFirmwareUpdateDialog(final String version) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setCancelable(false);
                builder.setMessage(getContext().getString(R.string.new_software_available) + " Version" + version + getActivity().getString(R.string.ota_confirmation));
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.alert_button_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        DeviceDao deviceDao = new DeviceRepositoryImpl(getContext());
                        // Replaces the field with the current stored record before connectDevice
                        // increments and persists it.
                        parentDevice = deviceDao.getDeviceById(parentDeviceId);
                        OperationResult result = presenter.connectDevice(parentDevice);
                        // A null result or a non-zero result code shows nothing here; only code 0
                        // shows the "enabling" toast.
                        if (result != null && result.getResultCode() == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(getContext(), getString(R.string.enabling_connectable_mode));
                                }
                            });

                        }

                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Queries the children of parentDeviceId from storage. Errors are ignored, and a detached
     * fragment skips the query. Results are applied on the host activity's UI thread.
     */
    private void loadDevices() {
        Callback<ArrayList<WiSeDevice>> callback = new Callback<ArrayList<WiSeDevice>>() {
            @Override
            public void onError(UseCaseError error) {


            }

            @Override
            public void onSuccess(final ArrayList<WiSeDevice> devices) {
                loading = false;
                // getActivity() can be null once the fragment is detached, in which case the result is
                // dropped.
                final ChildDeviceListActivity childActivity = (ChildDeviceListActivity)getActivity();
                if (childActivity != null) {
                    childActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any non-null list, even an empty one, shows the settings button;
                            // only a null list hides it.
                            if(devices!= null){
                                childActivity.setSettingsVisibility(View.VISIBLE);
                            }
                            else{
                                childActivity.setSettingsVisibility(View.GONE);
                            }
                            adapter.setDevices(devices);
                            // Sorted in place with NaturalOrderComparator after setDevices, on the
                            // list that getDevices returns.
                            List<WiSeDevice> sortDevices = adapter.getDevices();
                            if (sortDevices != null) {
                                Collections.sort(sortDevices, new NaturalOrderComparator());
                            }
                        }
                    });
                }
            }
        };
        loading = true;
        if (getContext() == null) {
            return;
        }

        DeviceRepositoryImpl deviceRepository = new DeviceRepositoryImpl(getContext());
        deviceRepository.queryDevicesById(parentDeviceId, callback);
    }

    /**
     * Decides by the concrete mesh type: sensors, bridges, tags and vendor devices return false,
     * and every other type returns true.
     */
    private boolean isOtaSupported(WiSeDevice dev) {
        WiSeMeshDevice device = dev.toMeshDevice(getContext());
        return !(device instanceof WiSeMeshSensor ||
                device instanceof WiSeMeshBridge ||
                device instanceof WiSeMeshTag ||
                device instanceof WiSeVendorDevice);
    }

    /**
     * Needs getView(), so it runs from onViewCreated. swipeRefreshLayout is found before the early
     * return because setupRefreshListener uses it even when the OTA button is hidden.
     */
    private void bindViews() {
        if (getView() != null) {
            recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_device);
            otaButton = (Button) getView().findViewById(R.id.bt_ota);
            if (parentDevice == null) {
                otaButton.setVisibility(View.INVISIBLE);
                return;
            }

            otaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceDao deviceDao = new DeviceRepositoryImpl(getContext());
                    // The OTA click records the device found by reference for parentDeviceId as
                    // selectedDevice, then starts the firmware check for the parent.
                    selectedDevice = deviceDao.getDeviceByRef(parentDeviceId);
                    parentDevice.setVendorId("8.0.0");
                    checkFirmwareVersion(parentDevice);

                }
            });
        }
    }

    /**
     * Picks the message from two fields. Both ctSetting and hue non-zero gives
     * device_system_failure; only ctSetting non-zero gives system_failure; otherwise
     * device_failure. For example, ctSetting 1 and hue 0 gives system_failure. The window params
     * are copied, widened to MATCH_PARENT and applied after show().
     */
    private void showDeviceFailureDialog(WiSeDevice device) {
        final CustomDialog dialog = new CustomDialog(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setTitleText(getString(R.string.warning));
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.layout_default_dialog_view, null);
        dialog.setView(dialogView);
        TextView messageText = (TextView) dialogView.findViewById(R.id.tv_message);
        String message = getString(R.string.device_failure);
        if (device.getCtSetting() != 0) {
            message = getString(R.string.system_failure);
        }
        if (device.getCtSetting() != 0 && device.getHue() != 0) {
            message = getString(R.string.device_system_failure);
        }
        messageText.setText(message);
        // Both the cancel and the OK ids only dismiss the dialog.
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_cancel:
                    case R.id.ll_ok:
                        dialog.dismiss();
                        break;
                }
            }
        });


    }

    /**
     * Must run before bindAdapter; the adapter reports clicks back to onDeviceClick.
     */
    private void createAdapter() {
        adapter = new DeviceListAdapter(this, getContext());
    }

    /**
     * Depends on recyclerView having been found in bindViews.
     */
    private void bindAdapter() {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list every time the fragment resumes.
        loadDevices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_child_device_list, container, false);
        return rootView;
    }

    @Override
    public void onDetected(int flag, int syncType, int streamReportReason) {
        // Only the flag -1 combined with sync type 230 stops the spinner and reloads; all other
        // events are ignored.
        if (flag == -1 && syncType == 230) {
            setRefreshingDelayed(swipeRefreshLayout, false);
            loadDevices();
        }
    }

    /**
     * Any result, whether or not it carries an error, stops the spinner and reloads the list.
     */
    @Override
    public void onResult(int requestCode, ApiError exception) {
        setRefreshingDelayed(swipeRefreshLayout, false);
        loadDevices();
    }

    /**
     * The host must implement OnFragmentInteractionListener; otherwise attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onFragmentInteraction(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onError(int requestId) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onComplete(int flag) {
        // Only the flag -2 triggers the spinner stop and reload.
        if (flag == -2) {
            setRefreshingDelayed(swipeRefreshLayout, false);
            loadDevices();
        }
    }

    /**
     * getContext() is null once detached, and then nothing happens. Each change is applied 500 ms
     * after being posted, so a true followed by a false still lands in that order.
     */
    protected void setRefreshingDelayed(final SwipeRefreshLayout swipeRefreshLayout, final boolean refreshing) {
        Activity activity = (Activity) getContext();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(refreshing);
                            }
                        }, 500);
                    }
                }
            });

        }
    }

    /**
     * The info icon opens the failure dialog for that device; any other click opens
     * DeviceDetailsActivity with the same two extras the activity's settings button uses.
     */
    @Override
    public void onDeviceClick(@Nonnull WiSeDevice device, View view) {
        if (view.getId() == R.id.iv_info) {
            showDeviceFailureDialog(device);
        } else {
            Intent intent = new Intent(getContext(), DeviceDetailsActivity.class);
            intent.putExtra("cloudId", device.getDeviceId());
            intent.putExtra("parentCloudId", device.getLastUpdate());
            getContext().startActivity(intent);
        }
    }

    @Override
    public void showChildDevices(List<WiSeDevice> devices) {
        // Does nothing before the adapter exists or when the list is null.
        if (adapter != null) {
            if (devices != null)
                adapter.setDevices(devices);
        }
    }

    @Override
    public void setActionsEnabled(boolean enabled) {
    }

    /**
     * The progress dialog is shown and hidden through the shared ProgressDialogHelper.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            ProgressDialogHelper.showProgressDialog(getContext(), getString(R.string.pd_msg));
        } else {
            ProgressDialogHelper.hideProgressDialog();
        }
    }

    /**
     * Runs after onAttach, so getContext() is available. The parent is loaded before the view
     * exists so that bindViews can decide whether to show the OTA button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parentDeviceId = getArguments().getLong(ARG_PARENT_DEVICE_ID);
            DeviceDao deviceDao = new DeviceRepositoryImpl(getContext());
            parentDevice = deviceDao.getDeviceById(parentDeviceId);
        }
    }

    @Override
    public void setEmptyViewVisible(final boolean visible) {
        // Does nothing when there is no view yet.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.textViewNoChildDevices)).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onFragmentInteraction stops forwarding once the activity is gone.
        listener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming visible, the list and the parent record are both reloaded.
        if (isVisibleToUser) {
            loadDevices();
            DeviceDao deviceDao = new DeviceRepositoryImpl(getContext());
            parentDevice = deviceDao.getDeviceById(parentDeviceId);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be bound before the adapter is attached and before the refresh
        // listener is set on swipeRefreshLayout.
        bindViews();
        createAdapter();
        bindAdapter();
        attachPresenter();
        setupRefreshListener();
    }

    @Override
    public void showConnectableModeFailed(WiSeDevice selectedDevice) {
        // Called from the presenter's error callback; it resets the flag, dismisses the toast and
        // offers the power-cycle retry dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectableModeEnabled = false;
                ToastUtils.dismissToast(getContext());
                showRetryPowerCycleDialog();
            }
        });
    }

    @Override
    public void setPresenter(ChildDeviceListContract.Presenter presenter) {
        // Guava's checkNotNull rejects a null presenter with the given message.
        this.presenter = Preconditions.checkNotNull(presenter, "Account presenter can't be null.");
    }

    @Override
    public void showConnectableModeEnabled(WiSeDevice selectedDevice) {
        // Called from the presenter's success callback; it marks connectable mode as on and starts
        // the OTA activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectableModeEnabled = true;
                ToastUtils.showMessage(getContext(), getString(R.string.connectable_mode_enabled));
                ToastUtils.dismissToast(getContext());
                startOtaActivity();
            }
        });
    }
}
