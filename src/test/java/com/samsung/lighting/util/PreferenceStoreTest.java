/*
 * Exercises PreferenceStore on a plain Application. A long that is missing or stored as 0 reads as
 * -1, while a key holding a string reads as 0 through getLong. A missing string reads as null, and
 * clear removes every key.
 */
package com.samsung.lighting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The stored values that the session and the sync read back: the user id, the organisation and
 * the server URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    @Test
    public void missingAndZeroLongsReadAsMinusOneAndClearWipesAll() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());

        assertEquals(-1L, store.getLong("user_id"));
        store.putLong("user_id", 0L);
        // Zero reads the same as unset, so a stored 0 cannot be told apart from a missing value.
        assertEquals(-1L, store.getLong("user_id"));
        store.putLong("user_id", 42L);
        assertEquals(42L, store.getLong("user_id"));

        // A value stored under another type reads as 0, not -1.
        store.putString("sub_org", "7");
        assertEquals(0L, store.getLong("sub_org"));

        assertNull(store.getString("my_url"));
        store.putString("my_url", "http://127.0.0.1:1/");
        store.clear();
        // clear removes both the string set just before and the long set earlier.
        assertNull(store.getString("my_url"));
        assertEquals(-1L, store.getLong("user_id"));
    }
}
