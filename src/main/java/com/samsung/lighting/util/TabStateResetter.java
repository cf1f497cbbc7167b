/*
 * Writes 0 to the stored tab, group and scene selection preferences through a PreferenceStore
 * created once in the constructor.
 */
package com.samsung.lighting.util;

import android.content.Context;

/**
 * Resets the stored tab, group and scene selections.
 *
 */
public class TabStateResetter {
    Context context;
    PreferenceStore preferences;

    public TabStateResetter(Context context) {
        this.context = context;
        preferences = new PreferenceStore(this.context);
    }

    public void resetSelectedTabs() {
        preferences.putInt("selected_tab", 0);
        preferences.putInt("selected_group", 0);
        preferences.putInt("selected_scene", 0);
    }
}
