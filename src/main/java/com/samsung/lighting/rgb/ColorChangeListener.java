/*
 * Single-method callback through which ColorPicker hands out each colour the user picks by touch.
 */
package com.samsung.lighting.rgb;

/**
 * Told the colour a {@link ColorPicker} is set to as the user picks it.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
