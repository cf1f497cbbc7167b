/*
 * Feeds a RecyclerView with one row per schedule. Each row shows the schedule name and, when a
 * matching association exists, a tappable sync icon. setSchedules swaps in both lists and redraws.
 * Binding reads the schedule by position and looks up its association for that row. Taps on the
 * row and on the icon go to the single ViewEventListener set through setListener, each through its
 * own callback.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class ScheduleListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setSchedules is first called; getItemCount treats null as an empty list, so no
     * row is bound before then.
     */
    private ArrayList<WiSeSchedule> schedules = null;

    private ViewEventListener listener;

    ArrayList<WiSeScheduleAssociation> associations;

    @Override
    public int getItemCount() {
        return schedules != null ? schedules.size() : 0;
    }

    public ScheduleViewHolder createScheduleViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_created, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createScheduleViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindSchedule((ScheduleViewHolder) viewHolder, i);
    }

    public void bindSchedule(ScheduleViewHolder holder, final int position) {

        final WiSeSchedule schedule = schedules.get(position);

        // schedules of type 53 are shown in red and cannot be opened
        if (schedule.getType() == 53)
            holder.nameText.setTextColor(Color.RED);
        else
            holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_grey));


        // The listener field is read when the row is tapped, not when it is bound, so a listener
        // set after binding still receives clicks; position is the value captured at bind time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same type test as the colour choice above, so rows drawn red never
                // reach onItemClick.
                if (listener != null && schedule.getType() != 53)
                    listener.onItemClick(schedule, v, 0, position);

            }
        });
        String name = schedule.getScheduleName();
        holder.nameText.setText(name);

        // Rows are recycled, so the icon is hidden first and shown again only when this schedule
        // has an association; otherwise a reused row could keep the icon of an earlier schedule.
        holder.syncIcon.setVisibility(View.GONE);
        WiSeScheduleAssociation association = null;
        // The lookup is skipped for a null or empty list; the association is matched from the
        // schedule's brightness and timestamp.
        if (associations != null && associations.size() > 0)
            association = AppUtility.findScheduleAssociationByGroup(associations, schedule.getBrightness(), schedule.getTimestamp());
        if (association != null) {
            holder.syncIcon.setVisibility(View.VISIBLE);
            holder.syncIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemTouch(schedule, v, 0, position);
                }
            });
        }
    }

    public void setListener(ViewEventListener l) {
        this.listener = l;
    }

    /**
     * Both lists are kept by reference, not copied. notifyDataSetChanged rebinds every visible
     * row, so later changes to the same lists show only after another notify.
     */
    public void setSchedules(ArrayList<WiSeSchedule> schedules, ArrayList<WiSeScheduleAssociation> associations) {
        this.schedules = schedules;
        this.associations = associations;

        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once at creation so binding does not search the layout again.
     */
    public class ScheduleViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameText;
        ImageView syncIcon;
        LinearLayout container;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = itemView.findViewById(R.id.tvScheduleName);
            syncIcon = itemView.findViewById(R.id.ImgScheduleSync);
            container = itemView.findViewById(R.id.ll_main);
        }
    }
}
