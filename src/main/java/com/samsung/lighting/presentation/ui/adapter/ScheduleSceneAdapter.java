/*
 * RecyclerView adapter over a list of WiSeGroup rows that inflates a group card for type 0 and a
 * scene card for type 3, but binds only scenes. On each scene bind it looks up a matching schedule
 * association and sets the row's enabled flag from the result, then hands the row to
 * SceneViewHolder. A tap toggles enabled flags across the list and reports the row to the
 * GroupActionListener. The list, the associations and the schedule all come in together through
 * setGroups.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.presentation.ui.adapter.permission.GroupViewHolder;
import com.samsung.lighting.presentation.ui.adapter.permission.SceneViewHolder;
import com.samsung.lighting.presentation.ui.dashboard.GroupActionListener;
import com.samsung.lighting.util.AppUtility;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows scenes for one schedule and marks a scene enabled when a schedule association links it to
 * that schedule.
 */
public class ScheduleSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = getClass().toString();

    private Context context;
    /**
     * Null until setGroups is called, which getItemCount reads as an empty list.
     */
    private List<WiSeGroup> groups;
    private GroupActionListener listener;
    /**
     * May be null or empty, in which case no scene is marked enabled on bind.
     */
    private ArrayList<WiSeScheduleAssociation> associations;


    WiSeSchedule schedule;

    /**
     * The schedule given here is replaced by the one passed to setGroups.
     */
    public ScheduleSceneAdapter(Context context, WiSeSchedule schedule) {
        this.context = context;
        this.schedule = schedule;
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getItemViewType reads the same list, so changing the list without a refresh can pair a
        // row with a holder of the wrong type.
        final WiSeGroup group = groups.get(position);
        // Null entries are skipped, leaving the recycled view as it was.
        if (group == null) return;

        // view type 0 is a group, 3 is a scene; only scenes are bound here
        switch (group.getGroupType()) {
            // Group rows are created but left unbound, so they show whatever their layout holds.
            case 0:
                break;

            case 3:
                // The cast holds because getItemViewType returns getGroupType, so type 3 rows are
                // created as SceneViewHolder.
                SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
                sceneViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping toggles the tapped scene's mesh and turns off all others, so at
                        // most one mesh id stays enabled.
                        for (WiSeGroup item : groups) {
                            if (item != null) item.setEnabled(group.getMeshId() == item.getMeshId() ? !group.isEnabled() : false);
                        }
                        notifyDataSetChanged();

                        // The listener is optional; with none set, a tap only changes the flags.
                        if (listener != null)
                            listener.onGroupAction(group, position);
                    }
                });
                WiSeScheduleAssociation itemAssociation = null;
                // Matches on the schedule's brightness, timestamp and repeat days plus this
                // group's mesh group id.
                if (associations != null && associations.size() > 0)
                    itemAssociation = AppUtility.findScheduleAssociationByTimes(associations
                            , schedule.getBrightness()
                            , schedule.getTimestamp(), group.getMeshGroupId(), schedule.getRepeatDays());
                // Binding overwrites the enabled flag from stored associations, so a toggle from a
                // click holds only until the row is bound again.
                group.setEnabled(itemAssociation != null);
                // bindScene is called after the flag is set, so the card reflects the stored
                // state.
                sceneViewHolder.bindScene(group, position);
                break;
        }


    }

    /**
     * Can be set or changed at any time; click handlers read the field when tapped.
     */
    public void setListener(GroupActionListener listener) {
        this.listener = listener;
    }

    public GroupActionListener getListener() {
        return listener;
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setGroups(List<WiSeGroup> groups,
                          ArrayList<WiSeScheduleAssociation> associations,
                          WiSeSchedule schedule) {
        this.groups = groups;
        this.associations = associations;
        this.schedule = schedule;
    }

    @Override
    public int getItemViewType(int position) {
        WiSeGroup group = groups.get(position);
        // A null entry is reported as type 0, so it gets a group card, which onBindViewHolder then
        // skips.
        return group != null ? group.getGroupType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 3 returns null, which RecyclerView does not accept.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_dashboard_card, parent, false);
                // Both holder types are given the adapter's context and the groups list held at
                // creation time.
                holder = new GroupViewHolder(view, context, groups);
                break;

            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_dashboard_card, parent, false);
                holder = new SceneViewHolder(view, context, groups);
                break;
        }
        return holder;
    }
}
