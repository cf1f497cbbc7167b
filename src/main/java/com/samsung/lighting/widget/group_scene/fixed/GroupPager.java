/*
 * Splits a snapshot of the groups into pages of PAGE_SIZE for the widget. startIndex and endIndex
 * (exclusive) mark the current page, and endIndex 0 means no page has been fetched yet. nextPage
 * and previousPage clear, refill and return one reused list, so a caller's reference changes on
 * the next call.
 */
package com.samsung.lighting.widget.group_scene.fixed;

import android.util.Log;

import com.samsung.lighting.widget.group_scene.entity.FixedWidgetGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for paging groups
 */
public class GroupPager {

    private static final String TAG = "a";

    private List<FixedWidgetGroup> allGroups = null;

    private List<FixedWidgetGroup> pageGroups = null;

    private int startIndex = 0;

    private int endIndex = 0;

    //Maximum page size
    public static final int PAGE_SIZE = 4;

    public GroupPager(List<FixedWidgetGroup> slpGroupList) {
        // Copies the list, so later changes to the source are not seen; the argument must be
        // non-null.
        this.allGroups = new ArrayList<>(slpGroupList);
        pageGroups = new ArrayList<>();
        endIndex = 0;
        startIndex = 0;
    }

    private void clearPageGroups() {
        if (pageGroups != null) {
            pageGroups.clear();
        }
    }

    public List<FixedWidgetGroup> nextPage() {
        clearPageGroups();
        final int end = endIndex + PAGE_SIZE;
        // Past the end, an empty list is returned and the indexes stay unchanged.
        if (endIndex >= allGroups.size()) {
            Log.e(TAG, "No next data to load.");
            return pageGroups;
        }
        startIndex = endIndex;
        int tempEnd = startIndex;
        // For 6 groups: the first call takes items 0 to 3 and endIndex becomes 4; the second takes
        // 4 and 5 and endIndex becomes 6; a third returns an empty list.
        for (int i = startIndex; i < end && i < allGroups.size(); i++) {
            pageGroups.add(allGroups.get(i));
            tempEnd = i;
        }
        endIndex = ++tempEnd;
        return pageGroups;
    }

    public List<FixedWidgetGroup> previousPage() {
        clearPageGroups();
        if (startIndex == 0) {
            return pageGroups;
        }
        // Start steps back one page, clamped at 0; for example, from startIndex 4 it reloads items
        // 0 to 3 and sets endIndex to 4.
        startIndex -= PAGE_SIZE;
        if (startIndex < 0) {
            startIndex = 0;
        }
        final int end = startIndex + PAGE_SIZE;
        for (int i = startIndex; i < end && i < allGroups.size(); i++) {
            pageGroups.add(allGroups.get(i));
        }
        endIndex = end;
        return pageGroups;
    }

    public int getTotalCount() {
        if (allGroups != null) {
            return allGroups.size();
        }
        return 0;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getPageCount() {
        if (allGroups == null || allGroups.size() <= 0) {
            return 0;
        }
        // Rounds up: for example, 6 groups give 1 full page plus 1 partial page, so 2 pages.
        int pageCount = allGroups.size() / PAGE_SIZE;
        if (allGroups.size() % PAGE_SIZE != 0) {
            pageCount += 1;
        }
        return pageCount;
    }

    public int getCurrentPage() {
        if (allGroups == null || allGroups.size() <= 0) {
            return 0;
        }
        // Before the first fetch the current page is reported as 1.
        if (endIndex == 0) {
            return 1;
        }
        // For example, endIndex 6 gives 6 / 4 + 1 = 2, and endIndex 8 gives 2.
        if (endIndex % PAGE_SIZE == 0) {
            return endIndex / PAGE_SIZE;
        } else {
            return (endIndex / PAGE_SIZE) + 1;
        }
    }
}
