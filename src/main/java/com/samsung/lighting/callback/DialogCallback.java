/*
 * A single callback that hands a ready-built CustomDialog and its title to the screen that must
 * show it.
 */
package com.samsung.lighting.callback;

import com.samsung.lighting.util.CustomDialog;

/**
 * Shows a dialog that DialogUtils has built, under the given title; also the answer handle that
 * the sensor callbacks pass along with showDialog.
 */
public interface DialogCallback {

    void showDialog(CustomDialog dialog, String title);
}
