/*
 * Shows one scene, which is a mesh group chosen by the mesh id and organization id in the
 * launching intent, together with its paged device list. The user can change the scene's lighting,
 * fan, color, name, picture and favourite state, or delete it. onCreate reads the ids, builds the
 * views and asks GroupDetailsInteractor for the group. The interactor answers through the
 * GroupDetailsView callbacks here, which post view work with runOnUiThread; showGroup then starts
 * the first device page and both association loads, and scrolling fetches later pages. The dialogs
 * edit the shared group field, or one device's association row, in place and send each change
 * through the interactor, while a copy kept in group_old lets Cancel restore the group.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.lighting.callback.GroupDetailsView;
import com.samsung.lighting.data.DeviceMappingReader;
import com.samsung.lighting.data.ImageStore;
import com.samsung.lighting.domain.model.MeshSettings;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.interactor.GroupDetailsInteractor;
import com.samsung.lighting.presentation.ui.adapter.DeviceListAdapter;
import com.samsung.lighting.presentation.ui.adapter.ElementSensorLinkAdapter;
import com.samsung.lighting.presentation.ui.adapter.FailedDeviceAdapter;
import com.samsung.lighting.rgb.ColorChangeListener;
import com.samsung.lighting.rgb.ColorPicker;
import com.samsung.lighting.rgb.SeekBarRgb;
import com.samsung.lighting.rgb.SeekBarWarmCool;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.Base64Utils;
import com.samsung.lighting.util.BitmapLoader;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.DialogUtils;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.NaturalOrderComparator;
import com.samsung.lighting.util.OnItemSelectedListener;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.lighting.widget.group_scene.fixed.FixedGroupSceneWidgetProvider;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves at once as the activity, the interactor's view callback, the device adapter's item
 * listener and a sync listener, so all of these callbacks share the same group, adapter and paging
 * fields.
 */
public class SceneDetailsActivity extends BaseActivity implements View.OnClickListener, GroupDetailsView, BeaconEventListener, ViewEventListener, OnItemSelectedListener {

    private final static String TAG = SceneDetailsActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult; onActivityResult tells the icon picker (1) from
     * the gallery picker (2) by these values, so they must stay distinct.
     */
    private static final int SELECT_ICON = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    private static final int REQUEST_CODE_FOR_BACKGROUND_IMAGE = 3;
    /**
     * List types for the element/sensor dialog; showElementSensorDialog passes the same values as
     * literals, 1 for the sensor list and 0 for the element list.
     */
    private static final int TYPE_SENSOR = 1;
    private static final int TYPE_ELEMENT = 0;

    TextView TvSceneName;
    android.support.v7.app.AlertDialog dialogue;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager layoutManager;
    DeviceListAdapter deviceListAdapter;
    ArrayList<WiSeDevice> deviceArrayList;
    /**
     * Set true only by toggleFavourite, so onComplete skips its success toast after a favourite
     * change; every other save path sets it back to false first.
     */
    boolean edit = false;
    /**
     * Gates the fan dialog's swing switch listener: it is false while the dialog writes the stored
     * swing state into the switch and true afterwards, so only user toggles are sent.
     */
    private boolean flag = false;
    /**
     * Identify the scene; initViews reads both from the intent and ends the activity when either
     * is 0, and every interactor load uses them.
     */
    private int meshGroupId = -1;
    private long orgId = -1;

    /**
     * Every slider listener returns early while this is false; a settings dialog sets it true only
     * after its listeners are attached.
     */
    private boolean isActive = false;
    private ImageView ivBackgroundImage, imgFanControl;
    private ImageView imageView;
    private RecyclerView recyclerView;

    private SeekBarRgb sb_rgb;
    private GroupDetailsInteractor interactor;
    /**
     * group is the live scene model that every dialog edits; group_old is a copy taken when a
     * dialog opens, so Cancel can put it back.
     */
    private WiSeGroup group, group_old;


    private ImageView ivFavourite;
    /**
     * Used by the per-device settings dialog to find the chosen device's association within this
     * scene.
     */
    private DeviceGroupAssociationDao deviceGroupAssociationDao;

    private Context mContext;

    /**
     * Element and sensor mapping for the device type of deviceDetails, filled when the
     * element/sensor dialog opens.
     */
    private MeshSettings linkSetting;
    /**
     * Device last chosen in the list or reported by onDeviceUpdated/showDevice; the per-device
     * settings, color and fan dialogs write its values before each command.
     */
    private WiSeDevice deviceDetails;

    /**
     * Paging state: OFFSET is the start index of the page being loaded and is advanced by LIMIT
     * once that page arrives, and LIMIT is the page size, 100.
     */
    private int OFFSET = 0;
    private int LIMIT = 100;

    /**
     * Working values from the last downward scroll, used only to decide whether the end of the
     * list is visible.
     */
    private int totalItemCount = 0;
    private int pastVisiblesItems = 0;
    private int visibleItemCount = 5;

    /**
     * True from a load request until showDeviceList runs, so scrolling does not request the same
     * page twice.
     */
    private boolean isLoading = false;

    /**
     * Adapter position of the row whose sub-devices were requested (operation 5);
     * showAvailableDevices inserts them directly after it.
     */
    private int clickedPosition = 0;
    /**
     * Follows the select-all checkbox of the scene settings dialog; it goes to
     * interactor.removeDevices on OK and to showColorDialog.
     */
    private boolean selectAll = true;

    /**
     * Latest association lists delivered by the interactor; the adapter receives the same lists.
     */
    private ArrayList<WiSeDeviceGroupAssociation> deviceGroupAssociations = null;
    private ArrayList<WiSeSensorAssociation> sensorAssociations = null;
    /**
     * Adapters of the element/sensor dialog, kept so refreshSensorAdapters can pass them an
     * updated device; they stay null until that dialog first opens.
     */
    private ElementSensorLinkAdapter elementAdapter = null;
    private ElementSensorLinkAdapter sensorAdapter = null;



    @Override
    public void showGroup(WiSeGroup group) {
        // With no group there is nothing to show, so the screen closes before any view or load
        // uses the null model.
        this.group = group;
        if (this.group == null) {
            finish();
            return;
        }

        // Stamps the current network name, Base64-encoded key and network id onto the group before
        // the image and rows are drawn.
        updateNetworkInfo();
        updateSceneImage();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceListAdapter.setGroup(group);
                if (!TextUtils.isEmpty(SceneDetailsActivity.this.group.getGroupName())) {
                    setTitleText(SceneDetailsActivity.this.group.getGroupName());
                    // A favourite index above 0 marks the scene as a favourite and switches the
                    // star to the filled icon.
                    if (SceneDetailsActivity.this.group.getFavouriteIndex() > 0) {
                        ivFavourite.setImageResource(R.drawable.ic_favorited);
                        if ("Samsung".equals("iGuzzini")) {
                            ivFavourite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorToolbar));
                        }
                    }
                } else {
                    // A scene with an empty name falls back to the generic scene-settings title.
                    SceneDetailsActivity.this.setTitleText(SceneDetailsActivity.this.getString(R.string.scene_setting));
                }

            }
        });
        // Every group load restarts the list from offset 0 and reloads both association lists, so
        // the rows match the newly loaded group.
        loadDevices(0);
        loadAssociations();
    }

    @Override
    public void onItemSelected(int Position) {

    }

    @Override
    public void onComplete(int operation) {
    }

    @Override
    public void onError(int operation) {

    }

    /**
     * Reacts only to reason -1 for operation 230, the same id that startSync passes to
     * SyncManager; it stops the refresh spinner and reloads the first page so that synced devices
     * appear.
     */
    @Override
    public void onDetected(int reason, int operation, int extra) {
        if (reason != -1 || operation != 230)
            return;
        setRefreshing(swipeRefreshLayout, false);
        loadDevices(0);
    }

    /**
     * Any API result only stops the refresh spinner; errors are not reported to the user here.
     */
    @Override
    public void onResult(int operation, ApiError error) {
        setRefreshing(swipeRefreshLayout, false);
    }


    @Override
    public void onItemClick(Object model, View v, int operation, int position) {
        // model is the WiSeDevice behind the tapped row; a null model ends the click.
        WiSeDevice deviceFromAdapter = (WiSeDevice) model;
        if (deviceFromAdapter == null)
            return;

        DeviceDao deviceDao = new DeviceRepositoryImpl(mContext);
        WiSeDevice deviceFromStorage = null;

        // Devices with cloud id 0 are looked up by local id and the others by device id; a device
        // missing from storage ends the click.
        if (deviceFromAdapter.getCloudId() == 0) {
            deviceFromStorage = deviceDao.getDeviceById(deviceFromAdapter.getLocalId());
        } else {
            deviceFromStorage = deviceDao.getDeviceById(deviceFromAdapter.getDeviceId());
        }
        if (deviceFromStorage == null)
            return;
        // Copies the newer stored update time onto the adapter's device; for example, stored 1200
        // against adapter 1000 sets the adapter's device to 1200 before it is passed on.
        if (deviceFromStorage.getUpdatedTime() > deviceFromAdapter.getUpdatedTime()) {
            deviceFromAdapter.setUpdatedTime(deviceFromStorage.getUpdatedTime());
        }

        // Operations 3 and 4 unlink a sensor, 5 expands a row's sub-devices under its parent id,
        // and 6 reloads the first page; each returns before the device-type branches.
        if (operation == 3 || operation == 4) {
            interactor.unlinkSensor(deviceFromAdapter, group, operation);
            return;

        } else if (operation == 5) {
            clickedPosition = position;
            loadSubDevices(0, deviceFromAdapter.getParentId());
            return;
        } else if (operation == 6) {
            loadDevices(0);
            return;
        }else if (!DeviceTypes.isStandardRangeType(deviceFromAdapter.getDeviceType())) {
            int forwardingModel = AppUtility.applyDeviceProfile(mContext, deviceFromAdapter);
            if (v.getId() == R.id.iv_settings) {
                // The row's operation becomes the group's operation mode before the dialog opens.
                group.setOperationMode(operation);
                deviceDetails = deviceFromAdapter;
                showDeviceSettingsDialog();
            } else if(forwardingModel > 1){
                deviceDetails = deviceFromAdapter;
                showElementSensorDialog();
            } else if(v.getId() == R.id.iv_retry) {
                group.setOperationMode(operation);
                interactor.addDeviceToGroupList(group, deviceFromAdapter);
            } else {
                interactor.updateGroupAssociation(deviceFromAdapter, group, deviceFromAdapter.getState(), deviceListAdapter.getGroupAssociations(), operation);
            }
        } else if (DeviceTypes.isStandardRangeType(deviceFromAdapter.getDeviceType())) {
            // Standard-range devices can be linked only once the scene has at least one device
            // association in the adapter; otherwise the user sees a warning.
            ArrayList<WiSeDeviceGroupAssociation> associations = deviceListAdapter.getGroupAssociations();
            if (associations != null && associations.size() > 0) {
                interactor.linkSensor(deviceFromAdapter, group, 0, 0, operation);
            }else {
                showMessage(getString(R.string.warn_msg_link_device));
            }
        }
    }

    @Override
    public void onItemLongClick(Object model, View v, int operation, int position) {

    }

    @Override
    public void onItemTouch(Object model, View v, int operation, int position) {
    }

    @Override
    public void showDeviceResults(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> failedDevices) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With failures the message changes and ends with their count, so 2 failed devices
                // append "2 device(s)".
                String message = getString(R.string.scene_setting_updated);
                if (failedDevices != null && failedDevices.size() > 0) {
                    message = getString(R.string.scene_setting_updated_failed);
                    message += failedDevices.size() + " device(s)";


                }
                ToastUtils.showToast(SceneDetailsActivity.this, message);
                deviceListAdapter.notifyDataSetChanged();
            }
        });
        // Associations are reloaded after the toast is posted, so the rows pick up the new links
        // when showAssociations arrives.
        loadAssociations();

    }

    @Override
    public void showDeviceState(WiSeDevice device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showGroupUpdated(WiSeGroup group) {
        // Only replaces the model; no view is refreshed here.
        this.group = group;
    }


    @Override
    public void showDeviceList(ArrayList<WiSeDevice> devices) {
        // Clears the loading guard at once, before the rows are added on the UI thread.
        isLoading = false;
        deviceArrayList = devices;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // OFFSET 0 marks a fresh first page, which replaces the list; any other offset
                // appends the page.
                if (OFFSET == 0) {
                    deviceListAdapter.setDevices(deviceArrayList);
                } else {
                    deviceListAdapter.addDevices(deviceArrayList);
                }
                ArrayList<WiSeDevice> deviceList = deviceListAdapter.getDevices();
                if (deviceList != null) {
                    // The whole merged list is sorted in natural order, so appended rows can land
                    // among earlier ones.
                    Collections.sort(deviceList, new NaturalOrderComparator());
                }
                // Advanced only here, after the page is shown: a first page loaded at 0 makes the
                // next scroll request offset 100.
                OFFSET = OFFSET + LIMIT;
            }
        });
    }

    @Override
    public void showMessage(String message) {
        // Posts a short toast to the UI thread so interactor callbacks can call this from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SceneDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showShortToast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same as showMessage, but the toast uses the application context.
                Toast.makeText(SceneDetailsActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onSuccess(String message) {
        // Shows the progress indicator with the standard progress text; the message argument is
        // not used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showProgress(SceneDetailsActivity.this, getString(R.string.pd_msg));
            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.hideProgress(SceneDetailsActivity.this);
            }
        });
    }

    @Override
    public void onComplete() {
        // Reloads the group so showGroup redraws the screen, refreshes the fixed group/scene
        // widget, and shows the success toast unless the save came from toggleFavourite.
        interactor.loadGroup(meshGroupId, orgId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FixedGroupSceneWidgetProvider.sendUpdateBroadcast(SceneDetailsActivity.this);
                if (!edit) {
                    ToastUtils.showToast(SceneDetailsActivity.this, getString(R.string.updated_successfully));
                }
            }
        });
    }

    @Override
    public void onFailed() {
        // Also reloads the group, so the screen shows the stored scene again after a failed
        // update.
        interactor.loadGroup(meshGroupId, orgId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(SceneDetailsActivity.this, getString(R.string.updated_failed));
            }
        });
    }

    @Override
    public void onNoDevices() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(SceneDetailsActivity.this, getString(R.string.operation_failed));
                deviceListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showDevices(ArrayList<WiSeDevice> deviceList, WiSeGroup group) {
        // Lists the devices that failed while deleting the scene in a full-width dialog; OK calls
        // finishGroupUpdate with the group passed in.
        CustomDialog failedDeleteDialog = new CustomDialog(mContext);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Window parameters are copied from the dialog and widened to full width, then applied
        // once the dialog is showing.
        params.copyFrom(failedDeleteDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A destroyed activity gets no dialog.
        if (!isContextAlive()) {
            return;
        }
        failedDeleteDialog.show();
        failedDeleteDialog.getWindow().setAttributes(params);
        failedDeleteDialog.setTitleText(mContext.getString(R.string.feedback_failed));
        failedDeleteDialog.setTitleColor(Color.RED);

        View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_group_delete_failed, null);
        failedDeleteDialog.setView(layout);

        TextView mTvErrorMsg = (TextView) layout.findViewById(R.id.tv_errorMsg);
        mTvErrorMsg.setTextColor(Color.BLUE);
        mTvErrorMsg.setText(mContext.getString(R.string.failed_scene_delete));

        RecyclerView mRvFailedDeviceList = (RecyclerView) layout.findViewById(R.id.rv_failedDevices);
        FailedDeviceAdapter adapter = new FailedDeviceAdapter(mContext, deviceList);
        mRvFailedDeviceList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvFailedDeviceList.setAdapter(adapter);

        failedDeleteDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK listener continues only for the OK row.
                if (v.getId() != R.id.ll_ok) {
                    return;
                }
                interactor.finishGroupUpdate(group);
            }
        });
    }

    @Override
    public void onDeviceUpdated(WiSeDevice device) {
        // After a device change the associations are reloaded, the list is redrawn, and the device
        // becomes deviceDetails and is passed to any element/sensor adapters.
        loadAssociations();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceListAdapter.notifyDataSetChanged();
            }
        });
        deviceDetails = device;
        refreshSensorAdapters(device);
    }

    @Override
    public void showDeviceError(WiSeDevice deviceWifiScene) {
    }

    @Override
    public void showGroupError(WiSeGroup group, int operation) {
        // Keeps the group returned with the error as the current model; nothing is shown.
        this.group = group;
    }

    @Override
    public void onGroupSaved() {
        // Reports a successful delete, refreshes the widget and closes the screen.
        showMessage(getString(R.string.scene_delete_success));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FixedGroupSceneWidgetProvider.sendUpdateBroadcast(SceneDetailsActivity.this);
            }
        });
        finish();
    }

    @Override
    public void onSceneDeleteFailed() {
        showMessage(getString(R.string.scene_delete_fail));
    }

    @Override
    public void showSensorAssociations(ArrayList<WiSeSensorAssociation> sensorAssociations) {
        // Kept in a field and handed to the adapter on the UI thread.
        this.sensorAssociations = sensorAssociations;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceListAdapter.setSensorAssociations(sensorAssociations);
            }
        });
    }


    @Override
    public void showAssociations(ArrayList<WiSeDeviceGroupAssociation> deviceGroupAssociations) {
        // Kept in a field and handed to the adapter on the UI thread; onItemClick's standard-range
        // link check reads the adapter's copy.
        this.deviceGroupAssociations = deviceGroupAssociations;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceListAdapter.setGroupAssociations(deviceGroupAssociations);
            }
        });
    }

    @Override
    public void showAvailableDevices(ArrayList<WiSeDevice> deviceArrayList) {
        // Sorts only the incoming sub-devices; the merged list is not sorted again after the
        // insert.
        if (deviceArrayList != null) {
            Collections.sort(deviceArrayList, new NaturalOrderComparator());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<WiSeDevice> devices = deviceListAdapter.getDevices();
                // With an empty list there is no row to expand under, so the result is dropped.
                if (devices == null || devices.size() <= 0) {
                    return;
                }
                ArrayList<WiSeDevice> merged = new ArrayList<>(devices);
                // Inserts right after the clicked row: with 5 rows and clickedPosition 2 the new
                // devices start at index 3 and the old rows from index 3 move down.
                merged.addAll(clickedPosition + 1, deviceArrayList);
                deviceListAdapter.setDevices(merged);
            }
        });
    }

    private void updateSceneImage() {
        if (group == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Icon ids 1 to 32 select a bundled room icon; any other id uses the picture URI,
                // the local one first and the cloud one when the local URI is empty.
                if (group.getIconId() > 0 && group.getIconId() <= 32) {
                    int iconResourceId = AppUtility.getRoomIconRes(group.getIconId());
                    // The resource is set directly and then loaded again through ImageUtils with
                    // the scene placeholder.
                    imageView.setImageResource(iconResourceId);
                    ImageUtils.loadStaticImage(iconResourceId, com.samsung.slp_lighting.R.drawable.scene_place_holder, imageView);
                } else {
                    String sceneName = group.getLocalUri();
                    if (TextUtils.isEmpty(sceneName))
                        sceneName = group.getCloudUri();
                    String iconUrl = sceneName;
                    loadSceneImage(iconUrl);
                }
            }
        });
    }

    private void loadSceneImage(String iconUrl) {
        ImageUtils.loadStaticImage(iconUrl, com.samsung.slp_lighting.R.drawable.scene_place_holder, imageView);
    }

    private void updateNetworkInfo() {
        // The network id is stored in the group's lastSeen field, and the key is Base64-encoded
        // before storing.
        WiseNetworkInfo networkInfo = AppUtility.buildNetworkInfo(this);
        if (group != null) {
            group.setNetworkName(networkInfo.getNetworkName());
            group.setNetworkKey(Base64Utils.encode(networkInfo.getNetworkKey()));
            group.setLastSeen(networkInfo.getNetworkId());
        }
    }

    private void loadAssociations() {
        // Both lists are requested with type 3 for this scene; the results come back through
        // showSensorAssociations and showAssociations.
        interactor.loadSensorAssociations(meshGroupId, orgId, 3);
        interactor.loadGroupAssociations(meshGroupId, orgId, 3);
    }

    private void loadDevices(int offset) {
        // Records the offset and raises the loading guard before asking for LIMIT devices;
        // showDeviceList later clears the guard and advances OFFSET.
        OFFSET = offset;
        isLoading = true;
        interactor.loadDevices(offset, LIMIT);
    }

    private void loadSubDevices(int offset, long parentId) {
        // Same bookkeeping as loadDevices, but requests the children of parentId with a timeout.
        OFFSET = offset;
        isLoading = true;
        interactor.loadDevicesWithTimeout(offset, LIMIT, parentId);
    }

    private void refreshSensorAdapters(WiSeDevice device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Either adapter is null if the element/sensor dialog was never opened, so each
                // one is checked.
                if (sensorAdapter != null) {
                    sensorAdapter.setDevice(device);
                }
                if (elementAdapter != null) {
                    elementAdapter.setDevice(device);
                }
            }
        });
    }

    private void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    // The next page is requested when the last visible row reaches the item count:
                    // 10 visible rows starting at 90 out of 100 items gives 100 >= 100, so
                    // loadDevices runs with the current OFFSET.
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // While a page is still loading, scrolling asks for nothing.
                    if (!isLoading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            loadDevices(OFFSET);
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the first page and starts a sync; onDetected answers that
                // sync's completion with another reload.
                loadDevices(0);
                startSync();
            }
        });
    }

    private void startSync() {
        // Shows the spinner, then runs the offline sync and a sync with operation id 230, both
        // reporting back to this activity.
        setRefreshing(swipeRefreshLayout, true);
        OfflineSyncManager.getInstance().sync(mContext, SceneDetailsActivity.this);
        SyncManager.getInstance().startWithListener(mContext, 230, SceneDetailsActivity.this);
    }

    private void showSceneSettingsDialog() {
        // Builds the scene-wide dialog, with brightness and color on the RGB slider, color
        // temperature on the warm/cool slider, a select-all image, a color panel and a fan button;
        // the snapshot taken here is what Cancel restores.
        group_old = group.copy();
        final CustomDialog customDialog = DialogUtils.showMessageDialog(this, group.getGroupName());
        View view = getLayoutInflater().inflate(R.layout.dialog_scene_setting, null);
        customDialog.setView(view);
        sb_rgb = (SeekBarRgb) view.findViewById(R.id.sb_rgb);
        ImageView ivRgbPanel = (ImageView) view.findViewById(R.id.iv_rgbPannel);
        imgFanControl = (ImageView) view.findViewById(R.id.imgFanControl);
        ImageView ivSelectAllLight = (ImageView) view.findViewById(R.id.imgRgbGroupImage);
        final TextView tvWarmCool = (TextView) view.findViewById(R.id.tvWarmCool);
        final SeekBarWarmCool sb_warmCool = (SeekBarWarmCool) view.findViewById(R.id.sb_warmCool);

        final TextView tvRgbValue = (TextView) view.findViewById(R.id.tvRgbValue);

        CheckBox cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectAll);
        cbSelectAll.setVisibility(View.VISIBLE);
        // selectAll starts from the checkbox's initial state and then follows each toggle.
        selectAll = cbSelectAll.isChecked();
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAll = true;
                } else {
                    selectAll = false;
                }
            }
        });
        sb_rgb.setProgress(group.getBrightness());
        // A stored RGB color of 0 shows a grey circle with progress color -1; any other value is
        // shown as it is.
        if (group.getRgbColor() == 0) {
            sb_rgb.setCircleColor(Color.parseColor("#6e6e6e"));
            sb_rgb.setCircleProgressColor(-1);
        } else {
            sb_rgb.setCircleProgressColor(group.getRgbColor());
        }

        // The group's color temperature maps inversely onto the 0 to 38 warm/cool slider: 30 gives
        // 100 - 30 = 70, then 70 * 38 / 100 = 26.6, rounded to 27.
        int warmCoolValue = 100 - group.getColorTemperature();
        float progressValue = warmCoolValue * 38.0F / 100.0F;
        int progressPercentage = Math.round(progressValue);
        String maxLevelText = com.samsung.lighting.util.Utility.toColorTemperature(progressPercentage);
        Logger.info(TAG, "displayValues() progress value : " + progressValue + "::" + warmCoolValue + "=>:" + progressPercentage + "=>" + maxLevelText);
        tvWarmCool.setText(maxLevelText);
        sb_warmCool.setProgress(progressPercentage);

        tvRgbValue.setText(String.valueOf(group.getBrightness() + "%"));

        // Whether the fan row shows depends on the scene's link flags.
        showFanSpeedButton(group, view);

        // The select-all image shows the scene picture while the select-all state is on, and room
        // icon 0 otherwise.
        loadBackgroundBitmap(group, ivSelectAllLight);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fan, color panel and select-all taps return without closing; only OK and Cancel
                // reach the dismiss at the end.
                switch (v.getId()) {
                    case R.id.imgFanControl:
                        showFanControlDialog(v, null);
                        return;
                    case R.id.ll_ok:
                        // OK marks the group unsynced (status 0) with sync mode 16 for a negative
                        // cloud id and 17 otherwise, then asks the interactor to remove devices
                        // according to selectAll.
                        group.setUpdateType(3);
                        group.setSyncStatus(0);
                        if (group.getCloudId() < 0) {
                            group.setSyncMode(16);
                        } else {
                            group.setSyncMode(17);
                        }
                        edit = false;

                        interactor.removeDevices(group, selectAll);

                        break;
                    case R.id.ll_cancel:
                        // Cancel restores the snapshot but keeps the current priority.
                        group_old.setPriority(group.getPriority());
                        group = group_old.copy();
                        break;
                    case R.id.iv_rgbPannel:
                        showColorDialog(selectAll);
                        return;
                    case R.id.imgRgbGroupImage:
                        // Select-all toggles between state 1 with mode 510 and state 0 with mode
                        // 511, redraws the image and sends the new mode at once.
                        if (group.getSelectAllState() == 1) {
                            group.setSelectAllState(0);
                            group.setOperationMode(511);
                        } else {
                            group.setSelectAllState(1);
                            group.setOperationMode(510);
                        }
                        loadBackgroundBitmap(group, ivSelectAllLight);
                        interactor.updateGroupStatus(group, group.getOperationMode());
                        return;
                    default:
                        return;
                }
                customDialog.dismiss();
            }
        };

        final SeekBarWarmCool.SeekBarWarmCoolListener onSeekBarChangeListener = new SeekBarWarmCool.SeekBarWarmCoolListener() {
            @Override
            public void onStopTrackingTouch(SeekBarWarmCool seekBar) {
                if (!isActive) {
                    return;
                }
                // Reverses the opening mapping: progress 27 gives 27 / 38 * 100 = 71.05, rounded
                // to 71 and stored as temperature 29, and the RGB color becomes -1 once a
                // temperature is chosen.
                int progressValue = seekBar.getProgress();
                float t = ((float) progressValue / 38) * 100;
                int value = Math.round(t);
                String maxLevelText = com.samsung.lighting.util.Utility.toColorTemperature(progressValue);
                Logger.verbose(TAG, "onStopTrackingTouch()  progress value: " + t + ":" + progressValue + "=>" + maxLevelText + ":" + value + "=>");
                tvWarmCool.setText(maxLevelText);
                group.setOperationMode(513);
                group.setColorTemperature(100 - value);
                group.setRgbColor(-1);
                interactor.updateGroupStatus(group, group.getOperationMode());
            }

            @Override
            public void onProgressChanged(SeekBarWarmCool seekBar, int progressValue,
                                          boolean fromUser) {
                if (!isActive) {
                    return;
                }
                // While dragging, only the mode, the label and the circle color change; nothing is
                // sent until the touch stops.
                group.setOperationMode(513);
                float t = ((float) progressValue / 38) * 100;
                int value = Math.round(t);
                String maxLevelText = com.samsung.lighting.util.Utility.toColorTemperature(progressValue);
                Logger.debug(TAG, "onProgressChanged() progress value : " + t + ":" + progressValue + "=>" + maxLevelText + ":" + value + "=>");
                tvWarmCool.setText(maxLevelText);
                sb_rgb.setCircleProgressColor(-1);
            }

            @Override
            public void onStartTrackingTouch(SeekBarWarmCool seekBar) {
                if (!isActive) {
                    return;
                }

                // A negative progress shows an error toast and returns before the mode is set.
                if (seekBar.getProgress() < 0) {
                    showShortToast(getString(R.string.something_went_wrong));
                    return;
                }

                group.setOperationMode(513);
            }
        };

        final SeekBarRgb.RgbChangeListener rgbChangeListener = new SeekBarRgb.RgbChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBarRgb s) {

                if (!isActive) {
                    return;
                }

                // Brightness keeps mode 513 after a temperature change or 516 after a color pick,
                // so the brightness is sent with that mode; any other mode becomes 512.
                if (group.getOperationMode() != 513) {
                    if (group.getOperationMode() != 516) {
                        group.setOperationMode(512);
                    } else {
                        group.setOperationMode(516);
                    }
                } else {
                    group.setOperationMode(513);
                }
                // Only the drop sends anything: the brightness is stored and pushed with
                // updateGroupStatus.
                group.setBrightness(s.getProgress());
                interactor.updateGroupStatus(group, group.getOperationMode());
            }

            @Override
            public void onProgressChanged(SeekBarRgb s, int progress, boolean fromUser) {
                if (!isActive) {
                    return;
                }
                if (group.getOperationMode() != 513) {
                    if (group.getOperationMode() != 516) {
                        group.setOperationMode(512);
                    } else {
                        group.setOperationMode(516);
                    }
                } else {
                    group.setOperationMode(513);
                }
                // During the drag only the percentage label follows the slider.
                tvRgbValue.setText(String.valueOf(progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBarRgb s) {
                if (!isActive) {
                    return;
                }
                if (group.getOperationMode() != 513) {
                    if (group.getOperationMode() != 516) {
                        group.setOperationMode(512);
                    } else {
                        group.setOperationMode(516);
                    }
                } else {
                    group.setOperationMode(513);
                }
            }
        };

        // Listeners are attached after the initial progress values are set, and isActive is raised
        // after that.
        sb_warmCool.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sb_rgb.setOnSeekBarChangeListener(rgbChangeListener);

        isActive = true;
        ivSelectAllLight.setOnClickListener(clickListener);
        ivRgbPanel.setOnClickListener(clickListener);
        // The dialog's OK, Cancel and Reset rows share one click listener; Reset reaches the
        // default case and does nothing here.
        customDialog.setOkListener(clickListener);
        customDialog.setCancelListener(clickListener);
        customDialog.setResetListener(clickListener);
        imgFanControl.setOnClickListener(clickListener);

    }


    private void showDeviceSettingsDialog() {
        // Uses the same layout as the scene dialog but is bound to the chosen device's association
        // in this scene; select-all is hidden, and every change is sent for deviceDetails with
        // sendDeviceCommand, using the association's limit field as the mode.
        group_old = group.copy();
        final CustomDialog customDialog = DialogUtils.showMessageDialog(this, group.getGroupName());
        View view = getLayoutInflater().inflate(R.layout.dialog_scene_setting, null);
        customDialog.setView(view);
        sb_rgb = (SeekBarRgb) view.findViewById(R.id.sb_rgb);
        ImageView ivRgbPanel = (ImageView) view.findViewById(R.id.iv_rgbPannel);
        imgFanControl = (ImageView) view.findViewById(R.id.imgFanControl);

        CheckBox cbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectAll);
        cbSelectAll.setVisibility(View.GONE);

        ImageView ivSelectAllLight = (ImageView) view.findViewById(R.id.imgRgbGroupImage);
        final TextView tvWarmCool = (TextView) view.findViewById(R.id.tvWarmCool);
        final SeekBarWarmCool sb_warmCool = (SeekBarWarmCool) view.findViewById(R.id.sb_warmCool);
        final TextView tvRgbValue = (TextView) view.findViewById(R.id.tvRgbValue);
        // Finds the association of deviceDetails in the scene's association page; without one the
        // method returns before any value or listener is bound.
        final WiSeDeviceGroupAssociation deviceGroupAssociation = AppUtility.findDeviceGroupLink(deviceGroupAssociationDao.getAssociationPage(group.getMeshGroupId(), group.getSceneId(), group.getGroupType()), group.getMeshGroupId(), deviceDetails.getDeviceId());
        if (deviceGroupAssociation == null) {
            return;
        }
        // Color: a channel of 0 shows grey; when the association's brightness field is 1, its
        // channel is the color, and otherwise the group's RGB color is used.
        if (deviceGroupAssociation.getChannel() == 0) {
            sb_rgb.setCircleColor(Color.parseColor("#6e6e6e"));
            sb_rgb.setCircleProgressColor(-1);
        } else if (deviceGroupAssociation.getBrightness() == 1) {
            sb_rgb.setCircleProgressColor(deviceGroupAssociation.getChannel());
        } else {
            sb_rgb.setCircleProgressColor(group.getRgbColor());
        }
        int value = 0;
        // When the brightness field is 1, delay holds this device's own color temperature;
        // otherwise the group's value is used and copied into delay, so later sends start from it.
        if (deviceGroupAssociation.getBrightness() == 1) {
            value = deviceGroupAssociation.getDelay();
        } else {
            value = group.getColorTemperature();
            deviceGroupAssociation.setDelay(value);
        }

        int warmCoolValue = 100 - value;
        float progressValue = warmCoolValue * 38.0F / 100.0F;
        int progress = Math.round(progressValue);
        String maxLevelText = com.samsung.lighting.util.Utility.toColorTemperature(progress);
        Logger.info(TAG, "displayValues() progress value : " + progressValue + "::" + warmCoolValue + "=>:" + progress + "=>" + maxLevelText);
        tvWarmCool.setText(maxLevelText);
        sb_warmCool.setProgress(progress);

        int sbValue;
        // In the same way, mode holds the device brightness when the field is 1, and otherwise the
        // group brightness is copied into it.
        if (deviceGroupAssociation.getBrightness() == 1) {
            sbValue = deviceGroupAssociation.getMode();
        } else {
            sbValue = group.getBrightness();
            deviceGroupAssociation.setMode(sbValue);
        }
        sb_rgb.setProgress(sbValue);

        tvRgbValue.setText(String.valueOf(sbValue + "%"));

        showFanSpeedButton(group, view);

        loadBackgroundBitmap(deviceGroupAssociation, ivSelectAllLight);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imgFanControl:
                        showFanControlDialog(v, deviceGroupAssociation);
                        return;
                    case R.id.ll_ok:
                        group.setUpdateType(3);
                        group.setSyncStatus(0);
                        if (group.getCloudId() < 0) {
                            group.setSyncMode(16);
                        } else {
                            group.setSyncMode(17);
                        }
                        edit = false;

                        // OK sets the brightness field to 1, so the next opening reads delay, mode
                        // and channel from the association instead of the group, then passes
                        // group, device and association to removeDeviceFromGroup.
                        deviceGroupAssociation.setBrightness(1);
                        interactor.removeDeviceFromGroup(group, deviceDetails, deviceGroupAssociation);

                        break;
                    case R.id.ll_cancel:
                        group_old.setPriority(group.getPriority());
                        group = group_old.copy();
                        break;
                    case R.id.iv_rgbPannel:
                        showDeviceColorDialog(deviceGroupAssociation);
                        return;
                    case R.id.imgRgbGroupImage:
                        // Level and limit follow the group's select-all pattern, 1 with 510 or 0
                        // with 511, and the limit is sent as a device command.
                        if (deviceGroupAssociation.getLevel() == 1) {
                            deviceGroupAssociation.setLevel(0);
                            deviceGroupAssociation.setLimit(511);
                        } else {
                            deviceGroupAssociation.setLevel(1);
                            deviceGroupAssociation.setLimit(510);
                        }
                        loadBackgroundBitmap(deviceGroupAssociation, ivSelectAllLight);
                        interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
                        return;
                    default:
                        return;
                }
                customDialog.dismiss();
            }
        };

        final SeekBarWarmCool.SeekBarWarmCoolListener onSeekBarChangeListener = new SeekBarWarmCool.SeekBarWarmCoolListener() {
            @Override
            public void onStopTrackingTouch(SeekBarWarmCool seekBar) {
                if (!isActive) {
                    return;
                }

                deviceGroupAssociation.setLimit(513);

                int progressValue = seekBar.getProgress();
                float t = ((float) progressValue / 38) * 100;
                int value = Math.round(t);
                String maxLevelText = com.samsung.lighting.util.Utility.toColorTemperature(progressValue);

                Logger.verbose(TAG, "onStopTrackingTouch()  progress value: " + t + ":" + progressValue + "=>" + maxLevelText + ":" + value + "=>");
                tvWarmCool.setText(maxLevelText);
                // Stores the inverted temperature in delay and sends it to the device together
                // with the current brightness from mode.
                deviceGroupAssociation.setDelay(100 - value);
                deviceDetails.setColorTempKelvin(deviceGroupAssociation.getDelay());
                deviceDetails.setBrightness(deviceGroupAssociation.getMode());
                interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
            }

            @Override
            public void onProgressChanged(SeekBarWarmCool seekBar, int progress,
                                          boolean fromUser) {
                if (!isActive) {
                    return;
                }
                deviceGroupAssociation.setLimit(513);
                float t = ((float) progress / 38) * 100;
                int value = Math.round(t);
                String maxLevelText = com.samsung.lighting.util.Utility.toColorTemperature(progress);
                Logger.debug(TAG, "onProgressChanged() progress value : " + t + ":" + progress + "=>" + maxLevelText + ":" + value + "=>");
                tvWarmCool.setText(maxLevelText);
                sb_rgb.setCircleProgressColor(-1);
            }

            @Override
            public void onStartTrackingTouch(SeekBarWarmCool seekBar) {
                if (!isActive) {
                    return;
                }

                if (seekBar.getProgress() < 0) {
                    showShortToast(getString(R.string.something_went_wrong));
                    return;
                }

                group.setOperationMode(513);
            }
        };

        final SeekBarRgb.RgbChangeListener rgbChangeListener = new SeekBarRgb.RgbChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBarRgb s) {
                if (!isActive) {
                    return;
                }
                // Same rule as the scene dialog, applied to the limit: 513 or 516 stays, and
                // anything else becomes 512.
                if (deviceGroupAssociation.getLimit() != 513) {
                    if (deviceGroupAssociation.getLimit() != 516) {
                        deviceGroupAssociation.setLimit(512);
                    } else {
                        deviceGroupAssociation.setLimit(516);
                    }
                } else {
                    deviceGroupAssociation.setLimit(513);
                }
                // On drop, the brightness goes into mode and is sent together with the channel
                // color.
                deviceGroupAssociation.setMode(s.getProgress());
                deviceDetails.setBrightness(deviceGroupAssociation.getMode());
                deviceDetails.setRgbColor(deviceGroupAssociation.getChannel());
                interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
            }

            @Override
            public void onProgressChanged(SeekBarRgb s, int progress, boolean fromUser) {
                if (!isActive) {
                    return;
                }
                if (deviceGroupAssociation.getLimit() != 513) {
                    if (deviceGroupAssociation.getLimit() != 516) {
                        deviceGroupAssociation.setLimit(512);
                    } else {
                        deviceGroupAssociation.setLimit(516);
                    }
                } else {
                    deviceGroupAssociation.setLimit(513);
                }
                tvRgbValue.setText(String.valueOf(progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBarRgb s) {
                if (!isActive) {
                    return;
                }
                if (deviceGroupAssociation.getLimit() != 513) {
                    if (deviceGroupAssociation.getLimit() != 516) {
                        deviceGroupAssociation.setLimit(512);
                    } else {
                        deviceGroupAssociation.setLimit(516);
                    }
                } else {
                    deviceGroupAssociation.setLimit(513);
                }
            }
        };

        sb_warmCool.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sb_rgb.setOnSeekBarChangeListener(rgbChangeListener);

        isActive = true;
        ivSelectAllLight.setOnClickListener(clickListener);
        ivRgbPanel.setOnClickListener(clickListener);
        customDialog.setOkListener(clickListener);
        customDialog.setCancelListener(clickListener);
        customDialog.setResetListener(clickListener);
        imgFanControl.setOnClickListener(clickListener);

    }


    private void showRenameDialog() {
        String title = getString(R.string.rename_scene);
        final CustomDialog customDialog = DialogUtils.showMessageDialog(this, title);
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        final EditText et_groupName = (EditText) view.findViewById(R.id.et_groupName);
        final InputValidator inputValidator = new InputValidator(getApplicationContext());
        String existingName = group.getGroupName();
        et_groupName.setText(existingName);
        customDialog.setView(view);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_ok:
                        // The typed name is trimmed and checked by InputValidator with type 3; a
                        // non-null result is the error text.
                        String group = et_groupName.getText().toString().trim().replaceFirst("\\\\s++$", "");
                        String errorText = inputValidator.validate(group, 3);
                        // An unchanged name, compared against the raw untrimmed text, only shows a
                        // toast and closes the dialog; this check runs before validation.
                        if (SceneDetailsActivity.this.group.getGroupName().equals(et_groupName.getText().toString())) {
                            ToastUtils.showToast(mContext, SceneDetailsActivity.this.getString(R.string.message_no_change_in_name));
                            break;
                        }
                        // A validation error stays on the field and keeps the dialog open.
                        if (errorText != null) {
                            et_groupName.setError(errorText);
                            return;
                        }
                        // The trimmed name is saved with the same unsynced status and sync-mode
                        // rule as other edits, through storeGroupAndFinish.
                        SceneDetailsActivity.this.group.setGroupName(et_groupName.getText().toString().trim());
                        SceneDetailsActivity.this.group.setSyncStatus(0);
                        if (SceneDetailsActivity.this.group.getCloudId() < 0) {
                            SceneDetailsActivity.this.group.setSyncMode(16);
                        } else {
                            SceneDetailsActivity.this.group.setSyncMode(17);
                        }
                        edit = false;
                        interactor.storeGroupAndFinish(SceneDetailsActivity.this.group);
                        break;
                    case R.id.ll_cancel:
                        break;
                    default:
                        return;
                }
                customDialog.dismiss();
            }
        };
        customDialog.setOkListener(clickListener);
        customDialog.setCancelListener(clickListener);
    }

    private void showDeleteDialog() {
        // Requires a Yes before refreshGroupDevices is called with the scene; the dialog cannot be
        // cancelled by back or outside taps.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.warn_msg_delete_scene))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        interactor.refreshGroupDevices(group);
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    private void showChangePictureDialog() {

        // Offers the app's icon picker, started with the current icon id, or the gallery picker;
        // either choice closes this dialog, and its result arrives in onActivityResult.
        String title = getString(R.string.change_scene_picture);
        final CustomDialog customDialog = DialogUtils.showMessageDialog(this, title);
        View view = getLayoutInflater().inflate(R.layout.dialog_chanage_picture, null);
        customDialog.setView(view);
        TextView txt_choose_from_app = (TextView) view.findViewById(R.id.txt_choose_from_app);
        TextView txt_choose_from_gallery = (TextView) view.findViewById(R.id.txt_choose_from_gallery);

        txt_choose_from_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SceneDetailsActivity.this, SelectImageActivity.class);
                int iconId = group.getIconId();
                intent.putExtra("type", SELECT_ICON);
                intent.putExtra("iconId", iconId);
                startActivityForResult(intent, SELECT_ICON);
                customDialog.dismiss();
            }
        });

        txt_choose_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageFromGallery();
                customDialog.dismiss();
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.ll_cancel:
                        break;
                    default:
                        return;
                }
                customDialog.dismiss();
            }
        };

        customDialog.setCancelListener(clickListener);
    }


    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_device);
        setSwipeRefreshColors(swipeRefreshLayout);
        Intent intent = getIntent();
        // Missing extras default to 0, which shows an error toast and finishes the activity;
        // onCreate checks isFinishing right after this call.
        meshGroupId = intent.getIntExtra("GROUP_MESH_ID", 0);
        orgId = intent.getLongExtra("ORGANIZATION_CLOUD_ID", 0);
        if (meshGroupId == 0 || orgId == 0) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.invalid_information));
            finish();
            return;
        }

        TextView tvSetting = (TextView) findViewById(R.id.tvSetting);
        TextView tvRename = (TextView) findViewById(R.id.tvRename);
        TextView tvDelete = (TextView) findViewById(R.id.tvDelete);
        ivFavourite = (ImageView) findViewById(R.id.iv_favourite);
        tvSetting.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ivFavourite.setOnClickListener(this);
        ivBackgroundImage = (ImageView) findViewById(R.id.imgChangeSceneImage);
        ivBackgroundImage.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.imgSceneImage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        TvSceneName = (TextView) findViewById(R.id.tvSceneName);
        // The adapter is built on the application context, and this activity receives its row
        // clicks.
        deviceListAdapter = new DeviceListAdapter(getApplicationContext());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(deviceListAdapter);
        deviceListAdapter.setListener(this);


        // The interactor gets this activity both as its context and as its view callback.
        interactor = new GroupDetailsInteractor(this, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_device);
        // The pull-to-refresh gesture starts disabled.
        swipeRefreshLayout.setEnabled(false);
        deviceGroupAssociationDao = new DeviceGroupAssociationDaoImpl(mContext);
    }

    public void pickImageFromGallery() {
        // Opens the gallery picker screen; its result arrives in onActivityResult under
        // GALLERY_REQUEST_CODE.
        Intent intent = new Intent(mContext, SelectedImageViewActivity.class);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored.
        if (resultCode != RESULT_OK)
            return;
        if (data == null)
            return;
        try {
            GroupDao groupDao = new GroupStorage(mContext);
            if (requestCode == SELECT_ICON) {
                // The icon id defaults to 10 when absent; the picked icon and both URIs replace
                // the group's, and the group is marked unsynced (mode 16 when cloud id <= 0, else
                // 17) and written to storage before the image is redrawn.
                int iconId = data.getIntExtra("iconId", 10);
                String localUri = data.getStringExtra("localUri");
                String cloudUri = data.getStringExtra("cloudUri");

                group.setIconId(iconId);
                group.setLocalUri(localUri);
                group.setCloudUri(cloudUri);

                int mode = 0;
                if (group.getCloudId() <= 0) {
                    mode = 16;
                } else {
                    mode = 17;
                }
                group.setSyncStatus(0);
                group.setSyncMode(mode);

                groupDao.updateGroup(group);
                updateSceneImage();
            } else if (requestCode == GALLERY_REQUEST_CODE) {
                Uri bckgroundImageUri = data.getData();
                // Images over 5242880 bytes (5 x 1024 x 1024) are rejected with a toast.
                if (ImageUtils.isStreamLargerThan(this, bckgroundImageUri, 5242880)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.image_size_error));
                    return;
                }
                // The local URI is set first so the preview can show it; a copy of the loaded
                // bitmap is passed on to be saved.
                group.setLocalUri(bckgroundImageUri.toString());
                BitmapLoader.loadBitmap(bckgroundImageUri, SceneDetailsActivity.this, new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap image = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                            saveGroupIcon(image);
                        } else {
                            AppLogger.logDebug(TAG, "Could not save null bitmap.");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception in either branch ends in a generic toast.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveGroupIcon(Bitmap bitmap) {
        // Shows the picked picture from its local URI at once; when ImageStore reports the saved
        // icon, its URIs and icon id replace the group's.
        loadSceneImage(group.getLocalUri());
        ImageStore.getInstance().saveGroupIcon(mContext, bitmap, group, new ImageStore.OnIconSavedListener() {
            @Override
            public void onIconSaved(WiSeIcon icon, File file) {
                AppLogger.logDebug(TAG, "IMAGE SaVED To Local success");
                group.setLocalUri(icon.getLocalUri());
                group.setCloudUri(icon.getCloudUri());
                group.setIconId(icon.getIconId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the setting, rename, delete, favourite and picture views registered in
        // initViews.
        switch (v.getId()) {
            case R.id.tvSetting:
                showSceneSettingsDialog();
                break;
            case R.id.tvRename:
                showRenameDialog();
                break;
            case R.id.tvDelete:
                showDeleteDialog();
                break;
            case R.id.iv_favourite:
                toggleFavourite(ivFavourite);
                break;
            case R.id.imgChangeSceneImage:
                showChangePictureDialog();
                return;
            default:
                return;
        }
    }

    private boolean isContextAlive() {
        // Guards dialogs created from callbacks against a destroyed activity.
        return mContext != null && !((Activity) mContext).isDestroyed();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // mContext must be set before initViews, which uses it for the error toast and the
        // association DAO.
        mContext = SceneDetailsActivity.this;
        setContentView(R.layout.activity_scene_details);
        setupToolbarWithTitle(getString(R.string.scene));
        initViews();
        // initViews() finishes the activity when the intent carries no scene
        if (isFinishing()) {
            return;
        }
        initListeners();
        // The first group arrives through showGroup, which then loads the devices and
        // associations.
        interactor.loadGroup(meshGroupId, orgId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // UI updates are unregistered and the offline sync listener removed while paused; onResume
        // registers only the UI updates again, and startSync adds the sync listener again.
        unregisterUiUpdates();
        OfflineSyncManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerUiUpdates(this);

    }

    private void toggleFavourite(ImageView image) {
        // Setting edit to true suppresses onComplete's success toast for this save.
        edit = true;
        group.setUpdateType(3);
        group.setSyncStatus(0);
        if (group.getCloudId() < 0) {
            group.setSyncMode(16);
        } else {
            group.setSyncMode(17);
        }

        // The return value of save is used as the current favourite count; with a count of 2, a
        // new favourite gets index 3.
        int totalFavoriteId = new GroupStorage(mContext).save(group);
        AppLogger.logVerbose(TAG, "All FavoriteId :" + totalFavoriteId);

        // Removing a favourite resets its index to 0 with no limit check.
        if (group.getFavouriteIndex() > 0) {
            image.setImageResource(R.drawable.ic_favorite);
            group.setFavouriteIndex(0);
        } else {
            // At 4 or more the limit toast ends the method, and the group is not stored again.
            if (totalFavoriteId >= 4) {
                ToastUtils.showToast(mContext, getString(R.string.favorite_limit_reached));
                return;
            }

            image.setImageResource(R.drawable.ic_favorited);
            if ("Samsung".equals("iGuzzini")) {
                image.setColorFilter(ContextCompat.getColor(mContext, R.color.colorToolbar));
            }


            group.setFavouriteIndex(totalFavoriteId + 1);
        }

        // The changed index is persisted through the interactor, whose onComplete reloads the
        // group.
        interactor.storeGroupAndFinish(group);

    }

    private void showColorDialog(boolean selectAll) {
        group_old = group.copy();
        final CustomDialog customDialog = DialogUtils.showMessageDialog(this, getString(R.string.dimming_color));
        View view = getLayoutInflater().inflate(R.layout.dialog_rgb, null);
        customDialog.setView(view);
        customDialog.setResetVisibility(View.VISIBLE);
        final ColorPicker rgbPicker = (ColorPicker) view.findViewById(R.id.rgb_picker);
        final ImageView ivSelectedColor = (ImageView) view.findViewById(R.id.ivSelectedColor);
        // A stored color of 0 or above is replaced by -1 (white) before the picker opens, so the
        // picker always starts from a negative color int.
        if (group.getRgbColor() >= 0) {
            group.setRgbColor(-1);
        }
        rgbPicker.setColor(group.getRgbColor());  //For setting the Picker to show the selected color background while opening the picker.
        ivSelectedColor.getBackground().setColorFilter(group.getRgbColor(), PorterDuff.Mode.SRC); //For setting selected color background.

        // Picking updates the group's color and sets mode 516 locally; nothing is sent until OK.
        rgbPicker.setListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                Log.e("Color ", "" + color);
                ivSelectedColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
                group.setRgbColor(color);
                group.setOperationMode(516);
            }
        });

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_ok:
                        // OK sends the picker's color with mode 516 and color temperature -1, and
                        // tints the settings slider circle to match.
                        group.setRgbColor(rgbPicker.getColor());
                        group.setOperationMode(516);
                        group.setColorTemperature(-1);
                        interactor.updateGroupStatus(group, group.getOperationMode());
                        sb_rgb.setCircleProgressColor(rgbPicker.getColor());
                        break;
                    case R.id.ll_cancel:
                        group_old.setPriority(group.getPriority());
                        group = group_old.copy();
                        break;
                    // Reset shows white (-1) and stores it in the group without sending anything
                    // or closing the dialog.
                    case R.id.ll_reset:
                        rgbPicker.setColor(-1);
                        group.setRgbColor(-1);
                        group.setOperationMode(516);
                        ivSelectedColor.getBackground().setColorFilter(-1, PorterDuff.Mode.SRC);
                        return;
                    default:
                        return;
                }
                customDialog.dismiss();
            }
        };

        customDialog.setOkListener(clickListener);
        customDialog.setCancelListener(clickListener);
        customDialog.setResetListener(clickListener);
    }

    private void showDeviceColorDialog(final WiSeDeviceGroupAssociation deviceGroupAssociation) {
        group_old = group.copy();
        final CustomDialog customDialog = DialogUtils.showMessageDialog(this, getString(R.string.dimming_color));
        View view = getLayoutInflater().inflate(R.layout.dialog_rgb, null);
        customDialog.setView(view);
        customDialog.setResetVisibility(View.VISIBLE);
        final ColorPicker rgbPicker = (ColorPicker) view.findViewById(R.id.rgb_picker);
        final ImageView ivSelectedColor = (ImageView) view.findViewById(R.id.ivSelectedColor);
        // Same reset to -1 as the scene color dialog, applied to the association's channel.
        if (deviceGroupAssociation.getChannel() >= 0) {
            deviceGroupAssociation.setChannel(-1);
        }
        rgbPicker.setColor(deviceGroupAssociation.getChannel());  //For setting the Picker to show the selected color background while opening the picker.
        ivSelectedColor.getBackground().setColorFilter(deviceGroupAssociation.getChannel(), PorterDuff.Mode.SRC); //For setting selected color background.

        // Unlike the scene dialog, each pick is sent to the device at once, with its brightness
        // taken from mode.
        rgbPicker.setListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                Log.e("Color ", "" + color);
                ivSelectedColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
                deviceGroupAssociation.setChannel(color);
                deviceDetails.setRgbColor(deviceGroupAssociation.getChannel());
                deviceDetails.setBrightness(deviceGroupAssociation.getMode());

                // Two-tone bulbs keep limit 513 if it is already set and otherwise use 512; other
                // device types use 516.
                if (deviceDetails.toMeshDevice(mContext) instanceof WiseMeshTwoToneBulb) {
                    if (deviceGroupAssociation.getLimit() == 513)
                        deviceGroupAssociation.setLimit(513);
                    else
                        deviceGroupAssociation.setLimit(512);
                } else {
                    deviceGroupAssociation.setLimit(516);
                }


                interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
            }
        });

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_ok:
                        deviceDetails.setRgbColor(deviceGroupAssociation.getChannel());
                        // On OK, RGB devices use 516 while other types keep 513 or fall back to
                        // 512; the slider circle takes the picker color.
                        if (deviceDetails.toMeshDevice(mContext) instanceof WiSeMeshRGB) {
                            deviceGroupAssociation.setLimit(516);
                        } else {
                            if (deviceGroupAssociation.getLimit() == 513)
                                deviceGroupAssociation.setLimit(513);
                            else
                                deviceGroupAssociation.setLimit(512);
                        }
                        interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
                        sb_rgb.setCircleProgressColor(rgbPicker.getColor());
                        break;
                    case R.id.ll_cancel:
                        group_old.setPriority(group.getPriority());
                        group = group_old.copy();
                        break;
                    // Reset sends -1 as the channel color at once and leaves the dialog open.
                    case R.id.ll_reset:
                        rgbPicker.setColor(-1);
                        ivSelectedColor.getBackground().setColorFilter(-1, PorterDuff.Mode.SRC);
                        deviceGroupAssociation.setChannel(-1);
                        deviceDetails.setRgbColor(deviceGroupAssociation.getChannel());
                        interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
                        return;
                    default:
                        return;
                }
                customDialog.dismiss();
            }
        };

        customDialog.setOkListener(clickListener);
        customDialog.setCancelListener(clickListener);
        customDialog.setResetListener(clickListener);
    }


    private void loadBackgroundBitmap(WiSeDeviceGroupAssociation association, ImageView image) {
        // Level 0 shows room icon 0; any other level shows the scene picture as a thumbnail,
        // bundled for icon ids 1 to 32, otherwise from the local URI or, when that is empty, the
        // cloud URI.
        if (association.getLevel() != 0) {

            if (group.getIconId() > 0 && group.getIconId() <= 32) {
                int iconRes = AppUtility.getRoomIconRes(group.getIconId());
                ImageUtils.loadThumbnail(iconRes, com.samsung.slp_lighting.R.drawable.scene_place_holder, image);
            } else {
                String iconUrl = group.getLocalUri();
                if (TextUtils.isEmpty(iconUrl))
                    iconUrl = group.getCloudUri();
                ImageUtils.loadThumbnail(iconUrl, com.samsung.slp_lighting.R.drawable.scene_place_holder, image);
            }
        } else {
            image.setImageResource(AppUtility.getRoomIconRes(0));
        }
    }

    private void loadBackgroundBitmap(WiSeGroup baseModel, ImageView image) {
        // Same choice, keyed on the select-all state; baseModel supplies only that state, and the
        // picture always comes from the group field.
        if (baseModel.getSelectAllState() != 0) {

            if (group.getIconId() > 0 && group.getIconId() <= 32) {
                int iconRes = AppUtility.getRoomIconRes(group.getIconId());
                ImageUtils.loadThumbnail(iconRes, com.samsung.slp_lighting.R.drawable.scene_place_holder, image);
            } else {
                String iconUrl = group.getLocalUri();
                if (TextUtils.isEmpty(iconUrl))
                    iconUrl = group.getCloudUri();
                ImageUtils.loadThumbnail(iconUrl, com.samsung.slp_lighting.R.drawable.scene_place_holder, image);
            }
        } else {
            image.setImageResource(AppUtility.getRoomIconRes(0));
        }
    }

    public void showFanControlDialog(View v, final WiSeDeviceGroupAssociation deviceGroupAssociation) {
        // With a null association the fan controls the whole scene through updateGroupStatus; with
        // one it controls that device, keeping speed in saturation and swing in fade, and sends
        // sendDeviceCommand with the limit as mode.
        group_old = group.copy();
        final CustomDialog customDialog = DialogUtils.showMessageDialog(this, getString(R.string.fan_control));
        View fanControl = getLayoutInflater().inflate(R.layout.dialog_fan_regulator, null);
        final Button btnFanOff = (Button) fanControl.findViewById(R.id.btnFanOff);
        final Button btnSpeedLow = (Button) fanControl.findViewById(R.id.btnSpeedLow);
        final Button btnSpeedMedium = (Button) fanControl.findViewById(R.id.btnSpeedMedium);
        final Button btnSpeedHigh = (Button) fanControl.findViewById(R.id.btnSpeedHigh);
        final Switch swhSwing = (Switch) fanControl.findViewById(R.id.swhSwing);
        customDialog.setView(fanControl);

        swhSwing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (deviceGroupAssociation == null) {
                    // Swing on or off stores 1 or 0 with mode 515 only while flag is true.
                    if (isChecked && flag) {
                        group.setFanSwing(1);
                        group.setOperationMode(515);
                    } else if (!isChecked && flag) {
                        group.setFanSwing(0);
                        group.setOperationMode(515);
                    }
                    interactor.updateGroupStatus(group, group.getOperationMode());

                } else {
                    if (isChecked && flag) {
                        deviceGroupAssociation.setFade(1);
                        deviceGroupAssociation.setLimit(515);
                    } else if (!isChecked && flag) {
                        deviceGroupAssociation.setFade(0);
                        deviceGroupAssociation.setLimit(515);
                    }
                    // The device's fan direction follows fade before the command is sent.
                    deviceDetails.setFanDirection(deviceGroupAssociation.getFade());
                    interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
                }


            }
        });

        final View.OnClickListener clickListener = new View.OnClickListener() {

            private void selectSpeed(Button buttonSelected) {
                // Marks one speed button as selected and the others as not, and enables Off again.
                btnFanOff.setEnabled(true);
                btnSpeedLow.setSelected(false);
                btnSpeedMedium.setSelected(false);
                btnSpeedHigh.setSelected(false);
                buttonSelected.setSelected(true);
            }

            // Enables or disables the three speed buttons together.
            private void enabledButtons(boolean flag){
                btnSpeedLow.setEnabled(flag);
                btnSpeedMedium.setEnabled(flag);
                btnSpeedHigh.setEnabled(flag);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnFanOff:
                        // Off sends speed 0 with mode 526 and disables its own button until
                        // another speed is chosen.
                        selectSpeed(btnFanOff);
                        btnFanOff.setSelected(true);
                        btnFanOff.setEnabled(false);
                        if (deviceGroupAssociation == null) {
                            group.setFanSpeed(0);
                            group.setOperationMode(526);
                            interactor.updateGroupStatus(group, group.getOperationMode());
                        } else {
                            deviceGroupAssociation.setSaturation(0);
                            deviceGroupAssociation.setLimit(526);
                            deviceDetails.setFanSpeed(deviceGroupAssociation.getSaturation());
                            interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
                        }
                        enabledButtons(true);
                        break;

                    // Low, Medium and High send 35, 75 and 100 with mode 514.
                    case R.id.btnSpeedLow:
                        selectSpeed(btnSpeedLow);
                        enabledButtons(true);
                        btnFanOff.setSelected(false);
                        if (deviceGroupAssociation == null) {
                            group.setFanSpeed(35);
                            group.setOperationMode(514);
                            interactor.updateGroupStatus(group, group.getOperationMode());
                        } else {
                            deviceGroupAssociation.setSaturation(35);
                            deviceGroupAssociation.setLimit(514);
                            deviceDetails.setFanSpeed(deviceGroupAssociation.getSaturation());
                            interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
                        }

                        break;
                    case R.id.btnSpeedMedium:
                        selectSpeed(btnSpeedMedium);
                        enabledButtons(true);
                        btnFanOff.setSelected(false);
                        if (deviceGroupAssociation == null) {
                            group.setFanSpeed(75);
                            group.setOperationMode(514);
                            interactor.updateGroupStatus(group, group.getOperationMode());
                        } else {
                            deviceGroupAssociation.setSaturation(75);
                            deviceGroupAssociation.setLimit(514);
                            deviceDetails.setFanSpeed(deviceGroupAssociation.getSaturation());
                            interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
                        }
                        break;

                    case R.id.btnSpeedHigh:
                        selectSpeed(btnSpeedHigh);
                        enabledButtons(true);
                        btnFanOff.setSelected(false);
                        if (deviceGroupAssociation == null) {
                            group.setFanSpeed(100);
                            group.setOperationMode(514);
                            interactor.updateGroupStatus(group, group.getOperationMode());
                        } else {
                            deviceGroupAssociation.setSaturation(100);
                            deviceGroupAssociation.setLimit(514);
                            deviceDetails.setFanSpeed(deviceGroupAssociation.getSaturation());
                            interactor.sendDeviceCommand(deviceDetails, group, deviceGroupAssociation.getLimit());
                        }
                        break;

                    case R.id.ll_ok:
                        // OK only closes, since each change was already sent; Cancel restores
                        // group_old, keeping the current priority.
                        customDialog.dismiss();
                        break;
                    case R.id.ll_cancel:
                        group_old.setPriority(group.getPriority());
                        group = group_old.copy();
                        customDialog.dismiss();
                        break;
                    default:
                        return;
                }

            }
        };

        customDialog.setOkListener(clickListener);
        customDialog.setCancelListener(clickListener);
        btnFanOff.setOnClickListener(clickListener);
        btnSpeedLow.setOnClickListener(clickListener);
        btnSpeedMedium.setOnClickListener(clickListener);
        btnSpeedHigh.setOnClickListener(clickListener);

        // Held false while the stored state is written into the buttons and switch below.
        flag = false;

        if (group != null) {
            int saturation = 0;
            int fade = 0;
            if(deviceGroupAssociation == null) {
                saturation = group.getFanSpeed();
                fade = group.getFanSwing();
            }else {
                saturation = deviceGroupAssociation.getSaturation();
                fade = deviceGroupAssociation.getFade();
            }
            // Shows the stored speed: 35 selects Low, for example, and any speed other than 0, 35,
            // 75 or 100 leaves every button unselected.
            switch (saturation) {
                case 0:
                    btnFanOff.setSelected(true);
                    break;
                case 35:
                    btnSpeedLow.setSelected(true);
                    break;
                case 75:
                    btnSpeedMedium.setSelected(true);
                    break;
                case 100:
                    btnSpeedHigh.setSelected(true);
                    break;
                default:
                    btnFanOff.setSelected(false);
                    btnSpeedLow.setSelected(false);
                    btnSpeedMedium.setSelected(false);
                    btnSpeedHigh.setSelected(false);
            }

            // keep the swing listener from sending while the stored state is shown
            flag = false;

            switch (fade) {
                case 0:
                    swhSwing.setChecked(false);
                    break;
                case 1:
                    swhSwing.setChecked(true);
                    break;
            }

            // From here on, switch changes send commands.
            flag = true;
        }

    }

    private void showFanSpeedButton(WiSeGroup group, View view) {

        // The fan row starts hidden and is shown only when bit 2 of the value returned by
        // insertLink for this scene is set: 3 & 2 = 2 shows it, while 1 & 2 = 0 keeps it hidden.
        view.findViewById(R.id.ll_fanControl).setVisibility(View.INVISIBLE);
        if (group == null)
            return;
        DeviceGroupAssociationDao dao = new DeviceGroupAssociationDaoImpl(mContext);
        int flag = dao.insertLink(1501, group.getMeshGroupId(), group.getSceneId(), 3);

        if ("Samsung".equals("iGuzzini") || (flag & 2) != 2) {
            view.findViewById(R.id.ll_fanControl).setVisibility(View.INVISIBLE);

        } else {
            view.findViewById(R.id.ll_fanControl).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDevice(WiSeDevice device) {
        // Redraws the list, reloads associations, and makes the device current for any open
        // element/sensor adapters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceListAdapter.notifyDataSetChanged();
            }
        });
        loadAssociations();

        deviceDetails = device;
        refreshSensorAdapters(deviceDetails);
    }

    /**
     * Shows the element and sensor lists of the selected device in a dialog.
     */

    private void showElementSensorDialog() {

        final CustomDialog mDialog = DialogUtils.showMessageDialog(this, "");
        View view = getLayoutInflater().inflate(R.layout.dialog_sensor_modes, null);
        mDialog.setView(view);
        final ListView lvDeviceType = (ListView) view.findViewById(R.id.lv_device_type);
        final TextView tvSelectElement = (TextView) view.findViewById(R.id.tv_select_element);
        final TextView tvSelectSensor = (TextView) view.findViewById(R.id.tv_select_sensor);

        // The element list is the starting tab; the sensor tab starts hidden.
        tvSelectElement.setSelected(true);
        tvSelectSensor.setSelected(false);

        tvSelectElement.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tvSelectSensor.setTextColor(ContextCompat.getColor(mContext, R.color.blue));

        tvSelectElement.setVisibility(View.VISIBLE);
        tvSelectSensor.setVisibility(View.GONE);

        // The mapping for the device type gives the sub-groups to the sensor adapter (type 1) and
        // the groups to the element adapter (type 0); both are kept in fields so that later device
        // updates reach them.
        linkSetting = new DeviceMappingReader(mContext).findMappingByDeviceType(deviceDetails.getDeviceType());
        sensorAdapter = new ElementSensorLinkAdapter(linkSetting.getSubGroups(), deviceDetails, 1, group, interactor, deviceListAdapter, mContext);
        elementAdapter = new ElementSensorLinkAdapter(linkSetting.getGroups(), deviceDetails, 0, group, interactor, deviceListAdapter, mContext);

        lvDeviceType.setAdapter(elementAdapter);


        // Switching tabs swaps the selection, the text colors and the list adapter; Cancel closes
        // the dialog.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_select_element:
                        tvSelectElement.setSelected(true);
                        tvSelectSensor.setSelected(false);

                        tvSelectElement.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        tvSelectSensor.setTextColor(ContextCompat.getColor(mContext, R.color.blue));

                        lvDeviceType.setAdapter(elementAdapter);
                        break;

                    case R.id.tv_select_sensor:
                        tvSelectElement.setSelected(false);
                        tvSelectSensor.setSelected(true);

                        tvSelectElement.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                        tvSelectSensor.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                        lvDeviceType.setAdapter(sensorAdapter);
                        break;

                    case R.id.ll_cancel:
                        mDialog.dismiss();
                        break;
                }
            }
        };
        tvSelectElement.setOnClickListener(listener);
        tvSelectSensor.setOnClickListener(listener);
        mDialog.setCancelListener(listener);
    }
}
