/*
 * Binds a KeyboardView from the activity's layout to a keyboard built from an XML layout id, with
 * key previews turned off. Each key press acts on whichever EditText has focus at that moment:
 * delete removes the character before the cursor, done hides the keyboard, and any other code is
 * inserted as its character. show and hide set visibility and enabled state together, and
 * isShowing reads the visibility back.
 */
package com.samsung.lighting.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * An on-screen hex keyboard (0-9, A-F, delete, done) drawn in a KeyboardView of the activity's
 * layout; it types into the focused EditText of the activity.
 */
public class HexaCustomKeyboard {

    /**
     * These match Keyboard.KEYCODE_DELETE (-5) and Keyboard.KEYCODE_DONE (-3).
     */
    private static final int CODE_DELETE = -5;
    private static final int CODE_DONE = -3;

    private final Activity activity;
    private final KeyboardView keyboardView;

    public HexaCustomKeyboard(Activity activity, int viewId, int layoutId) {
        this.activity = activity;
        // The view must exist in the activity's layout; a missing id gives null, and the next line
        // then throws.
        this.keyboardView = (KeyboardView) activity.findViewById(viewId);
        keyboardView.setKeyboard(new Keyboard(activity, layoutId));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Focus is looked up on every key press, so one keyboard serves several fields.
                View focus = HexaCustomKeyboard.this.activity.getCurrentFocus();
                // A key pressed while no EditText has focus is ignored.
                if (!(focus instanceof EditText)) {
                    return;
                }
                EditText editText = (EditText) focus;
                Editable editable = editText.getText();
                // Only the selection start is used, so a selected range is neither replaced nor
                // deleted as a whole.
                int start = editText.getSelectionStart();
                if (primaryCode == CODE_DELETE) {
                    // At position 0, or at -1 when there is no cursor, delete does nothing.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else if (primaryCode == CODE_DONE) {
                    hide();
                } else {
                    // primaryCode is cast straight to char, so the key codes in the layout must be
                    // the characters to type. Math.max turns a missing cursor (-1) into 0, so the
                    // text is inserted at the start.
                    editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void show() {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
    }

    public void hide() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    public boolean isShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }
}
