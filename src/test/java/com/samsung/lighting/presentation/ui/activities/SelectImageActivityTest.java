/*
 * Runs the two picture-picking flows in Robolectric-built activities. In the first test,
 * ParentGroupDetailsActivity asks SelectImageActivity for an icon. The intent the space screen
 * starts is handed unchanged to the picker, and the picker's result intent is handed back to the
 * space screen, so one test covers both sides of the exchange. In the other tests,
 * SelectedImageViewActivity asks the system for a phone picture, and the results are fed straight
 * into it with receiveResult. setUp writes a signed-in session into PreferenceStore before every
 * test.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.samsung.lighting.MeshTestSupport;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A space's picture: picked from the app's icons (the built-in ones and the stored pictures), the
 * space keeps the picked icon; picked from the phone's pictures, the picture's Uri comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

    /**
     * Application context shared by setUp and the tests; every store below is built on it, so they
     * all see the same data.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Signed in as user 5 in organization 3; the stored picture and the ORGANIZATION_CLOUD_ID
        // extra use the same 3.
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putBoolean("is_logged_in", true);
        prefs.putLong("user_id", 5L);
        prefs.putLong("sub_org", 3L);
    }

    @Test
    public void aSpaceTakesAnIconPickedFromTheApp() {
        // The space starts with icon id 3 and status 1; the checks at the end expect the picked
        // icon's id and status 0 in its place.
        WiSeGroup space = MeshTestSupport.group(51, 0x09, 2, "Ground floor");
        space.setIconId(3);
        space.setStatus(1);
        // Stored first so the space screen can load space 51 from storage when it opens.
        new GroupStorage(app).insert(space);
        // One stored picture with version 40; the picker returns that version as iconId, its
        // iconUrl as localUri and its iconName as cloudUri.
        WiSeIcon picture = new WiSeIcon();
        picture.setVersion(40);
        picture.setIconUrl("/files/lamp.png");
        picture.setIconName("lamp.png");
        picture.setOrganizationId(3L);
        picture.setStatus(1);
        new GalleryIconStore(app).insert(picture);

        ParentGroupDetailsActivity spaceScreen = Robolectric.buildActivity(ParentGroupDetailsActivity.class,
                new Intent(app, ParentGroupDetailsActivity.class).putExtra("GROUP_CLOUD_ID", 51L)
                        .putExtra("ORGANIZATION_CLOUD_ID", 3L)).setup().get();
        // Runs work posted during setup, so the screen has loaded the space before the button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        spaceScreen.findViewById(R.id.iv_addImage).performClick();
        // The add-image button opens a dialog; choosing its from-the-app entry starts the picker
        // for a result, which is captured next.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_choose_from_app).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(spaceScreen).getNextStartedActivityForResult();
        // Default 0 means a missing type extra also fails this check.
        assertEquals(6, asked.intent.getIntExtra("type", 0));

        // The picker is built from exactly the intent the space screen sent, so it sees the same
        // extras.
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, asked.intent).setup().get();
        GridView icons = (GridView) picker.findViewById(R.id.gv_icons);
        // The 32 built-in icons come first at positions 0 to 31, and the stored picture follows at
        // position 32.
        assertEquals("32 built-in icons and the stored picture", 33, icons.getAdapter().getCount());
        assertTrue("the space's icon is marked", ((WiSeIcon) icons.getAdapter().getItem(2)).isSelected());
        // getView builds the row for position 32, the stored picture, and the click goes to the
        // row's ll_image_selector view, which ends the picker.
        icons.getAdapter().getView(32, null, icons).findViewById(R.id.ll_image_selector).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(40, picked.getIntExtra("iconId", 0));
        assertEquals("/files/lamp.png", picked.getStringExtra("localUri"));
        assertEquals("lamp.png", picked.getStringExtra("cloudUri"));

        // Hands the picker's result back to the space screen, which then saves the new icon on the
        // space.
        shadowOf(spaceScreen).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        // Reads the space back with the same 51 and 2 it was built with.
        WiSeGroup saved = new GroupStorage(app).getGroupByIndex(51, 2);
        assertEquals(40, saved.getIconId());
        assertEquals("waits for the sync", 0, saved.getStatus());
    }

    @Test
    public void aPictureOfThePhoneIsReturned() {
        // Opened with no extras; the screen starts the system picker by itself as it is created.
        SelectedImageViewActivity picker = Robolectric.buildActivity(SelectedImageViewActivity.class,
                new Intent(app, SelectedImageViewActivity.class)).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
        // The request must be a GET_CONTENT for any image type.
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("image/*", asked.intent.getType());

        // Any content Uri works; the test only needs the returned Uri to equal it.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The use-image button sends back the Uri that was received.
        picker.findViewById(R.id.btn_use_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(photo, shadowOf(picker).getResultIntent().getData());
    }

    /** Leaving the phone's pictures without one closes the screen with no picture. */
    @Test
    public void withoutAPictureNothingIsReturned() {
        SelectedImageViewActivity picker = Robolectric.buildActivity(SelectedImageViewActivity.class,
                new Intent(app, SelectedImageViewActivity.class)).setup().get();
        // The next started activity is the picker request, answered as cancelled with no data.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
