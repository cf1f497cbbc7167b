/*
 * Called by FavouriteListAdapter when a row's drag handle is pressed, to start dragging it.
 */
package com.samsung.lighting.favourite.list.touch;

import android.support.v7.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
