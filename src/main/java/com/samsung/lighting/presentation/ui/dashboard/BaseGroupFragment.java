/*
 * Abstract fragment holding the shared view and preference fields for its subclasses, plus a null
 * check that decides whether an operation on a group may go ahead.
 */
package com.samsung.lighting.presentation.ui.dashboard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.util.PreferenceStore;

/**
 * Base of the two dashboard pages (groups and scenes): the grid of tiles with its pull-to-refresh,
 * and the texts of the control area that show the selected tile.
 */
public abstract class BaseGroupFragment extends Fragment
        implements GroupActionListener {

    /**
     * Uses the runtime class, so each subclass gets its own simple name.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * None of these fields is assigned in this class.
     */
    protected Context context;
    protected PreferenceStore prefs;
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected SwipeRefreshLayout swipeRefresh;
    protected TextView primaryText;
    protected TextView secondaryText;
    protected TextView footerText;

    /**
     * An operation on the tile needs a selected group: without one it is blocked.
     */
    protected boolean isOperationBlocked(WiSeGroup group) {
        // Only null blocks; any non-null group is allowed.
        return group == null;
    }
}
