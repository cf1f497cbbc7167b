/*
 * Implemented by view holders, so FavouriteTouchCallback can highlight and unhighlight them during
 * gestures.
 */
package com.samsung.lighting.favourite.list.touch;

public interface ItemSelectionListener {
    void onItemSelected();
    void onItemCleared();
}
