/*
 * Drives a home-screen widget that lists favourite groups or scenes four rows per page, with tabs
 * to switch between them, paging arrows, a refresh button and per-row buttons that send on, off or
 * invoke commands. Every click is a broadcast back to this provider whose action string names the
 * command. onReceive updates the stored view type or the pager, or sends a device command, and
 * after state changes it redraws every instance through onUpdate. onUpdate shows a sign-in prompt
 * unless the logged-in preference is set; otherwise updateWidgetWithData loads the groups for the
 * current view type, builds or reuses the static pager and fills the RemoteViews. Paging state is
 * kept in static fields because each broadcast is handled by a new receiver instance.
 */
package com.samsung.lighting.widget.group_scene.fixed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.samsung.lighting.presentation.ui.activities.DashboardActivity;
import com.samsung.lighting.presentation.ui.activities.SignInActivity;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.widget.group_scene.entity.FixedWidgetGroup;
import com.samsung.lighting.widget.group_scene.entity.RowViewIds;
import com.samsung.lighting.widget.group_scene.interactor.WidgetOperationInteractor;
import com.samsung.lighting.widget.group_scene.repository.FixedWidgetGroupRepository;
import com.samsung.lighting.widget.group_scene.repository.FixedWidgetGroupSource;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class FixedGroupSceneWidgetProvider extends AppWidgetProvider {

    private static final String TAG = FixedGroupSceneWidgetProvider.class.getSimpleName();

    /**
     * Sent both by the refresh icon and by the no-data button; onReceive drops the pager, so the
     * redraw reloads the data and starts again at the first page.
     */
    private static final String ACTION_REFRESH = "refresh";

    private static final String ACTION_GROUP_TAB_CLICK = "groupTabClickAction";

    private static final String ACTION_SCENE_TAB_CLICK = "sceneTabClickAction";

    private static final String ACTION_NEXT = "next";

    private static final String ACTION_PREVIOUS = "previous";

    private static final String ACTION_ROW1_BUTTON1 = "row1Button1";

    private static final String ACTION_GROUP_ON = "groupOn";

    private static final String ACTION_GROUP_OFF = "groupOff";

    private static final String ACTION_INVOKE_SCENE = "invokeScene";

    /**
     * Row actions have the form "action,cloudId,itemType", and parseGroup accepts only exactly
     * three comma-separated parts.
     */
    private static final String SEPARATOR = ",";

    /**
     * Instance field, created lazily by ensureDataSource before every data load.
     */
    private FixedWidgetGroupSource dataSource = null;

    /**
     * Latest list loaded for the current view type; a new pager copies it, so later reloads do not
     * affect an existing pager.
     */
    private List<FixedWidgetGroup> groups = null;

    /**
     * Static so that paging survives between broadcasts; null means the next redraw builds a fresh
     * pager from newly loaded groups and starts at the first page.
     */
    private static GroupPager pager = null;

    /**
     * Holds currentViewType, the login and privilege flags and the selected location name; created
     * once by ensurePrefs.
     */
    private static PreferenceStore prefs = null;

    private static final int VIEW_TYPE_ONE = 1;

    private static final int VIEW_TYPE_TWO = 2;

    private static final int VIEW_TYPE_SCENE = 3;

    /**
     * Rows on the current page. It is the same list object that the pager clears and refills, so
     * clearing it here also empties the pager's page list.
     */
    private static List<FixedWidgetGroup> currentGroups = null;

    /**
     * Four entries, one per row in layout order; the count matches GroupPager.PAGE_SIZE, so one
     * page fills at most every row.
     */
    private static List<RowViewIds> rowViewIds = new ArrayList<>();

    static {
        rowViewIds.add(new RowViewIds(R.id.rowOneLayout, R.id.imageViewRow1Icon,
                R.id.textViewRow1ItemName, R.id.row1Button1, R.id.row1Button2));
        rowViewIds.add(new RowViewIds(R.id.rowTwoLayout, R.id.imageViewRow2Icon,
                R.id.textViewRow2ItemName, R.id.row2Button1, R.id.row2Button2));
        rowViewIds.add(new RowViewIds(R.id.rowThreeLayout, R.id.imageViewRow3Icon,
                R.id.textViewRow3ItemName, R.id.row3Button1, R.id.row3Button2));
        rowViewIds.add(new RowViewIds(R.id.rowFourLayout, R.id.imageViewRow4Icon,
                R.id.textViewRow4ItemName, R.id.row4Button1, R.id.row4Button2));
    }

    /**
     * Loop through currentGroups and show a row in the layout for each named group
     * @return number of rows used
     */
    private int bindGroupRows(RemoteViews views, Context context, int[] wighetIds) {

        int totalView = 0;

        // Counts only filled rows: skipped null or unnamed entries do not use up a row, so row k
        // shows the k-th named entry.
        int index = 0;

        //Check rowViewIds is null
        if (rowViewIds != null) {

            // Reads the static currentGroups, which the caller checks is non-null and non-empty
            // first. A page holds at most four entries, so index stays within rowViewIds.
            for (FixedWidgetGroup group : currentGroups) {
                if (group == null || group.getName() == null) {
                    continue;
                }

                views.setViewVisibility(rowViewIds.get(index).getLayoutId(), View.VISIBLE);

                loadGroupIcon(views, group, rowViewIds.get(index).getIconId(), context, wighetIds);

                //Set group name
                views.setTextViewText(rowViewIds.get(index).getNameId(), group.getName().trim());

                // Group mode binds both buttons. For example, cloud id 12 gives the actions
                // "groupOn,12,0" and "groupOff,12,0", and each action makes its own PendingIntent.
                if (getViewType() == 0) {

                    //Set action for button1 (on button)
                    final String onAction = ACTION_GROUP_ON + SEPARATOR +
                            group.getCloudId() + SEPARATOR + "0";

                    //Set action for button2 (off button)
                    final String offAction = ACTION_GROUP_OFF + SEPARATOR +
                            group.getCloudId() + SEPARATOR + "0";

                    views.setOnClickPendingIntent(rowViewIds.get(index).getButton1Id(),
                            createBroadcastIntent(context, onAction));

                    views.setOnClickPendingIntent(rowViewIds.get(index).getButton2Id(),
                            createBroadcastIntent(context, offAction));

                } else if (getViewType() == 3) {

                    //Set action for button2 (invoke button)
                    final String invokeAction = ACTION_INVOKE_SCENE + SEPARATOR +
                            group.getCloudId() + SEPARATOR + "3";

                    // Scene mode binds only the second button, because showInvokeButtons hides the
                    // first; an action such as "invokeScene,7,3" carries item type 3.
                    views.setOnClickPendingIntent(rowViewIds.get(index).getButton2Id(),
                            createBroadcastIntent(context, invokeAction));
                }
                index++;
                totalView++;
            }
        }

        // The caller hides every row from this count onward.
        return totalView;
    }

    /**
     * Method responsible to parse the clicked group
     *
     * @param actionFromWidget action string from row item button
     * @return FixedWidgetGroup
     */
    private FixedWidgetGroup parseGroup(final String actionFromWidget) {
        if (actionFromWidget == null) {
            return null;
        }
        // "groupOn,12,0" splits into three parts, giving cloud id 12 and item type 0. Any other
        // number of parts returns null, which onReceive treats as a no-op.
        final String[] points = actionFromWidget.split(SEPARATOR);
        if (points == null || points.length != 3) {
            return null;
        }

        final FixedWidgetGroup group = new FixedWidgetGroup();
        // Long.parseLong and Integer.parseInt throw NumberFormatException on non-numeric text; the
        // values come from the actions built in bindGroupRows. Only cloudId and itemType are set,
        // and the caller adds the operation code.
        group.setCloudId(points[1] != null ?
                Long.parseLong(points[1]) : 0);
        group.setItemType(points[2] != null ?
                Integer.parseInt(points[2]) : 0);
        return group;
    }

    private void clearCurrentGroups() {
        if (currentGroups != null) {
            // Clears in place, which also empties the pager's current page list because both refer
            // to the same object.
            currentGroups.clear();
        }
    }

    private void hideRowsFrom(int index, final RemoteViews views) {
        // For example, with 2 rows used this hides the third and fourth rows (indexes 2 and 3).
        for (int i = index; i < rowViewIds.size(); i++) {
            views.setViewVisibility(rowViewIds.get(i).getLayoutId(), View.GONE);
        }
    }

    public static void sendUpdateBroadcast(Context context) {
        // Lets other code request a redraw. The explicit component means only this provider
        // receives it, and onReceive then drops the pager and redraws every instance through
        // refreshAllWidgets, which looks up the widget ids itself because this intent carries
        // none.
        final Intent updateHomeWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        final ComponentName componentName = new ComponentName(context,
                FixedGroupSceneWidgetProvider.class);
        updateHomeWidget.setComponent(componentName);
        context.sendBroadcast(updateHomeWidget);
    }

    private void showNotLoggedIn(Context context, AppWidgetManager appWidgetManager, int[] wighetIds) {
        for (final int widgetId : wighetIds) {

            // Builds a fresh RemoteViews that hides everything except the no-data button, so no
            // state from a logged-in layout remains.
            final RemoteViews views =
                    new RemoteViews(context.getPackageName(), R.layout.group_scene_fixed_widget);

            setLocationVisible(false, views);

            setRefreshVisible(false, views);

            setTabLayoutVisible(false, views);

            hideAllRows(views);

            setNoDataVisible(true, views);

            setFooterVisible(views, false);

            setNoDataText(context.getResources().getString(R.string.widget_not_logged_in), views);

            // Both the no-data button and the title open sign-in; the logged-in redraw later
            // rebinds these to refresh and the dashboard.
            final PendingIntent signInPendingIntent = createSignInIntent(context);

            views.setOnClickPendingIntent(R.id.buttonNoData, signInPendingIntent);

            views.setOnClickPendingIntent(R.id.widgetTitleLabel, signInPendingIntent);

            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    private void bindDashboardIntent(Context context, RemoteViews views) {
        // In the logged-in layout the title opens the dashboard instead of sign-in.
        final Intent chooserActivityIntent =
                new Intent(context, DashboardActivity.class);
        final PendingIntent launchIntent =
                PendingIntent.getActivity(context, 0, chooserActivityIntent, 0);
        views.setOnClickPendingIntent(R.id.widgetTitleLabel, launchIntent);
    }

    private void sendGroupOperation(Context context, FixedWidgetGroup group) {
        final WidgetOperationInteractor interactor
                = new WidgetOperationInteractor(context);
        AppLogger.logDebug(TAG, "Operation cloud Id :" + group.getCloudId());
        AppLogger.logDebug(TAG, "Operation code :" + group.getOperationCode());
        AppLogger.logDebug(TAG, "Operation item type :" + group.getItemType());
        // A result code other than 0 is only logged. onReceive returns right after a command, so
        // the widget is not redrawn.
        final OperationResult operationResult
                = interactor.sendGroupCommand(group.getCloudId(), group.getOperationCode(), group.getItemType());
        if (operationResult.getResultCode() != 0) {
            AppLogger.logError(TAG, operationResult.getMessage());
        }
    }

    private void hideAllRows(RemoteViews views) {
        for (RowViewIds rowViewIds : rowViewIds) {
            views.setViewVisibility(rowViewIds.getLayoutId(), View.GONE);
        }
    }

    private void bindNoDataRefreshClick(RemoteViews views, Context context) {
        // In the logged-in layout an empty list turns the no-data button into a refresh trigger.
        views.setOnClickPendingIntent(R.id.buttonNoData,
                createBroadcastIntent(context, ACTION_REFRESH));
    }

    private void loadGroupIcon(final RemoteViews views,
                               final FixedWidgetGroup group,
                               final int id,
                               final Context context,
                               final int[] wighetIds) {

        // Indexes 1 to 32 map to a bundled drawable and return at once; the default 0 or any other
        // value falls through to an image load.
        if (group.getIconIndex() > 0 && group.getIconIndex() <= 32) {
            final int resourceId = AppUtility.getRoomIconRes(group.getIconIndex());
            views.setImageViewResource(id, resourceId);
            return;
        }

        int width = 100;
        int height = 100;
        String imageUrl = group.getImageUrl();
        // A null or empty primary URL falls back to the secondary URL.
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = group.getFallbackImageUrl();
        }
        // Glide fills the image after this method returns, and AppWidgetTarget then pushes the
        // RemoteViews it was given to every id in the array. Each row in each instance starts its
        // own load at 100 by 100 pixels.
        AppWidgetTarget appWidgetTarget = new AppWidgetTarget(context, views, id, width, height, wighetIds);
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .into(appWidgetTarget);
    }

    private void setFooterVisible(RemoteViews views, boolean visible) {
        views.setViewVisibility(R.id.footerLayout, visible ? View.VISIBLE : View.GONE);
    }

    private void setNoDataText(String text, RemoteViews views) {
        views.setTextViewText(R.id.buttonNoData, text);
    }

    private void setNoDataVisible(boolean visible, RemoteViews views) {
        views.setViewVisibility(R.id.buttonNoData, visible ? View.VISIBLE : View.GONE);
    }

    private int getViewType() {

        // A missing key (-1) means group mode. Only 0 (groups) and 3 (scenes) are ever written,
        // through tab clicks and resets.
        int viewType = prefs.getIntOrMinusOne("currentViewType");
        if (viewType == -1) {
            viewType = 0;
        }

        return viewType;
    }


    private void updateWidgetWithData(Context context, AppWidgetManager appWidgetManager, int[] wighetIds) {
        // The data source must exist before loadDataForViewType uses it.
        ensureDataSource(context);

        // Groups are reloaded on every redraw, but the pager is rebuilt only when it is null, so
        // next and previous keep paging over the snapshot the pager copied.
        loadDataForViewType();

        if (pager == null) {
            createPager();
        }

        // Every instance gets its own RemoteViews but shares the static pager and currentGroups,
        // so all instances show the same page.
        for (final int widgetId : wighetIds) {
            final RemoteViews views =
                    new RemoteViews(context.getPackageName(), R.layout.group_scene_fixed_widget);

            setLocationVisible(true, views);

            setRefreshVisible(true, views);

            setTabLayoutVisible(true, views);

            bindDashboardIntent(context, views);

            bindLocationText(views, context);

            bindPagerClicks(context, views);

            bindTabClicks(context, views);

            bindRefreshButtonClick(views, context);

            // These run before the first page is fetched. On a fresh pager endIndex is 0, so
            // getCurrentPage still reports page 1.
            updateNextButton(views);

            updatePrevButton(views);

            updatePagingText(views);



            // The no-data text set here for each type may be replaced below by an access-denied
            // message.
            if (getViewType() == 0) {

                showOffButtons(views, context);

                highlightGroupTab(views, context);

                setNoDataText(context.getResources().getString(R.string.widget_no_fav_group_data), views);

            } else if (getViewType() == VIEW_TYPE_SCENE) {

                showInvokeButtons(views, context);

                highlightSceneTab(views, context);

                setNoDataText(context.getResources().getString(R.string.widget_no_fav_scene_data), views);

            } else {

                // Any other stored value draws no tab highlight or button style.
                Log.e(TAG, "Invalid UI");
            }

            //Get first page when start
            if (pager.getEndIndex() == 0 && pager.getTotalCount() > 0) {
                // Fetched only on a fresh pager that has data, so redraws after next or previous
                // keep the page the user moved to.
                currentGroups = pager.nextPage();
            }

            //If there is no any data allocated
            if (pager.getTotalCount() == 0) {

                // Emptying currentGroups makes the display check below take the no-data branch.
                clearCurrentGroups();
                hideAllRows(views);
                setNoDataVisible(true, views);
                bindNoDataRefreshClick(views, context);
                setFooterVisible(views, false);
            }

            //Check privileges group
            if (getViewType() == 0 && !prefs.getBoolean("groupPrivilegeGranted")) {
                // Without the privilege the text becomes a denial message, the pager restarts
                // before its first page and the rows are emptied, so the no-data branch below
                // shows the message.
                setNoDataText(context.getResources().getString(R.string.widget_group_access_denied), views);
                createPager();
                clearCurrentGroups();

            }

            //Check privileges scene
            if (getViewType() == VIEW_TYPE_SCENE && !prefs.getBoolean("scenePrivilegeGranted")) {
                // Same handling as the group check, but for scenes.
                setNoDataText(context.getResources().getString(R.string.widget_scene_access_denied), views);
                createPager();
                clearCurrentGroups();
            }


            //Show element if data exist
            if (currentGroups != null && currentGroups.size() > 0 && pager != null) {

                setNoDataVisible(false, views);

                setFooterVisible(views, false);

                // Passes the full id array so that async icon loads update every instance. Rows
                // beyond the count used are then hidden.
                final int totalUsing = bindGroupRows(views, context, wighetIds);

                //Fewer rows used than available
                if (totalUsing != rowViewIds.size()) {

                    //Hide unused rows
                    hideRowsFrom(totalUsing, views);
                }

            } else {

                // No rows to show, either because there is no data or because access was denied
                // above.
                hideAllRows(views);

                setNoDataVisible(true, views);

                bindNoDataRefreshClick(views, context);

                setFooterVisible(views, false);
            }

            // Pushes the finished layout to this single instance.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    private void bindTabClicks(Context context, RemoteViews views) {
        // The image and the label of each tab send the same action, so tapping either one switches
        // tabs.
        views.setOnClickPendingIntent(R.id.imgBtnGroup,
                createBroadcastIntent(context, ACTION_GROUP_TAB_CLICK));
        views.setOnClickPendingIntent(R.id.imgBtnScene,
                createBroadcastIntent(context, ACTION_SCENE_TAB_CLICK));
        views.setOnClickPendingIntent(R.id.textViewGroup,
                createBroadcastIntent(context, ACTION_GROUP_TAB_CLICK));
        views.setOnClickPendingIntent(R.id.textViewScene,
                createBroadcastIntent(context, ACTION_SCENE_TAB_CLICK));
    }

    private void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    private void updateNextButton(RemoteViews views) {

        if (pager != null) {
            // For example, with 6 groups the first page has endIndex 4 (less than 6, 2 pages), so
            // the arrow is visible; after the second page endIndex is 6 and it hides. INVISIBLE
            // keeps the arrow's space in the layout.
            views.setViewVisibility(R.id.imageNext,
                    pager.getEndIndex() < pager.getTotalCount() &&
                            pager.getPageCount() != 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void bindLocationText(RemoteViews views, Context context) {
        // A null, empty or whitespace-only name shows the no-location label after the prefix.
        final String selectedSubOrgLabel = prefs.getString("selected_sub_org_name");
        views.setTextViewText(R.id.textViewLocation,
                selectedSubOrgLabel != null && selectedSubOrgLabel.trim().length() > 0 ?
                        context.getString(R.string.widget_location) + ": " + selectedSubOrgLabel :
                        context.getString(R.string.widget_location) + ": " + context.getString(R.string.widget_no_location));
    }

    private void setTabLayoutVisible(boolean visible, RemoteViews views) {
        views.setViewVisibility(R.id.tabLayout, visible ? View.VISIBLE : View.GONE);
    }

    private void loadDataForViewType() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        // Replaces groups with whatever the source returns for the current view type; a new pager
        // copies this list, so it must not be null at that point.
        groups = dataSource.loadGroups(getViewType());
    }

    private void ensurePrefs(Context context) {
        // Created once and shared through the static field; onReceive and onUpdate call this
        // before reading prefs.
        if (prefs == null) {
            prefs = new PreferenceStore(context);
        }
    }

    private void bindPagerClicks(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.imageNext,
                createBroadcastIntent(context, ACTION_NEXT));
        views.setOnClickPendingIntent(R.id.imagePrevious,
                createBroadcastIntent(context, ACTION_PREVIOUS));
    }

    private void updatePrevButton(RemoteViews views) {

        if (pager != null) {
            // Hidden on the first page (startIndex 0); the page-count check hides both arrows when
            // there is only one page.
            views.setViewVisibility(R.id.imagePrevious,
                    pager.getStartIndex() != 0 &&
                            pager.getPageCount() != 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void bindRefreshButtonClick(RemoteViews views, Context context) {
        PendingIntent refreshPendingIntent =
                createBroadcastIntent(context, ACTION_REFRESH);
        views.setOnClickPendingIntent(R.id.imageViewRefresh, refreshPendingIntent);
    }

    private void setLocationVisible(boolean visible, RemoteViews views) {
        views.setViewVisibility(R.id.textViewLocation, visible ? View.VISIBLE : View.GONE);
    }

    private void createPager() {
        // The new pager copies groups and starts before its first page (endIndex 0).
        pager = new GroupPager(groups);
    }

    private void ensureDataSource(Context context) {
        if (dataSource == null) {
            dataSource = new FixedWidgetGroupRepository(context);
        }
    }

    private void updatePagingText(RemoteViews views) {

        if (pager != null) {

            // For example, 6 groups after the second page gives "2 of 2 Pages", and 3 groups gives
            // "1 of 1 Page".
            final String multiple = pager.getPageCount() > 1 ? " Pages" : " Page";
            views.setTextViewText(R.id.textViewPagingDetails,
                    pager.getCurrentPage() + " of " + pager.getPageCount() + multiple);
        }
    }


    private void showInvokeButtons(RemoteViews views, Context context) {
        // Scenes have a single action: the first button becomes INVISIBLE, keeping its space so
        // the rows stay aligned, and the second button is relabelled as invoke.
        views.setViewVisibility(R.id.row1Button1, View.INVISIBLE);

        views.setViewVisibility(R.id.row2Button1, View.INVISIBLE);

        views.setViewVisibility(R.id.row3Button1, View.INVISIBLE);

        views.setViewVisibility(R.id.row4Button1, View.INVISIBLE);

        views.setTextViewText(R.id.row1Button2, context.getString(R.string.widget_invoke));

        views.setTextViewText(R.id.row2Button2, context.getString(R.string.widget_invoke));

        views.setTextViewText(R.id.row3Button2, context.getString(R.string.widget_invoke));

        views.setTextViewText(R.id.row4Button2, context.getString(R.string.widget_invoke));
    }

    private void setRefreshVisible(boolean visible, RemoteViews views) {
        views.setViewVisibility(R.id.imageViewRefresh, visible ? View.VISIBLE : View.GONE);
    }

    private void clearPager() {
        // The next updateWidgetWithData then builds a new pager from freshly loaded groups and
        // returns to the first page.
        pager = null;
    }

    private void refreshAllWidgets(Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Collects the ids of every instance of this provider and runs onUpdate directly within
        // the current broadcast.
        int[] ids =
                appWidgetManager.getAppWidgetIds(
                        new ComponentName(context.getPackageName(),
                                FixedGroupSceneWidgetProvider.class.getName()));
        onUpdate(context, AppWidgetManager.getInstance(context), ids);
    }


    private void showOffButtons(RemoteViews views, Context context) {
        // Reverses showInvokeButtons for group mode: the first buttons are shown again and the
        // second buttons are relabelled as off.
        views.setViewVisibility(R.id.row1Button1, View.VISIBLE);

        views.setViewVisibility(R.id.row2Button1, View.VISIBLE);

        views.setViewVisibility(R.id.row3Button1, View.VISIBLE);

        views.setViewVisibility(R.id.row4Button1, View.VISIBLE);

        views.setTextViewText(R.id.row1Button2, context.getString(R.string.widget_off));

        views.setTextViewText(R.id.row2Button2, context.getString(R.string.widget_off));

        views.setTextViewText(R.id.row3Button2, context.getString(R.string.widget_off));

        views.setTextViewText(R.id.row4Button2, context.getString(R.string.widget_off));
    }

    private void resetViewTypeToGroup(Context context) {
        ensurePrefs(context);
        // Called on delete and disable so that the next widget shown opens on the group tab.
        if (prefs != null) {
            prefs.putInt("currentViewType", 0);
        }
    }

    private void highlightSceneTab(RemoteViews views, Context context) {
        // The selected tab gets a white background and black text, and the other tab gray and
        // white; highlightGroupTab mirrors this.
        views.setImageViewResource(R.id.imgBtnScene, R.drawable.whitebg);

        views.setTextColor(R.id.textViewScene, context.getResources().getColor(R.color.black));

        views.setImageViewResource(R.id.imgBtnGroup, R.drawable.graybg);

        views.setTextColor(R.id.textViewGroup, context.getResources().getColor(R.color.white));

    }

    private boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on devices without Bluetooth, so both that case and a
        // disabled adapter gate every row command.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        } else {
            if (bluetoothAdapter.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    private void highlightGroupTab(RemoteViews views, Context context) {
        views.setImageViewResource(R.id.imgBtnGroup, R.drawable.whitebg);

        views.setTextColor(R.id.textViewGroup, context.getResources().getColor(R.color.black));

        views.setImageViewResource(R.id.imgBtnScene, R.drawable.graybg);

        views.setTextColor(R.id.textViewScene, context.getResources().getColor(R.color.white));
    }

    /**
     * Create pending intent for RemoteViews
     * @param context Context
     * @param action String
     * @return PendingIntent
     */
    protected PendingIntent createBroadcastIntent(Context context, String action) {
        // Explicit intent to this class, so clicks come back to this provider. With request code 0
        // and flags 0, PendingIntents differ only by action string, so each distinct action,
        // including each row's embedded cloud id, gets its own PendingIntent, while an identical
        // action reuses the existing one.
        final Intent refresh = new Intent(context, getClass());
        refresh.setAction(action);
        return PendingIntent.getBroadcast(context, 0, refresh, 0);
    }

    /**
     * Create pending intent for RemoteViews
     * @param context Context
     * @return PendingIntent
     */
    protected PendingIntent createSignInIntent(Context context) {
        final Intent activityIntent = new Intent(context, SignInActivity.class);
        return PendingIntent.getActivity(context, 0, activityIntent, 0);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Resets on any instance removal, so remaining instances also switch to the group tab on
        // their next redraw.
        resetViewTypeToGroup(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        resetViewTypeToGroup(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the framework lifecycle broadcasts (for example onUpdate when
        // widget ids are present, onDeleted and onDisabled) before the custom actions below.
        super.onReceive(context, intent);

        ensurePrefs(context);

        final String action = intent.getAction();

        // Update and refresh only drop the pager; the redraw happens at the end through
        // refreshAllWidgets.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                action.equals(ACTION_REFRESH)) {

            clearPager();

        } else if (action.equals(ACTION_GROUP_TAB_CLICK)) {

            prefs.putInt("currentViewType", 0);

            clearPager();

        } else if (action.equals(ACTION_SCENE_TAB_CLICK)) {

            // Scene tab clears the pager and stores 3, so the redraw loads scenes from the first
            // page.
            clearPager();

            prefs.putInt("currentViewType", VIEW_TYPE_SCENE);

        } else if (action.equals(ACTION_NEXT)) {
            // Paging without a pager does nothing. Otherwise the shown page is replaced and the
            // redraw below keeps this pager because it is not null.
            if (pager == null) {
                return;
            }
            currentGroups = pager.nextPage();

        } else if (action.equals(ACTION_PREVIOUS)) {
            if (pager == null) {
                return;
            }
            currentGroups = pager.previousPage();

        } else if (action.contains(ACTION_GROUP_ON)) {
            // With Bluetooth off only a toast appears; no command is sent and nothing is redrawn.
            if (isBluetoothEnabled()) {
                FixedWidgetGroup group = parseGroup(action.trim());
                if (group == null) {
                    return;
                }
                // Group on operation code
                group.setOperationCode(501);
                sendGroupOperation(context, group);
                return;
            } else {
                showToast(context, context.getString(R.string.widget_bluetooth_off));
                return;
            }
        } else if (action.contains(ACTION_GROUP_OFF)) {
            if (isBluetoothEnabled()) {
                FixedWidgetGroup group = parseGroup(action.trim());
                if (group == null) {
                    return;
                }
                // Group off operation code
                group.setOperationCode(500);
                sendGroupOperation(context, group);
                return;
            } else {
                showToast(context, context.getString(R.string.widget_bluetooth_off));
                return;
            }
        } else if (action.contains(ACTION_INVOKE_SCENE)) {
            if (isBluetoothEnabled()) {
                FixedWidgetGroup group = parseGroup(action.trim());
                if (group == null) {
                    return;
                }
                // Scene invoke operation code
                group.setOperationCode(527);
                sendGroupOperation(context, group);
                return;
            }
            showToast(context, context.getString(R.string.widget_bluetooth_off));
            return;

        } else if (action.contains(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // Deletion needs no redraw; the base class has already called onDeleted.
            return;
        } else {
            Log.i(TAG, "Invalid");
            return;
        }

        // Reached only from the update, refresh, tab and paging branches; every other branch
        // returns earlier.
        refreshAllWidgets(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.e(TAG, "Updating widget data");

        // prefs must exist before the login flag is read.
        ensurePrefs(context);

        if (prefs.getBoolean("is_logged_in")) {
            updateWidgetWithData(context, appWidgetManager, appWidgetIds);
            return;
        }

        showNotLoggedIn(context, appWidgetManager, appWidgetIds);
    }
}
