/*
 * SeekBar subclass for the warm-to-cool tone of a tunable white light. Every constructor fixes the
 * range at 0 to 38, and an overload of setOnSeekBarChangeListener wraps the platform listener so
 * that SeekBarWarmCoolListener receives the typed bar.
 */
package com.samsung.lighting.rgb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The warm-to-cool colour temperature bar of a tunable white light: a seek bar of 38 steps (0 to
 * 38), which the screens map to a tone of 0 to 100.
 */
public class SeekBarWarmCool extends SeekBar {

    /**
     * Told of the bar's changes, like {@link SeekBar.OnSeekBarChangeListener}.
     */
    public interface SeekBarWarmCoolListener {
        void onProgressChanged(SeekBarWarmCool seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBarWarmCool seekBar);

        void onStopTrackingTouch(SeekBarWarmCool seekBar);
    }

    public SeekBarWarmCool(Context context) {
        super(context);
        // setMax runs after super, so it overrides any max set through layout attributes; the
        // other constructors repeat it.
        setMax(38);
    }

    public SeekBarWarmCool(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(38);
    }

    public SeekBarWarmCool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(38);
    }

    public void setOnSeekBarChangeListener(final SeekBarWarmCoolListener listener) {
        // A null listener clears the platform listener rather than being wrapped, so the
        // forwarding methods never see a null listener.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Forwards the raw step (0 to 38); converting it to a tone is left to the
                // listener.
                listener.onProgressChanged(SeekBarWarmCool.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBarWarmCool.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBarWarmCool.this);
            }
        });
    }
}
