/*
 * Sets the base screen to kind 3, the stored scenes, with the add-scene title.
 */
package com.samsung.lighting.favourite.configure;

/**
 * Adds a scene to the favourites.
 */
public class SceneFavoriteConfigureActivity extends FavoriteConfigureActivity {

    @Override
    protected int getKind() {
        return 3;
    }

    @Override
    protected String getScreenTitle() {
        return getString(com.samsung.slp_lighting.R.string.favorite_add_scene);
    }
}
