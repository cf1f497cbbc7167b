/*
 * Base class that keeps the Android Context passed in for its subclasses to use.
 */
package com.samsung.lighting.callback2;

import android.content.Context;

public abstract class BasePresenter {

    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }
}
