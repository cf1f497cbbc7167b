/*
 * Feeds a ViewPager with fragments and titles added in pairs, so index i in one list belongs to
 * index i in the other. As a FragmentPagerAdapter it keeps each page's fragment instance once the
 * page is created. Add every page before the pager first reads getCount, because addFragment calls
 * no notify method.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public FragmentAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    /**
     * Appends to both lists with no null check, so a null title is returned as that page's title.
     */
    public void addFragment(final Fragment fragment, final String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }

}
