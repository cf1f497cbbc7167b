/*
 * Shows WiSeGroup rows in a RecyclerView, each with an image, a display name and an action icon.
 * setGroups replaces the backing list and redraws it. Until then, getItemCount reports zero.
 * onCreateViewHolder and onBindViewHolder hand off to buildViewHolder and bindItem, which inflate
 * the row layout and fill it. A tap on the action icon goes to the ViewEventListener given to
 * setClickListener. That field is read at tap time, so the listener can be set after rows are
 * bound.
 */
package com.samsung.lighting.favourite.configure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.presentation.ui.custom_views.RoundedImageView;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter {


    Context context;
    ArrayList<WiSeGroup> groups;
    private ViewEventListener clickListener;

    public FavoriteAdapter(Context context) {
        this.context = context;
    }

    /**
     * Picks a built-in room icon when the index is in range. Otherwise it loads an image keyed by
     * the group's text, showing the placeholder meanwhile. For example, index 0 or 33 takes the
     * text path, using the name, or the description when the name is empty.
     */
    private void loadGroupImage(final WiSeGroup group, final ImageView groupImg) {

        // Indexes 1 to 32 select a built-in icon
        if (group.getIconIndex() > 0 && group.getIconIndex() <= 32) {
            groupImg.setImageResource(AppUtility.getRoomIconRes(group.getIconIndex()));
        } else {
            String text = group.getName();
            if (TextUtils.isEmpty(text)) {
                text = group.getDescription();
            }
            ImageUtils.loadImage(text, R.drawable.group_place_holder, groupImg);
        }
    }

    @Override
    public int getItemCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public FavoriteViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.layout_item_favorite, parent, false);
        FavoriteViewHolder holder = new FavoriteViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FavoriteViewHolder) holder, position);
    }

    public void bindItem(FavoriteViewHolder holder, final int position) {

        // groups cannot be null here, because getItemCount returns zero while it is null, so no
        // rows are bound.
        final WiSeGroup group = groups.get(position);

        if (group != null) {
            loadGroupImage(group, holder.groupImage);
        }

        String name = group.getDisplayName();
        holder.nameText.setText(name);
        // Every branch sets a colour, so a recycled row that showed a type-18 group in red gets
        // grey again for any other type.
        if (group.getType() == 18) {
            holder.nameText.setTextColor(Color.RED);
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_grey));
        }

        // The tag is read back in the click handler and passed as the last argument of
        // onItemClick.
        holder.actionView.setTag(1);
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound; it is not looked up again
                // at tap time.
                clickListener.onItemClick(group, holder.actionView, position, (Integer) holder.actionView.getTag());
            }
        });
    }

    public void setClickListener(ViewEventListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the caller's list reference and redraws every row, because notifyDataSetChanged gives
     * no detail about which rows changed.
     */
    public void setGroups(ArrayList<WiSeGroup> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }



    /**
     * Looks up the row's child views once per inflated row, so binding does no findViewById calls.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView actionView;

        public View rootView;
        RelativeLayout container;
        RoundedImageView groupImage;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.fav_item_text_view);
            actionView = (ImageView) itemView.findViewById(R.id.fav_item_action_image_view);
            container = (RelativeLayout) itemView.findViewById(R.id.fav_row_container);
            groupImage = (RoundedImageView) itemView.findViewById(R.id.fav_item_image_view);
        }


    }
}
