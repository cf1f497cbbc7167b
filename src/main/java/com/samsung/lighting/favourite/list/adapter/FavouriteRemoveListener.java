/*
 * Called by FavouriteListAdapter with a group removed by a star click or a swipe.
 */
package com.samsung.lighting.favourite.list.adapter;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeGroup;

public interface FavouriteRemoveListener {
    void onFavouriteRemoved(@NonNull WiSeGroup group);
}
