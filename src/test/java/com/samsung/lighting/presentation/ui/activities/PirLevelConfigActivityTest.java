/*
 * Checks PirLevelConfigActivity on a stored light whose two PIR layers and motion hold time open()
 * sets. Each test calls open() itself, so a test can change storedTurnOff first. open() signs in,
 * saves the light, starts the screen with the cloudId and parentCloudId extras and keeps the
 * layer-1 fields. Sends are driven by pressing the layer-1 set button and answering the light
 * through DeviceScreens until the success toast shows; the stored light is then read back by id
 * 501.
 */
package com.samsung.lighting.presentation.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.PirTriggerSetting;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.slp_lighting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.light.StandInLight;

/**
 * PIR settings: the screen opens with the stored PIR levels of the light that the
 * additional settings screen hands it, and a new layer-1 off level is sent to the light through
 * PirSettingsConfigurator and, once the light confirms it, stored; on older firmware a layer-1 turn-off time outside 0.5 to
 * 127 minutes or off the half-minute steps is refused and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungApp.class)
public class PirLevelConfigActivityTest {

    private Context context;
    private PirLevelConfigActivity screen;
    private EditText offLevel;
    private EditText turnOff;
    /**
     * Half-minute units: the default 10 shows as 5 minutes; JUnit makes a new instance per test,
     * so a change in one test does not carry over.
     */
    private int storedTurnOff = 10;

    /** Stores a light on firmware 1.0.0 with both PIR layers (off level 20, 5 minutes) and opens the screen on it. */
    private void open() {
        context = RuntimeEnvironment.getApplication();
        DeviceScreens.signInWithNetwork(context);
        WiSeDevice light = DeviceScreens.light(1001, "1.0.0");
        ArrayList<PirTriggerSetting> layers = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PirTriggerSetting layer = new PirTriggerSetting();
            layer.setTimeout(20);        // off level
            layer.setTriggerType(storedTurnOff);    // turn-off time in half minutes
            // Only layer 0 is enabled; the ll1 fields edit it, as the get(0) checks on the stored
            // light show.
            layer.setSensitivity(i);
            layer.setEnabled(i == 0 ? 1 : 0);
            layers.add(layer);
        }
        light.setPirTriggerSettings(layers);
        // Shown in edtOnIntensity, as the first test checks.
        light.setMotionHoldTime(80);
        DeviceScreens.save(context, light);

        // as DeviceAdditionalSettingsActivity opens it for a light without a parent
        Intent intent = new Intent(context, PirLevelConfigActivity.class);
        intent.putExtra("cloudId", light.getDeviceId());
        intent.putExtra("parentCloudId", -1);
        screen = Robolectric.buildActivity(PirLevelConfigActivity.class, intent).setup().get();
        offLevel = (EditText) screen.findViewById(R.id.ll1).findViewById(R.id.edtOffIntensity);
        turnOff = (EditText) screen.findViewById(R.id.ll1).findViewById(R.id.edtTurnOffTime);
    }

    @Test
    public void opensWithTheStoredLevelsOfTheLight() {
        open();
        assertEquals("20", offLevel.getText().toString());
        // The stored 10 half minutes shows as 5 minutes.
        assertEquals("5", turnOff.getText().toString());
        assertEquals("80", ((EditText) screen.findViewById(R.id.edtOnIntensity)).getText().toString());
    }

    @Test
    public void aNewOffLevelIsSentToTheLightAndStored() throws Exception {
        open();
        offLevel.setText("35");
        screen.findViewById(R.id.textViewSetL1).performClick();
        String updated = context.getString(R.string.updated_successfully);
        // Answers {0} to the light's messages until the success toast appears; the level is stored
        // only once the light confirms it.
        DeviceScreens.answerUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});

        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        WiSeDevice stored = new DeviceRepositoryImpl(context).getDeviceById(501);
        // Timeout holds the off level, so 35 is the value typed.
        assertEquals(35, stored.getPirTriggerSettings().get(0).getTimeout());
    }

    /** Older firmware with no turn-off time stored: the one the user enters is sent and stored. */
    @Test
    public void olderFirmwareWithoutATurnOffTimeTakesTheOneEntered() throws Exception {
        // Set before open(), because open() reads it when it builds the layers.
        storedTurnOff = 0;
        open();
        turnOff.setText("5");
        screen.findViewById(R.id.textViewSetL1).performClick();
        String updated = context.getString(R.string.updated_successfully);
        DeviceScreens.answerUntil(() -> updated.equals(ShadowToast.getTextOfLatestToast()), new byte[]{0});

        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        // The 5 minutes entered is stored as 10 half minutes.
        assertEquals(10, new DeviceRepositoryImpl(context).getDeviceById(501).getPirTriggerSettings().get(0).getTriggerType());
    }

    @Test
    public void olderFirmwareRefusesTurnOffTimesOutsideItsRange() {
        open();
        // 130 minutes is above the 127 limit, so the range error is shown.
        turnOff.setText("130");
        screen.findViewById(R.id.textViewSetL1).performClick();
        assertEquals(context.getString(R.string.invalid_trigger_turn_off_previous), turnOff.getError().toString());

        // 2.3 is inside the range but not a multiple of 0.5, so the step error is shown instead.
        turnOff.setText("2.3");
        screen.findViewById(R.id.textViewSetL1).performClick();
        assertEquals(context.getString(R.string.invalid_trigger_turn_off_value), turnOff.getError().toString());
        // Neither refused value sent anything to the light.
        assertEquals(0, StandInLight.advertisementCount());
    }
}
