/*
 * Robolectric tests of GroupPager, which splits a list of groups into pages of four: six groups
 * give two pages, stepping past either end returns an empty page, and an empty list gives no
 * pages.
 */
package com.samsung.lighting.widget.group_scene.fixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.lighting.widget.group_scene.entity.FixedWidgetGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed widget shows stored favourites four rows a page: paging forward, back and past the
 * ends, and the "n of m" numbers the footer shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupPagerTest {

    private static List<FixedWidgetGroup> groups(int count) {
        List<FixedWidgetGroup> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each group's name is "g" plus its position, so a page's contents read back as a
            // string such as "g0 g1 g2 g3".
            list.add(new FixedWidgetGroup("g" + i, 100 + i, 0, i));
        }
        return list;
    }

    private static String names(List<FixedWidgetGroup> page) {
        StringBuilder b = new StringBuilder();
        for (FixedWidgetGroup g : page) {
            b.append(g.getName()).append(' ');
        }
        // The trim drops the space after the last name, so an empty page gives an empty string.
        return b.toString().trim();
    }

    @Test
    public void pagesForwardAndBackInFours() {
        GroupPager pager = new GroupPager(groups(6));
        assertEquals(2, pager.getPageCount());
        assertEquals(1, pager.getCurrentPage());

        // Although the current page already reads 1, the first nextPage call returns the first
        // four groups rather than the second page.
        assertEquals("g0 g1 g2 g3", names(pager.nextPage()));
        assertEquals("g4 g5", names(pager.nextPage()));
        assertEquals(2, pager.getCurrentPage());
        // After the second page the end index is 6, the same as the group count.
        assertEquals(6, pager.getEndIndex());

        // Past the last page nothing is shown.
        assertTrue(pager.nextPage().isEmpty());

        // Stepping back from beyond the last page lands on the first page, with start index 0.
        assertEquals("g0 g1 g2 g3", names(pager.previousPage()));
        assertEquals(0, pager.getStartIndex());
        assertEquals(1, pager.getCurrentPage());
        // Before the first page nothing is shown either.
        assertTrue(pager.previousPage().isEmpty());
    }

    @Test
    public void noGroupsMeansNoPages() {
        GroupPager pager = new GroupPager(groups(0));
        assertEquals(0, pager.getPageCount());
        // With no groups the current page is 0, not 1 as it is for a non-empty list.
        assertEquals(0, pager.getCurrentPage());
        assertTrue(pager.nextPage().isEmpty());
        assertEquals(0, pager.getTotalCount());
    }
}
