/*
 * Puts the given fragment in place of whatever fragment occupies the container view with id
 * layout, in one committed transaction. A null argument fails fast with NullPointerException.
 */
package com.samsung.lighting.util;

import android.support.v4.app.Fragment;

public class FragmentUtils {


    public static void replaceFragment(@android.support.annotation.NonNull android.support.v4.app.FragmentManager fragmentManager, @android.support.annotation.NonNull Fragment fragment, int layout) {
        com.google.common.base.Preconditions.checkNotNull(fragmentManager);
        com.google.common.base.Preconditions.checkNotNull(fragment);

        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(layout, fragment);
        transaction.commit();
    }
}
