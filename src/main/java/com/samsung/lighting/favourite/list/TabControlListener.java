/*
 * Lets a fragment lock and unlock its host's tab swiping and tab taps.
 */
package com.samsung.lighting.favourite.list;

public interface TabControlListener {
    void setPagingEnabled(boolean enabled);

    void setTabsEnabled(boolean enabled);
}
