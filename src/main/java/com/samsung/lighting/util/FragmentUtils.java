package com.samsung.lighting.util;

import android.support.v4.app.Fragment;

public class FragmentUtils {


    /**
     * Both arguments are checked for null. The transaction is then built, given the fragment for
     * the layout container, and committed.
     */
    public static void replaceFragment(@android.support.annotation.ae android.support.v4.app.p fragmentManager, @android.support.annotation.ae Fragment fragment, int layout) {
        com.google.a.b.ad.a(fragmentManager);
        com.google.a.b.ad.a(fragment);

        android.support.v4.app.u transaction = fragmentManager.a();
        transaction.a(layout, fragment);
        transaction.i();
    }
}
