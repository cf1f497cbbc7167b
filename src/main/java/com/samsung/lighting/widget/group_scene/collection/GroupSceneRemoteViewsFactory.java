/*
 * Supplies the rows of the group/scene widget list. onDataSetChanged reloads the list from a
 * FixedWidgetGroupSource for the current viewType, and getCount and getViewAt turn each loaded
 * group into a row with a name and two buttons. GroupSceneWidgetProvider writes the static
 * viewType when a tab is tapped, and this class reads it both when loading and when building rows,
 * so a tab switch shows up on the next data refresh. The row buttons carry fill-in extras that
 * complete the provider's broadcast template.
 */
package com.samsung.lighting.widget.group_scene.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.lighting.widget.group_scene.entity.FixedWidgetGroup;
import com.samsung.lighting.widget.group_scene.repository.FixedWidgetGroupRepository;
import com.samsung.lighting.widget.group_scene.repository.FixedWidgetGroupSource;
import com.samsung.slp_lighting.R;

import java.util.List;

/**
 * Provides the collection view data for the Group-Scene widget
 */
public class GroupSceneRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private List<FixedWidgetGroup> groups;
    private Context context;

    /**
     * Static, so every factory instance and the provider share it; in the shown code 0 selects
     * groups and 3 selects scenes.
     */
    public static int viewType;
    private FixedWidgetGroupSource repository;

    public GroupSceneRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // Each newly built factory starts on the group view, whatever tab was chosen before.
        viewType = 0;
    }

    private void loadGroups() {
        // The repository is created on the first load and reused afterwards; its result may be
        // null, which getCount treats as an empty list.
        if (repository == null) {
            repository = new FixedWidgetGroupRepository(context);
        }

        groups = repository.loadGroups(viewType);
    }

    @Override
    public void onCreate() {
        // no-op
    }

    @Override
    public void onDataSetChanged() {
        Log.e("onReceive", "onDataSetChanged:");
        // Query the content provider with this app's identity instead of the caller's
        final long token = Binder.clearCallingIdentity();
        // The list set here is what getCount and getViewAt read until the next data change.
        loadGroups();
        Binder.restoreCallingIdentity(token);
    }

    @Override
    public void onDestroy() {
        // With the list dropped, getCount reports 0 until onDataSetChanged runs again.
        groups = null;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Build on object that will represent the view at index, position
     */
    @Override
    public RemoteViews getViewAt(int position) {

        // The host may pass INVALID_POSITION or ask before any load has run; both cases yield no
        // view.
        if (position == AdapterView.INVALID_POSITION || groups == null) {
            return null;
        }

        FixedWidgetGroup fixedWidgetGroup = groups.get(position);

        if (fixedWidgetGroup == null) {
            return null;
        }
        String fixedWidgetGroupName = fixedWidgetGroup.getName();
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.group_collection_widget_list_item);

        // A null name shows a placeholder, and other names are trimmed, e.g. " Kitchen " becomes
        // "Kitchen".
        rv.setTextViewText(R.id.widgetItemTaskNameLabel, fixedWidgetGroupName != null ? fixedWidgetGroupName.trim() : "Unknown Group");

        // Setup onclick handler
        final Intent intent = new Intent(context, GroupSceneWidgetProvider.class);
        // Assigned only in the view-type 0 and 3 branches; for any other value the intent carries
        // no action code.
        String bleActionCode;
        intent.putExtra(GroupSceneWidgetProvider.EXTRA_GROUP_CLOUD_ID, fixedWidgetGroup.getCloudId());
        intent.putExtra(GroupSceneWidgetProvider.EXTRA_GROUP_MESH_ID, fixedWidgetGroup.getMeshId());

        // Group rows show both buttons, and the first is labelled with the on text.
        if (viewType == 0) {
            rv.setTextViewText(R.id.widgetRowButton1, context.getString(R.string.widget_on));
            rv.setViewVisibility(R.id.widgetRowButton1, View.VISIBLE);
            rv.setViewVisibility(R.id.widgetRowButton2, View.VISIBLE);

            bleActionCode = "123";
            intent.putExtra(GroupSceneWidgetProvider.EXTRA_BLE_ACTION_CODE, bleActionCode);
        }
        else if(viewType == 3){
            // Scene rows relabel the first button as invoke and hide the second, which still keeps
            // its space in the layout.
            rv.setTextViewText(R.id.widgetRowButton1, context.getString(R.string.widget_invoke));
            rv.setViewVisibility(R.id.widgetRowButton2, View.INVISIBLE);

            bleActionCode = "3562";
            intent.putExtra(GroupSceneWidgetProvider.EXTRA_BLE_ACTION_CODE, bleActionCode);
        }

        // The row's buttons fill in the list's broadcast template (set by the provider) with the
        // row's extras and the operation: on (scenes: invoke) for the first, off for the second.
        rv.setOnClickFillInIntent(R.id.widgetRowButton1, new Intent(intent)
                .putExtra(GroupSceneWidgetProvider.EXTRA_OPERATION_CODE, viewType == 3 ? 527 : 501));
        // Each button gets its own copy of the shared intent, so the two operation extras do not
        // overwrite one another.
        rv.setOnClickFillInIntent(R.id.widgetRowButton2, new Intent(intent)
                .putExtra(GroupSceneWidgetProvider.EXTRA_OPERATION_CODE, 500));

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // All rows use the one list-item layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
