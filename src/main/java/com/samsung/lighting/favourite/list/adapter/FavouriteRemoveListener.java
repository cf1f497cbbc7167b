package com.samsung.lighting.favourite.list.adapter;

import android.support.annotation.ae;

import com.samsung.lighting.domain.model.WiSeGroup;

public interface FavouriteRemoveListener {
    /**
     * Receives the group whose favourite was removed, by star tap or by swipe.
     */
    void onFavouriteRemoved(@ae WiSeGroup group);
}
