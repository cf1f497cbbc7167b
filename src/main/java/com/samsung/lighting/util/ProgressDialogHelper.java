/*
 * Shows alert dialogs built from DialogOptions and manages a single progress dialog held in a
 * static field. showProgressDialog dismisses any visible progress dialog before creating and
 * showing a new one, which hideProgressDialog later dismisses. getProgressDialog returns that same
 * field, which still references the last dialog after dismissal. The methods are marked for the UI
 * thread, and the progress methods catch exceptions and log them at debug level.
 */
package com.samsung.lighting.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.samsung.lighting.user.model.DialogOptions;

/**
 * This is a provider class for showing loader, message popup.
 *
 */

public class ProgressDialogHelper {
    private static final String TAG = "n";
    /**
     * Shared by all callers, and null until the first showProgressDialog.
     */
    private static ProgressDialog progressDialog = null;

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Method to show the Popup dialog with positive and negative actions
     *
     * @param context context of hosting window
     * @param options title, message, buttons and listener for popup dialog
     */
    @android.support.annotation.UiThread
    public static void showAlertDialog(@android.support.annotation.NonNull Context context, @android.support.annotation.NonNull final DialogOptions options) {
        String title = options.getTitle();
        String message = options.getMessage();
        String positiveText = options.getPositiveText();
        String negativeText = options.getNegativeText();
        // The tag is passed back to the listener on either button, so the caller can tell which
        // dialog answered.
        final Object tag = options.getTag();
        final DialogOptions.Listener listener = options.getListener();
        // A null or blank title shows nothing at all.
        if (title == null || title.trim().isEmpty())
            return;

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(options.isCancelable())
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener, either button only closes the dialog.
                        if (listener != null)
                            listener.onConfirm(tag);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onCancel(tag);
                    }
                });
        // The message is set only when it is non-blank, so a title-only dialog has no empty body.
        if (message != null && !message.trim().isEmpty())
            builder.setMessage(message);

        // The shown AlertDialog is not stored, so this class cannot dismiss it later.
        builder.show();
    }

    /**
     * Method to show loading dialog
     *
     * @param context host window
     * @param message message to display as the user is waiting for loading
     */
    @android.support.annotation.UiThread
    public static void showProgressDialog(@android.support.annotation.NonNull Context context, @android.support.annotation.NonNull String message) {
        try {
            // Dismissing first stops an earlier progress dialog from staying on screen once the
            // field points to the new one.
            hideProgressDialog();
            progressDialog = new ProgressDialog(context);
            // A null message throws here, and the catch below turns that into a debug log.
            progressDialog.setMessage(message.trim());
            progressDialog.show();
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "showProgressDialog failed.");
        }
    }

    @android.support.annotation.UiThread
    public static void hideProgressDialog() {
        try{
            // The isShowing check skips a dialog that is already dismissed or was never created.
            // The field is not cleared.
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch (Exception e){
            AppLogger.logDebug(TAG, "hideProgressDialog failed.");
        }
    }
}
