/*
 * An AlertDialog that inflates its own layout with a title, a content container and optional OK,
 * cancel and reset footer controls. The view fields are filled only in onCreate, through
 * initViews, which Android runs when the dialog is first shown. Setters that use those fields
 * without a null check, such as setView, setOkListener, setCancelListener and setResetVisibility,
 * must therefore be called after show(). Before then, setTitleText, setTitleColor and setResetText
 * silently do nothing. OK and cancel start hidden and appear only once a listener is attached.
 */
package com.samsung.lighting.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.slp_lighting.R;

/**
 * Abstraction class for the custom dialog
 *
 */
public class CustomDialog extends AlertDialog {

    TextView titleView, resetTextView, cancelTextView, okTextView;
    LinearLayout dialogViewContainer, okLayout, footerLayout;
    RelativeLayout cancelLayout, resetLayout;
    View divider;
    Button primaryButton, secondaryButton, tertiaryButton;

    public CustomDialog(Context context) {
        super(context);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        dialogViewContainer = (LinearLayout) findViewById(R.id.ll_dialogView);
        okLayout = (LinearLayout) findViewById(R.id.ll_ok);
        okLayout.setVisibility(View.GONE);
        cancelLayout = (RelativeLayout) findViewById(R.id.ll_cancel);
        cancelLayout.setVisibility(View.GONE);
        resetLayout = (RelativeLayout) findViewById(R.id.ll_reset);
        cancelTextView = (TextView) findViewById(R.id.txt_cancel);
        resetTextView = (TextView) findViewById(R.id.txt_reset);
        okTextView = (TextView) findViewById(R.id.tv_ok);
        // The back key and outside taps cannot dismiss the dialog, so callers need a listener that
        // dismisses it.
        setCancelable(false);
    }

    public void setTitleText(String title) {
        if (title != null && titleView != null)
            titleView.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_view);
        initViews();
    }

    @Override
    public void setView(View view) {
        // Overrides AlertDialog.setView to append into the inflated container instead of replacing
        // the dialog's content; each call adds another child.
        dialogViewContainer.addView(view);
    }

    public void setOkListener(
            android.view.View.OnClickListener onClickListener) {
        okLayout.setVisibility(View.VISIBLE);
        okLayout.setOnClickListener(onClickListener);

    }

    public void setOkText(String text) {
        okTextView.setText(text);
    }

    /**
     * Takes a resolved color value; a resource ID passed here would be used as a
     * raw color.
     */
    public void setTitleColor(int color) {
        if (titleView != null)
            titleView.setTextColor(color);
    }

    public void setResetText(String text) {
        if (resetTextView != null)
            resetTextView.setText(text);
    }

    public void setCancelText(String text) {
        cancelTextView.setText(text);
    }

    public void setCancelListener(
            android.view.View.OnClickListener onClickListener) {
        cancelLayout.setVisibility(View.VISIBLE);
        cancelLayout.setOnClickListener(onClickListener);
    }

    public void setResetVisibility(int visiblity) {
        resetLayout.setVisibility(visiblity);
    }

    public void setResetListener(
            android.view.View.OnClickListener onClickListener) {
        resetLayout.setOnClickListener(onClickListener);

    }

    public void addContentView(View view) {
        dialogViewContainer.addView(view);
        // Differs from setView only by removing the container's padding, so the added view fills
        // it edge to edge.
        dialogViewContainer.setPadding(0, 0, 0, 0);
    }
}
