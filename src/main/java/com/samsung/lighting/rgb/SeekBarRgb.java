/*
 * SeekBar subclass for a coloured light's brightness. Every constructor fixes the range at 0 to
 * 100, and two setters tint the thumb and the progress track. An overload of
 * setOnSeekBarChangeListener adapts the platform listener to RgbChangeListener, so callers receive
 * the typed SeekBarRgb rather than a plain SeekBar.
 */
package com.samsung.lighting.rgb;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The brightness bar of a coloured light: a seek bar (0 to 100) whose thumb ("circle") and
 * progress take the light's colour.
 */
public class SeekBarRgb extends SeekBar {

    /**
     * Told of the bar's changes, like {@link SeekBar.OnSeekBarChangeListener}.
     */
    public interface RgbChangeListener {
        void onProgressChanged(SeekBarRgb seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBarRgb seekBar);

        void onStopTrackingTouch(SeekBarRgb seekBar);
    }

    public SeekBarRgb(Context context) {
        super(context);
        // setMax runs after super, so it overrides any max set through layout attributes; each
        // constructor does the same.
        setMax(100);
    }

    public SeekBarRgb(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public SeekBarRgb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }

    public void setCircleColor(int color) {
        // ColorStateList.valueOf gives one colour for every state, so a pressed or disabled thumb
        // keeps the same tint.
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setCircleProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setOnSeekBarChangeListener(final RgbChangeListener listener) {
        // A null listener clears the platform listener instead of being wrapped, so the forwarding
        // callbacks never dereference null.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passes SeekBarRgb.this rather than the seekBar argument; both refer to this same
                // view, but this one already has the typed class.
                listener.onProgressChanged(SeekBarRgb.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBarRgb.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBarRgb.this);
            }
        });
    }
}
