package com.samsung.lighting.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's foreground state as its screens pass through their lifecycle: a screen paused and
 * stopped when the user leaves the app puts it in the background until a screen resumes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplicationStateCheckerTest {

    @Test
    public void leavingTheAppPutsItInTheBackgroundUntilAScreenResumes() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationStateChecker.onActivityResumed(screen);
        assertTrue(ApplicationStateChecker.isAppInForeground());

        ApplicationStateChecker.onActivityPaused(screen);
        assertFalse(ApplicationStateChecker.isAppInForeground());
        ApplicationStateChecker.onActivityStopped(screen);
        assertFalse(ApplicationStateChecker.isAppInForeground());

        ApplicationStateChecker.onActivityResumed(screen);
        assertTrue(ApplicationStateChecker.isAppInForeground());
    }
}
