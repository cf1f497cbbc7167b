/*
 * Connects ItemTouchHelper gestures to an ItemTouchAdapter: drags call onItemMove and swipes call
 * onItemDismiss, both with the holders' current adapter positions. Long-press dragging and swiping
 * are both on, but swipe directions are granted only to layouts that are not grids. While a
 * gesture is active, holders that implement ItemSelectionListener are told they are selected, and
 * they are told to clear when the view is reset.
 */
package com.samsung.lighting.favourite.list.touch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class FavouriteTouchCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter adapter;
    public static final float FULL_ALPHA = 1.0f;

    public FavouriteTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        // A GridLayoutManager lets items drag in all four directions but not swipe. Any other
        // layout, or a null recyclerView, drags only vertically and swipes either way
        // horizontally.
        if(recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT; // grid
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; // list
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types are never swapped, and returning false tells the helper
        // that no move happened.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is skipped here, and the highlight is removed in clearView instead.
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if(viewHolder instanceof ItemSelectionListener){
                ((ItemSelectionListener) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Alpha is reset because onChildDraw fades swiped rows, and a recycled view would
        // otherwise stay faded.
        viewHolder.itemView.setAlpha(FULL_ALPHA);
        if (viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemCleared();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls as the swipe gets longer. On a 400 px wide row, a dX of -100 gives 1 -
            // 100/400 = 0.75, and a swipe the full width gives 0.
            float alpha = FULL_ALPHA - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else { super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive); }
    }
}
