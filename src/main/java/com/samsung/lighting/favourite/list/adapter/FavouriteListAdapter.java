/*
 * Shows favourite groups in a RecyclerView, each row with the group's name, an image and one
 * action button whose role depends on the drag flag. With drag off, the button shows a star, and
 * clicking it reports the group to the FavouriteRemoveListener. With drag on, pressing it asks the
 * DragStartListener to start a drag. As an ItemTouchAdapter, it lets a touch helper swap rows on
 * move and remove and report a row on swipe. The list given to setGroups is held by reference and
 * changed in place by moves and dismissals.
 */
package com.samsung.lighting.favourite.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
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
import com.samsung.lighting.favourite.list.touch.ItemSelectionListener;
import com.samsung.lighting.favourite.list.touch.ItemTouchAdapter;
import com.samsung.lighting.presentation.ui.custom_views.RoundedImageView;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.slp_lighting.R;

import java.util.Collections;
import java.util.List;

public class FavouriteListAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    /**
     * Held per adapter instance; the static view holder reads colours from its own item view.
     */
    private Context context;
    /**
     * Null until setGroups gets a non-null list, and getItemCount reports 0 until then, so no row
     * is bound. The same list object is returned by getGroups, so swaps and removals here show in
     * the caller's list too.
     */
    private List<WiSeGroup> groups;
    /**
     * Read only when a row is bound. setDragEnabled does not notify, so rows already on screen
     * keep their old button until refresh or setGroups rebinds them.
     */
    private boolean dragEnabled = false;
    private final DragStartListener dragStartListener;
    private final FavouriteRemoveListener removeListener;

    public FavouriteListAdapter(DragStartListener dragStartListener, Context context, FavouriteRemoveListener removeListener) {
        this.context = context;
        this.dragStartListener = dragStartListener;
        this.removeListener = removeListener;
    }

    /**
     * Icon ids 1 to 32 use a built-in icon. Any other id loads the name, or the description
     * when the name is empty, with a placeholder shown meanwhile.
     */
    private void setGroupImage(WiSeGroup existingGroup, ImageView image) {
        long gType = existingGroup.getIconId();
        // The range check keeps the id small enough for the int cast. For example, id 5 uses
        // built-in icon 5, while id 0 or 33 takes the else branch and loads an image.
        if (gType > 0 && gType <= 32) {
            image.setImageResource(AppUtility.getRoomIconRes((int) gType));
        } else {
            String iconFileId = existingGroup.getName();
            if (TextUtils.isEmpty(iconFileId)) {
                String iconPath = existingGroup.getDescription();
                ImageUtils.loadImage(iconPath, R.drawable.group_place_holder, image);
            } else {
                ImageUtils.loadImage(iconFileId, R.drawable.group_place_holder, image);
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * The view is inflated with attachToRoot false, because RecyclerView attaches rows itself.
     */
    public FavouriteViewHolder inflateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.common_favorite_row, parent, false);
        return new FavouriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates only FavouriteViewHolder instances,
        // through inflateViewHolder.
        bindViewHolder((FavouriteViewHolder) holder, position);
    }

    public void bindViewHolder(final FavouriteViewHolder holder, int position) {
        WiSeGroup group = groups.get(position);
        if (group != null) {
            holder.text.setText(group.getName());
            setGroupImage(group, holder.image);
            // The position is also stored on the view; the click handler looks up the group by the
            // holder's current adapter position, not the position captured at bind time.
            holder.actionImage.setTag(position);
            if (dragEnabled) {
                // Each branch first clears the other mode's listener, because a recycled holder
                // may still carry the listener set on an earlier bind.
                holder.actionImage.setOnClickListener(null);
                holder.actionImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_drag_handle_black_24px));
                holder.actionImage.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                            dragStartListener.onStartDrag(holder);
                        }
                        // Returning false leaves the touch unconsumed, so the view's normal
                        // handling still runs after the drag is requested.
                        return false;
                    }
                });
            } else {
                holder.actionImage.setOnTouchListener(null);
                Drawable favouriteItemStar = context.getResources().getDrawable(R.drawable.btn_favorited_selector);
                // mutate gives this row's drawable its own state, so state changes on one row's
                // star do not spread to other stars loaded from the same resource.
                favouriteItemStar.mutate();
                holder.actionImage.setImageDrawable(favouriteItemStar);
                holder.actionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The holder's current adapter position is used, so it stays correct
                        // if rows move without being rebound.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            removeListener.onFavouriteRemoved(groups.get(adapterPosition));
                        }
                    }
                });
            }
        }
    }

    public void setGroups(List<WiSeGroup> groups) {
        // A null argument is ignored, which keeps the current list and skips the refresh.
        if (groups == null) return;
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean isDragEnabled() {
        return this.dragEnabled;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only the two positions are exchanged. If moves arrive one row at a time, repeated swaps
        // carry the item along, so [A,B,C] with (0,1) then (1,2) becomes [B,C,A].
        Collections.swap(groups, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The group is read before removal, so the listener still receives it after the list no
        // longer holds it.
        WiSeGroup favouriteGroup = groups.get(position);
        groups.remove(position);
        // The RecyclerView is told of the removal before the listener runs, so the row is already
        // animating out when the listener is called.
        notifyItemRemoved(position);
        removeListener.onFavouriteRemoved(favouriteGroup);
    }

    public List<WiSeGroup> getGroups() {
        return groups;
    }

    /**
     * Looks up its four views once at construction, so binding only sets their contents. It shows
     * gesture selection by changing its background colour.
     */
    protected static class FavouriteViewHolder extends RecyclerView.ViewHolder implements ItemSelectionListener {

        RelativeLayout container;
        RoundedImageView image;
        TextView text;
        ImageView actionImage;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.fav_row_container);
            image = (RoundedImageView) itemView.findViewById(R.id.fav_item_image_view);
            text = (TextView) itemView.findViewById(R.id.fav_item_text_view);
            actionImage = (ImageView) itemView.findViewById(R.id.fav_item_action_image_view);
        }

        @Override
        public void onItemSelected() {
            // FavouriteTouchCallback calls this when a drag or swipe starts, and onItemCleared
            // resets the background to white when the gesture ends.
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorNormalTabBackground));
        }

        @Override
        public void onItemCleared() {
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
        }
    }
}
