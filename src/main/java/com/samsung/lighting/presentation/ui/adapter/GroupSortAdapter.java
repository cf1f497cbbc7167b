/*
 * A RecyclerView adapter for an ordered list of groups that can be reordered by dragging in edit
 * mode. Each row shows the display name and either a built-in room icon or a thumbnail loaded by
 * name. Row taps go to the ViewEventListener with action 0 unless the group type is 0x12. In edit
 * mode the trailing icon becomes a drag handle whose touch-down asks the DragStartListener to
 * start a drag, and the touch helper then calls onItemMove, which swaps entries in the backing
 * list. Changing edit mode does not redraw by itself, so refresh must follow.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.favourite.list.touch.DragStartListener;
import com.samsung.lighting.favourite.list.touch.ItemTouchAdapter;
import com.samsung.lighting.presentation.ui.custom_views.RoundedImageView;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.Collections;

public class GroupSortAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    private ArrayList<WiSeGroup> groups;
    private ViewEventListener listener;
    /**
     * Static, so it is shared by every instance, and each construction overwrites it.
     */
    private static Context appContext;
    private boolean editMode;

    private final DragStartListener dragStarter;

    public GroupSortAdapter(Context context, DragStartListener dragStarter){
        appContext = context;
        this.dragStarter = dragStarter;
    }

    protected static class GroupViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        RoundedImageView iconImage;
        ImageView detailsIcon;
        RelativeLayout rootLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_groupName);
            iconImage = (RoundedImageView) itemView.findViewById(R.id.iv_groupIcon);
            detailsIcon = (ImageView) itemView.findViewById(R.id.iv_groupDetails);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_group);
        }


    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public GroupViewHolder newViewHolder(ViewGroup parent, int viewType){
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_group_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupViewHolder) holder, position);

    }

    public void bindItem(final GroupViewHolder holder, final int position){
        final WiSeGroup group = groups.get(position);
        holder.nameText.setText(group.getDisplayName());
        // 0x12 is the type that turns the name red here and also blocks row taps below.
        holder.nameText.setTextColor(group.getType() == 0x12 ? Color.RED : ContextCompat.getColor(holder.itemView.getContext(), R.color.text_grey));
        // Icon ids 1 to 32 map to bundled room icons through AppUtility. An id of 0, a negative id
        // or one above 32 falls back to a thumbnail keyed by name.
        if(group.getIconId() > 0 && group.getIconId() <= 32){
            int iconRes = AppUtility.getRoomIconRes(group.getIconId());
            holder.iconImage.setImageResource(iconRes);
        }else{
            String name = group.getName();
            // A null or empty name falls back to the description as the thumbnail key.
            if(TextUtils.isEmpty(name)){
                name = group.getDescription();
            }

            ImageUtils.loadThumbnail(name, R.drawable.group_place_holder, holder.iconImage);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && group.getType() != 0x12) {
                    listener.onItemClick(group, v, 0, position);
                }
            }
        });

        if(editMode){
            // Clears any click listener from a recycled row before the icon becomes a drag handle.
            holder.detailsIcon.setOnClickListener(null);
            holder.detailsIcon.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_drag_handle_black_24px));
            holder.detailsIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        dragStarter.onStartDrag(holder);
                    }
                    // Returning false leaves the touch unconsumed, so the event still reaches
                    // other handlers.
                    return false;
                }
            });
        }else{
            // Removing the touch listener stops a recycled row bound in edit mode from starting
            // drags.
            holder.detailsIcon.setOnTouchListener(null);
            holder.detailsIcon.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_next_black));
        }

    }

    public void setListener(ViewEventListener listener){
        this.listener = listener;
    }

    public void setGroups(ArrayList<WiSeGroup> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * No notify happens here, so rows keep their old icon until refresh is called.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    public ArrayList<WiSeGroup> getGroups(){
        return groups;
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping matches a one-step move: moving 1 to 2 exchanges them. A single call from 1 to
        // 3 would swap only the ends and leave item 2 in place.
        Collections.swap(groups, fromPosition, toPosition);
        // Rows are not rebound, so the position captured in their click listeners stays as bound
        // until the next refresh or setGroups.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swiping leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int positon) {

    }

    public boolean isEditMode(){
        return editMode;
    }
}
