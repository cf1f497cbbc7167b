/*
 * onCreate reads the current icon id, connects IconGridAdapter and asks IconPresenter for the
 * stored icons. onIconsLoaded builds the whole grid, and onItemClick returns the choice and closes
 * the screen. Every other presenter callback is ignored, so if onIconsLoaded never comes, the grid
 * stays empty and no message is shown.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.samsung.lighting.callback2.IconCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.presentation.ui.adapter.IconGridAdapter;
import com.samsung.lighting.presenter.impl.IconPresenter;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

/**
 * Picks the icon of a space or a scene (started for a result with "type" and the current
 * "iconId"): the built-in icons 1 to 32 and the stored pictures, the current one marked. A tap
 * returns the picked one as "iconId" (its version), "localUri" (its file) and "cloudUri" (its
 * cloud name).
 */
public class SelectImageActivity extends BaseActivity implements IconCallback.IconListCallback, ViewEventListener {

    private IconGridAdapter adapter;
    /**
     * The current icon comes from the intent and is 0 when absent. Since 0 matches none of the
     * built-in versions 1 to 32, no built-in icon is marked in that case.
     */
    private int iconId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        setupToolbarWithTitle(getString(R.string.title_select_image));
        iconId = getIntent().getIntExtra("iconId", 0);
        adapter = new IconGridAdapter(this);
        adapter.setItemListener(this);
        ((GridView) findViewById(R.id.gv_icons)).setAdapter(adapter);
        new IconPresenter(this, this).loadIcons();
    }

    @Override
    public void onIconsLoaded(ArrayList<WiSeIcon> storedIcons) {
        ArrayList<WiSeIcon> icons = new ArrayList<>();
        // Built-in entries carry only a version and are placed before the stored pictures in the
        // grid.
        for (int version = 1; version <= 32; version++) {
            WiSeIcon icon = new WiSeIcon();
            icon.setVersion(version);
            icons.add(icon);
        }
        // A null stored list still leaves the 32 built-in icons.
        if (storedIcons != null) {
            icons.addAll(storedIcons);
        }
        for (WiSeIcon icon : icons) {
            // Each icon is marked by version alone. With iconId 5, built-in 5 is marked, and so is
            // any stored picture whose version is also 5.
            icon.setSelected(icon.getVersion() == iconId);
        }
        adapter.setIcons(icons);
    }

    @Override
    public void onItemClick(Object itemPojo, View v, int position, int tag) {
        WiSeIcon icon = (WiSeIcon) itemPojo;
        Intent data = new Intent();
        // The three extras come straight from the tapped icon's fields, whatever they hold, so a
        // built-in icon mainly returns its version.
        data.putExtra("iconId", icon.getVersion());
        data.putExtra("localUri", icon.getIconUrl());
        data.putExtra("cloudUri", icon.getIconName());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemLongClick(Object itemPojo, View v, int position, int tag) {
    }

    @Override
    public void onItemTouch(Object itemPojo, View v, int positions, int tag) {
    }

    @Override
    public void onIconSaved(WiSeIcon newIcon) {
    }

    @Override
    public void onIconDeleted(WiSeIcon existingIcon) {
    }

    @Override
    public void onIconPreviewed(WiSeIcon newIcon) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showDialog(String title, String message, ResultCallback callback) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onError(Object tag, UseCaseError error) {
    }

    @Override
    public void onSuccess(String s) {
    }
}
