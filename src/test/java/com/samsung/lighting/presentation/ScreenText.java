/*
 * Renders an activity's visible view tree as plain text so it can be printed. of() starts a
 * depth-first walk from the window's decor view. walk() skips invisible views together with their
 * whole subtree, and indents each described view by two spaces for each described ancestor.
 * describe() turns one view into a line, or into null. A view that yields null adds no line and no
 * indent, so unnamed layout wrappers vanish and their children stay at the parent's depth.
 */
package com.samsung.lighting.presentation;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Lists what a screen shows: each visible text and control of the activity's window, one a line,
 * indented by depth ("Button btn_sign_in: Sign in").
 */
final class ScreenText {

    private ScreenText() {
    }

    static String of(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        walk(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void walk(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = describe(view);
        if (line != null) {
            for (int i = 0; i < depth; i++) out.append("  ");
            out.append(line).append('\n');
        }
        // A Spinner is a ViewGroup, but its selected item is already printed on its own line, so
        // its child views are not walked again.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), line != null ? depth + 1 : depth, out);
            }
        }
    }

    private static String describe(View view) {
        String kind = view.getClass().getSimpleName();
        String id = idName(view);
        String head = kind + (id != null ? " " + id : "");
        // EditText and CompoundButton are tested before TextView because both extend it; in the
        // other order they would print as plain text.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            return head + ": [" + edit.getText() + "]" + (edit.getHint() != null ? " hint \"" + edit.getHint() + "\"" : "")
                    + (edit.getError() != null ? " error \"" + edit.getError() + "\"" : "");
        }
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            return head + ": " + button.getText() + (button.isChecked() ? " (on)" : " (off)");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty text with no id is dropped, but an empty view that has an id still prints,
            // as its kind and id followed by an empty text.
            return text.length() == 0 && id == null ? null : head + ": " + text;
        }
        if (view instanceof Spinner) {
            Object item = ((Spinner) view).getSelectedItem();
            return head + ": " + (item != null ? item : "(empty)");
        }
        if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            return head + ": " + bar.getProgress() + "/" + bar.getMax();
        }
        if (view instanceof ImageView && id != null) {
            return head;
        }
        // Named containers print only their head. The action bar and content wrappers are excluded
        // because printing them would push every screen's controls one indent level deeper.
        if (view instanceof ViewGroup && id != null && !id.startsWith("action_bar") && !id.equals("content")
                && !id.equals("decor_content_parent")) {
            return head;
        }
        return null;
    }

    private static String idName(View view) {
        // A view with no id, or with an id that has no resource entry, gets no name and prints by
        // its class alone.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
