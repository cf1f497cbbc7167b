package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.ShadowAdvertisementsOnAir;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.slp_lighting.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * DALI settings: the screen opens on a DALI gateway whose two addressed DALI lights are
 * stored (addressing shown as done), and a reset is sent to the gateway; once it confirms, the
 * stored DALI lights are marked removed, the stored address count is 0 and addressing shows as
 * pending again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class, shadows = ShadowAdvertisementsOnAir.class)
public class DaliDeviceConfigSettingsActivityTest {

    @Test
    public void aResetConfirmedByTheGatewayMarksItsDaliLightsRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice gateway = DeviceScreens.light(1001, "2.3.0");
        gateway.setTemperatureValue(2);   // the address count, as the screen and the setup store it
        gateway.setLockState(3);          // DALI gateway
        DeviceScreens.save(context, gateway);
        for (int i = 0; i < 2; i++) {
            WiSeDevice dali = DeviceScreens.light(201, "2.3.0");
            dali.setDeviceId(601 + i);
            dali.setAddedTime(601 + i);
            dali.setUuid("dali-" + i);
            dali.setSerialNumber("Hall lamp DALI " + (i + 1));
            dali.setLastUpdate(gateway.getAddedTime());   // parent
            DeviceScreens.save(context, dali);
        }
        DeviceRepositoryImpl store = new DeviceRepositoryImpl(context);
        assertEquals(2, store.getStateById(gateway.getAddedTime()));

        // as DeviceAdditionalSettingsActivity opens it for a device without a parent
        Intent intent = new Intent(context, DaliDeviceConfigSettingsActivity.class);
        intent.putExtra("cloudId", gateway.getDeviceId());
        intent.putExtra("parentCloudId", 0);
        DaliDeviceConfigSettingsActivity screen =
                Robolectric.buildActivity(DaliDeviceConfigSettingsActivity.class, intent).setup().get();
        ImageView refresh = (ImageView) screen.findViewById(R.id.iv_dali_reflefresh);
        assertEquals(R.drawable.widget_refresh, shadowOf(refresh.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.txt_reset).performClick();
        String success = context.getString(R.string.operation_success);
        DeviceScreens.answerUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});

        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.getStateById(gateway.getAddedTime()));
        // the count the screen reset is what is stored
        assertEquals(0, store.getDeviceById(gateway.getDeviceId()).getTemperatureValue());
        assertEquals(R.drawable.ic_reset_pending, shadowOf(refresh.getDrawable()).getCreatedFromResId());
    }
    /**
     * Addressing asks the gateway for its count; the count it answers (5) is stored and the
     * addressing run is sent to it; a gateway still addressing (count above 63) is only shown so.
     */
    @Test
    public void addressingTakesTheGatewaysCountAndStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DaliDeviceConfigSettingsActivity screen = openOnGateway(context);

        List<byte[]> heard = address(screen, context.getString(R.string.addressing_started), 5);
        assertEquals(context.getString(R.string.addressing_started), ShadowToast.getTextOfLatestToast());
        assertEquals(2, heard.size());
        assertFalse(Arrays.equals(Arrays.copyOfRange(heard.get(0), 8, 16), Arrays.copyOfRange(heard.get(1), 8, 16)));
        assertEquals(5, new DeviceRepositoryImpl(context).getDeviceById(501).getDeviceAddressCount());

        // still addressing: shown, and no new run sent
        ShadowToast.reset();
        heard = address(screen, context.getString(R.string.addressing_progress), 70);
        assertEquals(context.getString(R.string.addressing_progress), ShadowToast.getTextOfLatestToast());
        assertEquals(1, heard.size());
    }

    /** Opened with a parent id but no cloud id: the screen says the information is invalid and closes. */
    @Test
    public void onlyAParentIdSaysInvalidAndCloses() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        Intent intent = new Intent(context, DaliDeviceConfigSettingsActivity.class);
        intent.putExtra("parentCloudId", 501L);
        DaliDeviceConfigSettingsActivity screen =
                Robolectric.buildActivity(DaliDeviceConfigSettingsActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(context.getString(R.string.invalid_information), ShadowToast.getTextOfLatestToast());
    }

    private static DaliDeviceConfigSettingsActivity openOnGateway(Context context) {
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice gateway = DeviceScreens.light(1001, "2.3.0");
        gateway.setDeviceAddressCount(2);
        gateway.setLockState(3);
        DeviceScreens.save(context, gateway);
        Intent intent = new Intent(context, DaliDeviceConfigSettingsActivity.class);
        intent.putExtra("cloudId", gateway.getDeviceId());
        intent.putExtra("parentCloudId", 0);
        return Robolectric.buildActivity(DaliDeviceConfigSettingsActivity.class, intent).setup().get();
    }

    /** Taps addressing; the gateway answers each request with {@code count}, until {@code toast} shows. */
    private static List<byte[]> address(DaliDeviceConfigSettingsActivity screen, String toast, int count) throws Exception {
        int sent = ShadowAdvertisementsOnAir.sentSince(0).size();
        screen.findViewById(R.id.txt_addressing).performClick();
        return DeviceScreens.answerEachUntil(sent, () -> toast.equals(ShadowToast.getTextOfLatestToast()),
                new byte[]{0, 0, (byte) count});
    }
}
