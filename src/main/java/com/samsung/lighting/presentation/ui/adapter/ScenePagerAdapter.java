package com.samsung.lighting.presentation.ui.adapter;

import android.support.v4.app.Fragment;

import com.samsung.lighting.presentation.ui.dashboard.ActionListener;

/**
 * Pager adapter for scenes. It holds the action listener but, as shown, supplies no pages: getCount()
 * returns 0, so getItem(int) is never asked for a page.
 */
public class ScenePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter implements com.samsung.lighting.presentation.ui.dashboard.ActionListener {

    private ActionListener listener;

    public ScenePagerAdapter(android.support.v4.app.FragmentManager fragmentManager, ActionListener actionListener) {
        super(fragmentManager);
        this.listener = actionListener;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void onAction(int action, Object data) {
    }

}
