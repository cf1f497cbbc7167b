package com.samsung.lighting.util;

/**
 * Listener notified when an item at a given position is selected.
 */
public interface OnItemSelectedListener {

    /**
     * Position is the index of the selected item in its list.
     */
    public void onItemSelected(int position);
}
