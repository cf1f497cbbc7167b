/*
 * Process-wide singleton holding an ordered list of navigation item IDs pushed as the user moves
 * between screens, plus a fixed table mapping menu positions 0 to 7 to navigation menu IDs. The
 * list is created on the first push, so getHistory returns null until then, while isInHistory and
 * clearHistory treat that case as empty.
 */
package com.samsung.lighting.util;

import android.util.SparseIntArray;

import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class is used to maintain the history of navigation.
 *
 */
public class NavigationHistory {

    private static NavigationHistory instance;
    private static final Object lock = new Object();
    private List<Integer> history;

    public static final SparseIntArray menuIdsByIndex = new SparseIntArray();

    static {
        menuIdsByIndex.put(0, R.id.nav_lighting_control);
        menuIdsByIndex.put(1, R.id.nav_wireless_setting);
        menuIdsByIndex.put(2, R.id.nav_device_setting);
        menuIdsByIndex.put(3, R.id.nav_parent_group_setting);
        menuIdsByIndex.put(4, R.id.nav_group_setting);
        menuIdsByIndex.put(5, R.id.nav_scene_setting);
        menuIdsByIndex.put(6, R.id.nav_schedule);
        menuIdsByIndex.put(7, R.id.nav_location);
    }

    /**
     * Creates the instance on first call; the second null check inside the lock makes a thread
     * that waited on the lock reuse the instance built meanwhile.
     */
    public static NavigationHistory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new NavigationHistory();
            }
        }
        return instance;
    }

    public void push(int itemId) {
        if (history == null) {
            history = new ArrayList<>();
        }
        // Duplicates are kept, so revisiting a screen appends its ID again.
        history.add(itemId);
    }

    public List<Integer> getHistory() {
        return history;
    }


    public boolean isInHistory(int itemId) {
        if (history == null)
            return false;
        return history.contains(itemId);
    }


    public void clearHistory() {
        if (history != null) {
            history.clear();
        }
    }
}
