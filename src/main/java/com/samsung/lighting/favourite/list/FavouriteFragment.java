/*
 * Shows one tab of favourites in a reorderable list backed by FavouriteListAdapter: groups when
 * the view type is 0, scenes when it is 3. onViewCreated reads the view type from the arguments,
 * then builds the adapter, the touch helper and pull-to-refresh. Last, it creates a
 * FavouriteListPresenter, which hands itself back through setPresenter and then drives the View2
 * callbacks. The Edit/Done button in the options menu switches reorder mode. While editing, the
 * host's paging and tabs are locked through TabControlListener, the add button is hidden and
 * dragging is attached. Done saves the new order, reloads the list and broadcasts a widget update.
 */
package com.samsung.lighting.favourite.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.favourite.configure.GroupFavoriteConfigureActivity;
import com.samsung.lighting.favourite.configure.SceneFavoriteConfigureActivity;
import com.samsung.lighting.favourite.list.adapter.FavouriteListAdapter;
import com.samsung.lighting.favourite.list.adapter.FavouriteRemoveListener;
import com.samsung.lighting.favourite.list.touch.DragStartListener;
import com.samsung.lighting.favourite.list.touch.FavouriteTouchCallback;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.widget.group_scene.fixed.FixedGroupSceneWidgetProvider;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment implements FavouriteRemoveListener,
        FavouriteListContract.View2, DragStartListener {

    private RecyclerView recyclerView;
    private TabControlListener listener;
    private FavouriteListContract.Presenter presenter;
    private FavouriteListAdapter adapter;
    private Button editButton;
    /**
     * Holds the last non-empty list shown, or an empty list after an empty load. The add button
     * checks its size against the limit.
     */
    private List<WiSeGroup> groups;
    /**
     * Built in setupTouchHelper. It reacts to drags only while setDragEnabled(true) has attached
     * it to the RecyclerView.
     */
    private ItemTouchHelper touchHelper;

    private void bindAdapter() {
        recyclerView.setAdapter(adapter);
    }

    private void refreshAdapter() {
        adapter.refresh();
    }

    private void enableReorder() {
        adapter.setDragEnabled(true);
        ToastUtils.showToast(getContext(), getString(R.string.drag_to_reorder));
    }

    private void disableReorder() {
        adapter.setDragEnabled(false);
    }

    /**
     * numberGroups writes positions 1, 2, 3, and so on into each group's fade time in the
     * adapter's current order, for example after a drag leaves C, A, B. Each group is then
     * persisted separately.
     */
    private void saveOrder() {
        if (presenter != null) {
            List<WiSeGroup> ordered = presenter.numberGroups(adapter.getGroups());
            presenter.saveFavoriteOrder(ordered);
        }
    }

    private void setupFab() {
        if (getView() != null) {
            getView().findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No more than four favourites per list
                    if (viewType == 0) {
                        // groups is still null before the first load finishes, so the add screen
                        // opens without a limit check then.
                        if (groups != null && groups.size() == 4) {
                            ToastUtils.showToast(getActivity(), getString(R.string.favorite_limit_reached));
                            return;
                        }
                        startActivity(new Intent(getActivity(),
                                GroupFavoriteConfigureActivity.class));

                    } else if (viewType == 3) {
                        if (groups != null && groups.size() == 4) {
                            ToastUtils.showToast(getActivity(), getString(R.string.favorite_limit_reached));
                            return;
                        }
                        startActivity(new Intent
                                (getActivity(), SceneFavoriteConfigureActivity.class));

                    }
                }
            });
        }
    }

    /**
     * Read from the arguments in onViewCreated. It stays 0, the group tab, when no arguments were
     * set.
     */
    private int viewType;
    public static final String VIEW_TYPE_KEY = "viewType";

    private void createAdapter() {
        adapter = new FavouriteListAdapter(this, getContext(), this);
    }

    /**
     * Puts the view type into the arguments, so it is still there when the system recreates the
     * fragment.
     */
    public static FavouriteFragment newInstance(int viewType) {

        Bundle args = new Bundle();
        args.putInt(VIEW_TYPE_KEY, viewType);

        FavouriteFragment fragment = new FavouriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callback gets the adapter so that drags can move items in it. Dragging starts only once
     * the helper is attached.
     */
    private void setupTouchHelper() {
        FavouriteTouchCallback callback = new FavouriteTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
    }

    private void setupRefreshColors() {
        // getView is not checked here because this runs from onViewCreated, after the view exists.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.blue,
                R.color.orange, R.color.yellow);
    }

    private void setupRefreshListener() {
        if (getView() != null) {
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // While reordering, a pull only stops the spinner. A reload would pass the
                    // stored order to the adapter and replace the order dragged but not yet saved.
                    if (!adapter.isDragEnabled()) {
                        fetchGroups(true);
                    } else {
                        setRefreshing(false);
                    }
                }
            });
        }
    }

    private void setDragEnabled(boolean enabled) {
        // Attaching to null detaches the helper, which turns drag handling off.
        touchHelper.attachToRecyclerView(enabled ? recyclerView : null);
    }

    public void setFabVisible(boolean visible) {
        if (getView() != null) {
            View fab = getView().findViewById(R.id.fab);
            // INVISIBLE rather than GONE keeps the button's layout space, so the rest of the
            // screen does not shift.
            fab.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * With refresh true, the presenter reads stored favourites and then calls reloadGroups, which
     * starts a sync. With false, it only reads storage. Sync end uses false, so reading after a
     * sync does not start another one.
     */
    private void fetchGroups(boolean refresh) {
        if (presenter != null) {
            presenter.reloadFavorites(viewType, refresh);
        }
    }

    /**
     * Leaves each resume in the non-editing state. Only the tab the user sees loads;
     * setUserVisibleHint calls back into here when a hidden tab is selected.
     */
    @Override
    public void onResume() {
        super.onResume();
        listener.setPagingEnabled(true);
        listener.setTabsEnabled(true);
        disableReorder();
        setFabVisible(true);
        if (!getUserVisibleHint()) {
            return;
        }
        fetchGroups(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        return view;
    }

    /**
     * Fails at attach time if the host does not implement TabControlListener, since the edit
     * button and onResume call it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            this.listener = (TabControlListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement FragmentInteractionListener");
        }
    }

    /**
     * Reached through DragStartListener. touchHelper must already exist, which onViewCreated
     * ensures.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        this.touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fav_list, menu);
        // The button comes from the menu item's action view, not from the fragment layout.
        // setEmptyVisible therefore checks it for null.
        editButton = (Button) menu.findItem(R.id.fav_menu_one).getActionView().findViewById(R.id.button_edit);

        setDragEnabled(false);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                // The tag holds whichever of the Edit and Done strings names the current action,
                // and each tap flips both the tag and the text.
                String tag = button.getTag().toString();
                if (tag.equals(getString(R.string.fav_menu_edit))) {
                    listener.setPagingEnabled(false);
                    listener.setTabsEnabled(false);
                    setDragEnabled(true);
                    setFabVisible(false);
                    editButton.setText(getString(R.string.fav_menu_done));
                    editButton.setTag(getString(R.string.fav_menu_done));
                    enableReorder();
                    refreshAdapter();
                } else if (tag.equals(getString(R.string.fav_menu_done))) {
                    listener.setPagingEnabled(true);
                    listener.setTabsEnabled(true);
                    setDragEnabled(false);
                    setFabVisible(true);
                    editButton.setText(getString(R.string.fav_menu_edit));
                    editButton.setTag(getString(R.string.fav_menu_edit));
                    disableReorder();
                    // The order is saved before fetchGroups, so the reload is issued only after
                    // the new positions have gone to storage.
                    saveOrder();
                    fetchGroups(true);
                    FixedGroupSceneWidgetProvider.sendUpdateBroadcast(getContext());
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view != null) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            viewType = bundle.getInt(VIEW_TYPE_KEY);

            Log.d("View type", viewType + "");
        }

        setupFab();

        createAdapter();
        bindAdapter();
        setupTouchHelper();
        setupRefreshListener();
        setupRefreshColors();
        // The object is not stored here: its constructor calls setPresenter, and that call assigns
        // the field.
        new FavouriteListPresenter(this, getContext());
    }

    @Override
    public void onFavouriteRemoved(@NonNull WiSeGroup group) {
        if (presenter != null) {
            // Zero lies outside the 1-based positions that saveOrder gives to kept favourites. The
            // group is persisted alone with that value, then the list is reloaded.
            group.setFadeTime(0);
            ArrayList<WiSeGroup> groups = new ArrayList<>();
            groups.add(group);
            presenter.saveFavoriteOrder(groups);
            fetchGroups(true);
            FixedGroupSceneWidgetProvider.sendUpdateBroadcast(getContext());
        }
    }

    @Override
    public void setPresenter(FavouriteListContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter, "Favorite list presenter can't be null.");
    }

    @Override
    public void showGroups(List<WiSeGroup> groups) {
        // On an empty result, the adapter keeps its previous rows. The presenter hides the list
        // through setListVisible(false) instead.
        if (groups != null && groups.size() > 0) {
            this.groups = groups;
            adapter.setGroups(groups);
        } else {
            this.groups = new ArrayList<>();
        }
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (getView() == null) {
            return;
        }
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        // post runs the change on the UI thread through the view's message queue, so presenter
        // callbacks from other threads can call this.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void showLoadError() {
        ToastUtils.showToast(getContext(), getString(R.string.failed_to_load_fav));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void setListVisible(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reloadGroups() {
        if (presenter != null) {
            presenter.loadFavorites(viewType);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.showToast(getContext(), message);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        if (getView() == null) return;
        View container = getView().findViewById(R.id.no_data_container);

        // The edit button is hidden while the list is empty, because there is nothing to reorder.
        if (visible) {
            if (editButton != null) {
                editButton.setVisibility(View.INVISIBLE);
            }
            container.setVisibility(View.VISIBLE);
        } else {
            if (editButton != null) {
                editButton.setVisibility(View.VISIBLE);
            }
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSyncEnded() {
        fetchGroups(false);
    }

    @Override
    public void showBrowseTitle(@NonNull String message) {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.text_view_simply_browse)).setText(message);
        }
    }

    /**
     * The presenter stops listening to the sync, and references are cleared here, so callbacks
     * arriving later must check presenter or listener for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (this.presenter != null) {
            this.presenter.onDestroyed();
        }
        this.presenter = null;

        this.listener = null;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // A ViewPager sets this hint when a tab becomes selected. The guard skips the call before
        // the fragment has resumed, when onResume will run anyway.
        if (visible && isResumed()) {
            this.onResume();
        }
    }
}
