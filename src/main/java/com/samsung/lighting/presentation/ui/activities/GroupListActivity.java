package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;

import com.samsung.slp_lighting.R;

/**
 * Groups screen, in its plainest form: the toolbar with its title and one line telling what the
 * screen is for.
 */
public class GroupListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        setupToolbarWithTitle(getString(R.string.title_group_list));
    }
}
