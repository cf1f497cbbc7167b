/*
 * Follows a new icon from IconPresenter.saveIcon through loadIcons to the cloud upload started by
 * OfflineSyncManager. A session is opened against CloudStandIn and a small picture file is written
 * to app storage, and the icon points at that file's path. saveIcon reports through
 * onIconPreviewed and loadIcons through onIconsLoaded. The upload is then looked for among the
 * calls CloudStandIn recorded. The cloud is stopped in finally so that a failed assertion does not
 * leave it running.
 */
package com.samsung.lighting.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.lighting.SignedInTestSupport;
import com.samsung.lighting.callback2.IconCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.sync.OfflineSyncManager;
import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/**
 * Job 6 (icons) through IconPresenter (no screen builds it; its own save and list calls): a saved
 * picture is stored as a new, unsynced icon, listed, and uploaded by the offline sync.
 */
@RunWith(RobolectricTestRunner.class)
public class IconPresenterTest {

    @Test
    public void aSavedIconIsListedAndUploaded() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // openSession signs in against the cloud started above and returns the preference
            // store, which then gets a sub_org value of 3 before the presenter is built.
            PreferenceStore prefs = SignedInTestSupport.openSession(context, cloud, "iconowner");
            prefs.putLong("sub_org", 3L);
            // The file is created on disk before saveIcon, and only its name, lamp.png, is later
            // expected in the upload header.
            File picture = new File(context.getFilesDir(), "lamp.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            RecordingView view = new RecordingView();
            IconPresenter presenter = new IconPresenter(context, view);

            WiSeIcon icon = new WiSeIcon();
            icon.setIconUrl(picture.getPath());
            presenter.saveIcon(icon);
            // Saving reports through onIconPreviewed, not onIconSaved; it is checked right after
            // the call, so the presenter must report before returning.
            assertNotNull(view.previewed);

            presenter.loadIcons();
            assertNotNull(view.listed);
            assertEquals(1, view.listed.size());
            // The listed icon keeps the full local path, while the upload at the end carries only
            // the file name.
            assertEquals(picture.getPath(), view.listed.get(0).getIconUrl());
            // The stored icon has type 70 even though the test never set a type, so the value
            // comes from the presenter.
            assertEquals(70, view.listed.get(0).getType());

            OfflineSyncManager.getInstance().startSync(context);
            CloudStandIn.Call upload = null;
            // The upload happens some time after startSync returns, and tasks posted to the main
            // thread run only when the Robolectric main looper is idled. Each pass therefore
            // idles, sleeps 10 ms and rescans every recorded call, for up to 60 seconds.
            long end = System.currentTimeMillis() + 60000;
            while (upload == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                for (CloudStandIn.Call call : cloud.calls()) {
                    if (call.path.equals("upload-icon")) {
                        upload = call;
                    }
                }
            }
            // The failure message lists every recorded call, so a timeout shows what was sent
            // instead.
            assertNotNull("calls: " + cloud.calls(), upload);
            assertEquals("lamp.png", upload.headers.get("iconimagefile"));
        } finally {
            cloud.stop();
        }
    }

    static class RecordingView implements IconCallback.IconListCallback {
        /**
         * volatile so that values set by the callbacks are seen by the test thread that reads
         * them.
         */
        volatile WiSeIcon previewed;
        volatile ArrayList<WiSeIcon> listed;

        @Override public void onIconSaved(WiSeIcon i) { }
        @Override public void onIconDeleted(WiSeIcon i) { }
        @Override public void onIconPreviewed(WiSeIcon i) { previewed = i; }
        @Override public void onIconsLoaded(ArrayList<WiSeIcon> list) { listed = list; }
        @Override public void showMessage(String message) { }
        @Override public void showDialog(String title, String message, ResultCallback callback) { }
        @Override public void hideProgress() { }
        @Override public void onError(Object tag, UseCaseError error) { }
        @Override public void onSuccess(String s) { }
    }
}
