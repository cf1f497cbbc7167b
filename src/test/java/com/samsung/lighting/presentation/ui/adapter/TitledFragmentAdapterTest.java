/*
 * Builds a bare FragmentActivity only to get a support fragment manager for TitledFragmentAdapter,
 * adds two pages and checks the count, the trimmed titles and that getItem and getFragment return
 * the very same instance. Both refusals must throw IllegalArgumentException, and a refused add
 * must leave the count unchanged.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * The dashboard's tabs (groups, scenes) come from this adapter: titles are trimmed, pages and
 * titles stay paired, and a missing page or title is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitledFragmentAdapterTest {

    /**
     * Checks, in one pass, the order pages were added in, their titles and both refusals.
     */
    @Test
    public void pagesKeepTheirTrimmedTitlesAndMissingOnesAreRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(activity.getSupportFragmentManager());
        Fragment groups = new Fragment();
        Fragment scenes = new Fragment();
        // The surrounding spaces are there to show trimming: "  Groups " reads back as "Groups".
        adapter.addFragment(groups, "  Groups ");
        adapter.addFragment(scenes, "Scenes");

        assertEquals(2, adapter.getCount());
        assertEquals("Groups", adapter.getPageTitle(0));
        // assertSame, not assertEquals: both accessors must hand back the instance that was added,
        // not a copy.
        assertSame(scenes, adapter.getItem(1));
        assertSame(scenes, adapter.getFragment(1));
        try {
            // A null title is refused before the page is added, which the unchanged count of 2 in
            // the catch block confirms.
            adapter.addFragment(new Fragment(), null);
            fail("a page without a title was taken");
        } catch (IllegalArgumentException expected) {
            assertEquals(2, adapter.getCount());
        }
        try {
            // Index 2 equals the count, the first position past the end, and must throw
            // IllegalArgumentException rather than any index exception.
            adapter.getFragment(2);
            fail("a page past the end was given");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
