package com.samsung.lighting.widget.group_scene;

/**
 * Holds the constant values associated with Group Scene App Widget
 */
public interface GroupSceneConstants {

    /**
     * Count of widget view types; not referenced by the shown code.
     */
    int VIEW_TYPE_COUNT = 4;

    interface ViewTypeKeys {
        /**
         * Key under which the current view type is stored.
         */
        String KEY_CURRENT_VIEW_TYPE = "currentViewType";
    }
}
