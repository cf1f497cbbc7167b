/*
 * Checks UserPresenter's create, list and load calls against local storage, with user id 5 put in
 * preferences as the signed-in account. createUser reports through onUserUpdated and gives the new
 * user a negative id. loadUsersByOrg reports later through onUsersLoaded, so the test idles the
 * main looper until the list arrives. loadUser then finds the user by that id, with role 2. The
 * calls must come in this order, since listing and loading depend on the created user.
 */
package com.samsung.lighting.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.callback2.UserCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Job 6 (users) through UserPresenter as the user list screen calls it (loadUsersByOrg(2, 0, 100)
 * and loadUser(user id)): a created user is stored as a new member (role 2) of the signed-in
 * account, is listed, and is found again by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPresenterTest {

    @Test
    public void aCreatedUserIsListedAndLoadedByItsId() {
        Context context = RuntimeEnvironment.getApplication();
        // The signed-in account's id is stored before the presenter is created.
        new PreferenceStore(context).putLong("user_id", 5L);
        RecordingView view = new RecordingView();
        UserPresenter presenter = new UserPresenter(context, view);

        WiSeUser user = new WiSeUser();
        user.setPhone("ann@example.org");
        presenter.createUser(user);
        assertNotNull(view.updated);
        // The presenter gives the new user a negative id on the same object, and that id is reused
        // below with loadUser.
        assertTrue(user.getUserId() < 0);

        presenter.loadUsersByOrg(2, 0, 100);
        // Unlike the other calls, listing is reported later, so this polls for up to 60 seconds,
        // idling the main looper every 20 ms, and stops early if interrupted.
        for (long end = System.currentTimeMillis() + 60000; view.listed == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        assertNotNull(view.listed);
        assertEquals(1, view.listed.size());
        assertEquals("ann@example.org", view.listed.get(0).getPhone());

        presenter.loadUser(user.getUserId());
        // loadUser is checked without idling, so it must report before it returns.
        assertNotNull(view.loaded);
        assertEquals(user.getUserId(), view.loaded.getUserId());
        // Role 2 comes from createUser, since the test never sets a role.
        assertEquals(2, view.loaded.getRole());
    }

    static class RecordingView implements UserCallback.UserEditCallback {
        /**
         * volatile because the polling loop reads these fields while the callbacks may be setting
         * them.
         */
        volatile WiSeUser updated;
        volatile WiSeUser loaded;
        volatile ArrayList<WiSeUser> listed;

        @Override public void onUserDeleted(WiSeUser u) { }
        @Override public void onUserUpdated(WiSeUser u) { updated = u; }
        @Override public void onUserRoleAssigned(WiSeUser u) { }
        @Override public void onUserLoaded(WiSeUser u) { loaded = u; }
        @Override public void onUsersLoaded(ArrayList<WiSeUser> list) { listed = list; }
        @Override public void onUserOrgAssociationsLoaded(ArrayList<WiSeUserOrgAssociation> list) { }
        @Override public void showMessage(String message) { }
        @Override public void showDialog(String title, String message, ResultCallback callback) { }
        @Override public void hideProgress() { }
        @Override public void onError(Object tag, UseCaseError error) { }
        @Override public void onSuccess(String s) { }
    }
}
