package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 7 (scenes): the scene screen opens on the stored scene named by its extras (GROUP_MESH_ID,
 * ORGANIZATION_CLOUD_ID) and saves a rename and a favourite through GroupDetailsInteractor as
 * changes waiting for the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailsActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
        prefs.putLong("network_id1", 0x0123);
        prefs.putString("network_key", Base64.encodeToString(new byte[16], Base64.NO_WRAP));
    }

    private void store(long cloudId, int meshGroupId, String name, int favourite) {
        WiSeGroup scene = MeshTestSupport.group(cloudId, meshGroupId, WiSeGroup.TYPE_SCENE, name);
        scene.setFavouriteIndex(favourite);
        scene.setStatus(1);
        new GroupStorage(app).insert(scene);
    }

    private SceneDetailsActivity open(int meshGroupId) {
        Intent intent = new Intent(app, SceneDetailsActivity.class)
                .putExtra("GROUP_MESH_ID", meshGroupId)
                .putExtra("ORGANIZATION_CLOUD_ID", 3L);
        SceneDetailsActivity activity =
                Robolectric.buildActivity(SceneDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private WiSeGroup stored(int meshGroupId) {
        return new GroupStorage(app).getGroupByIndex(meshGroupId, 3L, WiSeGroup.TYPE_SCENE);
    }

    @Test
    public void opensTheSceneAndSavesARename() {
        store(61, 0x0A, "Reading", 0);

        SceneDetailsActivity activity = open(0x0A);

        assertFalse(activity.isFinishing());
        assertEquals("Reading", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        activity.findViewById(R.id.tvRename).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_groupName);
        assertEquals("Reading", name.getText().toString());
        name.setText("Evening");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WiSeGroup saved = stored(0x0A);
        assertEquals("Evening", saved.getName2());
        assertEquals("waits for the sync", 0, saved.getStatus());
        assertEquals("as an update", 17, saved.getType());
        assertEquals("Evening", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /**
     * A new favourite takes the next index after the stored favourites; a favourite is cleared
     * again; a fifth favourite is refused and nothing is saved.
     */
    @Test
    public void favouritesAreNumberedAndLimitedToFour() {
        store(62, 0x0B, "Movie", 0);
        store(63, 0x0C, "Dinner", 1);

        SceneDetailsActivity activity = open(0x0B);
        activity.findViewById(R.id.iv_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stored(0x0B).getFavouriteIndex());

        activity.findViewById(R.id.iv_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored(0x0B).getFavouriteIndex());

        store(64, 0x0D, "Party", 2);
        store(65, 0x0E, "Night", 3);
        store(66, 0x0F, "Morning", 4);
        activity.findViewById(R.id.iv_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored(0x0B).getFavouriteIndex());
    }
}
