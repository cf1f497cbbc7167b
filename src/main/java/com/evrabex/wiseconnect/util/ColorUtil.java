/*
 * Converts a packed colour int to hue, saturation and brightness with the usual hexcone formulas;
 * the alpha byte is ignored.
 */
package com.evrabex.wiseconnect.util;

/**
 * Hue, saturation and brightness of an ARGB colour, each from 0 to 1 (callers scale the hue by
 * 360 and the saturation by 100).
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static float[] toHsv(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        float brightness = max / 255f;
        float saturation = max == 0 ? 0f : (max - min) / (float) max;
        float hue;
        // Grey, where all channels are equal, has no hue and gets 0; black also gets saturation 0,
        // which avoids dividing by zero.
        if (max == min) {
            hue = 0f;
        } else {
            float delta = max - min;
            // Each branch gives the hue in sixths of a turn measured from the dominant channel,
            // and ties go to red, then green. For r=255, g=0, b=128: (0-128)/255 is about -0.50,
            // divided by 6 is about -0.084, and adding 1 gives about 0.916, roughly 330 degrees.
            if (max == r) {
                hue = (g - b) / delta;
            } else if (max == g) {
                hue = 2f + (b - r) / delta;
            } else {
                hue = 4f + (r - g) / delta;
            }
            hue /= 6f;
            if (hue < 0) {
                hue += 1f;
            }
        }
        return new float[]{hue, saturation, brightness};
    }
}
