/*
 * Sets the base screen to kind 0, the stored groups, with the add-group title.
 */
package com.samsung.lighting.favourite.configure;

/**
 * Adds a group to the favourites.
 */
public class GroupFavoriteConfigureActivity extends FavoriteConfigureActivity {

    @Override
    protected int getKind() {
        return 0;
    }

    @Override
    protected String getScreenTitle() {
        return getString(com.samsung.slp_lighting.R.string.favorite_add_group);
    }
}
