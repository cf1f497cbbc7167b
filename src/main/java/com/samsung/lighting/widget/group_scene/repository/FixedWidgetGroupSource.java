package com.samsung.lighting.widget.group_scene.repository;

import com.samsung.lighting.widget.group_scene.entity.FixedWidgetGroup;

import java.util.List;

/**
 * Provides list of FixedWidgetGroups for a particular widget view type.
 */
public interface FixedWidgetGroupSource {

    /**
     * Returns the groups for the given view type, such as 0 for groups or 3 for scenes.
     */
    List<FixedWidgetGroup> loadGroups(int viewType);
}
