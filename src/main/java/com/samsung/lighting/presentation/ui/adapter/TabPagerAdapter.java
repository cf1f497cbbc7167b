/*
 * A pager adapter over fragments and titles that are added in pairs. getItemPosition always
 * answers POSITION_NONE, so after a clear, re-adding pages and notifyDataSetChanged, the pager
 * drops all current pages and rebuilds them.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    /**
     * Kept in parallel with the titles, so index i of each list belongs to the same page.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();


    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged after refilling the lists.
     */
    public void clear() {
        fragments.clear();
        titles.clear();
    }
}
