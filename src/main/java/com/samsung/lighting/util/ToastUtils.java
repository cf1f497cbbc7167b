/*
 * Shows short toasts and drives the single loading dialog that ProgressDialogHelper holds, all
 * through static methods that share static state. Every toast method ends up in showToast(Context,
 * String), which cancels the toast kept in the static field before it makes and shows a new one.
 * As a result, at most one toast from this class is on screen at a time. The progress methods all
 * forward to ProgressDialogHelper, and every dismiss path also clears the scanning flag.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user (toasts) and the one loading dialog, which is ProgressDialogHelper's.
 * The toast shown last is kept so it can be cancelled.
 */
public class ToastUtils {

    /**
     * The last toast shown, shared by all callers so the next show or cancelToast can cancel it;
     * it is null after a cancel.
     */
    private static Toast toast;
    /**
     * Set through setScanning and set back to false whenever the loading dialog is dismissed
     * through dismissProgress or its aliases.
     */
    private static boolean scanning;

    public static void showToast(Context context, String message) {
        // A null context or message returns early and leaves any toast already on screen in place.
        if (context == null || message == null) {
            return;
        }
        // Cancelling first replaces the current toast at once instead of letting a new one queue
        // behind it.
        cancelToast(context);
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // The text is resolved through the context; a null context does nothing, so the null
            // check in the String overload is never reached from here.
            showToast(context, context.getString(resId));
        }
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showSuccessMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showError(Context context, String message) {
        showToast(context, message);
    }

    public static void showErrorToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showInfo(Context context, String message) {
        showToast(context, message);
    }

    public static void showInfoToast(Context context, String message) {
        showToast(context, message);
    }

    public static void cancelToast(Context context) {
        if (toast != null) {
            toast.cancel();
            // Clearing the field makes a second cancel do nothing; the context argument is never
            // used.
            toast = null;
        }
    }

    public static void dismissToast(Context context) {
        cancelToast(context);
    }

    /**
     * Marks that a scan is running while the loading dialog shows.
     */
    public static void setScanning(boolean isScanning) {
        scanning = isScanning;
    }

    public static void showProgress(Context context, String message) {
        ProgressDialogHelper.showProgressDialog(context, message);
    }

    public static void showProgressDialog(Context context, String message) {
        showProgress(context, message);
    }

    public static void showLoading(Context context) {
        if (context != null) {
            // The message is the string resource found by the name "pd_msg" through ResourceUtil.
            showProgress(context, context.getString(ResourceUtil.getStringResourceId("pd_msg", context)));
        }
    }

    public static void dismissProgress(Context context) {
        // The flag is cleared even when no dialog is showing.
        scanning = false;
        ProgressDialogHelper.hideProgressDialog();
    }

    public static void dismissProgressDialog(Context context) {
        dismissProgress(context);
    }

    public static void hideProgress(Context context) {
        dismissProgress(context);
    }

    public static void hideLoader(Context context) {
        dismissProgress(context);
    }
}
