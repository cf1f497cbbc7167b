package com.samsung.lighting.util;

import android.view.View;

/**
 * Callback when user clicks, long clicks, touches any view.
 */
public interface ViewEventListener {
    /**
     * The tag lets one listener tell apart several controls within the same item.
     */
    void onItemClick(Object itemPojo, View v, int position, int tag);

    void onItemLongClick(Object itemPojo, View v, int position, int tag);

    void onItemTouch(Object itemPojo, View v, int positions, int tag);
}
