/*
 * Lists the groups of one kind that have no favourite position and lets the user pick one. A
 * subclass supplies the kind and the title. onCreate queries storage once, keeps the whole result
 * in groups for numbering, and shows only the entries whose fade time is 0. A tap can come only
 * after the query has filled the rows, so groups is set by then. onItemClick gives the picked
 * entry the next position, stores it and closes the screen.
 */
package com.samsung.lighting.favourite.configure;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.favourite.configure.adapter.FavoriteAdapter;
import com.samsung.lighting.presentation.ui.activities.BaseActivity;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

/**
 * Picks one stored group (kind 0) or scene (kind 3) of the chosen location to add to the
 * favourites: the rows are those of that kind that are no favourite yet, and a tap stores the
 * picked one with the position after the stored favourites (the field
 * FavouriteListPresenter.numberGroups numbers) and closes the screen.
 */
public abstract class FavoriteConfigureActivity extends BaseActivity implements ViewEventListener {

    private FavoriteAdapter adapter;
    /**
     * Every entry the query returned, favourites included; the position of a new favourite is
     * computed from this list.
     */
    private ArrayList<WiSeGroup> groups = new ArrayList<>();

    protected abstract int getKind();

    protected abstract String getScreenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_configure);
        setupToolbarWithTitle(getScreenTitle());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_favorite_configure);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavoriteAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        new GroupStorage(this).queryGroups(getKind(), 0, 0, new Callback<ArrayList<WiSeGroup>>() {
            @Override
            public void onSuccess(ArrayList<WiSeGroup> data) {
                // A null result is treated as an empty list, which shows no rows.
                groups = data != null ? data : new ArrayList<WiSeGroup>();
                // the stored favourites only number the new one; the others are offered
                ArrayList<WiSeGroup> offered = new ArrayList<>();
                for (WiSeGroup group : groups) {
                    if (group.getFadeTime() == 0) {
                        offered.add(group);
                    }
                }
                adapter.setGroups(offered);
            }

            @Override
            public void onError(UseCaseError error) {
                adapter.setGroups(new ArrayList<WiSeGroup>());
            }
        });
    }

    @Override
    public void onItemClick(Object itemPojo, View v, int position, int tag) {
        WiSeGroup picked = (WiSeGroup) itemPojo;
        // The new position is one past the highest fade time among the other entries, or 1 if none
        // is positive. With fade times 0, 2 and 5, next becomes 3 after the 2, then 6 after the 5.
        // List order does not matter, because a smaller value that comes later fails the test.
        int next = 1;
        for (WiSeGroup group : groups) {
            if (group != null && group != picked && group.getFadeTime() >= next) {
                next = group.getFadeTime() + 1;
            }
        }
        // The position is written into the fade time field before updateGroup stores the entry.
        picked.setFadeTime(next);
        new GroupStorage(this).updateGroup(picked);
        finish();
    }

    @Override
    public void onItemLongClick(Object itemPojo, View v, int position, int tag) {
    }

    @Override
    public void onItemTouch(Object itemPojo, View v, int positions, int tag) {
    }
}
