/*
 * Lists, orders and creates the groups of one type. GroupPresenter does the loading and saving,
 * and GroupSortAdapter shows the rows. An ItemTouchHelper is attached only while edit mode is on,
 * so dragging works only there. Leaving edit mode hands the shown order to the presenter and loads
 * the list again. Results come back through the GroupListCallback methods, which reload the list
 * after a create or delete and sort what is loaded before showing it.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.samsung.lighting.callback2.GroupCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.favourite.list.touch.DragStartListener;
import com.samsung.lighting.favourite.list.touch.FavouriteTouchCallback;
import com.samsung.lighting.presentation.ui.adapter.GroupSortAdapter;
import com.samsung.lighting.presenter.impl.GroupPresenter;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.NaturalOrderComparator;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The spaces (EXTRA_IS_PARENT 2) or groups (EXTRA_IS_PARENT 0) of the chosen location, the extra
 * being the group type listed and created. Edit lets the rows be dragged into a new order, which
 * Done stores; '+' creates one from a name; a tap on a space opens its screen. The list is loaded
 * again each time the screen shows.
 */
public class GroupListActivity extends NavigationViewActivity implements GroupCallback.GroupListCallback,
        ViewEventListener, DragStartListener {

    private GroupCallback presenter;
    private GroupSortAdapter adapter;
    /**
     * The helper is created once and attached to or detached from the list as edit mode changes.
     */
    private ItemTouchHelper touchHelper;
    private RecyclerView recyclerView;
    private Button editButton;

    /**
     * The group type of the rows: 2 spaces, 0 groups (3 scenes in SceneActivity).
     */
    protected int getGroupType() {
        // With no extra the type is 0, so the screen lists groups.
        return getIntent().getIntExtra("EXTRA_IS_PARENT", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only type 2 gets the spaces title; every other type, including 3, gets the groups title.
        setTitleText(getString(getGroupType() == 2 ? R.string.title_space_list : R.string.title_group_list));

        presenter = new GroupPresenter(this, this);
        adapter = new GroupSortAdapter(this, this);
        adapter.setListener(this);
        touchHelper = new ItemTouchHelper(new FavouriteTouchCallback(adapter));
        recyclerView = (RecyclerView) findViewById(R.id.rv_groups);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        editButton = (Button) findViewById(R.id.btn_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both enters and leaves edit mode, and its label flips between Edit
                // and Done.
                setEditMode(!adapter.isEditMode());
            }
        });
        findViewById(R.id.ib_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGroups();
    }

    private void loadGroups() {
        // no offset and no limit: every row of the type in the location
        presenter.reorderGroup(getGroupType(), 0, 0);
    }

    /**
     * Entering edit mode lets the rows be dragged; leaving it (Done) stores the order shown.
     */
    private void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
        // Attaching null detaches the helper, so rows can't be dragged outside edit mode.
        touchHelper.attachToRecyclerView(editMode ? recyclerView : null);
        editButton.setText(editMode ? R.string.fav_menu_done : R.string.fav_menu_edit);
        // The adapter is refreshed so the rows redraw in their edit-mode or normal form.
        adapter.refresh();
        if (editMode) {
            ToastUtils.showToast(this, getString(R.string.drag_to_reorder));
        } else if (adapter.getGroups() != null) {
            // The order currently shown, including any drags, is handed to the presenter, and the
            // list is then reloaded so the rows match what was saved.
            presenter.showGroups(adapter.getGroups());
            loadGroups();
        }
    }

    private void showCreateDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.show();
        dialog.setTitleText(getString(getGroupType() == 2 ? R.string.add_space
                : getGroupType() == 3 ? R.string.add_scene : R.string.add_group));
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        dialog.setView(view);
        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_rename);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_ok) {
                    String name = inputLayout.getEditText().getText().toString().trim();
                    // A null result means the name is accepted; anything else is the message shown
                    // under the field, which then stays open.
                    String errorMessage = new InputValidator(GroupListActivity.this).validate(name, getGroupType());
                    if (errorMessage != null) {
                        inputLayout.setError(errorMessage);
                        return;
                    }
                    WiSeGroup group = new WiSeGroup();
                    group.setGroupName(name);
                    // The new group takes this screen's type, so '+' on the spaces list creates a
                    // space.
                    group.setGroupType(getGroupType());
                    // the default icon the app gives new groups (DefaultGroupCreator); the offline
                    // sync sends only groups with one
                    group.setIconId(10);
                    presenter.createGroup(group);
                }
                // Cancel and an accepted OK both close the dialog; a rejected name returns above
                // and leaves it open.
                dialog.dismiss();
            }
        };
        dialog.setOkListener(clickListener);
        dialog.setCancelListener(clickListener);
    }

    /**
     * Opens the screen of a tapped row: a space's screen for spaces, nothing for groups.
     */
    protected void openGroup(WiSeGroup group) {
        // Only type 2 opens a screen, so a tap on a group row does nothing here.
        if (getGroupType() == 2) {
            Intent intent = new Intent(this, ParentGroupDetailsActivity.class);
            intent.putExtra("GROUP_CLOUD_ID", group.getMeshId());
            intent.putExtra("ORGANIZATION_CLOUD_ID", group.getSceneId());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(Object itemPojo, View v, int position, int tag) {
        // Taps are ignored in edit mode, so a drag can't open a space's screen by mistake.
        if (!adapter.isEditMode()) {
            openGroup((WiSeGroup) itemPojo);
        }
    }

    @Override
    public void onItemLongClick(Object itemPojo, View v, int position, int tag) {
    }

    @Override
    public void onItemTouch(Object itemPojo, View v, int positions, int tag) {
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // A drag can start only while the helper is attached, that is, in edit mode.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onGroupsLoaded(final ArrayList<WiSeGroup> groups) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the stored order (revision) once one is stored, otherwise by name, as the
                // dashboard shows them
                boolean ordered = false;
                for (WiSeGroup group : groups) {
                    // A single non-zero revision makes the whole list sort by revision.
                    ordered |= group.getRevision() != 0;
                }
                Comparator<WiSeGroup> comparator = new NaturalOrderComparator();
                if (ordered) {
                    // For example, revisions 3, 0 and 1 sort as 0, 1, 3, so unordered rows come
                    // first. Integer.compare is used instead of subtraction so that large
                    // revisions can't overflow.
                    comparator = (WiSeGroup lhs, WiSeGroup rhs) -> Integer.compare(lhs.getRevision(), rhs.getRevision());
                }
                // The sort runs on the UI thread before the adapter takes the list.
                Collections.sort(groups, comparator);
                adapter.setGroups(groups);
            }
        });
    }

    @Override
    public void onGroupCreated(WiSeGroup createdGroup) {
        // A create or delete reloads the whole list, so the new row takes its sorted place.
        loadGroups();
    }

    @Override
    public void onGroupDeleted(WiSeGroup deletedGroup) {
        loadGroups();
    }

    @Override
    public void onGroupUpdated(WiSeGroup updatedGroup) {
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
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

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return navigateTo(item, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_group_list, null, false);
    }

    @Override
    protected int getNavigationMenuItemId() {
        // Every type other than 2, including the default 0, marks the groups entry in the drawer.
        return getGroupType() == 2 ? R.id.nav_parent_group_setting : R.id.nav_group_setting;
    }
}
