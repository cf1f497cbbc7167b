package com.samsung.lighting.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback2.GroupCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Job 6 (groups) through GroupPresenter as the group list screen calls it: a created group is
 * stored as a new, unsynced group of the current location and is listed again for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class GroupPresenterTest {

    @Test
    public void aCreatedGroupIsListedForTheCurrentLocation() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
        RecordingView view = new RecordingView();
        GroupPresenter presenter = new GroupPresenter(context, view);

        WiSeGroup group = new WiSeGroup();
        group.setName2("Hall");
        group.setType2(0);
        presenter.createGroup(group);

        assertNotNull(view.created);
        // A new group gets a negative local mesh id and a valid mesh group id other than 127.
        assertTrue(group.getMeshId() < 0);
        assertTrue(group.getMeshGroupId() > 0 && group.getMeshGroupId() != 127);
        assertEquals(3L, group.getSceneId());

        presenter.moveGroup(0, 0, 20);
        for (int i = 0; i < 50 && view.listed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        assertNotNull(view.listed);
        assertEquals(1, view.listed.size());
        assertEquals("Hall", view.listed.get(0).getName2());
        assertEquals(group.getMeshGroupId(), view.listed.get(0).getMeshGroupId());
        assertEquals(16, view.listed.get(0).getType());
    }

    static class RecordingView implements GroupCallback.GroupListCallback {
        WiSeGroup created;
        ArrayList<WiSeGroup> listed;

        @Override public void onGroupDeleted(WiSeGroup g) { }
        @Override public void onGroupUpdated(WiSeGroup g) { }
        @Override public void onGroupCreated(WiSeGroup g) { created = g; }
        @Override public void filterGrantedPermissions(ArrayList<WiSeGroup> list) { listed = list; }
        @Override public void showMessage(String message) { }
        @Override public void showDialog(String title, String message, ResultCallback callback) { }
        @Override public void hideProgress() { }
        @Override public void onError(Object tag, UseCaseError error) { }
        @Override public void onSuccess(String s) { }
    }
}
