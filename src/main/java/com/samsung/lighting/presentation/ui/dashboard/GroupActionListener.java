/*
 * Callback contract that a dashboard list uses to report the tapped group or scene tile, together
 * with that tile's position in the list.
 */
package com.samsung.lighting.presentation.ui.dashboard;

import com.samsung.lighting.domain.model.WiSeGroup;

/**
 * Told which group or scene tile of a dashboard list was tapped.
 */
public interface GroupActionListener {
    void onGroupAction(WiSeGroup group, int position);
}
