/*
 * Lets FavouriteTouchCallback apply a drag move or a swipe dismissal to the adapter's data.
 */
package com.samsung.lighting.favourite.list.touch;

public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
