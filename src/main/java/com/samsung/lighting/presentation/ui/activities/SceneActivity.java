/*
 * Reuses the listing, creation and reordering of GroupListActivity for scenes by returning the
 * scene type from getGroupType. openGroup is overridden so that a tap opens SceneDetailsActivity
 * instead.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.slp_lighting.R;

/**
 * The scenes of the chosen location: the group list for group type 3 (listed, created from a
 * name and reordered the same way); a tap opens the scene's screen.
 */
public class SceneActivity extends GroupListActivity {

    @Override
    protected int getGroupType() {
        return WiSeGroup.TYPE_SCENE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.title_scene));
    }

    @Override
    protected void openGroup(WiSeGroup scene) {
        Intent intent = new Intent(this, SceneDetailsActivity.class);
        intent.putExtra("GROUP_MESH_ID", scene.getMeshGroupId());
        // The scene's own id is sent under the key ORGANIZATION_CLOUD_ID, as the key stands, next
        // to its mesh group id.
        intent.putExtra("ORGANIZATION_CLOUD_ID", scene.getSceneId());
        startActivity(intent);
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.nav_scene_setting;
    }
}
