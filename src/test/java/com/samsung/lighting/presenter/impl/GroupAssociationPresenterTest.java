/*
 * Checks that a group-to-parent-group link passed to GroupAssociationPresenter.createAssociation
 * is handed back to the view and then returned by dissociateGroup for the same group mesh id and
 * organisation. RecordingView keeps the last created link and the last list it received. The order
 * of calls matters, since listing can only find the link once createAssociation has stored it.
 * Every assertion follows its call directly with no looper idling, so the presenter must report
 * before each call returns.
 */
package com.samsung.lighting.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback2.AssociationCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Job 6 (group associations) through GroupAssociationPresenter as the parent-group screen calls
 * it: a link saved for a group is listed again for that group and organisation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class GroupAssociationPresenterTest {

    @Test
    public void aCreatedLinkIsListedForItsGroupAsActive() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingView view = new RecordingView();
        // The view is given at construction, and every result below arrives through its callbacks
        // rather than as a return value.
        GroupAssociationPresenter presenter = new GroupAssociationPresenter(context, view);

        WiSeGroupAssociation link = new WiSeGroupAssociation();
        link.setDeviceType(7);      // group mesh id
        link.setDeviceId(701);      // group cloud id
        link.setGroupId(900);       // parent group cloud id
        link.setGroupType(2);
        link.setLinkedGroupType(2);
        link.setTimestamp(55);      // organisation
        link.setMode(1);            // link type
        link.setStatus(1);
        presenter.createAssociation(link);

        // assertSame rather than assertEquals: the view must receive the very object that was
        // passed in.
        assertSame(link, view.created);
        // dissociateGroup is called with the same 7 and 55 set on the link above, and it reports
        // the stored links through onAssociationsLoaded.
        presenter.dissociateGroup(7, 55);

        // Exactly one entry is expected because Robolectric gives each test fresh app storage, so
        // only the link created above can be listed.
        assertEquals(1, view.listed.size());
        WiSeGroupAssociation back = view.listed.get(0);
        assertEquals(701, back.getDeviceId());
        assertEquals(900, back.getGroupId());
        // createAssociation stores every new link as unsynced (status 0) with type 1.
        assertEquals(0, back.getStatus());
        assertEquals(1, back.getType());
    }

    /**
     * Only creation and listing are recorded; the other callbacks are left empty because the test
     * does not expect them.
     */
    static class RecordingView implements AssociationCallback.AssociationListCallback {
        WiSeGroupAssociation created;
        /**
         * Starts as an empty list rather than null, so if onAssociationsLoaded never runs the size
         * check fails with 0 instead of throwing.
         */
        ArrayList<WiSeGroupAssociation> listed = new ArrayList<>();

        @Override public void onAssociationDeleted(WiSeGroupAssociation a) { }
        @Override public void onAssociationCreated(WiSeGroupAssociation a) { created = a; }
        @Override public void onAssociationError(WiSeGroupAssociation a, UseCaseError e) { }
        @Override public void onAssociationsLoaded(ArrayList<WiSeGroupAssociation> list) { listed = list; }
        @Override public void showMessage(String message) { }
        @Override public void showDialog(String title, String message, ResultCallback callback) { }
        @Override public void hideProgress() { }
        @Override public void onError(Object tag, UseCaseError error) { }
        @Override public void onSuccess(String s) { }
    }
}
