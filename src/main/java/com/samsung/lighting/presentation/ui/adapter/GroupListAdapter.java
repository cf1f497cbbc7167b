/*
 * Shows groups and scenes in one RecyclerView list with single selection. Tapping a group or scene
 * card enables every item that shares its mesh id, disables the rest, rebinds the whole list, and
 * then tells the listener. The adapter holds the caller's list by reference and also passes it to
 * each view holder when the holder is created. setGroups only swaps the reference and calls no
 * notify method.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.presentation.ui.adapter.permission.GroupViewHolder;
import com.samsung.lighting.presentation.ui.adapter.permission.SceneViewHolder;
import com.samsung.lighting.presentation.ui.dashboard.GroupActionListener;
import com.samsung.slp_lighting.R;

import java.util.List;

/**
 * Shows groups and scenes in one list; view type comes from getGroupType, with 0 and 2 as group cards
 * and 3 as scene cards.
 */
public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int SPACING_LARGE = 14;
    public final static int SPACING_SMALL = 12;
    private final String tag = getClass().toString();
    private Context context;
    private GroupActionListener listener;
    private List<WiSeGroup> groups;

    public GroupListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0; //returns size of the list
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WiSeGroup group = groups.get(position);
        if (group == null)
            return;
        // These cases match those in onCreateViewHolder, because the holder was created for the
        // same type returned by getItemViewType. Any other type binds nothing.
        switch (group.getGroupType()) {
            case 0:
            case 2:
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                groupViewHolder.bindGroup(group, position);
                groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selection compares mesh ids. For example, tapping an item with mesh id 5
                        // enables every item with mesh id 5 and disables all others.
                        for (WiSeGroup wiSeGroup : groups) {
                            wiSeGroup.setEnabled(group.getMeshId() == wiSeGroup.getMeshId());
                        }//Select item
                        notifyDataSetChanged();//Notify to update view
                        // The listener is optional. position is the value captured when the card
                        // was bound, not read again at click time.
                        if (listener != null)
                            listener.onGroupAction(group, position);//Notify the listener
                    }
                });
                break;
            case 3:
                SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
                sceneViewHolder.bindScene(group, position);
                sceneViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (WiSeGroup wiSeGroup : groups) {
                            wiSeGroup.setEnabled(group.getMeshId() == wiSeGroup.getMeshId());
                        }//Select item
                        notifyDataSetChanged();//Notify to update view
                        if (listener != null)
                            listener.onGroupAction(group, position);//Notify the listener
                    }
                });
                if (group.isEnabled())
                    if (group.getMeshId() == group.getMeshId()) {
                        group.setEnabled(true);
                    }
                break;
            default:
                break;
        }

    }

    public void setListener(GroupActionListener listener) {
        this.listener = listener;
    }


    /**
     * Stores the caller's list by reference and calls no notify method. Holders created later
     * receive this list, while existing holders keep the list they were built with.
     */
    public void setGroups(List<WiSeGroup> groups) {
        this.groups = groups;
    }


    @Override
    public int getItemViewType(final int position) {
        // The group type is used directly as the view type, so onCreateViewHolder sees 0, 2 or 3.
        return groups.get(position).getGroupType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Types 0 and 2 share the group card layout. Each holder also receives the context and the
        // list current at creation. Any other type returns null.
        View view = null;
        switch (viewType) {
            case 0:
            case 2:
                // groups
                view = LayoutInflater.from
                        (parent.getContext()).inflate(R.layout.item_group_dashboard_card, parent, false);
                return new GroupViewHolder(view, context, groups);
            case 3:
                view = LayoutInflater.from
                        (parent.getContext()).inflate(R.layout.item_scene_dashboard_card, parent, false);
                return new SceneViewHolder(view, context, groups);
        }
        return null;
    }

    public GroupActionListener getListener() {
        return listener;
    }

    public List<WiSeGroup> getGroups() {
        return groups;
    }

}
