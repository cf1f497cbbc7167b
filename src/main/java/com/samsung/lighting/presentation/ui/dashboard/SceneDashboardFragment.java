/*
 * Shows the user's scenes in a grid, keeps one selected scene in a detail panel with hue,
 * warm/cool value and image, and applies a scene when it is picked or its image is tapped.
 * bindViews starts the first load, and the results come back in onGroupsLoaded. That method
 * chooses which scene to show: the one held in memory, else the id stored in preferences, else the
 * first. It then calls displayScene. Applying a scene goes through operateScene, which tries
 * Bluetooth mesh first, then a remote operation over the network, and otherwise shows a failure
 * dialog. Sync and remote-operation callbacks stop the refresh spinner and reload the list.
 */
package com.samsung.lighting.presentation.ui.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.lighting.callback.RemoteGroupOperationListener;
import com.samsung.lighting.callback.SceneOperationView;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.interactor.RemoteOperationsInteractor;
import com.samsung.lighting.interactor.SceneOperationInteractor;
import com.samsung.lighting.callback2.GroupCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.presenter.impl.GroupPresenter;
import com.samsung.lighting.presentation.ui.adapter.GroupListAdapter;
import com.samsung.lighting.rgb.SeekBarRgb;
import com.samsung.lighting.rgb.SeekBarWarmCool;
import com.samsung.lighting.sync.BeaconEventListener;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.NaturalOrderComparator;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.MeshNetworkUtils;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneDashboardFragment extends BaseGroupFragment
        implements RemoteGroupOperationListener, SceneOperationView, GroupCallback.GroupListCallback, BeaconEventListener {
    /**
     * Set by newInstance(), so each call replaces it with the newest fragment.
     */
    private static SceneDashboardFragment instance;
    private GroupPresenter groupLoader;
    private RemoteOperationsInteractor groupController;
    private SceneOperationInteractor sceneController;
    /**
     * Null while no scene is shown; displayScene(null) clears it and both image click handlers
     * test it before applying.
     */
    private WiSeGroup selectedScene = null;
    /**
     * Survives displayScene(null), which only clears selectedScene, so a later reload can reselect
     * the same scene by mesh group id.
     */
    private WiSeGroup lastSelectedScene = null;
    private RelativeLayout defaultImageLayout, controlsLayout;
    private RelativeLayout warmValueLayout;
    private SeekBarRgb rgbSeekBar;
    private SeekBarWarmCool warmCoolSeekBar;
    private LinearLayout rgbControlLayout;
    private ImageView sceneImage;
    private GroupListAdapter sceneAdapter;
    private ImageView groupImage;
    private View fanControlView;


    public SceneDashboardFragment() {
    }

    /**
     * Needs bindViews() to have run, because both seek bars are assigned there.
     */
    private void setSeekBarsEnabled(boolean enabled) {
        rgbSeekBar.setEnabled(enabled);
        warmCoolSeekBar.setEnabled(enabled);
    }

    public static SceneDashboardFragment newInstance() {
        instance = new SceneDashboardFragment();
        return instance;
    }


    /**
     * Does nothing when getActivity() is null. Otherwise it posts to the UI thread and then changes the
     * spinner 500 ms later, so a later call can land after an earlier one.
     */
    private void setRefreshingDelayed(final boolean refreshing) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(refreshing);
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Returns early while the views are unbound, which makes it callable from setUserVisibleHint()
     * before onViewCreated().
     */
    private void updateDefaultImageVisibility() {
        if (defaultImageLayout == null) {
            return;
        }
        // Brand-specific layout with a large scene image instead of the controls
        if ("Acme".equals("Globex")) {
            defaultImageLayout.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.GONE);
            warmValueLayout.setVisibility(View.INVISIBLE);
            sceneImage.setVisibility(View.VISIBLE);
            sceneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedScene == null) {
                        ToastUtils.showToast(
                                getActivity(), getString(R.string.no_scene));
                        return;
                    }
                    operateScene(selectedScene);
                }
            });
        }
    }



    /**
     * Order matters here: the adapter and all views are bound before moveGroup() starts the load.
     * onGroupsLoaded() and displayScene() write to sceneAdapter, primaryText and the seek bars.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.dashSwipeRefreshLayout);

        swipeRefresh.setRefreshing(false);
        setupSwipeColors(swipeRefresh);

        recyclerView.setHasFixedSize(true);

        // The column count comes from a resource, so it can vary by device configuration.
        layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.dashboard_scene_grid_column));

        recyclerView.setLayoutManager(layoutManager);
        sceneAdapter = new GroupListAdapter(getActivity());

        sceneAdapter.setListener(this);
        recyclerView.setAdapter(sceneAdapter);

        defaultImageLayout = (RelativeLayout) view.findViewById(R.id.rl_default_image);

        controlsLayout = (RelativeLayout) view.findViewById(R.id.ll_controls);
        rgbControlLayout = (LinearLayout) view.findViewById(R.id.ll_rgbControl);
        warmValueLayout = (RelativeLayout) view.findViewById(R.id.rl_warmvalue);
        sceneImage = (ImageView) view.findViewById(R.id.imgSceneImage);
        rgbSeekBar = (SeekBarRgb) view.findViewById(R.id.sb_rgb);
        warmCoolSeekBar = (SeekBarWarmCool) view.findViewById(R.id.sb_warmCool);
        setSeekBarsEnabled(false);
        primaryText = (TextView) view.findViewById(R.id.tvDashItemName);

        fanControlView = view.findViewById(R.id.ll_fanControl);
        fanControlView.setVisibility(View.GONE);

        groupImage = (ImageView) view.findViewById(R.id.imgRgbGroupImage);
        groupImage.setEnabled(true);

        secondaryText = (TextView)view.findViewById(R.id.tvRgbValue);
        footerText = (TextView)view.findViewById(R.id.tvWarmCool);

        // These defaults match the text that displayScene(null) sets for the empty state.
        secondaryText.setText("0");
        footerText.setText("2700");

        // A tap re-applies the current scene through the same path as a grid tap. With no scene
        // selected it only shows a toast.
        groupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedScene == null) {
                    ToastUtils.showToast(
                            getActivity(), getString(R.string.no_scene));
                    return;
                }
                operateScene(selectedScene);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadGroups() redraws from current data right away, and refresh() starts a sync
                // whose callbacks reload the list again when they finish.
                loadGroups();
                refresh();
            }
        });

        sceneController = new SceneOperationInteractor(getActivity(), this);
        groupController = new RemoteOperationsInteractor(getActivity(),this);
        groupLoader = new GroupPresenter(
                getContext(), this);
        // Starts the first scene load; its results arrive in onGroupsLoaded().
        groupLoader.moveGroup(3, 0, 16);

        updateDefaultImageVisibility();
    }


    /**
     * The spinner is turned on after a 500 ms delay. onDetected, onComplete or onResult turns it
     * off the same way and calls loadGroups().
     */
    private void refresh() {
        setRefreshingDelayed(true);

        SyncManager.getInstance().startWithListener(context,-1,this);
        OfflineSyncManager.getInstance().sync(context,this);
    }

    /**
     * Transport is chosen in a fixed order. With Bluetooth on, the scene interactor applies the
     * scene whatever its status. Otherwise, with a network, only a scene whose status is 1 is sent
     * as a remote operation. For example, with Bluetooth off, the network up and status 0, the
     * user only gets the not-synced toast. With neither transport, the failure dialog appears.
     */
    private void operateScene(WiSeGroup group) {
        if(MeshNetworkUtils.isBluetoothEnabled()){
            sceneController.applyScene(group);
        }
        else if(NetworkUtil.isNetworkAvailable(context)){
            if (group.getStatus()==1){
                groupController.executeGroupOperation(group.getMeshId(),group, 527, this);
            }else {
                ToastUtils.showToast(context,getString(R.string.scene_not_synced));
            }
        }
        else{
            showOperationFailedDialog();
        }
    }

    /**
     * The window attributes are copied before show() and applied after it, so the dialog spans the
     * full width and wraps its height.
     */
    private void showOperationFailedDialog(){
        CustomDialog dialog = new CustomDialog(context);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width=WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height=WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(wmlp);
        dialog.setTitleText(context.getString(R.string.operation_failed));
        dialog.setTitleColor(ContextCompat.getColor(context,R.color.black));

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_alert_window, null);

        dialog.setView(dialogView);

        TextView tvAlertTxt=(TextView)dialogView.findViewById(R.id.tv_dialog_text);

        tvAlertTxt.setText(context.getString(R.string.error_both_ble_wifi));

        // Only a click with the ll_ok id re-enables the seek bars and closes the dialog; other ids
        // are ignored.
        dialog.setOkListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     switch (view.getId()) {
                                         case R.id.ll_ok:
                                             setSeekBarsEnabled(true);
                                             dialog.dismiss();
                                             break;

                                         default:
                                             break;
                                     }
                                 }
                             }
        );
    }

    /**
     * Needs selectedScene to be non-null; only displayScene() calls it, right after assigning that
     * field.
     */
    private void updateSceneImage(){
        // Icon ids 1 to 32 map to a bundled drawable. Any other id, such as 0, loads a thumbnail
        // by name, with the description used when the name is empty and a placeholder shown
        // meanwhile.
        if (selectedScene.getIconId() > 0 && selectedScene.getIconId() <= 32) {
            int drawableId = AppUtility.getRoomIconRes(selectedScene.getIconId());
            if ("Acme".equals("Globex")) {
                sceneImage.setImageResource(drawableId);
            }
            groupImage.setImageResource(drawableId);
        } else {
            String name = selectedScene.getName();
            if (TextUtils.isEmpty(name))
                name = selectedScene.getDescription();
            if ("Acme".equals("Globex")) {
                ImageUtils.loadThumbnail(name,R.drawable.scene_place_holder,sceneImage);
            }
            ImageUtils.loadThumbnail(name, R.drawable.scene_place_holder, groupImage);
        }
    }

    /**
     * Registers with both sync managers; onPause() removes the same listeners.
     */
    @Override
    public void onResume() {
        super.onResume();
        OfflineSyncManager.getInstance().addListener(this);
        SyncManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        OfflineSyncManager.getInstance().removeListener(this);
        SyncManager.getInstance().removeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are only looked up in bindViews(), from onViewCreated().
        return inflater.inflate(R.layout.recycler_with_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so each recreation builds new interactors and a new
        // adapter and starts another load.
        bindViews(view);
        setSeekBarsEnabled(false);
    }

    @Override
    public void onGroupsLoaded(ArrayList<WiSeGroup> groups) {
        // A stored value of 0 means no scene has been saved; displayScene() writes this key.
        int selected_scene = prefs.getInt("selected_scene",0);
        int index;
        // A null list shows the empty state. onGroupAction(null, -1) reaches displayScene(null),
        // whose apply flag has no effect for null.
        if (groups == null) {
            Toast.makeText(getActivity(), getString(R.string.no_scene),
                    Toast.LENGTH_SHORT).show();
            onGroupAction(null, -1);
            sceneAdapter.setGroups(null);
        } else {
            // Nothing in memory but a stored id: the loop stops at the matching scene, so index
            // keeps its position. For example, with ids 5, 7, 9 and 7 stored, index is 1. If
            // nothing matches, index ends equal to the size and is reset to 0 below.
            if (lastSelectedScene == null && selected_scene > 0) {
                WiSeGroup prevSelected = null;
                for( index =0; index < groups.size(); index++) {
                    prevSelected = groups.get(index);
                    if (prevSelected.getMeshGroupId() == selected_scene) {
                        displayScene(prevSelected, index, false);
                        break;
                    }
                }
            }
            else if (lastSelectedScene == null) {
                index = 0;
            }
            else {
                // A scene already in memory is found again by mesh group id. If it is gone from
                // the new list, index reaches the size and falls back to 0.
                for(index = 0; index < groups.size(); index++) {
                    if (groups.get(index).getMeshGroupId() == lastSelectedScene.getMeshGroupId())
                        break;
                }
            }
            // An empty list also passes this check (0 == 0), and the size test below then sends it
            // to the empty state.
            if (index == groups.size())
                index = 0;
            if (groups.size()>0) {
                // The chosen scene is flagged before the list goes to the adapter.
                groups.get(index).setEnabled(true);
                sceneAdapter.setGroups(groups);
                // Sort the scenes shown by the adapter
                List<WiSeGroup> shownScenes = sceneAdapter.getGroups();
                if (shownScenes != null) {
                    Collections.sort(shownScenes, new NaturalOrderComparator());
                }
                // apply is false, so loading only shows the scene and never sends it to the
                // lights.
                displayScene(groups.get(index), index, false);
            }
            else{
                onGroupAction(null, -1);
                sceneAdapter.setGroups(null);
            }
        }
        // Runs in every branch, including after the adapter is cleared.
        sceneAdapter.notifyDataSetChanged();
    }

    /**
     * The chosen id is saved to preferences and both selection fields are set before the controls
     * are filled. The scene is applied only when apply is true. Both branches end with the group
     * image enabled and both seek bars disabled.
     */
    public void displayScene(WiSeGroup scene, int pos, boolean apply) {
        if (scene != null) {
            prefs.putInt("selected_scene",scene.getMeshGroupId());

            selectedScene = scene;
            lastSelectedScene = scene;
            setSeekBarsEnabled(true);

            String name = selectedScene.getGroupName();
            // A name longer than 21 characters keeps its first 17 and gains "...", giving 20
            // characters. A 21-character name is shown as is.
            int italics_text_width = 21;
            if (name.length() > italics_text_width)
                name = name.substring(0,italics_text_width - 4) + "...";
            primaryText.setText(name);

            int hueValue = selectedScene.getHue();
            int bv = selectedScene.getIntensity();
            // A hue or intensity outside 0 to 100 is shown as 0.
            if (hueValue < 0 || hueValue > 100)
                hueValue = 0;
            if (bv < 0 || bv > 100)
                bv = 0;
            secondaryText.setText(String.valueOf(hueValue));
            rgbSeekBar.setProgress(hueValue);
            // Map the inverted intensity (0-100) onto the 38-step warm/cool scale
            int ivd = 100 - bv;
            // For example, intensity 25 gives ivd 75 and 28.5, which Math.round makes 29.
            // Intensity 100 gives 0 and intensity 0 gives 38.
            float fcv = (ivd * 38f)/100f;
            int cv = Math.round(fcv);
            String cta = com.samsung.lighting.util.Utility.toColorTemperature(cv);
            Logger.info(tag, "displayValues() progress value : "+fcv+"::"+ivd +"=>:"+cv+"=>"+cta );
            footerText.setText(cta);
            warmCoolSeekBar.setProgress(cv);
            // Color 0 gives a grey circle with white progress. Any other color only replaces the
            // progress color, so the circle color from an earlier call stays.
            if (selectedScene.getColor() == 0) {
                rgbSeekBar.setCircleColor(Color.parseColor("#6e6e6e"));
                rgbSeekBar.setCircleProgressColor(Color.WHITE);
            } else {
                rgbSeekBar.setCircleProgressColor(selectedScene.getColor());
            }
            updateSceneImage();
            if(apply) {operateScene(scene);}
        } else {
            // Only selectedScene is cleared; lastSelectedScene and the stored preference remain.
            selectedScene = null;
            rgbSeekBar.setCircleColor(Color.parseColor("#6e6e6e"));
            rgbSeekBar.setCircleProgressColor(Color.WHITE);
            primaryText.setText("No Scenes");
            secondaryText.setText("0");
            footerText.setText("2700");
            groupImage.setImageResource(AppUtility.getRoomIconRes(0));
        }
        groupImage.setEnabled(true);
        setSeekBarsEnabled(false);
    }


    @Override
    public void onGroupAction(WiSeGroup group, int pos) {
        // Grid taps come here with apply true, so picking a scene applies it at once. A null group
        // only resets the panel.
        displayScene(group, pos, true);
    }

    @Override
    public void onDetected(int status, int operationId, int otap_status) {
        // Only status -1 with one of these two operation ids ends the refresh; every other event
        // is ignored.
        if (status == -1 && (operationId == 220 ||
                operationId == 270)) {
            setRefreshingDelayed(false);
            loadGroups();
        }
    }

    @Override
    public void onComplete(int reql) {
        // Any value other than -1 leaves the spinner running and the list unchanged.
        if (reql == -1) {
            setRefreshingDelayed(false);
            loadGroups();
        }
    }

    @Override
    public void onResult(int requestId, ApiError error) {
        // Runs for every result, with or without an error, so the list reloads either way.
        setRefreshingDelayed(false);
        loadGroups();
    }

    /**
     * This method and the other empty listener methods below leave the screen unchanged when their
     * notifications arrive.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showDialog(String title, String message,
                           ResultCallback resultCallback) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onSuccess(String message) {

    }

    @Override
    public void onError(Object source, UseCaseError error) {

    }

    @Override
    public void onError(int statusCode) {

    }

    @Override
    public void onGroupCreated(WiSeGroup group) {

    }

    @Override
    public void onOperationStarted(long tempId, WiSeGroup group) {

    }

    @Override
    public void onGroupUpdated(WiSeGroup group) {

    }

    @Override
    public void onGroupDeleted(WiSeGroup group) {

    }

    @Override
    public void onSceneOperationSuccess(WiSeScene scene) {

    }

    @Override
    public void onSceneOperationFailed(WiSeScene scene, int status) {

    }

    @Override
    public void onGroupListResult(long fromGroup, WiSeGroup toSubGroup, ArrayList<WiSeGroup> affectedGroups, ArrayList<WiSeGroup> affectedSubGroups, int operation) {

    }

    /**
     * Callbacks can arrive off the UI thread, so the toast is posted to it. It is skipped when getActivity()
     * is null.
     */
    @Override
    public void onOperationSuccess(long groupId, WiSeGroup group, int operationType) {
        if(getActivity()==null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context,R.string.remote_operation_send);
            }
        });
    }

    @Override
    public void onOperationFailure(long groupId, WiSeGroup group, ApiError error, int operationType) {
        // Skipped once the fragment has no activity. Otherwise the seek bars are re-enabled on the
        // UI thread and the message of the error passed in is shown.
        if (getActivity() == null) return;
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 setSeekBarsEnabled(true);
                 ToastUtils.showToast(context,error.getMessage());
             }
         });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context and preference store are set here, so prefs is available before
        // onViewCreated() and onGroupsLoaded() use it.
        this.context = context;
        // The context field is also used by operateScene(), refresh() and the toasts.
        prefs = new PreferenceStore(this.context);
    }

    protected void setupSwipeColors(SwipeRefreshLayout swipeRefreshLayout) {
        // Ignores a null layout; the three colors cycle while the spinner turns.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.blue, R.color.orange,
                    R.color.yellow);
        }
    }

    public void loadGroups() {
        // Builds the presenter if it does not exist yet, such as when a callback arrives before
        // bindViews(). It then repeats the initial request, whose results again arrive in
        // onGroupsLoaded().
        if(groupLoader==null)
           groupLoader = new GroupPresenter(
                   getContext(), this);

        groupLoader.moveGroup(3, 0, 16);
    }

    /**
     * Removes only the offline sync listener; the online sync listener is removed in onPause().
     */
    @Override
    public void onDetach() {
        super.onDetach();
        OfflineSyncManager.getInstance().removeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The image layout is refreshed only when the fragment becomes visible. Before the views
        // exist, updateDefaultImageVisibility() returns early.
        if (visible) {
            updateDefaultImageVisibility();
        }
    }
}
