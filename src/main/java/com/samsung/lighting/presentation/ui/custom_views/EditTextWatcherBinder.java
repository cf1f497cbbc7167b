/*
 * Attaches one TextWatcher per edit text; each watcher forwards all three text events, tagged with
 * its edit text, to a single shared listener. Calls can be chained because both methods return the
 * binder.
 */
package com.samsung.lighting.presentation.ui.custom_views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches several edit texts with one listener that is told which of them changed.
 */
public class EditTextWatcherBinder {

    public interface TextChangeListener {
        void onBeforeTextChanged(EditText editText, CharSequence s, int start, int count, int after);

        void onTextChangedAt(EditText editText, CharSequence s, int start, int before, int count);

        void onAfterTextChanged(EditText editText, Editable s);
    }

    /**
     * Read when each event fires, so attachTo may come before setListener; while the field is
     * null, events are dropped, and replacing it redirects every attached field.
     */
    private TextChangeListener listener;

    /**
     * Each call adds a new watcher, so attaching the same edit text twice delivers each event
     * twice.
     */
    public EditTextWatcherBinder attachTo(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) listener.onBeforeTextChanged(editText, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onTextChangedAt(editText, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.onAfterTextChanged(editText, s);
            }
        });
        return this;
    }

    public EditTextWatcherBinder setListener(TextChangeListener listener) {
        this.listener = listener;
        return this;
    }
}
