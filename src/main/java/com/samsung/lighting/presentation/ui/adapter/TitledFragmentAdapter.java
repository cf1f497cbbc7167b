/*
 * Feeds a ViewPager from parallel lists of fragments and titles. addFragment appends to both lists
 * or to neither, so they stay the same length. As a FragmentStatePagerAdapter it lets the pager
 * destroy off-screen fragments while saving their state.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public TitledFragmentAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        // Null arguments are rejected before either list changes. Titles are trimmed, so " Lights
        // " is shown as "Lights".
        if (fragment == null || title == null) {
            throw new IllegalArgumentException("fragment or title can't be null.");
        }
        fragments.add(fragment);
        titles.add(title.trim());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public Fragment getFragment(final int position) {
        // Only the upper bound is checked here; a negative position fails inside fragments.get
        // instead.
        if (position >= fragments.size()) {
            throw new IllegalArgumentException(position + " index not found.");
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }

}
