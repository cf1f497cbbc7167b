/*
 * Builds CustomDialog windows that span the full width and wrap their content's height.
 * showMessageDialog shows the dialog itself and sets the message as its title. showCustomDialog
 * instead hands the dialog to a DialogCallback, then sets the title and content and attaches one
 * click listener to the OK, cancel and reset buttons.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.lighting.callback.DialogCallback;
import com.samsung.slp_lighting.R;

public class DialogUtils {

    public static CustomDialog showMessageDialog(Context context, String message) {

        CustomDialog customDialog = new CustomDialog(context);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The copy starts from the window's current attributes, so only the width and height
        // differ.
        layoutParams.copyFrom(customDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.show();
        // The attributes are set after show(), replacing the window's own layout with the
        // full-width one.
        customDialog.getWindow().setAttributes(layoutParams);
        customDialog.setTitleText(message);
        return customDialog;

    }

    public static CustomDialog showCustomDialog(Context context, String title, String message, View view, View.OnClickListener listener, DialogCallback callback) {
        CustomDialog customDialog = new CustomDialog(context);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(customDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The callback must be non-null. It receives the dialog before its size, title and content
        // are set.
        callback.showDialog(customDialog, title);
        customDialog.getWindow().setAttributes(layoutParams);
        customDialog.setTitleText(title);
        // A non-empty message wins: a passed view is then ignored. With no message and a null
        // view, no content view is set.
        if (!TextUtils.isEmpty(message)) {
            View customDialogView = LayoutInflater.from(context).inflate(R.layout.layout_default_dialog_view, null);
            TextView tvMessage = (TextView) customDialogView.findViewById(R.id.tv_message);
            tvMessage.setText(message);
            customDialog.setView(customDialogView);
        } else if (view != null)
            customDialog.setView(view);
        // One listener serves all three buttons, so it has to tell them apart by the clicked view.
        customDialog.setOkListener(listener);
        customDialog.setCancelListener(listener);
        customDialog.setResetListener(listener);
        return customDialog;
    }
}
