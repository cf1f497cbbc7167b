/*
 * Drives the group/scene collection widget. onUpdate builds each widget's layout: the title opens
 * the dashboard, the two tab buttons and the list's row template send broadcasts back to this
 * class, and GroupSceneWidgetRemoteViewsService backs the list. onReceive handles those
 * broadcasts. A tab click sets the factory's static viewType and asks the host to reload the list.
 * A row click passes the row's cloud id, operation and group-or-scene type to
 * WidgetOperationInteractor. The superclass dispatch runs last, so standard widget callbacks such
 * as onUpdate still fire.
 */
package com.samsung.lighting.widget.group_scene.collection;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.samsung.lighting.presentation.ui.activities.DashboardActivity;
import com.samsung.lighting.widget.group_scene.interactor.WidgetOperationInteractor;
import com.samsung.slp_lighting.R;

/**
 * The widget provider class for the Group-Scene collection widget.
 */
public class GroupSceneWidgetProvider extends AppWidgetProvider {

    /**
     * Keys for the extras that each row's fill-in intent carries; onReceive reads the cloud id,
     * action code and operation back.
     */
    public static final String EXTRA_GROUP_CLOUD_ID = "groupCloudId";
    public static final String EXTRA_GROUP_MESH_ID = "groupMeshId";
    public static final String EXTRA_BLE_ACTION_CODE = "bleActionCode";
    /** The group operation of a row's button (501 on, 500 off, 527 invoke). */
    public static final String EXTRA_OPERATION_CODE = "operationCode";

    private static final String TAG = "a";

    /**
     * Custom actions sent to this receiver through buildActionPendingIntent; onReceive matches
     * them by string equality.
     */
    private static final String ACTION_GROUP_TAB_CLICK = "groupTabClickAction";
    private static final String ACTION_SCENE_TAB_CLICK = "sceneTabClickAction";
    private static final String ACTION_ROW_BUTTON_CLICK = "rowButtonClickAction";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every widget instance gets the same layout and click intents; the id is used only to
        // target the update.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.group_scene_collection_widget);

            final PendingIntent dashboardActivityIntent = PendingIntent.getActivity(context, 0, new Intent(context, DashboardActivity.class), 0);
            rv.setOnClickPendingIntent(R.id.widgetTitleLabel, dashboardActivityIntent);
            rv.setOnClickPendingIntent(R.id.buttonGroup, buildActionPendingIntent(context, ACTION_GROUP_TAB_CLICK));
            rv.setOnClickPendingIntent(R.id.buttonScene, buildActionPendingIntent(context, ACTION_SCENE_TAB_CLICK));
            // The rows' buttons fill this broadcast in with their group and operation.
            rv.setPendingIntentTemplate(R.id.widgetListView, buildActionPendingIntent(context, ACTION_ROW_BUTTON_CLICK));

            // Will bind the RemoteViewsFactory implementation that will return individual list item views
            rv.setRemoteAdapter(R.id.widgetListView, new Intent(context, GroupSceneWidgetRemoteViewsService.class));

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG,  "onReceive");
        String action = intent.getAction();

        // equals is called on the received action, so the broadcast must carry one. An update
        // broadcast only reloads the list data here, and the layout is rebuilt when
        // super.onReceive calls onUpdate.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            refreshWidgetList(context);
        }
        else if (action.equals(ACTION_GROUP_TAB_CLICK)) {
            // Setting the field alone does not redraw; refreshWidgetList makes the factory run
            // onDataSetChanged, which reloads with the new type.
            GroupSceneRemoteViewsFactory.viewType = 0;
            refreshWidgetList(context);
        }
        else if (action.equals(ACTION_SCENE_TAB_CLICK)) {
            GroupSceneRemoteViewsFactory.viewType = 3;
            refreshWidgetList(context);
        }
        else if (action.equals(ACTION_ROW_BUTTON_CLICK)) {
            // A row's button: the row's group (bleActionCode 123) or scene (3562) is operated as
            // the fixed widget operates it.
            int type = "3562".equals(intent.getStringExtra(EXTRA_BLE_ACTION_CODE)) ? 3 : 0;
            // Missing extras fall back to cloud id 0 and operation 501; e.g. a scene row's first
            // button sends 527 with type 3.
            new WidgetOperationInteractor(context).sendGroupCommand(intent.getLongExtra(EXTRA_GROUP_CLOUD_ID, 0),
                    intent.getIntExtra(EXTRA_OPERATION_CODE, 501), type);
        }
        else {
            Log.i(TAG, "Invalid broadcast");
        }

        super.onReceive(context, intent);
    }

    protected PendingIntent buildActionPendingIntent(Context context, String action) {
        int requestCode = 0;
        int flags = 0;

        // Targets getClass(), so a subclass receives its own broadcasts. Every action shares
        // request code 0, but the intents differ by action, so PendingIntent keeps them distinct.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * Sends one of this receiver's actions with an explicit component, so it reaches onReceive
     * just like a button click.
     */
    public static void sendAction(Context context, String actionName) {
        Intent intent = new Intent(actionName);
        intent.setComponent(new ComponentName(context, GroupSceneWidgetProvider.class));
        context.sendBroadcast(intent);
    }

    private void refreshWidgetList(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidgetComponentName = new ComponentName(context.getPackageName(), GroupSceneWidgetProvider.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
        // Covers every placed instance of this widget; the host then calls onDataSetChanged on
        // each list's factory.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetListView);
    }
}
