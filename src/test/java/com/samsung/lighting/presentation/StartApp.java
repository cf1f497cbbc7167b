/*
 * Boots the app the way a user would and prints its first screen. The test starts a CloudStandIn
 * server, points the my_url preference at it and builds the activity named by the manifest's
 * launch intent. If that launcher finishes and starts another screen, the other screen is built
 * instead. The cloud is stopped in finally, so a failed launch does not leave the server running.
 */
package com.samsung.lighting.presentation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.lighting.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): runs the app in Robolectric from the manifest's launcher,
 * with the cloud stand-in as the app's server (preference my_url), and prints what the first
 * screen shows: its texts and controls. Run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The server URL is stored before any activity is built, so the first screen already
            // talks to this server.
            new PreferenceStore(app).putString("my_url", cloud.baseUrl());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("the manifest names no launcher", launch);
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Idling the main looper runs the work the launcher posted during setup, including any
            // start of another screen.
            shadowOf(Looper.getMainLooper()).idle();
            // the launcher may hand over to another screen (signed in: the dashboard)
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The launcher is replaced only when it both finished and started another activity.
            // The next screen is built from that exact intent, so its extras carry over.
            if (activity.isFinishing() && next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("cloud stand-in: " + cloud.baseUrl());
            System.out.println("first screen: " + ScreenText.of(activity));
        } finally {
            cloud.stop();
        }
    }
}
