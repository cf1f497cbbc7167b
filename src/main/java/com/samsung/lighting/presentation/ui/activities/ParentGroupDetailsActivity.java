/*
 * Shows the settings screen for one parent group: its image, name, deletion, an operation delay
 * setting, and a paged list of groups that can be linked to or unlinked from it. onCreate reads
 * two cloud IDs from the intent, builds the views and asks the group presenter about the group.
 * onGroupUpdated stores the result in the shared group field, draws the image and title, and
 * requests the first page of groups. onGroupsLoaded fills the adapter and then fetches
 * associations, which onAssociationsLoaded hands to the same adapter. The dialogs and result
 * handlers all read the group field, so they rely on onGroupUpdated having filled it; pageOffset
 * and loading coordinate paging between loadGroupPage, the scroll listener and onGroupsLoaded.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.lighting.callback.GroupOperationListener;
import com.samsung.lighting.data.ImageStore;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.interactor.GroupOperationInteractor;
import com.samsung.lighting.presentation.ui.adapter.GroupAssociationAdapter;
import com.samsung.lighting.callback2.AssociationCallback;
import com.samsung.lighting.callback2.GroupCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.presenter.impl.GroupAssociationPresenter;
import com.samsung.lighting.presenter.impl.GroupPresenter;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.BitmapLoader;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NaturalOrderComparator;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.util.OperationError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements several listener interfaces so that the presenters, the interactor, the adapter and
 * the sync managers can all report back to this one activity. Several callbacks wrap their view
 * work in runOnUiThread, so they can be invoked from a background thread.
 */
public class ParentGroupDetailsActivity extends BaseActivity implements GroupOperationListener,
        AssociationCallback.AssociationListCallback, GroupCallback.GroupListCallback, BeaconEventListener,
        ViewEventListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * decide how the returned data changes the group image. The three values must stay distinct.
     */
    private final static int REQUEST_APP_ICON = 1;
    private final static int REQUEST_GALLERY_IMAGE = 2;
    private final static int REQUEST_CAMERA_IMAGE = 3;
    private final static String TAG = "ParentGroupDetailsActivity";
    /**
     * Starts at 5 but is overwritten from the layout manager on every downward scroll before it is
     * used.
     */
    private int visibleItemCount = 5;
    /**
     * Read from the intent extras in readIntentExtras. A value of 0 means the extra was missing,
     * and the activity then finishes.
     */
    private long groupCloudId, organizationCloudId;
    private ImageView addImageView;
    private ImageView groupImage,spareImage;
    private ImageView favouriteIcon;
    private TextView renameText, deleteButton;
    private TextView tuneDelayText;
    private GroupCallback groupPresenter;
    private AssociationCallback associationPresenter;
    private RecyclerView recyclerView;
    private GroupAssociationAdapter groupAdapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    /**
     * pageOffset records the offset of the most recent page request, and onGroupsLoaded uses it to
     * choose between appending and replacing. pageSize is the number of rows asked for per
     * request.
     */
    private int pageOffset = 0, pageSize = 100;
    private int totalItemCount = 0;
    private int firstVisiblePosition = 0;
    /**
     * Guards against duplicate page requests. loadGroupPage sets it, and onGroupsLoaded clears it
     * on the UI thread.
     */
    private boolean loading = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stays null until onGroupUpdated assigns it. onSuperGroup can replace it later, and every
     * dialog and result handler reads it.
     */
    private WiSeGroup group;
    private TextView deviceListTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Holds this activity for the presenters, dialogs and toasts created later in the
        // lifecycle.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        // Must run before loadGroupDetails so that groupCloudId is set when the group is
        // requested. If the extras are invalid it calls finish(), but onCreate still goes on to
        // build the views and send the request.
        readIntentExtras();
        initViews();
        loadGroupDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops UI updates while the screen is paused. The sync listener is removed separately in
        // onStop.
        unregisterUiUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches this activity from OfflineSyncManager, which startSync passed it to, so that
        // sync results no longer reach a stopped screen.
        OfflineSyncManager.getInstance().removeListener(this);
    }

    /**
     * Creates the presenter lazily if initViews has not yet done so, then passes groupCloudId to
     * it with the argument 2. This activity is the presenter's callback, and onGroupUpdated is
     * where the group field gets filled.
     */
    public void loadGroupDetails() {
        if (groupPresenter == null) {
            groupPresenter = new GroupPresenter(context, this);
        }
        groupPresenter.renameGroup(groupCloudId, 2);
    }

    /**
     * Shows the refresh spinner, then starts both the offline sync and the cloud sync with this
     * activity as the listener. onResult stops the spinner, and onDetected stops it and reloads
     * page 0 when it receives i == -1 with operation 210.
     */
    public void startSync() {
        setRefreshing(refreshLayout, true);
        OfflineSyncManager.getInstance().sync(context, this);
        SyncManager.getInstance().startWithListener(context, 210, this);
    }

    public void openGalleryPicker() {
        Intent intent = new Intent(context, SelectedImageViewActivity.class);
        startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
    }

    /**
     * Returns early once the activity is destroyed or finishing, so the toast is not touched for a
     * dead screen. Otherwise it cancels the current toast on the UI thread.
     */
    @Override
    public void hideProgress() {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.cancelToast(ParentGroupDetailsActivity.this);
            }
        });
    }

    /**
     * Handle activity result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled. A cancelled picker, or one that
        // returns no data, leaves the group unchanged.
        if (resultCode == RESULT_OK && data != null) {
            try {
                GroupDao groupDao = new GroupStorage(context);
                if (requestCode == REQUEST_APP_ICON) {
                    // Falls back to 10 when the picker returns no iconId.
                    int iconId = data.getIntExtra("iconId", 10);
                    String cloudUrl = data.getStringExtra("cloudUri");
                    String imageUrl = data.getStringExtra("localUri");
                    group.setIconId(iconId);
                    // The name field holds the local image URI and the description holds the cloud
                    // URL. loadGroupImage reads the name first and falls back to the description.
                    group.setName(imageUrl);
                    group.setDescription(cloudUrl);
                    // Picks the type value from the mesh ID. For example, a group with meshId 0
                    // gets 16, and one with meshId 7 gets 17.
                    int action = 17;
                    if (group.getMeshId() <= 0) {
                        action = 16;
                    }
                    group.setStatus(0);
                    group.setType(action);
                    // The record is written locally before loadGroupImage redraws it from the same
                    // group object.
                    groupDao.updateGroup(group);
                    loadGroupImage();
                } else if (requestCode == REQUEST_GALLERY_IMAGE) {
                    Uri selectedImageUri = data.getData();
                    // 5242880 bytes is 5 × 1024 × 1024. A larger image only produces a size toast,
                    // and the group is left unchanged.
                    if (!ImageUtils.isStreamLargerThan(this, selectedImageUri, 5242880)) {
                        // The URI is stored before the bitmap loads, so that showGroupImage inside
                        // saveGroupIcon can display the picked image immediately.
                        group.setName(selectedImageUri.toString());
                        BitmapLoader.loadBitmap(selectedImageUri, this, new BitmapLoader.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                                    saveGroupIcon(mutableBitmap);
                                } else {
                                    AppLogger.logDebug(TAG, "Could not save null bitmap.");
                                }
                            }
                        });
                    } else {
                        ToastUtils.showInfoToast(context, context.getString(R.string.image_size_error));
                    }
                } else if (requestCode == REQUEST_CAMERA_IMAGE) {
                    Bundle extras = data.getExtras();
                    // Reads the bitmap from the "data" extra. If the extras bundle is absent, the
                    // resulting exception is caught below and only the generic toast appears.
                    Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                    saveGroupIcon(bitmap);
                }
            } catch (Exception e) {
                Toast.makeText(this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Shows the image named by group.getName() straight away, then asks ImageStore to save the
     * bitmap. When the save completes, the callback replaces the name, description and iconId with
     * the saved icon's URL, name and version. This method updates only the in-memory group and
     * calls no DAO or presenter. An icon version between 1 and 32 would make loadGroupImage show a
     * built-in icon instead.
     */
    private void saveGroupIcon(Bitmap bitmap) {
        showGroupImage(group.getName());
        ImageStore.getInstance().saveLocationIcon(context, bitmap, group, new ImageStore.OnIconSavedListener() {
            @Override
            public void onIconSaved(WiSeIcon icon, File file) {
                AppLogger.logDebug(TAG, "Icon saved successfully");
                group.setName(icon.getIconUrl());
                group.setDescription(icon.getIconName());
                group.setIconId(icon.getVersion());
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. On Yes it sends the delete request,
     * shows the success toast without waiting for a result (onGroupDeleted is empty), and closes
     * the activity.
     */
    private void showDeleteConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.warn_msg_delete_space))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        groupPresenter.deleteGroup(group);
                        ToastUtils.showInfoToast(context, getString(R.string.space_delete_success));
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), null).show();
    }

    private void initViews() {
        // Created first so that association requests can be sent as soon as any list content
        // exists.
        associationPresenter = new GroupAssociationPresenter(context, this);

        Toolbar toolbar = setupToolbarWithTitle(getString(R.string.group_setting));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_device);
        setSwipeRefreshColors(refreshLayout);
        toolbar.setBackgroundColor(ContextCompat.getColor(ParentGroupDetailsActivity.this, R.color.app_bar_gray));
        toolbar.setTitleTextColor(ContextCompat.getColor(ParentGroupDetailsActivity.this, R.color.black));
        renameText = (TextView) findViewById(R.id.tv_rename);
        addImageView = (ImageView) findViewById(R.id.iv_addImage);
        groupImage = (ImageView) findViewById(R.id.iv_groupImage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        favouriteIcon = (ImageView) findViewById(R.id.iv_favourite);
        tuneDelayText = (TextView) findViewById(R.id.txt_tune_delay);
        deviceListTitle = (TextView) findViewById(R.id.text_device_list);
        deviceListTitle.setText(getString(R.string.group_list));
        favouriteIcon.setVisibility(View.GONE);
        deleteButton = (TextView) findViewById(R.id.tv_delete);

        // Needs every view found above to be non-null, because the click, scroll and refresh
        // listeners it registers dereference them.
        setupListeners();

        // Created here so that the null checks in loadGroupDetails and loadGroupPage reuse this
        // instance.
        groupPresenter = new GroupPresenter(context, this);

        groupAdapter = new GroupAssociationAdapter(this);
        // Registers this activity as the adapter's listener, so row taps reach onItemClick.
        groupAdapter.setListener(this);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(groupAdapter);

        // Looks up the same view id as before and makes sure the spinner starts off.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_device);
        refreshLayout.setRefreshing(false);
    }

    private void setupListeners() {

        // A single listener is shared by the four tappable views and dispatches on the view id.
        // Taps on any other id do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_addImage) {
                    showChangePictureDialog();
                } else if (v.getId() == R.id.tv_rename) {
                    showRenameDialog();
                } else if (v.getId() == R.id.tv_delete) {
                    showDeleteConfirmDialog();
                } else if (v.getId() == R.id.txt_tune_delay) {
                    showTuneDelayDialog();
                }

            }
        };
        addImageView.setOnClickListener(clickListener);
        renameText.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        tuneDelayText.setOnClickListener(clickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls and horizontal-only scrolls never trigger a page load.
                if (dy > 0) {
                    // Worked example: with 100 rows loaded, 4 rows visible and the first visible
                    // at position 96, 4 + 96 = 100 ≥ 100, so offset 100 is requested. If that page
                    // comes back empty, the count stays at 100, and the next downward scroll at
                    // the bottom asks for offset 100 again.
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // The next page is requested when the last visible row reaches the end of what
                    // is loaded and no load is running. loading is set to true in loadGroupPage
                    // and reset when the group list arrives.
                    if (!loading && ((visibleItemCount + firstVisiblePosition) >= totalItemCount)) {
                        // The next request starts right after the loaded rows: with 100 rows
                        // loaded, it starts at 100.
                        int nextPageOffset = totalItemCount;
                        loadGroupPage(nextPageOffset);
                    }
                }
            }
        });

        // A pull to refresh requests page 0, which replaces the list in onGroupsLoaded. It then
        // starts a sync, and onDetected reloads page 0 again once that sync completes.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroupPage(0);
                startSync();
            }
        });

    }

    private void showChangePictureDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the dialog's window attributes and sets the width to match the parent. The
        // attributes are applied after show(). The rename and tune dialogs use the same pattern.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setTitleText(getString(R.string.change_space_picture));
        View view = getLayoutInflater().inflate(R.layout.dialog_chanage_picture, null);
        dialog.setView(view);
        TextView txtApp = (TextView) view.findViewById(R.id.txt_choose_from_app);
        TextView txtGallery = (TextView) view.findViewById(R.id.txt_choose_from_gallery);
        txtApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type 6 and the group's current iconId to the picker. The choice comes back
                // under REQUEST_APP_ICON, so group must already be loaded before this tap.
                Intent intent = new Intent(ParentGroupDetailsActivity.this, SelectImageActivity.class);
                int iconId = group.getIconId();
                intent.putExtra("type", 6);
                intent.putExtra("iconId", iconId);
                startActivityForResult(intent, REQUEST_APP_ICON);
                dialog.dismiss();
            }
        });

        txtGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryPicker();
                dialog.dismiss();
            }
        });
        // Only a tap on ll_cancel dismisses the dialog. Picking from the app or from the gallery
        // dismisses it from its own listener.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_cancel) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showRenameDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setTitleText(getString(R.string.rename_space_title));
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        dialog.setView(view);
        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_rename);
        // Captured when the dialog opens. Later taps compare against this value, not against the
        // group's current name.
        final String currentName = group.getGroupName();
        inputLayout.getEditText().setText(currentName);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.ll_ok) {
                    InputValidator validator = new InputValidator(context);
                    String newName = inputLayout.getEditText().getText().toString().trim().replaceFirst("\\\\s++$", "");
                    // Validation is run with mode 2; a null result means the name is acceptable.
                    String errorMessage = validator.validate(newName, 2);
                    // The no-change check comes before the validator's message. For example,
                    // reopening the dialog and pressing OK without editing shows the no-change
                    // error even if the old name would fail validation.
                    if (newName.equals(currentName)) {
                        inputLayout.setError(getString(R.string.message_no_change_in_name));
                        return;
                    } else if (errorMessage != null) {
                        inputLayout.setError(errorMessage);
                        return;
                    } else {
                        updateGroupName(newName);
                    }
                } else if (view.getId() != R.id.ll_cancel) {
                    return;
                }
                dialog.dismiss();
            }
        };
        dialog.setOkListener(clickListener);
        dialog.setCancelListener(clickListener);
    }

    /**
     * Changes the shared group in place, sends it to the presenter, then shows the success toast
     * and the new title without waiting for a callback.
     */
    private void updateGroupName(String newName) {
        group.setGroupName(newName);
        group.setType(17);
        group.setType(0);
        groupPresenter.updateGroup(group);
        ToastUtils.showInfoToast(context, getString(R.string.updated_successfully));
        setTitleText(group.getGroupName());
    }

    private void showTuneDelayDialog() {
        final CustomDialog tuneDialog = new CustomDialog(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(tuneDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tuneDialog.show();
        tuneDialog.getWindow().setAttributes(lp);
        tuneDialog.setTitleText(getString(R.string.tune_delay_helper));
        tuneDialog.setTitleColor(ContextCompat.getColor(context, R.color.ash_2e));
        View view = getLayoutInflater().inflate(R.layout.dialog_tune_operation_delay, null);
        tuneDialog.setView(view);
        final TextView valueText = (TextView) view.findViewById(R.id.tv_value);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar_tune);
        TextView txtOn = (TextView) view.findViewById(R.id.tv_on);
        TextView txtOff = (TextView) view.findViewById(R.id.tv_off);
        final GroupOperationInteractor interactor = new GroupOperationInteractor(context);

        // Reads the multiplier with a default of 4 when nothing is stored yet.
        PreferenceStore store = new PreferenceStore(context);

        // stored delay multiplier, the seek bar never goes below 2
        final int tune = store.getInt("space_operation_multiplier", 4);
        final String currentValue = String.valueOf(tune);
        if (tune < 2) {
            seekBar.setProgress(2);
            valueText.setText("2");
        } else {
            valueText.setText(currentValue);
            seekBar.setProgress(tune);
        }
        // Sets the range to 0..16. The OK handler reads the bar's progress, not the text, so the
        // bar's own value is what gets saved.
        seekBar.setMax(16);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                valueText.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                valueText.setText(String.valueOf(seekBar.getProgress()));
                if (seekBar.getProgress() < 2) {
                    seekBar.setProgress(2);
                }
            }
        });


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // OK saves the bar's value and Cancel restores the value read when the dialog
                // opened; both then dismiss the dialog. The on and off taps return early, so the
                // dialog stays open for repeated operations.
                if (view.getId() == R.id.ll_ok) {
                    PreferenceStore store = new PreferenceStore(context);
                    store.putInt("space_operation_multiplier", seekBar.getProgress());
                } else if (view.getId() == R.id.ll_cancel) {
                    valueText.setText(currentValue);
                    seekBar.setProgress(tune);
                } else if (view.getId() == R.id.tv_on) {
                    showProgress();
                    // Sends code 501 for on and 500 for off, with the bar value as the third
                    // argument. This activity is the listener, and its onSuperGroup, onSuccess and
                    // onFailure each hide the progress dialog.
                    interactor.operateSuperGroup(group, 501, seekBar.getProgress(), ParentGroupDetailsActivity.this);
                    return;
                } else if (view.getId() == R.id.tv_off) {
                    showProgress();
                    interactor.operateSuperGroup(group, 500, seekBar.getProgress(), ParentGroupDetailsActivity.this);
                    return;
                } else {
                    return;
                }
                tuneDialog.dismiss();
            }
        };
        txtOn.setOnClickListener(clickListener);
        txtOff.setOnClickListener(clickListener);
        tuneDialog.setOkListener(clickListener);
        tuneDialog.setCancelListener(clickListener);

    }

    @Override
    public void onDetected(int i, int operation, int progress) {
        // Reacts only when i is -1 and operation is 210, the operation number startSync passes to
        // SyncManager. Every other event is ignored.
        if (i == -1 && operation == 210) {
            setRefreshing(refreshLayout, false);
            loadGroupPage(0);
        }
    }

    @Override
    public void onResult(int i, ApiError apiError) {
        // Stops the spinner whether or not apiError is set.
        setRefreshing(refreshLayout, false);
    }

    @Override
    public void onGroupCreated(WiSeGroup wiSeGroup) {

    }

    @Override
    public void onAssociationCreated(WiSeGroupAssociation wiSeGroupAssociation) {
        // Refetches the whole association list after each created association, so the adapter
        // reflects the change.
        fetchAssociations();
    }

    @Override
    public void onAssociationError(WiSeGroupAssociation wiSeGroupAssociation, UseCaseError useCaseError) {

    }

    /**
     * Builds one association from the tapped group and this parent group. Mode 1 creates it, and
     * any other mode deletes it.
     */
    @Override
    public void onItemClick(Object o, View view, int i, int position) {
        // An unsynced parent group only shows a toast here; no association request is sent.
        if (group.getMeshId() <= 0) {
            ToastUtils.showToast(context, R.string.group_not_synced);
            return;
        }
        // Assumes the adapter passes its WiSeGroup row as o.
        WiSeGroup item = (WiSeGroup) o;
        WiSeGroupAssociation association = new WiSeGroupAssociation();
        association.setDeviceId(item.getMeshId());
        association.setDeviceType(item.getMeshGroupId());
        association.setGroupId(group.getMeshId());
        association.setGroupType(group.getMeshGroupId());
        association.setMode(i);
        association.setLinkedGroupType(group.getGroupType());
        // The parent group's scene ID is stored as the association timestamp.
        association.setTimestamp(group.getSceneId());
        if (i == 1) {
            associationPresenter.createAssociation(association);
        } else {
            associationPresenter.deleteAssociation(association);
        }
    }

    @Override
    public void onError(Object item, UseCaseError useCaseError) {

    }

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void showDialog(String title, String message, ResultCallback callback) {

    }

    @Override
    public void onGroupsLoaded(final ArrayList<WiSeGroup> wiSeGroups) {
        // The adapter work runs on the UI thread. fetchAssociations below runs on the calling
        // thread and can start before this runnable has run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loading = false;
                // A later page is added after the rows already shown.
                if (pageOffset > 0 && groupAdapter.getGroups() != null) {
                    // Builds a fresh list from the rows already shown before appending. For
                    // example, 100 rows plus a page of 40 gives 140.
                    ArrayList<WiSeGroup> shown = new ArrayList<>(groupAdapter.getGroups());
                    shown.addAll(wiSeGroups);
                    groupAdapter.setGroups(shown);
                } else {
                    groupAdapter.setGroups(wiSeGroups);
                }
                ArrayList<WiSeGroup> groups = groupAdapter.getGroups();
                if (groups != null) {
                    // Sorts the combined list, so rows from an appended page are merged into
                    // sorted positions rather than staying at the end.
                    Collections.sort(groups, new NaturalOrderComparator());
                }
            }
        });
        fetchAssociations();
    }

    @Override
    public void onDevicesUpdated(ArrayList<WiSeDevice> devices, ArrayList<WiSeDevice> failedDevices, WiSeGroup wiSeGroup, int i) {

    }

    /**
     * Ignores s and shows a fixed message. It skips the toast once the activity is destroyed or
     * finishing.
     */
    @Override
    public void onSuccess(final String s) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ParentGroupDetailsActivity.this, getString(R.string.pd_msg));
            }
        });
    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onProgress(String s) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onComplete(int i) {

    }

    @Override
    public void onGroupDeleted(WiSeGroup wiSeGroup) {

    }

    @Override
    public void onGroupFinished(WiSeGroup wiSeGroup, int i) {

    }

    @Override
    public void onFailure(WiSeGroup wiSeGroup, OperationError operationError, int i) {
        // Each operation callback that hides the progress dialog switches to the UI thread first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onSuperGroup(final WiSeGroup wiSeGroup, ArrayList<WiSeGroup> operatedGroups, ArrayList<WiSeGroup> failedGroups, int responseCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the shared group with the one returned by the operation, so later
                // dialogs and taps use it.
                group = wiSeGroup;
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onSuccess(WiSeGroup wiSeGroup, int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemLongClick(Object o, View view, int i, int i1) {

    }

    @Override
    public void onAssociationDeleted(WiSeGroupAssociation wiSeGroupAssociation) {

    }

    @Override
    public void onAssociationsLoaded(ArrayList<WiSeGroupAssociation> associations) {
        // Runs on the calling thread, without runOnUiThread.
        groupAdapter.setAssociations(associations);
        // The tune-delay entry becomes visible once at least one association exists. Nothing in
        // this class hides it again.
        if (associations.size() > 0) {
            tuneDelayText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the presenter lazily, then sends both cloud IDs. This activity is the presenter's
     * AssociationListCallback.
     */
    private void fetchAssociations() {
        if (associationPresenter == null) {
            associationPresenter = new GroupAssociationPresenter(context, this);
        }
        associationPresenter.removeAssociation(groupCloudId, organizationCloudId);
    }

    @Override
    public void onItemTouch(Object o, View view, int i, int i1) {

    }

    @Override
    public void onGroupUpdated(final WiSeGroup wiSeGroup) {
        // The field is assigned before the null check, so a null result overwrites any earlier
        // group. The toast and finish then run on the calling thread, and no page is loaded.
        group = wiSeGroup;
        if (group == null) {
            ToastUtils.showToast(context, R.string.invalid_group);
            finish();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Draws the image and title on the UI thread. The parent group is handed to the
                // adapter before the page load below fills its rows.
                loadGroupImage();
                groupAdapter.setParentGroup(group);
                if (!TextUtils.isEmpty(group.getGroupName())) {
                    setTitleText(group.getGroupName());
                } else {
                    setTitleText(getString(R.string.group_setting));
                }
            }
        });
        loadGroupPage(0);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras default to 0, and either one being 0 finishes the activity with an
        // information toast.
        groupCloudId = intent.getLongExtra("GROUP_CLOUD_ID", 0);
        organizationCloudId = intent.getLongExtra("ORGANIZATION_CLOUD_ID", 0);
        if (groupCloudId == 0 || organizationCloudId == 0) {
            ToastUtils.showInfoToast(context, getString(R.string.invalid_information));
            finish();
        }
    }

    /**
     * Records the offset for onGroupsLoaded and marks a load in progress. Because onGroupsLoaded
     * reads the field when the result arrives, the most recent request decides whether rows are
     * appended or replaced.
     */
    private void loadGroupPage(int pageOffset) {
        this.pageOffset = pageOffset;
        loading = true;
        if (groupPresenter == null) {
            groupPresenter = new GroupPresenter(context, this);
        }
        // Passes 0, the offset and pageSize to the presenter. Rows come back through
        // onGroupsLoaded.
        groupPresenter.moveGroup(0, pageOffset, pageSize);
    }

    /**
     * An iconId from 1 to 32 selects a built-in resource. Any other value loads the image named by
     * the group's name, or by its description when the name is empty, with a placeholder drawable.
     * For example, iconId 5 shows a built-in icon, while iconId 0 with an empty name loads from
     * the description.
     */
    private void loadGroupImage() {
        try {
            if (group == null) {
                return;
            }
            if (group.getIconId() > 0 && group.getIconId() <= 32) {
                int iconRes = AppUtility.getRoomIconRes(group.getIconId());
                groupImage.setImageResource(iconRes);
            } else {
                String fileName = group.getName();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = group.getDescription();
                }
                ImageUtils.loadStaticImage(fileName, R.drawable.group_place_holder, groupImage);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Loads the named image into the same view that loadGroupImage uses, with the same
     * placeholder.
     */
    private void showGroupImage(String imageName) {
        ImageUtils.loadStaticImage(imageName, R.drawable.group_place_holder, groupImage);
    }

    /**
     * Both progress helpers check context first, because it is only assigned in onCreate.
     */
    private void showProgress() {
        if (context != null) {
            ProgressDialogHelper.showProgressDialog(context, getString(R.string.pd_msg));
        }
    }

    private void dismissProgressDialog() {
        if (context != null) {
            ProgressDialogHelper.hideProgressDialog();
        }
    }
}
